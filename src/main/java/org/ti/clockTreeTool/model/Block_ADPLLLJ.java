/*
 * Models a PLL block that turns a reference clock into up to six output clock frequencies from
 * factor selections and an operating mode. Bitfields linked through the associate methods feed
 * update(). update() reads M and N, then resolves the mode, forcing MN_BYPASS when it is available
 * and M is 0 or 1. Once a clock input exists, it then picks the output dividers, computes CLKOUT
 * and drives each output marked used. In LOCKED mode CLKOUT is reference × M / (N + 1), and
 * freqsel and SD divider values are written back. Bypass modes follow the bypass input, while OFF
 * and LOW_POWER_STOP give zero. Setup calls initializeFactorsList before addFactor, and
 * setAvailableMode before setSelectableMode.
 */
package org.ti.clockTreeTool.model;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.ti.clockTreeTool.event.BlockEvent;
import org.ti.clockTreeTool.model.misc.BitfieldValueAndFreqRangePair;
import org.ti.clockTreeTool.model.misc.BitfieldValueAndTarget;

public class Block_ADPLLLJ extends Block{
 
    /**
     * Factor indices 0 to 6 used by every per-factor method; any other index makes the getters
     * return null or -1 and changes no factor state.
     */
    public static int M = 0;
    public static int N = 1;
    public static int M2 = 2;
    public static int M3 = 3;
    public static int M4 = 4;
    public static int M5 = 5;
    public static int M6 = 6;
    /**
     * Last values chosen in LOCKED mode by updateFreqsel and updateSddiv, pushed to their
     * bitfields when those are associated.
     */
    private int freqsel;
    private int sddiv;
    private Bitfield freqsel_bitfield;
    private Bitfield sddiv_bitfield;
    /**
     * Candidate values per factor, sized by initializeFactorsList; for M2 to M6 a bitfield value
     * is a position in these arrays, while M and N take the bitfield value itself, see updateMN.
     */
    int[] mulFactor_M;
    int[] divFactor_N;
    int[] divFactor_M2;
    int[] divFactor_M3;
    int[] divFactor_M4;
    int[] divFactor_M5;
    int[] divFactor_M6;
    /**
     * Lengths of the arrays above, never negative after initializeFactorsList; addFactor and
     * updateOutputFactors bound positions by them.
     */
    int noOfMulFactors_M;
    int noOfDivFactors_N;
    int noOfDivFactors_M2;
    int noOfDivFactors_M3;
    int noOfDivFactors_M4;
    int noOfDivFactors_M5;
    int noOfDivFactors_M6;
    /**
     * Factor values in effect; the LOCKED arithmetic and the output dividers use these directly.
     */
    private int selected_M;
    private int selected_N;
    private int selected_M2;
    private int selected_M3;
    private int selected_M4;
    private int selected_M5;
    private int selected_M6;
    /**
     * Optional register bitfields; while one is null, update leaves its selected value untouched.
     */
    Bitfield M_bitfield;
    Bitfield N_bitfield;
    Bitfield M2_bitfield;
    Bitfield M3_bitfield; 
    Bitfield M4_bitfield; 
    Bitfield M5_bitfield; 
    Bitfield M6_bitfield; 
    private int maxClockInputs;
    private int maxClockOutputs;
    /**
     * Per-output flags set only by setUsedOutput; only flagged outputs are given a frequency.
     */
    boolean[] usedOutputs;
    /**
     * Mode constants 0 to 5, also used as positions in availableModes.
     */
    public static int OFF = 0;
    public static int MN_BYPASS = 1;
    public static int LOW_POWER_STOP = 2;
    public static int FAST_RELOCK_BYPASS = 3;
    public static int LOW_POWER_BYPASS = 4;
    public static int LOCKED = 5;
    /**
     * Indexed by the mode constants OFF to LOCKED. All entries stay false until setAvailableMode
     * enables them.
     */
    private final boolean[] availableModes;
    /**
     * After construction, changed only through selectMode.
     */
    int mode;
    private Bitfield modeSelect_bitfield;
    /**
     * Pairs of mode-select bitfield value and mode constant, created on the first accepted
     * setSelectableMode call and null until then, so the lookups below need that call first.
     */
    private ArrayList selectableModes;
    /**
     * Frequency ranges mapped to freqsel bitfield values, created on the first addFreqselValue
     * call.
     */
    private ArrayList freqsel_LUT;
    /**
     * Results of updateCLKOUT_CLKOUTX2; every mode handled there gives both fields the same value.
     */
    private long clkout;
    private long clkoutX2;
    
