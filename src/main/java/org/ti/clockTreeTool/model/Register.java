package org.ti.clockTreeTool.model;

import java.util.ArrayList;

import org.ti.clockTreeTool.event.BitEvent;
import org.ti.clockTreeTool.event.BitfieldEvent;
import org.ti.clockTreeTool.event.RegisterEvent;
import org.ti.clockTreeTool.event.RegisterListener;

/**
 * A device register: its bitfields, its address, and the value they hold together. Changes of
 * its bits and bitfields are passed to the register listener.
 */
public class Register {

	private final String 				moduleName;
	private final String 				name;
	private final int 				size;
	private final String 				rw;
	private final String 				resetType;
	private final long 				physicalAddress;
	private final int 				offsetAddress;
	private final String 				description;
	private final ArrayList   			bitfields;
	private RegisterListener 			registerListener;

	public Register(String _moduleName, String _name, int _size, String _rw, String _resetType,
			long _physicalAddress, int _offsetAddress, String _description) {

		moduleName      = _moduleName;
		name            = _name;
		size            = _size;
		rw              = _rw;
		resetType       = _resetType;
		physicalAddress = _physicalAddress;
		offsetAddress   = _offsetAddress;
		description     = _description;
		bitfields       = new ArrayList();
	}

	public void addBitfield(Bitfield _bitfield) {
		bitfields.add(_bitfield);
	}

	/**
	 * A bit flipped by hand changes its bitfield too, so both events are passed on.
	 */
	public void bitValueChanged(BitEvent _event) {
		if (registerListener != null) {
			registerListener.BitValueChanged(_event);
			registerListener.BitfieldValueChanged(new BitfieldEvent(((Bit)_event.getSource()).getBitfield()));
		}
	}

	public void bitfieldValueChanged(BitfieldEvent _event) {
		if (registerListener != null) {
			registerListener.BitfieldValueChanged(_event);
		}
	}

	public void coldReset() {
		for (int i = 0; i < bitfields.size(); i++) {
			((Bitfield)bitfields.get(i)).reset();
		}
	}

	/**
	 * Same as coldReset, except for a register that only a cold reset resets.
	 */
	public void warmReset() {
		if (!resetType.equals("Cold Reset Only")) {
			coldReset();
		}
	}

	public Bitfield getBitfield(String _name) {
		for (int i = 0; i < bitfields.size(); i++) {
			if (((Bitfield)bitfields.get(i)).getName().equals(_name)) {
				return (Bitfield)bitfields.get(i);
			}
		}
		return null;
	}

	public ArrayList getBitfields() {
		return bitfields;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getName() {
		return name;
	}

	public int getOffsetAddress() {
		return offsetAddress;
	}

	public long getPhysicalAddress() {
		return physicalAddress;
	}

	/**
	 * Each bitfield's value is placed at its start bit.
	 */
	public long getRegisterValue() {
		long value = 0;
		for (int i = 0; i < bitfields.size(); i++) {
			Bitfield bitfield = (Bitfield)bitfields.get(i);
			value += ((long)bitfield.getValue()) << bitfield.getStartBitPos();
		}
		return value;
	}

	public int getSize() {
		return size;
	}

	public void select() {
		if (registerListener != null) {
			registerListener.RegisterSelected(new RegisterEvent(this));
		}
	}

	/**
	 * Writes each bitfield from its bits of _value. The blocks are not updated here.
	 */
	public void setRegisterValue(long _value) {
		for (int i = 0; i < bitfields.size(); i++) {
			((Bitfield)bitfields.get(i)).setRegisterValue(_value);
		}
	}

	public void setRegisterListener(RegisterListener _listener) {
		registerListener = _listener;
	}
}
