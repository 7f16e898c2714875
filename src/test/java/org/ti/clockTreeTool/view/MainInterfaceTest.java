/*
 * Loads the sample device in the order start-up uses: configuration, each IP block's register
 * file, the model, reset, the window, then the view file. This happens once for the whole class,
 * on the event thread. The tests then drive the main window through action commands, menu-bar
 * combo boxes, graph selection and the registers panel, and check both the model and the
 * components that show it. All tests share one tree and window, so tests that change bitfields set
 * them back, and the reset test compares against register values and clock frequencies captured
 * right after setup. Helpers find components through recursive walks of the container tree.
 */
package org.ti.clockTreeTool.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ti.clockTreeTool.BEACH_XMLParser.ParserBEACH_XML;
import org.ti.clockTreeTool.Configuration_XMLParser.IP_Block;
import org.ti.clockTreeTool.Configuration_XMLParser.ParserConfiguration_XML;
import org.ti.clockTreeTool.Model_XMLParser.ParserModel_XML;
import org.ti.clockTreeTool.View_XMLParser.ParserView_XML;
import org.ti.clockTreeTool.controller.Divider_controller;
import org.ti.clockTreeTool.model.Bitfield;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Register;
import org.ti.clockTreeTool.model.Signal;
import org.ti.clockTreeTool.model.Signal_Binary;
import org.ti.clockTreeTool.model.Signal_Clock;

/**
 * The main window on the sample device, built as start-up builds it, driven through its menu
 * commands, lists, graph selection and registers view. Needs a display (xvfb-run).
 */
public class MainInterfaceTest {

	private static ClockTree tree;
	private static MainInterface mi;
	private static ClockTree_view view;
	private static ConditionsPanel conditions;
	/**
	 * Maps each register name to its value right after setup; the power-on reset test compares
	 * against it.
	 */
	private static final Map resetRegisters = new HashMap();
	/**
	 * Maps each clock signal name to its frequency right after setup.
	 */
	private static final Map resetFrequencies = new HashMap();

	/**
	 * The configuration parser runs first because its static getters supply the acronym, device
	 * name and versions that the later file paths and the tree need. The view parser needs the
	 * view that the window creates, so it runs after MainInterface, followed by commit. The
	 * snapshots are taken last.
	 */
	@BeforeClass
	public static void buildSampleDevice() throws Throwable {
		onEdt(() -> {
			// Paths resolve from the working directory, so the tests must run where XMLFiles
			// lives.
			String path = new File("").getAbsolutePath();
			ParserConfiguration_XML config = new ParserConfiguration_XML(path + "/XMLFiles/CTT_specification.xml");
			String acronym = ParserConfiguration_XML.getDeviceAcronym();
			tree = new ClockTree(ParserConfiguration_XML.getDeviceName(), ParserConfiguration_XML.getModelVersion(),
					ParserConfiguration_XML.getViewVersion());
			ArrayList ipBlocks = config.getIPBlocks();
			for (int i = 0; i < ipBlocks.size(); i++) {
				IP_Block ipBlock = (IP_Block) ipBlocks.get(i);
				new ParserBEACH_XML(tree, path + "/XMLFiles/" + acronym + "/" + ipBlock.getName() + ".xml",
						ipBlock.getMPUBaseAddr());
			}
			new ParserModel_XML(tree,
					path + "/XMLFiles/model_" + acronym + "_v" + ParserConfiguration_XML.getModelVersion() + ".xml");
			tree.globalColdReset();
			tree.update();
			tree.updateRootBlocks();
			mi = new MainInterface(tree, path);
			view = mi.getMainClockTreeView();
			new ParserView_XML(view,
					path + "/XMLFiles/view_" + acronym + "_v" + ParserConfiguration_XML.getViewVersion() + ".xml");
			mi.commit();
			conditions = (ConditionsPanel) mi.getConditionsPanel();

			for (Object name : tree.getRegisters().keySet()) {
				resetRegisters.put(name, tree.getRegister((String) name).getRegisterValue());
			}
			for (Object signal : tree.getSignals()) {
				if (signal instanceof Signal_Clock) {
					resetFrequencies.put(((Signal) signal).getName(), ((Signal_Clock) signal).getFrequency());
				}
			}
		});
	}

