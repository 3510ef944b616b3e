// Stand-in for the installer host: the console install, holding the proxy that console steps use.
package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.InstallerProxy;

public class InstallConsole {

    /** Set by the host before it builds a console step, so that the step's field initialisers can use it. */
    public static InstallerProxy cccp;
}
