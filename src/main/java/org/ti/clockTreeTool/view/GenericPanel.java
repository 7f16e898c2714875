package org.ti.clockTreeTool.view;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Titled panel that the main window's views (controllers, registers) are placed in.
 */
public class GenericPanel extends JPanel {

	public GenericPanel(TitledBorder _border) {
		setBorder(_border);
	}

	public GenericPanel(Dimension _dimension, TitledBorder _border) {
		this(_border);
		setPreferredSize(_dimension);
	}
}
