package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.BlockEvent;

/**
 * Block_Divider_MDF_HC_FOF class implements a Multiple divide factor hybrid controlled fixed clock output frequency block
 * 
 *
 */
public class Block_Divider_MDF_HC_FOF extends Block_Divider_MDF
{
    private long fixedOutputFrequency;
    
    //======================================== Constructor ===============================================
    
    public Block_Divider_MDF_HC_FOF(String _name)
    {
        super(_name,Block_Divider.FOF_HC_MDF_DIVIDER_subtype);
    }
    
    //======================================== Getter & Setter ===============================================
    
    public long getFixedOutputFrequency() {
        return fixedOutputFrequency;
    }

    public void setFixedOutputFrequency(long fixedOutputFrequency) {
        this.fixedOutputFrequency = fixedOutputFrequency;
    }
    
    //======================================== Overridden Methods ===============================================
    
    @Override
    public void update() 
    {
        // The table must exist, so initializeDividerList has to have run first.
        if(this.clkOutputs.size() == 0 || this.clkInputs.size() ==0 || this.divideFactors.length <= 0 )
            return;
       
        Signal_Clock inputClk = this.clkInputs.get(0);
        
        if(inputClk != null)
        {
            long inputFreq = inputClk.getFrequency();
            
            // A divideFactor of 0, the value left by initializeDividerList, selects nothing yet.
            if( this.divideFactor != 0 && (inputFreq / this.divideFactor) == this.fixedOutputFrequency )
                return;
            else
            {
                // Pick the first factor that keeps the output at or below the fixed frequency;
                // empty (0) and reserved (-1) slots are skipped
                top:
                for (int factor : this.divideFactors) 
                    if( factor > 0 && (inputFreq / factor) <= this.fixedOutputFrequency )
                    { 
                        if( factor != this.divideFactor)
                        { 
                            // On this subtype setDivideFactor only stores the value, so the
                            // recompute and the notification follow here.
                            setDivideFactor(factor);
                            super.update();
                            clockTreeListener.BlockDividerDivideFactorChanged( new BlockEvent(this) );
                            break top;
                        }
                        // The factor is already selected but the output differs from the fixed
                        // frequency, so the output is still recomputed and reported.
                        super.update();
                        clockTreeListener.BlockDividerDivideFactorChanged( new BlockEvent(this) );
                        break top;
                    }
                
            }
        }
    }
    
}
