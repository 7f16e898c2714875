package org.ti.clockTreeTool.event;

/**
 * Receives the events that registers, bitfields and bits raise.
 */
public interface RegisterListener {

	public void BitfieldValueChanged(BitfieldEvent _event);
	public void BitValueChanged(BitEvent _event);
	public void RegisterSelected(RegisterEvent _event);
}
