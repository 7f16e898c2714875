package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.BitEvent;

/**
 * One bit of a bitfield, at its register position.
 */
public class Bit {

	private final Bitfield 			bitfield;
	private final int 				position;
	private boolean 				value = false;

	public Bit(Bitfield _bitfield, int _position) {
		bitfield = _bitfield;
		position = _position;
	}

	public Bitfield getBitfield() {
		return bitfield;
	}

	public int getPosition() {
		return position;
	}

	public boolean getValue() {
		return value;
	}

	/**
	 * Plain set: Bitfield.setValue writes every bit, then notifies once itself.
	 */
	public void setValue(boolean _value) {
		value = _value;
	}

	/**
	 * A bit flipped by hand notifies the register, its listener and the bitfield's blocks.
	 */
	public void toggle() {
		value = !value;
		bitfield.bitValueChanged(new BitEvent(this));
	}
}
