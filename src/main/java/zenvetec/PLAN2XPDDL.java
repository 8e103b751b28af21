/*
 * Converts a planner's text output into an XML plan document. getPlan is the entry point. It reads
 * the domain's action names and parameter lists through XML2PDDL, then gets the duration, step
 * count and start time, builds the header from them, renders one action-plan element per step with
 * getSectionAction and appends the footer. Each parser branches on the planner string and splits
 * the plan text into lines, with a different expected layout per branch; an unrecognised planner
 * matches no branch and leaves the result at its initial value. SolutionPlan stands apart and
 * judges from the plan text or an error stream whether a plan was found.
 */
package zenvetec;

import java.io.BufferedReader;

/**
 * Holds only static methods and no fields, so the methods share no state; all data passes through
 * arguments and return values.
 */
public class PLAN2XPDDL {

    /**
     * Splits the action-name string on runs of whitespace. getSectionAction finds plan steps in
     * this array by position, and most of its lookups start at index 1. If the string begins with
     * whitespace, String.split leaves an empty string at element 0.
     */
    public static String[] getActions(String domainH) throws Exception {
        // Devuelve todas las acciones del dominio
        String action = "";
        String[] actions = null;
        action = xml2pddl.XML2PDDL.getActions(domainH);
        actions = action.split("\\s+");
        return actions;
    }

    /**
     * Splits on '|' so that element m holds the whitespace-separated list that getSectionAction
     * uses for the type attributes of actions[m]. The code relies on this array lining up index
     * for index with the one from getActions.
     */
    public static String[] getParameters(String domainH) throws Exception {
        // Devuelve los parametros de las acciones del dominio
        String parameter = "";
        String[] parameters = null;
        parameter = xml2pddl.XML2PDDL.getParameters(domainH);
        parameters = parameter.split("\\|");
        return parameters;
    }

