/*
 * Drives the GUIs through their fields and buttons. The main window's buttons must open each tool
 * and route System.out to its console, and a bad claim must raise a message. The cooperative
 * window must run the nucleolus, and Stop must end a running algorithm even after another one is
 * picked from the list. Private fields are reached by reflection, and clicks that may open a modal
 * dialog are posted with invokeLater.
 */
package GUIs;

import static Common.TestSupport.closeAll;
import static Common.TestSupport.field;
import static Common.TestSupport.find;
import static Common.TestSupport.settings;
import static Common.TestSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MainTest {

	@Test
	void mainWindowOpensEachToolAndTheConsole() throws Exception {
		// Main sends System.out to its console, so the original stream is kept and restored for
		// the other tests.
		PrintStream old = System.out;
		Main.main(new String[0]);
		try {
			JFrame main = window(JFrame.class, "Wega");
			assertEquals(5, find(main, JLabel.class).size());
			Class<?>[] tools = { DivisionGUI.class, CooperativeGUI.class, WegaGUI.class, WegaGUI3P.class };
			for (int i = 0; i < 4; i++) {
				// Each tool's windows are closed first, so the window found afterwards is the one
				// the button opened.
				closeAll(tools[i].asSubclass(JFrame.class));
				JButton b = find(main, JButton.class).get(i);
				SwingUtilities.invokeAndWait(b::doClick);
				window(tools[i].asSubclass(JFrame.class), "WEGA GUI");
			}
			// Printed after the redirect, this line must appear in Main.CON.
			System.out.println("reaches the console");
			assertTrue(Main.CON.getText().contains("reaches the console"));
		} finally {
			System.setOut(old);
		}
		closeAll(DivisionGUI.class);
		// DivisionGUI also starts on its own and opens its window.
		DivisionGUI.main(new String[0]);
		window(DivisionGUI.class, "WEGA GUI");
	}

	@Test
	void claimThatIsNotANumberShowsTheMessage() throws Exception {
		DivisionGUI gui = new DivisionGUI();
		((JTextField[]) field(gui, "claims"))[1].setText("abc");
		// invokeLater, because the message dialog is modal and would hold invokeAndWait until it
		// closed.
		SwingUtilities.invokeLater(((JButton) field(gui, "startbutton"))::doClick);
		JDialog dialog = window(JDialog.class, "Message");
		// The message names the claim cell by the array index that was set, 1.
		assertEquals("Please enter real value into claim cell 1", find(dialog, JOptionPane.class).get(0).getMessage());
		dialog.dispose();
	}

	@Test
	void nucleolusRunsFromTheCooperativeWindow() throws Exception {
		closeAll(Cooperative.Nucleolus.class);
		CooperativeGUI gui = new CooperativeGUI(true);
		JComboBox<?> list = (JComboBox<?>) field(gui, "algolist");
		SwingUtilities.invokeAndWait(() -> list.setSelectedItem("Nucleolus"));
		JTextField[] values = (JTextField[]) field(gui, "values");
		String[] v = { "0", "0", "0", "6", "6", "6", "9" };
		for (int i = 0; i < 7; i++)
			values[i].setText(v[i]);
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			JButton start = (JButton) field(gui, "startbutton");
			SwingUtilities.invokeAndWait(start::doClick);
			// Polls for up to 30 seconds: the button reads Stop while the run goes on and returns
			// to Start when it ends.
			for (int wait = 0; wait < 300 && start.getText().equals("Stop"); wait++)
				Thread.sleep(100);
		} finally {
			System.setOut(old);
		}
		// The game 0, 0, 0, 6, 6, 6, 9 is symmetric, so the nucleolus splits 9 equally as 3 each.
		assertTrue(buffer.toString().contains("Shifting by 0.01"), buffer.toString());
		assertTrue(buffer.toString().endsWith("Found nucleolus: ( 3.0 , 3.0 , 3.0 )\n"), buffer.toString());
		window(Cooperative.Nucleolus.class, "Core");
	}

	/** Starts the window's run, picks another algorithm in its list and presses Stop. */
	private void stopAfterTheListChanges(JFrame gui, String other) throws Exception {
		JButton start = (JButton) field(gui, "startbutton");
		JComboBox<?> list = (JComboBox<?>) field(gui, "algolist");
		SwingUtilities.invokeAndWait(start::doClick);
		assertEquals("Stop", start.getText());
		// The selection changes while running, and the next click must still stop the algorithm
		// that was started, not the one now selected.
		SwingUtilities.invokeAndWait(() -> list.setSelectedItem(other));
		SwingUtilities.invokeAndWait(start::doClick);
		for (int wait = 0; wait < 50 && start.getText().equals("Stop"); wait++)
			Thread.sleep(100);
		assertEquals("Start", start.getText());
	}

	@Test
	void stopReachesTheRunningAlgorithmAfterTheListChanges() throws Exception {
		CooperativeGUI coop = new CooperativeGUI(true);
		JComboBox<?> list = (JComboBox<?>) field(coop, "algolist");
		SwingUtilities.invokeAndWait(() -> list.setSelectedItem("Nucleolus"));
		String[] v = { "0", "0", "0", "60", "60", "60", "90" };
		for (int i = 0; i < 7; i++)
			((JTextField[]) field(coop, "values"))[i].setText(v[i]);
		stopAfterTheListChanges(coop, "Shapley value");

		WegaGUI3P three = new WegaGUI3P();
		// The settings window of the algorithm held in the private field is filled with 1, 1, 1
		// and a large 100000 before the run starts.
		assertTrue(settings(((DraraLia.GameAlgorithm3P) field(three, "algorithm"))::settings, "Fictitious play settings", "1", "1", "1", "100000"));
		stopAfterTheListChanges(three, "Regret Matching");
	}
}
