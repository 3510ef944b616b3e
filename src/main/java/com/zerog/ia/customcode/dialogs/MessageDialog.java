/*
 * Modal AWT dialog that shows a multi-line message above a row of buttons and reports which button
 * was pressed. showAndWait is the usual entry: the three-argument constructor builds the layout,
 * and showDialog packs, centers and shows the dialog, which blocks because it is modal.
 * actionPerformed records the pressed button's label and hides the dialog, so showAndWait can read
 * the result and dispose the dialog and its hidden owner frame. The no-argument constructor and
 * the setters lay nothing out; only the three-argument constructor calls layoutDialog.
 */
package com.zerog.ia.customcode.dialogs;

import com.zerog.ia.customcode.util.miscutils.MultilineLabel;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

/**
 * A simple MessageDialog. 
 */
public class MessageDialog extends Dialog implements ActionListener {
    
    private static final String DELIMITER = ",";
    
    private String labelsAsString;
    private String buttonsAsString;
    /**
     * Label of the pressed button, as a Button's action command defaults to its label; null until
     * a button is pressed.
     */
    private String result;
    
    
    public MessageDialog(String title, String labels, String buttons) {
        this();
        setTitle(title);
        labelsAsString = labels;
        buttonsAsString = buttons;
        layoutDialog();
    }
    
    public MessageDialog() {
        // Each dialog gets its own new hidden Frame as owner, and true makes it modal.
        super(new Frame(), true);
        setBackground(SystemColor.control);
    }
    
    public static String showAndWait(String title, String labels, String buttons) {
        MessageDialog messageDialog = new MessageDialog(title, labels, buttons);
        messageDialog.showDialog();
        String result = messageDialog.getResult();
        messageDialog.dispose();
        // the hidden owner Frame made by the constructor goes with it
        messageDialog.getOwner().dispose();
        messageDialog = null;
        return result;
    }
    
    public void setLabels(String labels) {
        labelsAsString = labels;
    }
    
    public void setButtons(String buttons) {
        buttonsAsString = buttons;
    }
    
    public String getResult() {
        return result;
    }
    
    private void layoutDialog() {
        
        setLayout(new GridBagLayout());
        
        // This Label may be multi-line (it is a '\n'-separate String)
        Component messageLabel = new MultilineLabel(labelsAsString);
        messageLabel.setBackground(SystemColor.control);
        // The label fills its own row with 10-pixel insets.
        add(messageLabel, gbc(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1,
                GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST, 0, 0, 0, 0, 10, 10, 10, 10));

        // Process the buttons part
        Panel buttonPanel = new Panel();
        buttonPanel.setBackground(SystemColor.control);
        // One row with 8-pixel gaps between buttons. With a fixed row count, GridLayout adds
        // columns as needed, so more than four buttons still fit in one row.
        buttonPanel.setLayout(new GridLayout(1, 4, 8, 0));
        // With a comma, every non-empty token becomes a button, so Yes,No,Cancel gives three.
        // Without one, the whole string is a single button label.
        StringTokenizer st = new StringTokenizer(buttonsAsString, DELIMITER);
        Button button = null;
        if (buttonsAsString.indexOf(DELIMITER) != -1) {
            while (st.hasMoreTokens()) {
                String buttonTxt = st.nextToken();
                button = new Button(buttonTxt);
                buttonPanel.add(button);
                button.addActionListener(this);
            }
        } else {
            // Only one button in buttonsAsString variable
            button = new Button(buttonsAsString);
            buttonPanel.add(button);
            button.addActionListener(this);
        }
        
        // The RELATIVE y places the buttons in the row below the label.
        add(buttonPanel, gbc(0, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH, 0, 0, 0, 0, 10, 10, 10, 10));
    }

    public void actionPerformed(ActionEvent ev) {
        result = ev.getActionCommand();
        // Hiding the modal dialog makes show return inside showDialog, handing control back to
        // showAndWait.
        hide();
    }

    private void showDialog() {
        pack();
        center();
        show();
    }
    
    private void center() {
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        // For a 1024x768 screen and a 300x150 dialog this places it at (362, 309). It must run
        // after pack so that getSize is the final size.
        setLocation((screenDimension.width - getSize().width) / 2,
                (screenDimension.height - getSize().height) / 2);
    }
    
    /**
     * Builds one GridBagConstraints from its arguments, with the last four as the top, left, right
     * and bottom insets.
     */
    private GridBagConstraints gbc(int x, int y, int width, int height,
            int fill, int anchor, double weightx, double weighty,
            int ipadx, int ipady, int top, int left, int right, int bottom) {
        GridBagConstraints ret = new GridBagConstraints();
        ret.gridx = x;
        ret.gridy = y;
        ret.gridwidth = width;
        ret.gridheight = height;
        ret.fill = fill;
        ret.anchor = anchor;
        ret.weightx = weightx;
        ret.weighty = weighty;
        ret.ipadx = ipadx;
        ret.ipady = ipady;
        ret.insets.top = top;
        ret.insets.left = left;
        ret.insets.right = right;
        ret.insets.bottom = bottom;
        return ret;
    }

}
