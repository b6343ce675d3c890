/*
 * Stand-in for the AMPL program, which can't be had. A plain console program written from what
 * com.talbero.optimization.ampl (AMPLProcessRunner, AMPLProcessPrintStream, AMPLInterpreter) sends
 * and expects; it is not AMPL and solves nothing. Started through the wrapper stubs/ampl/ampl.
 *
 * It prints a prompt line at start, then reads one framed command a line, "<n> <statement>", where
 * n is the statement's length plus 2 (the CRLF the runner counts). A statement it takes (the frame
 * matches and it ends in ';') is answered with the next prompt line. One it cannot take gets a line
 * with "error" first. "exit;" or "quit;" ends it with an "exit" line; so does the end of its input,
 * silently.
 */
package ampl.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AMPLStandIn {
    private static final String PROMPT = "ampl: prompt";

    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println(PROMPT);
        String line;
        while ((line = in.readLine()) != null) {
            int space = line.indexOf(' ');
            String statement = space < 0 ? "" : line.substring(space + 1);
            Integer length = space < 0 ? null : parse(line.substring(0, space));
            if (length == null || length != statement.length() + 2) {
                System.out.println("ampl: error: the frame's length does not match its statement");
            } else if (!statement.trim().endsWith(";")) {
                System.out.println("ampl: error: the statement does not end in ';'");
            } else {
                String word = statement.trim();
                word = word.substring(0, word.length() - 1).trim();
                if (word.equals("exit") || word.equals("quit")) {
                    System.out.println("ampl: exit");
                    return;
                }
            }
            System.out.println(PROMPT);
        }
    }

    private static Integer parse(String number) {
        try {
            return Integer.valueOf(number);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
