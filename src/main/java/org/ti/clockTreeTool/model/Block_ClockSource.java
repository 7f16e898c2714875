/*
 * Models a clock generator with no inputs and at most one output clock signal. setMode and
 * setActiveOutputFrequency both end in update, which derives the output frequency from the mode
 * and pushes it to every attached clock signal. An output added later receives the current
 * frequency at once.
 */
package org.ti.clockTreeTool.model;

import java.util.Iterator;

public class Block_ClockSource extends Block {
	/*
	 * Clock source is intended to be the generator of the clock.
	 * It has only output clocks.
	 * 
	 * It has 2 modes:
	 *   - Inactive - clock frequency = 0Hz
	 *   - Active - clocks frequencies = given value
	 */
	public static final int BASIC_CLOCKSOURCE_subtype = 0;
	public static final int CONFIGURABLE_CLOCKSOURCE_subtype = 1;
	
	int subtype = 0;
	
	private static int maxClockOutputs = 1;
	
	int activeOutputFrequency = 0;
	int outputFrequency = 0;
	
	public static int INACTIVE = 0;
	public static int ACTIVE = 1;
	int mode = INACTIVE;
	
	public Block_ClockSource(String _name){
		super(_name, CLOCKSOURCEtype);
	}

	public Block_ClockSource(String _name, int _subtype){
		super(_name, CLOCKSOURCEtype);				
		setSubtype(_subtype);
	}

	@Override
	public void addClkInput(Signal_Clock _signal) {
		//no inputs
	}
	
	@Override
	public void addClkOutput(Signal_Clock _signal) {
		// A second output is ignored, because maxClockOutputs is 1.
		if (clkOutputs.size() < maxClockOutputs){
			super.addClkOutput(_signal, maxClockOutputs);
			_signal.setFrequency(getOutputFrequency());
		}
	}


	public int getActiveOutputFrequency(){
		return this.activeOutputFrequency;
	}
	
	public int getMode(){
		return this.mode;
	}
	
	private int getOutputFrequency(){
		return this.outputFrequency;
	}
		
	public int getSubtype(){
		return subtype;
	}
	
	public void setActiveOutputFrequency(int _freq){
		// Non-positive requests store 0, so -5 gives 0. update runs whenever the request differs
		// from the stored value.
		if (this.activeOutputFrequency != _freq){
			if (_freq > 0)
				this.activeOutputFrequency = _freq;
			else
				this.activeOutputFrequency = 0;
			
			update();
		}
	}
	
	public void setMode(int _mode){
		if (this.mode != _mode){
			this.mode = _mode;
		}
		// update runs even when the mode is unchanged, so calling setMode always refreshes the
		// outputs.
		update();
	}
	
	private void setOutputFrequency(int _freq){
		this.outputFrequency = _freq;
	}
	
	private void setSubtype(int _subtype){
		// Any other value leaves the subtype at its default, basic.
		if ((_subtype == Block_ClockSource.BASIC_CLOCKSOURCE_subtype) || (_subtype == Block_ClockSource.CONFIGURABLE_CLOCKSOURCE_subtype)) {
			subtype = _subtype;
		}
	}

	@Override
	public void update() {
		// update output frequency according to mode
		if (mode == ACTIVE){
			setOutputFrequency(getActiveOutputFrequency());
		}
		else if (mode == INACTIVE){
			setOutputFrequency(0);
		}
		
		// update signal
		Iterator itor = clkOutputs.iterator();
		while (itor.hasNext()){
			Signal 	 signal = (Signal) itor.next();
			if (signal.getType() == Signal.CLOCKtype)
			{
				((Signal_Clock) signal).setFrequency(getOutputFrequency());
			}
		}
	}

	public void updateState() {
	}
}
