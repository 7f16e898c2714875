/*
 * Models a DPLL block that turns a reference clock into output clocks through a multiplier M, a
 * divider N and post-dividers M2 to M6, under one of six modes. Configuration first sizes each
 * factor list with initializeFactorsList and fills it with addFactor. It then marks modes with
 * setAvailableMode and pairs them with bitfield values through setSelectableMode. Associated
 * bitfields feed update, which reads M and N, resolves the mode and picks the post-dividers. It
 * then computes CLKOUT and CLKOUTX2 from the inputs, sets the frequency on each output marked
 * used, and notifies the clock tree listener.
 */
package org.ti.clockTreeTool.model;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.ti.clockTreeTool.event.BlockEvent;
import org.ti.clockTreeTool.model.misc.BitfieldValueAndTarget;

public class Block_DPLL extends Block {
	/*
	 * DPLL can have several multiply and divide factors.
	 * 
	 */
	
	// Indexing Factors
	public static int 	M		= 0;
	public static int 	N 		= 1;
	public static int 	M2 		= 2;
	public static int 	M3 		= 3;
	public static int 	M4 		= 4;
	public static int 	M5 		= 5;
	public static int 	M6 		= 6;

    // Multiply (Numerators) factors
	int[] 		mulFactor_M;						// M

	// Divide (Denominators) factors
	int[] 		divFactor_N;						// N
	/**
	 * Each divider list holds the values a bitfield position can select; with list {1, 2, 4},
	 * bitfield value 2 picks 4.
	 */
	int[] 		divFactor_M2;						// M2
	int[]		divFactor_M3;						// M3
	int[]		divFactor_M4;						// M4
	int[] 		divFactor_M5;						// M5
	int[]		divFactor_M6;						// M6

    // Number of available factors
    int   		noOfMulFactors_M;
    int   		noOfDivFactors_N;
    int   		noOfDivFactors_M2;
    int   		noOfDivFactors_M3;
    int   		noOfDivFactors_M4;
    int   		noOfDivFactors_M5;
    int   		noOfDivFactors_M6;
	
    // Currently selected factors
	private int  		selected_M;							// M
	/**
	 * selected_M to selected_M6 hold factor values in use, not list positions. A value of 0 means
	 * none is chosen yet, which makes addFactor adopt the list's first entry.
	 */
	private int  		selected_N;							// N
	private int  		selected_M2;						// M2
	private int  		selected_M3;						// M3
	private int  		selected_M4;						// M4
	private int  		selected_M5;						// M5
	private int  		selected_M6;						// M6
	
	/**
	 * When one of these is null, update leaves its factor as last selected.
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
	 * Flags set by setUsedOutput; only flagged outputs receive frequencies in updateOutputSignals.
	 */
	boolean[] usedOutputs;
	
	public static int OFF = 0;
	/**
	 * Mode values double as indices into availableModes, which is sized 6 to match OFF through
	 * LOCKED.
	 */
	public static int MN_BYPASS = 1;					// Mode
	public static int LOW_POWER_STOP = 2;
	public static int FAST_RELOCK_BYPASS = 3;
	public static int LOW_POWER_BYPASS = 4;
	public static int LOCKED = 5;
	
	private final boolean[] availableModes;
	
	int mode;
	private Bitfield modeSelect_bitfield;

	/**
	 * Pairs of bitfield value and mode, created by the first accepted setSelectableMode call; the
	 * mode lookups scan it in insertion order and stop at the first match.
	 */
	private ArrayList selectableModes;
	
	/**
	 * Results of updateCLKOUT_CLKOUTX2, read by updateOutputSignals and the getters.
	 */
	private long clkout;
	private long clkoutX2;

	/**
	 * Defaults to two inputs and six outputs, mode OFF and no available modes.
	 */
	public Block_DPLL(String _name){
		super(_name, DPLLtype);
		   
		setMaxClkInputs(2);
		setMaxClkOutputs(6);
		
		usedOutputs = new boolean[6];
		
		mode = OFF;
		clkoutX2 = 0;
		
		availableModes = new boolean[6];
		resetAvailableModes();
	}