    /**
     * Starts in OFF with no modes available, allowing two clock inputs and six outputs.
     */
    public Block_ADPLLLJ(String _name){
        super(_name, ADPLLLJtype);
        setMaxClkInputs(2);
        setMaxClkOutputs(6);
        usedOutputs = new boolean[6];
        mode = OFF;
        clkoutX2 = 0;
        availableModes = new boolean[6];
        resetAvailableModes();
    }
    
    /**
     * The limits given here apply only to clock connections; usedOutputs and availableModes still
     * have six entries.
     */
    public Block_ADPLLLJ(String _name, int _maxCLKInputs, int _maxCLKOutputs, Point2D _location){
        super(_name, ADPLLLJtype, _location);
        setMaxClkInputs(_maxCLKInputs);
        setMaxClkOutputs(_maxCLKOutputs);
        usedOutputs = new boolean[6];
        mode = OFF;
        clkoutX2 = 0;
        availableModes = new boolean[6];
        resetAvailableModes();
    }
    
    public Block_ADPLLLJ(String _name, Point2D _location){
        super(_name, ADPLLLJtype, _location);
        setMaxClkInputs(2);
        setMaxClkOutputs(6);
        usedOutputs = new boolean[6];
        mode = OFF;
        clkoutX2 = 0;
        availableModes = new boolean[6];
        resetAvailableModes();
    }
    
    /**
     * Each add method passes this block's own input or output limit on to the base class.
     */
    @Override
    public void addClkInput(Signal_Clock _signal){
        super.addClkInput(_signal, maxClockInputs);
    }
    
    @Override
    public void addClkInput(Signal_Clock _signal, int inputID){
        super.addClkInput(_signal, inputID, maxClockInputs);
    }
    
    @Override
    public void addClkOutput(Signal_Clock _signal){
        super.addClkOutput(_signal, maxClockOutputs);
    }
    
    @Override
    public void addClkOutput(Signal_Clock _signal, int outputID){
        super.addClkOutput(_signal, outputID, maxClockOutputs);
    }
    
    /**
     * Stores a positive value, or -1, at a position within the range set by initializeFactorsList;
     * other values and positions are ignored. While the selection is still 0 it is reset to
     * factors[0]. After initializeFactorsList(M2, 3), addFactor(M2, 0, 1) makes selected_M2 1.
     * addFactor(M2, 1, 2) alone leaves it 0, so the next call tries again.
     */
    public void addFactor(int _factorIndex, int _factorValuePosition, int _factorValue){
        int[] factors = getFactors(_factorIndex);
        int noOfFactors = getNumberOfFactors(_factorIndex);
        int selectedFactor = getCurrentFactor(_factorIndex);
        
        if (_factorValue > 0 && _factorValuePosition > -1 && _factorValuePosition < noOfFactors){
            factors[_factorValuePosition] = _factorValue;
        } 
        else if (_factorValue == -1 && _factorValuePosition > -1 && _factorValuePosition < noOfFactors){
            factors[_factorValuePosition] = _factorValue;
        }

        if (selectedFactor == 0) {
            initializeFactor(_factorIndex);
        }
    }
    
    /**
     * Entries are appended without checking overlaps or duplicates. updateFreqsel lets the last
     * containing range win, while getFreqselElement returns the first entry with a given value.
     */
    public void addFreqselValue (int _bfValue, long _minFreq, long _maxFreq){
        BitfieldValueAndFreqRangePair bfvAndfrp = new BitfieldValueAndFreqRangePair(_bfValue, _minFreq, _maxFreq);
        
        if (freqsel_LUT == null){
            freqsel_LUT = new ArrayList();
        }
        
        freqsel_LUT.add(bfvAndfrp);
    }
    
    public void associate_modeSelect_Bitfield(Bitfield _bf){
        modeSelect_bitfield = _bf;
        _bf.associateEffectedBlock(this);
    }
    
