/*
 * Builds small clock trees directly through ClockTree's build and connect calls, all on one
 * register, then asserts frequencies, switch states, DPLL modes and bitfield values as bitfields,
 * blocks and sources change. setUp gives each test a fresh tree and register. The helpers add
 * bitfields to that register, create a signal before connecting it by name, attach a gating
 * condition to a switch, and run the reset sequence. Each test builds its blocks and signals first
 * and calls reset() before its first assertion, so the state it checks starts from the bitfields'
 * reset values.
 */
package org.ti.clockTreeTool.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.ti.clockTreeTool.Model_XMLParser.GatingConditionGroup;

/**
 * The model core as ClockTree's build and connect methods join it: frequencies flowing down the
 * tree, DPLL factors from bitfields, switches gated by bitfields, and resets.
 */
public class ModelCoreTest {

	private ClockTree tree;
	private Register reg;

	@Before
	public void setUp() {
		tree = new ClockTree("Test Device", "1", "1");
		reg = tree.buildRegister("CM", "CM_CTRL", 32);
	}

	/**
	 * Start and end are bit positions inside the 32-bit register. Adding the bitfield to reg lets
	 * register reads and writes see it, as the 0x10 and 0x80000000 checks below rely on.
	 */
	private Bitfield bitfield(String _name, int _start, int _end, int _reset) {
		Bitfield bf = tree.buildBitfield(reg, _name, _start, _end, _reset, "");
		reg.addBitfield(bf);
		return bf;
	}

	private long frequency(String _signal) {
		return ((Signal_Clock)tree.getSignal(_signal)).getFrequency();
	}

	/**
	 * The signal must exist before connect names it. The ports pass through unchanged; the tests
	 * use -1 except for numbered ports such as MUX inputs and DPLL inputs and outputs.
	 */
	private void signal(String _src, int _out, String _dest, int _in, String _name) {
		tree.buildSignal(Signal.CLOCKtype, _name);
		tree.connect(_src, _out, _dest, _in, _name);
	}

	/**
	 * The group's enable and auto bits are tied to the switch as well as its condition, so setting
	 * the switch by hand writes back into those bitfields.
	 */
	private Block_Switch gatedSwitch(int _type, String _name, GatingConditionGroup _group) {
		Block_Switch sw = (Block_Switch)tree.buildBlock(_type, _name);
		sw.setGatingCondition(_group.generateGatingCondition());
		_group.associateEnableAndAutoBits(sw);
		return sw;
	}

	/**
	 * Cold reset puts bitfields back to their reset values, update recomputes the blocks from
	 * them, and updateRootBlocks follows.
	 */
	private void reset() {
		tree.globalColdReset();
		tree.update();
		tree.updateRootBlocks();
	}

	/**
	 * EN resets to 1, so the switch passes the clock: 26 MHz / 2 = 13 MHz at the module. Selecting
	 * crystal entry 1 gives 38.4 MHz / 2 = 19.2 MHz, with no explicit update call.
	 */
	@Test
	public void frequencyChangeAtSourceFlowsDownTheChain() {
		Block_Crystal xtal = (Block_Crystal)tree.buildBlock(1, "XTAL");
		xtal.initializeFreqList(2);
		xtal.addFrequency(26000000, 0);
		xtal.addFrequency(38400000, 1);
		((Block_Divider)tree.buildDividerBlock("BASIC_DIVIDER", "DIV")).setDivideFactor(2);
		Bitfield enable = bitfield("EN", 0, 0, 1);
		gatedSwitch(5, "SW", new GatingConditionGroup(enable));
		tree.buildBlock(8, "MOD");
		signal("XTAL", -1, "DIV", -1, "xtal_ck");
		signal("DIV", -1, "SW", -1, "div_ck");
		signal("SW", -1, "MOD", -1, "mod_ck");
		reset();
		assertEquals(13000000, frequency("mod_ck"));

		xtal.setFrequency(1);
		assertEquals(19200000, frequency("mod_ck"));
		assertEquals(Signal_Clock.ACTIVE, ((Signal_Clock)tree.getSignal("mod_ck")).getState());
	}

