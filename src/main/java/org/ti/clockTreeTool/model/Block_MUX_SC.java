package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.BlockEvent;

/**
 * Block_MUX_SC implements a software controlled MUX: the input is selected by the value of its
 * select bitfield.
 */
public class Block_MUX_SC extends Block_MUX
{
    private Bitfield selectBitField;
    
    public Block_MUX_SC(String _name)
    {
        super(_name, Block_MUX.SC_MUX_subtype);
    }
    
    public void associateSelectBitField( Bitfield _bitfield )
    {
        selectBitField = _bitfield;
        _bitfield.associateEffectedBlock( this );
    }
    
    public Bitfield getSelectBitfield()
    {
        return selectBitField;
    }
    
    @Override
    public void update()
    {
        // A value with no input keeps the current selection.
        if( selectBitField != null )
            setSelectedInputID( selectBitField.getValue() );
        
        super.update();
        
        if( clockTreeListener != null )
            clockTreeListener.UpdateBlockController( new BlockEvent(this) );
    }
}
