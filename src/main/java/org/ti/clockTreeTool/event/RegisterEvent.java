package org.ti.clockTreeTool.event;

import java.util.EventObject;

import org.ti.clockTreeTool.model.Register;

/**
 * Event raised by a Register; the register is its source.
 */
public class RegisterEvent extends EventObject {

	public RegisterEvent(Register _register) {
		super(_register);
	}
}
