/*
 * Runs the service executable with an uninstall argument when uninstalling; install does nothing.
 * A non-zero exit code or an exception from starting or waiting on the command only makes
 * uninstall return, so the uninstall carries on. error prints ERR_MSG and aborts with a fatal
 * exception.
 */
package com.mivarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Acts only at uninstall time, when it runs "mivarex_server.exe uninstall" from the install's bin
 * directory to remove the Windows service.
 */
public class UninstallMivaRexService extends CustomCodeAction {

    private static final String INSTALL_MESSAGE = "";
    private static final String UNINSTALL_MESSAGE = "Removing Windows Service";
    private static final String ERR_MSG = "Could not run command";

    public void install(InstallerProxy ip) throws InstallException {
        return;
    }

    public void error()
            throws InstallException {
        System.err.println(ERR_MSG);
        throw new FatalInstallException("Failure Running Command");

    }

    public void uninstall(UninstallerProxy up)
            throws InstallException {
        // The install root comes from the lax.root.install.dir system property. If it is unset,
        // the path starts with null, the file check fails and nothing runs.
        String traumaHome = System.getProperty("lax.root.install.dir");
        String exe = traumaHome +
                     File.separator + "bin" +
                     File.separator + "mivarex_server.exe";
        File file = new File(exe);
        if (file.exists()) {
            try {
                // Passing an argument array runs the executable directly, so spaces in the install
                // path need no quoting.
                String[] cmd = { exe, "uninstall" };

                Process process = Runtime.getRuntime().exec(cmd);
                process.waitFor();
                int retCode = process.exitValue();
                if (retCode != 0) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    public java.lang.String getInstallStatusMessage() {
        return INSTALL_MESSAGE;
    }

    public java.lang.String getUninstallStatusMessage() {
        return UNINSTALL_MESSAGE;
    }
}
