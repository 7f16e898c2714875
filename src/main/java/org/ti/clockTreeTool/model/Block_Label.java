package org.ti.clockTreeTool.model;

/**
 * Block_Label implements a label block which primarily used in Block_LabelBlock to define labels and also define name of the switch blocks for Gating branch
 *
 */
public abstract class Block_Label extends Block 
{
    //================================================ Constructors ================================================
    
    public Block_Label(String _name,int type)
    {
        // The type code comes from the subclass; this class fixes none.
        super(_name, type);
        // Labels take priority 0, whereas Block_Delimit sets 2.
        this.priority = 0;
    }
    
    //================================================ Setters ================================================
    
    /** Requires no implementation for Label block */
    @Override
    public void update() { }
    
}
