package org.ti.clockTreeTool.RegisterDump;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ti.clockTreeTool.model.ClockTree;
import org.ti.clockTreeTool.model.Register;

/**
 * Writes the registers the clock tree uses to a plain text file and reads such a file back.
 * <p>
 * Both formats start with a "DEVICE:" line naming the device, then one register a line, blank
 * lines and lines starting with "#" being comments:
 * <ul>
 * <li>rd1 (format 0): <code>NAME 0xVALUE</code></li>
 * <li>rd2 (format 1): <code>0xADDRESS MODULE NAME 0xVALUE</code> (address and module are for the
 * reader only; a load finds the register by its name)</li>
 * </ul>
 */
public class RegisterDump {

	public static final int RD1format = 0;
	public static final int RD2format = 1;

	private static final String DEVICE_HEADER = "DEVICE:";
	private static final String COMMENT = "#";

	// Per format, indexed by RD1format / RD2format: column comment, fields a line, name and value fields.
	private static final String[] COLUMNS = {"NAME VALUE", "ADDRESS MODULE NAME VALUE"};
	private static final int[] FIELDS = {2, 4};
	private static final int[] NAME_FIELD = {0, 2};
	private static final int[] VALUE_FIELD = {1, 3};

	private final ClockTree clockTree;

	public RegisterDump(ClockTree _clockTree) {
		clockTree = _clockTree;
	}

	public void dump_PRCM_Registers(String _fileName, int _format, String _deviceName) {
		ArrayList registers = clockTree.getPRCM_usedRegisters();
		// Sorted by name so that two dumps of the same device line up.
		Collections.sort(registers, new Comparator() {
			public int compare(Object _reg1, Object _reg2) {
				return ((Register) _reg1).getName().compareTo(((Register) _reg2).getName());
			}
		});

		try {
			PrintWriter out = new PrintWriter(new FileWriter(_fileName));
			out.println(DEVICE_HEADER + " " + _deviceName);
			out.println(COMMENT + " " + COLUMNS[_format]);
			for (int i = 0; i < registers.size(); i++) {
				out.println(formatLine((Register) registers.get(i), _format));
			}
			out.close();
		} catch (IOException e) {
			System.out.println("ERROR-> RegisterDump: cannot write " + _fileName + ": " + e.getMessage());
		}
	}

	public void load_PRCM_Registers(String _fileName, int _format, String _deviceName) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(_fileName));
			String line;
			int lineNumber = 0;
			while ((line = in.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if ((line.length() == 0) || line.startsWith(COMMENT)) {
					continue;
				}
				if (line.startsWith(DEVICE_HEADER)) {
					// A dump of another device still loads the registers this one holds.
					String fileDevice = line.substring(DEVICE_HEADER.length()).trim();
					if (!fileDevice.equals(_deviceName)) {
						System.out.println("WARNING-> RegisterDump: " + _fileName + " was dumped from " + fileDevice + ", not " + _deviceName);
					}
					continue;
				}
				loadLine(line, _format, _fileName + " line " + lineNumber);
			}
			in.close();
		} catch (IOException e) {
			System.out.println("ERROR-> RegisterDump: cannot read " + _fileName + ": " + e.getMessage());
		}
		// The register writes above tell no block; bring the tree up to date once.
		clockTree.update();
	}

	private String formatLine(Register _reg, int _format) {
		String value = String.format("0x%08X", _reg.getRegisterValue());
		if (_format == RD1format) {
			return _reg.getName() + "\t" + value;
		}
		return String.format("0x%08X", _reg.getPhysicalAddress()) + "\t" + _reg.getModuleName() + "\t" + _reg.getName() + "\t" + value;
	}

	/** Writes one register line; a line that does not fit the format or names no register of the device is reported and skipped. */
	private void loadLine(String _line, int _format, String _where) {
		String[] fields = _line.split("\\s+");
		if (fields.length != FIELDS[_format]) {
			System.out.println("ERROR-> RegisterDump: " + _where + " skipped, expected " + COLUMNS[_format] + ": " + _line);
			return;
		}

		long value;
		try {
			value = Long.parseLong(fields[VALUE_FIELD[_format]].replaceFirst("^0[xX]", ""), 16);
		} catch (NumberFormatException e) {
			System.out.println("ERROR-> RegisterDump: " + _where + " skipped, bad value: " + _line);
			return;
		}

		Register reg = clockTree.getRegister(fields[NAME_FIELD[_format]]);
		if (reg == null) {
			System.out.println("ERROR-> RegisterDump: " + _where + " skipped, no such register: " + _line);
			return;
		}
		reg.setRegisterValue(value);
	}
}
