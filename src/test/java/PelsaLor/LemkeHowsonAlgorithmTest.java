/*
 * Runs the Lemke-Howson algorithm on small games and checks the pivot trace and the equilibrium it
 * prints. equilibrium keeps only the text after the first blank line, so just the strategies and
 * payoffs are compared. The label dropped first is set through the settings window, and bad input
 * there must leave the previous label in place.
 */
package PelsaLor;

import static Common.TestSupport.find;
import static Common.TestSupport.output;
import static Common.TestSupport.settings;
import static Common.TestSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class LemkeHowsonAlgorithmTest {

	private String equilibrium(String out) {
		// The strategies begin after the first blank line.
		return out.substring(out.indexOf("\n\n") + 2);
	}

	@Test
	void findsTheMixedEquilibrium() throws Exception {
		String out = output(f -> new LemkeHowsonAlgorithm().run(Games.pennies(), f));
		assertTrue(out.startsWith("Pivot: label 1 enters, label 4 leaves\n"), out);
		assertEquals("Player 1 strategy: (0.5, 0.5)\nPlayer 2 strategy: (0.5, 0.5)\n"
				+ "Player 1 expected payoff: 0.0\nPlayer 2 expected payoff: 0.0\n", equilibrium(out));
		// Rock-paper-scissors: the only equilibrium mixes the three actions equally, printed to
		// nine decimals.
		GameMatrix rps = Games.of(new double[][][] { { { 0, 0 }, { -1, 1 }, { 1, -1 } }, { { 1, -1 }, { 0, 0 }, { -1, 1 } },
				{ { -1, 1 }, { 1, -1 }, { 0, 0 } } });
		assertTrue(output(f -> new LemkeHowsonAlgorithm().run(rps, f))
				.endsWith("Player 1 strategy: (0.333333333, 0.333333333, 0.333333333)\n"
						+ "Player 2 strategy: (0.333333333, 0.333333333, 0.333333333)\n"
						+ "Player 1 expected payoff: 0.0\nPlayer 2 expected payoff: 0.0\n"));
	}

	@Test
	void everyLabelSetInTheSettingsLeadsToAnEquilibrium() throws Exception {
		LemkeHowsonAlgorithm lh = new LemkeHowsonAlgorithm();
		String[] found = new String[5];
		// A 2x2 game has 2 + 2 = 4 labels, so k runs over each one.
		for (int k = 1; k <= 4; k++) {
			assertTrue(settings(lh::settings, "Lemke-Howson algorithm settings", k + ""));
			assertEquals("Lemke-Howson algorithm [k=" + k + " ]", lh.getDescriptor());
			found[k] = equilibrium(output(f -> lh.run(Games.battle(), f)));
		}
		assertTrue(found[1].startsWith("Player 1 strategy: (1.0, 0.0)\nPlayer 2 strategy: (1.0, 0.0)\n"), found[1]);
		assertTrue(found[2].startsWith("Player 1 strategy: (0.0, 1.0)\nPlayer 2 strategy: (0.0, 1.0)\n"), found[2]);
		// In the battle game, dropping label 3 reaches the same equilibrium as label 1, and label
		// 4 the same as label 2.
		assertEquals(found[1], found[3]);
		assertEquals(found[2], found[4]);

		assertTrue(settings(lh::settings, "Lemke-Howson algorithm settings", "5"));
		// The settings accept label 5, but run reports it against the game's 4 labels.
		assertEquals("Label 5 is above the 4 labels of this game\n", output(f -> lh.run(Games.battle(), f)));
		for (String bad : new String[] { "0", "x" }) {
			// 0 and non-numbers are refused: the listener is not called and a message is shown.
			assertFalse(settings(lh::settings, "Lemke-Howson algorithm settings", bad));
			JDialog dialog = window(JDialog.class, "Message");
			assertEquals("Please enter a positive integer value for 'Label to drop first'",
					find(dialog, JOptionPane.class).get(0).getMessage());
			dialog.dispose();
			// The refused value leaves the label at 5.
			assertEquals("Lemke-Howson algorithm [k=5 ]", lh.getDescriptor());
		}
	}

	@Test
	void endsOnDegenerateGames() throws Exception {
		// An all-zero 2x2 game still ends with a pure strategy pair.
		assertTrue(output(f -> new LemkeHowsonAlgorithm().run(Games.zero(2, 2), f))
				.endsWith("Player 1 strategy: (0.0, 1.0)\nPlayer 2 strategy: (0.0, 1.0)\n"
						+ "Player 1 expected payoff: 0.0\nPlayer 2 expected payoff: 0.0\n"));
		assertTrue(output(f -> new LemkeHowsonAlgorithm().run(Games.zero(3, 2), f)).contains("Player 1 strategy: "));
	}
}
