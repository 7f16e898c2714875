/*
 * Models a contiguous range of register bits, startBitPosition to endBitPosition inclusive, as one
 * Bit object per position. The bits are stored in ascending order, so list index i is bit
 * startBitPosition + i. Values are read by summing those bits and written by spreading a number's
 * binary digits over them. After a write the owning Register is notified, and the int setter and
 * single-bit changes also make every associated block update.
 */
package org.ti.clockTreeTool.model;

import java.util.ArrayList;
import java.util.List;

import org.ti.clockTreeTool.event.BitEvent;
import org.ti.clockTreeTool.event.BitfieldEvent;

public class Bitfield {

	private final String 				name;
	private final int 				resetValue;
	private final int 				startBitPosition;
	private final int 				endBitPosition;
	private final String 				description;
	private final ArrayList   			bits;
	private final Register   			register;
	private final List				effectedBlocks;

	public Bitfield(Register _reg, String  _name, int _startBitPos, int _endBitPos,
			int _resetValue, String  _description) {


		name                = _name;
		resetValue          = _resetValue;
		startBitPosition    = _startBitPos;
		endBitPosition      = _endBitPos;
		description         = _description;

		bits                = new ArrayList();
		register            = _reg;
		effectedBlocks      = new ArrayList();

		initializeBits();

	}

	public void associateEffectedBlock(Block _block) {
		effectedBlocks.add(_block);
	}

	public void bitValueChanged(final BitEvent  _event) {
		register.bitValueChanged(_event);
		updateEffectedBlocks();
	}


	public boolean containsBit(int _bitPos){
		if ((_bitPos >= startBitPosition)&&(_bitPos <= endBitPosition)){
			return true;
		}
		return false;
	}


	/*----- _bitPos: true = _pos is a register bit position, false = index within this bitfield ----*/
	public Bit getBit(boolean _bitPos, int _pos) {


		// A register position is found by a linear scan over the bit positions, while an index
		// maps straight into the list; anything outside the range gives null.
		if(_bitPos){
			if ((_pos >= startBitPosition)&&
					(_pos <= endBitPosition)){
				for (int i = 0; i < bits.size(); i++) {
					if (_pos == ((Bit)bits.get(i)).getPosition()){
						return (Bit)bits.get(i);
					}
				}
				return null;
			} else {
				return null;
			}
		}else {
			if ((_pos > -1) &&
					(_pos <= endBitPosition-startBitPosition)){
				return ((Bit) bits.get(_pos));
			} else {
				return null;
			}
		}
	}

	/**
	 * Sets one bit for each position in the range: start 4 and end 6 give 0x70.
	 */
	private long getBitfieldMask(){
		long val = 0;
		for (int i = startBitPosition; i <= endBitPosition; i++){
			val += (1L << i);
		}
		return val;
	}

	public ArrayList getBits() {
		return bits;
	}


	public String getDescription() {
		return description;
	}

	public int getEndBitPos() {
		return endBitPosition;
	}

	public String getName() {
		return name;
	}

	public Register getRegister() {
		return register;
	}



	/**
	 * Weights each set bit by its register position, not its index, so the result is already
	 * shifted into place: with start 4 and only the lowest bit set, the value is 16.
	 */
	public int getRegisterValue() {
		int value = 0;
		for (int i = 0; i < bits.size(); i++) {
			Bit bit = this.getBit(false, i);
			if (bit.getValue()) {
				value += (int) Math.pow (2, bit.getPosition ());
			}
		}
		return value;
	}


	public int getResetValue() {
		return resetValue;
	}


	public int getStartBitPos() {
		return startBitPosition;
	}








	/**
	 * Reads the field right-aligned: index 0 weighs 1, so with start 4 and bits 4 and 6 set, the
	 * value is 5.
	 */
	public int getValue() {
		int value = 0;
		for (int i = 0; i < bits.size(); i++) {
			Bit bit = this.getBit(false, i);
			if (bit.getValue()) {
				value += (int) Math.pow (2, i);
			}
		}
		return value;
	}



	public int getWidth() {
		return endBitPosition-startBitPosition+1;
	}



