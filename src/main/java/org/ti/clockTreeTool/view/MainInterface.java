/*
 * Builds the main window for a clock tree model and keeps it in step with that model. The window
 * is a two-tab frame. The "Main View" tab holds the scrollable graph view, a side column with a
 * zoom slider, a thumbnail map and a controller panel, and a registers view below them. The second
 * tab holds a trace view. Model callbacks arrive through the CTT and register listener methods and
 * are mostly forwarded to the matching view or panel. Menu items and the three combo boxes in the
 * menu bar all report to actionPerformed, which dispatches on the action command or the event
 * source. The constructor sizes the frame before init, because the split-pane dividers are placed
 * from the frame size. It registers the frame as the model listener only after init has built the
 * panels that the callbacks use.
 */
package org.ti.clockTreeTool.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.GraphLayoutCache;
import org.ti.clockTreeTool.RegisterDump.RegisterDump;
import org.ti.clockTreeTool.RegisterDump.rd1Filter;
import org.ti.clockTreeTool.RegisterDump.rd2Filter;
import org.ti.clockTreeTool.controller.ClockTreeSelection_listener;
import org.ti.clockTreeTool.event.BitEvent;
import org.ti.clockTreeTool.event.BitfieldEvent;
import org.ti.clockTreeTool.event.BlockEvent;
import org.ti.clockTreeTool.event.CTTListener;
import org.ti.clockTreeTool.event.RegisterEvent;
import org.ti.clockTreeTool.event.RegisterListener;
import org.ti.clockTreeTool.event.SignalEvent;
import org.ti.clockTreeTool.infoScreen.infoScreen_CTTAbout;
import org.ti.clockTreeTool.infoScreen.infoScreen_HTMLFile;
import org.ti.clockTreeTool.model.Bit;
import org.ti.clockTreeTool.model.Block;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Register;
import org.ti.clockTreeTool.model.Signal;

/**
 * Acts in three listener roles at once: the model calls its CTT and register callbacks, and every
 * menu item and combo box created here sends its events to actionPerformed.
 */
public class MainInterface extends JFrame implements CTTListener, RegisterListener, ActionListener {
	private final ClockTree model;
	private JScrollPane clockTreePane;
	private JScrollPane controllerPane;
	private JScrollPane registersPane;
	private MainClockTree_Panel clockTreePanel;
	private ThumbNailClockTree_Panel clockTreeMapPanel;
	private JPanel registersPanel;
	private ConditionsPanel conditionsPanel;
	private ClockTree_view mainView;
	private ClockTreeThumb_view thumbView;
	private final Registers_view registersView;
	private JSplitPane splitPaneV;
	private JSplitPane splitPaneH;
	private final Container container;
	private final JTabbedPane tabbedPane;
	/**
	 * These four menu items are kept as fields so actionPerformed can swap their enabled state,
	 * leaving only the action opposite to the current view mode clickable.
	 */
	private JMenuItem item_HideOthers_View;
	private JMenuItem item_DisplayAll_View;
	private JMenuItem item_HideFrequencies_View;
	private JMenuItem item_DisplayFrequencies_View;

