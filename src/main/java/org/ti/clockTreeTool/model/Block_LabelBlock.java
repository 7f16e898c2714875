package org.ti.clockTreeTool.model;

/**
 * Block_LabelBlock is the name label of a delimit block.
 */
public class Block_LabelBlock extends Block_Label
{
    private Block associatedBlock;
    
    public Block_LabelBlock(String _name)
    {
        super(_name, LABELBLOCKtype);
    }
    
    public void setAssociatedBlock(Block _block)
    {
        associatedBlock = _block;
    }
    
    public Block getAssociatedBlock()
    {
        return associatedBlock;
    }
}
