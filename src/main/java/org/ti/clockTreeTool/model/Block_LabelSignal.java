package org.ti.clockTreeTool.model;

/**
 * Block_LabelSignal is the frequency label of a clock signal.
 */
public class Block_LabelSignal extends Block_Label
{
    private Signal associatedSignal;
    
    public Block_LabelSignal(String _name)
    {
        super(_name, LABELSIGNALtype);
    }
    
    public void setAssociatedSignal(Signal _signal)
    {
        associatedSignal = _signal;
    }
    
    public Signal getAssociatedSignal()
    {
        return associatedSignal;
    }
}