	@AfterClass
	public static void closeWindow() {
		mi.dispose();
	}

	/** Swing and the model are driven on the event thread, as the program does after start-up. */
	private static void onEdt(Runnable _run) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(_run);
		} catch (InvocationTargetException e) {
			// Rethrowing the cause lets an assertion failure inside the runnable show as itself
			// rather than wrapped in InvocationTargetException.
			throw e.getCause();
		}
	}

	private static void command(String _command) {
		// Calls actionPerformed directly with the command string as the action command.
		mi.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, _command));
	}

	/**
	 * A matching component that is also a container is added and also searched, so nested matches
	 * come after it in tree order.
	 */
	private static List find(Container _container, Class _type) {
		List found = new ArrayList();
		for (Component c : _container.getComponents()) {
			if (_type.isInstance(c)) {
				found.add(c);
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, _type));
			}
		}
		return found;
	}

	/**
	 * Each label's text is followed by '|', so an empty label shows as '||', as the binary-signal
	 * check relies on.
	 */
	private static String texts(Container _container) {
		String text = "";
		for (Object label : find(_container, JLabel.class)) {
			text += ((JLabel) label).getText() + "|";
		}
		return text;
	}

	/** The menu bar's combo box whose first item is _first. */
	private static JComboBox list(String _first) {
		for (Object box : find(mi.getJMenuBar(), JComboBox.class)) {
			if (((JComboBox) box).getItemAt(0).equals(_first)) {
				return (JComboBox) box;
			}
		}
		return null;
	}

	private static long frequency(String _signal) {
		return ((Signal_Clock) tree.getSignal(_signal)).getFrequency();
	}

	/**
	 * Clearing first makes the given cell the only selection.
	 */
	private static void select(Object _cell) {
		view.clearSelection();
		view.setSelectionCell(_cell);
	}

	/**
	 * The block's controller must be the panel's first component, with no signal controller shown
	 * beside it.
	 */
	@Test
	public void selectingABlockShowsItsController() throws Throwable {
		onEdt(() -> {
			select(view.getBlockView("CORE_DIV"));
			assertTrue(conditions.getBlockController() instanceof Divider_controller);
			assertSame(tree.getBlock("CORE_DIV"), conditions.getBlockController().getBlock());
			assertSame(conditions.getBlockController(), conditions.getComponent(0));
			assertFalse(conditions.containsSignalController());
		});
	}

	@Test
	public void selectingASignalShowsItsInfoAndFollowsIt() throws Throwable {
		onEdt(() -> {
			Bitfield l4Sel = tree.getBitfield("CORE_CLKSEL", "L4_SEL");
			select(view.getSignalView("l4_clk"));
			SignalInfo_view info = conditions.getSignalController();
			assertSame(tree.getSignal("l4_clk"), info.getSignal());
			assertFalse(conditions.containsBlockController());
			assertEquals("Signal: l4_clk|Type: clock|Frequency: 120000000 Hz|State: ACTIVE|Source: L4_DIV|"
					+ "Destinations: L4, SW_GPIO|", texts(info));

			// The info follows the signal: divide by 1, then a select value that cuts the clock.
			l4Sel.setValue(1, false);
			assertTrue(texts(info), texts(info).contains("Frequency: 240000000 Hz|State: ACTIVE"));
			l4Sel.setValue(3, false);
			assertTrue(texts(info), texts(info).contains("Frequency: 0 Hz|State: IDLE"));
			// Puts L4_SEL back to 2, its value when 120 MHz was read, because later tests share
			// the tree.
			l4Sel.setValue(2, false);

			select(view.getSignalView("wakeup_req"));
			boolean level = ((Signal_Binary) tree.getSignal("wakeup_req")).getLevel();
			String binary = texts(conditions.getSignalController());
			assertTrue(binary, binary.contains("Type: binary||Level: " + (level ? "HIGH" : "LOW")));
		});
	}

	/**
	 * The placeholder first item tells the block and signal lists apart. Choosing the divider type
	 * shrinks the block list to 4 items. "All types" brings back the placeholder plus every block
	 * cell name.
	 */
	@Test
	public void blockSignalAndTypeListsSelect() throws Throwable {
		onEdt(() -> {
			view.clearSelection();
			list("No Block selected").setSelectedItem("CORE_DIV");
			assertSame(view.getBlockView("CORE_DIV"), view.getSelectionCell());
			assertSame(tree.getBlock("CORE_DIV"), conditions.getBlockController().getBlock());

			list("No Signal selected").setSelectedItem("l3_clk");
			assertSame(tree.getSignal("l3_clk"), conditions.getSignalController().getSignal());

			JComboBox types = list(Block.getListTypeBlockName()[0]);
			types.setSelectedIndex(Block.DIVIDERtype);
			JComboBox blocks = list("No Block selected");
			assertEquals(4, blocks.getItemCount());
			assertEquals("L4_DIV", blocks.getItemAt(2));
			types.setSelectedItem("All types");
			assertEquals(1 + view.getBlocksCellNames().length, list("No Block selected").getItemCount());
		});
	}

	@Test
	public void hideOthersKeepsTheSignalsBlocksAndDisplayAllBringsBackTheRest() throws Throwable {
		onEdt(() -> {
			select(view.getSignalView("l3_clk"));
			command("hide others");
			assertTrue(view.isPartialView());
			for (String shown : new String[] { "CORE_DIV", "CORE_MUX", "SYS_XTAL", "L3", "L4_DIV", "L4", "label_l3_clk" }) {
				assertTrue(shown, view.getBlockView(shown).isVisible());
				assertTrue(shown, view.getGraphLayoutCache().isVisible(view.getBlockView(shown)));
			}
			for (String hidden : new String[] { "MPU", "GFX", "USB", "TIMER_MUX" }) {
				assertFalse(hidden, view.getBlockView(hidden).isVisible());
				assertFalse(hidden, view.getGraphLayoutCache().isVisible(view.getBlockView(hidden)));
			}

			command("display all");
			assertFalse(view.isPartialView());
			for (String name : view.getBlocksCellNames()) {
				assertTrue(name, view.getBlockView(name).isVisible());
			}
		});
	}

	@Test
	public void hideAndDisplayFrequency() throws Throwable {
		onEdt(() -> {
			Block_view label = view.getBlockView("label_sys_clk");
			command("hide frequency");
			assertFalse(view.isFrequencyView());
			assertFalse(view.getGraphLayoutCache().isVisible(label));
			command("display frequency");
			assertTrue(view.isFrequencyView());
			assertTrue(view.getGraphLayoutCache().isVisible(label));
		});
	}

	/**
	 * Modal dialogs run a nested event loop, so the 200 ms timer still fires while a command waits
	 * on one. It records each dialog's title and closes the dialog. The second print finds a
	 * directory where the image file should be, so it fails, and the titles show one printing
	 * dialog and then one warning.
	 */
	@Test
	public void printViewWritesTheImage() throws Throwable {
		onEdt(() -> {
			File image = new File("OMAP3630_ES1.0_Clock_Tree.jpg");
			List titles = new ArrayList();
			// Closes the message dialogs, which would otherwise wait for a click.
			Timer closer = new Timer(200, e -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						titles.add(((JDialog) w).getTitle());
						w.dispose();
					}
				}
			});
			closer.start();
			double scale = view.getScale();
			try {
				command("print view");
				assertTrue(image.length() > 0);
				// A file that cannot be created is reported, and the view keeps its scale.
				image.delete();
				image.mkdir();
				command("print view");
				assertEquals(scale, view.getScale(), 0);
				assertEquals("[CTT Printing! , CTT Warning!]", titles.toString());
			} finally {
				closer.stop();
				image.delete();
			}
		});
	}

	@Test
	public void thumbnailFitsTheMapWhenTheViewFitsItOneWay() throws Throwable {
		onEdt(() -> {
			view.setSize(100000, 1);
			double width = mi.getClockTreeMapPanel().getBounds().getWidth();
			mi.updateFrame();
			assertEquals(width / 100000, mi.getThumbnailClockTreeView().getScale(), 1e-9);
		});
	}

	@Test
	public void registersViewTogglesABitAndShowsTheModel() throws Throwable {
		onEdt(() -> {
			Registers_view registers = (Registers_view) mi.getRegistersPanel().getComponent(0);
			Register clksel = tree.getRegister("CORE_CLKSEL");
			((JComboBox) find(registers, JComboBox.class).get(0)).setSelectedItem("CLKGEN. CORE_CLKSEL");
			assertTrue(texts(registers), texts(registers).contains("Address: 0x4A004000|  Value: 0x00000201|"));

			AbstractButton bit0 = null;
			for (Object button : find(registers, AbstractButton.class)) {
				if (((AbstractButton) button).getActionCommand().equals("0")) {
					bit0 = (AbstractButton) button;
				}
			}
			// CORE_SEL 1 -> 0: CORE_MUX takes sys_clk instead of main_m2_clk.
			bit0.doClick();
			assertEquals(0x200, clksel.getRegisterValue());
			assertEquals(frequency("sys_clk"), frequency("core_clk"));
			assertEquals("0", bit0.getText());
			assertTrue(texts(registers), texts(registers).contains("Value: 0x00000200|"));
			bit0.doClick();
			assertEquals(frequency("main_m2_clk"), frequency("core_clk"));

			// A bitfield written elsewhere shows when the view is drawn.
			tree.getBitfield("CORE_CLKSEL", "L4_SEL").setValue(1, false);
			registers.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
			assertTrue(texts(registers), texts(registers).contains("Value: 0x00000101|"));
			tree.getBitfield("CORE_CLKSEL", "L4_SEL").setValue(2, false);
		});
	}

	@Test
	public void traceListsBitfieldChangesUntilReset() throws Throwable {
		onEdt(() -> {
			JTextArea trace = (JTextArea) find(mi.traceView, JTextArea.class).get(0);
			command("reset trace");
			Bitfield m2 = tree.getBitfield("DPLL_MAIN_M2", "DIV_M2");
			m2.setValue(3, false);
			m2.setValue(1, false);
			assertEquals("CLKGEN. DPLL_MAIN_M2.DIV_M2 = 3\nCLKGEN. DPLL_MAIN_M2.DIV_M2 = 1\n", trace.getText());
			command("reset trace");
			assertEquals("", trace.getText());
		});
	}

	@Test
	public void powerOnResetRestoresRegistersAndFrequencies() throws Throwable {
		onEdt(() -> {
			tree.getBitfield("DPLL_MAIN_M2", "DIV_M2").setValue(3, false);
			tree.getRegister("CORE_CLKSEL").setRegisterValue(0x100);
			tree.update();
			assertEquals(240000000L, frequency("main_m2_clk"));

			command("power-on reset");
			for (String name : new String[] { "DPLL_MAIN_M2", "CORE_CLKSEL" }) {
				assertEquals(resetRegisters.get(name), tree.getRegister(name).getRegisterValue());
			}
			for (Object name : resetFrequencies.keySet()) {
				assertEquals(name.toString(), resetFrequencies.get(name), frequency((String) name));
			}
		});
	}
}
