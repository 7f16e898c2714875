package org.ti.clockTreeTool.RegisterDump;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for register dumps in the rd1 format: shows folders and *.rd1 files.
 */
public class rd1Filter extends FileFilter {

	public boolean accept(File _file) {
		// Folders stay visible so the user can browse into them.
		return _file.isDirectory() || _file.getName().endsWith(".rd1");
	}

	public String getDescription() {
		return "Register dump, name and value (*.rd1)";
	}
}
