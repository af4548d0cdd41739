/*
 * Removes strictly dominated pure actions of both players in rounds. Each round scans player 1's
 * rows and then player 2's columns, always against the current true/false masks of the actions
 * that remain. It repeats until a round removes nothing. The only state shared with other methods
 * is the stop flag. Every removal is printed, followed by the remaining actions. The reduced
 * payoff matrices are then built and handed to GameMatrix, whose constructor prints them. The
 * finish listener is called on every path out of run.
 */
package PelsaLor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Iterated elimination of strictly dominated pure actions: rounds of dropping player 1's rows and
 * player 2's columns that another remaining action beats in every remaining cell, until nothing
 * changes.
 */
public class DominatedActions implements GameAlgorithm {

    /**
     * Set by stop() and read at the start of each round; volatile so that a write from another
     * thread is seen by the running loop.
     */
    private volatile boolean stop = false;

    @Override
    public String getDescriptor() {
        return "Dominated actions";
    }

    @Override
    public void stop() {
        this.stop = true;
    }

    @Override
    public void settings(ActionListener ul) {
        final JFrame settingsFrame = new JFrame("Dominated Actions settings");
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
        about.setText("Removes strictly dominated actions of both players, round after round, until none is left");
        aboutPanel.add(about);

        settingsFrame.add(aboutPanel,cons);
        settingsFrame.setSize(300, 200);
        settingsFrame.setVisible(true);
    }

    @Override
    public void run(GameMatrix m,ActionListener fl) {
        // A stop left over from an earlier run would otherwise end this one in its first round.
        stop = false;//reenable after a possible stop command

        // rows[i] and cols[j] say whether that action is still in the game; all start in.
        boolean[] rows = new boolean[m.getActionsP1()];
        boolean[] cols = new boolean[m.getActionsP2()];
        Arrays.fill(rows, true);
        Arrays.fill(cols, true);
        // found remembers any removal over the whole run, while changed only covers the current
        // round and drives the loop.
        boolean found = false;
        boolean changed = true;
        while(changed) {
            // Checked once per round.
            if(stop){fl.actionPerformed(null);return;};
            changed = false;
            for(int p1 = 0;p1 < rows.length;p1++) {
                // Having rows[p1] in the condition ends the search as soon as p1 is removed, so
                // each action is reported once. Removals take effect at once, so later rows in the
                // same round are compared only with the rows still in.
                for(int p1d = 0;rows[p1] && p1d < rows.length;p1d++) {
                    if(p1d == p1 || !rows[p1d]) continue;
                    // Strict domination: one remaining column where p1d ties with or falls below
                    // p1 clears beats. For example, rows (3,4) and (1,2) remove the second row,
                    // but rows (3,4) and (3,2) remove nothing.
                    boolean beats = true;
                    for(int p2 = 0;p2 < cols.length;p2++)
                        if(cols[p2] && m.getP1()[p1d][p2] <= m.getP1()[p1][p2]) beats = false;
                    if(beats) {
                        // Action numbers are printed one-based, as Saddle points prints them.
                        System.out.println("Action "+(p1+1)+" of player 1 is dominated by action "+(p1d+1));
                        rows[p1] = false;
                        changed = found = true;
                    }
                }
            }
            // Player 2's columns are judged only on the rows that survived this round's pass over
            // player 1.
            for(int p2 = 0;p2 < cols.length;p2++) {
                for(int p2d = 0;cols[p2] && p2d < cols.length;p2d++) {
                    if(p2d == p2 || !cols[p2d]) continue;
                    boolean beats = true;
                    for(int p1 = 0;p1 < rows.length;p1++)
                        if(rows[p1] && m.getP2()[p1][p2d] <= m.getP2()[p1][p2]) beats = false;
                    if(beats) {
                        System.out.println("Action "+(p2+1)+" of player 2 is dominated by action "+(p2d+1));
                        cols[p2] = false;
                        changed = found = true;
                    }
                }
            }
        }
        if(!found) {
            System.out.println("No action is dominated");
        } else {
            System.out.println("Remaining actions of player 1:"+remaining(rows));
            System.out.println("Remaining actions of player 2:"+remaining(cols));
            // A row or column is removed only when another remaining one beats it, so at least one
            // of each always stays and r1[0] exists.
            double[][] r1 = new double[count(rows)][count(cols)];
            double[][] r2 = new double[r1.length][r1[0].length];
            // x and y are the compact indices in the reduced matrices, advanced only for kept
            // actions.
            for(int p1 = 0, x = 0;p1 < rows.length;p1++) {
                if(!rows[p1]) continue;
                for(int p2 = 0, y = 0;p2 < cols.length;p2++) {
                    if(!cols[p2]) continue;
                    r1[x][y] = m.getP1()[p1][p2];
                    r2[x][y++] = m.getP2()[p1][p2];
                }
                x++;
            }
            // The constructor prints the reduced matrix.
            new GameMatrix(r1,r2);
        }
        fl.actionPerformed(null);
    }

    /**
     * One-based numbers of the kept actions, each after a space; {true,false,true} gives " 1 3".
     */
    private String remaining(boolean[] actions) {
        String s = "";
        for(int a = 0;a < actions.length;a++)
            if(actions[a]) s += " "+(a+1);
        return s;
    }

    private int count(boolean[] actions) {
        int n = 0;
        for(boolean a : actions)
            if(a) n++;
        return n;
    }
}
