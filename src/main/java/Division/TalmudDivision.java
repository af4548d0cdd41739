package Division;

import Division.gui.DisplayDivision;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TalmudDivision implements DivisionCalculator {

	@Override
	public void calculateShare(List<Claimer> claimers, double money, ActionListener finish) {
		// Ascending order, so the vessel display reads the last claimer as the largest and the
		// equal level below meets the small half claims first.
		Collections.sort(claimers, new ClaimerComparator());
		double total = 0;
		for (Claimer c : claimers)
			total += c.getClaimed();
		if (money <= total / 2) {
			// Constrained equal awards on the half claims.
			double award = equalLevel(claimers, money);
			for (Claimer c : claimers)
				c.setReceived(Math.min(c.getClaimed() / 2, award));
		} else {
			// Constrained equal losses on the half claims; no loss once the money covers all
			// claims.
			double loss = equalLevel(claimers, Math.max(total - money, 0));
			for (Claimer c : claimers)
				c.setReceived(c.getClaimed() - Math.min(c.getClaimed() / 2, loss));
		}
		System.out.println("Payout: ");
		for (Claimer cl : claimers)
			System.out.println("  Claim: " + cl.getClaimed() + "   Received: " + cl.getReceived());
		new DisplayDivision(claimers, false, getDescriptor());
		finish.actionPerformed(null);
	}

	/**
	 * The level a with sum of min(claim/2, a) equal to amount, for claimers sorted ascending and
	 * an amount of at most half the total claims.
	 */
	private double equalLevel(List<Claimer> claimers, double amount) {
		int left = claimers.size();
		for (Claimer c : claimers) {
			if (c.getClaimed() / 2 * left >= amount)
				return amount / left;
			amount -= c.getClaimed() / 2;
			left--;
		}
		// Only reached through rounding when the amount is the whole half total.
		return Double.MAX_VALUE;
	}

	@Override
	public String getDescriptor() {
		return "Talmud";
	}

	@Override
	public void stop() {
	}

	@Override
	public void settings(ActionListener updater) {
		JFrame settingsFrame = new JFrame("Dominated Actions settings");
		settingsFrame.setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.weightx = 0.5;
		cons.weighty = 0.5;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.fill = GridBagConstraints.HORIZONTAL;

		JPanel aboutPanel = new JPanel();
		aboutPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("About"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		aboutPanel.setLayout(new GridLayout(1, 1));
		JTextArea about = new JTextArea();
		about.setEditable(false);
		about.setCursor(null);
		about.setOpaque(false);
		about.setFocusable(false);
		about.setLineWrap(true);
		about.setText("Uses the Talmud rule, the contested garment consistent rule, to determine payoffs: equal awards on half claims up to half the total claims, equal losses on half claims above it");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel, cons);

		settingsFrame.setSize(300, 200);
		settingsFrame.setVisible(true);
	}

}
