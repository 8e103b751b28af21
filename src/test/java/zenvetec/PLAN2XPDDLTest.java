/*
 * The tests run PLAN2XPDDL on the example gripper domain and problem and check its two entry
 * points. SolutionPlan judges whether a planner's output and error text hold a plan, and getPlan
 * turns that output into an xPddl document. The convert helper reads that document back into one
 * flat line, so each test can compare a whole plan with a single string. Fixtures are read from
 * the examples directory relative to the working directory, so the tests must run from the project
 * root.
 */
package zenvetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Runs PLAN2XPDDL with the real xml2pddl.XML2PDDL on the example's gripper domain and problem.
 */
public class PLAN2XPDDLTest {

    /**
     * Upper-case actions in parentheses, spliced into inline outputs for the layouts that print
     * actions in this form.
     */
    static final String PICK = "(PICK BALL1 ROOMA LEFT)";
    static final String MOVE = "(MOVE ROOMA ROOMB)";

    /**
     * The path is relative, so it resolves against the directory the tests are started from.
     */
    static String read(String file) throws Exception {
        return Files.readString(Path.of("examples", file));
    }

    /**
     * SolutionPlan takes the error stream as a reader, so the error text is wrapped here; an empty
     * string stands for a run with no error output.
     */
    static boolean solved(String plan, String planner, String stdError) throws Exception {
        return PLAN2XPDDL.SolutionPlan(plan, planner, new BufferedReader(new StringReader(stdError)));
    }

