package PelsaLor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A class representing algorithm for Mixed action play. In every step each player draws an action
 * from its configured mixed action, with some random exploration.
 */
public class MixedActionPlay implements GameAlgorithm {
	private int stepcount;
	private double p1[];
	private double p2[];
	private double epsilon;
	private volatile boolean stop = false;
	private Random rnd = new Random();

	/**
	 * Gets a brief explanation for the algorithm.
	 */
	public String getDescriptor() {
		String s = "Mixed Action Play [n=" + stepcount+" p1=(";
		for (int x=0;x<p1.length;x++) {
			s+=p1[x];
			if (x<p1.length-1) {
				s+=",";
			}
		}
		s+=")  p2=(";
		for (int x=0;x<p2.length;x++) {
			s+=p2[x];
			if (x<p2.length-1) {
				s+=",";
			}
		}
		return s+") ]";
	}
	/**
	 * A method to call the configuration dialog. The ActionListener (okAction) is called as soon as the OK
	 * Button is pressed and all entered values are valid.
	 */
	public void settings(ActionListener okAction) {
		JFrame settingsFrame = new JFrame("Mixed action play settings");
		settingsFrame.setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.weightx = 0.5; 
		cons.weighty = 0.5; 
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.fill=GridBagConstraints.HORIZONTAL;
		JPanel aboutPanel = new JPanel();
		aboutPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("About"), BorderFactory.createEmptyBorder(5,5,5,5)));
		aboutPanel.setLayout(new GridLayout(1,1));
		JTextArea about = new JTextArea();
		about.setEditable(false);
		about.setCursor(null); 
		about.setOpaque(false); 
		about.setFocusable(false);
		about.setLineWrap(true);
		about.setText("Performs a Fictitious Play where players play based on observations.");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel,cons);
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new GridLayout(5,2));
		
		settingsPanel.add(new JLabel("Pl 1 strategy ','-separated"));
		String s = "";
		for (int x=0;x<p1.length;x++) {
			s+=p1[x];
			if (x<p1.length-1) {
				s+=",";
			}
		}
		final JTextField a1 = new JTextField(s);
		settingsPanel.add(a1);
		
		settingsPanel.add(new JLabel("Pl 2 strategy ','-separated"));
		s = "";
		for (int x=0;x<p2.length;x++) {
			s+=p2[x];
			if (x<p2.length-1) {
				s+=",";
			}
		}
		final JTextField a2 = new JTextField(s);
		settingsPanel.add(a2);
		
		settingsPanel.add(new JLabel("Epsilon for sampler"));
		final JTextField ep = new JTextField(epsilon+"");
		settingsPanel.add(ep);
		settingsPanel.add(new JLabel("Number of games"));
		final JTextField g = new JTextField(stepcount+"");
		settingsPanel.add(g);
		
		JPanel button1 = new JPanel();
		button1.setLayout(new GridLayout(1,2));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				// Parsed into locals of the same names, so a failed field leaves every setting
				// as it was.
				double[] p1, p2;
				double epsilon;
				int stepcount;
				int vals=1;
				String t = a1.getText();
				for (int x=0;x<t.length();x++) {
					if (t.charAt(x)==',') {
						vals++;
					}
				}
				double[] v1 = new double[vals];
				double sum = 0;
				// Each pass takes the text up to the next comma; once no comma is left, the rest
				// of the text is parsed as the last value.
				for (int x=0;x<vals;x++) {
					int i = t.indexOf(',');
					// A comma at index 0 also lands in the branch below and parses the whole
					// remaining text, so a leading or doubled comma shows the error dialog.
					if (i>0){
						try {
							v1[x] = Double.parseDouble(t.substring(0,i));
							if (v1[x]<0)throw new Exception();
						}catch (Exception e){
							JOptionPane.showMessageDialog(settingsFrame, "Please enter a series of ','-separated positive real values for 'Pl 1 strategy'");
							return;
						}
						t = t.substring(i+1);
					}
					if (i<=0) {
						try {
							v1[x] = Double.parseDouble(t);
							if (v1[x]<0)throw new Exception();
						}catch (Exception e){
							JOptionPane.showMessageDialog(settingsFrame, "Please enter a series of ','-separated positive real values for 'Pl 1 strategy'");
							return;
						}
					}
					sum+=v1[x];
				}
				// Normalises the weights to sum to 1, e.g. "1,3" becomes 0.25,0.75. If every entry
				// is 0 the sum is 0 and each share becomes NaN.
				for (int x=0;x<vals;x++) {
					v1[x]/=sum;
				}
				// p1 is taken before p2, epsilon and the game count are checked; none of them
				// reaches the settings unless all are valid.
				p1=v1;
				vals=1;
				t = a2.getText();
				for (int x=0;x<t.length();x++) {
					if (t.charAt(x)==',') {
						vals++;
					}
				}
				double[] v2 = new double[vals];
				sum = 0;
				for (int x=0;x<vals;x++) {
					int i = t.indexOf(',');
					if (i>0){
						try {
							v2[x] = Double.parseDouble(t.substring(0,i));
							if (v2[x]<0)throw new Exception();
						}catch (Exception e){
							JOptionPane.showMessageDialog(settingsFrame, "Please enter a series of ','-separated positive real values for 'Pl 2 strategy'");
							return;
						}
						t = t.substring(i+1);
					}
					if (i<=0) {
						try {
							v2[x] = Double.parseDouble(t);
							if (v2[x]<0)throw new Exception();
						}catch (Exception e){
							JOptionPane.showMessageDialog(settingsFrame, "Please enter a series of ','-separated positive real values for 'Pl 2 strategy'");
							return;
						}
					}
					sum+=v2[x];
				}
				for (int x=0;x<vals;x++) {
					v2[x]/=sum;
				}
				p2=v2;
				
				try {
					epsilon = Double.parseDouble(ep.getText());
					if (epsilon<0 || epsilon>1)throw new Exception();
				}catch(Exception e) {
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive real value between 0 and 1 for 'Epsilon for sampler'");
					return;
				}
				
				try {
					// Only the integer format is checked here; a zero or negative count makes run
					// finish without playing a step.
					stepcount = Integer.parseInt(g.getText());
				}catch(Exception e) {
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for 'Number of games'");
					return;
				}
				// The caller is notified before the frame is closed, and only after every field
				// has been parsed.
				MixedActionPlay.this.p1=p1;
				MixedActionPlay.this.p2=p2;
				MixedActionPlay.this.epsilon=epsilon;
				MixedActionPlay.this.stepcount=stepcount;
				okAction.actionPerformed(null);
				settingsFrame.dispose();
			}
		});
		button1.add(new JLabel());
		button1.add(ok);
		settingsPanel.add(button1);
		JPanel button2 = new JPanel();
		button2.setLayout(new GridLayout(1,2));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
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
		cons.fill=GridBagConstraints.HORIZONTAL;
		settingsFrame.add(settingsPanel,cons);
		
		settingsFrame.setSize(400, 400);
		settingsFrame.setVisible(true);
	}
	/**
	 * Creates a new MixedActionPlay object.
	 */
	public MixedActionPlay() {
		// Both strategies start empty, so settings must assign them before run; sampling from an
		// empty strategy fails.
		p1 = new double[0];
		p2 = new double[0];
		stepcount = 1000;
	}
	/**
	 * A method to run the game.
	 */
	public void run(GameMatrix game, ActionListener finish) {
		stop = false;
		double po1 = 0;
		double po2 = 0;
		for (int x=0;x<stepcount;x++) {
			// The stop flag is checked once per step, so a stop request ends the run before the
			// next step and still reports completion through finish.
			if (stop) {
				finish.actionPerformed(null);
				return;
			}
			int a1 = sample(p1,epsilon);
			int a2 = sample(p2,epsilon);
			// The sampled actions index rows for P1 and columns for P2, so each strategy needs at
			// most as many entries as the matrix has actions for that player.
			po1+=game.getP1()[a1][a2];
			po2+=game.getP2()[a1][a2];
			System.out.println("Step "+(x+1)+" : P1 plays: "+(a1+1)+"  P2 plays: "+(a2+1));
			System.out.println("   P1 payoff: "+po1+"  P2 payoff: "+po2);
			// The average divides the running total by the number of steps played so far, e.g. a
			// total of 6 after 3 steps prints 2.0.
			System.out.println("   P1 avg. payoff: "+(po1/(x+1))+"  P2 avg. payoff: "+(po2/(x+1)));
		}
		finish.actionPerformed(null);
	}
	/**
	 * A method to stop an algorithm thread.
	 */
	public void stop() {
		stop = true;
	}
	/**
	 * A method to draw a random action with a given probability set and some random exploration.
	 * @param probs The probabilities of each action.
	 * @param eps The exploration parameter.
	 * @return The randomly drawn action.
	 */
	private int sample(double[] probs, double eps) {
		double[] cum = new double[probs.length];
		double sum =0;
		double v = rnd.nextDouble();
		// With probability eps the draw is uniform over all actions and ignores the weights, so
		// eps = 1 gives pure uniform play. An empty probs array makes nextInt throw here.
		if (v<eps) {
			return rnd.nextInt(probs.length);
		}
		// A second, independent draw picks from the weights, so the exploration draw has no effect
		// on which weighted action is chosen.
		v = rnd.nextDouble();
		for (int x=0;x<probs.length;x++) {
			sum+=probs[x];
			cum[x]=sum;
			double prevCum = -1;
			if (x>0) {
				prevCum = cum[x-1];
			}
			// prevCum starts at -1, so action 0 also owns a draw of exactly 0; each later action
			// owns the interval (previous cumulative sum, its own cumulative sum].
			if (v>prevCum && v<=sum) return x;
		}
		// Reached when rounding leaves the final cumulative sum just under the draw, or when every
		// weight is zero and the sums are NaN; action 0 is then returned.
		return 0;
	}
}
