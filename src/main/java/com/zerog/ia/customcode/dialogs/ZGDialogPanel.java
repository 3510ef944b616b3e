/*
 * Panel counterpart of ZGDialogAction, reading ZGDialogPanel_* variables. setupUI builds and
 * labels the ZGStandardDialog with the same placeholder and On-variable rules, and
 * panelIsDisplayed shows it and stores Default, Cancel, Details or ERROR in the result variable.
 * The dialog lives in the ZGD field between the two calls, so setupUI must run before
 * panelIsDisplayed. okToContinue never holds the user on the panel, and getTitle gives a fixed
 * title.
 */
package com.zerog.ia.customcode.dialogs;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

public class ZGDialogPanel extends CustomCodePanel {


    private ZGStandardDialog ZGD;
    private String defaultButtonVariable     = "$ZGDialogPanel_DefaultButtonText$";
    private String cancelButtonVariable      = "$ZGDialogPanel_CancelButtonText$";
    private String detailsButtonVariable     = "$ZGDialogPanel_DetailsButtonText$";
    private String detailsButtonOnVariable   = "$ZGDialogPanel_DetailsButtonOn$";
    private String cancelButtonOnVariable    = "$ZGDialogPanel_CancelButtonOn$";
    private String titleVariable             = "$ZGDialogPanel_Title$";
    private String labelVariable             = "$ZGDialogPanel_Label$";
    private String narrativeVariable         = "$ZGDialogPanel_Narrative$";
    private String returnVariable            = "$ZGDialogPanel_Result$";
    
    
    private String myTitle  = "ZGStandard Dialog (ZGDialogPanel_Title)";
    private String myLabel  = "Label Goes Here (ZGDialogPanel_Label)";
    private String myNarrative  = "Narrative Text Goes Here (ZGDialogPanel_Narrative)";

    private String defaultButtonText       = "OK";
    private String cancelButtonText        = "Cancel";
    private String detailsButtonText       = "Details";


    /**
     * Set on the first setupUI call. It does not guard panelIsDisplayed, which shows the same
     * dialog each time the panel is displayed.
     */
    boolean hasBeenLoaded = false;

    

	public ZGDialogPanel()
        {
        }

    
    
	/**
	 * Returns true in every case, including repeat calls that do nothing.
	 */
	public boolean setupUI(CustomCodePanelProxy ip)
        {
                   
                       
                   if (hasBeenLoaded)
                   /*
                    * Prevents the dialog from being created and shown again
                    * when the panel is set up a second time.
                    */
                       return true;
                   
                   hasBeenLoaded = true;

                   
                   String default_button_text       = ip.substitute(defaultButtonVariable);
                   String title_text                              = ip.substitute(titleVariable);
                   String label_text                               = ip.substitute(labelVariable);
                   String narrative_text                       = ip.substitute(narrativeVariable);
                   

                   // An empty substitution keeps the placeholder, or the OK, Cancel and Details
                   // defaults.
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
                   // Any non-empty value, whatever its text, makes the details button visible.
                   if (!details_button_on.equals("")) {
                       String details_button_text  = ip.substitute(detailsButtonVariable);

                       if (!details_button_text.equals(""))
                           detailsButtonText = details_button_text;
                       ZGD.setDetailsButtonLabel(detailsButtonText);
                       ZGD.setDetailsButtonVisible(true);
                   }

                   String cancel_button_on = ip.substitute(cancelButtonOnVariable);
                   // Any non-empty value makes the cancel button visible.
                   if (!cancel_button_on.equals("")) {
                       String cancel_button_text    = ip.substitute(cancelButtonVariable);

                       if (!cancel_button_text.equals(""))
                           cancelButtonText = cancel_button_text;
                       ZGD.setCancelButtonLabel(cancelButtonText);
                       ZGD.setCancelButtonVisible(true);
                   }

                   // The dialog is only configured here; showing it is left to panelIsDisplayed.
                   ZGD.setDefaultButtonLabel(defaultButtonText);
                   
                   return true;
        }


    /**
     * Uses the inherited customCodePanelProxy rather than the proxy passed to setupUI. ZGD is null
     * if setupUI has not run.
     */
    public void panelIsDisplayed()
        {
                   ZGD.show();
                   
                   // Each display overwrites the result variable; values other than 1, 2 or 3
                   // store ERROR.
                   int whichButton = ZGD.getLastButtonPressed();
                   // 1 = default, 2 = cancel, 3 = details
                   if (whichButton == 1)
                       customCodePanelProxy.setVariable(returnVariable, "Default");
                   else if (whichButton == 2)
                       customCodePanelProxy.setVariable(returnVariable, "Cancel");
                   else if (whichButton == 3)
                       customCodePanelProxy.setVariable(returnVariable, "Details");
                   else
                       customCodePanelProxy.setVariable(returnVariable, "ERROR");

        }



	/**
	 * Returns true without any check, so leaving the panel is never blocked.
	 */
	public boolean okToContinue()
		{
		return true;
		}


	public String getTitle()
		{
		return "Message Dialog";
		}
    
    
    
    
    
}
