/*
 * Derives the SITE_SLICE_LOC installer variable from bin/acserver.cnf under $USER_INSTALL_DIR$.
 * install reads the file, takes the value after the key's '=', and keeps it only if it ends in a
 * site_slice component, which it strips. A missing file, key, '=' or suffix, or any exception,
 * ends install silently and leaves the variable as it was. error aborts the install.
 */
package com.mivarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;

public class ReadMivaRexConfigFile extends CustomCodeAction {

    private static final String INSTALL_MESSAGE = "Reading MivaRex Config File";
    private static final String ERR_MSG = "Failure reading MivaRex config file";

    public void install(InstallerProxy ip) throws InstallException {
        String location = ip.substitute("$USER_INSTALL_DIR$") +
                          File.separator + "bin" + File.separator + "acserver.cnf";
        ip.setVariable("DEBUGME1", location);
        try {
            File cnfFile = new File(location);
            if (!cnfFile.exists()) {
                return;
            }
            FileInputStream fis = new FileInputStream(cnfFile);
            byte[] contents = new byte[fis.available()];
            fis.read(contents);
            fis.close();
            String txt = new String(contents);
            ip.setVariable("DEBUGME2", txt);
            int keyIndex;
            if ((keyIndex = txt.indexOf("SITE_SLICE_LOC")) < 0) {
                return;
            }
            // 14 is the length of SITE_SLICE_LOC, so txt now starts just after the first match of
            // the key.
            txt = txt.substring(keyIndex+14);
            int equalsIndex;
            // The '=' must sit within the first 11 characters after the key, at index 0 to 10 of
            // txt.
            if ( ((equalsIndex = txt.indexOf("=")) < 0) || (equalsIndex > 10) ) {
                return;
            }
            int lineEnd;
            // The value runs to the end of its line, or of the file on a last line.
            if ((lineEnd = txt.indexOf("\n")) < 0) {
                lineEnd = txt.length();
            }
            // trim also drops a '\r' left by Windows line endings. If the line ends before the
            // '=', substring throws and the catch returns.
            txt = txt.substring(equalsIndex+1,lineEnd).trim();
            // 11 and 12 are the lengths of separator plus site_slice, without and with a trailing
            // separator. With '/' as separator, /opt/mx/site_slice/ becomes /opt/mx, and
            // /site_slice becomes empty, which the next step turns into /.
            if (txt.endsWith(File.separator+"site_slice")) {
                txt = txt.substring(0,txt.length() - 11);
            } else if (txt.endsWith(File.separator+"site_slice"+File.separator)) {
                txt = txt.substring(0,txt.length() - 12);
            } else {
                return;
            }
            if (txt.length() == 0) {
                txt = File.separator;
            }
            ip.setVariable("SITE_SLICE_LOC", txt);
        } catch (Exception e) {
            return;
        }
    }

    public void error()
            throws InstallException {
        System.err.println(ERR_MSG);
        throw new FatalInstallException(ERR_MSG);
    }

    public void uninstall(UninstallerProxy up)
            throws InstallException {
        return;
    }

    public java.lang.String getInstallStatusMessage() {
        return INSTALL_MESSAGE;
    }

    public java.lang.String getUninstallStatusMessage() {
        return "";
    }
}
