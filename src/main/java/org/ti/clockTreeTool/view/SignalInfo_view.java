package org.ti.clockTreeTool.view;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Signal;
import org.ti.clockTreeTool.model.Signal_Binary;
import org.ti.clockTreeTool.model.Signal_Clock;

/**
 * Signal info shown in the controller view when a signal is selected: name, type, frequency and
 * state (or level for a binary signal), source block and destination blocks.
 */
public class SignalInfo_view extends JPanel {

	private final Signal signal;
	private final JLabel nameLabel;
	private final JLabel typeLabel;
	private final JLabel valueLabel;
	private final JLabel stateLabel;
	private final JLabel sourceLabel;
	private final JLabel destinationsLabel;

	public SignalInfo_view(Signal _signal, Dimension _dimension) {
		super(new GridLayout(6, 1));
		signal = _signal;
		setPreferredSize(_dimension);

		nameLabel = new JLabel();
		typeLabel = new JLabel();
		valueLabel = new JLabel();
		stateLabel = new JLabel();
		sourceLabel = new JLabel();
		destinationsLabel = new JLabel();
		add(nameLabel);
		add(typeLabel);
		add(valueLabel);
		add(stateLabel);
		add(sourceLabel);
		add(destinationsLabel);

		update();
	}

	public Signal getSignal() {
		return signal;
	}

	/**
	 * Re-reads the signal. A clock shows its frequency and state, a binary signal its level.
	 */
	public void update() {
		nameLabel.setText("Signal: " + signal.getName());

		if (signal.getType() == Signal.CLOCKtype) {
			Signal_Clock clock = (Signal_Clock) signal;
			typeLabel.setText("Type: clock");
			valueLabel.setText("Frequency: " + clock.getFrequency() + " Hz");
			if (clock.getState() == Signal_Clock.ACTIVE) {
				stateLabel.setText("State: ACTIVE");
			} else {
				stateLabel.setText("State: IDLE");
			}
		} else {
			Signal_Binary binary = (Signal_Binary) signal;
			typeLabel.setText("Type: binary");
			valueLabel.setText("");
			if (binary.getLevel() == Signal_Binary.HIGH) {
				stateLabel.setText("Level: HIGH");
			} else {
				stateLabel.setText("Level: LOW");
			}
		}

		// A signal with no source block shows "none".
		Block source = signal.getSource();
		if (source != null) {
			sourceLabel.setText("Source: " + source.getName());
		} else {
			sourceLabel.setText("Source: none");
		}

		String destinations = "";
		ArrayList destBlocks = signal.getDestinations();
		for (int i = 0; i < destBlocks.size(); i++) {
			if (i > 0) {
				destinations += ", ";
			}
			destinations += ((Block) destBlocks.get(i)).getName();
		}
		destinationsLabel.setText("Destinations: " + destinations);

		revalidate();
		repaint();
	}
}