	/**
	 * usedOutputs and availableModes stay at six entries whatever maximum counts are passed.
	 */
	public Block_DPLL(String _name, int _maxCLKInputs, int _maxCLKOutputs, Point2D _location){
		super(_name, DPLLtype, _location);
		
		setMaxClkInputs(_maxCLKInputs);
		setMaxClkOutputs(_maxCLKOutputs);

		usedOutputs = new boolean[6];
		
		mode = OFF;
		clkoutX2 = 0;		
		
		availableModes = new boolean[6];
		resetAvailableModes();		
	}
	
	public Block_DPLL(String _name, Point2D _location){
		super(_name, DPLLtype, _location);
		
		setMaxClkInputs(2);
		setMaxClkOutputs(6);

		usedOutputs = new boolean[6];
		
		mode = OFF;
		clkoutX2 = 0;
		
		availableModes = new boolean[6];
		resetAvailableModes();				
	}
	
	@Override
	public void addClkInput(Signal_Clock _signal) {
		super.addClkInput(_signal, maxClockInputs);
	}
	
	@Override
	public void addClkInput(Signal_Clock _signal, int inputID) {
		super.addClkInput(_signal, inputID, maxClockInputs);
	}
	
	@Override
	public void addClkOutput(Signal_Clock _signal) {		
		super.addClkOutput(_signal, maxClockOutputs);
	}
	
	@Override
	public void addClkOutput(Signal_Clock _signal, int outputID) {		
		super.addClkOutput(_signal, outputID, maxClockOutputs);
	}
	    
	/**
	 * Stores positive values and -1 at a valid position; 0 and other negatives are ignored. While
	 * the current selection is still 0, it takes the list's first entry, so addFactor(M2, 0, 4) on
	 * a fresh list selects 4.
	 */
	public void addFactor(int _factorIndex, int _factorValuePosition, int _factorValue){
		int[] factors = getFactors(_factorIndex);
		int noOfFactors = getNumberOfFactors(_factorIndex);		
		int selectedFactor = getCurrentFactor(_factorIndex);
		
		if (_factorValue > 0){ // valid factor
			if (_factorValuePosition > -1 && _factorValuePosition < noOfFactors)
				factors[_factorValuePosition] = _factorValue;
		}
		else if (_factorValue == -1){ // unknown factor
			if (_factorValuePosition > -1 && _factorValuePosition < noOfFactors)			
				factors[_factorValuePosition] = _factorValue;
		}		
		// select the first factor as default one
		if (selectedFactor == 0){
			initializeFactor(_factorIndex);
		}
	}
	
	public void associate_modeSelect_Bitfield(Bitfield _bf){
		
		modeSelect_bitfield = _bf;
		_bf.associateEffectedBlock(this);
	}
	
	public void associateBitfield(int _factorIndex, Bitfield _bf){
		if (_factorIndex == M)
			M_bitfield = _bf;
		else if (_factorIndex == N)
			N_bitfield = _bf;
		else if (_factorIndex == M2)
			M2_bitfield = _bf;
		else if (_factorIndex == M3)
			M3_bitfield = _bf;
		else if (_factorIndex == M4)
			M4_bitfield = _bf;
		else if (_factorIndex == M5)
			M5_bitfield = _bf;
		else if (_factorIndex == M6)
			M6_bitfield = _bf;
		
		_bf.associateEffectedBlock(this);
	}
	
	public Bitfield getBitfield(int _factorIndex){
		
		if (_factorIndex == M)
			return M_bitfield;
		else if (_factorIndex == N)
			return N_bitfield;
		else if (_factorIndex == M2)
			return M2_bitfield;
		else if (_factorIndex == M3)
			return M3_bitfield;
		else if (_factorIndex == M4)
			return M4_bitfield;
		else if (_factorIndex == M5)
			return M5_bitfield;
		else if (_factorIndex == M6)
			return M6_bitfield;	
		
		return null;
	}
	
