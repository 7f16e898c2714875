/*
 * Models a grouping block that holds a fill color, a gradient flag and a name label block, and
 * does no clock work, since update and updateState are empty. Both clock connection methods
 * forward to Block's limited versions with limits of zero. setNameLabel binds a label block to
 * this block in both directions.
 */
package org.ti.clockTreeTool.model;

import java.awt.Color;

/**
 * Block_Delimit implements a delimit block for organizing CTDs in a hierarchical manner
 *
 */
public class Block_Delimit extends Block 
{
    //================================================ Static Variables ==================================================
    
    private static int maxClockInputs   = 0;
    /**
     * Like maxClockInputs, zero is passed to Block as the limit for each output added through the
     * single-argument method.
     */
    private static int maxClockOutputs  = 0;
    
    //================================================ Instance Variables ================================================
    
    private Block_LabelBlock nameLabel;
    private Color color;
    private boolean gradientFill;

    //================================================ Constructors ================================================
    
    public Block_Delimit(String _name)
    {
        super(_name, DELIMITtype);
        
        // Delimit blocks use priority 2, whereas Block_Label sets 0.
        this.priority = 2;
        this.color = Color.LIGHT_GRAY;
        gradientFill = false;
    }
    
    //================================================ Setters ================================================
    
    @Override
    public void addClkInput( Signal_Clock _signal )
    {
        super.addClkInput( _signal, Block_Delimit.maxClockInputs );
    }
    
    @Override
    public void addClkOutput( Signal_Clock _signal )
    {
        super.addClkOutput( _signal, Block_Delimit.maxClockOutputs );
    }
    
    public Color getColor()
    {
        return color;
    }

    public boolean getGradientFill()
    {
        return gradientFill;
    }
    
    public void setColor(Color _color)
    {
        color = _color;
    }
    
    /**
     * Only ever turns the flag on; nothing in this class clears it once it is set.
     */
    public void setGradientFill()
    {
        gradientFill = true;
    }
    
    public Block_LabelBlock setNameLabel(Block labelBlock)
    {
        // A new label is taken when none is held or the held one is not LABELBLOCKtype; otherwise
        // the existing label is kept and returned, and the argument is ignored.
        if(nameLabel==null || nameLabel.getType() != LABELBLOCKtype )
        {
            // The cast throws ClassCastException unless the argument is a Block_LabelBlock.
            nameLabel = (Block_LabelBlock) labelBlock;
            nameLabel.setAssociatedBlock(this);
        }
        return nameLabel;
    }
    
    
    /** Requires no implementation for delimit block */
    @Override
    public void update() { }
    
    /** Requires no implementation for delimit block */
    public void updateState() { }
    
} // End of class
