/*
 * Splits money by constrained equal losses: each claimer gives up the same amount from its claim,
 * and anyone whose claim is no larger than that loss gets nothing. The loss starts as total claims
 * minus money, divided by the number of claimers. It is recomputed each time a claimer is zeroed.
 * The results are printed and shown in a DisplayDivision window, followed by finish.
 */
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

public class CELDivision implements DivisionCalculator {

	@Override
	public void calculateShare(List<Claimer> claimers, double money, ActionListener finish) {
		Collections.sort(claimers, new ClaimerComparator());
		// Counts the zeroed claimers; it serves as the start index for getTotalClaims and is
		// subtracted from the divisor.
		int d = 0;
		// With money 60 and claims 10, 30, 50, the loss is 30 / 3 = 10. The claim of 10 gets 0,
		// the loss becomes (80 - 60) / 2 = 10, and the claims of 30 and 50 get 20 and 40.
		double equalLoss = (getTotalClaims(claimers, d) - money) / claimers.size();
		for (Claimer c : claimers) {
			// A claimer whose claim is at most the equal loss receives nothing; the loss is then
			// recomputed over the remaining claims. Since getTotalClaims starts at index d, this
			// only matches the claimer being skipped while zeroed ones lead the sorted list.
			if (equalLoss >= c.getClaimed()) {
				c.setReceived(0);
				d++;
				equalLoss = (getTotalClaims(claimers, d) - money) / (claimers.size() - d);
			} else {
				// When money exceeds the total claims the loss is negative, and min keeps the
				// payment at the claim.
				c.setReceived(Math.min(c.getClaimed() - equalLoss, c.getClaimed()));
			}
		}
		System.out.println("Payout: ");
		for (Claimer cl : claimers)
			System.out.println("  Claim: " + cl.getClaimed() + "   Received: " + cl.getReceived());
		new DisplayDivision(claimers, false, getDescriptor());
		finish.actionPerformed(null);
	}

	/**
	 * Sums the claims from index start to the end; a start equal to the size gives 0.
	 */
	private double getTotalClaims(List<Claimer> claimers, int start) {
		double sum = 0;
		for (int i = start; i < claimers.size(); i++) {
			sum += claimers.get(i).getClaimed();
		}
		return sum;
	}

	@Override
	public String getDescriptor() {
		return "CEL Division";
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
		about.setText("Uses the Constrained equal loss rule division calculator to determine payoffs");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel, cons);

		settingsFrame.setSize(300, 200);
		settingsFrame.setVisible(true);
	}

}
