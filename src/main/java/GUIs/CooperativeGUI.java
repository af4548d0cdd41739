/*
 * Collects a player count and one value per non-empty coalition, then runs the chosen cooperative
 * sharing algorithm on them. Editing the count rebuilds the value fields through setUpValuePanel,
 * which enumerates coalitions with getCoalitions. The values array shares its indices with that
 * coalition list. Start reads the fields back in the same order and hands them to the current
 * algorithm on a background thread. The list selection replaces the algorithm object, and Settings
 * always acts on whichever instance is current.
 */
package GUIs;

import Common.NoAlgorithm;

import Cooperative.Coalition;
import Cooperative.CoopAlgorithm;
import Cooperative.Nucleolus;
import Cooperative.ShapleyValue;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Allows setting of the coalition values and the changing of the sharing
 * algorithms
 */
public class CooperativeGUI extends JFrame
{
	/**
	 * Player count as typed. It is parsed both when the value panel is rebuilt and when Start is
	 * pressed.
	 */
	private JTextField pl;
	/**
	 * One field per coalition, with index x matching the x-th coalition of getCoalitions(p) for
	 * the current count. It stays null until setUpValuePanel first succeeds.
	 */
	private JTextField[] values;
	/**
	 * Replaced on every list selection, so settings made on an earlier instance are lost when the
	 * user switches algorithms.
	 */
	private CoopAlgorithm algorithm;
	private JTextField algo;
	private JButton startbutton;
	private JPanel algoPanel;
	private JPanel valuePanel;
	private JComboBox algolist;

