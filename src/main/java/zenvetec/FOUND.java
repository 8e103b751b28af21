package zenvetec;

/**
 * Which marker of the LPG-TD output was found last, and so which layout is parsed.
 */
public enum FOUND {
    NONE, TIME, PLAN_COMPUTED, DURATION, ACTIONS
}