	/**
	 * Mode value 7 maps to LOCKED and 1 to LOW_POWER_STOP. With a 19.2 MHz reference, M=100 and
	 * N=1, CLKOUT is 19.2 MHz × 100 / 2 = 960 MHz and CLKOUTX2 is 1.92 GHz. M2 resets to 1, which
	 * picks factor 4, so output 1 carries 1.92 GHz / 4 = 480 MHz. M=50 halves both, and mode value
	 * 1 drops output 1 to 0.
	 */
	@Test
	public void dpllLockedFollowsMAndNBitfields() {
		Block_ClockSource src = (Block_ClockSource)tree.buildClockSourceBlock("CONFIG_CLOCKSOURCE", "REF");
		src.setActiveOutputFrequency(19200000);
		src.setMode(Block_ClockSource.ACTIVE);
		Block_DPLL dpll = (Block_DPLL)tree.buildBlock(3, "DPLL_A");
		Bitfield m = bitfield("MULT", 8, 18, 100);
		Bitfield n = bitfield("DIV", 0, 6, 1);
		Bitfield mode = bitfield("EN", 20, 22, 7);
		Bitfield m2 = bitfield("M2", 24, 25, 1);
		dpll.associateBitfield(Block_DPLL.M, m);
		dpll.associateBitfield(Block_DPLL.N, n);
		dpll.associateBitfield(Block_DPLL.M2, m2);
		dpll.initializeFactorsList(Block_DPLL.M2, 2);
		dpll.addFactor(Block_DPLL.M2, 0, 1);
		dpll.addFactor(Block_DPLL.M2, 1, 4);
		dpll.setAvailableMode(Block_DPLL.LOW_POWER_STOP);
		dpll.setAvailableMode(Block_DPLL.LOCKED);
		dpll.setSelectableMode(1, Block_DPLL.LOW_POWER_STOP);
		dpll.setSelectableMode(7, Block_DPLL.LOCKED);
		dpll.associate_modeSelect_Bitfield(mode);
		dpll.setUsedOutput(1);
		tree.buildBlock(8, "MOD");
		signal("REF", -1, "DPLL_A", 0, "ref_ck");
		tree.buildSignal(Signal.CLOCKtype, "dpll_ck");
		tree.connect("DPLL_A", 0, "MOD", -1, "dpll_ck");
		tree.buildSignal(Signal.CLOCKtype, "dpll_m2_ck");
		tree.connect("DPLL_A", 1, "MOD", -1, "dpll_m2_ck");
		reset();
		assertEquals(Block_DPLL.LOCKED, dpll.getMode());
		assertEquals(960000000L, dpll.getCLKOUTFreq());
		assertEquals(1920000000L, dpll.getCLKOUTX2Freq());
		assertEquals(480000000L, frequency("dpll_m2_ck"));

		m.setValue(50, true);
		assertEquals(480000000L, dpll.getCLKOUTFreq());
		assertEquals(240000000L, frequency("dpll_m2_ck"));
		mode.setValue(1, true);
		assertEquals(0, frequency("dpll_m2_ck"));
	}

	/**
	 * EN resets to 0, so the switch starts OFF at 0 Hz and turns ON at 32768 Hz when EN becomes 1.
	 * setState and toggle write EN back, so a later update keeps the state that was set by hand.
	 */
	@Test
	public void manualSwitchFollowsEnableBitfieldAndStaysWhereSetByHand() {
		tree.buildClockSourceBlock("BASIC_CLOCKSOURCE", "SRC");
		((Block_ClockSource)tree.getBlock("SRC")).setActiveOutputFrequency(32768);
		((Block_ClockSource)tree.getBlock("SRC")).setMode(Block_ClockSource.ACTIVE);
		Bitfield enable = bitfield("EN", 0, 0, 0);
		Block_Switch sw = gatedSwitch(5, "SW", new GatingConditionGroup(enable));
		tree.buildBlock(8, "MOD");
		signal("SRC", -1, "SW", -1, "src_ck");
		signal("SW", -1, "MOD", -1, "sw_ck");
		reset();
		assertEquals(Block_Switch.OFF, sw.getState());
		assertEquals(0, frequency("sw_ck"));

		enable.setValue(1, true);
		assertEquals(Block_Switch.ON, sw.getState());
		assertEquals(32768, frequency("sw_ck"));

		sw.setState(Block_Switch.OFF);
		assertEquals(0, enable.getValue());
		tree.update();
		assertEquals(Block_Switch.OFF, sw.getState());
		sw.toggle();
		tree.update();
		assertEquals(Block_Switch.ON, sw.getState());
		assertEquals(1, enable.getValue());
	}