    /**
     * An unknown index stores nothing but still registers this block with the bitfield.
     */
    public void associateBitfield(int _factorIndex, Bitfield _bf){
        if (_factorIndex == M){
            M_bitfield = _bf;
        } else if (_factorIndex == N){
            N_bitfield = _bf;
        } else if (_factorIndex == M2){
            M2_bitfield = _bf;
        } else if (_factorIndex == M3){
            M3_bitfield = _bf;
        } else if (_factorIndex == M4){
            M4_bitfield = _bf;
        } else if (_factorIndex == M5){
            M5_bitfield = _bf;
        } else if (_factorIndex == M6){
            M6_bitfield = _bf;
        }

        _bf.associateEffectedBlock(this);
    }
    
    public void associateFreqselBitfield(Bitfield _bf){
        freqsel_bitfield = _bf;
        _bf.associateEffectedBlock(this);
    }
    
    public void associateSddivBitfield(Bitfield _bf){
        sddiv_bitfield = _bf;
        _bf.associateEffectedBlock(this);
    }
    
    public Bitfield getBitfield(int _factorIndex){
        if (_factorIndex == M){
            return this.M_bitfield;
        } else if (_factorIndex == N){
            return this.N_bitfield;
        } else if (_factorIndex == M2){
            return this.M2_bitfield;
        } else if (_factorIndex == M3){
            return this.M3_bitfield;
        } else if (_factorIndex == M4){
            return this.M4_bitfield;
        } else if (_factorIndex == M5){
            return this.M5_bitfield;
        } else if (_factorIndex == M6){
            return this.M6_bitfield;
        }
        
        return null;
    }
    
    /**
     * Returns the bitfield value of the first entry whose target is _mode, or -1 if no entry
     * targets it.
     */
    public int getBitfieldValueFromMode (int _mode){
        for (int i=0; i<selectableModes.size(); ++i){
            BitfieldValueAndTarget select_mode = (BitfieldValueAndTarget) selectableModes.get(i);
            
            if (_mode == select_mode.getTarget()){
                return select_mode.getBitfieldValue();
            }
        }
        
        return -1;
    }
    
    public long getCLKOUTFreq(){
        return this.clkout;
    }
    
    public long getCLKOUTX2Freq(){
        return this.clkoutX2;
    }
    
    /**
     * For M2 to M6 this is the chosen array value, not its position; for M and N it is the raw
     * bitfield value once updateMN has run.
     */
    public int getCurrentFactor(int _factorIndex){
        if (_factorIndex == M) {
            return selected_M;
        } else if (_factorIndex == N) {
            return selected_N;
        } else if (_factorIndex == M2){
            return selected_M2;
        } else if (_factorIndex == M3){
            return selected_M3;
        } else if (_factorIndex == M4){
            return selected_M4;
        } else if (_factorIndex == M5){
            return selected_M5;
        } else if (_factorIndex == M6){
            return selected_M6;
        } 
        
        return -1;
    }
    
    public int getCurrentFreqsel(){
        return this.freqsel;
    }
    
    public long getCurrentSddiv(){
        return this.sddiv;
    }
    
    public int[] getFactors(int _factorIndex){
        if (_factorIndex == M) {
            return mulFactor_M;
        } else if (_factorIndex == N) {
            return divFactor_N;
        } else if (_factorIndex == M2){
            return divFactor_M2;
        } else if (_factorIndex == M3){
            return divFactor_M3;
        } else if (_factorIndex == M4){
            return divFactor_M4;
        } else if (_factorIndex == M5){
            return divFactor_M5;
        } else if (_factorIndex == M6){
            return divFactor_M6;
        } 
        return null;
    }
    
    public ArrayList getFreqsel_LUT(){
        return this.freqsel_LUT;
    }
    
    /**
     * Returns the first entry with that bitfield value, or null for a negative value, an absent
     * table or no match.
     */
    public BitfieldValueAndFreqRangePair getFreqselElement(int _bfValue){
        if (_bfValue > -1 && freqsel_LUT != null){
            for (int i=0; i<freqsel_LUT.size(); ++i){
                BitfieldValueAndFreqRangePair bfvAndFrp = (BitfieldValueAndFreqRangePair) freqsel_LUT.get(i);

                if (bfvAndFrp.getBitfieldValue() == _bfValue){
                    return bfvAndFrp;
                }
            }
        }
        else return null;
        
        return null;
    }
    
