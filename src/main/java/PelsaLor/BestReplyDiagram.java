package PelsaLor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Window with the best reply diagram of a 2x2 game: p is the probability that player 1 plays
 * action 1, q the probability that player 2 plays action 1. Each best reply correspondence is a
 * list of boxes [p1,p2]x[q1,q2] (a point, a segment or the whole square), and the Nash equilibria
 * are where a box of one player meets a box of the other.
 * This Object implements GameAlgorithm and can be used like a JFrame, as Cooperative.Nucleolus.
 */
public class BestReplyDiagram extends JFrame implements GameAlgorithm {

    private final Color[] colors = {Color.RED, Color.BLUE};
    private ArrayList<double[]> br1 = new ArrayList<double[]>();
    private ArrayList<double[]> br2 = new ArrayList<double[]>();
    private BufferedImage buffer;
    private DecimalFormat df = new DecimalFormat("#.###");

    public BestReplyDiagram() {
        super("Best reply diagram");
        super.setSize(400,450);
    }

    @Override
    public String getDescriptor() {
        return "Best reply diagram";
    }

    @Override
    public void stop() {
        // Nothing runs for long.
    }

    @Override
    public void settings(ActionListener ul) {
        final JFrame settingsFrame = new JFrame("Best reply diagram settings");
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
        about.setText("Draws both players' best replies in a 2x2 game; where they meet are its Nash equilibria");
        aboutPanel.add(about);

        settingsFrame.add(aboutPanel,cons);
        settingsFrame.setSize(300, 200);
        settingsFrame.setVisible(true);
    }

    @Override
    public void run(GameMatrix m,ActionListener fl) {
        if(m.getActionsP1() != 2 || m.getActionsP2() != 2) {
            System.out.println("Sorry. The best reply diagram needs 2 actions per player.");
            fl.actionPerformed(null);
            return;
        }
        double[][] a = m.getP1(), b = m.getP2();
        // Player 1's gain from action 1 over action 2 when player 2 plays action 1 (q = 1) and
        // action 2 (q = 0); player 2's likewise against p.
        br1 = bestReply(a[0][1]-a[1][1], a[0][0]-a[1][0], false);
        br2 = bestReply(b[1][0]-b[1][1], b[0][0]-b[0][1], true);
        System.out.println("Player 1's best reply:");
        for(double[] box : br1) System.out.println("   "+describe(box));
        System.out.println("Player 2's best reply:");
        for(double[] box : br2) System.out.println("   "+describe(box));

        ArrayList<double[]> meet = new ArrayList<double[]>();
        for(double[] b1 : br1)
            for(double[] b2 : br2) {
                double[] i = {Math.max(b1[0],b2[0]), Math.min(b1[1],b2[1]), Math.max(b1[2],b2[2]), Math.min(b1[3],b2[3])};
                if(i[0] <= i[1] && i[2] <= i[3]) meet.add(i);
            }
        for(int x = 0; x < meet.size(); x++) {
            boolean shown = true;
            // A meeting that lies inside another one (e.g. a corner of a segment) is not repeated.
            for(int y = 0; y < meet.size(); y++)
                if(y != x && inside(meet.get(x), meet.get(y)) && (!inside(meet.get(y), meet.get(x)) || y < x))
                    shown = false;
            if(shown) System.out.println("Nash equilibrium: "+describe(meet.get(x)));
        }

        if(!isVisible()) super.setVisible(true);
        else repaint();
        fl.actionPerformed(null);
    }

    /**
     * The best reply as boxes {p1,p2,q1,q2}, from the gain of action 1 over action 2 against the
     * other player's action 2 (g0) and action 1 (g1), which is linear in between.
     * @param ofP2 false for player 1's reply p to q, true for player 2's reply q to p
     */
    private ArrayList<double[]> bestReply(double g0, double g1, boolean ofP2) {
        ArrayList<double[]> boxes = new ArrayList<double[]>();
        if(g0 == 0 && g1 == 0) {
            // Indifferent throughout
            boxes.add(new double[] {0,1,0,1});
            return boxes;
        }
        // the other player's probabilities where the reply may change: 0, the indifference value, 1
        ArrayList<Double> cuts = new ArrayList<Double>();
        cuts.add(0.0);
        double t = g0/(g0-g1);
        if(t > 0 && t < 1) cuts.add(t);
        cuts.add(1.0);
        for(int x = 0; x < cuts.size(); x++) {
            double c = cuts.get(x);
            if(g0+(g1-g0)*c == 0 || (x > 0 && x < cuts.size()-1))
                boxes.add(box(0, 1, c, c, ofP2));
            if(x < cuts.size()-1) {
                double mid = (c+cuts.get(x+1))/2;
                double reply = g0+(g1-g0)*mid > 0 ? 1 : 0;
                boxes.add(box(reply, reply, c, cuts.get(x+1), ofP2));
            }
        }
        return boxes;
    }

