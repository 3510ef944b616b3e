package com.mivarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A {@link CustomCodeAction} that checks whether the system has TCP/IP up and
 * running, by looking up the name of the local host.
 * 
 */
public class CheckLocalhost extends CustomCodeAction {

	/**
	 * Status message reported while the {@link CustomCodeAction} is being
	 * executed.
	 */
	private static final String INSTALL_MESSAGE = "Checking TCP/IP";

	/**
	 * Error message reported if an unexpected error occurs while the
	 * {@link CustomCodeAction} is executed.
	 */
	private static final String ERR_MSG = "Failure checking TCP/IP";

	/**
	 * Set once the action has been run.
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
		isLoaded = true;

		try {
			// UnknownHostException has to be caught before the general Exception, because Java
			// rejects a catch that the one above it already covers.
			ip.setVariable("LOCALHOST", InetAddress.getLocalHost()
					.getHostName());
			// "None" marks success; later steps can test LOCALHOST_ERROR without checking
			// LOCALHOST.
			ip.setVariable("LOCALHOST_ERROR", "None");
		} catch (UnknownHostException noInet) {
			// LOCALHOST is set to an empty string on every failure, so the variable always holds a
			// value after this action.
			ip.setVariable("LOCALHOST", "");
			ip.setVariable("LOCALHOST_ERROR", "No TCP/IP");
		} catch (Exception e) {
			ip.setVariable("LOCALHOST", "");
			// Any other failure is reported under this one label, whatever its cause.
			ip.setVariable("LOCALHOST_ERROR", "I/O Error");
		}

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
		// The message is printed first, and then the fatal exception stops the install.
		System.err.println(ERR_MSG);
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
