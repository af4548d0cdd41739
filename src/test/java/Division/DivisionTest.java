/*
 * Checks the bankruptcy division rules on claims of 100, 200 and 300. awards collects what a rule
 * pays, both from the Claimer objects and from the printed lines, and the tests compare those
 * awards with hand-computed values for money below, between and above the claims. Further tests
 * check that a rule opens a DisplayDivision window holding one vessels display, and that
 * ConvertToCooperative opens a cooperative window filled with matching coalition values.
 */
package Division;

import static Common.TestSupport.closeAll;
import static Common.TestSupport.field;
import static Common.TestSupport.find;
import static Common.TestSupport.output;
import static Common.TestSupport.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Division.gui.DisplayDivision;
import Division.gui.TalmudConnectedVesselsDisplay;

import GUIs.CooperativeGUI;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DivisionTest {

	/** Runs the rule on claims 100, 200, 300 given in another order, as the window does. */
	private double[] awards(DivisionCalculator rule, double money) throws InterruptedException {
		List<Claimer> claimers = new ArrayList<Claimer>();
		for (double c : new double[] { 300, 100, 200 })
			claimers.add(new Claimer(c));
		String out = output(f -> rule.calculateShare(claimers, money, f));
		assertTrue(out.startsWith("Payout: "), out);
		double[] a = new double[3];
		for (int i = 0; i < 3; i++) {
			// The rule must leave the shared list sorted by claim, so index i holds claim
			// 100·(i+1) whatever the input order.
			assertEquals(100 * (i + 1), claimers.get(i).getClaimed());
			assertTrue(out.contains("Claim: " + claimers.get(i).getClaimed() + "   Received: " + claimers.get(i).getReceived()));
			a[i] = claimers.get(i).getReceived();
		}
		return a;
	}

	@Test
	void rulesPayBelowBetweenAndAboveTheClaims() throws InterruptedException {
		double t = 1e-3;
		// Equal awards are capped by the claims: with 400 the first claim fills at 100 and the
		// remaining 300 splits as 150 and 150.
		assertArrayEquals(new double[] { 16.667, 16.667, 16.667 }, awards(new CEADivision(), 50), t);
		assertArrayEquals(new double[] { 66.667, 66.667, 66.667 }, awards(new CEADivision(), 200), t);
		assertArrayEquals(new double[] { 100, 150, 150 }, awards(new CEADivision(), 400), t);
		assertArrayEquals(new double[] { 100, 200, 300 }, awards(new CEADivision(), 700), t);
		// Equal losses: with 50, a common loss of 250 leaves 300 − 250 = 50 and pushes the smaller
		// claims to zero. With 200 the loss is 150, giving 0, 50 and 150.
		assertArrayEquals(new double[] { 0, 0, 50 }, awards(new CELDivision(), 50), t);
		assertArrayEquals(new double[] { 0, 50, 150 }, awards(new CELDivision(), 200), t);
		assertArrayEquals(new double[] { 100, 200, 300 }, awards(new CELDivision(), 700), t);
		// High claims first pays the largest claim up to the money. Low claims first fills the
		// smallest claims in turn, so 200 goes as 100 and then 100.
		assertArrayEquals(new double[] { 0, 0, 50 }, awards(new HighClaimsFirstDivision(), 50), t);
		assertArrayEquals(new double[] { 0, 0, 200 }, awards(new HighClaimsFirstDivision(), 200), t);
		assertArrayEquals(new double[] { 100, 200, 300 }, awards(new HighClaimsFirstDivision(), 700), t);
		assertArrayEquals(new double[] { 50, 0, 0 }, awards(new LowClaimsFirstDivision(), 50), t);
		assertArrayEquals(new double[] { 100, 100, 0 }, awards(new LowClaimsFirstDivision(), 200), t);
		assertArrayEquals(new double[] { 100, 200, 300 }, awards(new LowClaimsFirstDivision(), 700), t);
	}

	@Test
	void talmudGivesEqualAwardsOnHalfClaims() throws InterruptedException {
		// Up to half the total claims, the Talmud rule gives equal awards on the half-claims 50,
		// 100 and 150. With 200 the first is capped at 50 and the other 150 splits as 75 each.
		assertArrayEquals(new double[] { 33.333, 33.333, 33.333 }, awards(new TalmudDivision(), 100), 1e-3);
		assertArrayEquals(new double[] { 50, 75, 75 }, awards(new TalmudDivision(), 200), 1e-9);
		assertArrayEquals(new double[] { 50, 100, 150 }, awards(new TalmudDivision(), 300), 1e-9);
	}

	@Test
	void talmudGivesEqualLossesOnHalfClaimsAbove() throws InterruptedException {
		// Above half, it gives equal losses on the half-claims. With 400 the loss is 200, and a
		// common loss of 75 capped at 50 gives losses 50, 75, 75 and awards 50, 125, 225.
		assertArrayEquals(new double[] { 50, 125, 225 }, awards(new TalmudDivision(), 400), 1e-9);
		assertArrayEquals(new double[] { 100, 200, 300 }, awards(new TalmudDivision(), 900), 1e-9);
	}

	@Test
	void ruleShowsItsResultAsVessels() throws InterruptedException {
		// Closing earlier windows makes the window found next the one this run opens.
		closeAll(DisplayDivision.class);
		awards(new HighClaimsFirstDivision(), 200);
		DisplayDivision frame = window(DisplayDivision.class, "High claims first");
		assertEquals(1, find(frame, TalmudConnectedVesselsDisplay.class).size());
		assertEquals(javax.swing.JFrame.DISPOSE_ON_CLOSE, frame.getDefaultCloseOperation());
	}

	@Test
	void convertsToCooperativeGame() throws Exception {
		List<Claimer> claimers = new ArrayList<Claimer>();
		for (double c : new double[] { 100, 200, 300 })
			claimers.add(new Claimer(c));
		closeAll(CooperativeGUI.class);
		output(f -> new ConvertToCooperative().calculateShare(claimers, 200, f));
		JTextField[] values = (JTextField[]) field(window(CooperativeGUI.class, "WEGA GUI"), "values");
		// Each expected value equals the money minus the claims outside the coalition, not below
		// zero: {2,3} gets 200 − 100 = 100 and the grand coalition gets 200.
		String[] expected = { "0.0", "0.0", "0.0", "0.0", "0.0", "100.0", "200.0" };
		for (int i = 0; i < 7; i++)
			assertEquals(expected[i], values[i].getText());
	}
}
