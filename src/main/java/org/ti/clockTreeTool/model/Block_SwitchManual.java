package org.ti.clockTreeTool.model;

/**
 * Block_SwitchManual implements a switch gated by an enable bitfield. The switching itself is
 * Block_Switch.update() with the gating condition built from that bitfield.
 */
public class Block_SwitchManual extends Block_Switch {
    
    private Bitfield enableBitfield;
    
    public Block_SwitchManual(String _name)
    {
        super(_name, SWITCHMANUALtype);
    }
    
    public void addEnableBitfield(Bitfield _bitfield)
    {
        enableBitfield = _bitfield;
    }
    
    public Bitfield getEnableBitfield()
    {
        return enableBitfield;
    }
}
