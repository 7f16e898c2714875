/*
 * Checks that RegisterDump writes register values in two file formats and reads them back into the
 * tree, and that loading skips lines it cannot use. buildTree makes one 32-bit register,
 * CM_CLKSEL, with two bitfields, and a chain of three blocks: source, SC divider, module. It then
 * sets the source to 100 MHz and makes it active. clk_out, the divider's output, is the frequency
 * both tests check.
 */
package org.ti.clockTreeTool.RegisterDump;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.Block_ClockSource;
import org.ti.clockTreeTool.model.Block_Divider_MDF_SC;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Register;
import org.ti.clockTreeTool.model.Signal;
import org.ti.clockTreeTool.model.Signal_Clock;

/**
 * Register dump round trips on a small tree: a 100 MHz source feeds an SC divider (factors
 * 1, 2, 4, 8) whose select bitfield CLKSEL (bits 2..3) sits in CM_CLKSEL beside OTHER (bits 8..11).
 */
public class RegisterDumpTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ClockTree tree;
	private Bitfield clksel;
	private Bitfield other;
	private Signal_Clock out;

	@Before
	public void buildTree() {
		tree = new ClockTree("Test Device", "1", "1");
		Register reg = tree.buildRegister("CM", "CM_CLKSEL", 32);
		clksel = tree.buildBitfield(reg, "CLKSEL", 2, 3, 0, "");
		other = tree.buildBitfield(reg, "OTHER", 8, 11, 0, "");
		reg.addBitfield(clksel);
		reg.addBitfield(other);

		Block_ClockSource src = (Block_ClockSource) tree.buildClockSourceBlock("BASIC_CLOCKSOURCE", "src");
		Block_Divider_MDF_SC div = (Block_Divider_MDF_SC) tree.buildDividerBlock("SC_MDF_DIVIDER", "div");
		div.initializeDividerList(4);
		for (int i = 0; i < 4; i++) {
			// 1 << i gives factors 1, 2, 4 and 8 at positions 0 to 3; with no group values, the
			// select bitfield's value is the position.
			div.addDivideFactor(i, 1 << i);
		}
		div.associateSelectBitField(clksel);
		tree.buildBlock(8, "mod");
		tree.buildSignal(Signal.CLOCKtype, "clk_in");
		out = (Signal_Clock) tree.buildSignal(Signal.CLOCKtype, "clk_out");
		tree.connect("src", "div", "clk_in");
		tree.connect("div", "mod", "clk_out");
		src.setActiveOutputFrequency(100000000);
		// After this, with CLKSEL 0 (factor 1), clk_out reads 100 MHz.
		src.setMode(Block_ClockSource.ACTIVE);
	}

	@Test
	public void dumpOutThenReadInRestoresRegistersAndFrequencies() {
		String[] extensions = {"rd1", "rd2"};
		// Format 0 is written to a .rd1 file and format 1 to a .rd2 file; each pass sets, dumps,
		// clears, loads and checks.
		for (int format = 0; format < 2; format++) {
			String file = new File(folder.getRoot(), "dump." + extensions[format]).getPath();
			// CLKSEL 2 selects factor 4, so 100 MHz / 4 = 25 MHz. OTHER drives no block, so its
			// value 5 shows the whole register is restored, not only the select field.
			clksel.setValue(2, false);
			other.setValue(5, false);
			assertEquals(25000000, out.getFrequency());
			new RegisterDump(tree).dump_PRCM_Registers(file, format, "Test Device");

			// Both fields are cleared before the load, so their values must come from the file;
			// clk_out is back at 100 MHz with factor 1.
			clksel.setValue(0, false);
			other.setValue(0, false);
			assertEquals(100000000, out.getFrequency());
			// The load uses the same device name, and clk_out follows the restored select with no
			// update call.
			new RegisterDump(tree).load_PRCM_Registers(file, format, "Test Device");

			assertEquals(2, clksel.getValue());
			assertEquals(5, other.getValue());
			assertEquals(25000000, out.getFrequency());
		}
	}

	@Test
	public void linesTheDeviceDoesNotHoldAreSkipped() throws Exception {
		// Another device's header, an unknown register, a short line and a bad value come first.
		String[] contents = {
				"DEVICE: Other Device\nNOPE 0x5\nCM_CLKSEL\nCM_CLKSEL zz\nCM_CLKSEL 0x00000508\n",
				"DEVICE: Other Device\n0x0 CM NOPE 0x5\n0x0 CM CM_CLKSEL\n0x0 CM CM_CLKSEL zz\n0x0 CM CM_CLKSEL 0x00000508\n"};
		// Only the last line of each format holds a usable value, 0x00000508: bits 2..3 give
		// CLKSEL 2 and bits 8..11 give OTHER 5. Format 1 lines put an address and a module before
		// the register name.
		for (int format = 0; format < 2; format++) {
			clksel.setValue(0, false);
			other.setValue(0, false);
			File file = folder.newFile("skip" + format);
			FileWriter writer = new FileWriter(file);
			writer.write(contents[format]);
			writer.close();

			new RegisterDump(tree).load_PRCM_Registers(file.getPath(), format, "Test Device");

			// The other device's header did not stop the load, so the last line still took effect.
			assertEquals(2, clksel.getValue());
			assertEquals(5, other.getValue());
			assertEquals(25000000, out.getFrequency());
		}
	}
}
