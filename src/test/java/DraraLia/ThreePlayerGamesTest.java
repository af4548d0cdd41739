/*
 * Runs three-player fictitious play and regret matching on a game where each player's second
 * action pays 1 whatever the others play. Checks the printed payoff sums, the graph windows the
 * algorithms open, and the report when a first action lies outside the game.
 */
package DraraLia;

import static Common.TestSupport.closeAll;
import static Common.TestSupport.output;
import static Common.TestSupport.settings;
import static Common.TestSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Common.GraphFrame;

import org.junit.jupiter.api.Test;

class ThreePlayerGamesTest {

	/** Each player gets 1 for its own action 2 and 0 for action 1, whatever the others play. */
	private GameDraraLia game() {
		double[][][][] p = new double[3][2][2][2];
		for (int x = 0; x < 2; x++)
			for (int y = 0; y < 2; y++)
				for (int z = 0; z < 2; z++) {
					p[0][x][y][z] = x;
					p[1][x][y][z] = y;
					p[2][x][y][z] = z;
				}
		return new GameDraraLia(p[0], p[1], p[2]);
	}

	@Test
	void fictitiousPlayReachesTheDominantActions() throws Exception {
		GameDraraLia m = game();
		closeAll(GraphFrame.class);
		String out = output(f -> new FictitiousPlay3P().run(m, f));
		assertTrue(out.contains("Step 1000\n"));
		// Action 2 is the only one paying 1, so a sum of 1000 counts the steps on which a player
		// chose it.
		assertTrue(out.endsWith("P1Payoff sum: 1000.0\nP2Payoff sum: 1000.0\nP3Payoff sum: 1000.0\n\n"));
		window(GraphFrame.class, "Player 3 FictitiousPlay");
	}

	@Test
	void regretMatchingMovesToTheDominantActions() throws Exception {
		GameDraraLia m = game();
		closeAll(GraphFrame.class);
		String out = output(f -> new RegretMatching3P().run(m, f));
		assertTrue(out.contains("Step 1000: "));
		String last = out.substring(out.lastIndexOf("P3Payoff sum: ") + 14).trim();
		// Regret matching only has to reach action 2 on most steps: more than 800 of player 3's
		// payoff.
		assertTrue(Double.parseDouble(last) > 800, last);
		window(GraphFrame.class, "Player 3 RegretMatching");
	}

	@Test
	void firstActionOutsideTheGameIsReported() throws Exception {
		GameDraraLia m = game();
		FictitiousPlay3P fp = new FictitiousPlay3P();
		// The first settings field is player 1's first action, and 3 exceeds the game's two
		// actions, so run reports it instead of playing.
		assertTrue(settings(fp::settings, "Fictitious play settings", "3"));
		assertEquals("1st actions (3,1,1) lie outside this 2x2x2 game\n", output(f -> fp.run(m, f)));
	}
}
