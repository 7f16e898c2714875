/*
 * Adds a frequency row and one row per output clock, then fills them at once. There are no
 * controls, so each update only rewrites these labels from the oscillator.
 */
package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JLabel;

import org.ti.clockTreeTool.model.Block_Oscillator;

/**
 * Controller of an oscillator: shows its frequency.
 */
public class Oscillator_controller extends Block_controller {

	Block_Oscillator oscillator;
	JLabel frequencyLabel = new JLabel();

	public Oscillator_controller(Block_Oscillator _oscillator, Dimension _dimension){
		super(_oscillator, _dimension);
		oscillator = _oscillator;
		addRow("Frequency", frequencyLabel);
		addOutputRows();
		update();
	}

	public void update(){
		super.update();
		frequencyLabel.setText(toHz(oscillator.getFrequency()));
	}
}
