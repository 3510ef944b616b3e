package com.zerog.ia.customcode.util.miscutils;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * A label that shows a text of several '\n'-separated lines, one below the other.
 */
public class MultilineLabel extends Panel {

    public MultilineLabel(String text) {
        super(new GridLayout(0, 1));
        for (String line : text.split("\n")) {
            add(new Label(line));
        }
    }
}