	/**
	 * Reverse of getModeFromBitfieldValue: returns the bitfield value of the first pair whose mode
	 * matches, or -1.
	 */
	public int getBitfieldValueFromMode(int _mode){
		for (int i = 0; i < selectableModes.size(); i++) {			
			BitfieldValueAndTarget select_mode = (BitfieldValueAndTarget) selectableModes.get(i);
			if (_mode == select_mode.getTarget()) {
				return select_mode.getBitfieldValue();
			}
		}		
		
		return -1;
	}
	
	public long getCLKOUTFreq(){
		return clkout;
	}

	public long getCLKOUTX2Freq(){
		return clkoutX2;
	}
	
	/**
	 * An index other than M through M6 gives -1 here, null from getFactors and no change in the
	 * setters.
	 */
	public int getCurrentFactor(int _factorIndex){
		if (_factorIndex == M)
			return selected_M;
		if (_factorIndex == N)
			return selected_N;
		if (_factorIndex == M2)
			return selected_M2;
		if (_factorIndex == M3)
			return selected_M3;
		if (_factorIndex == M4)
			return selected_M4;
		if (_factorIndex == M5)
			return selected_M5;
		if (_factorIndex == M6)
			return selected_M6;
		return -1;
	}
	
	public int[] getFactors(int _factorIndex){
		if (_factorIndex == M)
			return mulFactor_M;
		if (_factorIndex == N)
			return divFactor_N;
		if (_factorIndex == M2)
			return divFactor_M2;
		if (_factorIndex == M3)
			return divFactor_M3;
		if (_factorIndex == M4)
			return divFactor_M4;
		if (_factorIndex == M5)
			return divFactor_M5;
		if (_factorIndex == M6)
			return divFactor_M6;
		return null;
	}
	
	public int getMode() {
		return mode;
	}
	
	private int getModeFromBitfieldValue(int _value) {
		for (int i = 0; i < selectableModes.size(); i++) {			
			BitfieldValueAndTarget select_mode = (BitfieldValueAndTarget) selectableModes.get(i);
			if (_value == select_mode.getBitfieldValue()) {
				return select_mode.getTarget();
			}
		}		
		return -1;
	}

	/**
	 * @return the modes
	 */
	public boolean[] getModes() {
		// Returns the array itself, so a caller's writes change this block's available modes.
		return availableModes;
	}

	public Bitfield getModeSelectBitfield(){
		return modeSelect_bitfield;
	}
	
	public int getNoOfUsedInputs(){
		return clkInputs.size();
	}
	
	
	/**
	 * Counts flags set by setUsedOutput, not connected signals.
	 */
	public int getNoOfUsedOutputs() {
		int count = 0;
		for (boolean usedOutput : usedOutputs) {
			if (usedOutput) count++;
		}		
		return count;
	}
	
	public int getNumberOfFactors(int _factorIndex){
		if (_factorIndex == M)			
			return noOfMulFactors_M;
		if (_factorIndex == N)
			return noOfDivFactors_N;
		if (_factorIndex == M2)
			return noOfDivFactors_M2;	
		if (_factorIndex == M3)
			return noOfDivFactors_M3;	
		if (_factorIndex == M4)
			return noOfDivFactors_M4;	
		if (_factorIndex == M5)
			return noOfDivFactors_M5;	
		if (_factorIndex == M6)
			return noOfDivFactors_M6;	
		return -1;
	}	
	
	/**
	 * @return the used modes
	 */
	public int getNumberOfModes() {
		int count = 0;
		for (boolean availableMode : availableModes) {
			if (availableMode) count++;
		}		
		return count;
	}
	
	public ArrayList getSelectableModes() {
		return selectableModes;
	}

	/**
	 * Return selected mode from part of the DPLL driver
	 * 
	 * @param _modeIndex - index of the mode
	 * @return mode
	 */
	public int getSelectedModeFromIndex(int _modeIndex){
		// The index counts pairs in the order setSelectableMode accepted them, so index 0 is the
		// first accepted pair.
		if (_modeIndex < selectableModes.size()) {		
			BitfieldValueAndTarget select_mode = (BitfieldValueAndTarget) selectableModes.get(_modeIndex);
			return select_mode.getTarget();		
		}
		return -1;
	}