	public boolean hasEffectedBlocks() {
		if (effectedBlocks.size()==0) {
			return false;
		}
		return true;

	}

	private void initializeBits() {

		for (int i=startBitPosition; i<=endBitPosition; i++) {
			bits.add(new Bit(this, i));
		}
	}

	/**
	 * The test is one-sided: only the other field's name must end with this name, so a.isSameAs(b)
	 * can differ from b.isSameAs(a).
	 */
	public boolean isSameAs(Bitfield _bitfield){

		if ((_bitfield.getName().endsWith(name))&&
				(_bitfield.getStartBitPos() == startBitPosition)&&
				(_bitfield.getEndBitPos()== endBitPosition)){
			return true;
		}else {
			return false;
		}
	}

	public void reset() {
		// resetValue is an int and there is no one-argument int setter, so this call widens to
		// setValue(long), which does not update blocks.
		this.setValue(resetValue);
	}

	public void setNotValue(int _value) {

		// Only the leading binary digit is flipped, and for positive values that digit is always
		// 1: 5 is 101, which becomes 001, so the field is set to 1.
		String value = Integer.toBinaryString(_value);
		String newValue = "";

		for (int i = 0; i < value.length(); i++){
			if (i==0){
				/*----- inverting the most significant bit ----*/
				if (value.charAt(0) == '0'){
					newValue += '1';
				}else {
					newValue += '0';
				}
			}else {
				newValue += value.charAt(i);
			}
		}

		setValue(Integer.parseInt(newValue, 2));

	}

	public void setRegisterValue(long  _data) {
		// Extracts this field from a whole register word: data 0x5A with start 4 and end 6 masks
		// to 0x50 and shifts to 5.
		long mask = getBitfieldMask();
		long bfVal = _data & mask;
		bfVal >>= startBitPosition;
		if (getValue() != bfVal) {
			setValue(bfVal);
		}
	}

public void setValue(int _value, boolean grouped) {
	if (getValue() != _value) {
		// Digits are read from the right, so bit i takes digit i from the least significant end.
		// Bits beyond the digits are cleared and digits beyond the width are dropped: width 3 and
		// value 2 give false, true, false.
		String value = Integer.toBinaryString(_value);
		int valueLength =value.length();

		for (int i = 0; i < bits.size(); i++) {
			Bit bit = this.getBit(false, i);
			if (i<valueLength){
				if (value.charAt(valueLength-1-i) == '0') {
					bit.setValue(false);
				} else bit.setValue(true);
			}else {
				bit.setValue(false);
			}
		}
		register.bitfieldValueChanged(new BitfieldEvent(this));
		updateEffectedBlocks();
	}
}

public void setValue(long  _value) {
	// Negative values are ignored, and writing the current value sends no event.
	if ((getValue() != _value)&&(_value>-1)) {

		String valueString = Long.toBinaryString(_value);
		int valueLength =valueString.length();
		for (int i = 0; i < bits.size(); i++) {
			Bit bit = this.getBit(false, i);
			if (i<valueLength){
				if (valueString.charAt(valueLength-1-i) == '0') {
					bit.setValue(false);
				} else bit.setValue(true);
			}else {
				bit.setValue(false);
			}
		}
		register.bitfieldValueChanged(new BitfieldEvent(this));
	}
}


private void updateEffectedBlocks(){

	for (int i=0; i < effectedBlocks.size(); i++) {
		Block  block = (Block)effectedBlocks.get(i);
		// Block types not listed in this switch are skipped.
		switch (block.getType()) {
		case Block.DIVIDERtype:
			((Block_Divider)block).update();
			break;
		case Block.DPLLtype:
			((Block_DPLL)block).update();
			break;
		case Block.ADPLLLJtype:
			((Block_ADPLLLJ)block).update();
			break;
		case Block.MUXtype:
			((Block_MUX)block).update();
			break;
		case Block.SWITCHAUTOtype:
			((Block_SwitchAuto)block).update();
			break;
		case Block.SWITCHMANUALtype:
			((Block_SwitchManual)block).update();
			break;
		}
	}
}
}
