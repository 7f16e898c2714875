/*
 * Holds a frequency and copies it onto its output clock, both when the output is added and on each
 * update, so the output follows it without any input. Inputs are ignored, and at most one output
 * is kept.
 */
package org.ti.clockTreeTool.model;

/**
 * Block_Oscillator implements an oscillator block: a clock generator with no input and one
 * output carrying its frequency.
 */
public class Block_Oscillator extends Block {
    //================================================ Static Variables ==================================================
    
    private static int maxClockOutputs  = 1;
    
    //================================================ Instance Variables ================================================
    
    private int frequency = 0;
    
    //================================================ Constructors ================================================
    
    public Block_Oscillator(String _name)
    {
        super(_name, OSCILLATORtype);
    }
    
    //================================================ Setters ================================================
    
    @Override
    public void addClkInput( Signal_Clock _signal )
    {
        // no inputs
    }
    
    @Override
    public void addClkOutput( Signal_Clock _signal )
    {
        // With maxClockOutputs at 1, a second output is dropped rather than replacing the first;
        // the base add also gets the limit.
        if( clkOutputs.size() < maxClockOutputs )
        {
            super.addClkOutput( _signal, maxClockOutputs );
            // The new output takes the current frequency at once instead of waiting for a later
            // update.
            _signal.setFrequency( frequency );
        }
    }
    
    public void setFrequency(int _frequency)
    {
        frequency = _frequency;
        // Going through update keeps every output equal to frequency. For example,
        // setFrequency(32768) sets each output to 32768.
        update();
    }
    
    //================================================ Getters ================================================
    
    public int getFrequency()
    {
        return frequency;
    }
    
    @Override
    public void update()
    {
        for( int i = 0; i < clkOutputs.size(); i++ )
            clkOutputs.get(i).setFrequency( frequency );
    }
}
