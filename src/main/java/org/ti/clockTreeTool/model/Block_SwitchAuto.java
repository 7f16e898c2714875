package org.ti.clockTreeTool.model;

/**
 * Block_SwitchAuto implements a switch gated by an enable bitfield, an auto bitfield and the
 * state of a module. The switching itself is Block_Switch.update() with the gating condition
 * built from them.
 */
public class Block_SwitchAuto extends Block_Switch {
    
    private Bitfield enableBitfield;
    private Bitfield autoBitfield;
    
    public Block_SwitchAuto(String _name)
    {
        super(_name, SWITCHAUTOtype);
    }
    
    public void addEnableBitfield(Bitfield _bitfield)
    {
        enableBitfield = _bitfield;
    }
    
    public void addAutoBitfield(Bitfield _bitfield)
    {
        autoBitfield = _bitfield;
    }
    
    public Bitfield getEnableBitfield()
    {
        return enableBitfield;
    }
    
    public Bitfield getAutoBitfield()
    {
        return autoBitfield;
    }
}
