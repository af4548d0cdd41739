/*
 * Pays claims in full from the largest down while the money lasts. The first claim the money
 * cannot cover gets the remainder, and smaller claims keep whatever payout they already had. The
 * results are printed and shown in a DisplayDivision window, followed by finish.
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

public class HighClaimsFirstDivision implements DivisionCalculator {

	@Override
	public void calculateShare(List<Claimer> claimers, double money, ActionListener finish) {
		Collections.sort(claimers, new ClaimerComparator());
		// Walking the ascending sort from its end visits the largest claim first.
		for (int i = claimers.size() - 1; i >= 0; i--) {
			Claimer c = claimers.get(i);
			// With money 100 and claims 20, 50, 70, the claim of 70 is paid and 30 remains. The
			// claim of 50 gets 30, and the claim of 20 is not touched.
			if (c.getClaimed() <= money) {
				c.setReceived(c.getClaimed());
				money -= c.getClaimed();
			} else {
				c.setReceived(money);
				System.out.println("Payout: ");
				for (Claimer cl : claimers)
					System.out.println("  Claim: " + cl.getClaimed() + "   Received: " + cl.getReceived());
				new DisplayDivision(claimers,false,getDescriptor());
				finish.actionPerformed(null);
				return;
			}
		}
		// Reached only when the money covers all claims; any surplus is not handed out.
		System.out.println("Payout: ");
		for (Claimer cl : claimers)
			System.out.println("  Claim: " + cl.getClaimed() + "   Received: " + cl.getReceived());
		new DisplayDivision(claimers,false,getDescriptor());
		finish.actionPerformed(null);
	}

	@Override
	public String getDescriptor() {
		return "High claims first";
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
		about.setText("Uses the high claims first division calculator to determine payoffs");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel, cons);

		settingsFrame.setSize(300, 200);
		settingsFrame.setVisible(true);
	}

}
