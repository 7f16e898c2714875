/*
 * Forwards the frequency of its single input clock to its output. Update copies input 0's
 * frequency onto each output, and both lists are capped at one entry by passing the limit to the
 * base add methods.
 */
package org.ti.clockTreeTool.model;

/**
 * Block_Pin implements a device pin block (PIN_BLK) that passes its first input clock to its
 * outputs.
 */
public class Block_Pin extends Block {
    //================================================ Static Variables ==================================================
    
    private static int maxClockInputs   = 1;
    private static int maxClockOutputs  = 1;
    
    //================================================ Constructors ================================================
    
    public Block_Pin(String _name)
    {
        super(_name, PINtype);
    }
    
    //================================================ Setters ================================================
    
    @Override
    public void addClkInput( Signal_Clock _signal )
    {
        super.addClkInput( _signal, maxClockInputs );
    }
    
    @Override
    public void addClkOutput( Signal_Clock _signal )
    {
        super.addClkOutput( _signal, maxClockOutputs );
    }
    
    @Override
    public void update()
    {
        // With no input yet, or a null input slot, the outputs keep their last frequency instead
        // of failing on a null.
        if( clkInputs.size() == 0 || clkInputs.get(0) == null )
            return;
        
        for( int i = 0; i < clkOutputs.size(); i++ )
            clkOutputs.get(i).setFrequency( clkInputs.get(0).getFrequency() );
    }
}
