// Stand-in for the installer host: a failure that stops the install.
package com.zerog.ia.api.pub;

public class FatalInstallException extends InstallException {

    public FatalInstallException(String message) {
        super(message);
    }
}
