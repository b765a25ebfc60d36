/*
 * Drives TrendReport and ResizeDialog through their own Swing components, as a user would.
 * Components are found by type, or buttons by their text, by walking the container tree, so the
 * tests depend on the order in which the dialogs nest their fields. The report test subclasses
 * TrendCanvas to record each point that the provider's values turn into. The dialog tests make
 * their clicks on the event thread with invokeAndWait, except for the click that opens an error
 * message: that one is queued with invokeLater while the test thread polls the open windows for
 * the message.
 */
package com.quaneren.ed.tp;

import static org.junit.Assert.*;

import com.quaneren.app.awt.TrendCanvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TrendWindowsTest {

	/** The components of that type, in the order the window holds them. */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			// The recursion puts a container's descendants right after the container itself, a
			// depth-first order, so get(0) and get(1) below mean the first and second such
			// components in that walk.
			if (child instanceof Container) found.addAll(find((Container) child, type));
		}
		return found;
	}

	private static AbstractButton button(Container c, String text) {
		// Returns the first button whose text matches exactly; throwing AssertionError makes a
		// missing button fail the test with its name.
		for (AbstractButton b : find(c, AbstractButton.class)) if (b.getText().equals(text)) return b;
		throw new AssertionError("no button " + text);
	}

	@Test
	public void trendReportAddsTheProvidersValues() throws Exception {
		final List<long[]> added = Collections.synchronizedList(new ArrayList<long[]>());
		// Records the line and value of each point before handing it on. The list is synchronized
		// because the test thread reads it while the polling loop below waits for points to
		// arrive.
		TrendCanvas canvas = new TrendCanvas("Load", "%", 10, System.currentTimeMillis()) {
			public void add(int line, long time, long value) {
				added.add(new long[] { line, value });
				super.add(line, time, value);
			}
		};
		TrendReport report = new TrendReport("Load", canvas, () -> new float[] { 2.9f, 7f });
		report.setLabel(1, "out");
		// Polls at most 50 times at 100 ms each, about 5 s, and stops early once two points are
		// recorded.
		for (int i = 0; i < 50 && added.size() < 2; i++) Thread.sleep(100);
		report.stop();
		assertEquals(2, added.size());
		assertArrayEquals(new long[] { 0, 2 }, added.get(0));
		assertArrayEquals(new long[] { 1, 7 }, added.get(1));
		JLabel label = find(report.getContentPane(), JLabel.class).get(0);
		assertEquals("--- out", label.getText());
		assertEquals(canvas.graph.getLineColors()[1], label.getForeground());
		report.dispose();
	}

	@Test
	public void resizeDialogGivesPresetAndTypedSizes() throws Exception {
		final ResizeDialog preset = new ResizeDialog(null, "Resize", false);
		// invokeAndWait returns only after the click handler has run, so isApproved and getNewSize
		// can be read safely on the test thread.
		SwingUtilities.invokeAndWait(() -> {
			find(preset, JComboBox.class).get(0).setSelectedItem("48 X 48");
			button(preset, "OK").doClick();
		});
		assertTrue(preset.isApproved());
		assertEquals(new Dimension(48, 48), preset.getNewSize());

		final ResizeDialog typed = new ResizeDialog(null, "Resize", false);
		SwingUtilities.invokeAndWait(() -> {
			button(typed, "User Definition").doClick();
			find(typed, JTextField.class).get(0).setText("50");
			// The padded " 100 " still gives a height of 100, so the typed fields are trimmed. The
			// first field is the width and the second the height.
			find(typed, JTextField.class).get(1).setText(" 100 ");
			button(typed, "OK").doClick();
		});
		assertTrue(typed.isApproved());
		assertEquals(new Dimension(50, 100), typed.getNewSize());
		preset.dispose();
		typed.dispose();
	}

	@Test
	public void resizeDialogRefusesANonNumber() throws Exception {
		final ResizeDialog dialog = new ResizeDialog(null, "Resize", false);
		SwingUtilities.invokeAndWait(() -> {
			dialog.setVisible(true);
			button(dialog, "User Definition").doClick();
			find(dialog, JTextField.class).get(1).setText("wide");
		});
		// The OK click is queued rather than awaited, which leaves the test thread free to look
		// for the error message that the click opens.
		SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
		JOptionPane error = null;
		for (int i = 0; i < 50 && error == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				// Any showing JDialog other than the resize dialog is taken to be the error
				// message.
				if (w instanceof JDialog && w != dialog && w.isShowing()) error = find((JDialog) w, JOptionPane.class).get(0);
			}
		}
		assertNotNull(error);
		assertEquals("The number format is illegal.", error.getMessage());
		final JOptionPane pane = error;
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		// After the error is closed, the resize dialog is neither approved nor hidden, so a bad
		// number leaves the user in the dialog.
		assertFalse(dialog.isApproved());
		assertTrue(dialog.isVisible());
		dialog.dispose();
	}

}