	/**
	 * With pack true, the value fields are built and the frame is shown here. The coalition
	 * constructor passes false so it can set the count before building and showing.
	 */
	public CooperativeGUI(boolean pack)
	{
		super("WEGA GUI");
		super.setLayout(new BorderLayout());

		JPanel topPanel = new JPanel();
		JLabel p1 = new JLabel("Number of players:");

		pl = new JTextField("3", 2);
		startbutton = new JButton("Start");
		startbutton.addActionListener(new StartListener(this));
		topPanel.add(p1);
		topPanel.add(pl);
		topPanel.add(startbutton);

		// Enter and every key release both rebuild the fields, so they follow the count as it is
		// typed.
		pl.addActionListener(new valuesListener());
		pl.addKeyListener(new valuesListener());

		super.add(topPanel, BorderLayout.NORTH);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		valuePanel = new JPanel();
		valuePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("Coalition values"), BorderFactory
				.createEmptyBorder(5, 5, 5, 5)));
		mainPanel.add(valuePanel, BorderLayout.CENTER);

		algoPanel = new JPanel();
		algoPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("Algorithm"), BorderFactory
				.createEmptyBorder(5, 5, 5, 5)));

		algoPanel.setLayout(new GridBagLayout());

		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 0.2;
		cons.weighty = 0.5;
		cons.gridheight = 1;
		cons.gridwidth = 1;
		algolist = new JComboBox(new String[] { "Core", "Nucleolus", "Shapley value" });
		algolist.addActionListener(new AlgoListener());
		algoPanel.add(algolist, cons);

		cons = new GridBagConstraints();
		cons.gridx = 1;
		cons.gridy = 0;
		cons.weightx = 0.5;
		cons.weighty = 0.5;
		cons.gridheight = 1;
		cons.gridwidth = 3;
		cons.fill = GridBagConstraints.HORIZONTAL;
		algo = new JTextField("(None)", 40);
		algo.setEditable(false);

		algoPanel.add(algo, cons);

		cons = new GridBagConstraints();
		cons.gridx = 4;
		cons.gridy = 0;
		cons.weightx = 0.2;
		cons.weighty = 0.5;
		cons.gridheight = 1;
		cons.gridwidth = 1;
		JButton settings = new JButton("Settings...");
		settings.addActionListener(new SettingsListener());
		algo.addMouseListener(new SettingsListener());
		algoPanel.add(settings, cons);

		mainPanel.add(algoPanel, BorderLayout.SOUTH);

		super.add(mainPanel, BorderLayout.CENTER);

		// The placeholder is replaced at once: calling AlgoListener with a null event picks the
		// algorithm for the list's first entry, "Core", and fills the descriptor field.
		algorithm = new NoAlgorithm();
		new AlgoListener().actionPerformed(null);

		if (pack) {
			setUpValuePanel();
			super.setVisible(true);
		}
	}

	/**
	 * p must be the number of players the coalitions were built for, since it decides how many
	 * fields exist.
	 */
	public CooperativeGUI(ArrayList<Coalition> coalitions, int p) {
		this(false);
		pl.setText(p + "");
		setUpValuePanel();
		// Values are matched by index, so coalitions must be in the same order getCoalitions
		// produces: by size, then ascending players.
		for (int x = 0; x < coalitions.size(); x++) {
			values[x].setText(coalitions.get(x).getValue() + "");
		}
		super.setVisible(true);
	}

	class AlgoListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (((String) algolist.getSelectedItem()).compareTo("Shapley value") == 0) {
				algorithm = new ShapleyValue();
			} else if (((String) algolist.getSelectedItem()).compareTo("Nucleolus") == 0) {
				algorithm = new Nucleolus(false);
			} else if (((String) algolist.getSelectedItem()).compareTo("Core") == 0) {
				// "Core" and "Nucleolus" share one class and differ only in the boolean passed to
				// it.
				algorithm = new Nucleolus(true);
			}
			algo.setText(algorithm.getDescriptor());
			algoPanel.updateUI();
		}
	}

	// Starts the selected algorithm, or stops it while it is running
	class StartListener implements ActionListener {
		private JFrame frame;
		private CoopAlgorithm running;

		StartListener(JFrame frame) {
			this.frame = frame;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The console text is cleared on every press, Stop included.
			Main.CON.setText("");
			// The button label doubles as the running state: "Stop" means the background thread
			// started below has not yet called back.
			if (startbutton.getText().compareTo("Stop") == 0) {
				running.stop();
				return;
			}
			int p;
			try {
				p = Integer.parseInt(pl.getText());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(frame,
						"Please enter integer value for number of players");
				return;
			}
			// Each field is paired with the coalition of the same index. For example, p = 3 gives
			// 7 coalitions, shown 1-based as 1 | 2 | 3 | 1,2 | 1,3 | 2,3 | 1,2,3. A bad entry in
			// the fourth field therefore reports cell 3, the coalition "1, 2".
			ArrayList<Coalition> bco = getCoalitions(p);
			final ArrayList<Coalition> co = new ArrayList<Coalition>();
			for (int x = 0; x < values.length; x++) {
				try {
					co.add(new Coalition(bco.get(x).getPlayers(),
							(Double.parseDouble(values[x].getText()))));
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(frame,
							"Please enter real value into cell " + x);
					return;
				}
			}

			Main.CONFRAME.setVisible(true);
			startbutton.setText("Stop");

			// The algorithm runs off the event thread so the Stop button stays responsive; Stop goes
			// to the one started here even when the list changes meanwhile, and the callback
			// restores the Start label on the event thread when it finishes.
			running = algorithm;
			new Thread() {
				@Override
				public void run() {
					// The listener is the completion callback. Since it may fire off the event
					// thread, the label change is posted back with invokeLater.
					running.run(p, co,

					new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									startbutton.setText("Start");
								}
							});
						}
					});
				}
			}.start();
		}
	}

	public void finishAlgo() {
	}

	/**
	 * Given to an algorithm's settings dialog so that changed settings show up in the descriptor
	 * field.
	 */
	class UpdateDescriptorListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			algo.setText(algorithm.getDescriptor());
			algoPanel.updateUI();
		}
	}

	/**
	 * Both the Settings button and a click on the descriptor field open the current algorithm's
	 * settings through actionPerformed.
	 */
	class SettingsListener implements ActionListener, MouseListener {
		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			actionPerformed(null);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			algorithm.settings(new UpdateDescriptorListener());
			algoPanel.updateUI();
		}
	}

	class valuesListener implements ActionListener, KeyListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			setUpValuePanel();
			repaint();
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			setUpValuePanel();
		}
	}

	/**
	 * Selects the whole text of field x when it gains focus, so typing replaces the old value.
	 */
	class focusListener implements FocusListener {
		private int x;

		focusListener(int x) {
			this.x = x;
		}

		@Override
		public void focusGained(FocusEvent e) {
			values[x].setSelectionStart(0);
			values[x].setSelectionEnd(values[x].getText().length());
		}

		@Override
		public void focusLost(FocusEvent e) {
		}
	}

	/**
	 * Lists coalitions by size 1 to p, each size in ascending lexicographic order, for 2^p - 1 in
	 * total. A p of zero or less gives an empty list.
	 */
	private ArrayList<Coalition> getCoalitions(int p) {
		ArrayList<Coalition> c = new ArrayList<Coalition>();
		for (int x = 0; x < p; x++)
			getCoalitions(p, x + 1, 0, c, new int[x + 1]);
		return c;
	}

	// Recursively collects all coalitions of size m with players in ascending order
	private void getCoalitions(int p, int m, int n, ArrayList<Coalition> c,
			int[] cc) {
		// cc is one buffer reused across the recursion, so each finished coalition takes its own
		// copy. Its value of 0.0 is only a placeholder.
		if (m == n) {
			c.add(new Coalition(cc.clone(), 0.0));
		} else {
			int s = 0;
			// Starting one past the previous player keeps each coalition strictly ascending, so no
			// permutation or repeated player is produced.
			if (n > 0)
				s = cc[n - 1] + 1;
			for (int x = s; x < p; x++) {
				cc[n] = x;
				getCoalitions(p, m, n + 1, c, cc);
			}
		}
	}

	public void setUpValuePanel() {
		try {
			// Parsing comes before removeAll, so a non-integer count throws here and leaves the
			// old fields and panel untouched. Every exception in this method is silently ignored.
			int p = Integer.parseInt(pl.getText());
			valuePanel.removeAll();
			ArrayList<Coalition> c = getCoalitions(p);
			values = new JTextField[c.size()];
			// The row count grows with the number of coalitions. For example, p = 6 gives 63
			// fields, which fall in the up-to-100 band: 4 rows of ceil(63/4) = 16 columns.
			if (c.size() <= 20)
				valuePanel.setLayout(new GridLayout(1, c.size()));
			else if (c.size() <= 40)
				valuePanel.setLayout(new GridLayout(2, (int) Math
						.ceil((double) c.size() / 2)));
			else if (c.size() <= 60)
				valuePanel.setLayout(new GridLayout(3, (int) Math
						.ceil((double) c.size() / 3)));
			else if (c.size() <= 100)
				valuePanel.setLayout(new GridLayout(4, (int) Math
						.ceil((double) c.size() / 4)));
			else
				valuePanel.setLayout(new GridLayout(8, (int) Math
						.ceil((double) c.size() / 8)));
			for (int x = 0; x < c.size(); x++) {
				JPanel pt = new JPanel();
				pt.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createTitledBorder(""), BorderFactory
						.createEmptyBorder(2, 2, 2, 2)));
				pt.setLayout(new GridLayout(2, 1));

				values[x] = new JTextField("0", 5);
				values[x].addFocusListener(new focusListener(x));
				// Player indices are zero-based internally and shown one-based.
				String t = (c.get(x).getPlayers()[0] + 1) + "";
				for (int y = 1; y < c.get(x).getPlayers().length; y++)
					t += ", " + (c.get(x).getPlayers()[y] + 1);
				JTextArea l = new JTextArea();
				l.setEditable(false);
				l.setCursor(null);
				l.setOpaque(false);
				l.setFocusable(false);
				l.setLineWrap(true);
				l.setText(t);

				pt.add(l);
				pt.add(values[x]);
				valuePanel.add(pt);
			}
			valuePanel.updateUI();
			// Resizes the frame to fit the new set of fields.
			pack();
		} catch (Exception e) {
		}
	}

	public static void main(String[] args) {
		new CooperativeGUI(true);
	}
}
