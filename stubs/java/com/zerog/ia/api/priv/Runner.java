// Stand-in for the installer host: does the installer's part for one custom code class and prints the variables.
// Usage: java -cp target/classes com.zerog.ia.api.priv.Runner CLASS [install|uninstall] [NAME=value ...]
package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

public class Runner {

    public static void main(String[] args) throws Exception {
        boolean uninstall = args.length > 1 && args[1].equals("uninstall");
        int first = args.length > 1 && (uninstall || args[1].equals("install")) ? 2 : 1;
        Map<String, String> variables = variables(Arrays.copyOfRange(args, first, args.length));
        File log = new File(System.getProperty("java.io.tmpdir"), args[0] + ".log");
        run(args[0], uninstall, variables, log);
        System.out.println();
        variables.forEach((name, value) -> System.out.println(name + "=" + value));
        System.exit(0);
    }

    /** The variables given as NAME=value. */
    public static Map<String, String> variables(String... assignments) {
        Map<String, String> variables = new TreeMap<>();
        for (String assignment : assignments) {
            int equals = assignment.indexOf('=');
            variables.put(assignment.substring(0, equals), assignment.substring(equals + 1));
        }
        return variables;
    }

    /** Builds the class and calls it as the installer would; log keeps what an install records for its uninstall. */
    public static Map<String, String> run(String className, boolean uninstall, Map<String, String> variables, File log)
            throws Exception {
        InstallConsole.cccp = new InstallerProxy(variables);
        CustomCodePanel.customCodePanelProxy = new CustomCodePanelProxy(variables);
        Object custom = Class.forName(className).getDeclaredConstructor().newInstance();
        if (custom instanceof CustomCodeAction && uninstall) {
            byte[] recorded = log.exists() ? Files.readAllBytes(log.toPath()) : new byte[0];
            ((CustomCodeAction) custom).uninstall(new UninstallerProxy(variables, recorded));
        } else if (custom instanceof CustomCodeAction) {
            InstallerProxy ip = new InstallerProxy(variables);
            ((CustomCodeAction) custom).install(ip);
            Files.write(log.toPath(), ip.log.toByteArray());
        } else if (custom instanceof CustomCodeConsoleAction) {
            ((CustomCodeConsoleAction) custom).setup();
            ((CustomCodeConsoleAction) custom).executeConsoleAction();
        } else {
            show((CustomCodePanel) custom);
        }
        return variables;
    }

    /** Shows the panel in a window with a Next button, which closes it once the panel agrees. */
    private static void show(CustomCodePanel panel) throws InterruptedException {
        CountDownLatch closed = new CountDownLatch(1);
        Frame frame = new Frame(panel.getTitle());
        Button next = new Button("Next");
        next.addActionListener(event -> {
            if (panel.okToContinue()) {
                frame.dispose();
                closed.countDown();
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                frame.dispose();
                closed.countDown();
            }
        });
        panel.setupUI(CustomCodePanel.customCodePanelProxy);
        frame.add(panel, BorderLayout.CENTER);
        frame.add(next, BorderLayout.SOUTH);
        frame.setSize(600, 400);
        frame.setVisible(true);
        panel.panelIsDisplayed();
        closed.await();
    }
}