    /**
     * A box from the own probability range [o1,o2] and the other player's [t1,t2].
     */
    private double[] box(double o1, double o2, double t1, double t2, boolean ofP2) {
        if(ofP2) return new double[] {t1,t2,o1,o2};
        return new double[] {o1,o2,t1,t2};
    }

    private boolean inside(double[] i, double[] o) {
        return o[0] <= i[0] && i[1] <= o[1] && o[2] <= i[2] && i[3] <= o[3];
    }

    private String describe(double[] b) {
        String p = b[0] == b[1] ? "p = "+df.format(b[0]) : "p in ["+df.format(b[0])+", "+df.format(b[1])+"]";
        String q = b[2] == b[3] ? "q = "+df.format(b[2]) : "q in ["+df.format(b[2])+", "+df.format(b[3])+"]";
        if(b[0] == b[1] && b[2] == b[3]) return "(p,q) = ("+df.format(b[0])+", "+df.format(b[2])+")";
        return p+", "+q;
    }

    /**
     * Inherited from the JFrame object.
     *
     * @param graphics The Graphics object to paint the window with
     */
    @Override
    public void paint(Graphics graphics) {
        if(buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()){
            buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        }
        Graphics2D canvas = (Graphics2D) buffer.getGraphics();
        canvas.setColor(Color.WHITE);
        canvas.fillRect(0, 0, getWidth(), getHeight());
        FontMetrics fM = canvas.getFontMetrics();

        // The unit square, as large as the window allows below the title and above the legend
        int s = Math.min(getWidth()-90, getHeight()-150);
        int left = 60, top = 60;
        canvas.setColor(Color.BLACK);
        String title = "Best reply diagram";
        canvas.drawString(title, (int)(getWidth()-fM.getStringBounds(title, canvas).getWidth())/2, 40);
        canvas.drawRect(left, top, s, s);
        for(int x = 0; x <= 10; x++) {
            String t = (x/10.)+"";
            int tx = left+x*s/10;
            canvas.drawLine(tx, top+s, tx, top+s+5);
            canvas.drawString(t, tx-(int)(fM.getStringBounds(t, canvas).getWidth()/2), top+s+5+fM.getHeight());
            int ty = top+s-x*s/10;
            canvas.drawLine(left-5, ty, left, ty);
            canvas.drawString(t, left-8-(int)fM.getStringBounds(t, canvas).getWidth(), ty+fM.getHeight()/3);
        }
        canvas.drawString("p", left+s/2, top+s+8+2*fM.getHeight());
        canvas.drawString("q", 10, top+s/2);

        // Player 1's reply is drawn wider, so that player 2's stays visible where they overlap
        for(int pl = 0; pl < 2; pl++) {
            canvas.setStroke(new BasicStroke(pl == 0 ? 5 : 2));
            for(double[] b : pl == 0 ? br1 : br2) {
                int x1 = left+(int)Math.round(b[0]*s), x2 = left+(int)Math.round(b[1]*s);
                int y1 = top+s-(int)Math.round(b[3]*s), y2 = top+s-(int)Math.round(b[2]*s);
                if(x1 != x2 && y1 != y2) {
                    canvas.setColor(new Color(colors[pl].getRed(), colors[pl].getGreen(), colors[pl].getBlue(), 64));
                    canvas.fillRect(x1, y1, x2-x1, y2-y1);
                } else {
                    canvas.setColor(colors[pl]);
                    canvas.drawLine(x1, y1, x2, y2);
                }
            }
        }
        canvas.setStroke(new BasicStroke(1));

        // Draw the legend
        int cw = getWidth()/3;
        int ty = getHeight()-15;
        for(int x = 0; x < 2; x++) {
            canvas.setColor(Color.BLACK);
            String t = "Player "+(x+1);
            int tx = 25+(x+1)*cw-(int)((fM.getStringBounds(t, canvas).getWidth()+40.0)/2.0);
            canvas.drawString(t, tx, ty);
            canvas.setColor(colors[x]);
            tx -= 30;
            int by = ty-fM.getHeight()-(20-fM.getHeight())/2;
            canvas.fillRect(tx, by, 25, 25);
            canvas.setColor(Color.BLACK);
            canvas.drawRect(tx, by, 25, 25);
        }

        canvas.dispose();
        graphics.drawImage(buffer, 0, 0, null);
    }
}
