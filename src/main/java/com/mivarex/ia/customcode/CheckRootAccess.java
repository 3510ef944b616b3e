package com.mivarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.customcode.util.fileutils.OtherUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;

/**
 * A {@link CustomCodeAction} that checks for user priviledges on the client, and sets
 * variable $INST_ROOT correctly according to detection results.
 *
 */
public class CheckRootAccess extends CustomCodeAction {

	/**
	 * Status message reported while the {@link CustomCodeAction} is being
	 * executed.
	 */
	private static final String INSTALL_MESSAGE = "Checking Priviledges";

	/**
	 * Error message reported if an unexpected error occurs while the
	 * {@link CustomCodeAction} is executed.
	 */
	private static final String ERR_MSG = "Could not determine system priviledges";

	/**
	 * Variable determines if the action has already been initiated. This is
	 * necessary because the installer may invoke "install" repeatedly on the
	 * same instance of a customcode action, and we only want to run the action
	 * once.
	 */
	private boolean isLoaded = false;

	/**
	 * Determine if the specified directory can be written-to by a program.
	 * 
	 * @param path
	 *            The path to be written-to.
	 */
	public boolean canWriteDir(File path) {
		/*
		 * Try writing a temp file to the passed path. Return true if successful.
		 */
		if (path.exists() && path.isDirectory()) {

		} else {
			// A missing path or a plain file returns false without touching the disk.
			return false;
		}

		File f = null;
		try {
			// With a null suffix the test file gets ".tmp". Any exception, such as a denied
			// create, means the directory is not writable.
			f = File.createTempFile("mivarex_inst_test", null, path);
		} catch (Exception e) {
			return false;
		}

		// True only when the test file could be both created and removed. A file that was created
		// but cannot be deleted counts as not writable.
		if (f.delete()) {
			return true;
		}

		return false;
	}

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
		// The flag is set before any work, so a call that returned early still counts as run.
		if (isLoaded) {
			return;
		}
		isLoaded = true;
		/*
		 * Load various installer variables from the builder.
		 */
		boolean is_windows = false;
		boolean is_unix = false;
		boolean is_mac = false;

		// Each platform flag counts only when it is exactly "true".
		final String my_instW = ip.substitute("$INST_WINDOWS$");
		final String my_instU = ip.substitute("$INST_UNIX$");
		final String my_instM = ip.substitute("$INST_MAC$");
		final String user_name = ip.substitute("$prop.user.name$");
		final String tmp_dir_name = ip.substitute("$INSTALLER_TEMP_DIR$");
		final String os_name = ip.substitute("$prop.os.name$");
		final String sys_dir = ip.substitute("$SYSTEM_DRIVE_ROOT$");
		final String desktop = ip.substitute("$DESKTOP$");
		final String commonDesktop = ip.substitute("$WIN_COMMON_DESKTOP$");
		final String programsDir = ip.substitute("$WIN_PROGRAMS_MENU$");
		final String commonProgramsDir = ip
				.substitute("$WIN_COMMON_PROGRAMS_MENU$");
		final String winSysDir = ip.substitute("$SYSTEM$");

		final String winUserDomain = ip.substitute("$lax.nl.env.USERDOMAIN$");
		final String winComputerName = ip
				.substitute("$lax.nl.env.COMPUTERNAME$");

		final String instRoot = ip.substitute("$INST_ROOT$");

		/*
		 * This variable indicates whether you want to use the command "net
		 * localgroup" or whether you want to run the IsAdmin.exe helper
		 * application to determine security clearances. 
		 */
		final String useOldRootCheck = ip.substitute("$OLD_ROOT_CHECK$");

		/*
		 * Variables for the x-platform checking.
		 */
		final String unixPrgDir = ip.substitute("$PROGRAMS_DIR$");
		final String unixUsrBin = ip.substitute("$UNIX_USR_BIN$");
		final String unixHome = ip.substitute("$UNIX_USER_HOME$");
		final String macxUserApps = ip.substitute("$MACX_USER_APPLICATIONS$");
		final String macxDock = ip.substitute("$MACX_DOCK$");

		/*
		 * Variable determines whether or not the installer is being run as
		 * root. It defaults to "unknown" and is only changed when a test gives
		 * a result.
		 */
		String installerIsRoot = "unknown";

