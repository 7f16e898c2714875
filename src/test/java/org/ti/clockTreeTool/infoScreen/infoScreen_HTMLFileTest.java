package org.ti.clockTreeTool.infoScreen;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JEditorPane;

import org.junit.Test;

/**
 * An HTML window for a file that is not there comes up with a message instead of throwing.
 */
public class infoScreen_HTMLFileTest {

	@Test
	public void missingFileShowsMessage() {
		infoScreen_HTMLFile screen = new infoScreen_HTMLFile(Thread.currentThread(), "Docs/no such file.htm");
		assertTrue(findPane(screen.getContentPane()).getText().contains("no such file.htm"));
		screen.dispose();
	}

	private JEditorPane findPane(Container _container) {
		for (Component child : _container.getComponents()) {
			if (child instanceof JEditorPane) {
				return (JEditorPane) child;
			}
			if (child instanceof Container) {
				JEditorPane pane = findPane((Container) child);
				if (pane != null) {
					return pane;
				}
			}
		}
		return null;
	}
}