	/**
	 * Sizing a list discards its previous entries and resets the selection to 0, so the next
	 * addFactor re-adopts the first entry; negative counts give empty lists.
	 */
	public void initializeFactorsList(int _factorIndex, int _noOfFactors){
		if (_factorIndex == M){
			noOfMulFactors_M 	= _noOfFactors;
			selected_M = 0;
			if (noOfMulFactors_M < 0) noOfMulFactors_M = 0;
			mulFactor_M  = new int[noOfMulFactors_M];	
		}		
		else if (_factorIndex == N){
			noOfDivFactors_N = _noOfFactors;
			selected_N = 0;
			if (noOfDivFactors_N < 0) noOfDivFactors_N = 0;
			divFactor_N = new int[noOfDivFactors_N];
		}
		else if (_factorIndex == M2){
			noOfDivFactors_M2 = _noOfFactors;
			if (noOfDivFactors_M2 < 0) noOfDivFactors_M2 = 0;
			divFactor_M2 = new int[noOfDivFactors_M2];
			selected_M2 = 0;
		}
		else if (_factorIndex == M3){
			noOfDivFactors_M3 = _noOfFactors;
			selected_M3 = 0;
			if (noOfDivFactors_M3 < 0) noOfDivFactors_M3 = 0;
			divFactor_M3 = new int[noOfDivFactors_M3];
		}
		else if (_factorIndex == M4){
			noOfDivFactors_M4 = _noOfFactors;
			selected_M4 = 0;
			if (noOfDivFactors_M4 < 0) noOfDivFactors_M4 = 0;
			divFactor_M4 = new int[noOfDivFactors_M4];
		}
		else if (_factorIndex == M5){
			noOfDivFactors_M5 = _noOfFactors;
			selected_M5 = 0;
			if (noOfDivFactors_M5 < 0) noOfDivFactors_M5 = 0;
			divFactor_M5 = new int[noOfDivFactors_M5];
		}
		else if (_factorIndex == M6){
			noOfDivFactors_M6 = _noOfFactors;
			selected_M6 = 0;
			if (noOfDivFactors_M6 < 0) noOfDivFactors_M6 = 0;
			divFactor_M6 = new int[noOfDivFactors_M6];
		}
	}
	
	/**
	 * True when some pair in selectableModes maps to the current mode.
	 */
	public boolean isCurrentModeSelectable()
	{
		for (int i = 0; i < selectableModes.size(); i++) {
			BitfieldValueAndTarget select_mode = (BitfieldValueAndTarget) selectableModes.get(i);
			if (mode == select_mode.getTarget()) {
				return true;
			}
		}
		
		return false;
	}

	public boolean isUsedOutput(int _index) {
		if (_index < usedOutputs.length) {
			return usedOutputs[_index];
		}
		return false;
	}
	
	private void resetAvailableModes() {
		for (int i = 0; i < availableModes.length; i++) {
			availableModes[i] = false;
		}	
	}
	    
