/*
 * Runs three cooperative-game algorithms on three-player games and checks what they print. game
 * builds the coalition list by pairing the given values, in order, with the fixed players table.
 */
package Cooperative;

import static Common.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class CooperativeTest {

	/** The coalitions in the window's order: by size, then ascending players. */
	static ArrayList<Coalition> game(double... values) {
		// Seven coalitions of three players in this order; passing fewer values builds only the
		// first ones.
		int[][] players = { { 0 }, { 1 }, { 2 }, { 0, 1 }, { 0, 2 }, { 1, 2 }, { 0, 1, 2 } };
		ArrayList<Coalition> c = new ArrayList<Coalition>();
		for (int x = 0; x < values.length; x++)
			c.add(new Coalition(players[x], values[x]));
		return c;
	}

	@Test
	void shapleyValueAveragesMarginalContributions() throws InterruptedException {
		// Player 1's marginal contributions over the six orders are 1, 1, 4, 4, 4, 4, which sum to
		// 18. Players 2 and 3 give 24 and 30 the same way.
		String out = output(f -> new ShapleyValue().run(3, game(1, 2, 3, 6, 7, 8, 12), f));
		assertTrue(out.contains("Player 1: 18/6  =  3.0"), out);
		assertTrue(out.contains("Player 2: 24/6  =  4.0"), out);
		assertTrue(out.contains("Player 3: 30/6  =  5.0"), out);
	}

	@Test
	void nucleolusFinishesWhenEveryPairIsLockedFromTheStart() throws InterruptedException {
		// The game is symmetric with every pair worth 90, so the nucleolus splits 90 equally as 30
		// each.
		String out = output(f -> new Nucleolus(false).run(3, game(0, 0, 0, 90, 90, 90, 90), f));
		assertTrue(out.endsWith("Found nucleolus: ( 30.0 , 30.0 , 30.0 )\n"), out);
	}

	@Test
	void coreDrawsTheTriangleOfThreePlayerIntegerGames() throws InterruptedException {
		Nucleolus core = new Nucleolus(true);
		// The core variant prints nothing on success and shows itself as a window instead.
		assertEquals("", output(f -> core.run(3, game(0, 0, 0, 6, 6, 6, 9), f)));
		assertTrue(core.isShowing());

		String sorry = "Sorry. That algorithm i only available for 3 player";
		// A non-integer grand value, four players and a grand value of 0 are each refused with the
		// same printed message, matched here as printed.
		assertTrue(output(f -> new Nucleolus(true).run(3, game(0, 0, 0, 6, 6, 6, 9.5), f)).startsWith(sorry));
		ArrayList<Coalition> four = game(0, 0, 0, 6, 6, 6, 9);
		assertTrue(output(f -> new Nucleolus(true).run(4, four, f)).startsWith(sorry));
		assertTrue(output(f -> new Nucleolus(true).run(3, game(0, 0, 0, 6, 6, 6, 0), f)).startsWith(sorry));
	}
}
