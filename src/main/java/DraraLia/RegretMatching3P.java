/*
 * Runs a three-player regret-matching simulation on a game whose payoffs come from m.getP1, getP2
 * and getP3, each indexed [player 1 action][player 2 action][player 3 action]. A Swing form in
 * settings sets the starting actions, the round count, each player's c value and the sampling
 * epsilon. run seeds the history with the starting actions. Each round it computes every player's
 * regrets from the whole history, turns them into a mixed strategy, draws the next action with
 * sample and appends the joint result as a RegretStep. run and getDescriptor read the fields that
 * settings writes, and stop raises a volatile flag that run polls once per round. Each completion
 * listener is called with a null event.
 */
package DraraLia;

import Common.GraphFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class RegretMatching3P implements GameAlgorithm3P {

    /**
     * Starting action of each player, kept 0-based. The form shows and reads it 1-based, and run
     * rejects any value at or beyond that player's action count in the game.
     */
    private int firstActionPl1;
    private int firstActionPl2;
    private int firstActionPl3;
    /**
     * Number of regret rounds run performs after the seeded first round. Zero is accepted and
     * leaves only the seeded round.
     */
    private int stepcount;
    /**
     * Per-player step size in [0, 1]. Each positive regret times c becomes that action's weight,
     * and c times the regret sum is taken off the weight of the action played last.
     */
    private double cp1, cp2, cp3;
    /**
     * Probability in [0, 1] that sample ignores the strategy and picks an action uniformly. With
     * the default of 0, every draw follows the strategy.
     */
    private double e;

    /**
     * Volatile so that a write from another thread is seen by the loop in run. run clears it on
     * entry and checks it only at the head of each round, so the round in progress finishes before
     * the run ends.
     */
    private volatile boolean stop = false;

    /**
     * Replaced on every run call; sample reads it, so sample depends on run having set it first.
     */
    private Random rnd;

    @Override
    public String getDescriptor() {
        // Actions are shown 1-based, as on the form. With the defaults this reads n=1000,
        // a=(1,1,1), c=(0.1,0.1,0.1) and e=0.0.
        return "Regret Matching [n=" + stepcount + "  a=(" + (firstActionPl1 + 1) + "," + (firstActionPl2 + 1) + "," + (firstActionPl3 + 1) + ")   c=(" + cp1 + "," + cp2 + "," + cp3 + ")  e=" + e + " ]";
    }

    @Override
    public void stop() {
        stop = true;
    }

    @Override
    public void settings(final ActionListener ul) {
        // Each call builds a new frame and returns as soon as it is shown. The fields change
        // later, and only from the OK handler.
        final JFrame settingsFrame = new JFrame("Regret Matching settings");
        settingsFrame.setLayout(new GridBagLayout());

        // The about panel takes row 0 of the grid bag; the settings panel goes in row 1 with a
        // fresh constraints object.
        GridBagConstraints cons = new GridBagConstraints();
        cons.weightx = 0.5;
        cons.weighty = 0.5;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;

        // Build about panel
        JPanel aboutPanel = new JPanel();
        aboutPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("About"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        aboutPanel.setLayout(new GridLayout(1, 1));
        JTextArea about = new JTextArea();
        about.setEditable(false);
        about.setCursor(null);
        about.setOpaque(false);
        about.setFocusable(false);
        about.setLineWrap(true);

        about.setText("Plays using regret matching.");
        aboutPanel.add(about);
        settingsFrame.add(aboutPanel, cons);

        // Generate settings panel
        JPanel settingsPanel = new JPanel();
        // Nine rows of two cells: eight label and field pairs fill sixteen cells and the two
        // button panels fill the last row.
        settingsPanel.setLayout(new GridLayout(9, 2));

        settingsPanel.add(new JLabel("1st action pl 1"));
        // Each field starts from the current setting, so reopening the form shows the last
        // accepted values.
        final JTextField a1 = new JTextField(((firstActionPl1 + 1) + ""));
        settingsPanel.add(a1);

        settingsPanel.add(new JLabel("1st action pl 2"));
        final JTextField a2 = new JTextField(((firstActionPl2 + 1) + ""));
        settingsPanel.add(a2);

        settingsPanel.add(new JLabel("1st action pl 3"));
        final JTextField a3 = new JTextField(((firstActionPl3 + 1) + ""));
        settingsPanel.add(a3);

        settingsPanel.add(new JLabel("Number of games"));
        final JTextField g = new JTextField((stepcount + ""));
        settingsPanel.add(g);

        settingsPanel.add(new JLabel("c value for pl 1"));
        final JTextField c1 = new JTextField((cp1 + ""));
        settingsPanel.add(c1);

        settingsPanel.add(new JLabel("c value for pl 2"));
        final JTextField c2 = new JTextField((cp2 + ""));
        settingsPanel.add(c2);

        settingsPanel.add(new JLabel("c value for pl 3"));
        final JTextField c3 = new JTextField((cp3 + ""));
        settingsPanel.add(c3);

        settingsPanel.add(new JLabel("Epsilon for sampler"));
        final JTextField ep = new JTextField((e + ""));
        settingsPanel.add(ep);

        JPanel button1 = new JPanel();
        button1.setLayout(new GridLayout(1, 2));
        JButton ok = new JButton("OK");
        // Fields are checked in form order. The first bad one shows its message and returns, which
        // leaves the frame open for another try.
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Parsed into locals of the same names, so a failed field leaves every setting as
                // it was.
                int firstActionPl1, firstActionPl2, firstActionPl3, stepcount;
                double cp1, cp2, cp3, e;
                try {
                    // Values are entered 1-based and stored 0-based. There is no upper-bound check
                    // against the matrix's action count here; run reports one.
                    firstActionPl1 = Integer.parseInt(a1.getText()) - 1;
                    // A typed 0 becomes -1 and is rejected here, as is any text that does not
                    // parse as an integer.
                    if (firstActionPl1 < 0) {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for '1st Action pl 1'");
                    return;
                }
                try {
                    firstActionPl2 = Integer.parseInt(a2.getText()) - 1;
                    if (firstActionPl2 < 0) {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for '1st Action pl 2'");
                    return;
                }
                try {
                    firstActionPl3 = Integer.parseInt(a3.getText()) - 1;
                    if (firstActionPl3 < 0) {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for '1st Action pl 3'");
                    return;
                }
                try {
                    // Unlike the first-action fields, zero is allowed here and gives a run with
                    // only the seeded round.
                    stepcount = Integer.parseInt(g.getText());
                    if (stepcount < 0) {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for 'Number of games'");
                    return;
                }

                try {
                    // Both bounds are inclusive: 0 and 1 pass, while 1.5 or -0.1 bring up the
                    // message.
                    cp1 = Double.parseDouble(c1.getText());
                    if (cp1 < 0 || cp1 > 1) {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive real value between 0 and 1 for 'c value for pl 1'");
                    return;
                }

                try {
                    cp2 = Double.parseDouble(c2.getText());
                    if (cp2 < 0 || cp2 > 1) {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive real value between 0 and 1 for 'c value for pl 2'");
                    return;
                }

                try {
                    cp3 = Double.parseDouble(c3.getText());
                    if (cp3 < 0 || cp3 > 1) {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive real value between 0 and 1 for 'c value for pl 3'");
                    return;
                }

                try {
                    // An epsilon of 1 makes every draw in sample uniform, whatever the strategy.
                    e = Double.parseDouble(ep.getText());
                    if (e < 0 || e > 1) {
                        throw new Exception();
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive real value between 0 and 1 for 'Epsilon for sampler'");
                    return;
                }

                // The settings change only once every input has parsed.
                RegretMatching3P.this.firstActionPl1 = firstActionPl1;
                RegretMatching3P.this.firstActionPl2 = firstActionPl2;
                RegretMatching3P.this.firstActionPl3 = firstActionPl3;
                RegretMatching3P.this.stepcount = stepcount;
                RegretMatching3P.this.cp1 = cp1;
                RegretMatching3P.this.cp2 = cp2;
                RegretMatching3P.this.cp3 = cp3;
                RegretMatching3P.this.e = e;
                // ul is called only after the fields are written, so a listener that reads
                // getDescriptor sees the new values.
                settingsFrame.dispose();
                ul.actionPerformed(null);
            }
        });
        button1.add(new JLabel());
        button1.add(ok);
        settingsPanel.add(button1);

        JPanel button2 = new JPanel();
        button2.setLayout(new GridLayout(1, 2));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closes the form without touching any setting and without calling ul.
                settingsFrame.dispose();
            }
        });
        button2.add(cancel);
        button2.add(new JLabel());
        settingsPanel.add(button2);

        cons = new GridBagConstraints();
        cons.weightx = 0.5;
        cons.weighty = 0.5;
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridheight = 3;
        cons.gridwidth = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        settingsFrame.add(settingsPanel, cons);

        settingsFrame.setSize(400, 400);
        settingsFrame.setVisible(true);
    }

    /**
     * Defaults: every starting action is the first one (stored as 0), 1000 rounds, c of 0.1 for
     * each player and no uniform exploration.
     */
    public RegretMatching3P() {
        // Defaults
        firstActionPl1 = 0;
        firstActionPl2 = 0;
        firstActionPl3 = 0;
        cp1 = 0.1;
        cp2 = 0.1;
        cp3 = 0.1;
        e = 0;
        stepcount = 1000;
    }

    @Override
    public void run(GameDraraLia m, ActionListener fl) {
        // A new unseeded generator per run, so two runs with the same settings can take different
        // paths.
        rnd = new Random();
        // Cleared here so that a stop aimed at an earlier run does not end this one at its first
        // round.
        stop = false;
        // Only upper bounds are checked here, because the form already rejects negatives. In a
        // 2x3x2 game, starting actions (3,1,1) fail because index 2 is not below 2. No frames are
        // created in that case, but fl is still called.
        if (firstActionPl1 >= m.getActionsP1() || firstActionPl2 >= m.getActionsP2() || firstActionPl3 >= m.getActionsP3()) {
            System.out.println("1st actions (" + (firstActionPl1 + 1) + "," + (firstActionPl2 + 1) + "," + (firstActionPl3 + 1) + ") lie outside this " + m.getActionsP1() + "x" + m.getActionsP2() + "x" + m.getActionsP3() + " game");
            fl.actionPerformed(null);
            return;
        }

        // One graph window per player, stacked 300 pixels apart down the left edge of the screen.
        // Each window is given the round count.
        GraphFrame p1f = new GraphFrame("Player 1 RegretMatching", stepcount);
        GraphFrame p2f = new GraphFrame("Player 2 RegretMatching", stepcount);
        GraphFrame p3f = new GraphFrame("Player 3 RegretMatching", stepcount);
        p1f.setLocation(0, 0);
        p2f.setLocation(0, 300);
        p3f.setLocation(0, 600);

        // Every round, the seeded one included. Its size is the divisor for every average below,
        // and its last entry gives the actions played in the previous round.
        ArrayList<RegretStep> steps = new ArrayList<RegretStep>();

        // The seeded round is recorded as a pure strategy on each player's starting action.
        double mp1[] = new double[m.getActionsP1()];
        double mp2[] = new double[m.getActionsP2()];
        double mp3[] = new double[m.getActionsP3()];

        for (int x = 0; x < mp1.length; x++) {
            if (x == firstActionPl1) {
                mp1[x] = 1.;
            } else {
                mp1[x] = 0.;
            }
        }
        for (int x = 0; x < mp2.length; x++) {
            if (x == firstActionPl2) {
                mp2[x] = 1.;
            } else {
                mp2[x] = 0.;
            }
        }

        for (int x = 0; x < mp3.length; x++) {
            if (x == firstActionPl3) {
                mp3[x] = 1.;
            } else {
                mp3[x] = 0.;
            }
        }

        // The RegretStep constructor prints this round's 0-based actions and its strategies.
        steps.add(new RegretStep(firstActionPl1, firstActionPl2, firstActionPl3, mp1, mp2, mp3));

        // Initial iteration
        double p1payoff = 0;
        double p2payoff = 0;
        double p3payoff = 0;

        // The payoff totals start from the seeded round's outcome. Each loop pass adds one more
        // outcome, in step with the entries in steps.
        p1payoff += m.getP1()[firstActionPl1][firstActionPl2][firstActionPl3];
        p2payoff += m.getP2()[firstActionPl1][firstActionPl2][firstActionPl3];
        p3payoff += m.getP3()[firstActionPl1][firstActionPl2][firstActionPl3];

        System.out.println("P1Payoff sum: " + p1payoff);
        System.out.println("P2Payoff sum: " + p2payoff);
        System.out.println("P3Payoff sum: " + p3payoff);

        // Running sums of each round's strategy, seeded with the pure starting strategy. Dividing
        // a sum by steps.size() gives the average strategy that is printed and graphed.
        double avgPP1[] = new double[m.getActionsP1()];
        double avgPP2[] = new double[m.getActionsP2()];
        double avgPP3[] = new double[m.getActionsP3()];
        for (int x = 0; x < avgPP1.length; x++) {
            if (x == firstActionPl1) {
                avgPP1[x] = 1;
            } else {
                avgPP1[x] = 0.;
            }
        }
        for (int x = 0; x < avgPP2.length; x++) {
            if (x == firstActionPl2) {
                avgPP2[x] = 1;
            } else {
                avgPP2[x] = 0.;
            }
        }
        for (int x = 0; x < avgPP3.length; x++) {
            if (x == firstActionPl3) {
                avgPP3[x] = 1;
            } else {
                avgPP3[x] = 0.;
            }
        }

        // Each round works only from rounds already in steps. The new round is appended after all
        // three players have drawn, so the players move at the same time and none sees another's
        // new action.
        for (int x = 0; x < stepcount; x++) {
            // A stop ends the run here, between rounds, and fl is called as on the other exits.
            if (stop) {
                fl.actionPerformed(null);
                return;
            }

            // Calculate regret values (v'_A(a) - v_A) = v'_A(a) - (sum_v'_A(a')/T)
            System.out.print("Step " + (x + 1) + ": ");

            // Calculate v_A... Which in this case is the expected utility for the last game (with game-theory optimal
            // probability), but actually is previous average payoff
            double u1 = p1payoff / steps.size();
            // u1, u2 and u3 are each player's mean realized payoff so far. After the seeded round
            // alone, u1 is that round's payoff, for example 4 if the first joint outcome paid
            // player 1 4.
            double u2 = p2payoff / steps.size();
            double u3 = p3payoff / steps.size();

            // Actions drawn in the latest round. Each player's own last action gets regret 0 and
            // keeps whatever weight the other actions leave.
            int a1 = steps.get(steps.size() - 1).getP1();
            int a2 = steps.get(steps.size() - 1).getP2();
            int a3 = steps.get(steps.size() - 1).getP3();

            double rP1[] = new double[m.getActionsP1()];
            double rP2[] = new double[m.getActionsP2()];
            double rP3[] = new double[m.getActionsP3()];

            double pP1[] = new double[m.getActionsP1()];
            double pP2[] = new double[m.getActionsP2()];
            double pP3[] = new double[m.getActionsP3()];

            // Compute individual regrets for player 1
            double rsump1 = 0;
            // For each other action k, v is the mean payoff player 1 would have had by playing k
            // in every past round while players 2 and 3 played as recorded. The regret is v - u1,
            // cut to 0. Example: over two rounds where k would have paid 3 and 5 and u1 is 2, v is
            // 4 and the regret is 2.
            for (int k = 0; k < m.getActionsP1(); k++) {
                if (k != a1) {
                    double v = 0;
                    for (int s = 0; s < steps.size(); s++) {
                        v += m.getP1()[k][steps.get(s).getP2()][steps.get(s).getP3()];
                    }
                    v = v / steps.size();
                    System.out.print("Vp1(" + (k + 1) + ")=" + v + "   -   ");
                    if ((v - u1) >= 0) {
                        rP1[k] = (v - u1);
                    } else {
                        rP1[k] = 0;
                    }
                    System.out.print("Rp1(" + (k + 1) + ")=" + rP1[k] + "   -   ");
                } else {
                    rP1[k] = 0;
                }
                rsump1 += rP1[k];
            }

            // Create strategy based on regrets for player 1
            boolean improvementp1 = false;
            for (int k = 0; k < m.getActionsP1(); k++) {
                if (rP1[k] > 0) {
                    improvementp1 = true;
                }
            }

            double normalisationP1 = 0;
            // With no positive regret the player repeats the last action with certainty, so the
            // normalising sum is 1.
            if (!improvementp1) {
                // Keep the same strategy
                for (int k = 0; k < m.getActionsP1(); k++) {
                    if (k == a1) {
                        pP1[k] = 1;

                    } else {
                        pP1[k] = 0;
                    }
                    if (pP1[k] < 0) {
                        pP1[k] = 0;
                    }
                    normalisationP1 += pP1[k];
                }
            } else {
                // Example with c = 0.1, last action 0 and regrets (0, 2, 3): the sum is 5, giving
                // weights 1 - 0.5 = 0.5, then 0.2 and 0.3. With regrets (0, 6, 9) the sum is 15,
                // so the last action's weight 1 - 1.5 is clamped to 0, and 0.6 and 0.9 normalise
                // to 0.4 and 0.6.
                for (int k = 0; k < m.getActionsP1(); k++) {
                    if (k == a1) {
                        pP1[k] = 1 - rsump1 * cp1;
                    } else {
                        pP1[k] = cp1 * rP1[k];
                    }
                    // Needed when c times the regret sum exceeds 1, which would otherwise give the
                    // last action a negative weight.
                    if (pP1[k] < 0) {
                        pP1[k] = 0;
                    }
                    normalisationP1 += pP1[k];
                }
            }

            // The divisor is positive in both branches. A pure strategy sums to 1. When some
            // regret is positive, either c = 0 leaves weight 1 on the last action or c > 0 gives
            // that regret a positive weight. avgPP1 adds the normalised strategy.
            for (int k = 0; k < m.getActionsP1(); k++) {
                pP1[k] = pP1[k] / normalisationP1;
                avgPP1[k] += pP1[k];
            }

            // Drawn before player 2's regrets are computed. Those regrets read only the stored
            // history, so the order of the three draws does not change any strategy.
            int nextActionP1 = sample(pP1, e);

            // Compute individual regrets for player 2
            double rsump2 = 0;
            // Same steps as for player 1, but the deviation is on the middle index: k replaces
            // player 2's action while players 1 and 3 keep their recorded actions.
            for (int k = 0; k < m.getActionsP2(); k++) {
                if (k != a2) {
                    double v = 0;
                    for (int s = 0; s < steps.size(); s++) {
                        v += m.getP2()[steps.get(s).getP1()][k][steps.get(s).getP3()];
                    }
                    v = v / steps.size();
                    System.out.print("Vp2(" + (k + 1) + ")=" + v + "   -   ");
                    if ((v - u2) >= 0) {
                        rP2[k] = (v - u2);
                    } else {
                        rP2[k] = 0;
                    }
                    System.out.print("Rp2(" + (k + 1) + ")=" + rP2[k] + "   -   ");
                } else {
                    rP2[k] = 0;
                }
                rsump2 += rP2[k];
            }

            // Create strategy based on regrets for player 2
            boolean improvementp2 = false;
            for (int k = 0; k < m.getActionsP2(); k++) {
                if (rP2[k] > 0) {
                    improvementp2 = true;
                }
            }

            double normalisationP2 = 0;
            if (!improvementp2) {
                // Keep the same strategy
                for (int k = 0; k < m.getActionsP2(); k++) {
                    if (k == a2) {
                        pP2[k] = 1;
                    } else {
                        pP2[k] = 0;
                    }
                    if (pP2[k] < 0) {
                        pP2[k] = 0;
                    }
                    normalisationP2 += pP2[k];
                }
            } else {
                for (int k = 0; k < m.getActionsP2(); k++) {
                    if (k == a2) {
                        pP2[k] = 1 - rsump2 * cp2;
                    } else {
                        pP2[k] = cp2 * rP2[k];
                    }
                    if (pP2[k] < 0) {
                        pP2[k] = 0;
                    }
                    normalisationP2 += pP2[k];
                }
            }
            for (int k = 0; k < m.getActionsP2(); k++) {
                pP2[k] = pP2[k] / normalisationP2;
                avgPP2[k] += pP2[k];
            }
            int nextActionP2 = sample(pP2, e);

            // Compute individual regrets for player 3
            double rsump3 = 0;
            // Player 3 deviates on the last payoff index, with players 1 and 2 held at their
            // recorded actions; the strategy is then built exactly as for the other two players.
            for (int k = 0; k < m.getActionsP3(); k++) {
                if (k != a3) {
                    double v = 0;
                    for (int s = 0; s < steps.size(); s++) {
                        v += m.getP3()[steps.get(s).getP1()][steps.get(s).getP2()][k];
                    }
                    v = v / steps.size();
                    System.out.print("Vp3(" + (k + 1) + ")=" + v + "   -   ");
                    if ((v - u3) >= 0) {
                        rP3[k] = (v - u3);
                    } else {
                        rP3[k] = 0;
                    }
                    System.out.println("Rp3(" + (k + 1) + ")=" + rP3[k]);

                } else {
                    rP3[k] = 0;
                }
                rsump3 += rP3[k];
            }

            // Create strategy based on regrets for player 3
            boolean improvementp3 = false;
            for (int k = 0; k < m.getActionsP3(); k++) {
                if (rP3[k] > 0) {
                    improvementp3 = true;
                }
            }

            double normalisationP3 = 0;
            if (!improvementp3) {
                // Keep the same strategy
                for (int k = 0; k < m.getActionsP3(); k++) {
                    if (k == a3) {
                        pP3[k] = 1;
                    } else {
                        pP3[k] = 0;
                    }
                    if (pP3[k] < 0) {
                        pP3[k] = 0;
                    }
                    normalisationP3 += pP3[k];
                }
            } else {
                for (int k = 0; k < m.getActionsP3(); k++) {
                    if (k == a3) {
                        pP3[k] = 1 - rsump3 * cp3;
                    } else {
                        pP3[k] = cp3 * rP3[k];
                    }

                    if (pP3[k] < 0) {
                        pP3[k] = 0;
                    }
                    normalisationP3 += pP3[k];
                }
            }
            for (int k = 0; k < m.getActionsP3(); k++) {
                pP3[k] = pP3[k] / normalisationP3;
                avgPP3[k] += pP3[k];
            }
            int nextActionP3 = sample(pP3, e);

            // Compute payoff of choice
            p1payoff += m.getP1()[nextActionP1][nextActionP2][nextActionP3];
            p2payoff += m.getP2()[nextActionP1][nextActionP2][nextActionP3];
            p3payoff += m.getP3()[nextActionP1][nextActionP2][nextActionP3];

            // The payoffs of the new joint action are added just before the round is stored, so at
            // the next round each total and steps.size() cover the same rounds. The pP arrays are
            // new on each pass, so the references kept here are not changed by later rounds.
            steps.add(new RegretStep(nextActionP1, nextActionP2, nextActionP3, pP1, pP2, pP3));

            System.out.print("    P1Avg (");
            for (int k = 0; k < avgPP1.length; k++) {
                // steps.size() now includes the new round and matches the number of strategies
                // summed into avgPP. After the second pass it is 3: the seed plus two rounds.
                System.out.print(avgPP1[k] / steps.size());
                if (k < avgPP1.length - 1) {
                    System.out.print(",");
                }
            }
            System.out.print(")   -   ");
            System.out.print("    P2Avg (");
            for (int k = 0; k < avgPP2.length; k++) {
                System.out.print(avgPP2[k] / steps.size());
                if (k < avgPP2.length - 1) {
                    System.out.print(",");
                }
            }
            System.out.print(")   -   ");
            System.out.print("P3Avg (");
            for (int k = 0; k < avgPP3.length; k++) {
                System.out.print(avgPP3[k] / steps.size());
                if (k < avgPP3.length - 1) {
                    System.out.print(",");
                }
            }
            System.out.println(")");

            // The windows receive the running sums and the round count, not the averages.
            p1f.addData(avgPP1, steps.size());
            p2f.addData(avgPP2, steps.size());
            p3f.addData(avgPP3, steps.size());
            // Windows are repainted only on passes 0, 20, 40 and so on.
            if (x % 20 == 0) {
                p1f.repaint();
                p2f.repaint();
                p3f.repaint();
            }

            System.out.print("    P1Payoff sum: " + p1payoff + "   -    ");
            System.out.print("P2Payoff sum: " + p2payoff + "   -    ");
            System.out.println("P3Payoff sum: " + p3payoff);
        }

        // Reached after all stepcount rounds without a stop.
        fl.actionPerformed(null);
    }

    /**
     * Returns an action index for p, whose entries sum to 1 up to rounding. With probability e the
     * index is uniform. Otherwise a fresh draw v in [0, 1) is matched against running sums.
     * Example p = (0.5, 0.2, 0.3): the sums are 0.5, 0.7 and 1.0, so v = 0.6 gives 1 and v = 0.95
     * gives 2.
     */
    private int sample(double p[], double e) {
        double cum[] = new double[p.length];
        double sum = 0;
        double v = rnd.nextDouble();

        if (v < e) {
            return rnd.nextInt(p.length);
        } else {
            // A new draw is taken because the first one, once past the test, lies in [e, 1) and
            // would never reach the low end of the sums.
            v = rnd.nextDouble();
            for (int x = 0; x < p.length; x++) {
                sum += p[x];
                cum[x] = sum;
                // ll starts at -1 so that v = 0 falls in the first interval. Later indices use the
                // interval (cum[x-1], cum[x]], which is empty when p[x] is 0, so that action is
                // skipped.
                double ll = -1;
                if (x > 0) {
                    ll = cum[x - 1];
                }
                if (v > ll && v <= sum) {
                    return x;
                }
            }
        }

        // Reached only when rounding leaves the sum of p just below the draw; the draw then
        // belongs to the last action.
        return p.length - 1;
    }

    /**
     * One recorded round: each player's 0-based action and the strategy it was drawn from. As a
     * side effect, the constructor prints the round to standard output.
     */
    class RegretStep {

        private int p1, p2, p3;
        private double mp1[], mp2[], mp3[];

        RegretStep(int p1, int p2, int p3, double mp1[], double mp2[], double mp3[]) {
            this.p1 = p1;
            this.p2 = p2;
            this.p3 = p3;
            // The arrays are kept by reference, not copied.
            this.mp1 = mp1;
            this.mp2 = mp2;
            this.mp3 = mp3;
            System.out.print("    P1Action: " + p1 + " P1Strategy (");
            for (int x = 0; x < mp1.length; x++) {
                System.out.print(mp1[x]);
                if (x < mp1.length - 1) {
                    System.out.print(", ");
                }
            }
            System.out.print(")    -    ");

            System.out.print("    P2Action: " + p2 + " P2Strategy (");
            for (int x = 0; x < mp2.length; x++) {
                System.out.print(mp2[x]);
                if (x < mp2.length - 1) {
                    System.out.print(", ");
                }
            }
            System.out.print(")    -    ");

            System.out.print("    P3Action: " + p3 + " P3Strategy (");
            for (int x = 0; x < mp3.length; x++) {
                System.out.print(mp3[x]);
                if (x < mp3.length - 1) {
                    System.out.print(", ");
                }
            }

            System.out.println(") ");
        }

        public int getP1() {
            return p1;
        }

        public int getP2() {
            return p2;
        }

        public int getP3() {
            return p3;
        }

        /**
         * These return the stored array itself, so a change made through one alters the recorded
         * round.
         */
        public double[] getMp1() {
            return mp1;
        }

        public double[] getMp2() {
            return mp2;
        }

        public double[] getMp3() {
            return mp3;
        }

    }
}
