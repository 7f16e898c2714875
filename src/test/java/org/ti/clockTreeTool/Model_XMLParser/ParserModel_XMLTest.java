/*
 * Builds the sample device from the XMLFiles/ folder the way start-up does, then checks parsed
 * register addresses, the clock frequencies that reach each module, and how bitfield writes and
 * module states change them. The @Before method reads the configuration file first, because the
 * device name, acronym and versions it gives are needed to build the tree and to name the other
 * files. It then parses one register file per IP block, then the model file, and only after that
 * resets, updates and computes root blocks. Tests read results through atModule and change the
 * tree through write.
 */
package org.ti.clockTreeTool.Model_XMLParser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.ti.clockTreeTool.BEACH_XMLParser.ParserBEACH_XML;
import org.ti.clockTreeTool.Configuration_XMLParser.IP_Block;
import org.ti.clockTreeTool.Configuration_XMLParser.ParserConfiguration_XML;
import org.ti.clockTreeTool.model.Block_Module;
import org.ti.clockTreeTool.model.Block_Switch;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Signal_Clock;

/**
 * Loads the sample device (XMLFiles/) in the start-up order of ClockTreeTool, without the main
 * window, and follows the frequencies that reach its modules.
 */
public class ParserModel_XMLTest {

	private ParserConfiguration_XML config;
	private ClockTree tree;

	@Before
	public void loadSampleDevice() {
		// The path is resolved against the working directory, so the tests must run from the
		// directory that holds XMLFiles/.
		String path = new File("").getAbsolutePath() + "/XMLFiles/";
		config = new ParserConfiguration_XML(path + "CTT_specification.xml");
		// The acronym names both the folder of register files and the model file; with acronym SMP
		// and model version 1 these are XMLFiles/SMP/<IP block>.xml and model_SMP_v1.xml.
		String acronym = ParserConfiguration_XML.getDeviceAcronym();
		tree = new ClockTree(ParserConfiguration_XML.getDeviceName(),
				ParserConfiguration_XML.getModelVersion(), ParserConfiguration_XML.getViewVersion());
		ArrayList ipBlocks = config.getIPBlocks();
		for (int i = 0; i < ipBlocks.size(); i++) {
			IP_Block ipBlock = (IP_Block) ipBlocks.get(i);
			// Each IP block's register file is parsed with that block's own base address; the
			// parser object is not kept, and the address tests below read what it put in the tree.
			new ParserBEACH_XML(tree, path + acronym + "/" + ipBlock.getName() + ".xml", ipBlock.getMPUBaseAddr());
		}
		// The model file is parsed last, after the registers of every IP block are in the tree.
		new ParserModel_XML(tree, path + "model_" + acronym + "_v" + ParserConfiguration_XML.getModelVersion() + ".xml");
		// The reset comes before update, so the frequencies checked below are computed from the
		// values after reset; for example, MULT reads 0x32 (50).
		tree.globalColdReset();
		tree.update();
		tree.updateRootBlocks();
	}

	/** Frequency on the module's input clock of that index. */
	private long atModule(String _module, int _input) {
		// The index is the position in the block's list of clock inputs; the cast assumes that
		// input is a clock signal.
		return ((Signal_Clock) tree.getBlock(_module).getClkInputs().get(_input)).getFrequency();
	}

	private void write(String _register, String _bitfield, int _value) {
		// Every write here passes true, and the tests read module frequencies right after it, with
		// no separate update call.
		tree.getBitfield(_register, _bitfield).setValue(_value, true);
	}

