package com.zerog.ia.customcode.dialogs;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** 
 * This CustomCodeAction shows a simple Dialog containing any number of text labels
 * and any number of Buttons. The text and button labels are all set in custom elements
 * linked to this action. The result is stored in an internal variable and may be
 * retrieved in later elements for subsequent processing.
 *
 */

public class MessageDialogAction extends CustomCodeAction {
    
    private static final String INSTALL_MESSAGE   = "Showing message";
    private static final String UNINSTALL_MESSAGE = "Showing message";
    
    public void install(InstallerProxy ip) throws InstallException {
        String title   = ip.substitute("$MessageDialogAction_Title$");
        String message = ip.substitute("$MessageDialogAction_Message$");
        String buttons = ip.substitute("$MessageDialogAction_Buttons$");
        
        // The dialog is shown only when both message and buttons are non-empty; the title may be
        // empty.
        if (!(message.equals("") || buttons.equals(""))) {
            // Now show a simple Dialog containing the required number of labels and buttons
            String result = MessageDialog.showAndWait(title, message, buttons);
            
            // Save the result for later processing
            ip.setVariable("MessageDialogAction_Result", result);
            
            // Record the uninstall dialog settings and the install result for the uninstaller
            String uninstallTitle   = ip.substitute("$MessageDialogAction_UninstallTitle$");
            String uninstallMessage = ip.substitute("$MessageDialogAction_UninstallMessage$");
            String uninstallButtons = ip.substitute("$MessageDialogAction_UninstallButtons$");
            
            // Four strings are logged only when both uninstall message and buttons are set.
            // uninstall reads them back in the same order, so the count and order here must match
            // it.
            if (!(uninstallMessage.equals("") || uninstallButtons.equals(""))) {
                try {
                    // The log output is per action, and the uninstaller hands the same data back
                    // through getLogInput.
                    DataOutput logOutput = ip.getLogOutput();
                    logOutput.writeUTF(uninstallTitle);
                    logOutput.writeUTF(uninstallMessage);
                    logOutput.writeUTF(uninstallButtons);
                    logOutput.writeUTF(result);
                }
                catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
        }
    }
    
    public void uninstall(UninstallerProxy up) throws InstallException {
        try {
            // Reads in write order: title, message, buttons, then the install result.
            DataInput logInput = up.getLogInput();
            String title   = logInput.readUTF();
            String message = logInput.readUTF();
            String buttons = logInput.readUTF();
            
            // The stored install result is not used here
            logInput.readUTF();
            
            // Show the message
            MessageDialog.showAndWait(title, message, buttons);
        }
        catch (IOException ioex) {
            // If the values cannot be read, the error is printed and no dialog is shown.
            ioex.printStackTrace();
        }
    }
    
    public java.lang.String getInstallStatusMessage()
    {
        return INSTALL_MESSAGE;
    }
    
    public java.lang.String getUninstallStatusMessage()
    {
        return UNINSTALL_MESSAGE;
    }
    
}