	/**
	 * Turning the auto switch on by hand sets only enable. Once auto is also set, the switch takes
	 * the module's state, which is off after reset until setState(1).
	 */
	@Test
	public void autoSwitchSetByHandAgreesWithItsConditionAndFollowsItsModule() {
		Bitfield enable = bitfield("EN", 0, 0, 0);
		Bitfield auto = bitfield("AUTO", 1, 1, 0);
		Block_Module mod = (Block_Module)tree.buildBlock(8, "MOD");
		Block_Switch sw = gatedSwitch(6, "SW", new GatingConditionGroup(enable, auto, mod));
		reset();
		assertEquals(Block_Switch.OFF, sw.getState());

		sw.setState(Block_Switch.ON);
		assertEquals(1, enable.getValue());
		assertEquals(0, auto.getValue());
		tree.update();
		assertEquals(Block_Switch.ON, sw.getState());

		// enable and auto set: the switch follows the module
		auto.setValue(1, true);
		assertEquals(Block_Switch.OFF, sw.getState());
		mod.setState(1);
		assertEquals(Block_Switch.ON, sw.getState());
	}

	/**
	 * The only thing gating this switch is the module, so its state follows the module's state.
	 */
	@Test
	public void hardSwitchFollowsTheBlockItIsGatedBy() {
		Block_Module mod = (Block_Module)tree.buildBlock(8, "MOD");
		Block_Switch sw = gatedSwitch(12, "HSW", new GatingConditionGroup(mod));
		reset();
		assertEquals(Block_Switch.OFF, sw.getState());
		mod.setState(1);
		assertEquals(Block_Switch.ON, sw.getState());
	}

	/**
	 * SEL covers bits 4–5 and resets to 1, so the register reads 1 << 4 = 0x10 and factor 2 gives
	 * 1000 / 2 = 500 Hz. Select 2 gives 1000 / 4 = 250 Hz. Cold reset restores SEL to 1, but the
	 * frequency only goes back to 500 after update.
	 */
	@Test
	public void coldResetPutsBitfieldsBackAndUpdateRecomputes() {
		tree.buildClockSourceBlock("BASIC_CLOCKSOURCE", "SRC");
		((Block_ClockSource)tree.getBlock("SRC")).setActiveOutputFrequency(1000);
		((Block_ClockSource)tree.getBlock("SRC")).setMode(Block_ClockSource.ACTIVE);
		Block_Divider_MDF_SC div = (Block_Divider_MDF_SC)tree.buildDividerBlock("SC_MDF_DIVIDER", "DIV");
		div.initializeDividerList(3);
		div.addDivideFactor(0, 1);
		div.addDivideFactor(1, 2);
		div.addDivideFactor(2, 4);
		Bitfield select = bitfield("SEL", 4, 5, 1);
		div.associateSelectBitField(select);
		tree.buildBlock(8, "MOD");
		signal("SRC", -1, "DIV", -1, "src_ck");
		signal("DIV", -1, "MOD", -1, "div_ck");
		reset();
		assertEquals(500, frequency("div_ck"));
		assertEquals(0x10, reg.getRegisterValue());

		select.setValue(2, true);
		assertEquals(250, frequency("div_ck"));
		tree.globalColdReset();
		assertEquals(1, select.getValue());
		tree.update();
		assertEquals(500, frequency("div_ck"));
	}

	/**
	 * Bit 31 set reads as 0x80000000, compared as a long. Writing the whole register to 0 clears
	 * the bitfield too.
	 */
	@Test
	public void bitToggledByHandUpdatesBitfieldRegisterAndBlocks() {
		Bitfield enable = bitfield("EN", 31, 31, 0);
		Block_Switch sw = gatedSwitch(5, "SW", new GatingConditionGroup(enable));
		reset();
		((Bit)enable.getBits().get(0)).toggle();
		assertEquals(0x80000000L, reg.getRegisterValue());
		assertEquals(Block_Switch.ON, sw.getState());

		reg.setRegisterValue(0);
		assertEquals(0, enable.getValue());
	}

	/**
	 * A value of 6 is 110 in three bits. Invalidating clears the top bit, leaving 010 = 2, so
	 * update reports false. Validate writes 6 back.
	 */
	@Test
	public void invalidatingAMultiBitConditionClearsItsHighestBit() {
		Bitfield field = bitfield("FIELD", 8, 10, 6);
		reset();
		Condition_bitfield condition = new Condition_bitfield(field, 6);
		condition.invalidate();
		assertEquals(2, field.getValue());
		assertEquals(false, condition.update());
		condition.validate();
		assertEquals(6, field.getValue());
	}