    /**
     * Returns the plan's total duration as text, computed per planner. Depending on the planner it
     * sums bracketed step durations, adds the last step's start to its duration, reads a reported
     * figure, or counts steps and appends ".0" so that each step counts as one time unit. The
     * result is null for an unrecognised planner, and in the "BGG" and "LPG-ADAPT" branches when
     * the reported line is absent.
     */
    public static String getDuration(String plan, String problem, String planner) throws Exception {
        String duration = null;
        int durat = 0;
        String[] lineDuration = null;
        String[] SemilineDuration = null;
        String[] SemilinestimeDuration = null;
        String[] SemilineDurationSec = null;
        Double durationT = null;

        //LPG-Adapt y LPG-TD tienen el mismo campo "Duration:"
        String[] stime = null;
        String[] Semilinestime = null;
        // Handles three layouts, each recognised by a marker line.
        if (planner.equals("LPG-TD")) {
            // The pattern is an escaped newline, so the text is cut at each \n; String.split drops
            // trailing empty strings.
            lineDuration = plan.split("\\\n");
            int linea = 0;

            FOUND option = FOUND.NONE;
            // The scan does not stop at a match, so the last line matching any of the three
            // prefixes decides both the case and the anchor line.
            for (int j = 0; j < lineDuration.length; j++) {
                if (lineDuration[j].startsWith("; Time")) {
                    linea = j;
                    option = FOUND.TIME;
                } else if (lineDuration[j].startsWith("Plan computed:")) {
                    linea = j;
                    option = FOUND.PLAN_COMPUTED;
                } else if (lineDuration[j].startsWith("Duration:")) {
                    linea = j;
                    option = FOUND.DURATION;
                }
            }
            // Starts at zero, so when no marker was found (option still NONE, which no case
            // handles) the result is "0.0".
            durationT = 0.0;
            switch (option) {
                case TIME:
                    // The step listing begins six lines below the "; Time" line and runs to the
                    // end of the text. Every line from there on must hold a "[duration]", or
                    // indexing the split at 1 fails. For "0.0003: (MOVE A B) [1.0000]" this adds
                    // 1.0.
                    linea += 6;
                    while (linea < lineDuration.length) {
                        Semilinestime = lineDuration[linea].split("\\[");
                        SemilinestimeDuration = Semilinestime[1].split("\\]");
                        durationT += Round(Double.parseDouble(SemilinestimeDuration[0]), 4);
                        linea++;
                    }
                    break;
                case DURATION:
                    // For "Duration: 42.5" the text after the first ':' is trimmed and parsed,
                    // giving 42.5.
                    Semilinestime = lineDuration[linea].split(":");
                    durationT += Round(Double.parseDouble(Semilinestime[1].trim()), 4);
                    break;
                case PLAN_COMPUTED:
                    // Steps start two lines below "Plan computed:" and continue to the end of the
                    // text.
                    linea += 2;
                    while (linea < lineDuration.length) {
                        Semilinestime = lineDuration[linea].split("\\[");
                        // Only lines whose bracketed part contains "C" add to the total; lines
                        // with no "[", such as blank or summary lines, are skipped. For
                        // "D:2.5; C:1.0]", the text before ";" is cut at ":" and 2.5 is added.
                        if (Semilinestime.length > 1 && Semilinestime[1].contains("C")) {
                            SemilinestimeDuration = Semilinestime[1].split(";");
                            SemilinestimeDuration = SemilinestimeDuration[0].split(":");
                            durationT += Round(Double.parseDouble(SemilinestimeDuration[1].trim()), 4);
                        }
                        linea++;
                    }
                    break;
            }
            duration = durationT.toString();
        }

        // Reads only the final line and treats it as the last step: its start time before ':' plus
        // its bracketed duration gives the finish time. For "12.5: (MOVE A B) [3.0]" the result is
        // "15.5". The text must therefore end with a step line.
        if (planner.equals("CRIKEY")) {
            lineDuration = plan.split("\\\n");
            Semilinestime = lineDuration[lineDuration.length - 1].split("\\s+");
            String[] slinestime = lineDuration[lineDuration.length - 1].split("\\[");
            String[] slinest = slinestime[1].split("\\]");
            stime = Semilinestime[0].split("\\:");
            double dur = Double.valueOf(stime[0]);
            double dfinal = Double.valueOf(slinest[0]);
            dur = dur + dfinal;
            duration = String.valueOf(dur);
        }

        // Uses the same last-line rule as the block above.
        if (planner.equals("SGPLAN")) {
            lineDuration = plan.split("\\\n");
            Semilinestime = lineDuration[lineDuration.length - 1].split("\\s+");
            String[] slinestime = lineDuration[lineDuration.length - 1].split("\\[");
            String[] slinest = slinestime[1].split("\\]");
            stime = Semilinestime[0].split("\\:");
            double dur = Double.valueOf(stime[0]);
            double dfinal = Double.valueOf(slinest[0]);
            dur = dur + dfinal;
            duration = String.valueOf(dur);
        }

        // Uses the same last-line rule again.
        if (planner.equals("TFD")) {
            lineDuration = plan.split("\\\n");
            Semilinestime = lineDuration[lineDuration.length - 1].split("\\s+");
            String[] slinestime = lineDuration[lineDuration.length - 1].split("\\[");
            String[] slinest = slinestime[1].split("\\]");
            stime = Semilinestime[0].split("\\:");
            double dur = Double.valueOf(stime[0]);
            double dfinal = Double.valueOf(slinest[0]);
            dur = dur + dfinal;
            duration = String.valueOf(dur);
        }

        // Anchors at the last line that starts with "step", then walks forward to the first "time
        // spent:" line, counting the lines that contain ": ". The lines "step    0: MOVE A B", "
        // 1: MOVE B C", "" and "time spent: ..." give a count of 2 and the result "2.0". If no
        // "time spent:" line follows the anchor, the walk runs past the array and throws.
        if (planner.equals("FF-KBFS")) {
            lineDuration = plan.split("\\\n");
            int linea = 0;
            for (int j = 0; j < lineDuration.length; j++) {
                if (lineDuration[j].startsWith("step")) {
                    linea = j;
                }
            }
            int k = 0;
            // The anchor line itself is included in the count. The result stays null if no line in
            // the range contains ": ".
            while (!lineDuration[linea].startsWith("time spent:")) {
                if (lineDuration[linea].split("\\: ").length > 1) {
                    k++;
                    duration = k + ".0";
                }
                linea++;
            }
        }

        // Uses the same step-counting walk as the "FF-KBFS" block.
        if (planner.equals("ROLLER")) {
            lineDuration = plan.split("\\\n");
            int linea = 0;
            for (int j = 0; j < lineDuration.length; j++) {
                if (lineDuration[j].startsWith("step")) {
                    linea = j;
                }
            }
            int k = 0;
            while (!lineDuration[linea].startsWith("time spent:")) {
                if (lineDuration[linea].split("\\: ").length > 1) {
                    k++;
                    duration = k + ".0";
                }
                linea++;
            }
        }

        // For "Plan Length: 5" the whitespace split gives token 2 = "5", reported as "5.0". A
        // later matching line overwrites an earlier one.
        if (planner.equals("BGG")) {
            lineDuration = plan.split("\\\n");
            for (int j = 0; j < lineDuration.length; j++) {
                if (lineDuration[j].startsWith("Plan Length:")) {
                    Semilinestime = lineDuration[j].split("\\s+");
                    duration = Semilinestime[2] + ".0";
                }
            }
        }

        // Counts every line as one unit-length step, so the text must hold only step lines.
        // Trailing empty lines are not counted because split drops them.
        if (planner.equals("BRT")) {
            lineDuration = plan.split("\\\n");
            durat = lineDuration.length;
            duration = durat + ".0";
        }

        // Same line count as the "BRT" block.
        if (planner.equals("FD")) {
            lineDuration = plan.split("\\\n");
            durat = lineDuration.length;
            duration = durat + ".0";
        }

        // Sums the bracketed durations of lines that end in "]" once one trailing '!' is removed;
        // all other lines are ignored. "0.0: (MOVE A B) [2.0]!" contributes 2.0.
        if (planner.equals("SAYPHI")) {
            lineDuration = plan.split("\\\n");
            double durationD = 0;
            for (int l = 0; l < lineDuration.length; l++) {

                // The '!' has to be stripped first, or the endsWith("]") test below would reject
                // the line.
                if (lineDuration[l].endsWith("!")) {
                    lineDuration[l] = lineDuration[l].substring(0, lineDuration[l].length() - 1);
                }

                if (lineDuration[l].endsWith("]")) {
                    Semilinestime = lineDuration[l].split("\\[");
                    SemilineDurationSec = Semilinestime[1].split("\\]");
                    durationD = durationD + Round(Double.parseDouble(SemilineDurationSec[0]), 4);
                }
            }
            duration = durationD + "";
        }

        // Uses the same step-counting walk as the "FF-KBFS" block.
        if (planner.equals("CBP")) {
            lineDuration = plan.split("\\\n");
            int linea = 0;
            for (int j = 0; j < lineDuration.length; j++) {
                if (lineDuration[j].startsWith("step")) {
                    linea = j;
                }
            }
            int k = 0;
            while (!lineDuration[linea].startsWith("time spent:")) {
                if (lineDuration[linea].split("\\: ").length > 1) {
                    k++;
                    duration = k + ".0";
                }
                linea++;
            }
        }

        // Same line count as the "BRT" block.
        if (planner.equals("LAMA")) {
            lineDuration = plan.split("\\\n");
            durat = lineDuration.length;
            duration = durat + ".0";
        }

        // Uses the same parsing as the "SAYPHI" block.
        if (planner.equals("ERRTPLAN")) {
            lineDuration = plan.split("\\\n");
            double durationD = 0;
            for (int l = 0; l < lineDuration.length; l++) {

                if (lineDuration[l].endsWith("!")) {
                    lineDuration[l] = lineDuration[l].substring(0, lineDuration[l].length() - 1);
                }

                if (lineDuration[l].endsWith("]")) {
                    Semilinestime = lineDuration[l].split("\\[");
                    SemilineDurationSec = Semilinestime[1].split("\\]");
                    durationD = durationD + Round(Double.parseDouble(SemilineDurationSec[0]), 4);
                }
            }
            duration = durationD + "";
        }

        // Takes the token after "Duration:" as written, without parsing, so the result keeps the
        // planner's own number format. The last matching line wins.
        if (planner.equals("LPG-ADAPT")) {
            lineDuration = plan.split("\\\n");
            for (int j = 0; j < lineDuration.length; j++) {
                if (lineDuration[j].startsWith("Duration:")) {
                    SemilineDuration = lineDuration[j].split("\\s+");
                    duration = SemilineDuration[1];
                }
            }
        }

        return duration;
    }

