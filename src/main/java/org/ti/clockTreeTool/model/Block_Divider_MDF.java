/*
 * Extends the divider with a fixed-size table of allowed divide factors. initializeDividerList
 * sizes the table and clears the current factor, addDivideFactor fills slots, and
 * selectDivideFactor applies a chosen factor value. A slot holds a positive factor, -1 for a
 * reserved entry, or 0 if never filled. Initialization must come before any slot is added, because
 * the table does not exist until then.
 */
package org.ti.clockTreeTool.model;

import org.ti.clockTreeTool.event.BlockEvent;

/**
 * Block_Divider_MDF class implements a divider block with a table of selectable divide factors
 *
 */
public class Block_Divider_MDF extends Block_Divider {
    
    int[] divideFactors;
    int noOfDivFactors;
    
    //==================================================Constructor==========================================================
    
    public Block_Divider_MDF(String _name)
    {
        super(_name,Block_Divider.MDF_DIVIDER_subtype);
    }
    
    public Block_Divider_MDF(String _name,int _subtype)
    {
        super(_name,_subtype);
    }
    
    public void addDivideFactor(int _pos, int _factor)
    {
            // Only a positive factor or -1 at a position in 0..noOfDivFactors-1 is stored; other
            // calls leave the table alone but still reach the default check below.
            if(_factor > 0  && _pos > -1 && _pos < noOfDivFactors)
                divideFactors[_pos]=_factor;
            else if(_factor == -1  && _pos > -1 && _pos < noOfDivFactors)
                divideFactors[_pos]=_factor;
        
        // The first add after initialization makes slot 0 the current factor, which stays 0 if
        // slot 0 is not filled yet; with an empty table this index throws.
        if(divideFactor == 0)
            divideFactor = divideFactors[0];
    }
    
    //==================================================Getter & Setter Methods==========================================================
    
    public int[] getDividerFactors() 
    {
        return divideFactors;
    }
    
    public int getNumberOfDivFactors()
    {
        return noOfDivFactors;
    }
    
    public int getNumberOfReservedDivFactors()
    {
        int reservedCount = 0;
        
        for(int i=0 ; i< noOfDivFactors ; i++)
            if(divideFactors[i] == -1 )
                reservedCount ++;
        
        return reservedCount;
    }

    //==================================================Other Methods==========================================================
    
    public void initializeDividerList( int _noOfDivFactors )
    {
        noOfDivFactors = _noOfDivFactors;
        divideFactor = 0;
        
        // Counts of zero or less give an empty table.
        if( noOfDivFactors > 0)
            divideFactors = new int[noOfDivFactors];
        else
        {
            noOfDivFactors = 0;
            divideFactors = new int[noOfDivFactors];
        }
    }    
        
    
    /**
     * From block view and controller this method used to change the selected Divide Factor from GUI
     * @param _divFactor
     */
    public void selectDivideFactor(int _divFactor)
    {
        System.out.print(" POS = "+_divFactor);
        // The argument is a factor value, not a table position. super.update is
        // Block_Divider.update, so subclass overrides do not run here; factor 4 with an input of
        // 48 sets the output to 12.
        divideFactor = _divFactor;
        super.update();
        clockTreeListener.BlockDividerDivideFactorChanged( new BlockEvent(this) );
    }

}