	/**
	 * Copies entry 0 into the selection, whatever position addFactor just filled.
	 */
	private void initializeFactor(int _factorIndex){
		int[] factors = getFactors(_factorIndex);
		if (_factorIndex == M)
			selected_M = factors[0];
		else if (_factorIndex == N)
			selected_N = factors[0];
		else if (_factorIndex == M2)
			selected_M2 = factors[0];
		else if (_factorIndex == M3)
			selected_M3 = factors[0];
		else if (_factorIndex == M4)
			selected_M4 = factors[0];
		else if (_factorIndex == M5)
			selected_M5 = factors[0];
		else if (_factorIndex == M6)
			selected_M6 = factors[0];
	}
	
	
	/**
	 * Takes a factor value directly, not a list position, then reruns update. That update
	 * overwrites M and N from their bitfields, and M2 to M6 from theirs, when those bitfields are
	 * associated.
	 */
	public void selectFactor(int _factorIndex, int _factor){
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
	 * Dependent blocks are updated only on a real change, so repeating the same mode triggers
	 * nothing.
	 */
	public void selectMode(int _mode){	
		if (mode != _mode) {
			mode = _mode;
	
			updateEffectedBlocks();
		}
	}
	
	/**
	 * Set available mode
	 * 
	 * @param _modeIndex of available mode
	 */
	public void setAvailableMode(int _modeIndex) {
		if (_modeIndex < availableModes.length) {
			availableModes[_modeIndex] = true;
		}		
	}	
	
	private void setMaxClkInputs(int _value){
		maxClockInputs = _value;
	}

	private void setMaxClkOutputs(int _value){
		maxClockOutputs = _value;
	}
	
	/**
	 *  Set selector index associated bit-field value and selectable mode 
	 *  
	 * @param _bfv - bit-field value
	 * @param _modeIndex
	 */
	public void setSelectableMode(int _bfv, int _modeIndex) {		
		// The mode must first be marked with setAvailableMode, otherwise the pair is dropped.
		// Duplicates are appended, and lookups use the first match.
		if ( _modeIndex < availableModes.length && availableModes[_modeIndex]) {
			if (selectableModes == null) {
				selectableModes = new ArrayList();
			}	
			selectableModes.add(new BitfieldValueAndTarget(_bfv, _modeIndex));
		}		
	}
	
	public void  setUsedOutput(int _outputIndex) {
		if (_outputIndex < usedOutputs.length) {
			usedOutputs[_outputIndex] = true;
		}
	}

	@Override
	public void update() {
		// M and N are read first because updateMode checks selected_M to decide on MN_BYPASS.
		updateMN();				// affected by (custom) bitfield group
        updateMode();			// affected by mode bitfield
		
		// Without an input there is no reference clock for updateCLKOUT_CLKOUTX2, so only M, N and
		// the mode are refreshed.
		if (clkInputs.size() == 0){	// no clock (input) is connected, just listener
		}
		else {
			updateOutputFactors();	// affected by M2..M6 bitfields
	
			updateCLKOUT_CLKOUTX2();
			
			updateOutputSignals();
		}
		
		// The listener is told on every update, with or without inputs.
		if (clockTreeListener != null){
			clockTreeListener.UpdateBlockController(new BlockEvent(this));
		}
	}

	private void updateCLKOUT_CLKOUTX2() {
		// Input 0 is the reference; input 1, when present, is the bypass clock, otherwise the
		// reference also serves as bypass.
		Signal_Clock refClk = clkInputs.get(0);
		Signal_Clock bypassClk;
		
		if (clkInputs.size() == 1){
			bypassClk = clkInputs.get(0);
		}
		else {
			// Multiple inputs
			bypassClk = clkInputs.get(1);
		}
		
		// Bypass modes pass the bypass frequency straight through to both results; a mode with no
		// branch here keeps the previous values.
		if (mode == OFF || mode == LOW_POWER_STOP){
			clkout 	  = 0;
			clkoutX2  = 0;
		}
		else if (mode == LOW_POWER_BYPASS || mode == MN_BYPASS || mode == FAST_RELOCK_BYPASS){
			clkout 	  = bypassClk.getFrequency() / 1;
			clkoutX2  = bypassClk.getFrequency() / 1;
		}
		else if (mode == LOCKED){
			// For example, reference 24000000 with M = 25 and N = 1 gives 24000000 × 25 / 2 =
			// 300000000, and CLKOUTX2 600000000.
			clkout 	  = refClk.getFrequency() * selected_M / (selected_N + 1);
			clkoutX2  = clkout * 2;							// DPLL X2 frequency = DPLL frequency (clkout * 2)
		}
	}

	private void updateMN() {
		// M and N take the raw bitfield value as the factor, unlike M2 to M6, whose bitfield
		// values are list positions.
		if (M_bitfield != null) {
			int newFactor = M_bitfield.getValue();
			if (selected_M != newFactor){
				selected_M = newFactor;
			}	
		}		
		
		if (N_bitfield != null) {	
			int newFactor = N_bitfield.getValue();
			if (selected_N != newFactor){
				selected_N = newFactor;
			}	
		}
	}


	/**
	 * Update selected mode 
	 */
	public void updateMode(){
		// MN_BYPASS, when available, wins whenever M is 0 or 1, ignoring the mode-select bitfield.
		// Otherwise the bitfield value is mapped through selectableModes; a value with no pair
		// yields -1 and the mode stays.
		if (availableModes[Block_DPLL.MN_BYPASS] && (selected_M == 0 || selected_M == 1)) {
			selectMode(Block_DPLL.MN_BYPASS );
		}
		else if (modeSelect_bitfield != null) {
			int newMode = getModeFromBitfieldValue(modeSelect_bitfield.getValue());
			
			if (newMode != -1) {		
				if (newMode != mode) {
					selectMode(newMode);
				}
			}					
		}						
	}


	private void updateOutputFactors() {
		int pos;
		int newFactor;
		
		if (M2_bitfield != null){
			pos = M2_bitfield.getValue();	
			// A position outside the list keeps the earlier selection; the same rule holds for M3
			// to M6 below.
			if (pos > -1 && pos < noOfDivFactors_M2){
				newFactor = divFactor_M2[pos];
				if (selected_M2 != newFactor){
					selected_M2 = newFactor;
				}	
			}
		}
		
		if (M3_bitfield != null){
			pos = M3_bitfield.getValue();	
			if (pos > -1 && pos < noOfDivFactors_M3){
				newFactor = divFactor_M3[pos];
				if (selected_M3 != newFactor){
					selected_M3 = newFactor;
				}	
			}
		}
		
		if (M4_bitfield != null){
			pos = M4_bitfield.getValue();	
			if (pos > -1 && pos < noOfDivFactors_M4){
				newFactor = divFactor_M4[pos];
				if (selected_M4 != newFactor){
					selected_M4 = newFactor;
				}	
			}
		}
		
		if (M5_bitfield != null){
			pos = M5_bitfield.getValue();	
			if (pos > -1 && pos < noOfDivFactors_M5){
				newFactor = divFactor_M5[pos];
				if (selected_M5 != newFactor){
					selected_M5 = newFactor;
				}	
			}
		}
		
		if (M6_bitfield != null){
			pos = M6_bitfield.getValue();	
			if (pos > -1 && pos < noOfDivFactors_M6){
				newFactor = divFactor_M6[pos];
				if (selected_M6 != newFactor){
					selected_M6 = newFactor;
				}	
			}
		}
	}


	private void updateOutputSignals() {
		
		if (usedOutputs.length == 0) {
			return;
		}
		
		// In LOCKED, output 0 divides by twice M2, output 1 by M2 and outputs 2 to 5 by M3 to M6.
		// The block named DPLL1 divides CLKOUT, any other block divides CLKOUTX2. For example,
		// CLKOUTX2 600000000 with M2 = 3 gives 200000000 on output 1 and 100000000 on output 0.
		if (mode == LOCKED){
			for (int i = 0; i < maxClockOutputs; i++) {					
				if (usedOutputs[i]) {
					
					int divFactor = -1;

					if (i == 0) { 
						divFactor = selected_M2 * 2;
					}
					
					if (i == 1){
						divFactor = selected_M2;
					}
					else if (i == 2){
						divFactor = selected_M3;
					}
					else if (i == 3){
						divFactor = selected_M4;
					}
					else if (i == 4){
						divFactor = selected_M5;
					}
					else if (i == 5){
						divFactor = selected_M6;
					}

					Signal_Clock clkOut = clkOutputs.get(i);
					// A zero divider skips the output, which keeps its last frequency.
					if (clkOut != null && divFactor != 0){
						if (getName().equals("DPLL1"))
							clkOut.setFrequency(clkout / divFactor);
						else						
							clkOut.setFrequency(clkoutX2 / divFactor);
					}
				}
			}
		}
		else {
			// In every other mode each used output carries CLKOUTX2 undivided: 0 in OFF and
			// LOW_POWER_STOP, the bypass frequency in bypass modes.
			for (int i = 0; i < maxClockOutputs; i++) {					
				if (usedOutputs[i]) {
					Signal_Clock clkOut = clkOutputs.get(i);
					if (clkOut != null){
						clkOut.setFrequency(clkoutX2);
					}
				}
			}
		}
	
	}
}