    /**
     * Returns the step count as a decimal integer string, either from a reported figure or by
     * counting step lines. getPlan passes this value to getSectionAction, where the LPG-TD "Plan
     * computed:" case uses it as the number of lines to read. Returns null for an unrecognised
     * planner.
     */
    public static String getNumActions(String plan, String problem, String planner) throws Exception {
        String nactions = null;
        int actions = 0;
        String[] lineAction = null;
        String[] SemilineAction = null;
        // Declared once for all branches. A planner string can equal only one of the compared
        // literals, so no branch sees a value left by another. "CRIKEY" and "TFD" use it as a
        // counter rather than a line index.
        int linea = 0;

        if (planner.equals("LPG-TD")) {
            lineAction = plan.split("\\\n");
            FOUND option = FOUND.NONE;
            for (int j = 0; j < lineAction.length; j++) {
                if (lineAction[j].startsWith("; Time")) {
                    linea = j;
                    option = FOUND.TIME;
                } else if (lineAction[j].startsWith("Plan computed:")) {
                    linea = j;
                    option = FOUND.PLAN_COMPUTED;
                } else if (lineAction[j].startsWith("Actions:")) {
                    linea = j;
                    option = FOUND.ACTIONS;
                }
            }

            String[] Semilinestime;
            switch (option) {
                case TIME:
                    // Each line from six below "; Time" to the end counts as one action.
                    linea += 6;
                    while (linea < lineAction.length) {
                        actions++;
                        linea++;
                    }
                    break;
                case PLAN_COMPUTED:
                    // There is no break here: after moving eleven lines below "Plan computed:",
                    // control falls into the ACTIONS case and parses that line as "label: number".
                    linea += 11;
                case ACTIONS:
                    Semilinestime = lineAction[linea].split(":");
                    // The compound += narrows the rounded double to int by truncation, so
                    // "Actions: 12" adds 12.
                    actions += Round(Double.parseDouble(Semilinestime[1].trim()), 4);
                    break;
            }

            // When no marker was found, actions is still 0 and the result is "0".
            nactions = String.valueOf(actions);
        }
        // Counts every line in the text that ends in "]".
        if (planner.equals("CRIKEY")) {
            lineAction = plan.split("\\\n");
            for (int j = 0; j < lineAction.length; j++) {
                if (lineAction[j].endsWith("]")) {
                    linea = linea + 1;
                }
            }
            nactions = String.valueOf(linea);
        }

        if (planner.equals("SGPLAN")) {
            lineAction = plan.split("\\\n");
            for (int j = 0; j < lineAction.length; j++) {
                // For "; NrActions 7" the whitespace split gives token 2 = "7". A later matching
                // line overwrites an earlier one.
                if (lineAction[j].startsWith("; NrActions")) {
                    SemilineAction = lineAction[j].split("\\s+");
                    nactions = SemilineAction[2];
                }
            }
        }

        // Counts lines ending in "]", as the "CRIKEY" block does.
        if (planner.equals("TFD")) {
            lineAction = plan.split("\\\n");
            for (int j = 0; j < lineAction.length; j++) {
                if (lineAction[j].endsWith("]")) {
                    linea = linea + 1;
                }
            }
            nactions = String.valueOf(linea);
        }

        // Uses the same walk as getDuration, counting lines that contain ": " but reporting the
        // count without ".0".
        if (planner.equals("FF-KBFS")) {
            lineAction = plan.split("\\\n");
            for (int j = 0; j < lineAction.length; j++) {
                if (lineAction[j].startsWith("step")) {
                    linea = j;
                }
            }
            int k = 0;
            while (!lineAction[linea].startsWith("time spent:")) {
                if (lineAction[linea].split("\\: ").length > 1) {
                    k++;
                    nactions = k + "";
                }
                linea++;
            }
        }

        // Same walk as the block above.
        if (planner.equals("ROLLER")) {
            lineAction = plan.split("\\\n");
            for (int j = 0; j < lineAction.length; j++) {
                if (lineAction[j].startsWith("step")) {
                    linea = j;
                }
            }
            int k = 0;
            while (!lineAction[linea].startsWith("time spent:")) {
                if (lineAction[linea].split("\\: ").length > 1) {
                    k++;
                    nactions = k + "";
                }
                linea++;
            }
        }

        // Takes token 2 of the "Plan Length:" line as written.
        if (planner.equals("BGG")) {
            lineAction = plan.split("\\\n");
            for (int j = 0; j < lineAction.length; j++) {
                if (lineAction[j].startsWith("Plan Length:")) {
                    SemilineAction = lineAction[j].split("\\s+");
                    nactions = SemilineAction[2];
                }
            }
        }

        // One action per line of text.
        if (planner.equals("BRT")) {
            lineAction = plan.split("\\\n");
            actions = lineAction.length;
            nactions = actions + "";
        }

        if (planner.equals("FD")) {
            lineAction = plan.split("\\\n");
            actions = lineAction.length;
            nactions = actions + "";
        }

        // Counts lines that end in "]" once a trailing '!' is removed. These are the same lines
        // whose durations getDuration sums.
        if (planner.equals("SAYPHI")) {
            lineAction = plan.split("\\\n");
            int index = 0;
            for (int l = 0; l < lineAction.length; l++) {
                if (lineAction[l].endsWith("!")) {
                    lineAction[l] = lineAction[l].substring(0, lineAction[l].length() - 1);
                }

                if (lineAction[l].endsWith("]")) {
                    index++;
                }
            }
            nactions = index + "";
        }

        // Same walk as the "FF-KBFS" block.
        if (planner.equals("CBP")) {
            lineAction = plan.split("\\\n");
            for (int j = 0; j < lineAction.length; j++) {
                if (lineAction[j].startsWith("step")) {
                    linea = j;
                }
            }
            int k = 0;
            while (!lineAction[linea].startsWith("time spent:")) {
                if (lineAction[linea].split("\\: ").length > 1) {
                    k++;
                    nactions = k + "";
                }
                linea++;
            }
        }

        // One action per line, as in the "BRT" block.
        if (planner.equals("LAMA")) {
            lineAction = plan.split("\\\n");
            actions = lineAction.length;
            nactions = actions + "";
        }

        // Counts the same way as the "SAYPHI" block.
        if (planner.equals("ERRTPLAN")) {
            lineAction = plan.split("\\\n");
            int index = 0;
            for (int l = 0; l < lineAction.length; l++) {
                if (lineAction[l].endsWith("!")) {
                    lineAction[l] = lineAction[l].substring(0, lineAction[l].length() - 1);
                }

                if (lineAction[l].endsWith("]")) {
                    index++;
                }
            }
            nactions = index + "";
        }

        if (planner.equals("LPG-ADAPT")) {
            lineAction = plan.split("\\\n");
            for (int j = 0; j < lineAction.length; j++) {
                // For "Actions: 9" token 1, "9", is taken as written.
                if (lineAction[j].startsWith("Actions:")) {
                    SemilineAction = lineAction[j].split("\\s+");
                    nactions = SemilineAction[1];
                }
            }
        }

        return nactions;
    }

    /**
     * Rounds to digitos decimal places: it scales by 10^digitos, rounds with Math.rint and scales
     * back. Math.rint rounds halves to the even neighbour, so Round(0.125, 2) scales to 12.5,
     * rounds to 12 and returns 0.12, while Round(2.34567, 4) gives 23456.7 → 23457 → 2.3457. The
     * int cast keeps the scale exact only for digitos up to 9; callers in this file pass 3 or 4.
     */
    public static double Round(double numero, int digitos) {
        int cifras = (int) Math.pow(10, digitos);
        return Math.rint(numero * cifras) / cifras;
    }

