package org.ti.clockTreeTool.view;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.ti.clockTreeTool.event.BitfieldEvent;
import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.Register;

/**
 * Trace tab of the main window: one line per bitfield write (register, bitfield, new value),
 * until the trace is reset.
 */
public class Trace_view extends JPanel {

	private final JTextArea traceText;

	public Trace_view() {
		super(new BorderLayout());
		traceText = new JTextArea();
		traceText.setEditable(false);
		add(new JScrollPane(traceText), BorderLayout.CENTER);
	}

	/**
	 * The event source is the bitfield just written; its value is read here, so the line holds
	 * the new value.
	 */
	public void processBitfieldValueChangedEvent(BitfieldEvent _event) {
		Bitfield bitfield = (Bitfield) _event.getSource();
		Register register = bitfield.getRegister();
		traceText.append(register.getModuleName() + ". " + register.getName() + "." + bitfield.getName()
				+ " = " + bitfield.getValue() + "\n");
	}

	public void clear() {
		traceText.setText("");
	}
}