	/**
	 * Applies the zoom slider to the main panel's scale. The slider is the only source this
	 * listener is attached to.
	 */
	class BoundedChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent changeEvent) {
			Object source = changeEvent.getSource();
			if (source instanceof BoundedRangeModel) {
				// Nothing to do at this time
			} else if (source instanceof JSlider) {
				JSlider theJSlider = (JSlider) source;
				// Skipping values while the knob is still being dragged rescales the graph once,
				// on release, instead of at every intermediate position.
				if (!theJSlider.getValueIsAdjusting()) {
					// The slider runs from 10 to 210, so the scale runs from 0.1 to 2.1; for
					// example, a value of 150 gives a scale of 1.5.
					double scale = theJSlider.getValue() / 100.0;
					clockTreePanel.setScale(scale);
				} // getValueIsAdjusting()
			} // if(source instanceof
		} // stateChanged(ChangeEvent)

	} // class BoundedChangeListener

	/**
	 * Attached to both scroll bars of all three scroll panes, so any scroll recomputes the main
	 * panel's rectangles and then the thumbnail rectangle.
	 */
	class MyAdjustmentListener implements AdjustmentListener {
		public MyAdjustmentListener() {
			super();
		}

		public void adjustmentValueChanged(AdjustmentEvent e) {
			// The first listeners are added in init before clockTreeMapPanel is assigned, so an
			// adjustment event fired in that window must not touch the panels.
			if (clockTreeMapPanel != null) {
				clockTreePanel.updateFullSizeRectangle();
				clockTreePanel.updateVisibleRectangle();
				clockTreeMapPanel.updateThumbNailRect();
			}
		}
	}

	/**
	 * Base directory for the Docs lookups in actionPerformed. If it is left empty, paths become
	 * "/Docs/...", which starts at the file-system root.
	 */
	private String projectPath = "";
	/**
	 * Assigned in init; both the "reset trace" command and BitfieldValueChanged dereference it.
	 */
	Trace_view traceView;

	public MainInterface(ClockTree _clkTreeModel, String _projectPath) {
		super(_clkTreeModel.getDeviceName() + " ClockTree");
		projectPath = _projectPath;

		model = _clkTreeModel;
		container = getContentPane();
		container.setLayout(new BorderLayout());

		this.setResizable(true);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		tabbedPane = new JTabbedPane();

		// Worked example for a 1920x1080 screen: x = 1920/19 = 101, y = 1080/40 = 27, width =
		// (int)(1920/30.0)*28 = 64*28 = 1792, height = (int)(1080/20.0)*19 = 54*19 = 1026. The
		// cast truncates before the multiply.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The bounds must be set before init, because init places both split-pane dividers from
		// getHeight() and getWidth().
		this.setBounds((int) dim.getWidth() / 19, (int) dim.getHeight() / 40, (int) (dim.getWidth() / 30.0) * 28,
				(int) (dim.getHeight() / 20.0) * 19);

		prepareMenu(this);
		// Set the graph views
		GraphLayoutCache clkTreeViewCache = new GraphLayoutCache(_clkTreeModel, new DefaultCellViewFactory(), true);
		mainView = new ClockTree_view(_clkTreeModel, clkTreeViewCache);

		GraphLayoutCache clkTreeThumbViewCache = new GraphLayoutCache(_clkTreeModel,
				new DefaultCellViewFactory());
		thumbView = new ClockTreeThumb_view(_clkTreeModel, clkTreeThumbViewCache);

		// Selection listener for the main graph.
		ClockTreeSelection_listener clkTree_listener = new ClockTreeSelection_listener();
		mainView.addGraphSelectionListener(clkTree_listener);

		registersView = new Registers_view(_clkTreeModel);
		BufferedImage image = null;
		try {
			// The icon is looked up relative to this class's package. An IOException is only
			// printed, which leaves image null.
			image = ImageIO.read(this.getClass().getResource("images/TI_logo.png"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		this.setIconImage(image);
		try {
			// Any failure while building the layout is printed, and the frame is still shown with
			// whatever was built.
			init(mainView, thumbView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registered after init so that model callbacks find conditionsPanel, traceView and the
		// views already assigned.
		_clkTreeModel.setClockTreeModelListener(this);

		// Makes the frame visible only after every component has been added.
		show();
	}

	/**
	 * Menu items are matched by action command and the combo boxes by source. The first two ifs
	 * stand alone and "apn" starts the else-if chain, so "about" and "User Manual" also go through
	 * the chain's string tests without matching any of them.
	 */
	public void actionPerformed(ActionEvent _event) {
		if (_event.getActionCommand().equals("about")) {
			// The about screen runs on its own thread. It is given the calling thread plus the
			// tool, device, model and view version strings from the model.
			Thread infoScreenThread = new Thread(new infoScreen_CTTAbout(Thread.currentThread(),
					model.getCTTVersion(), model.getDeviceName(), model.getModelVersion(), model.getViewVersion()));
			infoScreenThread.start();
		}

		if (_event.getActionCommand().equals("User Manual")) {
			// flag stays true until a manual opens, the platform lacks Desktop support, or every
			// version has been tried.
			boolean flag = true;
			int version = 0;
			while (flag) {
				// Tries manual versions in steps of 0.1, from v0.0 up to v100.0. For example,
				// version 15 gives "CTT_USER_MANUAL_v1.5.pdf".
				String filePath = projectPath + "/Docs/CTT_USER_MANUAL_v" + version / 10. + ".pdf";

				try {
					Desktop desktop = null;
					// Before more Desktop API is used, first check
					// whether API is supported by this particular
					// virtual machine (VM) on this particular host.
					if (Desktop.isDesktopSupported()) {
						desktop = Desktop.getDesktop();
						// If open throws for any reason, such as a missing file or no PDF handler,
						// flag stays true and the catch tries the next version.
						desktop.open(new File(filePath));
						flag = false;
					} else {
						JOptionPane
								.showMessageDialog(
										null,
										"This operation is not supported on your OS platform. \nPlease, open manually CTT USER MANUAL located in <CTT install path>/Docs/ ",
										"CTT Warning!", JOptionPane.WARNING_MESSAGE);
						flag = false;
					}
				} catch (Exception e) {
					// Versions 0 through 1000 are tried, so up to 1001 open attempts happen before
					// the warning is shown.
					if (version < 1000)
						version++;
					else {

						JOptionPane
								.showMessageDialog(
										null,
										"Cannot open file (wrong file name or not proper application found to open pdf documents). \nPlease, open manually CTT USER MANUAL located in <CTT install path>/Docs/ ",
										"CTT Warning!", JOptionPane.WARNING_MESSAGE);
						flag = false;
					}
				}
			}
		}

		// Same versioned search as the user manual, using the SWPA173 file name. Its warnings name
		// the APN instead.
		if (_event.getActionCommand().equals("apn")) {
			boolean flag = true;
			int version = 0;
			while (flag) {
				String filePath = projectPath + "/Docs/SWPA173_v" + version / 10. + ".pdf";

				try {
					Desktop desktop = null;
					// Before more Desktop API is used, first check
					// whether API is supported by this particular
					// virtual machine (VM) on this particular host.
					if (Desktop.isDesktopSupported()) {
						desktop = Desktop.getDesktop();
						desktop.open(new File(filePath));
						flag = false;
					} else {
						JOptionPane
								.showMessageDialog(
										null,
										"This operation is not supported on your OS platform. \nPlease, open manually CTT APN located in <CTT install path>/Docs/ ",
										"CTT Warning!", JOptionPane.WARNING_MESSAGE);
						flag = false;
					}
				} catch (Exception e) {
					if (version < 1000)
						version++;
					else {
						JOptionPane
								.showMessageDialog(
										null,
										"Cannot open file (wrong file name or not proper application found to open pdf documents). \nPlease, open manually CTT APN located in <CTT install path>/Docs/ ",
										"CTT Warning!", JOptionPane.WARNING_MESSAGE);
						flag = false;
					}
				}

			}
		}

		else if (_event.getActionCommand().equals("licenseAgreement")) {
			// With useResource false, the page is always read from projectPath's Docs folder
			// rather than from the class path.
			final boolean useResource = false;
			if (!useResource) {
				String filePath = projectPath + "/Docs/WTBU License.htm";
				Thread infoScreenThread = new Thread(new infoScreen_HTMLFile(Thread.currentThread(), filePath));
				infoScreenThread.start();
			} else {
				URL url = this.getClass().getResource("WTBU License.htm");
				Thread infoScreenThread = new Thread(new infoScreen_HTMLFile(Thread.currentThread(), url));
				infoScreenThread.start();
			}
		}

		else if (_event.getActionCommand().equals("exportControlNotice")) {
			final boolean useResource = false;
			if (!useResource) {
				String filePath = projectPath + "/Docs/Export Notice.htm";
				Thread infoScreenThread = new Thread(new infoScreen_HTMLFile(Thread.currentThread(), filePath));
				infoScreenThread.start();
			} else {
				URL url = this.getClass().getResource("Export Notice.htm");
				Thread infoScreenThread = new Thread(new infoScreen_HTMLFile(Thread.currentThread(), url));
				infoScreenThread.start();
			}
		}

		else if (_event.getActionCommand().equals("power-on reset")) {
			// The wait cursor covers the model reset and the update that follows it.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// update is called after the reset so the views reflect the reset register values.
			model.globalColdReset();
			model.update();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else if (_event.getActionCommand().equals("warm reset")) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			model.globalWarmReset();
			model.update();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else if (_event.getActionCommand().equals("reset trace")) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// Clears only the trace view; the model's settings are left as they are.
			traceView.clear();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else if (_event.getActionCommand().equals("hide frequency")) {
			// The state check makes a repeated click a no-op. The two frequency items are then
			// swapped, so only "Display frequency" stays enabled.
			if (mainView.isFrequencyView()) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				mainView.hideFrequency();
				mainView.setFrequencyView(false);
				item_HideFrequencies_View.setEnabled(false);
				item_DisplayFrequencies_View.setEnabled(true);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		} else if (_event.getActionCommand().equals("display frequency")) {
			if (!mainView.isFrequencyView()) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				mainView.displayFrequency();
				mainView.setFrequencyView(true);
				item_HideFrequencies_View.setEnabled(true);
				item_DisplayFrequencies_View.setEnabled(false);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		} else if (_event.getActionCommand().equals("hide others")) {
			// Both branches hide everything except the signal shown in the controller panel. Only
			// the first, taken from the full view, also repaints the thumbnail. If the controller
			// panel holds no signal controller, nothing happens.
			if (!mainView.isPartialView()) {
				if (conditionsPanel.containsSignalController()) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					Signal signal = conditionsPanel.getSignalController().getSignal();
					mainView.hideOthers(signal.getName());
					clockTreeMapPanel.repaint();
					item_HideOthers_View.setEnabled(false);
					item_DisplayAll_View.setEnabled(true);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			} else {
				if (conditionsPanel.containsSignalController()) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					Signal signal = conditionsPanel.getSignalController().getSignal();
					mainView.hideOthers(signal.getName());
					item_HideOthers_View.setEnabled(false);
					item_DisplayAll_View.setEnabled(true);
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		} else if (_event.getActionCommand().equals("display all")) {
			// Only acts when a partial view is showing. It then re-enables "Hide Others" and
			// disables itself.
			if (mainView.isPartialView()) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				mainView.displayAll();
				item_HideOthers_View.setEnabled(true);
				item_DisplayAll_View.setEnabled(false);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

		} else if (_event.getActionCommand().equals("Dump-out")) {
			RegisterDump regdump = new RegisterDump(model);
			// An empty name means the save dialog was cancelled, so no dump is written.
			String fileName = getFileName(false);
			if (fileName.length() > 0) {

				// getFileFormat is called a second time only after it succeeds, so the error
				// dialog can appear at most once per click.
				if (getFileFormat(regdump, fileName) != -1) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					regdump.dump_PRCM_Registers(fileName, getFileFormat(regdump, fileName), model.getDeviceName());
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}

			}
		} else if (_event.getActionCommand().equals("Read-in")) {
			RegisterDump regdump = new RegisterDump(model);
			// Same flow as "Dump-out", but it uses the open dialog and loads register values into
			// the model.
			String fileName = getFileName(true);
			if (fileName.length() > 0) {

				if (getFileFormat(regdump, fileName) != -1) {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					regdump.load_PRCM_Registers(fileName, getFileFormat(regdump, fileName), model.getDeviceName());
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		} else if (_event.getActionCommand().equals("refresh view")) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			clockTreePanel.refresh();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else if (_event.getActionCommand().equals("print view")) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			clockTreePanel.printPDF();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else if (_event.getSource().equals(listBlocks)) {

			String blockname = (String) listBlocks.getSelectedItem();

			Block_view blkView = mainView.getBlockView(blockname);

			if (blkView != null) {
				mainView.scrollCellToVisible(blkView);
				mainView.setSelectionCell(blkView);
			}

		} else if (_event.getSource().equals(listSignals)) {

			String signalName = (String) listSignals.getSelectedItem();

			Signal_view sigView = mainView.getSignalView(signalName);

			if (sigView != null) {
				mainView.scrollCellToVisible(sigView);
				mainView.setSelectionCell(sigView);
			}

		} else if (_event.getSource().equals(listTypeBlocks)) {
			// The selected index is used directly as the block type. This works because the type
			// box holds Block.getListTypeBlockName() in order, with no placeholder, and "All
			// types" appended last.
			String typeName = (String) listTypeBlocks.getSelectedItem();

			int blockType = listTypeBlocks.getSelectedIndex();
			if (typeName.equals("All types")) {
				// -1 stands for all block types in updateBlockListWithType.
				updateBlockListWithType(-1);
			} else {
				updateBlockListWithType(blockType);
			}
		}

	}

	/**
	 * The change is recorded in the trace first, and then the registers view is redrawn to show
	 * the new value.
	 */
	public void BitfieldValueChanged(BitfieldEvent _event) {
		traceView.processBitfieldValueChangedEvent(_event);
		registersView.repaint();
	}

	public void BitValueChanged(BitEvent _bitEvent) {
		registersView.bitValueChanged((Bit) _bitEvent.getSource());
	}

	/**
	 * No view reacts to divider factor or MUX source changes.
	 */
	public void BlockDividerDivideFactorChanged(BlockEvent event) {
	}

	public void BlockMUXSourceClockChanged(BlockEvent event) {
	}

	public void BlockSelected(BlockEvent blockEvent) {
		conditionsPanel.displayBlock((Block) blockEvent.getSource());
	}

	/**
	 * Commits the main view, then rescales and repaints the thumbnail so the map matches the
	 * committed graph.
	 */
	public void commit() {
		mainView.commit();
		clockTreeMapPanel.updateScale();
		clockTreeMapPanel.repaint();
	}

	/**
	 * @return the clockTreeMapPanel
	 */
	public JPanel getClockTreeMapPanel() {
		return clockTreeMapPanel;
	}

	/**
	 * @return the clockTreePanel
	 */
	public JPanel getClockTreePanel() {
		return clockTreePanel;
	}

	/**
	 * @return the conditionsPanel
	 */
	public JPanel getConditionsPanel() {
		return conditionsPanel;
	}

	/**
	 * Only the text after the last dot is checked, and the comparison is case-sensitive. For
	 * example, "a.b.rd1" gives 0, "clk.rd2" gives 1, and "dump" or "x.RD1" shows the error dialog
	 * and returns -1.
	 */
	private int getFileFormat(RegisterDump _regdump, String _fileName) {
		String[] fileName = _fileName.split("\\.");
		if (fileName.length > 1) {
			if (fileName[fileName.length - 1].equals("rd1")) {
				return 0;
			}
			if (fileName[fileName.length - 1].equals("rd2")) {
				return 1;
			}
		}
		String message = "INVALID FILE FORMAT\nPlease select valid file format (*.rd1 or *.rd2)\n";
		JOptionPane.showMessageDialog(new JFrame(), message, "ERROR", JOptionPane.ERROR_MESSAGE);

		return -1;
	}

	/**
	 * Returns the absolute path of the chosen file, or "" if the dialog was not approved. The
	 * dialog starts in the working directory.
	 */
	private String getFileName(boolean load) {

		JFileChooser fileChooser = new JFileChooser();

		File setDir = new File(".");
		fileChooser.setCurrentDirectory(setDir);

		File selectedDirectory = fileChooser.getCurrentDirectory();
		String directory = selectedDirectory.getName();

		fileChooser.addChoosableFileFilter(new rd2Filter());
		fileChooser.addChoosableFileFilter(new rd1Filter());

		// Show the open or save dialog.
		int returnValue = 0;

		if (load) {
			returnValue = fileChooser.showOpenDialog(this);
		}

		else
			returnValue = fileChooser.showSaveDialog(this);

		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			directory = selectedFile.getAbsolutePath();

			String fileName = selectedFile.getName();
			// A name without a dot gets the extension of the active filter. For example, "dump"
			// typed with the rd1 filter active becomes ".../dump.rd1". With any other filter
			// active, nothing is added and getFileFormat rejects the name later.
			if (!(fileName.contains("."))) {
				// Filters are matched by description because a fresh filter instance is created
				// for each comparison.
				if (fileChooser.getFileFilter().getDescription().equals(new rd1Filter().getDescription())) {
					directory += ".rd1";
				} else if (fileChooser.getFileFilter().getDescription().equals(new rd2Filter().getDescription())) {
					directory += ".rd2";
				}
			}
			return directory;
		}

		return "";
	}

	/**
	 * @return the main clock tree view
	 */
	public ClockTree_view getMainClockTreeView() {
		return mainView;
	}

	/**
	 * @return the registersPanel
	 */
	public JPanel getRegistersPanel() {
		return registersPanel;
	}

	/**
	 * @return the thumbnail clock tree view
	 */
	public ClockTreeThumb_view getThumbnailClockTreeView() {
		return thumbView;
	}

	/**
	 * Builds the whole component tree. Scroll listeners and cross links are set here before the
	 * views are placed into their panels.
	 */
	private void init(ClockTree_view _clkTreeView, ClockTreeThumb_view _clkTreeViewThumb) throws Exception {

		JPanel sidePanel = new JPanel();
		JPanel mainPanel = new JPanel(new BorderLayout());

		clockTreePanel = new MainClockTree_Panel(_clkTreeView);
		Border border = BorderFactory.createTitledBorder("MAIN VIEW");
		clockTreePanel.setBorder(border);

		clockTreePane = new JScrollPane(clockTreePanel);
		// These listeners exist before clockTreeMapPanel is assigned at the thumbnail step, which
		// is why MyAdjustmentListener checks it for null.
		clockTreePane.getVerticalScrollBar().addAdjustmentListener(new MyAdjustmentListener());
		clockTreePane.getHorizontalScrollBar().addAdjustmentListener(new MyAdjustmentListener());

		clockTreeMapPanel = new ThumbNailClockTree_Panel(_clkTreeViewThumb);
		border = BorderFactory.createTitledBorder("THUMBNAIL VIEW");
		clockTreeMapPanel.setBorder(border);

		// The main panel and the thumbnail each hold a reference to the other. This lets scrolling
		// and thumbnail moves update one another.
		clockTreePanel.setThumbNail(clockTreeMapPanel);
		clockTreeMapPanel.setMainGraph(clockTreePanel);

		conditionsPanel = new ConditionsPanel(BorderFactory.createTitledBorder("CONTROLLER VIEW"));

		controllerPane = new JScrollPane(conditionsPanel);
		controllerPane.getVerticalScrollBar().addAdjustmentListener(new MyAdjustmentListener());
		controllerPane.getHorizontalScrollBar().addAdjustmentListener(new MyAdjustmentListener());

		registersPanel = new GenericPanel(BorderFactory.createTitledBorder("REGISTERS VIEW"));
		registersPane = new JScrollPane(registersPanel);
		registersPane.getVerticalScrollBar().addAdjustmentListener(new MyAdjustmentListener());
		registersPane.getHorizontalScrollBar().addAdjustmentListener(new MyAdjustmentListener());

		sidePanel.setLayout(new BorderLayout());
		JPanel zoomPanel = new JPanel();
		JSlider zoomControl = new JSlider(10, 210);
		// A Swing component can have only one parent, so adding the slider to zoomPanel later
		// moves it out of the frame's north area.
		this.add(zoomControl, BorderLayout.NORTH);
		border = BorderFactory.createTitledBorder("ZOOM CONTROL");
		zoomPanel.setBorder(border);
		zoomControl.setVisible(true);
		zoomControl.setPaintLabels(true);
		// Label keys are slider values; for example, 50 is labelled "x0.5" because the listener
		// divides by 100.
		Hashtable table = new Hashtable();
		table.put(new Integer(10), new JLabel("x0.1"));
		table.put(new Integer(50), new JLabel("x0.5"));
		table.put(new Integer(100), new JLabel("x1"));
		table.put(new Integer(150), new JLabel("x1.5"));
		table.put(new Integer(200), new JLabel("x2"));
		zoomControl.setLabelTable(table);
		zoomControl.addChangeListener(new BoundedChangeListener());
		zoomPanel.add(zoomControl);
		sidePanel.add(zoomPanel, BorderLayout.NORTH);

		JPanel sideLowerPanel = new JPanel(new GridLayout(2, 1));
		sidePanel.add(sideLowerPanel, BorderLayout.CENTER);
		sideLowerPanel.add(clockTreeMapPanel);
		sideLowerPanel.add(controllerPane);

		splitPaneV = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainPanel.add(splitPaneV);
		splitPaneV.setOneTouchExpandable(true);
		// Places the divider three quarters of the way down the frame. For a height of 1026 it
		// sits at 1026 - 256 = 770.
		splitPaneV.setDividerLocation(this.getHeight() - (this.getHeight() / 4));

		splitPaneH = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPaneH.setLeftComponent(clockTreePane);
		splitPaneH.setRightComponent(sidePanel);
		// Gives the graph three quarters of the frame width. For a width of 1792 the divider sits
		// at 1792 - 448 = 1344.
		splitPaneH.setDividerLocation(this.getWidth() - (this.getWidth() / 4));
		splitPaneH.setOneTouchExpandable(true);

		splitPaneV.setLeftComponent(splitPaneH);
		splitPaneV.setRightComponent(registersPane);

		clockTreePanel.setBackground(Color.white);

		mainView = _clkTreeView;

		getClockTreePanel().add(mainView);

		thumbView = _clkTreeViewThumb;
		getClockTreeMapPanel().add(thumbView);

		registersPanel.add(registersView);

		tabbedPane.addTab("Main View", null, mainPanel, "Main clock tree interface");

		traceView = new Trace_view();
		// this.add puts traceView into the content pane and returns it. addTab then moves it into
		// the tabbed pane, since a component has one parent.
		tabbedPane.addTab("Trace View", null, this.add(traceView), "Displays the settings trace");

		// Without a constraint, the BorderLayout content pane places the tabs in its center.
		container.add(tabbedPane);

		// Runs only after mainView is set, because the combo contents come from the view's cell
		// names.
		updateListBlocksAndSignalsBoxSelection();

	}

	/**
	 * The main panel's view parameters are initialised first, and then the thumbnail rectangle.
	 */
	public void initializeThumbNailRectangle() {
		clockTreePanel.initializeViewParameters();
		clockTreeMapPanel.initializeThumbNailRect();
	}

	/**
	 * Created by field initialisers, which run before the constructor body, so prepareMenu can
	 * place these boxes and init can fill them.
	 */
	private final JComboBox listBlocks = new JComboBox();
	private final JComboBox listSignals = new JComboBox();
	private final JComboBox listTypeBlocks = new JComboBox();

	/**
	 * Each action command set here must match a string test in actionPerformed, or the item does
	 * nothing.
	 */
	private void prepareMenu(JFrame frame) {
		// Menu bar.
		JMenuBar menuBar = new JMenuBar();
		JMenu menuConfig = new JMenu("CTT Settings");
		menuBar.add(menuConfig);

		JMenuItem coldReset = new JMenuItem("Power-on Reset");
		coldReset.setActionCommand("power-on reset");
		coldReset.addActionListener(this);

		menuConfig.add(coldReset);

		JMenu menuTrace = new JMenu("Trace");
		menuBar.add(menuTrace);

		JMenuItem itemTrace = new JMenuItem("Reset");
		itemTrace.setActionCommand("reset trace");
		itemTrace.addActionListener(this);
		menuTrace.add(itemTrace);

		JMenu menuView = new JMenu("View");
		menuBar.add(menuView);

		item_HideOthers_View = new JMenuItem("Hide Others");
		item_HideOthers_View.setActionCommand("hide others");
		item_HideOthers_View.addActionListener(this);
		menuView.add(item_HideOthers_View);

		item_DisplayAll_View = new JMenuItem("Display All");
		item_DisplayAll_View.setActionCommand("display all");
		item_DisplayAll_View.addActionListener(this);
		// "Display All" starts disabled, so only "Hide Others" is available until a partial view
		// is shown.
		item_DisplayAll_View.setEnabled(false);
		menuView.add(item_DisplayAll_View);

		item_HideFrequencies_View = new JMenuItem("Hide frequency");
		item_HideFrequencies_View.setActionCommand("hide frequency");
		item_HideFrequencies_View.addActionListener(this);
		menuView.add(item_HideFrequencies_View);

		item_DisplayFrequencies_View = new JMenuItem("Display frequency");
		item_DisplayFrequencies_View.setActionCommand("display frequency");
		item_DisplayFrequencies_View.addActionListener(this);
		// "Display frequency" starts disabled, so only "Hide frequency" is available at first.
		item_DisplayFrequencies_View.setEnabled(false);
		menuView.add(item_DisplayFrequencies_View);

		JMenuItem itemView = new JMenuItem("Refresh View");
		itemView.setActionCommand("refresh view");

		itemView.addActionListener(this);
		menuView.add(itemView);

		JMenuItem itemViewPrint = new JMenuItem("Print View");
		itemViewPrint.setActionCommand("print view");
		itemViewPrint.addActionListener(this);
		menuView.add(itemViewPrint);

		JMenu menuRegdump = new JMenu("Register Dump");
		menuBar.add(menuRegdump);

		JMenuItem menuRegdumpLoad = new JMenuItem("Read-in");
		menuRegdumpLoad.setActionCommand("Read-in");
		menuRegdumpLoad.setEnabled(true);
		menuRegdumpLoad.addActionListener(this);
		menuRegdump.add(menuRegdumpLoad);

		JMenuItem menuRegdumpOut = new JMenuItem("Dump-out");
		menuRegdumpOut.setActionCommand("Dump-out");
		menuRegdumpOut.setEnabled(true);
		menuRegdumpOut.addActionListener(this);
		menuRegdump.add(menuRegdumpOut);

		JMenu menuApn;
		JMenuItem apnItem;
		menuApn = new JMenu("APN");
		menuBar.add(menuApn);
		apnItem = new JMenuItem("CTT Application Report");
		apnItem.setActionCommand("apn");
		apnItem.addActionListener(this);
		menuApn.add(apnItem);

		JMenu menuHelp = new JMenu("Help");
		menuBar.add(menuHelp);
		JMenuItem itemAbout = new JMenuItem("About Clock Tree Tool");
		itemAbout.setActionCommand("about");
		itemAbout.addActionListener(this);
		menuHelp.add(itemAbout);

		JMenuItem itemUserManual = new JMenuItem("User Manual");
		itemUserManual.setActionCommand("User Manual");
		itemUserManual.addActionListener(this);
		menuHelp.add(itemUserManual);

		JMenuItem itemLicenseAgreement = new JMenuItem("License Agreement");
		itemLicenseAgreement.setActionCommand("licenseAgreement");
		itemLicenseAgreement.addActionListener(this);
		menuHelp.add(itemLicenseAgreement);

		JMenuItem itemExportControl = new JMenuItem("Export Control Notice");
		itemExportControl.setActionCommand("exportControlNotice");
		itemExportControl.addActionListener(this);
		menuHelp.add(itemExportControl);

		// Frame setup.

		frame.setJMenuBar(menuBar);
		JPanel selectBlockSignalPanel = new JPanel(new BorderLayout());

		JPanel selectBlocksPanel = new JPanel(new BorderLayout());
		JPanel selectSignalsPanel = new JPanel(new BorderLayout());
		selectBlocksPanel.add(new JLabel("                Blocks: "), BorderLayout.WEST);
		selectBlocksPanel.add(listBlocks, BorderLayout.CENTER);
		selectBlocksPanel.add(listTypeBlocks, BorderLayout.EAST);

		selectSignalsPanel.add(new JLabel(" Signals: "), BorderLayout.WEST);
		selectSignalsPanel.add(listSignals, BorderLayout.CENTER);
		selectBlockSignalPanel.add(selectBlocksPanel, BorderLayout.CENTER);

		selectBlockSignalPanel.add(selectSignalsPanel, BorderLayout.EAST);
		// The block, type and signal selectors sit directly in the menu bar, to the right of the
		// menus.
		menuBar.add(selectBlockSignalPanel);
	}

	public void RegisterSelected(RegisterEvent _RegisterEvent) {
		registersView.registerSelected((Register) _RegisterEvent.getSource());
	}

	public void SignalBinaryToggledHIGH(SignalEvent _signalEvent) {
		mainView.toggleHIGHBinarySignal((Signal) _signalEvent.getSource());

	}

	public void SignalBinaryToggledLOW(SignalEvent _signalEvent) {
		mainView.toggleLOWBinarySignal((Signal) _signalEvent.getSource());

	}

	public void SignalClockFrequencyChangement(SignalEvent signalEvent) {
		mainView.ChangeFrequencyLabel((Signal) signalEvent.getSource());
	}

	public void SignalClockToggledOFF(SignalEvent _signalEvent) {
		mainView.turnOFFClockSignal((Signal) _signalEvent.getSource());
	}

	public void SignalClockToggledON(SignalEvent _signalEvent) {
		mainView.turnONClockSignal((Signal) _signalEvent.getSource());
	}

	public void SignalSelected(SignalEvent signalEvent) {
		conditionsPanel.displaySignal((Signal) signalEvent.getSource());

	}

	public void UpdateBlockController(BlockEvent _blockEvent) {
		conditionsPanel.updateBlockController((Block) _blockEvent.getSource());
	}

	/**
	 * Refills only the blocks box with the names of one type, or of all types when type is -1. The
	 * placeholder always comes first.
	 */
	private void updateBlockListWithType(int type) {
		String[] blockTypedList = mainView.getTypedBlocksCellNames(type);
		// Adding the first item to an empty combo box selects it and fires an action event.
		// Detaching this listener first keeps the rebuild from triggering the scroll-to-block
		// branch.
		listBlocks.removeActionListener(this);
		listBlocks.removeAllItems();

		listBlocks.addItem("No Block selected");

		if ((blockTypedList != null) && (blockTypedList.length > 0)) {

			for (String element : blockTypedList) {
				listBlocks.addItem(element);
			}
		}
		listBlocks.addActionListener(this);
	}

	public void UpdateBlockView(BlockEvent _blockEvent) {
		mainView.updateBlock((Block) _blockEvent.getSource());
	}

	/**
	 * Scales the thumbnail to fit the map panel without ever enlarging it: scale = min(1,
	 * panelHeight/viewHeight, panelWidth/viewWidth). For a 2000x1000 view and a 400x300 panel, the
	 * ratios are 0.3 and 0.2, so the scale is 0.2.
	 */
	public void updateFrame() {

		double tHeight = mainView.getSize().getHeight();
		double tWidth = mainView.getSize().getWidth();

		Dimension size = mainView.getSize();
		System.out.print("height = " + size.height + "width = " + size.width);

		double pHeight = clockTreeMapPanel.getBounds().getHeight();
		double pWidth = clockTreeMapPanel.getBounds().getWidth();

		double vRatio = 1.0;
		double hRatio = 1.0;
		double scaleFactor = 1.0;

		if (pHeight < tHeight) {
			vRatio = pHeight / tHeight;

		}

		if (pWidth < tWidth) {
			hRatio = pWidth / tWidth;
		}

		if (scaleFactor > vRatio) {
			scaleFactor = vRatio;
		}
		if (scaleFactor > hRatio) {
			scaleFactor = hRatio;
		}

		thumbView.setScale(scaleFactor);

		// pack resizes the frame to its components' preferred sizes, which replaces the bounds set
		// in the constructor.
		this.pack();
		setVisible(true);

	}

	/**
	 * Rebuilds all three combo boxes from the main view's cell names and the block type list.
	 * Placeholders come first in the blocks and signals boxes, and "All types" is appended last
	 * and selected in the type box.
	 */
	public void updateListBlocksAndSignalsBoxSelection() {
		String[] blockListNames = mainView.getBlocksCellNames();
		String[] blockTypeListNames = Block.getListTypeBlockName();
		String[] signalListNames = mainView.getSignalCellNames();
		// Listeners are detached so that clearing, filling and selecting do not reach
		// actionPerformed. On the first call from init, none are attached yet, and removing an
		// absent listener does nothing.
		listBlocks.removeActionListener(this);
		listTypeBlocks.removeActionListener(this);
		listSignals.removeActionListener(this);
		listBlocks.removeAllItems();
		listSignals.removeAllItems();
		listTypeBlocks.removeAllItems();

		listBlocks.addItem("No Block selected");

		listSignals.addItem("No Signal selected");

		if ((blockTypeListNames != null) && (blockTypeListNames.length > 0)) {
			for (String blockTypeListName : blockTypeListNames) {
				listTypeBlocks.addItem(blockTypeListName);
			}
			listTypeBlocks.addItem("All types");
			listTypeBlocks.setSelectedItem("All types");
		}

		if ((blockListNames != null) && (blockListNames.length > 0)) {

			for (String blockListName : blockListNames) {
				listBlocks.addItem(blockListName);
			}
		}

		if ((signalListNames != null) && (signalListNames.length > 0)) {
			for (String signalListName : signalListNames) {
				listSignals.addItem(signalListName);
			}
		}

		// The listeners are reattached only after "All types" is selected, so that initial
		// selection fires no type-filter update.
		listTypeBlocks.addActionListener(this);
		listBlocks.addActionListener(this);
		listSignals.addActionListener(this);

	}

	/**
	 * Forwards the signal to the controller panel so its signal controller shows the updated
	 * state.
	 */
	public void UpdateSignalController(SignalEvent _signalEvent) {
		conditionsPanel.updateSignalController((Signal) _signalEvent.getSource());
	}
}
