/*
 * Install-time action that builds a ZGStandardDialog from ZGDialogAction_* installer variables,
 * shows it and records which button was pressed. install substitutes the title, label, narrative
 * and button texts, and keeps a built-in placeholder for each one that comes back empty. It adds
 * the details and cancel buttons only when their On variable is non-empty, then shows the dialog
 * and maps the last pressed button to a word stored in the result variable. The hasBeenLoaded flag
 * lets only the first install call on an instance do anything; uninstall does nothing.
 */
package com.zerog.ia.customcode.dialogs;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This CustomCodeAction shows a simple ZGStandardDialog with a Label (one line), a
 * Narrative (multiple lines), a cancel button, a default button and a details button.
 * The title, label and narrative text are all set in custom elements linked to this action.
 * The result is stored in an internal variable and may be retrieved in later elements
 * for subsequent processing.
 *
 * @see com.zerog.awt.ZGStandardDialog
 *
 */

public class ZGDialogAction extends CustomCodeAction {
    
    
    private ZGStandardDialog ZGD;

    /**
     * Names of the installer variables read through substitute; the $ signs mark them for
     * substitution.
     */
    private String defaultButtonVariable     = "$ZGDialogAction_DefaultButtonText$";
    private String cancelButtonVariable      = "$ZGDialogAction_CancelButtonText$";
    private String detailsButtonVariable     = "$ZGDialogAction_DetailsButtonText$";
    private String detailsButtonOnVariable   = "$ZGDialogAction_DetailsButtonOn$";
    private String cancelButtonOnVariable    = "$ZGDialogAction_CancelButtonOn$";
    private String titleVariable             = "$ZGDialogAction_Title$";
    private String labelVariable             = "$ZGDialogAction_Label$";
    private String narrativeVariable         = "$ZGDialogAction_Narrative$";
    private String returnVariable            = "$ZGDialogAction_Result$";

    
    /**
     * Placeholder texts used whenever the matching variable substitutes to an empty string.
     */
    private String myTitle  = "ZGStandard Dialog (ZGDialogAction_Title)";
    private String myLabel  = "Label Goes Here (ZGDialogAction_Label)";
    private String myNarrative  = "Narrative Text Goes Here (ZGDialogAction_Narrative)";

    private String defaultButtonText       = "OK";
    private String cancelButtonText        = "Cancel";
    private String detailsButtonText       = "Details";


    /**
     * Set by the first install call. Later calls on the same instance return at once, so the
     * dialog is shown at most once.
     */
    boolean hasBeenLoaded = false;
    
    
    
    
	public void install(InstallerProxy ip)
		throws InstallException
        {
                   if (hasBeenLoaded) return;
                   
                   hasBeenLoaded = true;
                   
                   String default_button_text       = ip.substitute(defaultButtonVariable);
                   String title_text                              = ip.substitute(titleVariable);
                   String label_text                               = ip.substitute(labelVariable);
                   String narrative_text                       = ip.substitute(narrativeVariable);

                   
                   if (!default_button_text.equals(""))
                       defaultButtonText = default_button_text;
                   if (!title_text.equals(""))
                       myTitle = title_text;
                   if (!label_text.equals(""))
                       myLabel = label_text;
                   if (!narrative_text.equals(""))
                       myNarrative = narrative_text;
                   
                   ZGD = new ZGStandardDialog(myTitle, myLabel, myNarrative);
                               
                   String details_button_on = ip.substitute(detailsButtonOnVariable);
                   // Any non-empty value, whatever its text, turns the details button on. An empty
                   // details text keeps Details as the label.
                   if (!details_button_on.equals("")) {
                       String details_button_text  = ip.substitute(detailsButtonVariable);

                       if (!details_button_text.equals(""))
                           detailsButtonText = details_button_text;
                       ZGD.setDetailsButtonLabel(detailsButtonText);
                       ZGD.setDetailsButtonVisible(true);
                   }

                   String cancel_button_on = ip.substitute(cancelButtonOnVariable);
                   // The same rule applies to the cancel button: any non-empty On value shows it,
                   // labelled Cancel unless the text variable is non-empty.
                   if (!cancel_button_on.equals("")) {
                       String cancel_button_text    = ip.substitute(cancelButtonVariable);

                       if (!cancel_button_text.equals(""))
                           cancelButtonText = cancel_button_text;
                       ZGD.setCancelButtonLabel(cancelButtonText);
                       ZGD.setCancelButtonVisible(true);
                   }

                   // The default button is always labelled and needs no On variable.
                   ZGD.setDefaultButtonLabel(defaultButtonText);
                   ZGD.show();
                   
                   // Read right after show returns. Any value other than 1, 2 or 3 is stored as
                   // ERROR.
                   int whichButton = ZGD.getLastButtonPressed();

                   // 1 = default, 2 = cancel, 3 = details
                   if (whichButton == 1)
                       ip.setVariable(returnVariable, "Default");
                   else if (whichButton == 2)
                       ip.setVariable(returnVariable, "Cancel");
                   else if (whichButton == 3)
                       ip.setVariable(returnVariable, "Details");
                   else
                       ip.setVariable(returnVariable, "ERROR");
		}
    

	/**
	 * Nothing is shown or undone at uninstall time.
	 */
	public void uninstall(UninstallerProxy up)
		throws InstallException
        {
		return;
        }

	public java.lang.String getInstallStatusMessage()
        {
            return "Displaying ZGStandardDialog";
        }

	public java.lang.String getUninstallStatusMessage()
        {
		return "";
        }
    
    
    
    

}
