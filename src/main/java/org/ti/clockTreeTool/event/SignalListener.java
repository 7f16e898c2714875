/*
 * Each callback receives a SignalEvent whose source is the signal concerned. CTTListener extends
 * this with the block and register listeners, so one object can receive all of them.
 */
package org.ti.clockTreeTool.event;

/**
 * Receives the events that clock and binary signals raise.
 */
public interface SignalListener {

	public void SignalBinaryToggledHIGH(SignalEvent _event);
	public void SignalBinaryToggledLOW(SignalEvent _event);
	public void SignalClockFrequencyChangement(SignalEvent _event);
	public void SignalClockToggledOFF(SignalEvent _event);
	public void SignalClockToggledON(SignalEvent _event);
	public void SignalSelected(SignalEvent _event);
	public void UpdateSignalController(SignalEvent _event);
}
