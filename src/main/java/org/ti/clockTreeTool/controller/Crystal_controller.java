/*
 * Lists the crystal's frequencies in a combo box whose item index goes to setFrequency. Update
 * then finds the list entry equal to the current frequency and selects it, or shows no selection
 * when none matches.
 */
package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JComboBox;

import org.ti.clockTreeTool.model.Block_Crystal;

/**
 * Controller of a crystal: chooses one of its frequencies.
 */
public class Crystal_controller extends Block_controller {

	Block_Crystal crystal;
	JComboBox frequencyBox;

	public Crystal_controller(Block_Crystal _crystal, Dimension _dimension){
		super(_crystal, _dimension);
		crystal = _crystal;

		String[] items = new String[crystal.getNoOfFreqs()];
		for (int i = 0; i < items.length; i++)
			items[i] = toHz(crystal.getFrequencies()[i]);
		frequencyBox = addCombo("Frequency", items);
		addOutputRows();
		update();
	}

	void controlChanged(Object _control){
		if (_control == frequencyBox)
			crystal.setFrequency(frequencyBox.getSelectedIndex());
	}

	public void update(){
		super.update();
		int index = -1;
		// The loop stops at the first match. With frequencies 10, 20, 20 and a current 20, index
		// is 1; with no match it stays -1.
		for (int i = 0; i < crystal.getNoOfFreqs() && index == -1; i++)
			if (crystal.getFrequencies()[i] == crystal.getFrequency())
				index = i;
		select(frequencyBox, index);
	}
}