    /**
     * Builds the body of the plan element. For each recognised step it emits an action-plan
     * element with name, start, duration and a 1-based index, then one term element per argument,
     * typed from the parameter list of the matching domain action. Domain names are upper-cased
     * before comparison, so a step name matches only if it is upper case in the plan or the branch
     * upper-cases it. When no name matches, indice stays 0 and parameters[0] supplies the types.
     * Returns an empty string for an unrecognised planner.
     */
    public static String getSectionAction(String plan, String[] actions,
            String[] parameters, String problem, String planner, String nactions) throws Exception {
        String action = "";
        // Numbers the emitted steps from 1. The branches that assume unit steps set start to index
        // - 1, which places step n at time n-1.
        int index = 1;
        String[] lineaction = null;
        String[] aname = null;
        String[] acname = null;
        String[] actname = null;
        String[] acttname = null;
        String startTime = null;
        String[] stime = null;
        Double startTimeD = 0.0;
        Double durationD = 0.0;
        String[] Semilinestime = null;
        String[] SemilinestimeDuration = null;
        String[] sduration = null;
        int linea = 0;

        // Unlike getDuration, this block does not treat a "Duration:" line as a marker, so only
        // the two step listings are parsed; with neither marker present nothing is emitted.
        if (planner.equals("LPG-TD")) {

            lineaction = plan.split("\\\n");
            FOUND option = FOUND.NONE;
            for (int j = 0; j < lineaction.length; j++) {
                if (lineaction[j].startsWith("; Time")) {
                    linea = j;
                    option = FOUND.TIME;
                } else if (lineaction[j].startsWith("Plan computed:")) {
                    linea = j;
                    option = FOUND.PLAN_COMPUTED;
                }
            }

            String acttName;
            switch (option) {
                case TIME:
                    // A TIME line has the form "0.0003: (MOVE A B) [1.0000]". The text between the
                    // first '(' and ')' gives the name and arguments, the part of token 0 before
                    // ':' gives the start (rounded to 3 places), and the bracket gives the
                    // duration.
                    linea += 6;
                    while (linea < lineaction.length) {
                        aname = lineaction[linea].split("\\(");
                        acname = aname[1].split("\\)");
                        actname = acname[0].split("\\s+");
                        Semilinestime = lineaction[linea].split("\\s+");
                        stime = Semilinestime[0].split("\\:");
                        startTimeD = Round(Double.parseDouble(stime[0]), 3);
                        Semilinestime = lineaction[linea].split("\\[");
                        SemilinestimeDuration = Semilinestime[1].split("\\]");
                        durationD = Round(Double.parseDouble(SemilinestimeDuration[0]), 4);

                        int indice = 0;
                        acttName = "";
                        // There is no break, so the last matching domain action wins; the search
                        // starts at index 1.
                        for (int m = 1; m < actions.length; m++) {
                            acttName = actions[m].toUpperCase();
                            if (acttName.equals(actname[0])) {
                                indice = m;
                            }
                        }

                        action += "      <action-plan name=\"" + actname[0] + "\" start=\""
                                + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                        // param[i-1] is the type of argument i, so the domain's list must have at
                        // least as many entries as the step has arguments.
                        if (actname.length > 1) {
                            String[] param = parameters[indice].split("\\s+");

                            for (int i = 1; i < actname.length; i++) {
                                action += "         <term name=\"" + actname[i]
                                        + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                            }
                        }
                        action += "      </action-plan> \n";
                        linea++;
                        index++;
                    }
                    break;
                case PLAN_COMPUTED:
                    linea += 2;
                    // Reads exactly nactions lines, taking the count that getNumActions read
                    // eleven lines below the marker, so that figure must equal the number of
                    // listed steps.
                    int t_linea = linea + Integer.parseInt(nactions);
                    while (linea < t_linea) {
                        aname = lineaction[linea].split("\\(");
                        acname = aname[1].split("\\)");
                        actname = acname[0].split("\\s+");
                        Semilinestime = lineaction[linea].split("\\s+");
                        // The start time comes from token 1, as in the matching branch of
                        // getStartTime; a blank at the start of the line would leave token 0
                        // empty.
                        stime = Semilinestime[1].split("\\:");
                        startTimeD = Round(Double.parseDouble(stime[0]), 3);
                        Semilinestime = lineaction[linea].split("\\[");
                        // A bracket that holds "C" is read like "D:2.5; C:1.0]", taking 2.5 as
                        // getDuration does; otherwise the whole bracket content is the duration.
                        if (Semilinestime[1].contains("C")) {
                            SemilinestimeDuration = Semilinestime[1].split(";");
                            SemilinestimeDuration = SemilinestimeDuration[0].split(":");
                            durationD = Round(Double.parseDouble(SemilinestimeDuration[1].trim()), 4);
                        } else {
                            SemilinestimeDuration = Semilinestime[1].split("\\]");
                            durationD = Round(Double.parseDouble(SemilinestimeDuration[0]), 4);
                        }
                        int indice = 0;
                        acttName = "";
                        // This search starts at 0 and stops at the first match, unlike the other
                        // searches in this method.
                        for (int m = 0; m < actions.length; m++) {
                            acttName = actions[m].toUpperCase();
                            if (acttName.equals(actname[0])) {
                                indice = m;
                                break;
                            }
                        }

                        action += "      <action-plan name=\"" + actname[0] + "\" start=\""
                                + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                        if (actname.length > 1) {
                            String[] param = parameters[indice].split("\\s+");
                            for (int i = 1; i < actname.length; i++) {
                                action += "         <term name=\"" + actname[i]
                                        + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                            }
                        }
                        action += "      </action-plan> \n";
                        linea++;
                        index++;
                    }
                    break;
            }
        }

        if (planner.equals("CRIKEY")) {
            // Appending a non-step line ensures the while loop below meets a line that does not
            // end in "]" before it runs out of lines.
            plan += "\n" + " line \n";
            lineaction = plan.split("\\\n");
            for (int j = 0; j < lineaction.length; j++) {
                if (lineaction[j].startsWith("; Time")) {
                    linea = j;
                }
            }
            linea += 1;
            while (lineaction[linea].endsWith("]")) {
                aname = lineaction[linea].split("\\(");
                acname = aname[1].split("\\)");

                actname = acname[0].toUpperCase().split("\\s+");
                Semilinestime = lineaction[linea].split("\\:");
                // The start is copied as text from before the first ':' and the duration is fixed
                // at 1.0. Neither is parsed, so any start format passes through unchanged.
                startTime = Semilinestime[0];

                int indice = 0;
                String acttName = "";
                for (int m = 1; m < actions.length; m++) {
                    acttName = actions[m].toUpperCase();
                    if (acttName.equals(actname[0])) {
                        indice = m;
                    }
                }

                action += "      <action-plan name=\"" + actname[0]
                        + "\" start=\"" + startTime + "\" duration=\"1.0"
                        + "\" index=\"" + index + "\"> \n";
                if (actname.length > 1) {
                    String[] param = parameters[indice].split("\\s+");
                    for (int i = 1; i < actname.length; i++) {
                        action += "         <term name=\"" + actname[i]
                                + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                    }
                }
                action += "      </action-plan> \n";
                linea++;
                index++;
            }
        }

        // Same as the block above, except that steps begin two lines after the last ";
        // PlanningTechnique" line.
        if (planner.equals("SGPLAN")) {
            plan += "\n" + " line \n";
            lineaction = plan.split("\\\n");
            for (int j = 0; j < lineaction.length; j++) {
                if (lineaction[j].startsWith("; PlanningTechnique")) {
                    linea = j;
                }
            }
            linea += 2;
            while (lineaction[linea].endsWith("]")) {
                aname = lineaction[linea].split("\\(");
                acname = aname[1].split("\\)");

                actname = acname[0].toUpperCase().split("\\s+");
                Semilinestime = lineaction[linea].split("\\:");
                startTime = Semilinestime[0];

                int indice = 0;
                String acttName = "";
                for (int m = 1; m < actions.length; m++) {
                    acttName = actions[m].toUpperCase();
                    if (acttName.equals(actname[0])) {
                        indice = m;
                    }
                }

                action += "      <action-plan name=\"" + actname[0]
                        + "\" start=\"" + startTime + "\" duration=\"1.0"
                        + "\" index=\"" + index + "\"> \n";
                if (actname.length > 1) {
                    String[] param = parameters[indice].split("\\s+");
                    for (int i = 1; i < actname.length; i++) {
                        action += "         <term name=\"" + actname[i]
                                + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                    }
                }
                action += "      </action-plan> \n";
                linea++;
                index++;
            }
        }

        // Steps are expected from the very first line, and each must end in "]". The start and the
        // bracketed duration are parsed and rounded to 4 places. The appended line stops the loop
        // as in the "CRIKEY" block.
        if (planner.equals("TFD")) {
            plan += "\n" + " line \n";
            lineaction = plan.split("\\\n");
            linea = 0;
            while (lineaction[linea].endsWith("]")) {
                aname = lineaction[linea].split("\\(");
                acname = aname[1].split("\\)");

                actname = acname[0].toUpperCase().split("\\s+");
                Semilinestime = lineaction[linea].split("\\:");
                startTimeD = Round(Double.parseDouble(Semilinestime[0]), 4);
                Semilinestime = lineaction[linea].split("\\[");
                SemilinestimeDuration = Semilinestime[1].split("\\]");
                durationD = Round(Double.parseDouble(SemilinestimeDuration[0]), 4);

                int indice = 0;
                String acttName = "";
                for (int m = 1; m < actions.length; m++) {
                    acttName = actions[m].toUpperCase();
                    if (acttName.equals(actname[0])) {
                        indice = m;
                    }
                }

                // The parameter list is split even for steps without arguments, so
                // parameters[indice] must exist for every step.
                String[] param = parameters[indice].split("\\s+");
                action += "      <action-plan name=\"" + actname[0] + "\" start=\""
                        + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                for (int i = 1; i < actname.length; i++) {
                    action += "         <term name=\"" + actname[i]
                            + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                }

                action += "      </action-plan> \n";
                linea++;
                index++;
            }
        }

        // Each counted line is read as "label: NAME ARG ...": the part after ": " and before any
        // ')' gives the name and arguments. Start is index - 1 and duration 1.0, so the steps run
        // back to back at 0.0, 1.0, 2.0 and so on. The walk bounds are the same as in getDuration.
        if (planner.equals("FF-KBFS")) {
            lineaction = plan.split("\\\n");
            for (int j = 0; j < lineaction.length; j++) {
                if (lineaction[j].startsWith("step")) {
                    linea = j;
                }
            }
            aname = null;
            acname = null;
            actname = null;
            while (!lineaction[linea].startsWith("time spent:")) {
                aname = lineaction[linea].split("\\: ");
                if (lineaction[linea].split("\\: ").length > 1) {
                    acname = aname[1].split("\\)");
                    actname = acname[0].split("\\s+");
                    startTimeD = index - 1.0;
                    durationD = 1.0;
                    int indice = 0;
                    String acttName = "";
                    for (int m = 1; m < actions.length; m++) {
                        acttName = actions[m].toUpperCase();
                        if (acttName.equals(actname[0])) {
                            indice = m;
                        }
                    }
                    String[] param = parameters[indice].split("\\s+");
                    action += "      <action-plan name=\"" + actname[0] + "\" start=\""
                            + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                    for (int i = 1; i < actname.length; i++) {
                        action += "         <term name=\"" + actname[i]
                                + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                    }
                    action += "      </action-plan> \n";
                    index++;
                }
                linea++;
            }
        }

        // Same walk and line layout as the "FF-KBFS" block.
        if (planner.equals("ROLLER")) {
            lineaction = plan.split("\\\n");
            for (int j = 0; j < lineaction.length; j++) {
                if (lineaction[j].startsWith("step")) {
                    linea = j;
                }
            }
            aname = null;
            acname = null;
            actname = null;
            while (!lineaction[linea].startsWith("time spent:")) {
                aname = lineaction[linea].split("\\: ");
                if (lineaction[linea].split("\\: ").length > 1) {
                    acname = aname[1].split("\\)");
                    actname = acname[0].split("\\s+");
                    startTimeD = index - 1.0;
                    durationD = 1.0;
                    int indice = 0;
                    String acttName = "";
                    for (int m = 1; m < actions.length; m++) {
                        acttName = actions[m].toUpperCase();
                        if (acttName.equals(actname[0])) {
                            indice = m;
                        }
                    }
                    String[] param = parameters[indice].split("\\s+");
                    action += "      <action-plan name=\"" + actname[0] + "\" start=\""
                            + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                    for (int i = 1; i < actname.length; i++) {
                        action += "         <term name=\"" + actname[i]
                                + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                    }
                    action += "      </action-plan> \n";
                    index++;
                }
                linea++;
            }
        }

        // Steps run from the line after the last "Plan Length" line up to a line starting with
        // "Instantiation", and every line in between must contain '('. Names and arguments are
        // upper-cased here, both for the lookup and in the output.
        if (planner.equals("BGG")) {
            lineaction = plan.split("\\\n");
            for (int j = 0; j < lineaction.length; j++) {
                if (lineaction[j].startsWith("Plan Length")) {
                    linea = j;
                }
            }
            linea += 1;
            while (!lineaction[linea].startsWith("Instantiation")) {
                actname = null;
                aname = lineaction[linea].split("\\(");
                acname = aname[1].split("\\)");

                actname = acname[0].split("\\s+");
                startTimeD = index - 1.0;
                durationD = 1.0;

                int indice = 0;
                String acttName = "";
                for (int m = 1; m < actions.length; m++) {
                    acttName = actions[m].toUpperCase();
                    if (acttName.equals(actname[0].toUpperCase())) {
                        indice = m;
                    }
                }

                String[] param = parameters[indice].split("\\s+");
                action += "      <action-plan name=\"" + actname[0].toUpperCase() + "\" start=\""
                        + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                for (int i = 1; i < actname.length; i++) {
                    action += "         <term name=\"" + actname[i].toUpperCase()
                            + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                }
                action += "      </action-plan> \n";

                linea++;
                index++;
            }
        }

        // Every line is a step of the form "(name arg ...)"; a line without '(' makes aname[1]
        // fail. Output names and arguments are upper-cased.
        if (planner.equals("BRT")) {
            lineaction = plan.split("\\\n");
            int j = 0;
            while (j < lineaction.length) {
                actname = null;
                aname = lineaction[j].split("\\(");
                acname = aname[1].split("\\)");

                actname = acname[0].split("\\s+");
                startTimeD = index - 1.0;
                durationD = 1.0;

                int indice = 0;
                String acttName = "";
                for (int m = 1; m < actions.length; m++) {
                    acttName = actions[m].toUpperCase();
                    if (acttName.equals(actname[0].toUpperCase())) {
                        indice = m;
                    }
                }

                action += "      <action-plan name=\"" + actname[0].toUpperCase() + "\" start=\""
                        + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                if (actname.length > 1) {
                    String[] param = parameters[indice].split("\\s+");
                    for (int i = 1; i < actname.length; i++) {
                        action += "         <term name=\"" + actname[i].toUpperCase()
                                + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                    }
                }
                action += "      </action-plan> \n";

                j++;
                index++;
            }
        }

        // Same per-line parsing as the "BRT" block.
        if (planner.equals("FD")) {
            lineaction = plan.split("\\\n");
            int j = 0;
            while (j < lineaction.length) {
                actname = null;
                aname = lineaction[j].split("\\(");
                acname = aname[1].split("\\)");

                actname = acname[0].split("\\s+");
                startTimeD = index - 1.0;
                durationD = 1.0;

                int indice = 0;
                String acttName = "";
                for (int m = 1; m < actions.length; m++) {
                    acttName = actions[m].toUpperCase();
                    if (acttName.equals(actname[0].toUpperCase())) {
                        indice = m;
                    }
                }

                action += "      <action-plan name=\"" + actname[0].toUpperCase() + "\" start=\""
                        + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                if (actname.length > 1) {
                    String[] param = parameters[indice].split("\\s+");
                    for (int i = 1; i < actname.length; i++) {
                        action += "         <term name=\"" + actname[i].toUpperCase()
                                + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                    }
                }
                action += "      </action-plan> \n";

                j++;
                index++;
            }
        }

        // Mirrors the duration parser: only lines that end in "]" after removing '!' become steps.
        // A line like "1.5: (MOVE A B) [2.0]" gives start 1.5 and duration 2.0. index advances
        // only for these lines, so the numbering has no gaps.
        if (planner.equals("SAYPHI")) {
            lineaction = plan.split("\\\n");
            for (int l = 0; l < lineaction.length; l++) {
                if (lineaction[l].endsWith("!")) {
                    lineaction[l] = lineaction[l].substring(0, lineaction[l].length() - 1);
                }

                if (lineaction[l].endsWith("]")) {
                    aname = lineaction[l].split("\\(");
                    acname = aname[1].split("\\)");

                    actname = acname[0].toUpperCase().split("\\s+");
                    Semilinestime = lineaction[l].split("\\:");
                    startTimeD = Round(Double.parseDouble(Semilinestime[0]), 4);
                    Semilinestime = lineaction[l].split("\\[");
                    SemilinestimeDuration = Semilinestime[1].split("\\]");
                    durationD = Round(Double.parseDouble(SemilinestimeDuration[0]), 4);

                    int indice = 0;
                    String acttName = "";
                    for (int m = 1; m < actions.length; m++) {
                        acttName = actions[m].toUpperCase();
                        if (acttName.equals(actname[0])) {
                            indice = m;
                        }
                    }
                    String[] param = parameters[indice].split("\\s+");
                    action += "      <action-plan name=\"" + actname[0] + "\" start=\""
                            + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                    for (int i = 1; i < actname.length; i++) {
                        action += "         <term name=\"" + actname[i]
                                + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                    }
                    action += "      </action-plan> \n";

                    index++;
                }
            }
        }

        // Here the action sits in parentheses after the label, as in "step 0: (MOVE A B)". The
        // text after ": " is cut at ')' and then at '(', and element 1 of that split, "MOVE A B",
        // gives the name and arguments.
        if (planner.equals("CBP")) {
            lineaction = plan.split("\\\n");
            for (int j = 0; j < lineaction.length; j++) {
                if (lineaction[j].startsWith("step")) {
                    linea = j;
                }
            }
            aname = null;
            acname = null;
            actname = null;
            acttname = null;
            while (!lineaction[linea].startsWith("time spent:")) {
                aname = lineaction[linea].split("\\: ");
                if (lineaction[linea].split("\\: ").length > 1) {
                    actname = null;
                    acname = aname[1].split("\\)");
                    acttname = acname[0].split("\\(");
                    actname = acttname[1].split("\\s+");
                    startTimeD = index - 1.0;
                    durationD = 1.0;

                    int indice = 0;
                    String acttName = "";
                    for (int m = 1; m < actions.length; m++) {
                        acttName = actions[m].toUpperCase();
                        if (acttName.equals(actname[0])) {
                            indice = m;
                        }
                    }
                    String[] param = parameters[indice].split("\\s+");
                    action += "      <action-plan name=\"" + actname[0] + "\" start=\""
                            + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                    for (int i = 1; i < actname.length; i++) {
                        action += "         <term name=\"" + actname[i]
                                + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                    }
                    action += "      </action-plan> \n";
                    index++;
                }
                linea++;
            }
        }

        // Same per-line parsing as the "BRT" block, except that the parameter list is split even
        // for steps without arguments.
        if (planner.equals("LAMA")) {
            lineaction = plan.split("\\\n");
            int j = 0;
            while (j < lineaction.length) {
                actname = null;
                aname = lineaction[j].split("\\(");
                acname = aname[1].split("\\)");

                actname = acname[0].split("\\s+");
                startTimeD = index - 1.0;
                durationD = 1.0;

                int indice = 0;
                String acttName = "";
                for (int m = 1; m < actions.length; m++) {
                    acttName = actions[m].toUpperCase();
                    if (acttName.equals(actname[0].toUpperCase())) {
                        indice = m;
                    }
                }

                String[] param = parameters[indice].split("\\s+");
                action += "      <action-plan name=\"" + actname[0].toUpperCase() + "\" start=\""
                        + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                for (int i = 1; i < actname.length; i++) {
                    action += "         <term name=\"" + actname[i].toUpperCase()
                            + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                }
                action += "      </action-plan> \n";

                j++;
                index++;
            }
        }

        // Uses the same parsing as the "SAYPHI" block.
        if (planner.equals("ERRTPLAN")) {
            lineaction = plan.split("\\\n");
            for (int l = 0; l < lineaction.length; l++) {
                if (lineaction[l].endsWith("!")) {
                    lineaction[l] = lineaction[l].substring(0, lineaction[l].length() - 1);
                }

                if (lineaction[l].endsWith("]")) {
                    aname = lineaction[l].split("\\(");
                    acname = aname[1].split("\\)");

                    actname = acname[0].toUpperCase().split("\\s+");
                    Semilinestime = lineaction[l].split("\\:");
                    startTimeD = Round(Double.parseDouble(Semilinestime[0]), 4);
                    Semilinestime = lineaction[l].split("\\[");
                    SemilinestimeDuration = Semilinestime[1].split("\\]");
                    durationD = Round(Double.parseDouble(SemilinestimeDuration[0]), 4);

                    int indice = 0;
                    String acttName = "";
                    for (int m = 1; m < actions.length; m++) {
                        acttName = actions[m].toUpperCase();
                        if (acttName.equals(actname[0])) {
                            indice = m;
                        }
                    }

                    String[] param = parameters[indice].split("\\s+");
                    action += "      <action-plan name=\"" + actname[0] + "\" start=\""
                            + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                    for (int i = 1; i < actname.length; i++) {
                        action += "         <term name=\"" + actname[i]
                                + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                    }

                    action += "      </action-plan> \n";
                    index++;
                }
            }
        }

        if (planner.equals("LPG-ADAPT")) {
            lineaction = plan.split("\\\n");
            for (int j = 0; j < lineaction.length; j++) {
                if (lineaction[j].startsWith("   Time:")) {
                    linea = j;
                }
            }
            linea += 1;

            while (lineaction[linea].endsWith("]")) {
                aname = lineaction[linea].split("\\(");
                acname = aname[1].split("\\)");

                actname = acname[0].split("\\s+");
                Semilinestime = lineaction[linea].split("\\s+");
                stime = Semilinestime[1].split("\\:");
                startTimeD = Round(Double.parseDouble(stime[0]), 4);
                Semilinestime = lineaction[linea].split("\\[");
                SemilinestimeDuration = Semilinestime[1].split("\\;");
                // The pattern matches a non-digit followed by ':', so "D:2.5" splits into "" and
                // "2.5".
                sduration = SemilinestimeDuration[0].split("\\D:");
                durationD = Round(Double.parseDouble(sduration[1]), 4);

                int indice = 0;
                String acttName = "";
                for (int m = 1; m < actions.length; m++) {
                    acttName = actions[m].toUpperCase();
                    if (acttName.equals(actname[0])) {
                        indice = m;
                    }
                }

                String[] param = parameters[indice].split("\\s+");
                action += "      <action-plan name=\"" + actname[0] + "\" start=\""
                        + startTimeD + "\" duration=\"" + durationD + "\" index=\"" + index + "\"> \n";
                for (int i = 1; i < actname.length; i++) {
                    action += "         <term name=\"" + actname[i]
                            + "\" type=\"" + param[i - 1].toUpperCase() + "\"></term> \n";
                }
                action += "      </action-plan> \n";

                linea++;
                index++;
            }
        }

        return action;

    }

