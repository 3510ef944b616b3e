// Stand-in for the installer host: a failure that a custom code class reports to the installer.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

    public InstallException(String message) {
        super(message);
    }
}
