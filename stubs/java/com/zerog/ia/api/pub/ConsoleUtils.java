// Stand-in for the installer host: the console service, reading the user's answers from standard input.
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Vector;

public class ConsoleUtils {

    private final BufferedReader answers = new BufferedReader(new InputStreamReader(System.in));

    public void wprintln(String text) {
        System.out.println(text);
    }

    /** Returns the line typed, empty included; the flag does not change what this stand-in returns. */
    public String promptAndGetValue(String prompt, boolean flag) {
        System.out.print(prompt + ": ");
        System.out.flush();
        try {
            String line = answers.readLine();
            if (line == null) {
                throw new IllegalStateException("no more answers on standard input");
            }
            return line;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Lists the choices numbered from 1 and returns the 0-based index of the one chosen. */
    public int createChoiceListAndGetValue(String prompt, Vector choices, int defaultIndex) {
        System.out.println(prompt);
        for (int i = 0; i < choices.size(); i++) {
            System.out.println((i == defaultIndex ? "->" : "  ") + (i + 1) + "- " + choices.get(i));
        }
        while (true) {
            String answer = promptAndGetValue("Enter the number of your choice [" + (defaultIndex + 1) + "]", false).trim();
            try {
                int number = answer.isEmpty() ? defaultIndex + 1 : Integer.parseInt(answer);
                if (number >= 1 && number <= choices.size()) {
                    return number - 1;
                }
            } catch (NumberFormatException notANumber) {
                // asked again
            }
        }
    }

    public boolean promptAndYesNoChoice(String prompt) {
        while (true) {
            String answer = promptAndGetValue(prompt + " (Y/N)", false).trim().toLowerCase();
            if (answer.equals("y") || answer.equals("yes")) {
                return true;
            }
            if (answer.equals("n") || answer.equals("no")) {
                return false;
            }
        }
    }
}
