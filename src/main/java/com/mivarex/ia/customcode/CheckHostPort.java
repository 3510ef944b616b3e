package com.mivarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;

/**
 * A {@link CustomCodeAction} that verifies whether the host and port given in
 * $HOST_PORT_1$ and $HOST_PORT_2$ can be reached. The result is stored in
 * HOST_PORT_CHECK: "1" reachable, "2" unknown host, "3" port not reachable.
 *
 */
public class CheckHostPort extends CustomCodeAction {

	/**
	 * Status message reported while the {@link CustomCodeAction} is being
	 * executed.
	 */
	private static final String INSTALL_MESSAGE = "Testing Host and Port";

	/**
	 * Error message reported if an unexpected error occurs while the
	 * {@link CustomCodeAction} is executed.
	 */
	private static final String ERR_MSG = "Failure testing host and port";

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

		// The host is resolved first, so an unknown host is reported as "2" and no connection is
		// tried.
		final String selectedHost = ip.substitute("$HOST_PORT_1$");
		final String selectedPort = ip.substitute("$HOST_PORT_2$");

		InetAddress hostTest = null;

		try {
			// Any lookup failure counts as an unknown host, not only UnknownHostException.
			hostTest = InetAddress.getByName(selectedHost);
		} catch (Exception noHost) {
			ip.setVariable("HOST_PORT_CHECK", "2");
			return;
		}

		try {
			// A port that is not a number makes parseInt throw here, and it lands in the same
			// catch as a failed connection, so both report "3".
			TimedSocket.getSocket(hostTest, Integer
					.parseInt(selectedPort), 5000).close();
			// Reached only when getSocket returns without throwing; the connection is closed again.
			ip.setVariable("HOST_PORT_CHECK", "1");
		} catch (Exception badPort) {
			ip.setVariable("HOST_PORT_CHECK", "3");
		}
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
