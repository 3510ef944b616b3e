/*
 * Runs the checking actions through TestHost.run, which builds each class and calls it the way the
 * Runner stub does, then reads back the map of installer variables it gets. Inputs are passed as
 * NAME=value strings, and each helper here names one action and returns the single variable that
 * action reports. Folders and config files are created under the per-test temporary folder, so
 * each check sees fresh files. One test sets a system property and clears it in a finally block,
 * so later tests never see it.
 */
package com.mivarex.ia.customcode;

import static com.zerog.ia.api.priv.TestHost.run;
import static com.zerog.ia.api.priv.TestHost.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckingActionsTest {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so files written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The codes come from CheckHostPort: the test below expects "1" for a listening port, "3" for
     * a closed or non-numeric port, and "2" for a name that cannot be resolved.
     */
    private String hostPortCheck(String host, String port) throws Exception {
        return run("com.mivarex.ia.customcode.CheckHostPort", "HOST_PORT_1=" + host, "HOST_PORT_2=" + port)
                .get("HOST_PORT_CHECK");
    }

    @Test
    public void checkHostPortTellsReachableUnknownHostAndClosedPort() throws Exception {
        // The port is bound on loopback to a free port (0 asks the system for one) with a backlog
        // of 1. The port number is saved inside the try block, so it can be reused once the socket
        // is closed.
        int closedPort;
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertEquals("1", hostPortCheck("127.0.0.1", "" + listening.getLocalPort()));
            closedPort = listening.getLocalPort();
        }
        // Once try-with-resources has closed the socket, the same port refuses connections, so the
        // check gives "3".
        assertEquals("3", hostPortCheck("127.0.0.1", "" + closedPort));
        // A service name is not accepted as a port and ends in the same "3" as a closed port.
        assertEquals("3", hostPortCheck("localhost", "http"));
        // an invalid name that is refused without asking any name server
        assertEquals("2", hostPortCheck("[nohost", "80"));
    }

    @Test
    public void checkLocalhostNamesThisHost() throws Exception {
        // When the local name can be found, "None" in LOCALHOST_ERROR is what marks success.
        Map<String, String> result = run("com.mivarex.ia.customcode.CheckLocalhost");
        assertEquals(InetAddress.getLocalHost().getHostName(), result.get("LOCALHOST"));
        assertEquals("None", result.get("LOCALHOST_ERROR"));
    }

    @Test
    public void checkSystemTimeKeepsTheTimeOfTheFirstCall() throws Exception {
        // The time is cut to whole seconds because the FULL date-time format keeps no
        // milliseconds; for example, 1700000000789 becomes 1700000000000, which the parsed value
        // can then equal.
        long before = System.currentTimeMillis() / 1000 * 1000;
        Map<String, String> variables = new TreeMap<>();
        CheckSystemTime action = new CheckSystemTime();
        action.install(new InstallerProxy(variables));
        String first = variables.get("SYSTEM_TIME");
        long stored = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).parse(first).getTime();
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        // Waiting longer than a second means a freshly formatted time would read differently, so
        // the equal value below shows that the second install, on the same instance and map, kept
        // the first value.
        Thread.sleep(1100);
        action.install(new InstallerProxy(variables));
        assertEquals(first, variables.get("SYSTEM_TIME"));
    }

    private String instRoot(String... variables) throws Exception {
        return run("com.mivarex.ia.customcode.CheckRootAccess", variables).get("INST_ROOT");
    }

    /**
     * Each name gets its own newly made empty folder, so the root check finds every listed
     * directory present; for example, folders("A", "B") gives two assignments pointing at two
     * different folders.
     */
    private String[] folders(String... names) throws Exception {
        String[] variables = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            variables[i] = names[i] + "=" + temp.newFolder().getPath();
        }
        return variables;
    }

    @Test
    public void checkRootAccessOnUnixAndMac() throws Exception {
        String[] unix = folders("SYSTEM_DRIVE_ROOT", "UNIX_USR_BIN", "UNIX_USER_HOME");
        // with() only appends, and Runner.variables puts the pairs into a map, so a later
        // assignment of the same name replaces an earlier one.
        assertEquals("true", instRoot(with(unix, "INST_UNIX=true", "prop.user.name=root")));
        assertEquals("false", instRoot(with(unix, "INST_UNIX=true", "prop.user.name=nobody")));
        // This overrides UNIX_USR_BIN with a path that was never created; one missing folder turns
        // the answer into "unknown" even though the other folders exist.
        assertEquals("unknown", instRoot(with(unix, "INST_UNIX=true", "UNIX_USR_BIN=" + temp.getRoot() + "/none")));
        String[] mac = folders("SYSTEM_DRIVE_ROOT", "UNIX_USR_BIN", "UNIX_USER_HOME", "PROGRAMS_DIR",
                "MACX_USER_APPLICATIONS", "MACX_DOCK");
        // No user name is given here, yet the Mac case reports "true" with its six folders
        // present.
        assertEquals("true", instRoot(with(mac, "INST_MAC=true")));
    }

    @Test
    public void checkRootAccessKeepsOnlyAnAllLowerOrAllUpperCasePreset() throws Exception {
        // An upper-case preset is left as it is, while a mixed-case "True" with no platform flag
        // comes back as "unknown".
        assertEquals("FALSE", instRoot("INST_ROOT=FALSE", "INST_UNIX=true"));
        assertEquals("unknown", instRoot("INST_ROOT=True"));
    }

    @Test
    public void checkRootAccessOnWindows() throws Exception {
        String[] windows = with(folders("SYSTEM_DRIVE_ROOT", "DESKTOP", "WIN_COMMON_DESKTOP", "WIN_PROGRAMS_MENU",
                "WIN_COMMON_PROGRAMS_MENU", "SYSTEM"), "INST_WINDOWS=true");
        assertEquals("true", instRoot(with(windows, "prop.os.name=Windows 98")));
        // The same folders with a non-Windows os.name give "unknown", so the result depends on
        // os.name as well as INST_WINDOWS.
        assertEquals("unknown", instRoot(with(windows, "prop.os.name=Linux")));

        // With OLD_ROOT_CHECK set, Windows XP is decided by the user name, as on Unix.
        String[] oldCheck = with(windows, "prop.os.name=Windows XP", "OLD_ROOT_CHECK=true");
        assertEquals("true", instRoot(with(oldCheck, "prop.user.name=root")));
        assertEquals("false", instRoot(with(oldCheck, "prop.user.name=nobody")));

        // a temp folder with a space in its path, as in a Windows user profile
        Map<String, String> isAdmin = run("com.mivarex.ia.customcode.CheckRootAccess",
                with(windows, "prop.os.name=Windows XP", "INSTALLER_TEMP_DIR=" + temp.newFolder("Local Temp")));
        // The expected values follow the account running the tests, so the test holds both as root
        // and as any other user.
        boolean root = System.getProperty("user.name").equals("root");
        assertEquals(root ? "1" : "0", isAdmin.get("ROOT_CHECK_STATUS"));
        assertEquals("" + root, isAdmin.get("INST_ROOT"));
    }

    private String fixVB6(File windows) throws Exception {
        // FixVB6ConfigFile looks for vbaddin.ini directly inside WIN_WINDOWS and needs
        // INST_WINDOWS to act.
        return run("com.mivarex.ia.customcode.FixVB6ConfigFile", "INST_WINDOWS=true", "WIN_WINDOWS=" + windows)
                .get("VB6_CONFIG_CHECK");
    }

    @Test
    public void fixVB6ConfigFileAddsTheLineAfterTheHeaderOnce() throws Exception {
        Path ini = temp.getRoot().toPath().resolve("vbaddin.ini");
        Files.writeString(ini, "[Other]\r\nA=1\r\n[Add-Ins32]\r\nX=1\r\n");
        assertEquals("ok", fixVB6(temp.getRoot()));
        // The line is inserted directly after [Add-Ins32] with the file's CRLF line end, and the
        // other section stays as it was.
        assertEquals("[Other]\r\nA=1\r\n[Add-Ins32]\r\nvbscc=3\r\nX=1\r\n", Files.readString(ini));
        // The second run reports "alreadyok"; the file is not read again after it.
        assertEquals("alreadyok", fixVB6(temp.getRoot()));
    }

    @Test
    public void fixVB6ConfigFileReportsWhatStopsIt() throws Exception {
        Path ini = temp.getRoot().toPath().resolve("vbaddin.ini");
        // Each step overwrites the same file, so the reported status moves from no file, to no
        // header, to LF-only line ends.
        assertEquals("noconfigfile", fixVB6(temp.getRoot()));
        Files.writeString(ini, "[Other]\r\nA=1\r\n");
        assertEquals("noheader", fixVB6(temp.getRoot()));
        Files.writeString(ini, "[Add-Ins32]\nX=1\n");
        assertEquals("nolinefeed", fixVB6(temp.getRoot()));
        // Without INST_WINDOWS the action stops with "nowindows", even though a file with the
        // header exists.
        assertEquals("nowindows", run("com.mivarex.ia.customcode.FixVB6ConfigFile", "WIN_WINDOWS=" + temp.getRoot())
                .get("VB6_CONFIG_CHECK"));
    }

    private String siteSliceLoc(String config) throws Exception {
        Files.createDirectories(temp.getRoot().toPath().resolve("bin"));
        Files.writeString(temp.getRoot().toPath().resolve("bin/acserver.cnf"), config);
        // SITE_SLICE_LOC is preset to "before", so getting "before" back means the action left the
        // variable alone.
        return run("com.mivarex.ia.customcode.ReadMivaRexConfigFile", "USER_INSTALL_DIR=" + temp.getRoot(),
                "SITE_SLICE_LOC=before").get("SITE_SLICE_LOC");
    }

    @Test
    public void readMivaRexConfigFileGivesTheSiteSliceParent() throws Exception {
        // The parent of the configured path is stored: /some/dir/site_slice gives /some/dir.
        assertEquals("/some/dir", siteSliceLoc("PORT = 1\nSITE_SLICE_LOC = /some/dir/site_slice\n"));
    }

    @Test
    public void readMivaRexConfigFileKeepsTheValueUnlessTheKeyFits() throws Exception {
        assertEquals("before", siteSliceLoc("PORT = 1\n"));
        // A long run of spaces before '=' is not accepted as the key, and a path that does not end
        // in site_slice is not accepted either.
        assertEquals("before", siteSliceLoc("SITE_SLICE_LOC            = /a/site_slice\n"));
        assertEquals("before", siteSliceLoc("SITE_SLICE_LOC = /a/slices\n"));
        // A trailing slash and a CRLF line end are tolerated, and /site_slice has the root "/" as
        // its parent.
        assertEquals("/a", siteSliceLoc("SITE_SLICE_LOC=/a/site_slice/\r\n"));
        assertEquals("/", siteSliceLoc("SITE_SLICE_LOC = /site_slice\n"));
    }

    @Test
    public void resolveVariableExpandsTheNamedVariable() throws Exception {
        // Resolution is nested: $ROOT$ gives /opt, BASE becomes /opt/app and TARGET becomes
        // /opt/app/bin, which is stored both in TARGET and in RESOLVE_VAR_NAME_OUT.
        Map<String, String> result = run("com.mivarex.ia.customcode.ResolveVariable", "RESOLVE_VAR_NAME=TARGET",
                "TARGET=$BASE$/bin", "BASE=$ROOT$/app", "ROOT=/opt");
        assertEquals("/opt/app/bin", result.get("TARGET"));
        assertEquals("/opt/app/bin", result.get("RESOLVE_VAR_NAME_OUT"));
    }

    @Test
    public void uninstallMivaRexServiceRunsTheServiceUninstall() throws Exception {
        // an install folder with a space in its path, as under Program Files
        Path bin = temp.newFolder("Program Files", "bin").toPath();
        // Path.of is relative to the working directory, so this test must run from the project
        // root; COPY_ATTRIBUTES keeps the copied file's attributes, such as its executable
        // permission.
        Files.copy(Path.of("stubs/bin/mivarex_server.exe"), bin.resolve("mivarex_server.exe"),
                StandardCopyOption.COPY_ATTRIBUTES);
        Path service = Files.createFile(bin.resolve("mivarex_server.service"));
        // The install root is the parent of bin, the folder whose path contains a space.
        System.setProperty("lax.root.install.dir", bin.getParent().toString());
        try {
            // This runs as an uninstall with a new, empty log, so the recorded install data the
            // action receives is empty.
            run("com.mivarex.ia.customcode.UninstallMivaRexService", true, temp.newFile());
        } finally {
            System.clearProperty("lax.root.install.dir");
        }
        assertFalse(Files.exists(service));
    }
}
