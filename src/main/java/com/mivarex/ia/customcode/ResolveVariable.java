/*
 * Replaces an installer variable with its substituted value: RESOLVE_VAR_NAME names the variable,
 * and install expands $name$ and writes the result back under that name and into
 * RESOLVE_VAR_NAME_OUT. For example, with RESOLVE_VAR_NAME set to TARGET, both TARGET and
 * RESOLVE_VAR_NAME_OUT receive whatever $TARGET$ substitutes to. uninstall does nothing.
 */
package com.mivarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ResolveVariable extends CustomCodeAction {

    private static final String INSTALL_MESSAGE = "Resolving Variable";
    private static final String ERR_MSG = "Failure Resolving Variable";

    public void install(InstallerProxy ip) throws InstallException {
        String resVarName = ip.substitute("$RESOLVE_VAR_NAME$");
        String resVar = ip.substitute("$" + resVarName + "$");

        ip.setVariable(resVarName, resVar);
        ip.setVariable("RESOLVE_VAR_NAME_OUT", resVar);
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