	@Test
	public void startWithoutTheDeviceFilesExitsWithFailure() throws Exception {
		// Runs the real main class in a new JVM whose working directory is an empty temporary
		// folder, so XMLFiles/ is not found there; the program must exit with status 1.
		File empty = Files.createTempDirectory("ctt").toFile();
		// The child process uses the test run's own java binary and class path; the --add-exports
		// flag opens the JDK's internal Xerces parsers package to unnamed modules, and all output
		// is thrown away.
		Process start = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports",
				"java.xml/com.sun.org.apache.xerces.internal.parsers=ALL-UNNAMED", "-cp",
				System.getProperty("java.class.path"), "org.ti.clockTreeTool.simulation.ClockTreeTool")
				.directory(empty).redirectOutput(Redirect.DISCARD).redirectError(Redirect.DISCARD).start();
		assertEquals(1, start.waitFor());
		// File.delete removes a directory only if it is empty.
		empty.delete();
	}

	@Test
	public void configurationAndRegisterAddresses() {
		assertEquals("Sample Device", ParserConfiguration_XML.getDeviceName());
		assertEquals("SMP", ParserConfiguration_XML.getDeviceAcronym());
		assertEquals("1", ParserConfiguration_XML.getModelVersion());
		assertEquals("1", ParserConfiguration_XML.getViewVersion());
		assertEquals(2, config.getIPBlocks().size());
		// Index 1 is the second IP block; its base address is the first term of the GPIO_CLKCTRL
		// address checked below.
		assertEquals(0x4A100000L, ((IP_Block) config.getIPBlocks().get(1)).getMPUBaseAddr());

		// IP block base + module base + offset
		assertEquals(0x4A000000L + 0x4000 + 0x24, tree.getRegister("DPLL_MAIN_MN").getPhysicalAddress());
		// For DPLL_MAIN_MN the sum is 0x4A000000 + 0x4000 + 0x24 = 0x4A004024, while the offset
		// address keeps only the last term.
		assertEquals(0x24, tree.getRegister("DPLL_MAIN_MN").getOffsetAddress());
		assertEquals("CLKGEN", tree.getRegister("DPLL_MAIN_MN").getModuleName());
		assertEquals(0x4A100000L + 0x0800 + 0x18, tree.getRegister("GPIO_CLKCTRL").getPhysicalAddress());
		// 0x32 is 50, the multiplier used in the frequency trace of the next test.
		assertEquals(0x32, tree.getBitfield("DPLL_MAIN_MN", "MULT").getValue());
	}

	@Test
	public void frequenciesReachTheModules() {
		// 19.2 MHz * 50 / (1 + 1) = 480 MHz, X2 960 MHz: M2 2 gives 480 MHz, M3 5 gives 192 MHz
		assertEquals(480000000L, atModule("MPU", 0));
		// 960 MHz / 5 = 192 MHz.
		assertEquals(192000000L, atModule("GFX", 0));
		// 240 MHz is 480 / 2 and 120 MHz is 240 / 2; the writes test shows L3 following MPU's
		// source and L4 dividing L3.
		assertEquals(240000000L, atModule("L3", 0));
		assertEquals(120000000L, atModule("L4", 0));
		// ADPLLLJ: X2 = CLKOUT = 19.2 MHz * 100 / 2 = 960 MHz; M3 10 gives 96 MHz, M2 5 then /4 gives 48 MHz
		assertEquals(96000000L, atModule("UART", 0));
		assertEquals(48000000L, atModule("USB", 0));
		// The PER PLL's SD_DIV and DCO_RANGE bitfields are read after update, with the settings
		// traced above.
		assertEquals(4, tree.getBitfield("DPLL_PER_MN", "SD_DIV").getValue());
		assertEquals(1, tree.getBitfield("DPLL_PER_MODE", "DCO_RANGE").getValue());
		// TIMER gets 19.2 MHz here; the writes test shows it falling back to rtc_clk at 32768 Hz
		// once SW_TIMER is off.
		assertEquals(19200000L, atModule("TIMER", 0));
		// GPIO is idle and AUTOGATE set: both GPIO clocks are gated
		assertEquals(0L, atModule("GPIO", 0));
		assertEquals(0L, atModule("GPIO", 1));
		// clkin_clk is looked up by signal name rather than through a module input.
		assertEquals(24000000L, ((Signal_Clock) tree.getSignal("clkin_clk")).getFrequency());
	}

	@Test
	public void bitfieldWritesChangeWhatTheyDrive() {
		// Writes build on each other inside this test. MULT 25: 19.2 MHz * 25 / 2 = 240 MHz, X2
		// 480 MHz, so MPU (M2 2) gets 240 MHz and GFX (M3 5) gets 96 MHz.
		write("DPLL_MAIN_MN", "MULT", 25);
		assertEquals(240000000L, atModule("MPU", 0));
		assertEquals(96000000L, atModule("GFX", 0));
		write("DPLL_MAIN_MODE", "MODE", 5); // low power bypass: sys_clk
		assertEquals(19200000L, atModule("MPU", 0));
		// Mode 7 restores the PLL output at the lowered multiplier, so MPU is back at 240 MHz.
		write("DPLL_MAIN_MODE", "MODE", 7);
		assertEquals(240000000L, atModule("MPU", 0));

		write("CORE_CLKSEL", "CORE_SEL", 0); // sys_clk
		assertEquals(19200000L, atModule("MPU", 0));
		// L3 follows the new source at half of it: 19.2 MHz / 2 = 9.6 MHz.
		assertEquals(9600000L, atModule("L3", 0));

		write("CORE_CLKSEL", "L4_SEL", 1); // L3 / 1
		assertEquals(9600000L, atModule("L4", 0));
		write("CORE_CLKSEL", "L4_SEL", 3); // no group value: clock cut
		assertEquals(0L, atModule("L4", 0));

		write("TIMER_CLKCTRL", "CLKEN", 0); // SW_TIMER off: TIMER_MUX falls back on rtc_clk
		// 32768 Hz is rtc_clk in the sample device.
		assertEquals(32768L, atModule("TIMER", 0));
	}

	@Test
	public void switchesFollowTheirGating() {
		Block_Module gpio = (Block_Module) tree.getBlock("GPIO");
		// With state 1 both GPIO clocks pass; back at IDLE both are gated again, because AUTOGATE
		// is still set from reset.
		gpio.setState(1);
		assertEquals(120000000L, atModule("GPIO", 0));
		assertEquals(32768L, atModule("GPIO", 1));
		gpio.setState(Block_Module.IDLE);
		assertEquals(0L, atModule("GPIO", 0));
		assertEquals(0L, atModule("GPIO", 1));
		// AUTOGATE 0 lets both clocks pass even though the module is IDLE; CLKEN 0 then cuts both.
		write("GPIO_CLKCTRL", "AUTOGATE", 0);
		assertEquals(120000000L, atModule("GPIO", 0));
		assertEquals(32768L, atModule("GPIO", 1));
		write("GPIO_CLKCTRL", "CLKEN", 0);
		assertEquals(0L, atModule("GPIO", 0));
		assertEquals(0L, atModule("GPIO", 1));

		// hard switches gated by a DPLL's, an ADPLLLJ's and a MUX's state
		write("DPLL_MAIN_MODE", "MODE", 5); // low power bypass: SW_GFX stays on
		assertEquals(19200000L, atModule("GFX", 0));
		// Mode 1 stops the DPLL and SW_GFX goes OFF, unlike low power bypass, which kept it on.
		write("DPLL_MAIN_MODE", "MODE", 1); // stopped
		assertEquals(Block_Switch.OFF, ((Block_Switch) tree.getBlock("SW_GFX")).getState());
		// USB loses its 48 MHz while CORE_SEL is 0 and gets it back at 1, so the MUX's selection
		// gates a switch on the USB path.
		write("CORE_CLKSEL", "CORE_SEL", 0);
		assertEquals(0L, atModule("USB", 0));
		write("CORE_CLKSEL", "CORE_SEL", 1);
		assertEquals(48000000L, atModule("USB", 0));
		// Mode 1 on the PER PLL turns SW_UART OFF.
		write("DPLL_PER_MODE", "MODE", 1);
		assertEquals(Block_Switch.OFF, ((Block_Switch) tree.getBlock("SW_UART")).getState());
	}
}
