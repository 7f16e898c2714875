/*
 * Models a clock multiplexer that copies the frequency of one selected input onto its single
 * output, or sets the output to 0 while no input is selected. The selection is an index into the
 * input list bounded by numberOfClockInputs, which is also the cap on connected inputs. For the
 * basic subtype, setSelectedInputID recomputes the output and notifies the clock tree listener;
 * other subtypes call update themselves.
 */
package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.BlockEvent;

/**
 * Block_MUX implements MUX blocks and some of its associated subtypes
 *
 */
public class Block_MUX extends Block 
{
    //================================================ Static Variables ==================================================
    
    public static final int BASIC_MUX_subtype   = 0;
    public static final int SC_MUX_subtype      = 1;
    public static final int PB_HC_MUX_subtype   = 2;
    
    //================================================ Instance Variables ================================================
    
    protected int numberOfClockInputs = 5;
    /**
     * -1 means no input is selected; setSelectedInputID never sets it back to -1.
     */
    private int selectedInputID = -1;
    
    //================================================ Integers ================================================
    
    int subtype;
    
    //================================================ Constructors ================================================
    
    public Block_MUX(String _name)
    {
        super(_name, MUXtype);
        subtype = BASIC_MUX_subtype;
    }
    
    public Block_MUX(String _name, int _mux_subtype)
    {
        super(_name, MUXtype);
        subtype = _mux_subtype;        
    }

    //================================================ Setters ================================================
    
    public void setNumberOfClockInputs(int _value)
    {
        // Zero or negative counts are ignored; the new bound only affects later connections and
        // selections.
        if(_value > 0)
            numberOfClockInputs = _value;
    }
    
    public void setSelectedInputID(int _value)
    {
        // Accepts only 0..numberOfClockInputs-1, so with 5 inputs a value of 5 or -1 is ignored
        // and the old selection stays.
        if((_value != selectedInputID) && (_value > -1) && (_value < numberOfClockInputs) )
            this.selectedInputID = _value;
        
        // MUXtype is the type both constructors pass. Only the basic subtype updates and notifies here,
        // and it does so even when the new value was rejected.
        if( this.getType()==MUXtype && this.getSubtype()==BASIC_MUX_subtype )
        {
            this.update();
            
            if( clockTreeListener != null)
                clockTreeListener.UpdateBlockController( new BlockEvent(this) );
        }
            
    }
    
    @Override
    public void update()
    {
        try
        {
            if((this.clkOutputs.size() == 0 || this.clkInputs.size() ==0))
                return;

            // The index is checked only against numberOfClockInputs, so a selection past the
            // connected inputs makes get throw, which the catch below reports.
            if(selectedInputID > -1)
            {
                Signal_Clock input  = this.clkInputs.get(selectedInputID);
                Signal_Clock output = this.clkOutputs.get(0);

                if( input !=null && output != null )
                    output.setFrequency(input.getFrequency());
            }
            else if(selectedInputID == -1)
            {
                Signal_Clock output = this.clkOutputs.get(0);
                if(output != null)
                    output.setFrequency(0);
            }
            
            // Reached on both selection paths, after the output frequency has been written.
            this.updateEffectedBlocks();
        }
        catch(Exception e)
        {
            // Failures are printed with the block name instead of being passed to the caller.
            System.out.println("update()Erreur : "+getName());
            e.printStackTrace();
        }
    }

    //================================================ Getters ================================================
    
    public int getSelectedInputID()
    {
        return this.selectedInputID;
    }
    
    //================================================ Signal Connection Setups ================================================
    
    @Override
    public void addClkInput( Signal_Clock _signal )
    {
        // numberOfClockInputs is the connection limit, so connections and selection share one
        // bound.
        super.addClkInput( _signal, this.numberOfClockInputs );
    }

    @Override
    public void addClkInput(Signal_Clock _signal, int inputID) {
        super.addClkInput(_signal, inputID, numberOfClockInputs);
    }

    
    
    @Override
    public void addClkOutput( Signal_Clock _signal )
    {
        // A MUX has at most one output, so the limit is 1.
        super.addClkOutput( _signal, 1 );
    }
    
    @Override
    public void addClkOutput( Signal_Clock _signal, int outputID )
    {
        super.addClkOutput( _signal, outputID, 1 );
    }

    public void selectedInputClock(String _inputClockName) 
    {
        Signal_Clock inputClock = this.getInputClock(_inputClockName);
        
        // An unknown name leaves the selection unchanged. A found clock's index from
        // getInputPortCount becomes the selection, with the same basic-subtype update and
        // notification.
        if(inputClock != null)
            this.setSelectedInputID( this.getInputPortCount(inputClock) );
    }
    
    
    /**Requires no implementation for MUX block */
    public void updateState() 
    {
    }
    
    public int getSubtype() {
        return subtype;
    }

}
