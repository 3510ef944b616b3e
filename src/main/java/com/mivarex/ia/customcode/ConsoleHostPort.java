package com.mivarex.ia.customcode;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * A {@link CustomCodeConsoleAction} that asks the user to enter the name or
 * IP-address of the target host, as well as the host port number, for use by
 * $HOST_PORT_1$ and $HOST_PORT_2$.
 * 
 */
public class ConsoleHostPort extends CustomCodeConsoleAction {

	/**
	 * Internal services interface
	 */
	private ConsoleUtils cu;
	
	/**
	 * defaultHost Default host address returned
	 */
	private String defaultHost = InstallConsole.cccp
			.substitute("$HOST_PORT_1$");

	/**
	 * defaultPort Default port number returned
	 */
	private String defaultPort = InstallConsole.cccp
			.substitute("$HOST_PORT_2$");

	/**
	 * narrative Brief text describing the user's task at hand
	 * 
	 * An additional variable called 'HP_TEXT' must be set at build time in the
	 * builder to reflect something along lines "This dialog asks for the host
	 * name and port number of the target host where your Mivarex Server is
	 * operational".
	 */
	private String narrative = InstallConsole.cccp.substitute("$HP_TEXT$");

	/**
	 * returnHostVar This is the address that is set for use by the installer
	 * during the remaining sections
	 */
	private String returnHostVar;

	/**
	 * returnPortVar This is the port number that is set for use by the installer
	 * during the remaining sections
	 */
	private int returnPortVar;

	/**
	 * Looks up the console utilities service.
	 * 
	 * @return always true
	 */
	public boolean setup() {
	    // get the console utilities service and hold on to it.
	    cu = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
		
		// The defaults and narrative were read when the object was built, before this method ran.
		return true;
	}

	/**
	 * Prompts for the host and the port, and stores them in HOST_PORT_1 and
	 * HOST_PORT_2.
	 */
	public void executeConsoleAction() throws PreviousRequestException {
		String hostInput = null;
		String portInput = null;

		cu.wprintln(narrative);
		cu.wprintln("\n");
		do {
			hostInput = cu.promptAndGetValue(
					("Select Host [" + defaultHost + "]"), false);
			// Empty input takes the default. The loop still rejects any host shorter than two
			// characters, so a short or empty default makes the user type one.
			if (hostInput.length() < 1) {
				hostInput = defaultHost;
			}
		} while (hostInput.length() <= 1);

		// after successful loop, set return variable
		returnHostVar = hostInput;

		cu.wprintln("\n");
		int portValue;
		do {
			portInput = cu.promptAndGetValue(
					("Select Port [" + defaultPort + "]"), false);

			// Empty input takes the default port.
			if (portInput.length() < 1) {
				portInput = defaultPort;
			}
			try {
				// Non-numeric input maps to 0, so the loop asks again. For example, "abc", "0", "1"
				// and "70000" are re-prompted, and "8080" is accepted.
				portValue = Integer.parseInt(portInput);
			} catch (NumberFormatException e) {
				// not a number, ask again
				portValue = 0;
			}
		} while (portValue <= 1 || portValue > 65535);

		// after successful loop, set return variable
		returnPortVar = portValue;

		// Both variables are written only after both loops succeed.
		InstallConsole.cccp.setVariable("HOST_PORT_1", returnHostVar);
		// The port is stored from the parsed int, so "0080" becomes "80".
		InstallConsole.cccp.setVariable("HOST_PORT_2", Integer
				.toString(returnPortVar));
	}

	/**
	 * Gets the title string of the panel for use as a UI breadcrumb.
	 * 
	 * @return a String containing the title string of the panel
	 */
	public String getTitle() {
		return "Choose Hostname and Port number";
	}

}