		/*
		 * if a forced known value is already provided for INST_ROOT, leave it
		 * as it is and return
		 */
		if (instRoot.equals("true") || instRoot.equals("TRUE")
				|| instRoot.equals("false") || instRoot.equals("FALSE")
				|| instRoot.equals("unknown") || instRoot.equals("UNKNOWN")) {
			// A preset value in all lower case or all upper case is kept, and INST_ROOT is not
			// written. Mixed case such as "True" does not match, so detection runs.
			return;
		}

		/*
		 * Determine what platform we are actually installing on right now.
		 */
		if (my_instW.equals("true")) {
			// The first matching platform wins. If no flag is "true", no branch runs and INST_ROOT
			// becomes "unknown".
			is_windows = true;
		} else if (my_instM.equals("true")) {
			is_mac = true;
		} else if (my_instU.equals("true")) { // this goes last because
								// INST_UNIX is/may be defined in multiple
								// positions
			is_unix = true;
		}

		/*
		 * If we have reached this spot, we are attempting to detect user
		 * privileges. If we haven't determined this yet, then installerIsRoot = unknown.
		 */
		if (is_windows) {

			/*
			 * Begin the detection process using the detected installer
			 * variables.
			 */
			boolean searchFailed = false;

			File sysdir = new File(sys_dir);
			File wincommondesktop = new File(commonDesktop);
			File wincommonprogramsdir = new File(commonProgramsDir);
			File windesktop = new File(desktop);
			File winprogramsdir = new File(programsDir);
			File windir = new File(winSysDir);

			/*
			 * We start with the settings "user must be a full admin", and
			 * loosen things up (i.e. if the user is not a full admin, what are
			 * his permissions?
			 */
			if (!sysdir.exists() || !wincommondesktop.exists()
					|| !wincommonprogramsdir.exists() || !windesktop.exists()
					|| !winprogramsdir.exists() || !windir.exists()) {
				// If any path is missing or is not a directory, all Windows detection is skipped
				// and the result stays "unknown".
				searchFailed = true; // define something went wrong;
			}

			if (!sysdir.isDirectory() || !wincommondesktop.isDirectory()
					|| !wincommonprogramsdir.isDirectory()
					|| !windesktop.isDirectory() || !winprogramsdir.isDirectory()
					|| !windir.isDirectory()) {
				searchFailed = true; // problem ... directories are incorrect.
			}

			if (!searchFailed) {
				// Write access to the common desktop, the common programs menu and the system
				// directory is treated as admin level. Failing that, the per-user test in the
				// else-branch can only give "false". If neither passes, the result stays
				// "unknown".
				if (canWriteDir(wincommondesktop) && canWriteDir(wincommonprogramsdir) // is a powerful user
						&& canWriteDir(windir)) {
					// If os.name does not start with "Windows" (ignoring case), no check runs here
					// and the result stays "unknown".
					if (os_name.regionMatches(true, 0, "Windows", 0, 7)) {
						// Offset 8 is the text after "Windows ". For example, "Windows 98" has
						// "98" at characters 8 and 9.
						if (os_name.regionMatches(true, 8, "95", 0, 2)
								|| os_name.regionMatches(true, 8, "98", 0, 2)
								|| os_name.regionMatches(true, 8, "ME", 0, 2)) {
							installerIsRoot = "true"; // Windows 9X is not
							// built for permissions,
							// everyone can act as an
							// admin
						} else { // should be an NT based windows system
							try {
								// The net command is used only for "true" or "TRUE". Any other
								// value selects IsAdmin.exe.
								if (useOldRootCheck.equals("true") || useOldRootCheck.equals("TRUE")) {
									/*
									 * Check to see if the user is a full local
									 * admin.
									 */
									Process netProcess = Runtime.getRuntime()
											.exec(
													"net localgroup administrators");
									FilterInputStream totalOutputStream = new BufferedInputStream(
											netProcess.getInputStream());
									FilterOutputStream totalInputStream = new BufferedOutputStream(
											netProcess.getOutputStream());
									FilterInputStream totalErrorStream = new BufferedInputStream(
											netProcess.getErrorStream());

									byte[] readBuffer = new byte[1024];
									String receivedOutput = "";
									int bytesRead;
									// read the entire stream into the buffer before processing results
									while ((bytesRead = totalOutputStream
											.read(readBuffer)) > 0) {
										// Bytes are decoded with the platform default charset.
										receivedOutput += new String(
												readBuffer, 0, bytesRead);
									}

									// All output is read before waiting, so the child cannot block
									// on a full pipe while waitFor never returns.
									netProcess.waitFor();
									totalOutputStream.close();
									totalInputStream.close();
									totalErrorStream.close();
									// A nonzero exit goes to the catch below, which leaves the
									// result at "unknown".
									if (netProcess.exitValue() != 0) {
										throw new Exception(
												"'net localgroup administrators' failed");
									}
									/*
									 * Parse the output. Everything before this
									 * mark belongs to the header and can be
									 * ignored.
									 */
									int breakIndex = receivedOutput
											.indexOf("---------------------------------------");
									// Without the dash line the output is not parsed, and the
									// result stays "unknown".
									if (breakIndex >= 0) {
										installerIsRoot = "false"; // default
										/*
										 * Each lookup yields -1 when not found,
										 * so the sum only reaches zero or more
										 * when the user is listed.
										 */
										int userExpectedExistsIndex = 0;
										// Both the plain name and the DOMAIN\name form are looked
										// for. The name must be bounded by a CRLF or two spaces on
										// each side, and the match is case-sensitive.
										String userNameToFind = user_name;
										String domainUserNameToFind = winUserDomain
												+ "\\" + user_name;
										userExpectedExistsIndex = userExpectedExistsIndex
												+ receivedOutput
														.indexOf(
																("\r\n"
																		+ userNameToFind + "\r\n"),
																breakIndex);
										userExpectedExistsIndex = userExpectedExistsIndex
												+ receivedOutput
														.indexOf(
																("\r\n"
																		+ userNameToFind + "  "),
																breakIndex);
										userExpectedExistsIndex = userExpectedExistsIndex
												+ receivedOutput
														.indexOf(
																("  "
																		+ userNameToFind + "  "),
																breakIndex);
										userExpectedExistsIndex = userExpectedExistsIndex
												+ receivedOutput
														.indexOf(
																("  "
																		+ userNameToFind + "\r\n"),
																breakIndex);

										userExpectedExistsIndex = userExpectedExistsIndex
												+ receivedOutput
														.indexOf(
																("\r\n"
																		+ domainUserNameToFind + "\r\n"),
																breakIndex);
										userExpectedExistsIndex = userExpectedExistsIndex
												+ receivedOutput
														.indexOf(
																("\r\n"
																		+ domainUserNameToFind + "  "),
																breakIndex);
										userExpectedExistsIndex = userExpectedExistsIndex
												+ receivedOutput
														.indexOf(
																("  "
																		+ domainUserNameToFind + "  "),
																breakIndex);
										userExpectedExistsIndex = userExpectedExistsIndex
												+ receivedOutput
														.indexOf(
																("  "
																		+ domainUserNameToFind + "\r\n"),
																breakIndex);

										// There are eight lookups, so all misses sum to -8. One
										// hit at index 120 plus seven misses gives 113. A hit
										// always lies past the 39-character dash line, so a single
										// hit brings the sum to zero or more.
										if (userExpectedExistsIndex >= 0) {
											// no more tests required, assume user is a local admin
											installerIsRoot = "true";
										}

									}
								} else {
									/*
									 * Use the IsAdmin.exe file distributed
									 * with the installer instead.
									 */
									String rsrTmpFilename = tmp_dir_name
											+ File.separator + "IsAdmin.exe";
									// The resource path is "resources/IsAdmin.exe". It is copied
									// into the installer temp directory before it is run.
									OtherUtils.extractResourceFromInstaller(NATIVE_LIBRARY_PATH
											+ NATIVE_LIBRARY_FILE,
											rsrTmpFilename);

									String[] command = { rsrTmpFilename, "/Q" };

									Process tmpProc = Runtime.getRuntime()
											.exec(command);
									// Only the exit code of the helper is used. Its output is not
									// read, and its streams are closed once it has exited.
									tmpProc.waitFor();
									tmpProc.getInputStream().close();
									tmpProc.getOutputStream().close();
									tmpProc.getErrorStream().close();
									int result = tmpProc.exitValue();

									// The raw exit code is stored before it is interpreted, so
									// every result stays visible to the installer.
									ip
											.setVariable(
													"ROOT_CHECK_STATUS",
													Integer.toString(result));

									// Only exit code 1 means admin. Every other code gives
									// "false".
									if (result == 1) {
										installerIsRoot = "true";
									} else {
										installerIsRoot = "false";
									}
								}
							} catch (Exception ignore) {
								// installerIsRoot keeps its current value
								// in this case.
							}
						}
					}
				} else if (canWriteDir(windesktop) && canWriteDir(winprogramsdir)) {
					/*
					 * User can write to his own desktop and his own programs
					 * menu, but not the system directories, thus he is a simple
					 * user who can still modify his own desktop.
					 */
					installerIsRoot = "false";
				}
			}

		} else if (is_mac) {
			File localroot = new File(sys_dir);
			File localusr = new File(unixUsrBin);
			File localhome = new File(unixHome);
			File localprgdir = new File(unixPrgDir);
			File localuserapps = new File(macxUserApps);
			File localdock = new File(macxDock);

			/*
			 * We start with the settings "user must be a full admin", and
			 * loosen things up (i.e. if the user is not a full admin, what are
			 * his permissions?.
			 */
			boolean searchFailed = false;
			if (!localroot.exists() || !localusr.exists() || !localhome.exists()
					|| !localprgdir.exists() || !localuserapps.exists()
					|| !localdock.exists()) {
				searchFailed = true;
			}

			if (!localroot.isDirectory() || !localusr.isDirectory()
					|| !localhome.isDirectory() || !localprgdir.isDirectory()
					|| !localuserapps.isDirectory() || !localdock.isDirectory()) {
				searchFailed = true;
			}

			// "true" needs write access to the drive root, UNIX_USR_BIN and PROGRAMS_DIR. Home and
			// dock access is not required for it.
			if (!searchFailed
					&& (canWriteDir(localroot) && canWriteDir(localusr) && canWriteDir(localprgdir))) {
				/*
				 * At this point, we only really need to check two things: can
				 * the user write to the install directory, and can the user
				 * write to /usr/bin ... these are privileges that must be
				 * exploited to autostart the daemon, and thus if he does not
				 * have write access to usr/bin, the daemon will never be
				 * working like it should anyway.
				 */
				installerIsRoot = "true";
			} else if (!searchFailed
					&& (canWriteDir(localhome) && canWriteDir(localuserapps) && canWriteDir(localdock))) {
				/*
				 * User can write to his own home, applications and dock
				 * directories, but not the system directories, thus he is a
				 * simple user who can still modify his own desktop.
				 */
				installerIsRoot = "false";
			}

		} else if (is_unix) {
			File localroot = new File(sys_dir);
			File localusr = new File(unixUsrBin);
			File localhome = new File(unixHome);

			/*
			 * We start with the settings "user must be a full admin", and
			 * loosen things up (i.e. if the user is not a full admin, what are
			 * his permissions?.
			 */
			boolean searchFailed = false;
			if (!localroot.exists() || !localusr.exists() || !localhome.exists()) {
				searchFailed = true;
			}

			if (!localroot.isDirectory() || !localusr.isDirectory()
					|| !localhome.isDirectory()) {
				searchFailed = true;
			}

			// "true" needs the user name to be exactly "root" as well as write access. A root user
			// whose writes fail but whose home is writable gets "false".
			if (!searchFailed
					&& (user_name.equals("root") && canWriteDir(localroot)
							&& canWriteDir(localusr) && canWriteDir(localhome))) {
				/*
				 * Technically, the only real thing we need to verify is that
				 * they are called root, the installer tests for creation
				 * priviledges though.
				 */
				installerIsRoot = "true";
			} else if (!searchFailed && (canWriteDir(localhome))) {
				/*
				 * The user can only write to his home directory, so setting
				 * it to "false".
				 */
				installerIsRoot = "false";
			}

		}
		
		// Reached on every path except the two early returns, so the default "unknown" is written
		// whenever no test gave a result.
		ip.setVariable("INST_ROOT", installerIsRoot);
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
		throw new FatalInstallException("Failure checking system priviledges");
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

	/**
	 * the resource path is the relative path within the archive, the directory
	 * remains the same really.
	 */
	private static final String NATIVE_LIBRARY_PATH = "resources/";

	/**
	 * Name for the Win32 native executable that will be executed in order check
	 * for user priviledges on Windows systems.
	 */
	private static final String NATIVE_LIBRARY_FILE = "IsAdmin.exe";
}
