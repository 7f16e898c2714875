package org.ti.clockTreeTool.event;

import java.util.EventObject;

import org.ti.clockTreeTool.model.Bitfield;

/**
 * Event raised by a Bitfield; the bitfield is its source.
 */
public class BitfieldEvent extends EventObject {

	public BitfieldEvent(Bitfield _bitfield) {
		super(_bitfield);
	}
}
