/*
 * Computes the threat point from two zero-sum games, each solved with a shared Lemke-Howson
 * search. The first pits player 1's payoffs against their negation; the second pits the negation
 * of player 2's payoffs against them. In each game, the punished player's expected payoff at the
 * equilibrium found is that player's value. The second search runs only if the first was not
 * stopped. The two values are then rounded and printed along with the punishing strategies.
 */
package PelsaLor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Finds the threat point (v1, v2): each player's minmax value in mixed strategies, the value of
 * the zero-sum game on that player's payoffs, solved by the Lemke-Howson search.
 */
public class ThreatPoint implements GameAlgorithm {

    /**
     * Only findEquilibrium, stop and the static helpers are used. The label setting of this
     * instance is never read, because run always drops label 1.
     */
    private LemkeHowsonAlgorithm search = new LemkeHowsonAlgorithm();

    @Override
    public String getDescriptor() {
        return "Find threat point";
    }

    /**
     * Sets the search's flag. findEquilibrium clears it again when it starts, and it returns null
     * once it sees the flag.
     */
    @Override
    public void stop() {
        search.stop();
    }

    @Override
    public void settings(ActionListener ul) {
        final JFrame settingsFrame = new JFrame("Find threat point settings");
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
        aboutPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("About"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        aboutPanel.setLayout(new GridLayout(1,1));
        JTextArea about = new JTextArea();
        about.setEditable(false);
        about.setCursor(null);
        about.setOpaque(false);
        about.setFocusable(false);
        about.setLineWrap(true);
        about.setText("Finds the threat point, the payoff to which each player can be held by the other");
        aboutPanel.add(about);

        settingsFrame.add(aboutPanel,cons);
        settingsFrame.setSize(300, 200);
        settingsFrame.setVisible(true);
    }

    @Override
    public void run(GameMatrix m,ActionListener fl) {
        // Player 1's payoffs against their negation: player 2 punishes player 1.
        double[][] e1 = search.findEquilibrium(m.getP1(), negate(m.getP1()), 1);
        // The negation of player 2's payoffs against them: player 1 punishes player 2.
        double[][] e2 = e1 == null ? null : search.findEquilibrium(negate(m.getP2()), m.getP2(), 1);
        // e2 is null when either search was stopped. Then nothing is printed, but the finish
        // listener is still called.
        if(e2 != null) {
            // Rounded to 9 decimals, so pivoting errors such as 1.9999999999 print as 2.0.
            double v1 = LemkeHowsonAlgorithm.round(LemkeHowsonAlgorithm.expectedPayoff(m.getP1(), e1[0], e1[1]));
            double v2 = LemkeHowsonAlgorithm.round(LemkeHowsonAlgorithm.expectedPayoff(m.getP2(), e2[0], e2[1]));
            System.out.println();
            System.out.println("Player 1's value: "+v1+", punished by player 2 playing q = "+LemkeHowsonAlgorithm.strategy(e1[1]));
            System.out.println("Player 2's value: "+v2+", punished by player 1 playing p = "+LemkeHowsonAlgorithm.strategy(e2[0]));
            System.out.println("Threat point: ("+v1+", "+v2+")");
        }
        fl.actionPerformed(null);
    }

    /**
     * Returns a new array of the same shape with every payoff negated; the width is taken from the
     * first row.
     */
    private double[][] negate(double[][] u) {
        double[][] n = new double[u.length][u[0].length];
        for(int x = 0;x < u.length;x++)
            for(int y = 0;y < u[x].length;y++)
                n[x][y] = -u[x][y];
        return n;
    }
}
