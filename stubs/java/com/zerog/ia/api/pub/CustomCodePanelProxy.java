// Stand-in for the installer host: the variables as a panel sees them.
package com.zerog.ia.api.pub;

import java.util.Map;

public class CustomCodePanelProxy extends InstallerProxy {

    public CustomCodePanelProxy(Map<String, String> variables) {
        super(variables);
    }
}
