/*
 * Tests each block controller along the path the program uses: ConditionsPanel.displayBlock picks
 * the controller for a block, and the test works its Swing controls, then checks the model. It
 * also changes the model directly, calls update and checks the controls again. setUp makes the
 * register CLKSEL and two generator blocks with the clocks xtal (19.2 MHz) and osc (32768 Hz).
 * field, feed and out add bitfields and wire further blocks. show runs tree.update before building
 * the panel, so each controller starts from current frequencies. The controls are reached as
 * fields because the test shares the controller package.
 */
package org.ti.clockTreeTool.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;
import org.ti.clockTreeTool.Model_XMLParser.GatingConditionGroup;
import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.Block_ADPLLLJ;
import org.ti.clockTreeTool.model.Block_ClockSource;
import org.ti.clockTreeTool.model.Block_Crystal;
import org.ti.clockTreeTool.model.Block_DPLL;
import org.ti.clockTreeTool.model.Block_Divider_MDF_HC_FOF;
import org.ti.clockTreeTool.model.Block_Divider_MDF_SC;
import org.ti.clockTreeTool.model.Block_MUX_HS_PB;
import org.ti.clockTreeTool.model.Block_MUX_SC;
import org.ti.clockTreeTool.model.Block_Oscillator;
import org.ti.clockTreeTool.model.Block_Switch;
import org.ti.clockTreeTool.model.Block_SwitchAuto;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Register;
import org.ti.clockTreeTool.model.Signal;
import org.ti.clockTreeTool.model.Signal_Clock;
import org.ti.clockTreeTool.view.ConditionsPanel;

/**
 * Each controller, made by ConditionsPanel as the program does, drives its block from its
 * control, and shows the block again after it changed another way.
 */
public class Block_controllerTest {

	ClockTree tree;
	Register reg;
	Signal_Clock xtal, osc;

	/** Clock "xtal" of 19.2 MHz (38.4 MHz as second choice) and "osc" of 32768 Hz. */
	@Before
	public void setUp(){
		tree = new ClockTree("Test", "1", "1");
		reg = tree.buildRegister("CM", "CLKSEL", 32);
		Block_Crystal crystal = (Block_Crystal) tree.buildBlock(1, "XTAL");
		crystal.initializeFreqList(2);
		crystal.addFrequency(19200000, 0);
		crystal.addFrequency(38400000, 1);
		((Block_Oscillator) tree.buildBlock(2, "OSC")).setFrequency(32768);
		xtal = (Signal_Clock) tree.buildSignal(Signal.CLOCKtype, "xtal");
		osc = (Signal_Clock) tree.buildSignal(Signal.CLOCKtype, "osc");
		tree.connectSource("XTAL", "xtal");
		tree.connectSource("OSC", "osc");
	}

	private Bitfield field(String _name, int _start, int _end){
		// Every bitfield goes into the one register CLKSEL, spanning bits _start to _end.
		Bitfield bf = tree.buildBitfield(reg, _name, _start, _end, 0, "");
		reg.addBitfield(bf);
		return bf;
	}

	/** Feeds _dest from _clock at input _in and gives it an output clock. */
	private Signal_Clock feed(String _clock, String _dest, int _in){
		// A negative _in uses the connect call with no input index; otherwise the clock goes to
		// that input.
		if (_in > -1)
			tree.connectDestination(_dest, _in, _clock);
		else
			tree.connectDestination(_dest, _clock);
		return out(_dest, -1);
	}

	private Signal_Clock out(String _block, int _out){
		// The output clock is named after its block plus _out, for example SW_out.
		Signal_Clock out = (Signal_Clock) tree.buildSignal(Signal.CLOCKtype, _block + "_out");
		if (_out > -1)
			tree.connectSource(_block, _out, out.getName());
		else
			tree.connectSource(_block, out.getName());
		return out;
	}