    /**
     * Returns the first step's start time. Only five planners are handled; all others return 0.0.
     */
    public static Double getStartTime(String plan, String problem, String planner) throws Exception {
        Double startTimeD = 0.0;
        String[] stime = null;
        String[] linestime = null;
        String[] Semilinestime = null;
        int linea = 0;

        if (planner.equals("LPG-TD")) {
            linestime = plan.split("\\\n");
            FOUND option = FOUND.NONE;
            // As in the other LPG-TD parsers, the last marker line found decides the case and the
            // anchor.
            for (int j = 0; j < linestime.length; j++) {
                if (linestime[j].startsWith("; Time")) {
                    linea = j;
                    option = FOUND.TIME;
                } else if (linestime[j].startsWith("Plan computed:")) {
                    linea = j;
                    option = FOUND.PLAN_COMPUTED;
                }
            }
            // If neither marker was found, stime is still null when it is indexed below, so the
            // text must contain one of the markers.
            switch (option) {
                case TIME:
                    // Reads the first step line, at the same offset where getSectionAction starts.
                    linea += 6;
                    Semilinestime = linestime[linea].split("\\s+");
                    stime = Semilinestime[0].split("\\:");
                    break;
                case PLAN_COMPUTED:
                    linea += 2;
                    Semilinestime = linestime[linea].split("\\s+");
                    stime = Semilinestime[1].split("\\:");
                    break;
            }

            // Unlike the other branches in this method, this value is not rounded.
            startTimeD = Double.parseDouble(stime[0]);
        }

        if (planner.equals("LPG-ADAPT")) {
            linestime = plan.split("\\\n");
            for (int j = 0; j < linestime.length; j++) {
                if (linestime[j].startsWith("   Time:")) {
                    linea = j;
                }
            }
            // Uses the same anchor rule as the matching block in getSectionAction; token 1 holds
            // the start.
            linea += 1;
            Semilinestime = linestime[linea].split("\\s+");
            stime = Semilinestime[1].split("\\:");
            startTimeD = Round(Double.parseDouble(stime[0]), 4);
        }

        if (planner.equals("CRIKEY")) {
            linestime = plan.split("\\\n");
            for (int j = 0; j < linestime.length; j++) {
                if (linestime[j].startsWith("; Time")) {
                    linea = j;
                }
            }
            linea += 1;
            Semilinestime = linestime[linea].split("\\s+");
            stime = Semilinestime[0].split("\\:");
            startTimeD = Round(Double.parseDouble(stime[0]), 4);
        }

        if (planner.equals("SGPLAN")) {
            linestime = plan.split("\\\n");
            for (int j = 0; j < linestime.length; j++) {
                if (linestime[j].startsWith("; PlanningTechnique")) {
                    linea = j;
                }
            }
            // Same offset as the matching block in getSectionAction.
            linea = linea + 2;
            Semilinestime = linestime[linea].split("\\s+");
            stime = Semilinestime[0].split("\\:");
            startTimeD = Round(Double.parseDouble(stime[0]), 4);
        }

        if (planner.equals("TFD")) {
            linestime = plan.split("\\\n");
            // The first line is the first step, so its token before ':' is the start time.
            linea = 0;
            Semilinestime = linestime[linea].split("\\s+");
            stime = Semilinestime[0].split("\\:");
            startTimeD = Round(Double.parseDouble(stime[0]), 4);
        }

        return startTimeD;

    }

