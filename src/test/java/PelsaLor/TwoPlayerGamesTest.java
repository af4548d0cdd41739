/*
 * Runs the two-player learning and play algorithms on small games. Checks their printed steps,
 * payoff sums, graph windows, settings handling and saddle points.
 */
package PelsaLor;

import static Common.TestSupport.closeAll;
import static Common.TestSupport.output;
import static Common.TestSupport.settings;
import static Common.TestSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Common.GraphFrame;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class TwoPlayerGamesTest {

	@Test
	void fictitiousPlayReachesTheDominantActions() throws Exception {
		closeAll(GraphFrame.class);
		String out = output(f -> new FictitiousPlay().run(Games.prisoners(), f));
		// By step 1000, player 1 has seen player 2 play action 1 only once in a thousand
		// observations.
		assertTrue(out.contains("Step 1000\nP1Action: 2 P1Observation (0.001, 0.999) \n"), out);
		assertTrue(out.endsWith("P1Payoff sum: 1003.0\nP2Payoff sum: 1003.0\n\n"));
		window(GraphFrame.class, "Player 2 FictitiousPlay");
	}

	@Test
	void regretMatchingMovesToTheDominantActions() throws Exception {
		closeAll(GraphFrame.class);
		String out = output(f -> new RegretMatching().run(Games.prisoners(), f));
		assertTrue(out.contains("Step 1000:"));
		String avg = out.substring(out.lastIndexOf("P1Avg (") + 7);
		// Reads the second entry of the last P1Avg pair, player 1's weight on action 2, and
		// requires it to be above 0.8.
		assertTrue(Double.parseDouble(avg.substring(avg.indexOf(',') + 1, avg.indexOf(')'))) > 0.8, avg);
		window(GraphFrame.class, "Player 1 RegretMatching");
	}

	@Test
	void firstActionsOutsideTheGameAreReported() throws Exception {
		FictitiousPlay fp = new FictitiousPlay();
		// First actions are set as player 1, then player 2. A 3 for either lies outside the 2x2
		// game and is reported without playing.
		assertTrue(settings(fp::settings, "Fictitious play settings", "3", "1"));
		assertEquals("1st actions (3,1) lie outside this 2x2 game\n", output(f -> fp.run(Games.prisoners(), f)));
		RegretMatching rm = new RegretMatching();
		assertTrue(settings(rm::settings, "Regret Matching settings", "1", "3"));
		assertEquals("1st actions (1,3) lie outside this 2x2 game\n", output(f -> rm.run(Games.prisoners(), f)));
	}

	@Test
	void refusedSettingsKeepTheFormerOnes() throws Exception {
		RegretMatching rm = new RegretMatching();
		assertTrue(settings(rm::settings, "Regret Matching settings", "1", "1", "10"));
		// A first field of 0 is refused with a message, and the listener is not called.
		assertFalse(settings(rm::settings, "Regret Matching settings", "0"));
		window(JDialog.class, "Message").dispose();
		// The earlier run length of 10 still holds after the refusal.
		assertTrue(output(f -> rm.run(Games.prisoners(), f)).contains("Step 10:"));
	}

	@Test
	void mixedActionPlayPlaysTheStrategiesSet() throws Exception {
		MixedActionPlay play = new MixedActionPlay();
		// Strategies are given as comma lists and normalised, so 2,0 becomes (1.0, 0.0).
		assertTrue(settings(play::settings, "Mixed action play settings", "2,0", "0,1", "0", "100"));
		assertEquals("Mixed Action Play [n=100 p1=(1.0,0.0)  p2=(0.0,1.0) ]", play.getDescriptor());
		String out = output(f -> play.run(Games.prisoners(), f));
		// Row 1 against column 2 pays (0, 5) each step, so 100 steps sum to 0 and 500, with
		// averages 0 and 5.
		assertTrue(out.endsWith("Step 100 : P1 plays: 1  P2 plays: 2\n   P1 payoff: 0.0  P2 payoff: 500.0\n"
				+ "   P1 avg. payoff: 0.0  P2 avg. payoff: 5.0\n"), out);
	}

	@Test
	void saddlePointsAreMutualBestReplies() throws Exception {
		// Expected saddle points are cells where each action is a best reply to the other: (2,2)
		// in the prisoner's dilemma, both coordination cells in the battle game, and none in
		// matching pennies.
		assertTrue(output(f -> new SaddlePoints().run(Games.prisoners(), f)).endsWith("Saddle Point at (2,2)\n"));
		assertTrue(output(f -> new SaddlePoints().run(Games.battle(), f)).endsWith("Saddle Point at (1,1)\nSaddle Point at (2,2)\n"));
		assertTrue(output(f -> new SaddlePoints().run(Games.pennies(), f)).endsWith("No Saddle Point\n"));
	}
}
