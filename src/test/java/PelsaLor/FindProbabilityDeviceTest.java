/*
 * Sets target payoffs in the settings window and checks the printed probability devices P*. These
 * are distributions over cells whose expected payoffs meet the target.
 */
package PelsaLor;

import static Common.TestSupport.output;
import static Common.TestSupport.settings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FindProbabilityDeviceTest {

	/** The devices printed for the target set in the Settings window. */
	private String devices(GameMatrix game, String p1, String p2) throws Exception {
		FindProbabilityDevice f = new FindProbabilityDevice();
		assertTrue(settings(f::settings, "Find probability devices settings", p1, p2));
		// Numbers are cut to three decimals before comparing, so 1/3 reads 0.333.
		return output(l -> f.run(game, l)).replaceAll("(\\d\\.\\d{3})\\d*", "$1");
	}

	@Test
	void findsDevicesOfOneAndThreeCells() throws Exception {
		assertEquals("P*=\n[   1.0    0.0   ]\n[   0.0    0.0   ]\n", devices(Games.prisoners(), "3", "3"));
		// For (2, 2) the devices are half on (3,3) and (1,1), or a third each on (0,5), (5,0) and
		// (1,1), which gives 6/3 = 2 for both players.
		assertEquals("P*=\n[   0.5    0.0   ]\n[   0.0    0.5   ]\n"
				+ "P*=\n[   0.0    0.333   ]\n[   0.333    0.333   ]\n", devices(Games.prisoners(), "2", "2"));
	}

	@Test
	void findsDevicesOfTwoCellsWhosePayoffsDiffer() throws Exception {
		// Half on (3,3) and half on (0,5) gives (1.5, 4).
		assertEquals("P*=\n[   0.5    0.5   ]\n[   0.0    0.0   ]\n", devices(Games.prisoners(), "1.5", "4"));
		// the two cells share player 1's payoff
		GameMatrix shared = Games.of(new double[][][] { { { 1, 0 }, { 1, 2 } }, { { 0, 0 }, { 0, 0 } } });
		// Player 2's payoffs 0 and 2 average to the target 1.
		assertEquals("P*=\n[   0.5    0.5   ]\n[   0.0    0.0   ]\n", devices(shared, "1", "1"));
	}
}
