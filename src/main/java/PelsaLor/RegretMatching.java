/*
 * Runs regret matching for the two players of a GameMatrix and shows each player's average mixed
 * strategy in a GraphFrame while it runs. settings opens a dialog whose OK button validates six
 * values and only then writes them into the fields that run reads. run starts from a synthesized
 * first step in which both players play the configured first actions. Each later step computes
 * every player's regrets against the full history, turns them into a mixed strategy, and samples
 * the next action with sample. The step's actions, strategies and payoffs are appended and logged,
 * and run always ends by calling its listener, even after a stop or a bad start.
 */
package PelsaLor;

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

public class RegretMatching implements GameAlgorithm{

    /**
     * First actions are zero-based row and column indices and are shown one-based in the dialog
     * and descriptor; stepcount is the number of steps added after the synthesized first one.
     */
    private int firstActionPl1, firstActionPl2, stepcount;
    /**
     * cp1 and cp2 scale regrets into probabilities and e is the exploration probability passed to
     * sample; the dialog accepts only values from 0 to 1 for all three.
     */
    private double cp1,cp2,e;
    /**
     * Volatile so that a stop() call from another thread is seen by the loop in run, which checks
     * it at the start of each step.
     */
    private volatile boolean stop = false;
    /**
     * Replaced on every run; sample uses it, so sample must not be called before run has set it.
     */
    private Random rnd;

    @Override
    public String getDescriptor() {
        return "Regret Matching [n="+stepcount+"  a=("+(firstActionPl1+1)+","+(firstActionPl2+1)+")   c=("+cp1+","+cp2+")  e="+e+" ]";
    }

    @Override
    public void stop() {
        this.stop = true;
    }

