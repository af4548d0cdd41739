/*
 * Checks the best reply diagram's printed best-reply segments and Nash equilibria. In that output
 * p and q are the probabilities of each player's first action.
 */
package PelsaLor;

import static Common.TestSupport.closeAll;
import static Common.TestSupport.output;
import static Common.TestSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BestReplyDiagramTest {

	@Test
	void drawsBestRepliesAndPrintsWhereTheyMeet() throws Exception {
		closeAll(BestReplyDiagram.class);
		String out = output(f -> new BestReplyDiagram().run(Games.battle(), f));
		// Player 1 is indifferent when 2q = 1 − q, that is at q = 1/3, printed to three decimals.
		assertTrue(out.startsWith("Player 1's best reply:\n   p = 0, q in [0, 0.333]\n   p in [0, 1], q = 0.333\n"
				+ "   p = 1, q in [0.333, 1]\nPlayer 2's best reply:\n"), out);
		// Player 2 is indifferent at p = 2/3, which gives the mixed equilibrium beside the two
		// pure ones.
		assertTrue(out.endsWith("Nash equilibrium: (p,q) = (0, 0)\nNash equilibrium: (p,q) = (0.667, 0.333)\n"
				+ "Nash equilibrium: (p,q) = (1, 1)\n"), out);
		assertTrue(output(f -> new BestReplyDiagram().run(Games.pennies(), f)).endsWith("\nNash equilibrium: (p,q) = (0.5, 0.5)\n"));
		window(BestReplyDiagram.class, "Best reply diagram");
		// A game with three actions for player 1 is refused.
		assertEquals("Sorry. The best reply diagram needs 2 actions per player.\n",
				output(f -> new BestReplyDiagram().run(Games.zero(3, 2), f)));
	}

	@Test
	void playerIndifferentThroughoutRepliesWithTheWholeSquare() throws Exception {
		assertEquals("Player 1's best reply:\n   p in [0, 1], q in [0, 1]\nPlayer 2's best reply:\n   p in [0, 1], q in [0, 1]\n"
				+ "Nash equilibrium: p in [0, 1], q in [0, 1]\n", output(f -> new BestReplyDiagram().run(Games.zero(2, 2), f)));
		// only player 1 is indifferent: the equilibria are player 2's best reply
		GameMatrix m = Games.of(new double[][][] { { { 0, 1 }, { 0, 0 } }, { { 0, 0 }, { 0, 1 } } });
		// Player 1's payoffs are all zero. Player 2 earns 1 in cells (1,1) and (2,2), so it plays
		// q = 0 below p = 0.5 and q = 1 above.
		assertTrue(output(f -> new BestReplyDiagram().run(m, f)).endsWith("Nash equilibrium: p in [0, 0.5], q = 0\n"
				+ "Nash equilibrium: p = 0.5, q in [0, 1]\nNash equilibrium: p in [0.5, 1], q = 1\n"));
	}
}
