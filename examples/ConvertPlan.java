import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import zenvetec.PLAN2XPDDL;

/**
 * The caller's part: reads a domain, a problem and what a planner printed, asks whether the run
 * found a plan, and prints the plan as an xPddl document.
 * java -cp target/classes examples/ConvertPlan.java DOMAIN.xml PROBLEM.xml PLANNER-OUTPUT PLANNER [PLANNER-STDERR]
 */
public class ConvertPlan {

    public static String read(String file) throws Exception {
        return Files.readString(Path.of(file), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        String domainH = read(args[0]);
        String problem = read(args[1]);
        String plan = read(args[2]);
        String planner = args[3];
        // Without a fifth argument the error stream reads as empty.
        String stdError = args.length > 4 ? read(args[4]) : "";
        // The program exits with status 1 before any conversion when the run is judged to have
        // found no plan.
        if (!PLAN2XPDDL.SolutionPlan(plan, planner, new BufferedReader(new StringReader(stdError)))) {
            System.out.println("no plan found");
            System.exit(1);
        }
        System.out.print(PLAN2XPDDL.getPlan(plan, domainH, problem, planner));
    }
}
