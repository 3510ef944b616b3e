/*
 * Drives the dialog actions and panels by running each one on a background thread with
 * TestHost.start, whose future gives the variable map once the window is closed. Meanwhile the
 * test thread polls the showing AWT windows with find until the expected component appears, then
 * clicks buttons with press, which waits until the click has been handled. find waits without
 * limit, so each test has a 30 second timeout. The Runner stub sets the static CustomCodePanel
 * proxy, and the panel test sets it again by hand.
 */
package com.zerog.ia.customcode.dialogs;

import static com.zerog.ia.api.priv.TestHost.find;
import static com.zerog.ia.api.priv.TestHost.press;
import static com.zerog.ia.api.priv.TestHost.run;
import static com.zerog.ia.api.priv.TestHost.start;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.customcode.util.miscutils.MultilineLabel;

import java.awt.Button;
import java.awt.Label;
import java.awt.TextField;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class DialogsTest {

    private static final String MESSAGE = "com.zerog.ia.customcode.dialogs.MessageDialogAction";

    @Test(timeout = 30000)
    public void messageDialogActionStoresThePressedButtonAndShowsTheRecordedDialogAtUninstall() throws Exception {
        // The same log file is used by both runs: install writes what the action logged, and
        // uninstall reads those bytes back.
        File log = File.createTempFile("message", ".log");
        CompletableFuture<Map<String, String>> install = start(MESSAGE, false, log,
                "MessageDialogAction_Title=Hello", "MessageDialogAction_Message=First line\nSecond line",
                "MessageDialogAction_Buttons=Yes,No", "MessageDialogAction_UninstallTitle=Bye",
                "MessageDialogAction_UninstallMessage=Removing", "MessageDialogAction_UninstallButtons=Done");
        // Finding the label also waits until the dialog is showing; the two '\n'-separated lines
        // become two labels.
        assertEquals(2, find(MultilineLabel.class, label -> true).getComponentCount());
        press("No");
        // The label of the pressed button is what gets stored.
        assertEquals("No", install.get(10, SECONDS).get("MessageDialogAction_Result"));

        // The uninstall run gets no variables, so "Removing" and "Done" can only come from what
        // the install run recorded.
        CompletableFuture<Map<String, String>> uninstall = start(MESSAGE, true, log);
        find(Label.class, label -> label.getText().equals("Removing"));
        press("Done");
        uninstall.get(10, SECONDS);
    }

    @Test(timeout = 30000)
    public void messageDialogActionShowsNothingWithoutMessageOrButtons() throws Exception {
        // These use the blocking run because no dialog appears that would need a button press;
        // with only a message or only buttons, no result is stored.
        assertNull(run(MESSAGE, "MessageDialogAction_Message=Hi").get("MessageDialogAction_Result"));
        assertNull(run(MESSAGE, "MessageDialogAction_Buttons=OK").get("MessageDialogAction_Result"));
    }

    @Test(timeout = 30000)
    public void zgDialogActionStoresWhichButtonWasPressed() throws Exception {
        CompletableFuture<Map<String, String>> action = start("com.zerog.ia.customcode.dialogs.ZGDialogAction", false,
                File.createTempFile("dialog", ".log"), "ZGDialogAction_Title=Notice", "ZGDialogAction_CancelButtonOn=1",
                "ZGDialogAction_CancelButtonText=Stop", "ZGDialogAction_DetailsButtonOn=1");
        // With no label variable, the dialog shows this placeholder text, and the default button
        // keeps its label "OK".
        find(Label.class, label -> label.getText().equals("Label Goes Here (ZGDialogAction_Label)"));
        find(Button.class, button -> button.getLabel().equals("OK"));
        press("Stop");
        // The result names the button's role, Cancel, not its label, Stop.
        assertEquals("Cancel", action.get(10, SECONDS).get("ZGDialogAction_Result"));
    }

    @Test(timeout = 30000)
    public void zgDialogActionShowsOnlyTheDefaultButtonUnlessTheOthersAreOn() throws Exception {
        CompletableFuture<Map<String, String>> action = start("com.zerog.ia.customcode.dialogs.ZGDialogAction", false,
                File.createTempFile("dialog", ".log"), "ZGDialogAction_DefaultButtonText=Go",
                "ZGDialogAction_CancelButtonText=Stop");
        // Once the dialog is found, the non-waiting find(component, ...) is searched inside it and
        // returns null at once for buttons that are hidden.
        ZGStandardDialog dialog = find(ZGStandardDialog.class, shown -> true);
        find(Button.class, button -> button.getLabel().equals("Go"));
        // The cancel text is set but the button is not switched on, so it stays hidden.
        assertNull(find(dialog, Button.class, button -> button.getLabel().equals("Stop")));
        assertNull(find(dialog, Button.class, button -> button.getLabel().equals("Details")));
        press("Go");
        assertEquals("Default", action.get(10, SECONDS).get("ZGDialogAction_Result"));
    }

    @Test(timeout = 30000)
    public void zgDialogPanelShowsTheDialogEachTimeItIsDisplayed() throws Exception {
        CompletableFuture<Map<String, String>> panel = start("com.zerog.ia.customcode.dialogs.ZGDialogPanel", false,
                File.createTempFile("dialog", ".log"), "ZGDialogPanel_DetailsButtonOn=1");
        // The Details click answers the dialog shown on display, and Next then closes the Runner's
        // frame.
        press("Details");
        press("Next");
        assertEquals("Details", panel.get(10, SECONDS).get("ZGDialogPanel_Result"));

        // A mutable map is needed because the panel writes its result into it, which Map.of would
        // not allow.
        Map<String, String> variables = new TreeMap<>(Map.of("ZGDialogPanel_DetailsButtonOn", "1"));
        CustomCodePanel.customCodePanelProxy = new CustomCodePanelProxy(variables);
        ZGDialogPanel again = new ZGDialogPanel();
        again.setupUI(CustomCodePanel.customCodePanelProxy);
        // panelIsDisplayed blocks while the modal dialog is open, so both displays run off the
        // test thread; each of the two clicks answers one showing of the dialog.
        CompletableFuture<Void> shown = CompletableFuture.runAsync(() -> {
            again.panelIsDisplayed();
            again.panelIsDisplayed();
        });
        press("Details");
        press("OK");
        shown.get(10, SECONDS);
        // The second showing's OK overwrote the Details result of the first.
        assertEquals("Default", variables.get("ZGDialogPanel_Result"));
    }

    @Test(timeout = 30000)
    public void dialogHostPortRefusesNextUntilHostAndPortAreValid() throws Exception {
        CompletableFuture<Map<String, String>> panel = start("com.mivarex.ia.customcode.DialogHostPort", false,
                File.createTempFile("dialog", ".log"), "HP_HOST_RESULT=db.example", "HP_PORT_RESULT=1",
                "HP_TEXT=Where is the server?");
        TextField host = find(TextField.class, field -> field.getText().equals("db.example"));
        TextField port = find(TextField.class, field -> field.getText().equals("1"));
        // press waits for a showing Next button, so if any of these earlier clicks had been
        // accepted and closed the window, a later press would wait until the timeout; each one
        // must therefore be refused.
        press("Next");
        host.setText("x");
        port.setText("0080");
        press("Next");
        host.setText("db");
        port.setText("abc");
        press("Next");
        // After the third click the fields are still showing, so host "db" with port "abc" was
        // refused.
        assertTrue(host.isShowing());
        port.setText("0080");
        press("Next");
        Map<String, String> result = panel.get(10, SECONDS);
        assertEquals("db", result.get("HP_HOST_RESULT"));
        // As in the console step, "0080" is stored as "80".
        assertEquals("80", result.get("HP_PORT_RESULT"));
    }
}