	/** Brings the blocks up to date as start-up does, then selects _block. */
	private Block_controller show(Block _block){
		// The update runs before the panel is built, as at start-up, so the controller reads
		// current values.
		tree.update();
		ConditionsPanel panel = new ConditionsPanel(BorderFactory.createTitledBorder("CONTROLLER VIEW"));
		panel.displayBlock(_block);
		// The caller casts the result to the controller class it expects for the block's type.
		return panel.getBlockController();
	}

	/** Enters _text and asserts that it is refused with a message (closed here). */
	private void refuse(JTextField _field, String _text) throws Exception {
		// A second thread polls all windows every 50 ms, at most 100 times (about 5 s), and
		// disposes of any showing JDialog; shown records that a dialog appeared for the refused
		// entry.
		final boolean[] shown = {false};
		Thread closer = new Thread(){
			public void run(){
				for (int i = 0; i < 100 && !shown[0]; i++){
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()){
							shown[0] = true;
							w.dispose();
						}
					try { Thread.sleep(50); } catch (InterruptedException e){ }
				}
			}
		};
		closer.start();
		_field.setText(_text);
		_field.postActionEvent();
		// join waits for the poller before shown is read; with no dialog the test waits the full 5
		// s and then fails.
		closer.join();
		assertTrue(shown[0]);
	}

	@Test
	public void generatorsSetTheirOutputs() throws Exception {
		Crystal_controller xc = (Crystal_controller) show(tree.getBlock("XTAL"));
		// Index 1 picks the second frequency, 38.4 MHz.
		xc.frequencyBox.setSelectedIndex(1);
		assertEquals(38400000, xtal.getFrequency());
		((Block_Crystal) tree.getBlock("XTAL")).setFrequency(0);
		// A change made on the block itself appears in the box only after update.
		xc.update();
		assertEquals(0, xc.frequencyBox.getSelectedIndex());

		Block_ClockSource src = (Block_ClockSource) tree.buildClockSourceBlock("CONFIG_CLOCKSOURCE", "SRC");
		src.setActiveOutputFrequency(1000);
		Signal_Clock srcOut = out("SRC", -1);
		// A CONFIG_CLOCKSOURCE block gets a configurable controller with a mode box and a
		// frequency field.
		ClockSource_configurable_controller sc = (ClockSource_configurable_controller) show(src);
		sc.modeBox.setSelectedIndex(Block_ClockSource.ACTIVE);
		assertEquals(1000, srcOut.getFrequency());
		// An empty field and a value with a unit are both refused, and the block's frequency stays
		// at 1000.
		refuse(sc.frequencyField, "");
		refuse(sc.frequencyField, "12MHz");
		assertEquals(1000, src.getActiveOutputFrequency());
		sc.frequencyField.setText("48000");
		sc.frequencyField.postActionEvent();
		assertEquals(48000, srcOut.getFrequency());
		assertEquals("48000 Hz", sc.activeFrequencyLabel.getText());
		sc.modeBox.setSelectedIndex(Block_ClockSource.INACTIVE);
		// With the mode INACTIVE the output drops to 0 Hz.
		assertEquals(0, srcOut.getFrequency());
	}

	@Test
	public void binarySourceToggles(){
		Block bin = tree.buildBlock(11, "BIN");
		tree.buildSignal(Signal.BINARYtype, "bin");
		tree.connectSource("BIN", 0, "bin");
		BinarySource_controller c = (BinarySource_controller) show(bin);
		// One click sets output 0 HIGH, and the level label shows it.
		c.toggleButton.doClick();
		assertTrue(bin.getBinaryOutputLevel(0));
		assertEquals("HIGH", c.levelLabel.getText());
	}

	@Test
	public void moduleGatesAutoSwitchAndSwitchesToggleByHand(){
		Bitfield en = field("EN", 0, 0), auto = field("AUTO", 1, 1);
		Block_SwitchAuto sw = (Block_SwitchAuto) tree.buildBlock(6, "SW");
		Signal_Clock swOut = feed("xtal", "SW", -1);
		GatingConditionGroup group = new GatingConditionGroup(en, auto, tree.buildBlock(8, "MOD"));
		sw.setGatingCondition(group.generateGatingCondition());
		group.associateEnableAndAutoBits(sw);
		en.setValue(1, true);
		auto.setValue(1, true);
		// With EN and AUTO both 1, the switch stays OFF until the module's state is changed from
		// its controller.
		assertEquals(Block_Switch.OFF, sw.getState());

		Module_controller mc = (Module_controller) show(tree.getBlock("MOD"));
		// Module state 1 turns the switch ON, so xtal's 19.2 MHz passes.
		mc.stateBox.setSelectedIndex(1);
		assertEquals(Block_Switch.ON, sw.getState());
		assertEquals(19200000, swOut.getFrequency());

		// By hand OFF (enable = 0), then ON again (enable = 1).
		SwitchAuto_controller sc = (SwitchAuto_controller) show(sw);
		sc.toggleButton.doClick();
		assertEquals(0, swOut.getFrequency());
		sc.toggleButton.doClick();
		assertEquals(19200000, swOut.getFrequency());
		assertEquals("ON", sc.stateLabel.getText());
		// The enable label shows register.bitfield = value.
		assertEquals("CLKSEL.EN = 1", sc.enableLabel.getText());

		// The plain switch has no bitfields, and its controller toggles it by hand; one click
		// passes osc's 32768 Hz.
		Signal_Clock manOut = feed("osc", tree.buildBlock(5, "MAN").getName(), -1);
		Switch_controller mac = (Switch_controller) show(tree.getBlock("MAN"));
		mac.toggleButton.doClick();
		assertEquals(32768, manOut.getFrequency());
	}

	@Test
	public void dividersTakeTheirFactor(){
		tree.buildDividerBlock("BASIC_DIVIDER", "DIV");
		Signal_Clock divOut = feed("xtal", "DIV", -1);
		Divider_controller dc = (Divider_controller) show(tree.getBlock("DIV"));
		// Factor 4 gives 19.2 MHz / 4 = 4.8 MHz.
		dc.factorField.setText("4");
		dc.factorField.postActionEvent();
		assertEquals(4800000, divOut.getFrequency());

		// Factors {1, 2, 4}: ungrouped the select value is the position; grouped, value 3
		// targets position 0 and value 1 position 2.
		Bitfield[] sel = {field("SEL0", 4, 5), field("SEL1", 6, 7)};
		Divider_controller[] scc = new Divider_controller[2];
		Signal_Clock[] scOut = new Signal_Clock[2];
		for (int g = 0; g < 2; g++){
			Block_Divider_MDF_SC sc = (Block_Divider_MDF_SC) tree.buildDividerBlock("SC_MDF_DIVIDER", "SC" + g);
			sc.initializeDividerList(3);
			for (int i = 0; i < 3; i++)
				sc.addDivideFactor(i, 1 << i);
			if (g == 1){
				sc.initializeBitfieldGroupList(2);
				sc.addBitfieldBGroupValueAndTarget(0, 3, 0);
				sc.addBitfieldBGroupValueAndTarget(1, 1, 2);
			}
			sc.associateSelectBitField(sel[g]);
			scOut[g] = feed("xtal", "SC" + g, -1);
			scc[g] = (Divider_controller) show(sc);
			// Index 2 is factor 4 on both dividers, so both outputs are 4.8 MHz, but the values
			// written differ: 2 ungrouped and 1 grouped.
			scc[g].factorBox.setSelectedIndex(2);
			assertEquals(4800000, scOut[g].getFrequency());
		}
		assertEquals(2, sel[0].getValue());
		assertEquals(1, sel[1].getValue());
		// Writing 3 to the grouped select targets position 0 (factor 1); update moves the box
		// there, and the output is back at 19.2 MHz.
		sel[1].setValue(3, true);
		scc[1].update();
		assertEquals(0, scc[1].factorBox.getSelectedIndex());
		assertEquals(19200000, scOut[1].getFrequency());

		Block_Divider_MDF_HC_FOF fof = (Block_Divider_MDF_HC_FOF) tree.buildDividerBlock("FOF_HC_MDF_DIVIDER", "FOF");
		fof.initializeDividerList(3);
		for (int i = 0; i < 3; i++)
			fof.addDivideFactor(i, 1 << i);
		// The FOF divider picks its factor itself: from 19.2 MHz, factor 2 gives 9.6 MHz, under
		// the 10 MHz fixed output. After the crystal is changed on the block, update shows 4.
		fof.setFixedOutputFrequency(10000000);
		feed("xtal", "FOF", -1);
		Divider_controller fc = (Divider_controller) show(fof);
		assertEquals("2", fc.factorLabel.getText());
		((Block_Crystal) tree.getBlock("XTAL")).setFrequency(1);
		fc.update();
		assertEquals("4", fc.factorLabel.getText());
	}

	@Test
	public void muxesChooseTheirInput(){
		tree.buildMUXBlock(4, "BASIC_MUX", "MUX");
		tree.connectDestination("MUX", 0, "xtal");
		// xtal is on input 0 and osc on input 1, so selecting index 1 passes 32768 Hz.
		Signal_Clock muxOut = feed("osc", "MUX", 1);
		MUX_controller mc = (MUX_controller) show(tree.getBlock("MUX"));
		mc.inputBox.setSelectedIndex(1);
		assertEquals(32768, muxOut.getFrequency());

		Bitfield sel = field("MUXSEL", 8, 8);
		((Block_MUX_SC) tree.buildMUXBlock(4, "SC_MUX", "SCM")).associateSelectBitField(sel);
		tree.connectDestination("SCM", 0, "xtal");
		Signal_Clock scOut = feed("osc", "SCM", 1);
		MUX_controller sc = (MUX_controller) show(tree.getBlock("SCM"));
		sc.inputBox.setSelectedIndex(1);
		// The SC mux writes its selection into MUXSEL: index 1 gives the value 1.
		assertEquals(1, sel.getValue());
		assertEquals(32768, scOut.getFrequency());

		// The active input of highest priority is picked.
		Block_MUX_HS_PB pb = (Block_MUX_HS_PB) tree.buildMUXBlock(4, "PB_HC_MUX", "PB");
		pb.setInputPriority(0, 1);
		// osc, on input 1, has priority 2, above xtal's 1, so it is shown as the input. Once OSC
		// gives 0 Hz it no longer counts as active, and update shows xtal.
		pb.setInputPriority(1, 2);
		tree.connectDestination("PB", 0, "xtal");
		feed("osc", "PB", 1);
		MUX_controller pc = (MUX_controller) show(pb);
		assertEquals("osc", pc.inputLabel.getText());
		((Block_Oscillator) tree.getBlock("OSC")).setFrequency(0);
		pc.update();
		assertEquals("xtal", pc.inputLabel.getText());
	}

	/**
	 * Configures a DPLL or ADPLLLJ fed by xtal, with output 1 used: M from {100, 125}, M2 from
	 * {1, 2, 4}; mode value 1 stops it and 7 locks it.
	 */
	private Signal_Clock pll(Block _pll){
		// Exactly one of d and a is non-null, and every setup call below goes to whichever type
		// _pll is.
		Block_DPLL d = _pll instanceof Block_DPLL ? (Block_DPLL) _pll : null;
		Block_ADPLLLJ a = d == null ? (Block_ADPLLLJ) _pll : null;
		String n = _pll.getName();
		Bitfield[] bitfields = {field(n + "M", 8, 18), null, field(n + "M2", 26, 30)};
		int[][] factors = {{100, 125}, null, {1, 2, 4}};
		// The loop steps by 2, so the null entries at index 1 are skipped: only M (bits 8..18) and
		// M2 (bits 26..30) get factor lists and bitfields.
		for (int i = 0; i < 3; i += 2){
			if (d != null) d.initializeFactorsList(i, factors[i].length); else a.initializeFactorsList(i, factors[i].length);
			for (int j = 0; j < factors[i].length; j++)
				if (d != null) d.addFactor(i, j, factors[i][j]); else a.addFactor(i, j, factors[i][j]);
			if (d != null) d.associateBitfield(i, bitfields[i]); else a.associateBitfield(i, bitfields[i]);
		}
		// Mode value 1 maps to LOW_POWER_STOP and 7 to LOCKED. MN_BYPASS is made available but
		// gets no value, so it cannot be selected from the box.
		int[][] modes = {{1, Block_DPLL.LOW_POWER_STOP}, {7, Block_DPLL.LOCKED}};
		for (int[] mode : modes){
			if (d != null) d.setAvailableMode(mode[1]); else a.setAvailableMode(mode[1]);
			if (d != null) d.setSelectableMode(mode[0], mode[1]); else a.setSelectableMode(mode[0], mode[1]);
		}
		if (d != null) d.setAvailableMode(Block_DPLL.MN_BYPASS); else a.setAvailableMode(Block_DPLL.MN_BYPASS);
		Bitfield mode = field(n + "MODE", 0, 2);
		if (d != null) d.associate_modeSelect_Bitfield(mode); else a.associate_modeSelect_Bitfield(mode);
		// Output 1 is the used output, and it is wired to the clock that this method returns.
		if (d != null) d.setUsedOutput(1); else a.setUsedOutput(1);
		tree.connectDestination(n, 0, "xtal");
		return out(n, 1);
	}

	@Test
	public void pllsLockThroughTheirBitfields(){
		Block_DPLL dpll = (Block_DPLL) tree.buildBlock(3, "DPLL2");
		Signal_Clock out = pll(dpll);
		DPLL_controller c = (DPLL_controller) show(dpll);
		// M = 0 forces MN_BYPASS, which is not selectable: nothing selected, nothing written.
		assertEquals("MN_BYPASS", c.modeLabel.getText());
		assertEquals(-1, c.modeBox.getSelectedIndex());

		c.factorBoxes[Block_DPLL.M].setSelectedIndex(0);
		// M at index 0 is 100, so CLKOUTX2 = 2 * 19.2 MHz * 100 = 3.84 GHz. Locking the PLL writes
		// 7 to the mode bitfield, and output 1 carries 3.84 GHz.
		c.modeBox.setSelectedIndex(1);
		assertEquals(7, dpll.getModeSelectBitfield().getValue());
		assertEquals(3840000000L, out.getFrequency());
		// M2 at index 2 (factor 4) writes 2 and gives 3.84 GHz / 4 = 960 MHz.
		c.factorBoxes[Block_DPLL.M2].setSelectedIndex(2);
		assertEquals(2, dpll.getBitfield(Block_DPLL.M2).getValue());
		assertEquals(960000000L, out.getFrequency());
		assertEquals("3840000000 Hz", c.clkoutX2Label.getText());
		// After 125 is written to M directly, update selects index 1, the factor 125.
		dpll.getBitfield(Block_DPLL.M).setValue(125, true);
		c.update();
		assertEquals(1, c.factorBoxes[Block_DPLL.M].getSelectedIndex());

		Block_ADPLLLJ adpll = (Block_ADPLLLJ) tree.buildBlock(16, "ADPLL");
		Signal_Clock aout = pll(adpll);
		adpll.addFreqselValue(3, 0, 5000000000L);
		ADPLLLJ_controller a = (ADPLLLJ_controller) show(adpll);
		// M at index 1 is 125, so 19.2 MHz * 125 = 2.4 GHz reaches output 1. The FREQSEL label
		// shows 3, the value given to addFreqselValue, and SD_DIV shows 10.
		a.factorBoxes[Block_ADPLLLJ.M].setSelectedIndex(1);
		a.modeBox.setSelectedIndex(1);
		assertEquals(2400000000L, aout.getFrequency());
		assertEquals("3", a.freqselLabel.getText());
		assertEquals("10", a.sddivLabel.getText());
	}
}
