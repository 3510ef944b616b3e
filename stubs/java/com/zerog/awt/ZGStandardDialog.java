// Stand-in for the installer host: its standard modal dialog with a label, a narrative and up to three buttons.
package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

public class ZGStandardDialog extends Dialog implements ActionListener {

    /** The default (1), cancel (2) and details (3) buttons. */
    private final Button[] buttons = { new Button("OK"), new Button("Cancel"), new Button("Details") };

    private int lastButtonPressed;

    public ZGStandardDialog(String title, String label, String narrative) {
        super(new Frame(), title, true);
        add(new Label(label), BorderLayout.NORTH);
        TextArea text = new TextArea(narrative, 6, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
        text.setEditable(false);
        add(text, BorderLayout.CENTER);
        Panel row = new Panel(new FlowLayout(FlowLayout.RIGHT));
        for (Button button : buttons) {
            button.addActionListener(this);
            row.add(button);
        }
        buttons[1].setVisible(false);
        buttons[2].setVisible(false);
        add(row, BorderLayout.SOUTH);
    }

    public void setDefaultButtonLabel(String text) {
        buttons[0].setLabel(text);
    }

    public void setCancelButtonLabel(String text) {
        buttons[1].setLabel(text);
    }

    public void setDetailsButtonLabel(String text) {
        buttons[2].setLabel(text);
    }

    public void setCancelButtonVisible(boolean visible) {
        buttons[1].setVisible(visible);
    }

    public void setDetailsButtonVisible(boolean visible) {
        buttons[2].setVisible(visible);
    }

    public int getLastButtonPressed() {
        return lastButtonPressed;
    }

    /** Returns once a button was pressed and closed the dialog. */
    @Override
    public void show() {
        pack();
        setLocationRelativeTo(null);
        super.show();
    }

    public void actionPerformed(ActionEvent event) {
        lastButtonPressed = Arrays.asList(buttons).indexOf(event.getSource()) + 1;
        setVisible(false);
    }
}
