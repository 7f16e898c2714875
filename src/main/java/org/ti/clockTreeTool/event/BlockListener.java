/*
 * Each callback receives a BlockEvent whose source is the block concerned. CTTListener joins this
 * with the signal and register listeners.
 */
package org.ti.clockTreeTool.event;

/**
 * Receives the events that blocks raise.
 */
public interface BlockListener {

	public void BlockSelected(BlockEvent _event);
	public void BlockMUXSourceClockChanged(BlockEvent _event);
	public void BlockDividerDivideFactorChanged(BlockEvent _event);
	public void UpdateBlockController(BlockEvent _event);
	public void UpdateBlockView(BlockEvent _event);
}
