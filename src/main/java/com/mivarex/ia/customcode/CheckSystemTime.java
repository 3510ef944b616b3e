package com.mivarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * A {@link CustomCodeAction} that checks the system time.
 *
 */
public class CheckSystemTime extends CustomCodeAction {

	/**
	 * Status message reported while the {@link CustomCodeAction} is being
	 * executed.
	 */
	private static final String INSTALL_MESSAGE = "Checking System Time";

	/**
	 * Error message reported if an unexpected error occurs while the
	 * {@link CustomCodeAction} is executed.
	 */
	private static final String ERR_MSG = "Could not determine system time";

	/**
	 * Variable determines if the action has already been initiated. This is
	 * necessary because the installer may invoke "install" repeatedly on the
	 * same instance of a customcode action, and we only want to run the action
	 * once.
	 */
	private boolean isLoaded = false;

	/**
	 * The method that is called when this {@link CustomCodeAction} is invoked
	 * by the Install Builder.
	 * 
	 * @param ip
	 *            the installer proxy, used to read and set installer variables
	 * @throws InstallException
	 *             thrown if there is a problem during installation
	 */
	public void install(InstallerProxy ip) throws InstallException {
		// A repeated call keeps the first timestamp instead of replacing it.
		if (isLoaded) {
			return;
		} else {
			isLoaded = true;
		}
		/*
		 * Store the current date and time, in full format, in SYSTEM_TIME.
		 */
		final java.util.Date current_time = new java.util.Date();

		// FULL style uses the default locale and time zone. The stored text differs from machine
		// to machine, so it is meant for display rather than parsing.
		java.text.DateFormat java_time_fmt = java.text.DateFormat
				.getDateTimeInstance(java.text.DateFormat.FULL,
						java.text.DateFormat.FULL);

		// This is the only variable set. It holds the time of the first call.
		ip.setVariable("SYSTEM_TIME", java_time_fmt.format(current_time));

		return;
	}

	/**
	 * This method is called when an unexpected error occurs while this
	 * {@link CustomCodeAction} is executed.
	 * 
	 * @throws InstallException
	 *             thrown with information about the unexpected error
	 */
	public void error() throws InstallException {
		System.err.println(ERR_MSG);
		// The printed message and the thrown message differ. Only the thrown one reaches the
		// installer.
		throw new FatalInstallException("Failure checking system time");
	}

	/**
	 * The method that is called when this {@link CustomCodeAction} is
	 * uninstalled by the Install Builder.
	 * 
	 * @param ip
	 *            the uninstaller proxy
	 * @throws InstallException
	 *             thrown if there is a problem during uninstallation
	 */
	public void uninstall(UninstallerProxy ip) throws InstallException {
	}

	/**
	 * Gets the message reported while the {@link CustomCodeAction} is being
	 * executed.
	 * 
	 * @return a String containing the message reported while the
	 *         {@link CustomCodeAction} is being executed
	 */
	public String getInstallStatusMessage() {
		return INSTALL_MESSAGE;
	}

	/**
	 * Gets the message reported while the {@link CustomCodeAction} is being
	 * uninstalled.
	 * 
	 * @return a String containing the message reported while the
	 *         {@link CustomCodeAction} is being uninstalled
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

}