    @Override
    public void settings(ActionListener ul) {
        final JFrame settingsFrame = new JFrame("Regret Matching settings");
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
        about.setText("Plays using regret matching.");
        aboutPanel.add(about);

        settingsFrame.add(aboutPanel,cons);

        JPanel settingsPanel = new JPanel();
        // Seven rows of two cells: six label and field pairs, then the OK and Cancel panels
        // sharing the last row.
        settingsPanel.setLayout(new GridLayout(7,2));
        settingsPanel.add(new JLabel("1st action pl 1"));
        final JTextField a1 = new JTextField((firstActionPl1+1)+"");
        settingsPanel.add(a1);
        settingsPanel.add(new JLabel("1st action pl 2"));
        final JTextField a2 = new JTextField((firstActionPl2+1)+"");
        settingsPanel.add(a2);
        settingsPanel.add(new JLabel("Number of games"));
        final JTextField g = new JTextField((stepcount)+"");
        settingsPanel.add(g);
        settingsPanel.add(new JLabel("c value for pl 1"));
        final JTextField c1 = new JTextField(cp1+"");
        settingsPanel.add(c1);
        settingsPanel.add(new JLabel("c value for pl 2"));
        final JTextField c2 = new JTextField(cp2+"");
        settingsPanel.add(c2);
        settingsPanel.add(new JLabel("Epsilon for sampler"));
        final JTextField ep = new JTextField(e+"");
        settingsPanel.add(ep);
        JPanel button1 = new JPanel();
        button1.setLayout(new GridLayout(1,2));
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Parsed into locals of the same names, so a failed field leaves every setting as
                // it was.
                int firstActionPl1, firstActionPl2, stepcount;
                double cp1, cp2, e;
                try{
                    firstActionPl1 = Integer.parseInt(a1.getText())-1;
                    // A typed 1 becomes index 0, so 0 or less is refused here; the upper bound
                    // depends on the matrix and is checked only in run.
                    if(firstActionPl1 < 0) throw new Exception();
                }catch(Exception ex){
                    JOptionPane.showMessageDialog(settingsFrame,"Please enter a positive integer value for '1st Action pl 1'");
                    return;
                }
                try{
                    firstActionPl2 = Integer.parseInt(a2.getText())-1;
                    if(firstActionPl2 < 0) throw new Exception();
                }catch(Exception ex){
                    JOptionPane.showMessageDialog(settingsFrame,"Please enter a positive integer value for '1st Action pl 2'");
                    return;
                }
                try{
                    stepcount = Integer.parseInt(g.getText());
                    // Zero is accepted, in which case run records only the synthesized first step.
                    if(stepcount < 0) throw new Exception();
                }catch(Exception ex){
                    JOptionPane.showMessageDialog(settingsFrame,"Please enter a positive integer value for 'Number of games'");
                    return;
                }
                try{
                    cp1 = Double.parseDouble(c1.getText());
                    if(cp1 < 0 || cp1 > 1) throw new Exception();
                }catch(Exception ex){
                    JOptionPane.showMessageDialog(settingsFrame,"Please enter a positive real value between 0 and 1 for 'c value for pl 1'");
                    return;
                }
                try{
                    cp2 = Double.parseDouble(c2.getText());
                    if(cp2 < 0 || cp2 > 1) throw new Exception();
                }catch(Exception ex){
                    JOptionPane.showMessageDialog(settingsFrame,"Please enter a positive real value between 0 and 1 for 'c value for pl 2'");
                    return;
                }
                try{
                    e = Double.parseDouble(ep.getText());
                    if(e < 0 || e > 1) throw new Exception();
                }catch(Exception ex){
                    JOptionPane.showMessageDialog(settingsFrame,"Please enter a positive real value between 0 and 1 for 'Epsilon for sampler'");
                    return;
                }
                // Fields change only once all six values have parsed, so an error message leaves
                // the old settings in force.
                RegretMatching.this.firstActionPl1 = firstActionPl1;
                RegretMatching.this.firstActionPl2 = firstActionPl2;
                RegretMatching.this.stepcount = stepcount;
                RegretMatching.this.cp1 = cp1;
                RegretMatching.this.cp2 = cp2;
                RegretMatching.this.e = e;
                settingsFrame.dispose();
                // Tells the caller that the settings changed, after the dialog is gone; Cancel
                // never calls ul.
                ul.actionPerformed(null);
            }
        });
        // An empty label fills the first cell so OK sits on the right, mirroring Cancel's panel
        // below.
        button1.add(new JLabel());
        button1.add(ok);
        settingsPanel.add(button1);
        JPanel button2 = new JPanel();
        button2.setLayout(new GridLayout(1,2));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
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
        settingsFrame.add(settingsPanel,cons);

        //Finally size frame and display
        settingsFrame.setSize(400,400);
        settingsFrame.setVisible(true);
    }

    public RegretMatching()
    {
        firstActionPl1 = 0;
        firstActionPl2 = 0;
        cp1 = 0.1;
        cp2 = 0.1;
        e = 0.0;
        stepcount = 1000;
    }

    @Override
    public void run(GameMatrix m,ActionListener fl) {
        rnd = new Random();
        // Clears a stop left over from an earlier run; without this a stopped algorithm would end
        // at its first step every time.
        stop = false;//reenable after a possible stop command
        // A first action past the matrix size would index outside the payoff arrays, so the run is
        // abandoned but fl is still notified so the caller does not wait.
        if(firstActionPl1 >= m.getActionsP1() || firstActionPl2 >= m.getActionsP2()){
            System.out.println("1st actions ("+(firstActionPl1+1)+","+(firstActionPl2+1)+") lie outside this "+m.getActionsP1()+"x"+m.getActionsP2()+" game");
            fl.actionPerformed(null);
            return;
        }
        //Setup data visualiser
        GraphFrame p1f = new GraphFrame("Player 1 RegretMatching",stepcount);
        GraphFrame p2f = new GraphFrame("Player 2 RegretMatching",stepcount);
        p1f.setLocation(0, 0);
        p2f.setLocation(0, 300);

        //Recorded steps
        ArrayList<RegretStep> steps = new ArrayList<RegretStep>();

        double[] mp1=new double[m.getActionsP1()],mp2=new double[m.getActionsP2()];
        //Synthesize first game state based on provided initial actions (uses mixed strategy to include results)
        for(int x = 0;x < mp1.length;x++){if(x==firstActionPl1)mp1[x] = 1;else mp1[x]=0;}
        for(int x = 0;x < mp2.length;x++){if(x==firstActionPl2)mp2[x] = 1;else mp2[x]=0;}
        // The first step stores pure strategies on the first actions, so steps.size() is at least
        // 1 and the averages below never divide by zero.
        steps.add(new RegretStep(firstActionPl1,firstActionPl2,mp1,mp2));
        //Sum up payoffs
        double p1payoff = 0.0,p2payoff = 0.0;
        // First actions are zero-based indices into the payoff matrices, below the action counts
        // as checked above.
        p1payoff+=m.getP1()[firstActionPl1][firstActionPl2];
        p2payoff+=m.getP2()[firstActionPl1][firstActionPl2];

        System.out.println("P1Payoff sum: "+p1payoff);
        System.out.println("P2Payoff sum: "+p2payoff);

        // Running sums of every step's strategy, seeded with the pure first strategy so that
        // dividing by steps.size() gives the mean strategy over all recorded steps.
        double[] avgPP1 = new double[m.getActionsP1()];
        double[] avgPP2 = new double[m.getActionsP2()];
        for(int x = 0;x < avgPP1.length;x++){if(x==firstActionPl1) avgPP1[x] = 1;else avgPP1[x] = 0;}
        for(int x = 0;x < avgPP2.length;x++){if(x==firstActionPl2) avgPP2[x] = 1;else avgPP2[x] = 0;}

        //Run
        for(int x = 0;x < stepcount;x++){
            if(stop){fl.actionPerformed(null);return;};

            System.out.print("Step "+(x+1)+":   ");


            // Average realised payoff per step so far; regrets compare each alternative action
            // against this.
            double u1 = p1payoff/steps.size();
            double u2 = p2payoff/steps.size();
            // Regrets are computed only for actions other than the one each player used last, and
            // that action anchors the new strategy.
            int a1 = steps.get(steps.size()-1).getP1();
            int a2 = steps.get(steps.size()-1).getP2();

            double[] rP1 = new double[m.getActionsP1()];
            double[] rP2 = new double[m.getActionsP2()];
            double[] pP1 = new double[m.getActionsP1()];
            double[] pP2 = new double[m.getActionsP2()];

            //Calculate regrets and update strategy for pl 1 ///////////////////////////////////////////////////////////
            double rsump1 = 0;
            // Each step re-scans the whole history for every action, so total work grows with the
            // square of the step count.
            for(int k = 0;k < m.getActionsP1();k++){
                if(k!=a1){
                    double v = 0.0;
                    for(int s = 0;s < steps.size();s++){
                        // Payoff player 1 would have got with action k against each recorded
                        // player 2 action; for example P2 actions 0 and 1 with payoffs 3 and 1
                        // give v = 2, and with u1 = 1.5 the regret is 0.5.
                        v+= m.getP1()[k][steps.get(s).getP2()];
                    }
                    v/=steps.size();
                    System.out.print("Vp1("+k+")="+v+"   -   ");
                    // Only positive regret counts; an action that would have done worse gets 0.
                    if(v-u1>=0)rP1[k] = v-u1;else rP1[k] = 0.0;
                    System.out.print("Rp1("+k+")="+rP1[k]+"   -   ");
                }else rP1[k]=0.0;
                rsump1+=rP1[k];
            }
            //Test for improvement options
            boolean improvementp1 = false;
            for(int k = 0;k < m.getActionsP1();k++){if(rP1[k]>0){improvementp1 = true;}}
            // With no positive regret the strategy is pure on the last action; its entries sum to
            // 1, so the division below leaves them unchanged.
            if(!improvementp1){//forward old strategy
                double normalisationP1 = 0.0;
                for(int k = 0;k < m.getActionsP1();k++){
                    if(k == a1)pP1[k] = 1;else pP1[k] = 0;
                    if(pP1[k]<0)pP1[k]=0;
                    //Accumulate total probability
                    normalisationP1+=pP1[k];
                }
                for(int k = 0;k < m.getActionsP1();k++){
                    pP1[k]/=normalisationP1;
                    //adjust average
                    avgPP1[k] += pP1[k];
                }
            }else{
                double normalisationP1 = 0.0;
                for(int k = 0;k < m.getActionsP1();k++){
                    // Example with cp1 = 0.1, a1 = 0 and regrets {0, 2, 0.5}: rsump1 = 2.5, giving
                    // {0.75, 0.2, 0.05}. When rsump1 times cp1 exceeds 1, the last action is
                    // clamped to 0 and the rest are rescaled, for example regrets {0, 15, 5} give
                    // {0, 1.5, 0.5} and then {0, 0.75, 0.25}.
                    if(k == a1)pP1[k] = 1-rsump1*cp1;else pP1[k] = cp1*rP1[k];
                    if(pP1[k]<0)pP1[k]=0;
                    //Accumulate total probability
                    normalisationP1+=pP1[k];
                }
                for(int k = 0;k < m.getActionsP1();k++){
                    // normalisationP1 is never zero here: if cp1 is 0 the last action keeps 1,
                    // otherwise some positive regret gives a positive share.
                    pP1[k]/=normalisationP1;
                    //adjust average
                    avgPP1[k] += pP1[k];
                }
            }
            //Choose pl1 action
            int nextActionP1 = sample(pP1,e);

            /////////////////////////////////////////////////////////////////////////////////////////////////////////////
            //Calculate regrets and update strategy for pl 2 ///////////////////////////////////////////////////////////
            double rsump2 = 0;
            // Same rule for player 2, using the same history as player 1, since player 1's new
            // action is recorded only after both strategies are chosen.
            for(int k = 0;k < m.getActionsP2();k++){
                if(k!=a2){
                    double v = 0.0;
                    for(int s = 0;s < steps.size();s++){
                        // Player 2's payoffs are indexed with player 1's past action as the row
                        // and player 2's alternative k as the column.
                        v+= m.getP2()[steps.get(s).getP1()][k];
                    }
                    v/=steps.size();
                    System.out.print("Vp2("+k+")="+v+"   -   ");
                    if(v-u2>=0)rP2[k] = v-u2;else rP2[k] = 0.0;
                    System.out.println("Rp2("+k+")="+rP2[k]+"   -   ");
                }else rP2[k]=0.0;
                rsump2+=rP2[k];
            }
            //Test for improvement options
            boolean improvementp2 = false;
            for(int k = 0;k < m.getActionsP2();k++){if(rP2[k]>0){improvementp2 = true;}}
            if(!improvementp2){//forward old strategy
                double normalisationP2 = 0.0;
                for(int k = 0;k < m.getActionsP2();k++){
                    if(k == a2)pP2[k] = 1;else pP2[k] = 0;
                    if(pP2[k]<0)pP2[k]=0;
                    //Accumulate total probability
                    normalisationP2+=pP2[k];
                }
                for(int k = 0;k < m.getActionsP2();k++){
                    pP2[k]/=normalisationP2;
                    //adjust average
                    avgPP2[k] += pP2[k];
                }
            }else{
                double normalisationP2 = 0.0;
                for(int k = 0;k < m.getActionsP2();k++){
                    if(k == a2)pP2[k] = 1-rsump2*cp2;else pP2[k] = cp2*rP2[k];
                    if(pP2[k]<0)pP2[k]=0;
                    //Accumulate total probability
                    normalisationP2+=pP2[k];
                }
                for(int k = 0;k < m.getActionsP2();k++){
                    pP2[k]/=normalisationP2;
                    //adjust average
                    avgPP2[k] += pP2[k];
                }
            }
            //Choose pl2 action
            int nextActionP2 = sample(pP2,e);


            //Record the chosen actions
            p1payoff+=m.getP1()[nextActionP1][nextActionP2];
            // Payoffs of the sampled pair; the next step's u1 and u2 divide these sums by the
            // enlarged step count.
            p2payoff+=m.getP2()[nextActionP1][nextActionP2];
            // Each step keeps the fresh pP1 and pP2 arrays of this iteration, so later steps do
            // not overwrite earlier strategies.
            steps.add(new RegretStep(nextActionP1,nextActionP2,pP1,pP2));

            System.out.print("    P1Avg (");
            for(int k = 0;k < avgPP1.length;k++){
                // The mean strategy over all steps, the first synthesized one included.
                System.out.print(avgPP1[k]/steps.size());
                if(k<avgPP1.length-1)System.out.print(",");
            }
            System.out.print(")   -   ");

            System.out.print("P2Avg (");
            for(int k = 0;k < avgPP2.length;k++){
                System.out.print(avgPP2[k]/steps.size());
                if(k<avgPP2.length-1)System.out.print(",");
            }
            System.out.println(")");

            p1f.addData(avgPP1,steps.size());
            p2f.addData(avgPP2,steps.size());

            // Redraws only at steps 1, 21, 41 and so on to limit painting cost; data is still
            // added every step.
            if(x%20==0){
                p1f.repaint();
                p2f.repaint();
            }

            System.out.print("    P1Payoff sum: "+p1payoff+"   -   ");
            System.out.println("P2Payoff sum: "+p2payoff);

        }
        // Reached after all steps; like the early exits, it tells the caller the run has finished.
        fl.actionPerformed(null);
    }

    //Samples an action index from distribution p; with probability e a uniformly random action is chosen
    private int sample(double[] p,double e){
        double[] cum = new double[p.length];
        //Calculate cumulative probability
        double sum = 0;
        // The first draw only decides exploration, so with e = 0 it never selects the random
        // branch and with e = 1 it always does.
        double v = rnd.nextDouble();
        if(v<e)return rnd.nextInt(p.length);//Random action to force exploration (e)
        // A second draw picks from p itself, independent of the exploration draw.
        v = rnd.nextDouble();
        for(int x = 0;x < p.length;x++){
            sum +=p[x]; //Cumulate probability
            cum[x] = sum;//Set Result
            //Test if v lies in the correct segment
            double ll = -1;
            // The first segment starts at -1 so a draw of exactly 0 falls into index 0.
            if(x>0)ll = cum[x-1];
            // Segments are (previous cumulative, current cumulative]; for p = {0.75, 0.2, 0.05}
            // and v = 0.9 index 0 fails at 0.75 and index 1 matches at 0.95. A zero entry has an
            // empty segment and is picked only by exploration or by the final fallback.
            if(v>ll && v<=sum){
                //Index found
                return x;
            }
        }
        // Reached only if p sums to less than the draw, e.g. through rounding just below 1; the
        // draw then belongs to the last segment.
        return p.length-1;
    }

    /**
     * One recorded game step: the two actions played and the mixed strategies they were drawn
     * from, logged as soon as it is built.
     */
    class RegretStep{
        private int p1,p2;
        private double[] mp1,mp2;

        RegretStep(int p1,int p2, double[] mp1,double[] mp2) {
            this.p1 = p1;
            this.p2 = p2;
            // Only the array references are kept, so a caller must not change the arrays after
            // passing them in.
            this.mp1 = mp1;
            this.mp2 = mp2;

            //Output
            System.out.print("    P1Action: "+p1+" P1Strategy (");
            for(int x = 0;x < mp1.length;x++){
                System.out.print(mp1[x]);
                if(x<mp1.length-1) System.out.print(", ");
            }
            System.out.print(")   -   ");
            System.out.print("    P2Action: "+p2+" P2Strategy (");
            for(int x = 0;x < mp2.length;x++){
                System.out.print(mp2[x]);
                if(x<mp2.length-1) System.out.print(", ");
            }
            System.out.println(") ");
        }

        public int getP1() {
            return p1;
        }

        public int getP2() {
            return p2;
        }

        public double[] getMp1() {
            return mp1;
        }

        public double[] getMp2() {
            return mp2;
        }
    }
}
