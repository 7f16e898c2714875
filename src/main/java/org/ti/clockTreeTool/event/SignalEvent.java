package org.ti.clockTreeTool.event;

import java.util.EventObject;

import org.ti.clockTreeTool.model.Signal;

/**
 * Event raised by a Signal; the signal is its source.
 */
public class SignalEvent extends EventObject {

	public SignalEvent(Signal _signal) {
		super(_signal);
	}
}