    /**
     * The figures of the plan element, then each action-plan as name, start, duration and
     * argument:type pairs.
     */
    static String convert(String plan, String planner) throws Exception {
        // Every conversion uses the example domain and problem, so each term's type comes from the
        // parameters of the matching action in domain.xml.
        String xml = PLAN2XPDDL.getPlan(plan, read("domain.xml"), read("problem.xml"), planner);
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        // The first plan element gives the three leading figures: action count, start time and
        // execution time, for example "3 0.0 3.0".
        Element header = (Element) document.getElementsByTagName("plan").item(0);
        String summary = header.getAttribute("n_actions") + " " + header.getAttribute("start_time")
                + " " + header.getAttribute("execution_time");
        NodeList actions = document.getElementsByTagName("action-plan");
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            summary += " | " + action.getAttribute("name") + " " + action.getAttribute("start") + " "
                    + action.getAttribute("duration");
            // Terms are looked up inside each action-plan only, so each argument is printed with
            // the type at the same position in that action's parameters.
            NodeList terms = action.getElementsByTagName("term");
            for (int j = 0; j < terms.getLength(); j++) {
                Element term = (Element) terms.item(j);
                summary += " " + term.getAttribute("name") + ":" + term.getAttribute("type");
            }
        }
        return summary;
    }

    @Test
    public void convertsAnOutputIntoAPlanDocument() throws Exception {
        String xml = PLAN2XPDDL.getPlan(read("lpg-td.sol"), read("domain.xml"), read("problem.xml"), "LPG-TD");
        // The header is expected to carry the names read from the domain and problem with exactly
        // this spacing and line break.
        assertTrue(xml.contains("domain=\"gripper\" \n      problem=\"gripper-1\""));
        assertTrue(xml.trim().endsWith("</define>"));
        // Three steps, each lasting 1.0 and starting at 0, 1 and 2, are expected to give an
        // execution time of 3.0.
        assertEquals("3 0.0 3.0 | PICK 0.0 1.0 BALL1:BALL ROOMA:ROOM LEFT:GRIPPER"
                + " | MOVE 1.0 1.0 ROOMA:ROOM ROOMB:ROOM | DROP 2.0 1.0 BALL1:BALL ROOMB:ROOM LEFT:GRIPPER",
                convert(read("lpg-td.sol"), "LPG-TD"));
    }

    @Test
    public void judgesWhetherARunFoundAPlan() throws Exception {
        assertTrue(solved(read("lpg-td.sol"), "LPG-TD", ""));
        assertFalse(solved("no plan", "LPG-TD", ""));
    }

    @Test
    public void readsAPlansFigures() throws Exception {
        // Worked figures: the first action starts at 0.5 and the last ends at 2.5 + 3.5 = 6.0, so
        // the expected 5.5 is the span 6.0 - 0.5.
        String plan = "; Time 0.01\n;\n;\n;\n;\n\n0.5000:   " + PICK + " [2.0000]\n2.5000:   " + MOVE + " [3.5000]\n";
        assertEquals("5.5", PLAN2XPDDL.getDuration(plan, "", "LPG-TD"));
        assertEquals("2", PLAN2XPDDL.getNumActions(plan, "", "LPG-TD"));
        assertEquals(0.5, PLAN2XPDDL.getStartTime(plan, "", "LPG-TD"), 0);
    }

    @Test
    public void readsTheDomainsActionsAndTheirTypesAligned() throws Exception {
        // Both arrays are indexed alike: entry i of the parameters belongs to action i, so pick
        // and drop take "ball room gripper".
        assertArrayEquals(new String[] {"move", "pick", "drop"}, PLAN2XPDDL.getActions(read("domain.xml")));
        assertArrayEquals(new String[] {"room room", "ball room gripper", "ball room gripper"},
                PLAN2XPDDL.getParameters(read("domain.xml")));
    }

    @Test
    public void convertsTheLpgLayouts() throws Exception {
        String computed = "Plan computed:\n   Time: (ACTION) [action Duration; action Cost]\n"
                + " 0.0000: " + PICK + " [D:1.0000; C:1.0000]\n 1.0000: " + MOVE + " [D:2.0000; C:1.0000]\n\n";
        String actions = " | PICK 0.0 1.0 BALL1:BALL ROOMA:ROOM LEFT:GRIPPER | MOVE 1.0 2.0 ROOMA:ROOM ROOMB:ROOM";
        // The first two cases are expected to give the same 3.0, with or without a Duration line,
        // which matches the last start 1.0 plus its duration 2.0.
        assertEquals("2 0.0 3.0" + actions,
                convert(computed + "Solution number: 1\nActions:         2\nDuration:        3.000\n", "LPG-TD"));
        assertEquals("2 0.0 3.0" + actions, convert(computed + "Solution number: 1\nActions:         2\n", "LPG-TD"));
        // For this planner the total is expected exactly as printed, "3.000", not reformatted.
        assertEquals("2 0.0 3.000" + actions, convert(computed + "Actions: 2\nDuration: 3.000\n", "LPG-ADAPT"));
    }

    @Test
    public void convertsTheTimedLayouts() throws Exception {
        // Lower-case output is expected back in upper case, and the total is 1.001 + 2.000 =
        // 3.001.
        String lines = "0.000: (pick ball1 rooma left) [1.000]\n1.001: (move rooma roomb) [2.000]\n";
        // For these two planners the start is kept as printed and each duration is expected as
        // 1.0; for TFD the printed 2.0 is expected instead.
        String raw = "2 0.0 3.001 | PICK 0.000 1.0 BALL1:BALL ROOMA:ROOM LEFT:GRIPPER | MOVE 1.001 1.0 ROOMA:ROOM ROOMB:ROOM";
        assertEquals(raw, convert("; Time 0.02\n" + lines, "CRIKEY"));
        assertEquals(raw, convert("; Time 0.00\n; NrActions 2\n; PlanningTechnique FF\n\n" + lines, "SGPLAN"));
        assertEquals("2 0.0 3.001 | PICK 0.0 1.0 BALL1:BALL ROOMA:ROOM LEFT:GRIPPER | MOVE 1.001 2.0 ROOMA:ROOM ROOMB:ROOM",
                convert(lines, "TFD"));
    }

    @Test
    public void convertsTheStepLayouts() throws Exception {
        // Step layouts print no times, so each step is expected to start at its index with a
        // duration of 1.0, giving a total of 2.0.
        String unit = "2 0.0 2.0 | PICK 0.0 1.0 BALL1:BALL ROOMA:ROOM LEFT:GRIPPER | MOVE 1.0 1.0 ROOMA:ROOM ROOMB:ROOM";
        String steps = "ff: found legal plan as follows\n\nstep    0: PICK BALL1 ROOMA LEFT\n        1: MOVE ROOMA ROOMB\n\n"
                + "time spent:    0.00 seconds\n";
        assertEquals(unit, convert(steps, "FF-KBFS"));
        assertEquals(unit, convert(steps, "ROLLER"));
        assertEquals(unit, convert(steps.replace(": PICK BALL1 ROOMA LEFT", ": " + PICK).replace(": MOVE ROOMA ROOMB", ": " + MOVE), "CBP"));
        String lower = "(pick ball1 rooma left)\n(move rooma roomb)\n";
        // Here the plan lines sit between a length header and a trailing timing line; the next
        // three planners print only the bare lines.
        assertEquals(unit, convert("Plan Length: 2\n" + lower + "Instantiation time: 0.01\n", "BGG"));
        assertEquals(unit, convert(lower, "BRT"));
        assertEquals(unit, convert(lower, "FD"));
        assertEquals(unit, convert(lower, "LAMA"));
    }

    @Test
    public void convertsTheBracketedLayoutsWithAMarkedLine() throws Exception {
        // The "!" after the second bracket is expected not to affect parsing: 1 + 1.5 gives the
        // total 2.5.
        String plan = "0: " + PICK + " [1]\n1: " + MOVE + " [1.5]!\n";
        String expected = "2 0.0 2.5 | PICK 0.0 1.0 BALL1:BALL ROOMA:ROOM LEFT:GRIPPER | MOVE 1.0 1.5 ROOMA:ROOM ROOMB:ROOM";
        assertEquals(expected, convert(plan, "SAYPHI"));
        assertEquals(expected, convert(plan, "ERRTPLAN"));
    }

    @Test
    public void judgesByMarkersInTheOutput() throws Exception {
        String pc = " 0.0000: " + PICK + " [D:1.0000; C:1.0000]";
        // For these planners the verdict comes from markers in the output itself, and each false
        // case shows a failure text the planner prints.
        assertTrue(solved("Plan computed:\n   Time: (ACTION) [action Duration; action Cost]\n" + pc, "LPG-TD", ""));
        assertTrue(solved("Plan computed:\n" + pc, "LPG-ADAPT", ""));
        assertFalse(solved(pc, "LPG-ADAPT", ""));
        assertTrue(solved("0.0: " + PICK + " [1]", "CRIKEY", ""));
        assertFalse(solved(";; Problem unsolvable!", "CRIKEY", ""));
        assertTrue(solved("0: " + PICK + " [1]", "SAYPHI", ""));
        assertFalse(solved(" DEAD END", "SAYPHI", ""));
        assertTrue(solved("0: " + PICK + " [1]", "ERRTPLAN", ""));
        assertFalse(solved("[ERRTPLAN]:Exception in search", "ERRTPLAN", ""));
        for (String planner : new String[] {"FF-KBFS", "ROLLER", "CBP"}) {
            assertTrue(solved("step    0: " + PICK, planner, ""));
            assertFalse(solved("ff: goal can be simplified to FALSE", planner, ""));
        }
    }

    @Test
    public void judgesByTheErrorStream() throws Exception {
        // These planners are judged from the error text: SGPLAN needs "Solution found!", while for
        // the others the crash texts shown here mean failure.
        assertTrue(solved("", "SGPLAN", "Solution found!\n"));
        assertFalse(solved("", "SGPLAN", ""));
        assertTrue(solved("", "TFD", "warning\n"));
        assertFalse(solved("", "TFD", "Traceback\nAssertionError\n"));
        assertFalse(solved("", "BGG", "Exception in thread \"main\" java.lang.OutOfMemoryError\n"));
        for (String planner : new String[] {"BRT", "FD", "LAMA", "BGG"}) {
            assertTrue(solved("", planner, ""));
        }
        for (String planner : new String[] {"BRT", "FD", "LAMA"}) {
            assertFalse(solved("", planner, "Segmentation fault\n"));
        }
    }

    @Test
    public void anUnhandledPlannerGivesNoPlan() throws Exception {
        assertFalse(solved(read("lpg-td.sol"), "OTHER", ""));
        // For a planner name that is not handled, the expected header holds "null" for the action
        // count and execution time, and there are no action-plan elements.
        assertEquals("null 0.0 null", convert(read("lpg-td.sol"), "OTHER"));
    }
}
