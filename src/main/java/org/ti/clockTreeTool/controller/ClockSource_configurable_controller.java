package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JTextField;

import org.ti.clockTreeTool.model.Block_ClockSource;

/**
 * Controller of a configurable clock source: also takes a new active frequency.
 */
public class ClockSource_configurable_controller extends ClockSource_controller {

	JTextField frequencyField;

	public ClockSource_configurable_controller(Block_ClockSource _clockSource, Dimension _dimension){
		super(_clockSource, _dimension);
		frequencyField = addTextField("New frequency (Hz)");
	}

	void controlChanged(Object _control){
		super.controlChanged(_control);
		if (_control == frequencyField){
			// An entry that is not a number is refused and changes nothing.
			Integer frequency = readNumber(frequencyField);
			if (frequency != null)
				clockSource.setActiveOutputFrequency(frequency.intValue());
		}
	}
}
