/*
 * Shows a binary source's output level as HIGH or LOW and flips it when its Level toggle is used;
 * the constructor fills the label once through update.
 */
package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.ti.clockTreeTool.model.Block_BinarySource;

/**
 * Controller of a binary source: toggles its level.
 */
public class BinarySource_controller extends Block_controller {

	Block_BinarySource binarySource;
	JLabel levelLabel = new JLabel();
	JButton toggleButton;

	public BinarySource_controller(Block_BinarySource _binarySource, Dimension _dimension){
		super(_binarySource, _dimension);
		binarySource = _binarySource;
		toggleButton = addToggle("Level", levelLabel);
		update();
	}

	void controlChanged(Object _control){
		// Other controls are ignored; the label is not refreshed here, only by update.
		if (_control == toggleButton)
			binarySource.toggle();
	}

	public void update(){
		super.update();
		levelLabel.setText(binarySource.getOutputLevel() ? "HIGH" : "LOW");
	}
}