	/**
	 * The loop SRC→MUX→DIV→MUX feeds back, and the child walk still ends and lists DIV among DIV's
	 * own children. MUX input 0 is left empty, yet looking up src_ck still finds input 1.
	 */
	@Test
	public void childWalkSurvivesFeedbackAndInputLookupSkipsPaddingGaps() {
		tree.buildClockSourceBlock("BASIC_CLOCKSOURCE", "SRC");
		Block_MUX mux = (Block_MUX)tree.buildMUXBlock(4, "BASIC_MUX", "MUX");
		tree.buildDividerBlock("BASIC_DIVIDER", "DIV");
		signal("SRC", -1, "MUX", 1, "src_ck");
		signal("MUX", -1, "DIV", -1, "mux_ck");
		signal("DIV", -1, "MUX", 2, "fb_ck");
		assertTrue(tree.getBlock("DIV").getChildBlocks(null).contains(tree.getBlock("DIV")));

		mux.selectedInputClock("src_ck");
		assertEquals(1, mux.getSelectedInputID());
	}

	/**
	 * Here N has no bitfield, so M=100 on 19.2 MHz gives 1.92 GHz, and the ADPLL with M=50 gives
	 * 960 MHz. The FOF list holds -1 at index 0, and its output stays at the 4.8 MHz fixed
	 * frequency. A crystal with only entry 0 filled reports that entry.
	 */
	@Test
	public void selectedFactorsAreKeptAndUnsetOrReservedFactorsAreSkipped() {
		Block_ClockSource src = (Block_ClockSource)tree.buildClockSourceBlock("CONFIG_CLOCKSOURCE", "REF");
		src.setActiveOutputFrequency(19200000);
		src.setMode(Block_ClockSource.ACTIVE);
		Block_DPLL dpll = (Block_DPLL)tree.buildBlock(3, "DPLL_A");
		Block_ADPLLLJ adpll = (Block_ADPLLLJ)tree.buildBlock(16, "ADPLL_A");
		signal("REF", -1, "DPLL_A", 0, "ref_ck");
		tree.connectDestination("ADPLL_A", 0, "ref_ck");
		Block_Divider_MDF_HC_FOF fof = (Block_Divider_MDF_HC_FOF)tree.buildDividerBlock("FOF_HC_MDF_DIVIDER", "FOF");
		fof.setFixedOutputFrequency(4800000);
		fof.initializeDividerList(3);
		tree.buildBlock(8, "MOD");
		tree.connectDestination("FOF", "ref_ck");
		signal("FOF", -1, "MOD", -1, "fof_ck");
		reset();

		dpll.selectMode(Block_DPLL.LOCKED);
		dpll.selectFactor(Block_DPLL.M, 100);
		assertEquals(1920000000L, dpll.getCLKOUTFreq());
		adpll.selectMode(Block_ADPLLLJ.LOCKED);
		adpll.selectFactor(Block_ADPLLLJ.M, 50);
		assertEquals(960000000L, adpll.getCLKOUTFreq());

		fof.addDivideFactor(0, -1);
		fof.addDivideFactor(1, 2);
		fof.addDivideFactor(2, 4);
		tree.update();
		assertEquals(4800000, frequency("fof_ck"));

		Block_Crystal xtal = new Block_Crystal("XTAL", 2);
		xtal.addFrequency(26000000, 0);
		assertEquals(26000000, xtal.getFrequency());
	}

	/**
	 * OFF_SRC is never activated. Both inputs share priority 2, and the output takes the active
	 * one at 32768 Hz.
	 */
	@Test
	public void priorityMuxTakesTheActiveInputSharingAPriority() {
		tree.buildClockSourceBlock("BASIC_CLOCKSOURCE", "OFF_SRC");
		Block_ClockSource on = (Block_ClockSource)tree.buildClockSourceBlock("BASIC_CLOCKSOURCE", "ON_SRC");
		on.setActiveOutputFrequency(32768);
		on.setMode(Block_ClockSource.ACTIVE);
		Block_MUX_HS_PB mux = (Block_MUX_HS_PB)tree.buildMUXBlock(4, "PB_HC_MUX", "PMUX");
		mux.setInputPriority(0, 2);
		mux.setInputPriority(1, 2);
		tree.buildBlock(8, "MOD");
		signal("OFF_SRC", -1, "PMUX", 0, "off_ck");
		signal("ON_SRC", -1, "PMUX", 1, "on_ck");
		signal("PMUX", -1, "MOD", -1, "pmux_ck");
		reset();
		assertEquals(32768, frequency("pmux_ck"));
	}
}