    /**
     * Opens the XML document: the XML declaration, the define root, the plans element and an open
     * plan element. The plan element's attributes carry the domain and problem names from
     * XML2PDDL, the step count, the start time and the execution time. The plan element is left
     * open so that getSectionAction's output nests inside it. A null duration or count appears as
     * the text "null".
     */
    public static String getHeader(String domainH, String problem,
            String duration, String nactions, Double startTime, String planner) throws Exception {
        String dname = xml2pddl.XML2PDDL.getNameDomain(domainH);
        String pname = xml2pddl.XML2PDDL.getNameProblem(problem);

        String cabecera = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n"
                + "<define xmlns=\"http://www.planning-project.example/xPddl\" " + "\n"
                + "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "\n" + "  xsi:schemaLocation=\"http://www.planning-project.example/xPddl xPddl.xsd\">"
                + "\n  <plans name=\"xPddlPlan\" domain=\"" + dname + "\">\n"
                + "    <plan planner=\"" + planner + "\" id=\"xPddlPlan\" domain=\"" + dname
                + "\" \n" + "      problem=\"" + pname + "\" n_actions=\""
                + nactions + "\" start_time=\"" + String.valueOf(startTime)
                + "\" \n" + "      execution_time=\"" + duration
                + "\"> \n";
        return cabecera;
    }

