package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.ti.clockTreeTool.model.Block_ClockSource;

/**
 * Controller of a clock source: sets it active or inactive, and shows its active frequency.
 */
public class ClockSource_controller extends Block_controller {

	Block_ClockSource clockSource;
	JComboBox modeBox;
	JLabel activeFrequencyLabel = new JLabel();

	public ClockSource_controller(Block_ClockSource _clockSource, Dimension _dimension){
		super(_clockSource, _dimension);
		clockSource = _clockSource;
		// The item index is the mode: INACTIVE = 0, ACTIVE = 1.
		modeBox = addCombo("Mode", new String[] {"INACTIVE", "ACTIVE"});
		addRow("Active frequency", activeFrequencyLabel);
		addOutputRows();
		update();
	}

	void controlChanged(Object _control){
		if (_control == modeBox)
			clockSource.setMode(modeBox.getSelectedIndex());
	}

	public void update(){
		super.update();
		select(modeBox, clockSource.getMode());
		activeFrequencyLabel.setText(toHz(clockSource.getActiveOutputFrequency()));
	}
}
