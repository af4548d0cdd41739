/*
 * Looks for pure-strategy equilibria of a two-player game, printing each matrix cell where neither
 * player gains by changing action alone. run tests every cell in row-major order, checking player
 * 2's payoff across the row first and player 1's payoff down the column only if the row test
 * passes. Ties do not disqualify a cell, since only a strictly larger payoff does, so several
 * cells can be reported. settings only shows a description and offers nothing to change.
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

public class SaddlePoints implements GameAlgorithm {

    private volatile boolean stop = false;

    @Override
    public String getDescriptor() {
        return "Saddle points";
    }

    @Override
    public void stop() {
        this.stop = true;
    }

    @Override
    public void settings(ActionListener ul) {
        final JFrame settingsFrame = new JFrame("Saddle points settings");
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
        about.setText("Finds the saddle points of a game matrix");
        aboutPanel.add(about);

        settingsFrame.add(aboutPanel,cons);
        settingsFrame.setSize(300, 200);
        settingsFrame.setVisible(true);
    }

    @Override
    public void run(GameMatrix m,ActionListener fl) {
        stop = false;//reenable after a possible stop command

        boolean found = false;
        for(int p1 = 0;p1 < m.getActionsP1();p1++) {
            for (int p2 = 0; p2 < m.getActionsP2(); p2++) {
                // Checked per cell, so a stop ends the scan within one cell; fl is still called.
                if(stop){fl.actionPerformed(null);return;};

                boolean max = true;
                //Test if P2's action is a best response to P1's action
                for(int p2p = 0;p2p<m.getActionsP2();p2p++){
                    // Only a strictly higher payoff for player 2 in the same row rules the cell
                    // out, so equal best payoffs all pass.
                    if(m.getP2()[p1][p2p]>m.getP2()[p1][p2]) max = false;
                }
                // The column test is skipped when the row test already failed, since the cell
                // cannot qualify.
                if(max){
                    //Test if P1's action is a best response to P2's action
                    for(int p1p = 0;p1p<m.getActionsP1();p1p++){
                        if(m.getP1()[p1p][p2]>m.getP1()[p1][p2]) max = false;
                    }

                    if(max) {
                        // Printed one-based, matching the action numbering used elsewhere in the
                        // dialogs.
                        System.out.println("Saddle Point at ("+(p1+1)+","+(p2+1)+")");
                        found = true;
                    }
                }
            }
        }
        if(!found) System.out.println("No Saddle Point");
        // Called after the full scan whether or not a point was found, so the caller always learns
        // that the run ended.
        fl.actionPerformed(null);
    }
}