    public int getMode(){
        return this.mode;
    }
    
    /**
     * Reverse of getBitfieldValueFromMode: the mode of the first entry holding _value, or -1 when
     * the value maps to no mode.
     */
    private int getModeFromBitfieldValue (int _value){
        for (int i=0; i<selectableModes.size(); ++i){
            BitfieldValueAndTarget select_mode = (BitfieldValueAndTarget) selectableModes.get(i);
            if (_value == select_mode.getBitfieldValue()){
                return select_mode.getTarget();
            }
        }
        
        return -1;
    }
    
    /**
     * Returns the array itself, so writes by a caller change which modes count as available.
     */
    public boolean[] getModes(){
        return this.availableModes;
    }
    
    public Bitfield getModeSelectBitfield(){
        return this.modeSelect_bitfield;
    }
    
    /**
     * Counts connected input signals, whereas getNoOfUsedOutputs counts setUsedOutput flags rather
     * than connected outputs.
     */
    public int getNoOfUsedInputs(){
        return this.clkInputs.size();
    }
    
    public int getNoOfUsedOutputs(){
        int count = 0;
        for (boolean  usedOutput : this.usedOutputs){
            if (usedOutput){
                ++count;
            }
        }

        return count;
    }
    
    public int getNumberOfFactors(int _factorIndex){
        if (_factorIndex == M) {
            return this.noOfMulFactors_M;
        } else if (_factorIndex == N) {
            return this.noOfDivFactors_N;
        } else if (_factorIndex == M2){
            return this.noOfDivFactors_M2;
        } else if (_factorIndex == M3){
            return this.noOfDivFactors_M3;
        } else if (_factorIndex == M4){
            return this.noOfDivFactors_M4;
        } else if (_factorIndex == M5){
            return this.noOfDivFactors_M5;
        } else if (_factorIndex == M6){
            return this.noOfDivFactors_M6;
        } 

        return -1;
    }
    
    public int getNumberOfModes(){
        int count = 0;
        
        for (boolean availableMode : availableModes){
            if (availableMode){
                ++count;
            }
        }
        
        return count;
    }
    
    public ArrayList getSelectableModes(){
        return this.selectableModes;
    }
 
    /**
     * _modeIndex is a position in selectableModes in insertion order, not a mode constant, and
     * must not be negative.
     */
    public int getSelectedModeFromIndex(int _modeIndex){
        if (_modeIndex < selectableModes.size()){
            BitfieldValueAndTarget select_mode = (BitfieldValueAndTarget) selectableModes.get(_modeIndex);
            
            return select_mode.getTarget();
        }
        
        return -1;
    }
    
    /**
     * Makes the first array entry the selection; addFactor calls this while the selection is still
     * 0.
     */
    private void initializeFactor (int _factorIndex){
        int[] factors = getFactors(_factorIndex);
        
        if (_factorIndex == M) {
            selected_M = factors[0];
        } else if (_factorIndex == N) {
            selected_N = factors[0];
        } else if (_factorIndex == M2){
            selected_M2 = factors[0];
        } else if (_factorIndex == M3){
            selected_M3 = factors[0];
        } else if (_factorIndex == M4){
            selected_M4 = factors[0];
        } else if (_factorIndex == M5){
            selected_M5 = factors[0];
        } else if (_factorIndex == M6){
            selected_M6 = factors[0];
        } 
    }
    
