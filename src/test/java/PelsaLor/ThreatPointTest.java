/*
 * Checks each player's minmax value and the resulting threat point on three 2x2 games.
 */
package PelsaLor;

import static Common.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ThreatPointTest {

	@Test
	void findsEachPlayersMinmaxValue() throws Exception {
		assertTrue(output(f -> new ThreatPoint().run(Games.prisoners(), f)).endsWith("Threat point: (1.0, 1.0)\n"));
		assertTrue(output(f -> new ThreatPoint().run(Games.pennies(), f)).endsWith("Threat point: (0.0, 0.0)\n"));
		// Against q = (1/3, 2/3), player 1 earns 2·1/3 from action 1 and 1·2/3 from action 2. Both
		// are 2/3, so no reply does better.
		assertTrue(output(f -> new ThreatPoint().run(Games.battle(), f)).endsWith(
				"Player 1's value: 0.666666667, punished by player 2 playing q = (0.333333333, 0.666666667)\n"
						+ "Player 2's value: 0.666666667, punished by player 1 playing p = (0.666666667, 0.333333333)\n"
						+ "Threat point: (0.666666667, 0.666666667)\n"));
	}
}
