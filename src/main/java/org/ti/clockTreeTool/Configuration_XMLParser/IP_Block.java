package org.ti.clockTreeTool.Configuration_XMLParser;

/**
 * An IP block of the device, as listed in the configuration file: its name (which names its
 * register file) and the base address of its registers seen from the MPU.
 */
public class IP_Block
{
	private String name;
	private long MPUBaseAddr;

	public IP_Block(String _name, long _MPUBaseAddr)
	{
		name        = _name;
		MPUBaseAddr = _MPUBaseAddr;
	}

	public String getName()
	{
		return name;
	}

	public long getMPUBaseAddr()
	{
		return MPUBaseAddr;
	}
}
