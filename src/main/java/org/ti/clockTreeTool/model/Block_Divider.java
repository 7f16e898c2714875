/*
 * Models a clock divider with one input and one output, whose output frequency is derived from the
 * input frequency and an integer divide factor. setDivideFactor stores the factor and, for the
 * basic subtype only, recomputes the output and tells the clock tree listener. Subclasses pick the
 * factor in their own way and reuse update for the arithmetic, and the subtype constants name
 * those variants.
 */
package org.ti.clockTreeTool.model;

import java.awt.geom.Point2D;

import org.ti.clockTreeTool.event.BlockEvent;

/**
 * Block_Divider implements abstracted base Divider blocks
 *
 */
public class Block_Divider extends Block
{

    //================================================ Static Variables ==================================================
    
    public static final int BASIC_DIVIDER_subtype           = 0;
    public static final int MDF_DIVIDER_subtype             = 1;
    public static final int SC_MDF_DIVIDER_subtype          = 2;
    public static final int FOF_HC_MDF_DIVIDER_subtype      = 3;
    
    protected static int maxClockInputs     = 1;
    protected static int maxClockOutputs    = 1;
    
    //================================================ Instance Variables ================================================
    
    int divideFactor;
    int subtype;
    
    //================================================ Constructors ================================================
    
    public Block_Divider(String _name)
    {
        super(_name, DIVIDERtype);
        subtype = BASIC_DIVIDER_subtype;
    }
    
    public Block_Divider(String _name, int _subtype)
    {
        super(_name, DIVIDERtype);
        this.subtype = _subtype;
    }
    
    /**
     * Leaves subtype at its default 0, which equals BASIC_DIVIDER_subtype.
     */
    public Block_Divider(String _name, Point2D _location)
    {
        super(_name, DIVIDERtype, _location);
    }

    //================================================ Setters ================================================
    
    @Override
    public void addClkInput( Signal_Clock _signal )
    {
        super.addClkInput( _signal, Block_Divider.maxClockInputs );
    }
    
    @Override
    public void addClkOutput( Signal_Clock _signal )
    {
        super.addClkOutput( _signal, Block_Divider.maxClockOutputs );
    }
    
    public int getDividerFactor()
    {
        return this.divideFactor;
    }
    
    public int getSubtype()
    {
        return this.subtype;
    }
    
    public void setDivideFactor(int _divFactor)
    {
        this.divideFactor = _divFactor;
        
        // DIVIDERtype is the type every constructor here passes. Other subtypes only store the factor, and
        // their callers then run update and notify the listener themselves.
        if( this.getType()==DIVIDERtype && this.getSubtype()==BASIC_DIVIDER_subtype )
        {
            // update runs first, so the output frequency is already recomputed when the event is
            // sent.
            this.update();
            clockTreeListener.BlockDividerDivideFactorChanged( new BlockEvent(this) );
        }
    }
    
    
    /**
     * Factors above 9999 encode fractional division as (factor - 9999) / 10, -1 cuts the output clock
     */
    @Override
    public void update()
    {
            
        // Without a connected input and output there is nothing to compute, and get(0) on an empty
        // list would throw.
        if(this.clkOutputs.size() == 0 || this.clkInputs.size() ==0)
            return;

        Signal_Clock input = this.clkInputs.get(0), output = this.clkOutputs.get(0);
        
        // Whole factors use integer division, so an input of 100 with factor 3 gives 33. A factor
        // of 10014 gives (10014 - 9999) / 10.0 = 1.5, so an input of 30 gives 20. Factors of 0,
        // 9999 or below -1 match no branch and leave the output as it was.
        if(divideFactor > 0 && divideFactor <9999 && input != null && output != null)
            output.setFrequency(input.getFrequency()/divideFactor);
        else if(divideFactor > 9999 && input != null && output != null)
            output.setFrequency((long)(input.getFrequency()/((divideFactor-9999)/10.0)));
        else if(divideFactor == -1 && input != null && output != null)
            output.setFrequency(0);
    }

    
    
    /** Requires no implementation for divider block */
    public void updateState() { }
   
} // End of class
