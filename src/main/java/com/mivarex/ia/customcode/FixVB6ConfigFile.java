package com.mivarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * A {@link CustomCodeAction} that checks if the configuration file for the VB6
 * Add in support is set up correctly or not.
 *
 */
public class FixVB6ConfigFile extends CustomCodeAction {

	/**
	 * Status message reported while the {@link CustomCodeAction} is being
	 * executed.
	 */
	private static final String INSTALL_MESSAGE = "Checking VB6 Config File";

	/**
	 * Error message reported if an unexpected error occurs while the
	 * {@link CustomCodeAction} is executed.
	 */
	private static final String ERR_MSG = "Failure checking VB6 config file";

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

		final String winOK = ip.substitute("$INST_WINDOWS$");
		final String userRoot = ip.substitute("$USER_INSTALL_DIR$");
		final String sysRoot = ip.substitute("$WIN_WINDOWS$");

		// The file looked for is vbaddin.ini in the WIN_WINDOWS directory.
		final String vb6IniFile = sysRoot + File.separator + "vbaddin.ini";

		// Only an exact "true" counts. Any other value reports "nowindows" without touching the
		// disk.
		if (winOK.equals("true")) {
			try {
				File iniFile = new File(vb6IniFile);
				if (!iniFile.exists()) {
					// A missing file is reported and is not created.
					ip.setVariable("VB6_CONFIG_CHECK", "noconfigfile");
					return;
				}
				FileInputStream inputStream = new FileInputStream(iniFile);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				// Decoded with the platform default charset. The write below encodes with the same
				// default.
				String iniFileContent = new String(buffer);
				inputStream.close();

				/*
				 * Read the file for the check placed by VB6. If it is already
				 * set, leave well enough alone.
				 */
				int checkPosition = iniFileContent.indexOf("vbscc=3");
				// A "vbscc=3" found past the first character means the file is left as it is.
				if (checkPosition > 0) {
					ip.setVariable("VB6_CONFIG_CHECK", "alreadyok");
					return;
				}
				// The header match is case-sensitive.
				int headerPosition = iniFileContent.indexOf("[Add-Ins32]");
				if (headerPosition < 0) {
					ip.setVariable("VB6_CONFIG_CHECK", "noheader");
					return;
				}
				// Only a CRLF line end counts. "[Add-Ins32]" is 11 characters, so up to 9 trailing
				// characters may follow it. For example, a header at 100 with CRLF at 111 passes,
				// and CRLF at 125 gives "nolinefeed".
				checkPosition = iniFileContent.indexOf("\r\n", headerPosition);
				if (checkPosition < 0
						|| (checkPosition - headerPosition > 20)) {
					ip.setVariable("VB6_CONFIG_CHECK", "nolinefeed");
					return;
				}
				String prefixString = iniFileContent.substring(0,
						checkPosition);
				// The new line goes in just before the CRLF that ends the header, so it becomes
				// the first entry. For example, "[Add-Ins32]\r\nX=1" becomes
				// "[Add-Ins32]\r\nvbscc=3\r\nX=1".
				prefixString = prefixString + "\r\nvbscc=3";
				String suffixString = iniFileContent.substring(checkPosition);
				String assembledContent = prefixString + suffixString;
				// The file is overwritten in place with the whole assembled content.
				FileOutputStream outputStream = new FileOutputStream(iniFile);
				outputStream.write(assembledContent.getBytes());
				outputStream.close();
				ip.setVariable("VB6_CONFIG_CHECK", "ok");
				return;
			} catch (Exception e) {
				// Any read or write failure is reported only through this value. The action does
				// not fail.
				ip.setVariable("VB6_CONFIG_CHECK", "exception");
				return;
			}
		} else {
			ip.setVariable("VB6_CONFIG_CHECK", "nowindows");
			return;
		}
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
		throw new FatalInstallException("Failure checking VB6 config file");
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
