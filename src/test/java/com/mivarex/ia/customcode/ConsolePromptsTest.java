/*
 * Tests the console prompt steps by replacing standard input with prepared answer lines
 * (TestHost.answer) and capturing standard output. The printed prompts are then counted to see how
 * often each question was asked. The values the step stores are read from the variable map that
 * the run returns.
 */
package com.mivarex.ia.customcode;

import static com.zerog.ia.api.priv.TestHost.answer;
import static com.zerog.ia.api.priv.TestHost.with;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConsolePromptsTest {

    /**
     * JUnit 4 builds a new instance for each test, so this buffer only holds the current test's
     * output.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real standard output is kept here so that restore() can put it back after each test,
     * even a failing one.
     */
    private final PrintStream out = System.out;

    @Before
    public void capture() {
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restore() {
        System.setOut(out);
    }

    private int count(String text) {
        // Pattern.quote makes '?' and '[' match literally, and limit -1 keeps trailing empty
        // pieces, so the piece count minus one is the number of matches even at the end; "ab ab"
        // split on "ab" gives three pieces, which means two matches.
        return printed.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void consoleHostPortAsksAgainUntilHostAndPortAreValid() throws Exception {
        // The five answer lines are used up by two host prompts and three port prompts. The
        // heading is printed only once, not on every retry, and "0080" is stored without its
        // leading zeros.
        Map<String, String> result = answer("x\n\nabc\n1\n0080\n", "com.mivarex.ia.customcode.ConsoleHostPort",
                "HOST_PORT_1=db.example", "HOST_PORT_2=1", "HP_TEXT=Where is the server?");
        assertEquals("db.example", result.get("HOST_PORT_1"));
        assertEquals("80", result.get("HOST_PORT_2"));
        assertEquals(1, count("Where is the server?"));
        assertEquals(2, count("Select Host [db.example]"));
        assertEquals(3, count("Select Port [1]"));
    }

    @Test
    public void consoleHostPortKeepsTheDefaultsOnEmptyAnswers() throws Exception {
        // Empty answers keep both preset values.
        Map<String, String> result = answer("\n\n", "com.mivarex.ia.customcode.ConsoleHostPort",
                "HOST_PORT_1=db.example", "HOST_PORT_2=5432");
        assertEquals("db.example", result.get("HOST_PORT_1"));
        assertEquals("5432", result.get("HOST_PORT_2"));
    }

    private static String consoleInput2(String answers, String... variables) throws Exception {
        // CIP_VARIABLE names the variable that receives the answer, so every call reads the result
        // from ANSWER.
        return answer(answers, "com.mivarex.ia.customcode.ConsoleInput2", with(variables, "CIP_VARIABLE=ANSWER"))
                .get("ANSWER");
    }

    @Test
    public void consoleInput2StoresTheChosenEntry() throws Exception {
        // List entries are numbered from 1, so "3" picks blue.
        assertEquals("blue", consoleInput2("3\n", "CIP_TYPE=list", "CIP_LIST=red,green,blue", "CIP_DEFAULT=1",
                "CIP_PROMPT=Colour"));
    }

    @Test
    public void consoleInput2RulesByType() throws Exception {
        String[] list = { "CIP_TYPE=list", "CIP_LIST=red,,green", "CIP_DEFAULT=2" };
        // The out-of-range "9" is asked again, and the empty answer that follows takes the
        // default.
        assertEquals("green", consoleInput2("9\n\n", list));
        assertEquals("red", consoleInput2("1\n", list));
        // Yes/no answers are stored as "Yes" or "No", whatever case was typed, and unclear answers
        // are asked again.
        assertEquals("No", consoleInput2("maybe\nn\n", "CIP_TYPE=yesno"));
        assertEquals("Yes", consoleInput2("YES\n", "CIP_TYPE=yesno"));
        assertEquals("guest", consoleInput2("\n", "CIP_TYPE=text", "CIP_DEFAULT=guest"));
        // With the type written in upper case and no list, the two empty answers are passed over
        // and admin is stored.
        assertEquals("admin", consoleInput2("\n\nadmin\n", "CIP_TYPE=LIST"));
    }

    @Test
    public void consoleInputStoresTheAnswerByType() throws Exception {
        // This older step uses the mixed-case names CIP_Type and CIP_List.
        String[] common = { "CIP_VARIABLE=ANSWER", "CIP_DEFAULT=2", "CIP_List=a,b,c" };
        assertEquals("b", answer("\n", "com.zerog.ia.customcode.console.ConsoleInput", with(common, "CIP_Type=list"))
                .get("ANSWER"));
        assertEquals("c", answer("3\n", "com.zerog.ia.customcode.console.ConsoleInput", with(common, "CIP_Type=list"))
                .get("ANSWER"));
        // Unlike ConsoleInput2, a yes here is stored as "true".
        assertEquals("true", answer("y\n", "com.zerog.ia.customcode.console.ConsoleInput",
                with(common, "CIP_Type=yesno")).get("ANSWER"));
        // For text, an empty answer is stored as empty; the default 2 is not used.
        assertEquals("", answer("\n", "com.zerog.ia.customcode.console.ConsoleInput", with(common, "CIP_Type=text"))
                .get("ANSWER"));
    }
}