    /**
     * Replaces the factor array with a zero-filled one of the given length, turning a negative
     * length into 0. The selection resets to 0 so that the next addFactor picks factors[0].
     */
    public void initializeFactorsList(int _factorIndex, int _noOfFactors){
        if (_factorIndex == M){
            noOfMulFactors_M = _noOfFactors;
            selected_M = 0;
            if (noOfMulFactors_M < 0){
                noOfMulFactors_M = 0;
            }
            
            mulFactor_M = new int[noOfMulFactors_M];
            
        } else if (_factorIndex == N) {
            noOfDivFactors_N = _noOfFactors;
            selected_N = 0;
            if (noOfDivFactors_N < 0) {
                noOfDivFactors_N = 0;
            }

            divFactor_N = new int[noOfDivFactors_N];
            
        } else if (_factorIndex == M2){
            noOfDivFactors_M2 = _noOfFactors;
            if (noOfDivFactors_M2 < 0) {
                noOfDivFactors_M2 = 0;
            }

            divFactor_M2 = new int[noOfDivFactors_M2];
            
            selected_M2 = divFactor_M2[0];
        } else if (_factorIndex == M3){
            noOfDivFactors_M3 = _noOfFactors;
            selected_M3 = 0;
            
            if (noOfDivFactors_M3 < 0) {
                noOfDivFactors_M3 = 0;
            }

            divFactor_M3 = new int[noOfDivFactors_M3];
            
        } else if (_factorIndex == M4){
            noOfDivFactors_M4 = _noOfFactors;
            selected_M4 = 0;
            
            if (noOfDivFactors_M4 < 0) {
                noOfDivFactors_M4 = 0;
            }

            divFactor_M4 = new int[noOfDivFactors_M4];
            
        } else if (_factorIndex == M5){
            noOfDivFactors_M5 = _noOfFactors;
            selected_M5 = 0;
            
            if (noOfDivFactors_M5 < 0) {
                noOfDivFactors_M5 = 0;
            }

            divFactor_M5 = new int[noOfDivFactors_M5];
            
        } else if (_factorIndex == M6){
            noOfDivFactors_M6 = _noOfFactors;
            selected_M6 = 0;
            
            if (noOfDivFactors_M6 < 0) {
                noOfDivFactors_M6 = 0;
            }

            divFactor_M6 = new int[noOfDivFactors_M6];
            
        }
    }
    
