package com.mivarex.ia.customcode;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A {@link CustomCodeConsoleAction} that asks the user for a value, either
 * chosen from a list, as a yes/no answer or as free text, and stores it in the
 * variable named by $CIP_VARIABLE$.
 * 
 */
public class ConsoleInput2 extends CustomCodeConsoleAction {

	/**
	 * Internal services
	 */
	private ConsoleUtils cu;
	
	/**
	 * choices Vector containing the entries of the choice list
	 */
	private Vector<String> choices = new Vector<String>();

	/**
	 * title String Title of the breadcrumb
	 */
	private String title = InstallConsole.cccp.substitute("$CIP_TITLE$");

	/**
	 * type String describing whether the input is a list, a string, or a
	 * yes/no boolean value
	 */
	private String type = InstallConsole.cccp.substitute("$CIP_TYPE$");

	/**
	 * values String containing the comma separated list of values to make the
	 * Vector
	 */
	private String values = InstallConsole.cccp.substitute("$CIP_LIST$");

	/**
	 * narrative Brief text describing the user's task at hand
	 */
	private String narrative = InstallConsole.cccp.substitute("$CIP_TEXT$");

	/**
	 * prompt Text shown when asking for the value
	 */
	private String prompt = InstallConsole.cccp.substitute("$CIP_PROMPT$");

	/**
	 * returnVariable Name of the installer variable that receives the value
	 */
	private String returnVariable = InstallConsole.cccp
			.substitute("$CIP_VARIABLE$");

	/**
	 * defaultChoice String containing the default value, either the selected
	 * index for a list or a string
	 */
	private String defaultChoice = InstallConsole.cccp
			.substitute("$CIP_DEFAULT$");

	/**
	 * Looks up the console utilities service and builds the choice list.
	 * 
	 * @return always true
	 */
	public boolean setup() {
	    // get the console utilities service and hold on to it.
	    cu = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
		
		try {
			// The choice list is built only for the exact lowercase type "list".
			if (type.equals("list")) {
				// create tokenizer, set delimiter to ',' comma
				StringTokenizer st = new StringTokenizer(values, ",");
				while (st.hasMoreTokens()) {
					String choice = st.nextToken();
					choices.addElement(choice);
				}
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Asks the user for the value according to the input type and stores it
	 * in the return variable.
	 */
	public void executeConsoleAction() throws PreviousRequestException {
		String returnVariableValue = "";
		String promptValue = "";
		int promptIndex = 0;
		boolean promptDefaultYes;

		cu.wprintln(narrative);
		cu.wprintln("\n");

		// Any type other than "list" or "yesno" is treated as free text.
		if (type.equals("list")) {
			// CIP_DEFAULT is one-based for lists, so "2" preselects index 1. A value that is not a
			// number throws NumberFormatException here.
			promptIndex = cu.createChoiceListAndGetValue(prompt, choices,
					(Integer.parseInt(defaultChoice) - 1));
			// The returned index selects the stored choice text, and that text is what gets saved.
			promptValue = choices.elementAt(promptIndex);
			returnVariableValue = promptValue;
		} else {
			if (type.equals("yesno")) {
				// The boolean answer is stored as the strings "Yes" or "No".
				promptDefaultYes = cu.promptAndYesNoChoice(prompt);

				if (promptDefaultYes) {
					returnVariableValue = "Yes";
				} else {
					returnVariableValue = "No";
				}
			} else {
				do {
					promptValue = cu.promptAndGetValue(prompt, false);
					// Empty input falls back to CIP_DEFAULT. If that is empty too, the user is
					// asked again until something is typed.
					if (promptValue.length() < 1) {
						promptValue = defaultChoice;
					}
				} while (promptValue.length() <= 0);
				returnVariableValue = promptValue;
			}
		}

		// CIP_VARIABLE names the variable that receives the value.
		InstallConsole.cccp.setVariable(returnVariable, returnVariableValue);
	}

	/**
	 * Gets the title string of the panel for use as a UI breadcrumb.
	 * 
	 * @return a String containing the title string of the panel
	 */
	public String getTitle() {
		return title;
	}

}
