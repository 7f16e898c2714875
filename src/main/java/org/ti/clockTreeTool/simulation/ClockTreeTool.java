/*
 * Loads the device configuration from CTT_specification.xml under the working directory, then asks
 * the user whether to start the clock tree tool or open a PDF document from Docs. Starting builds
 * a ClockTree, feeds it one register XML file per configured IP block and then the model XML,
 * resets and updates it, and hands it to MainInterface, whose main view is filled from the view
 * XML. Every file path is built from PROJECTPATH plus device acronym and version values read
 * through ParserConfiguration_XML, so main must set PROJECTPATH and CTT_config before
 * executeClocktreeTool or run is called.
 */
package org.ti.clockTreeTool.simulation;

import java.awt.Cursor;
import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.ti.clockTreeTool.BEACH_XMLParser.ParserBEACH_XML;
import org.ti.clockTreeTool.Configuration_XMLParser.IP_Block;
import org.ti.clockTreeTool.Configuration_XMLParser.ParserConfiguration_XML;
import org.ti.clockTreeTool.Model_XMLParser.ParserModel_XML;
import org.ti.clockTreeTool.View_XMLParser.ParserView_XML;
import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.view.ClockTree_view;
import org.ti.clockTreeTool.view.MainInterface;

public class ClockTreeTool implements Runnable {

	
	public static ParserConfiguration_XML CTT_config;
	/**
	 * An empty path resolves, through getAbsolutePath, to the directory the JVM was started in;
	 * all XMLFiles and Docs lookups are relative to it.
	 */
	public static final File WORKING_DIRECTORY= new File("");
	public static String PROJECTPATH;


	/**
	 * Fills an existing view from view_<acronym>_v<viewVersion>.xml; a null view is returned
	 * unchanged and no file is parsed.
	 */
	private static ClockTree_view createView(ClockTree_view mainView) {

		if(mainView != null){
			String filePath = PROJECTPATH+"/XMLFiles/view_"+ParserConfiguration_XML.getDeviceAcronym() +"_v"+ParserConfiguration_XML.getViewVersion()+ ".xml";
			new ParserView_XML(mainView, filePath);
		}
		return mainView;
	}	


	private static void executeClocktreeTool() {
		String filePath = "";

		ClockTree clkTree = new ClockTree(ParserConfiguration_XML.getDeviceName(),ParserConfiguration_XML.getModelVersion(),ParserConfiguration_XML.getViewVersion());

		// The list is raw, so each element is cast to IP_Block; each block's file is parsed into
		// the same clkTree together with that block's MPU base address.
		ArrayList ipBlocksArray = CTT_config.getIPBlocks();
		for(int i=0; i<ipBlocksArray.size();i++){
			IP_Block ipBlock = (IP_Block)ipBlocksArray.get(i);
			filePath = PROJECTPATH+"/XMLFiles/"+ParserConfiguration_XML.getDeviceAcronym()+"/" +ipBlock.getName()+".xml";
			new ParserBEACH_XML(clkTree, filePath, ipBlock.getMPUBaseAddr());
		}
		// The model file is parsed only after every IP block file has been loaded into clkTree.
		filePath 	= PROJECTPATH+"/XMLFiles/model_" +ParserConfiguration_XML.getDeviceAcronym()+"_v"+ParserConfiguration_XML.getModelVersion()+".xml";
		new ParserModel_XML(clkTree, filePath);


		// Reset, update and root-block update all run before MainInterface is built, so the
		// interface receives a tree already in its reset state.
		clkTree.globalColdReset();
		clkTree.update();
		clkTree.updateRootBlocks();
		MainInterface mi = new MainInterface(clkTree, PROJECTPATH);
		// The wait cursor covers view parsing and commit and is restored to the default cursor
		// afterwards.
		mi.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		createView(mi.getMainClockTreeView());
		mi.commit();
		mi.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	public static void main(String[] args) throws InterruptedException {

		PROJECTPATH= WORKING_DIRECTORY.getAbsolutePath();
		System.out.println(PROJECTPATH);
		CTT_config 	= new ParserConfiguration_XML(PROJECTPATH+"/XMLFiles/CTT_specification.xml");

		Object[] options = {"Start CTT","Open CTT APN"};
		JFrame frame = new JFrame();
		// showOptionDialog returns the index of the chosen option, so "Start CTT" (index 0) equals
		// YES_OPTION and "Open CTT APN" (index 1) equals NO_OPTION; closing the dialog returns
		// CLOSED_OPTION and falls to the final else, which exits.
		int answer = JOptionPane.showOptionDialog(frame,
				"Select application to start?",
				"Start CTT or APN",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]);
		if(answer == JOptionPane.YES_OPTION){
			executeClocktreeTool();
		}
		else if(answer == JOptionPane.NO_OPTION){
			int version = 0;
			boolean flag = true;
			String filePath;
			while(flag){
				// The counter is divided by 10 to form the version text, e.g. version 12 gives
				// "_v1.2.pdf"; counters 0 to 1000 are tried, i.e. _v0.0 up to _v100.0.
				filePath =PROJECTPATH+"/Docs/SWPA173_v"+version/10.0+".pdf";

				try{
					Desktop desktop = null;
					// Without Desktop support no file is tried; the loop ends after a single
					// warning.
					if (Desktop.isDesktopSupported())
					{
						desktop = Desktop.getDesktop();
						desktop.open(new File(filePath));
						flag = false;
					}
					else{
						JOptionPane.showMessageDialog(null,"This operation is not supported on your OS platform. \nPlease, open manually CTT APN located in <CTT install path>/Docs/ ","CTT Warning!", JOptionPane.WARNING_MESSAGE);
						flag = false;
					}
				}catch(Exception e){ 
					// try the next document version until the limit is reached
					if(version<1000){
						version++;
					}
					else{
						JOptionPane.showMessageDialog(null,"Cannot open file (wrong file name or not proper application found to open pdf documents). \nPlease, open manually CTT APN located in <CTT install path>/Docs/ ","CTT Warning!", JOptionPane.WARNING_MESSAGE);
						flag = false;
					}
				}
			}
			// The process ends once the document attempt finishes; the tool itself is not started
			// on this path.
			System.exit(0);
		}
		else System.exit(0);


	}

	@Override
	public void run() {
		// Relies on main having already set PROJECTPATH and CTT_config.
		executeClocktreeTool();
	}

}
