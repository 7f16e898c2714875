package org.ti.clockTreeTool.model.misc;

/**
 * A bitfield value and the frequency range (min, max) that it stands for.
 */
public class BitfieldValueAndFreqRangePair {
    
    private int bitfieldValue;
    private long minFreq;
    private long maxFreq;
    
    public BitfieldValueAndFreqRangePair(int _bitfieldValue, long _minFreq, long _maxFreq)
    {
        bitfieldValue = _bitfieldValue;
        minFreq = _minFreq;
        maxFreq = _maxFreq;
    }
    
    public int getBitfieldValue()
    {
        return bitfieldValue;
    }
    
    public long getMinFreq()
    {
        return minFreq;
    }
    
    public long getMaxFreq()
    {
        return maxFreq;
    }
}
