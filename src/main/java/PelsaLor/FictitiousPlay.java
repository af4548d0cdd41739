/*
 * Runs fictitious play on a two-player game matrix: each round both players best-reply to the
 * frequencies of the other's past actions. settings opens a Swing form whose OK handler stores the
 * one-based first actions as zero-based indices, along with the round count, then calls the given
 * listener. run reads those fields, so it uses whatever was last confirmed. It keeps the history
 * as a list of FictitiousStep records, feeds each round's frequency vectors to two GraphFrame
 * windows, prints actions and running payoff sums, and calls finish before each of its returns.
 * stop sets a volatile flag that the round loop polls.
 */
package PelsaLor;

import Common.GraphFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FictitiousPlay implements GameAlgorithm {

	/**
	 * Zero-based action indices played in the opening step, before anything has been observed; the
	 * settings form shows them one-based.
	 */
	private int firstActionPl1;
	private int firstActionPl2;
	/**
	 * Number of best-reply rounds after the opening step; zero or a negative value makes run
	 * perform no rounds.
	 */
	private int stepcount;
	
	/**
	 * Polled once at the start of each round, so a stop takes effect before the next round rather
	 * than midway; volatile, so a write made by stop on another thread becomes visible to the
	 * loop.
	 */
	private volatile boolean stop=false;
	
	public String getDescriptor() {
		// Shows the first actions one-based, matching the settings form.
		return "FictitiousPlay [n="+stepcount+" a=("+(firstActionPl1+1)+","+(firstActionPl2+1)+") ]";
	}
	
	/**
	 * Shows the settings dialog.
	 * @param ul ActionListener for when the user confirms the settings ("Ok" button)
	 */
	
	public void settings(final ActionListener ul) {
		
		//create a new JFrame for the settings dialog
		final JFrame settingsFrame=new JFrame("Fictitious play settings");
		settingsFrame.setLayout(new GridBagLayout());
		
		GridBagConstraints cons=new GridBagConstraints();
		
		//create an 'about' section for this dialog
		cons.weightx=0.5;
		cons.weighty=0.5;
		cons.gridx=0;
		cons.gridy=0;
		cons.gridheight=1;
		cons.gridwidth=1;
		cons.fill=GridBagConstraints.HORIZONTAL;
		
		JPanel aboutPanel=new JPanel();
		aboutPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("About"),
                                        BorderFactory.createEmptyBorder(5,5,5,5)));
		aboutPanel.setLayout(new GridLayout(1,1));
		JTextArea about=new JTextArea();
		about.setEditable(false);
	    about.setCursor(null);
	    about.setOpaque(false);
        about.setFocusable(false);
        about.setLineWrap(true);
		about.setText("Performs a Fictitious Play where players play based on observations.");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel,cons);
		
		
		//create the actual settings dialog
		JPanel settingsPanel=new JPanel();
		settingsPanel.setLayout(new GridLayout(4,2));
		
		settingsPanel.add(new JLabel("1st action pl 1"));
		final JTextField a1=new JTextField(firstActionPl1+1+"");
		settingsPanel.add(a1);
		
		settingsPanel.add(new JLabel("1st action pl 2"));
		final JTextField a2=new JTextField(firstActionPl2+1+"");
		settingsPanel.add(a2);
		
		
		settingsPanel.add(new JLabel("Number of games"));
		final JTextField g=new JTextField(stepcount+"");
		settingsPanel.add(g);
		
		JPanel button1=new JPanel();
		button1.setLayout(new GridLayout(1,2));
		JButton ok=new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Parsed into locals of the same names, so a failed field leaves every setting
				// as it was.
				int firstActionPl1, firstActionPl2, stepcount;
				try {
					// The typed value is one-based; subtracting 1 makes input 1 become index 0,
					// and anything below 1 is rejected. No upper bound is checked here, so an
					// index past the matrix size is reported only later, in run.
					firstActionPl1=Integer.parseInt(a1.getText())-1;
					if(firstActionPl1<0)
						throw new Exception();
				} catch(Exception ex) {
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for '1st Action pl 1'");
					return;
				}
				try {
					firstActionPl2=Integer.parseInt(a2.getText())-1;
					if(firstActionPl2<0)
						throw new Exception();
				} catch(Exception ex) {
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for '1st Action pl 2'");
					return;
				}
				try {
					stepcount=Integer.parseInt(g.getText());
				} catch(Exception ex) {
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for 'Number of games'");
					return;
				}
				// The listener is told before the frame closes, and only after every field parsed.
				FictitiousPlay.this.firstActionPl1=firstActionPl1;
				FictitiousPlay.this.firstActionPl2=firstActionPl2;
				FictitiousPlay.this.stepcount=stepcount;
				ul.actionPerformed(null);
				settingsFrame.dispose();
			}
		});
		button1.add(new JLabel());
		button1.add(ok);
		settingsPanel.add(button1);
		
		JPanel button2=new JPanel();
		button2.setLayout(new GridLayout(1,2));
		JButton cancel=new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				settingsFrame.dispose();
			}
		});
		button2.add(cancel);
		button2.add(new JLabel());
		settingsPanel.add(button2);
		
		//add the created dialog panel to the settingsFrame
		cons=new GridBagConstraints();
		cons.weightx=0.5;
		cons.weighty=0.5;
		cons.gridx=0;
		cons.gridy=1;
		cons.gridheight=3;
		cons.gridwidth=1;
		cons.fill=GridBagConstraints.HORIZONTAL;
		settingsFrame.add(settingsPanel,cons);
		
		//force the frame to be a certain size
		settingsFrame.setSize(400,400);
		
		//show the settings dialog
		settingsFrame.setVisible(true);
		
	}
	
	/**
	 * Defaults: both players open with their first action, and 1000 rounds are run.
	 */
	public FictitiousPlay() {
		firstActionPl1=0;
		firstActionPl2=0;
		stepcount=1000;
	}
	
	public void stop() {
		stop=true;
	}
	
	public void run(GameMatrix m,ActionListener finish) {
		
		// Cleared at the start of each run, so a stop call made before run begins is discarded.
		stop=false;
		
		// Only the upper bound is checked here, since the settings form already rejects values
		// below zero; when out of range, run reports it and signals finish without opening any
		// frame.
		if(firstActionPl1>=m.getActionsP1() || firstActionPl2>=m.getActionsP2()) {
			System.out.println("1st actions ("+(firstActionPl1+1)+","+(firstActionPl2+1)+") lie outside this "+m.getActionsP1()+"x"+m.getActionsP2()+" game");
			finish.actionPerformed(null);
			return;
		}
		
		//create the frames for displaying observations
		GraphFrame p1f=new GraphFrame("Player 1 FictitiousPlay",stepcount);
		GraphFrame p2f=new GraphFrame("Player 2 FictitiousPlay",stepcount);
		
		p1f.setLocation(0,0);
		p2f.setLocation(0,300);
		
		//create the initial step
		ArrayList<FictitiousStep> steps=new ArrayList<FictitiousStep>();
		
		// The opening step carries all-zero observation vectors because nothing has been observed
		// yet; only its actions feed the later frequency counts.
		steps.add(new FictitiousStep(firstActionPl1,firstActionPl2,new double[m.getActionsP1()],new double[m.getActionsP2()]));
		
		// Running sums start with the opening cell, so after n rounds each sum covers n+1 games.
		double payoffp1=m.getP1()[firstActionPl1][firstActionPl2];
		double payoffp2=m.getP2()[firstActionPl1][firstActionPl2];
		
		System.out.println("P1Payoff sum: "+payoffp1);
		System.out.println("P2Payoff sum: "+payoffp2);
		System.out.println();
		
		//run the steps
		for(int x=0;x<stepcount;x++) {
			
			if(stop) {
				finish.actionPerformed(null);
				return;
			}
			
			System.out.println("Step "+(x+1));
			
			//determine the observations for the next step
			double[] op1=new double[m.getActionsP1()];
			double[] op2=new double[m.getActionsP2()];
			// Counts every step so far, including the opening one, then divides by the step count.
			// Example: opening indices (1,2) in a 2x3 game, first round: steps.size() is 1, so op1
			// becomes (0,1) and op2 becomes (0,0,1). Recounting the whole list makes each round
			// cost grow with the history.
			for(int s=0;s<steps.size();s++) {
				op1[steps.get(s).getP1()]=op1[steps.get(s).getP1()]+1;
				op2[steps.get(s).getP2()]=op2[steps.get(s).getP2()]+1;
			}
			//normalize to 1
			for(int a=0;a<m.getActionsP1();a++)
				op1[a]=op1[a]/steps.size();
			for(int a=0;a<m.getActionsP2();a++)
				op2[a]=op2[a]/steps.size();
				
			//determine the best replies for both players
			int maxap1=0;
			// Player 1 maximises expected payoff against player 2's frequencies; dividing by the
			// column count scales every candidate by the same positive factor, so the choice is
			// unchanged, and the strict > keeps the lowest index on ties. Example: rows (3,0) and
			// (1,2) against op2 (0.5,0.5) both give 1.5, so action 0 is kept.
			double maxExpp1=Integer.MIN_VALUE;
			for(int a=0;a<m.getActionsP1();a++) {
				double exp=0;
				for(int a2=0;a2<m.getActionsP2();a2++)
					exp+=m.getP1()[a][a2]*op2[a2];
				exp=exp/m.getActionsP2();
				if(exp>maxExpp1) {
					maxExpp1=exp;
					maxap1=a;
				}
			}
			
			// Mirrors player 1's search but reads p2 column-wise: for candidate column a, it
			// weights p2[row][a] by player 1's frequency of that row.
			int maxap2=0;
			double maxExpp2=Integer.MIN_VALUE;
			for(int a=0;a<m.getActionsP2();a++) {
				double exp=0;
				for(int a2=0;a2<m.getActionsP1();a2++)
					exp+=m.getP2()[a2][a]*op1[a2];
				exp=exp/m.getActionsP1();
				if(exp>maxExpp2) {
					maxExpp2=exp;
					maxap2=a;
				}
			}
			
			// The stored step pairs the chosen actions with the frequencies that produced them;
			// the next round's counts include these actions.
			steps.add(new FictitiousStep(maxap1,maxap2,op1,op2));
			p1f.addData(op1);
			p2f.addData(op2);
		
			// Repaints only when x is a multiple of 20, that is in rounds 1, 21, 41 and so on;
			// data is still added every round.
			if(x%20==0) {
				p1f.repaint();
				p2f.repaint();
			}
			
			// Each sum adds the payoff of the cell that the two best replies select together.
			payoffp1+=m.getP1()[maxap1][maxap2];
			payoffp2+=m.getP2()[maxap1][maxap2];
			System.out.println("P1Payoff sum: "+payoffp1);
			System.out.println("P2Payoff sum: "+payoffp2);
			System.out.println();
			
		}
		// The rounds after the last 20th one are drawn here.
		p1f.repaint();
		p2f.repaint();

		finish.actionPerformed(null);
	}
	
	/**
	 * One round of history: the two zero-based actions played and the observation vectors behind
	 * them. Constructing it prints both to standard output, with actions one-based.
	 */
	class FictitiousStep {
		private int p1;
		private int p2;
		private double[] op1;
		private double[] op2;
		
		FictitiousStep(int p1,int p2,double[] op1,double[] op2) {
			this.p1=p1;
			this.p2=p2;
			this.op1=op1;
			this.op2=op2;
			
			System.out.print("P1Action: "+(p1+1)+" P1Observation (");
			for(int x=0;x<op1.length;x++) {
				System.out.print(op1[x]);
				if(x<op1.length-1)
					System.out.print(", ");
			}
			System.out.println(") ");
			
			System.out.print("P2Action: "+(p2+1)+" P2Observation (");
			for(int x=0;x<op2.length;x++) {
				System.out.print(op2[x]);
				if(x<op2.length-1)
					System.out.print(", ");
			}
			System.out.println(") ");
		}
		
		public int getP1() {
			return p1;
		}
		
		public int getP2() {
			return p2;
		}
		
		public double[] getOp1() {
			return op1;
		}
		
		public double[] getOp2() {
			return op2;
		}
		
	}
	
}
