package org.ti.clockTreeTool.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.ti.clockTreeTool.model.Bit;
import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Register;

/**
 * Registers view: a list of the model's registers and, for the selected one, its physical
 * address, its value and one button per bit. A bit button flips that bit.
 */
public class Registers_view extends JPanel implements ActionListener {

	private final ClockTree model;
	private final JComboBox listRegisters;
	private final JLabel addressLabel;
	private final JLabel valueLabel;
	private final JPanel bitsPanel;
	/**
	 * Indexed by bit position. A position that belongs to no bitfield has a null bit and a
	 * disabled button.
	 */
	private Bit[] bits = new Bit[0];
	private JButton[] bitButtons = new JButton[0];
	private Register register = null;

	public Registers_view(ClockTree _model) {
		super(new BorderLayout());
		model = _model;

		JPanel headPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		listRegisters = new JComboBox();
		listRegisters.addItem("No Register selected");
		// getRegisterNames has no set order, so the list is sorted.
		String[] registerNames = model.getRegisterNames();
		Arrays.sort(registerNames);
		for (String registerName : registerNames) {
			listRegisters.addItem(registerName);
		}
		listRegisters.addActionListener(this);
		headPanel.add(new JLabel("Register: "));
		headPanel.add(listRegisters);

		addressLabel = new JLabel();
		valueLabel = new JLabel();
		headPanel.add(addressLabel);
		headPanel.add(valueLabel);
		add(headPanel, BorderLayout.NORTH);

		bitsPanel = new JPanel();
		add(bitsPanel, BorderLayout.CENTER);
	}

	/**
	 * A register chosen in the list is only selected in the model; it is shown once the model's
	 * RegisterSelected comes back through registerSelected. A bit button's command is its
	 * position.
	 */
	public void actionPerformed(ActionEvent _event) {
		if (_event.getSource().equals(listRegisters)) {
			if (listRegisters.getSelectedIndex() > 0) {
				model.getRegister((String) listRegisters.getSelectedItem()).select();
			}
		} else {
			bits[Integer.parseInt(_event.getActionCommand())].toggle();
		}
	}

	public void bitValueChanged(Bit _bit) {
		refresh();
	}

	/**
	 * Shows the register and builds its bit buttons, most significant bit first. The list is set
	 * to the register with its listener off, so it does not select it again.
	 */
	public void registerSelected(Register _register) {
		register = _register;

		listRegisters.removeActionListener(this);
		listRegisters.setSelectedItem(register.getModuleName() + ". " + register.getName());
		listRegisters.addActionListener(this);

		addressLabel.setText("  Address: " + String.format("0x%08X", register.getPhysicalAddress()));

		int size = register.getSize();
		bits = new Bit[size];
		bitButtons = new JButton[size];
		ArrayList bitfields = register.getBitfields();
		for (int i = 0; i < bitfields.size(); i++) {
			ArrayList bitfieldBits = ((Bitfield) bitfields.get(i)).getBits();
			for (int j = 0; j < bitfieldBits.size(); j++) {
				Bit bit = (Bit) bitfieldBits.get(j);
				bits[bit.getPosition()] = bit;
			}
		}

		bitsPanel.removeAll();
		bitsPanel.setLayout(new GridLayout(2, size, 3, 0));
		for (int pos = size - 1; pos >= 0; pos--) {
			bitsPanel.add(new JLabel(String.valueOf(pos), SwingConstants.CENTER));
		}
		for (int pos = size - 1; pos >= 0; pos--) {
			JButton button = new JButton();
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setActionCommand(String.valueOf(pos));
			if (bits[pos] != null) {
				button.setToolTipText(bits[pos].getBitfield().getName());
				button.addActionListener(this);
			} else {
				button.setEnabled(false);
			}
			bitButtons[pos] = button;
			bitsPanel.add(button);
		}

		refresh();
		revalidate();
		repaint();
	}

	/**
	 * Reads the value and the bits from the model, so that a bitfield written elsewhere (a
	 * controller, a reset) shows the next time the view is drawn.
	 */
	private void refresh() {
		if (register == null) {
			return;
		}
		valueLabel.setText("  Value: " + String.format("0x%08X", register.getRegisterValue()));
		for (int pos = 0; pos < bitButtons.length; pos++) {
			if ((bits[pos] != null) && bits[pos].getValue()) {
				bitButtons[pos].setText("1");
			} else {
				bitButtons[pos].setText("0");
			}
		}
	}

	protected void paintComponent(Graphics _g) {
		refresh();
		super.paintComponent(_g);
	}
}
