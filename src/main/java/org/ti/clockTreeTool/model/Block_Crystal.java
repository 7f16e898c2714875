package org.ti.clockTreeTool.model;

import java.util.Iterator;

public class Block_Crystal extends Block {
	/*
	 * There can be a crystal oscillator or bypass clock that can be selected 
	 * to be a base for the clock tree.
	 * A crystal can have more fixed frequencies to select
	 * 
	 */
	private static int maxOutputs = 1;
	
	int 	noOfFreqs;
	int[]   frequencies;	
	int   	selectedFreq = 0;

	
	public Block_Crystal(String _name){
		super(_name, CRYSTALtype);
		
		// noOfFreqs is still 0 here, so the index check in setFrequency fails and nothing is
		// selected or read.
		setFrequency(selectedFreq);
	}

	public Block_Crystal(String _name, int _noOfFreq){
		super(_name, CRYSTALtype);
		initializeFreqList(_noOfFreq);
		
		setFrequency(selectedFreq);
	}	

	@Override
	public void addClkOutput(Signal_Clock _signal)
	{
		if (clkOutputs.size() < maxOutputs)
		{
			super.addClkOutput(_signal, maxOutputs);
			_signal.setFrequency(selectedFreq);
		}
	}
    
	/**
	 * Requires initializeFreqList with a length of at least 1, because frequencies[0] is read even
	 * when _pos is out of range. Out-of-range positions are ignored.
	 */
	public void addFrequency(int _freq, int _pos){
		// limit the max number of sources
		
		if (_pos > -1 && _pos < noOfFreqs){
			frequencies[_pos] = _freq;
		}
		
		// select the first source as default one
		if (selectedFreq == 0){
			if (frequencies[0] > 0)
				selectedFreq = frequencies[0];
		}
	}	
	
	public void addInput(Signal _signal) {
	}
	
	public int[] getFrequencies(){
		return frequencies;
	}	
	
	public int getFrequency(){
		return selectedFreq;
	}

	public int getNoOfFreqs(){
		if (frequencies != null)
			return frequencies.length;
		else
			return 0;
	}
	
	/**
	 * Clears all stored frequencies but keeps selectedFreq.
	 */
	public void initializeFreqList(int _length){
		frequencies = new int[_length];
		noOfFreqs = _length;
	}
		
	/**
	 * Takes an index into frequencies and stores that frequency. An out-of-range index is ignored
	 * and the outputs keep their value.
	 */
	public void setFrequency(int _freqIndex){
		if (_freqIndex > -1 && _freqIndex < noOfFreqs){
			selectedFreq = frequencies[_freqIndex];
			
			if (clkOutputs.size() > 0){
				// propagate changes to all signals output from the crystal
				Iterator itorOutputCLKs = clkOutputs.iterator();
				while (itorOutputCLKs.hasNext()){
					Signal_Clock clk = (Signal_Clock)itorOutputCLKs.next();
					clk.setFrequency(selectedFreq);
				}
			}
		}	
	}

	@Override
	public void update() { // nothing to do
		
	}

	public void updateState() {
	}	
	
	
}