    /**
     * True when some selectableModes entry targets the current mode.
     */
    public boolean isCurrentModeSelectable(){
        for (int i=0; i<selectableModes.size(); ++i){
            BitfieldValueAndTarget select_mode = (BitfieldValueAndTarget) selectableModes.get(i);
            
            if (mode == select_mode.getTarget()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Indices of six or more report unused.
     */
    public boolean isUsedOutput(int _index){
        if (_index < usedOutputs.length){
            return usedOutputs[_index];
        }
        return false;
    }
    
    private void resetAvailableModes(){
        for (int i=0; i<availableModes.length; ++i){
            availableModes[i] = false;
        }
    }

    /**
     * Sets the value directly, then recomputes. update() reloads M and N from their bitfields when
     * associated, and M2 to M6 when their bitfield holds a valid position. The value given here
     * therefore lasts only for factors without such a bitfield.
     */
    public void selectFactor(int _factorIndex, int _factor) {
        if (_factorIndex == M)
            selected_M = _factor;
        else if (_factorIndex == N)
            selected_N = _factor;
        else if (_factorIndex == M2)
            selected_M2 = _factor;
        else if (_factorIndex == M3)
            selected_M3 = _factor;
        else if (_factorIndex == M4)
            selected_M4 = _factor;
        else if (_factorIndex == M5)
            selected_M5 = _factor;
        else if (_factorIndex == M6)
            selected_M6 = _factor;
        update();
    }
    
    /**
     * Only a real change notifies effected blocks; this block's own frequencies are recomputed
     * only by update.
     */
    public void selectMode(int _mode){
        if (mode != _mode){
            mode = _mode;
            updateEffectedBlocks();
        }
    }
    
    /**
     * Indices of six or more are ignored.
     */
    public void setAvailableMode(int _modeIndex){
        if (_modeIndex < availableModes.length){
            this.availableModes[_modeIndex] = true;
        }
    }
    
    private void setMaxClkInputs (int _value){
        maxClockInputs = _value;
    }
    
    private void setMaxClkOutputs (int _value){
        maxClockOutputs = _value;
    }
    
    /**
     * Only modes already enabled by setAvailableMode are added, so that call must come first.
     * Duplicates are kept, and lookups return the first match.
     */
    public void setSelectableMode (int _bfv, int _modeIndex){
        if (_modeIndex < availableModes.length){
            if (this.availableModes[_modeIndex] == true){
                if (selectableModes == null){
                    selectableModes = new ArrayList();
                }
                selectableModes.add(new BitfieldValueAndTarget(_bfv, _modeIndex));
            }
        }
    }
    
    public void setUsedOutput (int _outputIndex){
        if (_outputIndex < usedOutputs.length){
            usedOutputs[_outputIndex] = true;
        }
    }
    
    /**
     * M and N are read before the mode because MN_BYPASS depends on selected_M, and dividers and
     * CLKOUT are set before the outputs are written. With no clock input the frequencies stay as
     * they were, but the listener is still told.
     */
    @Override
    public void update(){
        updateMN() ;
        updateMode();

        if (this.clkInputs.size() != 0){
            updateOutputFactors();
            updateCLKOUT_CLKOUTX2();
            updateOutputSignals();
        }
        
        if (clockTreeListener != null){
            clockTreeListener.UpdateBlockController(new BlockEvent(this));
        }
    }
    
    private void updateCLKOUT_CLKOUTX2(){
        // Input 0 is the reference; the bypass source is input 1 when present, else input 0 again.
        Signal_Clock refClk = super.clkInputs.get(0);
        Signal_Clock bypassClk;
        if (clkInputs.size() == 1){
             bypassClk = super.clkInputs.get(0);
        }
        else {
            bypassClk = super.clkInputs.get(1);
        }
        
        // OFF and LOW_POWER_STOP give zero, and the three bypass modes pass the bypass frequency
        // to both fields; any other mode value leaves them unchanged.
        if (mode == OFF || mode == LOW_POWER_STOP){
            clkout = 0;
            clkoutX2 = 0;
        }
        else if (mode == LOW_POWER_BYPASS || 
                mode == MN_BYPASS || mode == FAST_RELOCK_BYPASS){
            clkout = bypassClk.getFrequency();
            clkoutX2 = bypassClk.getFrequency();
        }
        else if (mode == LOCKED){
           // Integer division truncates; a 20 MHz reference with M = 100 and N = 1 gives
           // 20,000,000 × 100 / 2 = 1,000,000,000 Hz.
           clkout = refClk.getFrequency() * selected_M / (selected_N +1);
        
           clkoutX2 = clkout;
        }
    }
    
    /**
     * Scans every entry, so with overlapping ranges the last one containing _fint sets freqsel.
     * The bitfield is written only on a change, and an unmatched frequency keeps the old value.
     */
    private void updateFreqsel (long _fint){
        if (freqsel_LUT != null){
            for (int i=0; i<freqsel_LUT.size(); ++i){
                BitfieldValueAndFreqRangePair bfvAndFrp = (BitfieldValueAndFreqRangePair) freqsel_LUT.get(i);

                if (_fint >= bfvAndFrp.getMinFreq() && _fint <= bfvAndFrp.getMaxFreq()){
                    if (freqsel != bfvAndFrp.getBitfieldValue()){
                        freqsel = bfvAndFrp.getBitfieldValue();

                        if (freqsel_bitfield != null){
                            freqsel_bitfield.setValue(freqsel);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Copies the raw bitfield values; unlike M2 to M6 they are not looked up in mulFactor_M or
     * divFactor_N.
     */
    private void updateMN(){
        if (M_bitfield != null){
            int newFactor = M_bitfield.getValue();
            
            if (selected_M != newFactor){
                selected_M = newFactor;
            }
        }
        
        if (N_bitfield != null){
            int newFactor = N_bitfield.getValue();
            
            if (selected_N != newFactor){
                selected_N = newFactor;
            }
        }
        
    }
    
    /**
     * MN_BYPASS overrides the mode-select bitfield whenever it is available and M is 0 or 1.
     * Otherwise the bitfield value is mapped through selectableModes, and an unmapped value (-1)
     * keeps the current mode.
     */
    public void updateMode(){
        if (availableModes[MN_BYPASS] == true && (selected_M == 0 || selected_M == 1)){
            selectMode(MN_BYPASS);
        } else if (modeSelect_bitfield != null){
            int newMode = getModeFromBitfieldValue(modeSelect_bitfield.getValue());
            
            if (newMode != -1 && newMode != mode){
                selectMode(newMode);
            }
        }
    }
    
    /**
     * Each bitfield value is a position in its factor array; with divFactor_M2 = {1, 2, 4} and the
     * M2 bitfield at 2, selected_M2 becomes 4. Out-of-range positions keep the previous selection.
     */
    private void updateOutputFactors (){
        if (M2_bitfield != null){
            int pos = M2_bitfield.getValue();
            if (pos > -1 && pos < noOfDivFactors_M2){
                int newFactor = this.divFactor_M2[pos];
                if (selected_M2 != newFactor){
                    selected_M2 = newFactor;
                }
            }
        }
        
        if (M3_bitfield != null){
            int pos = M3_bitfield.getValue();
            if (pos > -1 && pos < noOfDivFactors_M3){
                int newFactor = this.divFactor_M3[pos];
                if (selected_M3 != newFactor){
                    selected_M3 = newFactor;
                }
            }
        }
        
        if (M4_bitfield != null){
            int pos = M4_bitfield.getValue();
            if (pos > -1 && pos < noOfDivFactors_M4){
                int newFactor = this.divFactor_M4[pos];
                if (selected_M4 != newFactor){
                    selected_M4 = newFactor;
                }
            }
        }
        
        if (M5_bitfield != null){
            int pos = M5_bitfield.getValue();
            if (pos > -1 && pos < noOfDivFactors_M5){
                int newFactor = this.divFactor_M5[pos];
                if (selected_M5 != newFactor){
                    selected_M5 = newFactor;
                }
            }
        }
        
        if (M6_bitfield != null){
            int pos = M6_bitfield.getValue();
            if (pos > -1 && pos < noOfDivFactors_M6){
                int newFactor = this.divFactor_M6[pos];
                if (selected_M6 != newFactor){
                    selected_M6 = newFactor;
                }
            }
        }
    }
    
    /**
     * Outside LOCKED every used output gets clkoutX2 undivided: 0 in OFF or LOW_POWER_STOP, and
     * the bypass frequency in the bypass modes.
     */
    private void updateOutputSignals(){
        if (usedOutputs.length != 0){
            if (mode != LOCKED) {
                for (int i=0; i<maxClockOutputs; ++i){
                    if (usedOutputs[i] == true){
                        Signal_Clock clkOut = clkOutputs.get(i); 

                        if (clkOut != null){
                            clkOut.setFrequency(clkoutX2);
                        }
                    }
                }
            }
            else {
                // freqsel is chosen from clkoutX2, which equals clkout in this mode.
                updateFreqsel(clkoutX2);

                // SD divider = ceil(CLKOUT / 250 MHz); only 2..255 are valid, otherwise 0
                int sddiv_check = (int) Math.ceil(clkout / 250000000.0);
                // For example, 1 GHz gives ceil(4.0) = 4, 400 MHz gives ceil(1.6) = 2, and 200 MHz
                // gives 1, which is written as 0.
                if (2 <= sddiv_check && sddiv_check <= 255){
                    updateSddiv(sddiv_check);
                }
                else {
                    updateSddiv(0);
                }
                // Outputs 0 and 1 both use M2, output 0 with twice the divider; clkoutX2 of 1 GHz
                // and selected_M2 = 5 give 100 MHz on output 0 and 200 MHz on output 1.
                for (int i=0; i<maxClockOutputs; ++i){
                    if (usedOutputs[i] == true){
                        int divFactor = -1;
                        if (i == 0){
                            divFactor = selected_M2 * 2;
                        }

                        if (i==1){
                            divFactor = selected_M2;
                        }
                        else if (i==2){
                            divFactor = selected_M3;
                        }
                        else if (i==3){
                            divFactor = selected_M4;
                        }
                        else if (i==4){
                            divFactor = selected_M5;
                        }
                        else if (i==5){
                            divFactor = selected_M6;
                        }

                        Signal_Clock clkOut = clkOutputs.get(i); 

                        // A zero divider, as left by an unset factor, keeps that output's previous
                        // frequency.
                        if (clkOut != null && divFactor != 0){
                            clkOut.setFrequency(clkoutX2 / divFactor);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The parameter carries the SD divider, or 0 when out of range; the bitfield is written on
     * every LOCKED update even if the value is unchanged.
     */
    private void updateSddiv (int _fint){
        sddiv = _fint;
        
        if (sddiv_bitfield != null){
            sddiv_bitfield.setValue(_fint);
        }
    }
}
