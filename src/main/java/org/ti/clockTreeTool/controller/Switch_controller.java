/*
 * Shows a switch's state beside a Toggle button, plus its output frequencies. A press reaches
 * controlChanged through Block_controller.actionPerformed, toggles the switch, and the update that
 * follows relabels the state.
 */
package org.ti.clockTreeTool.controller;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.ti.clockTreeTool.model.Block_Switch;

/**
 * Controller of a switch: turns it ON or OFF by hand.
 */
public class Switch_controller extends Block_controller {

	Block_Switch sw;
	JLabel stateLabel = new JLabel();
	JButton toggleButton;

	public Switch_controller(Block_Switch _switch, Dimension _dimension){
		super(_switch, _dimension);
		sw = _switch;
		toggleButton = addToggle("State", stateLabel);
		addOutputRows();
		update();
	}

	void controlChanged(Object _control){
		if (_control == toggleButton)
			sw.toggle();
	}

	public void update(){
		super.update();
		// Any state other than ON reads as OFF.
		stateLabel.setText(sw.getState() == Block_Switch.ON ? "ON" : "OFF");
	}
}
