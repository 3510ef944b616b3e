package com.mivarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;

/**
 * A {@link CustomCodePanel} that asks the user to enter the name or IP-address
 * of the target host, as well as the host port number, for use by
 * $HP_HOST_RESULT$ and $HP_PORT_RESULT$.
 * 
 */
public class DialogHostPort extends CustomCodePanel {

	/**
	 * defaultHost Default host address returned
	 */
	private String defaultHost = customCodePanelProxy
			.substitute("$HP_HOST_RESULT$");

	/**
	 * defaultPort Default port number returned
	 */
	private String defaultPort = customCodePanelProxy
			.substitute("$HP_PORT_RESULT$");

	/**
	 * narrative Brief text describing the user's task at hand
	 * 
	 * An additional userproperty called 'HP_TEXT' must be set at build time in
	 * the builder to reflect something along lines "This dialog asks for the
	 * host name and port number of the target host where your Mivarex Server is
	 * operational".
	 */
	private String narrative = customCodePanelProxy.substitute("$HP_TEXT$");

	/**
	 * returnHostVar This is the address that is set for use by the installer
	 * during the remaining sections
	 */
	private String returnHostVar = defaultHost;

	/**
	 * returnPortVar This is the port number that is set for use by the installer
	 * during the remaining sections
	 */
	private String returnPortVar = defaultPort;

	/**
	 * Text area showing the narrative
	 */
	private TextArea narrativeArea;

	/**
	 * Host label
	 */
	private Label hostLabel;

	/**
	 * Port label
	 */
	private Label portLabel;

	/**
	 * New host name field
	 */
	private TextField hostField;

	/**
	 * New port number field
	 */
	private TextField portField;

	/**
	 * 'On start' function to create and add all the components
	 * 
	 * @return always true
	 */
	public boolean setupUI(CustomCodePanelProxy hccpp) {

		// install text
		narrativeArea = new TextArea(narrative, 10, 50, TextArea.SCROLLBARS_NONE);

		// host row
		hostLabel = new Label("Select Host", Label.RIGHT);
		// The fields start with the current HP_HOST_RESULT and HP_PORT_RESULT values, which were
		// read when the panel object was built.
		hostField = new TextField(returnHostVar, 40);

		// port row
		portLabel = new Label("Select Port", Label.RIGHT);
		portField = new TextField(returnPortVar, 40);

		add(narrativeArea);
		add(hostLabel);
		add(hostField);
		add(portLabel);
		add(portField);

		return true;
	}

	/**
	 * Handles custom actions that must be performed every time the panel is
	 * renavigated to.
	 */
	public void panelIsDisplayed() {
	}

	/**
	 * Gets whether the user has entered valid hostname and port. If he has,
	 * the result variables are set.
	 * 
	 * @return true if the user has entered a valid host name and port; false if
	 *         otherwise
	 */
	public boolean okToContinue() {
		boolean entryValid = false;

		// The fields are read again on every attempt to continue.
		returnHostVar = hostField.getText();
		returnPortVar = portField.getText();

		/*
		 * Validate the host name and port here. If they are valid, then proceed
		 * to assign the result variables.
		 */
		if (returnHostVar.length() < 2) {
			// A host shorter than two characters is rejected, the same rule the console version
			// uses.
			entryValid = false;
		} else {
			int portValue;
			try {
				// Non-numeric input maps to 0 and falls under the port check below.
				portValue = Integer.parseInt(returnPortVar);
			} catch (NumberFormatException e) {
				portValue = 0; // not a number
			}
			// Only ports from 2 to 65535 pass. For example, "abc", "0", "1", "-5" and "70000" are
			// rejected.
			if (portValue < 2 || portValue > 65535) {
				entryValid = false;
			} else {
				entryValid = true;
			}
		}

		/*
		 * If entry is valid, assign the return variables and return continue as
		 * true.
		 */
		if (entryValid) {
			// Variables are written only when both entries are valid. A rejected entry leaves the
			// previous results unchanged.
			customCodePanelProxy.setVariable("HP_HOST_RESULT", returnHostVar);
			// Parsing again is safe after validation, and it normalises the text, so "0080" is
			// stored as "80".
			customCodePanelProxy.setVariable("HP_PORT_RESULT", Integer
					.toString(Integer.parseInt(returnPortVar)));
			entryValid = true;
		} else {
			entryValid = false;
		}

		return entryValid;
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
