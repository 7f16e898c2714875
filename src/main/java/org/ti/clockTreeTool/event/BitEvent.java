package org.ti.clockTreeTool.event;

import java.util.EventObject;

import org.ti.clockTreeTool.model.Bit;

/**
 * Event raised by a Bit; the bit is its source.
 */
public class BitEvent extends EventObject {

	public BitEvent(Bit _bit) {
		super(_bit);
	}
}
