/*
 * Checks iterated removal of dominated actions, round by round, and the printed remaining game.
 */
package PelsaLor;

import static Common.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DominatedActionsTest {

	@Test
	void dropsDominatedActionsOfBothPlayers() throws Exception {
		// Action 2 pays each player more against either action (5 > 3 and 1 > 0), which leaves the
		// single cell with payoffs (1, 1).
		assertEquals("Action 1 of player 1 is dominated by action 2\nAction 1 of player 2 is dominated by action 2\n"
				+ "Remaining actions of player 1: 2\nRemaining actions of player 2: 2\n [ 1.0,1.0\t\t ]\n\n",
				output(f -> new DominatedActions().run(Games.prisoners(), f)));
		assertEquals("No action is dominated\n", output(f -> new DominatedActions().run(Games.pennies(), f)));
	}

	@Test
	void repeatsRoundsUntilNothingChanges() throws Exception {
		GameMatrix m = Games.of(new double[][][] { { { 1, 0 }, { 1, 2 }, { 0, 1 } }, { { 0, 3 }, { 0, 1 }, { 2, 0 } } });
		// At first no row is dominated. Removing column 3 (2, 1 beats 1, 0) makes row 2 dominated
		// (0, 0 under 1, 1), and column 2 then beats column 1 for player 2, 2 against 0.
		assertEquals("Action 3 of player 2 is dominated by action 2\nAction 2 of player 1 is dominated by action 1\n"
				+ "Action 1 of player 2 is dominated by action 2\n"
				+ "Remaining actions of player 1: 1\nRemaining actions of player 2: 2\n [ 1.0,2.0\t\t ]\n\n",
				output(f -> new DominatedActions().run(m, f)));
	}
}
