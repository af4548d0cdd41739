/*
 * Computes each player's Shapley value for a cooperative game. It lists every ordering of the p
 * players and credits each player, in each ordering, with the value its arrival adds to the
 * players before it. The summed credits are then divided by p factorial. run builds the orderings
 * with getOrderings, asks getCoalitionValue for each player's credit, and prints one table row per
 * ordering. It then prints the totals and payoffs and opens a pie chart of the averages. The
 * volatile stop flag is set by stop and checked by run once per ordering.
 */
package Cooperative;

import Common.PieChartFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ShapleyValue implements CoopAlgorithm {
	/**
	 * Volatile so that a request made through stop on another thread is seen by the loop in run.
	 */
	private volatile boolean stop;

	/**
	 * Multiplies 1 through n, so 3 gives 6; an int holds the result only up to n = 12.
	 */
	private int factorial(int n) {
		return factorial(1, n);
	}

	/**
	 * Multiplies n, n+1, up to m, ending the recursion when n reaches m, so it needs n no larger
	 * than m.
	 */
	private int factorial(int n, int m) {
		if (n == m)
			return n;
		return n * factorial(n + 1, m);
	}

	/**
	 * Fills c with every arrangement of m distinct players drawn from 0 to p-1, where n counts the
	 * slots of cc already chosen. For p = 3 the order is 0-1-2, 0-2-1, 1-0-2, 1-2-0, 2-0-1, 2-1-0.
	 */
	private void getOrderings(int p, int m, int n, ArrayList<Coalition> c, int[] cc) {
		if (m == n) {
			// Later branches overwrite the shared scratch buffer cc, so each finished ordering is
			// stored as a copy.
			c.add(new Coalition(cc.clone(), 0));
			return;
		} else {
			for (int x = 0; x < p; x++) {
				boolean contain = false;
				// Only the first n slots belong to this branch; the later slots hold leftovers
				// from earlier branches.
				for (int y = 0; y < n; y++)
					if (cc[y] == x)
						contain = true;
				if (contain)
					continue;
				cc[n] = x;
				getOrderings(p, m, n + 1, c, cc);
			}

		}
	}

	@Override
	public void run(int p, ArrayList<Coalition> c, ActionListener finish) {
		stop = false;
		ArrayList<Coalition> c2 = new ArrayList<Coalition>();
		// With m equal to p, c2 ends up holding p factorial orderings.
		getOrderings(p, p, 0, c2, new int[p]);

		double[] sums = new double[p];

		// With v{1}=1, v{2}=2 and v{1,2}=5, ordering 1-2 credits 1 and 4, and ordering 2-1 credits
		// 3 to player 1 and 2 to player 2. The sums are 4 and 6, so the payoffs are 2 and 3.
		for (Coalition co : c2) {
			// Checked once per ordering, so a stop request calls finish and returns without
			// showing a result.
			if (stop) {
				finish.actionPerformed(null);
				return;
			}
			for (int x = 0; x < p; x++) {
				System.out.print(co.getPlayers()[x] + 1);
				if (x < p - 1)
					System.out.print(" - ");
			}
			System.out.print(" | ");
			for (int x = 0; x < p; x++) {
				double v = getCoalitionValue(c, co.getPlayers(), x);
				// Whole numbers are printed without a decimal part.
				if ((int) v == v)
					System.out.print((int) v);
				else
					System.out.print(v);

				sums[x] += v;
				if (x < p - 1)
					System.out.print("  ");
			}
			System.out.println();
		}
		System.out.println("--------------------");
		for (int x = 0; x < p; x++)
			System.out.print("__");
		System.out.print(" | ");
		for (int x = 0; x < p; x++) {
			if ((int) sums[x] == sums[x])
				System.out.print((int) sums[x] + "  ");
			else
				System.out.print(sums[x] + "  ");
		}
		System.out.println();
		System.out.println();
		System.out.println("Payoffs: ");
		int fac = factorial(p);

		for (int x = 0; x < p; x++) {
			System.out.print("Player " + (x + 1) + ": ");
			if ((int) sums[x] == sums[x])
				System.out.print((int) sums[x]);
			else
				System.out.print(sums[x]);
			System.out.print("/" + fac + "  =  ");
			System.out.println(sums[x] / fac);

		}
		// The sums are turned into averages in place only after printing, and these averages are
		// what the chart shows.
		for (int x = 0; x < sums.length; x++) {
			sums[x] /= fac;
		}

		new PieChartFrame("Shapley Value", sums);

		finish.actionPerformed(null);
	}

	/**
	 * Returns player p's credit in ordering cc: the value of the prefix ending with p minus the
	 * value of the prefix before it, or p's single-player value when p comes first. For cc =
	 * [2,0,1] and p = 0, this is v([2,0]) - v([2]). A prefix that matches nothing in c makes
	 * indexOf return -1, and get then throws.
	 */
	private double getCoalitionValue(ArrayList<Coalition> c, int[] cc, int p) {
		int pos = 0;// position of our player
		for (int x = 0; x < cc.length; x++)
			if (cc[x] == p)
				pos = x;
		if (pos == 0)// if first player on list
			return c.get(c.indexOf(new Coalition(new int[] { p }, 0))).getValue();

		int[] c1 = new int[pos];
		for (int x = 0; x < pos; x++)
			c1[x] = cc[x];

		int[] c2 = new int[pos + 1];
		for (int x = 0; x < pos + 1; x++)
			c2[x] = cc[x];

		return c.get(c.indexOf(new Coalition(c2, 0))).getValue()
				- c.get(c.indexOf(new Coalition(c1, 0))).getValue();
	}

	@Override
	public void stop() {
		stop = true;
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

		about.setText("Calculates the Shapley value for the game");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel, cons);

		settingsFrame.setSize(300, 200);
		settingsFrame.setVisible(true);
	}

	@Override
	public String getDescriptor() {
		return "Shapley value";
	}

}