    /**
     * Closes the plan, plans and define elements opened by getHeader, in that order.
     */
    public static String getFooter() throws Exception {
        String foot = "    </plan>" + "\n  </plans> \n" + "</define> \n";
        return foot;
    }

    /**
     * Decides whether the planner produced a plan. Some branches judge from the plan text, where a
     * success marker sets true or a failure marker clears a default of true. The "SGPLAN", "TFD",
     * "BRT", "FD", "BGG" and "LAMA" branches instead read stdError to its end, which consumes the
     * reader; no other branch touches stdError. Returns false for an unrecognised planner.
     */
    public static boolean SolutionPlan(String plan, String planner, BufferedReader stdError) throws Exception {
        String s;
        boolean sol = false;
        String[] line = null;
        if (planner.equals("LPG-TD")) {
            line = plan.split("\\\n");
            for (int j = 0; j < line.length; j++) {
                if (line[j].startsWith("; Time") || line[j].contains("Time: (ACTION)")) {
                    sol = true;
                }

                // Stops at the first marker. The other branches scan every line, where a repeated
                // marker gives the same result.
                if (sol) {
                    break;
                }
            }
        }

        // Counts as solved unless a line starts with ";; Problem unsolvable".
        if (planner.equals("CRIKEY")) {
            sol = true;
            line = plan.split("\\\n");
            for (int j = 0; j < line.length; j++) {
                if (line[j].startsWith(";; Problem unsolvable")) {
                    sol = false;
                }
            }
        }
        // Success requires a line starting with "Solution found" on the error stream; the plan
        // text is not consulted.
        if (planner.equals("SGPLAN")) {
            sol = false;
            while ((s = stdError.readLine()) != null) {
                if (s.startsWith("Solution found")) {
                    sol = true;
                }
            }
        }
        // Counts as solved unless the error stream has a line starting with "AssertionError".
        if (planner.equals("TFD")) {
            sol = true;
            while ((s = stdError.readLine()) != null) {
                if (s.startsWith("AssertionError")) {
                    sol = false;
                }
            }
        }
        // Counts as solved unless a line starts with " DEAD", including its leading blank.
        if (planner.equals("SAYPHI")) {
            sol = true;
            line = plan.split("\\\n");
            for (int j = 0; j < line.length; j++) {
                if (line[j].startsWith(" DEAD")) {
                    sol = false;
                }
            }
        }
        // Any line starting with "step" marks a plan, the same anchor that the parsers use.
        if (planner.equals("FF-KBFS")) {
            line = plan.split("\\\n");
            for (int j = 0; j < line.length; j++) {
                if (line[j].startsWith("step")) {
                    sol = true;
                }
            }
        }

        if (planner.equals("ROLLER")) {
            line = plan.split("\\\n");
            for (int j = 0; j < line.length; j++) {
                if (line[j].startsWith("step")) {
                    sol = true;
                }
            }
        }
        // The "BRT", "FD" and "LAMA" branches all treat a "Segmentation fault" line on the error
        // stream as failure.
        if (planner.equals("BRT")) {
            sol = true;
            while ((s = stdError.readLine()) != null) {
                if (s.startsWith("Segmentation fault")) {
                    sol = false;
                }
            }
        }
        if (planner.equals("FD")) {
            sol = true;
            while ((s = stdError.readLine()) != null) {
                if (s.startsWith("Segmentation fault")) {
                    sol = false;
                }
            }
        }
        // Counts as solved unless the error stream reports an "Exception in thread" line.
        if (planner.equals("BGG")) {
            sol = true;
            while ((s = stdError.readLine()) != null) {
                if (s.startsWith("Exception in thread")) {
                    sol = false;
                }
            }
        }
        if (planner.equals("CBP")) {
            line = plan.split("\\\n");
            for (int j = 0; j < line.length; j++) {
                if (line[j].startsWith("step")) {
                    sol = true;
                }
            }
        }

        if (planner.equals("LAMA")) {
            sol = true;
            while ((s = stdError.readLine()) != null) {
                if (s.startsWith("Segmentation fault")) {
                    sol = false;
                }
            }
        }

        // Counts as solved unless a line starts with the planner's own exception prefix.
        if (planner.equals("ERRTPLAN")) {
            sol = true;
            line = plan.split("\\\n");
            for (int j = 0; j < line.length; j++) {
                if (line[j].startsWith("[ERRTPLAN]:Exception")) {
                    sol = false;
                }
            }
        }

        // Needs a "Plan computed" line, which the parsers for this planner do not use as their
        // anchor.
        if (planner.equals("LPG-ADAPT")) {
            line = plan.split("\\\n");
            for (int j = 0; j < line.length; j++) {
                if (line[j].startsWith("Plan computed")) {
                    sol = true;
                }
            }
        }

        return sol;
    }

    /**
     * getNumActions must run before getSectionAction, because its count is passed in and, for
     * LPG-TD, sets how many step lines are read. The header needs the duration, count and start
     * time, so it is built after them. The three strings are joined in order so that the step
     * elements sit inside the plan element the header leaves open.
     */
    public static String getPlan(String plan, String domainH, String problem,
            String planner) throws Exception {
        String actions[] = null;
        String[] parameters = null;
        actions = getActions(domainH);
        parameters = getParameters(domainH);
        String duration = getDuration(plan, problem, planner);
        String nactions = getNumActions(plan, problem, planner);
        Double startTime = getStartTime(plan, problem, planner);
        String cabecera = getHeader(domainH, problem, duration, nactions,
                startTime, planner);
        String sectionaction = getSectionAction(plan, actions, parameters,
                problem, planner, nactions);
        String foot = getFooter();
        return (cabecera + sectionaction + foot);
    }

}
