/*
 * Turns a bankruptcy problem into a cooperative game. Every nonempty set of claimers becomes a
 * Coalition whose value is the money left after paying the claims of everyone outside it, floored
 * at zero. The coalitions and the player count are handed to a CooperativeGUI, then finish is
 * fired.
 */
package Division;

import Cooperative.Coalition;

import GUIs.CooperativeGUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ConvertToCooperative implements DivisionCalculator {

	@Override
	public void calculateShare(List<Claimer> claimers, double money, ActionListener finish) {
		ArrayList<Coalition> coalitions = getCoalitions(claimers.size());
		for (Coalition c : coalitions) {
			// With money 100 and claims 30, 50, 40, coalition {0} is worth 100 - 50 - 40 = 10,
			// {0,1} is worth 60, and the full set is worth 100.
			double m = money;
			for (int x = 0; x < claimers.size(); x++) {
				boolean inCoalition = false;
				for (int y : c.getPlayers())
					if (y == x)
						inCoalition = true;
				if (!inCoalition)
					m -= claimers.get(x).getClaimed();
			}
			// A coalition whose outsiders claim more than the money is worth 0 rather than a
			// negative amount.
			if (m < 0)
				m = 0;
			c.setValue(m);
		}
		new CooperativeGUI(coalitions, claimers.size());
		finish.actionPerformed(null);
	}

	/**
	 * Builds subsets by size, from 1 up to p, so p = 3 gives 7 coalitions: [0], [1], [2], [0,1],
	 * [0,2], [1,2], [0,1,2].
	 */
	private ArrayList<Coalition> getCoalitions(int p) {
		ArrayList<Coalition> c = new ArrayList<Coalition>();
		for (int x = 0; x < p; x++)
			getCoalitions(p, x + 1, 0, c, new int[x + 1]);
		return c;
	}

	private void getCoalitions(int p, int m, int n, ArrayList<Coalition> c, int[] cc) {
		if (m == n) {
			c.add(new Coalition(cc.clone(), 0));
			return;
		} else {
			// Each new index starts just past the last one chosen, so indices rise and each subset
			// appears once. cc is reused across branches, which is why a finished subset is
			// copied.
			int s = 0;
			if (n > 0)
				s = cc[n - 1] + 1;
			for (int x = s; x < p; x++) {
				cc[n] = x;
				getCoalitions(p, m, n + 1, c, cc);
			}

		}
	}

	@Override
	public String getDescriptor() {
		return "Convert to cooperative game";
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
		about.setText("Translates a bankruptcy problem to a cooperative game in Aumann and Maschler's way.");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel, cons);

		settingsFrame.setSize(300, 200);
		settingsFrame.setVisible(true);
	}

}
