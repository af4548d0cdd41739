/*
 * Splits money by constrained equal awards. Every claimer gets the same share unless its own claim
 * is smaller, in which case it gets its full claim and the rest is re-split among the others.
 * Claimers are sorted by ascending claim and paid in that order. The results are printed and shown
 * in a DisplayDivision window, and finish is fired.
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

public class CEADivision implements DivisionCalculator {

	@Override
	public void calculateShare(List<Claimer> claimers, double money, ActionListener finish) {
		// Ascending order puts the smaller claims, which may be capped, first, so the share is
		// raised before larger claimers are paid; the caller's list is reordered in place.
		Collections.sort(claimers, new ClaimerComparator());
		int competingPlayers = claimers.size();
		double equalShare = money / competingPlayers;
		for (Claimer c : claimers) {
			// With money 90 and claims 10, 50, 60, the share is 30. The claim of 10 is paid in
			// full and the share becomes 80 / 2 = 40, so 50 and 60 each get 40.
			if (c.getClaimed() >= equalShare) {
				c.setReceived(equalShare);
				money -= equalShare;
			} else {
				c.setReceived(c.getClaimed());
				money -= c.getClaimed();
				competingPlayers -= 1;
				equalShare = money / competingPlayers;
			}

			// Stops once the money is used up. On this path finish fires before the printout and
			// the window; on the normal path it fires after them.
			if (money <= 0) {
				finish.actionPerformed(null);
				System.out.println("Payout: ");
				for (Claimer cl : claimers)
					System.out.println("  Claim: " + cl.getClaimed() + "   Received: " + cl.getReceived());
				new DisplayDivision(claimers,false,getDescriptor());
				return;
			}
		}
		System.out.println("Payout: ");
		for (Claimer cl : claimers)
			System.out.println("  Claim: " + cl.getClaimed() + "   Received: " + cl.getReceived());
		new DisplayDivision(claimers,false,getDescriptor());
		finish.actionPerformed(null);
	}

	@Override
	public String getDescriptor() {
		return "CEA Division";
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
		about.setText("Uses the Constrained Equal Award rule division calculator to determine payoffs");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel, cons);

		settingsFrame.setSize(300, 200);
		settingsFrame.setVisible(true);
	}

}
