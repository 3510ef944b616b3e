/*
 * Console-mode prompt driven by CIP_* installer variables, which are read when the object is
 * built. setup fetches the ConsoleUtils service and, for type list, splits CIP_List into choices.
 * executeConsoleAction then prints CIP_Text and asks for a list pick, a yes/no answer or free
 * text, and stores the answer as a string in the variable named by CIP_VARIABLE. setup must run
 * first, as it sets consoleUtils and the choices.
 */
package com.zerog.ia.customcode.console;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.StringTokenizer;
import java.util.Vector;

public class ConsoleInput
  extends CustomCodeConsoleAction  
{
	private ConsoleUtils consoleUtils;
		private Vector choices = new Vector();
	private String title = InstallConsole.cccp.substitute("$CIP_Title$");
	private String type = InstallConsole.cccp.substitute("$CIP_Type$");
	private String values = InstallConsole.cccp.substitute("$CIP_List$");
	private String narrative = InstallConsole.cccp.substitute("$CIP_Text$");
	private String prompt = InstallConsole.cccp.substitute("$CIP_Prompt$");
	private String returnVariable = InstallConsole.cccp.substitute("$CIP_VARIABLE$");
	/**
	 * CIP_DEFAULT must hold an integer, or parseInt throws and the object cannot be built.
	 */
	private int defaultChoice = Integer.parseInt(InstallConsole.cccp.substitute("$CIP_DEFAULT$"));

	
        public boolean setup() {
    		consoleUtils = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
    		try {
    			if (type.equals("list")) { // parse the csv "values" for individual string values
    				// StringTokenizer skips empty fields, so red,,blue yields two choices. Each
    				// setup call appends to the same Vector.
    				StringTokenizer st = new StringTokenizer(values, ",");
    				  while (st.hasMoreTokens()) {
    					    String val = st.nextToken();
    					    choices.addElement(val);
    					  }
    			}
    		}
    			catch (NullPointerException e) {
      	  	e.printStackTrace();
        	}
    		return true;

        }

        public void executeConsoleAction() throws PreviousRequestException {
    		int returnValue=0;
    		String returnString = "";
    		if (type.equals("list")) {

    			consoleUtils.wprintln(narrative);
    			consoleUtils.wprintln("\n");

    			// the configured default choice is 1-based
    			returnValue = consoleUtils.createChoiceListAndGetValue(prompt, choices, (defaultChoice-1));

    			// With CIP_DEFAULT 2 the default index is 1, the second choice. The index the user
    			// picks selects the stored choice text.
    			returnString = choices.elementAt(returnValue).toString();
    		}
    		else if (type.equals("yesno")) {
    			boolean returnBool = consoleUtils.promptAndYesNoChoice(prompt);          
    			// The variable receives the text true or false.
    			returnString = Boolean.toString(returnBool);
    		}
    		else {
    			consoleUtils.wprintln(narrative);
    			consoleUtils.wprintln("\n");
    			returnString = consoleUtils.promptAndGetValue(prompt, true);
    		}
    		InstallConsole.cccp.setVariable(returnVariable, returnString);
        }

        public String getTitle() {
            return this.title;
        }

}
