package org.ti.clockTreeTool.controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Signal_Clock;
import org.ti.clockTreeTool.view.GenericPanel;

/**
 * Controller view of a block, titled with the block's name and showing its type, one
 * "name: value" row under the other. The controllers of the block kinds extend it with their own
 * rows; a block of any other kind gets this one as it is.
 */
public class Block_controller extends GenericPanel implements ActionListener {

	Block block;
	/**
	 * Set while a combo box is refreshed from the block, so that its action does not write the
	 * value back.
	 */
	boolean updating = false;
	ArrayList outputLabels = new ArrayList();
	/**
	 * The rows, kept at the top of the panel.
	 */
	JPanel rows = new JPanel(new GridLayout(0, 2));

	public Block_controller(Block _block, Dimension _dimension){
		super(_dimension, BorderFactory.createTitledBorder(_block.getName()));
		block = _block;
		setLayout(new BorderLayout());
		add(rows, BorderLayout.NORTH);
		addRow("Type", new JLabel(Block.getListTypeBlockName()[_block.getType()]));
	}

	public Block getBlock(){
		return block;
	}

	/**
	 * At least the size ConditionsPanel asks for, larger when the rows need more.
	 */
	public Dimension getPreferredSize(){
		Dimension size = super.getPreferredSize();
		Dimension needed = getLayout().preferredLayoutSize(this);
		return new Dimension(Math.max(size.width, needed.width), Math.max(size.height, needed.height));
	}

	/**
	 * A control worked by the user: the controller passes the change to its block, then shows
	 * the block again (not every block reports its changes to the controller).
	 */
	public void actionPerformed(ActionEvent _event){
		if (!updating){
			controlChanged(_event.getSource());
			update();
		}
	}

	/**
	 * Passes the change made in _control to the block; each controller handles its own controls.
	 */
	void controlChanged(Object _control){
	}

	/**
	 * Refreshes the output frequencies; the controllers refresh their own rows too.
	 */
	public void update(){
		for (int i = 0; i < outputLabels.size(); i++){
			Signal_Clock clock = block.getClkOutputs().get(i);
			if (clock != null)
				((JLabel) outputLabels.get(i)).setText(toHz(clock.getFrequency()));
		}
	}

	/**
	 * One row per output clock of the block, showing its frequency.
	 */
	void addOutputRows(){
		for (int i = 0; i < block.getClkOutputs().size(); i++){
			Signal_Clock clock = block.getClkOutputs().get(i);
			// An empty output slot gets no row.
			JLabel label = null;
			if (clock != null){
				label = new JLabel();
				addRow(clock.getName(), label);
			}
			outputLabels.add(label);
		}
	}

	/**
	 * Adds a row: the name, then the controls side by side.
	 */
	void addRow(String _name, JComponent... _controls){
		rows.add(new JLabel(_name));
		if (_controls.length == 1){
			rows.add(_controls[0]);
		}
		else {
			JPanel panel = new JPanel(new GridLayout(1, 0));
			for (JComponent control : _controls)
				panel.add(control);
			rows.add(panel);
		}
	}

	/**
	 * A row showing _label with a Toggle button.
	 */
	JButton addToggle(String _name, JLabel _label){
		JButton button = new JButton("Toggle");
		button.addActionListener(this);
		addRow(_name, _label, button);
		return button;
	}

	/**
	 * The listener is added after the items, so that filling the box writes nothing.
	 */
	JComboBox addCombo(String _name, Object[] _items){
		JComboBox combo = new JComboBox(_items);
		combo.addActionListener(this);
		addRow(_name, combo);
		return combo;
	}

	/**
	 * A text field, taken on Enter or on its Set button.
	 */
	JTextField addTextField(String _name){
		final JTextField field = new JTextField(8);
		field.addActionListener(this);
		JButton setButton = new JButton("Set");
		setButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent _event){
				field.postActionEvent();
			}
		});
		addRow(_name, field, setButton);
		return field;
	}

	/**
	 * Selects _index (none when out of range) without writing it back to the block.
	 */
	void select(JComboBox _combo, int _index){
		if (_index < -1 || _index >= _combo.getItemCount())
			_index = -1;
		updating = true;
		_combo.setSelectedIndex(_index);
		updating = false;
	}

	/**
	 * The number typed in _field, or null after telling the user that it is not one.
	 */
	Integer readNumber(JTextField _field){
		try {
			return Integer.valueOf(_field.getText().trim());
		}
		catch (NumberFormatException e){
			JOptionPane.showMessageDialog(this, "\"" + _field.getText() + "\" is not a number.",
					block.getName(), JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	static String toHz(long _frequency){
		return _frequency + " Hz";
	}

	/**
	 * "REGISTER.BITFIELD = value", or "-" without a bitfield.
	 */
	static String toText(Bitfield _bitfield){
		if (_bitfield == null)
			return "-";
		return _bitfield.getRegister().getName() + "." + _bitfield.getName() + " = " + _bitfield.getValue();
	}
}
