// Stand-in for the installer host: the variables at uninstall time, and what the action recorded at install.
package com.zerog.ia.api.pub;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.util.Map;

public class UninstallerProxy extends InstallerProxy {

    private final byte[] recorded;

    public UninstallerProxy(Map<String, String> variables, byte[] recorded) {
        super(variables);
        this.recorded = recorded;
    }

    /** What the same action wrote to getLogOutput() during install. */
    public DataInput getLogInput() {
        return new DataInputStream(new ByteArrayInputStream(recorded));
    }
}
