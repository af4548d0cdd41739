/*
 * Runs three-player fictitious play on a GameDraraLia. Play starts from a chosen action profile,
 * and in each round every player best-responds to the empirical frequencies of the other two
 * players' past actions. settings edits the first actions and the round count through a Swing
 * frame and reports an accepted change to its listener. run reads those fields, plots each
 * player's frequency vector per round, prints the actions and running payoff sums, and calls its
 * finish listener on every exit. Actions are stored 0-based and shown 1-based.
 */
package DraraLia;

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

public class FictitiousPlay3P implements GameAlgorithm3P{


	//Vars
	private int firstActionPl1;
	private int firstActionPl2;
	private int firstActionPl3;
	/**
	 * Number of best-response rounds after the first profile, so a full run leaves stepcount + 1
	 * history entries.
	 */
	private int stepcount;
	
	
	/**
	 * With the constructor defaults this gives "FictitiousPlay [n=1000 a=(1,1,1) ]", with actions
	 * shifted back to the 1-based form the user types.
	 */
	@Override
	public String getDescriptor(){
		//FictitiousPlay [n=10000 a=(1,2,3) ]
		return "FictitiousPlay [n=" + this.stepcount + " a=(" + (this.firstActionPl1+1) + "," + (this.firstActionPl2+1) + "," + (this.firstActionPl3+1) + ") ]";
	}
	
	/**
	 * Opens a JFrame filled with the current settings and returns at once. The fields change
	 * later, only when OK accepts all input. Cancel or closing the frame leaves both the fields
	 * and ul untouched.
	 */
	@Override
	public void settings(final ActionListener ul) {
		final JFrame settingsFrame = new JFrame("Fictitious play settings");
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
		                BorderFactory.createEmptyBorder(5,5,5,5)));
		aboutPanel.setLayout(new GridLayout(1,1));
		
		JTextArea about = new JTextArea();
		about.setEditable(false); 
		about.setCursor(null);
		about.setOpaque(false);
		about.setFocusable(false);
		about.setLineWrap(true);
		
		about.setText("Performs a Fictitious Play where players play based on observations.");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel, cons);
		
		final JPanel settingsPanel = new JPanel();
		// Four label/field rows, then a fifth row holding the two button panels.
		settingsPanel.setLayout(new GridLayout(5,2));
		
		settingsPanel.add(new JLabel("1st action pl 1"));
		final JTextField a1 = new JTextField((this.firstActionPl1+1) + "");
		settingsPanel.add(a1);
		
		settingsPanel.add(new JLabel("1st action pl 2"));
		final JTextField a2 = new JTextField((this.firstActionPl2+1) + "");
		settingsPanel.add(a2);
		
		settingsPanel.add(new JLabel("1st action pl 3"));
		final JTextField a3 = new JTextField((this.firstActionPl3+1) + "");
		settingsPanel.add(a3);
		
		settingsPanel.add(new JLabel("Number of games"));
		final JTextField g = new JTextField(this.stepcount + "");
		settingsPanel.add(g);
		
		// Each button shares its cell with an empty label, OK on the right half and Cancel on the
		// left half of the next cell, so the buttons meet in the middle.
		JPanel button1 = new JPanel();
		button1.setLayout(new GridLayout(1,2));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Parsed into locals of the same names, so a failed field leaves every setting
				// as it was.
				int firstActionPl1, firstActionPl2, firstActionPl3, stepcount;
				try{
					// Typing 1 stores 0. Integer.parseInt throws NumberFormatException on empty or
					// non-numeric text, which reaches the same catch as the range check.
					firstActionPl1 = Integer.parseInt(a1.getText()) - 1;
					// Only the lower bound is checked; a value above the matrix size is accepted
					// here and reported later by run.
					if(firstActionPl1 < 0){
						//Not positive
						throw new Exception();
					}
				}catch(Exception ex){
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for '1st Action pl 1'");
					return;
				}
				try{
					firstActionPl2 = Integer.parseInt(a2.getText()) - 1;
					if(firstActionPl2 < 0){
						//Not positive
						throw new Exception();
					}
				}catch(Exception ex){
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for '1st Action pl 2'");
					return;
				}
				try{
					firstActionPl3 = Integer.parseInt(a3.getText()) - 1;
					if(firstActionPl3 < 0){
						//Not positive
						throw new Exception();
					}
				}catch(Exception ex){
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for '1st Action pl 3'");
					return;
				}
				try{
					// Zero passes this check; run then records only the first profile and plays no
					// rounds.
					stepcount = Integer.parseInt(g.getText());
					if(stepcount < 0){
						//Negative
						throw new Exception();
					}
				}catch(Exception ex){
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for 'Number of games'");
					return;
				}
				
				// The settings and the listener change only after all four fields parsed.
				FictitiousPlay3P.this.firstActionPl1 = firstActionPl1;
				FictitiousPlay3P.this.firstActionPl2 = firstActionPl2;
				FictitiousPlay3P.this.firstActionPl3 = firstActionPl3;
				FictitiousPlay3P.this.stepcount = stepcount;
				// ul is called after the fields are set, so a listener reading getDescriptor sees
				// the new values.
				ul.actionPerformed(null);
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
			@Override
			public void actionPerformed(ActionEvent e) {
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
		
		settingsFrame.setSize(400,400);
		settingsFrame.setVisible(true);
		
	}
	
	public FictitiousPlay3P(){
		this.firstActionPl1 = 0;
		this.firstActionPl2 = 0;
		this.firstActionPl3 = 0;
		this.stepcount = 1000;
	}
	
	/**
	 * Volatile, so a stop call from another thread is seen by the loop in run. run clears the flag
	 * on entry, so a stop before run starts has no effect.
	 */
	private volatile boolean stop = false;
	
	@Override
	public void stop(){
		this.stop = true;
	}
	
	@Override
	public void run(final GameDraraLia m, final ActionListener fl) {
		stop = false;
		// settings only rejects values below 1, so the sizes are checked here. An out-of-range
		// profile prints a message and still calls fl.
		if(this.firstActionPl1 >= m.getActionsP1() || this.firstActionPl2 >= m.getActionsP2() || this.firstActionPl3 >= m.getActionsP3()){
			System.out.println("1st actions (" + (this.firstActionPl1+1) + "," + (this.firstActionPl2+1) + "," + (this.firstActionPl3+1) + ") lie outside this " + m.getActionsP1() + "x" + m.getActionsP2() + "x" + m.getActionsP3() + " game");
			fl.actionPerformed(null);
			return;
		}
		GraphFrame p1f = new GraphFrame("Player 1 FictitiousPlay", this.stepcount);
		GraphFrame p2f = new GraphFrame("Player 2 FictitiousPlay", this.stepcount);
		GraphFrame p3f = new GraphFrame("Player 3 FictitiousPlay", this.stepcount);
		p1f.setLocation(0,0);
		p2f.setLocation(0,300);
		p3f.setLocation(0,600);
		
		// History of played profiles; the first entry has all-zero observation arrays because
		// nothing was observed before it.
		ArrayList<FictitiousStep> steps = new ArrayList<FictitiousStep>();
		steps.add(new FictitiousStep(this.firstActionPl1, this.firstActionPl2, this.firstActionPl3, new double[m.getActionsP1()], new double[m.getActionsP2()], new double[m.getActionsP3()]));
		
		// Payoff sums start with the first profile and gain one profile per round.
		double payoffp1 = m.getP1()[this.firstActionPl1][this.firstActionPl2][this.firstActionPl3];
		double payoffp2 = m.getP2()[this.firstActionPl1][this.firstActionPl2][this.firstActionPl3];
		double payoffp3 = m.getP3()[this.firstActionPl1][this.firstActionPl2][this.firstActionPl3];
		
		System.out.println("P1Payoff sum: " + payoffp1);
		System.out.println("P2Payoff sum: " + payoffp2);
		System.out.println("P3Payoff sum: " + payoffp3);
		System.out.println();
		
		
		for(int x=0; x<this.stepcount; x++){
			// Checked once per round, so a stop takes effect before the next round, and fl is
			// still called.
			if(stop){
				fl.actionPerformed(null);
				return;
			}
			System.out.println("Step " + (x+1));
			// These become each player's action frequencies over the whole history, each summing
			// to 1. Example: player 2 history 0, 0, 1 gives counts [2, 1], divided by 3 to [2/3,
			// 1/3]. Recounting every round makes the cost grow with the history length.
			double[] op1 = new double[m.getActionsP1()];
			double[] op2 = new double[m.getActionsP2()];
			double[] op3 = new double[m.getActionsP3()];
			
			//Count actions played by each player
			for(int s=0; s<steps.size(); s++){
				op1[steps.get(s).getP1()] += 1;
				op2[steps.get(s).getP2()] += 1;
				op3[steps.get(s).getP3()] += 1;
			}
			//Average
			for(int a=0; a<m.getActionsP1(); a++){
				op1[a] /= steps.size();
			}
			for(int a=0; a<m.getActionsP2(); a++){
				op2[a] /= steps.size();
			}
			for(int a=0; a<m.getActionsP3(); a++){
				op3[a] /= steps.size();
			}
			
			//Pick Action p1
			int maxap1 = 0;
			double maxExpp1 = Integer.MIN_VALUE;
			double exp;
			
			// Each own action's expected payoff is summed against the product of the other two
			// players' frequencies, treating them as independent. The strict > keeps the lowest
			// index on ties.
			for(int a=0; a<m.getActionsP1(); a++){
				exp = 0;
				for(int a2=0; a2<m.getActionsP2(); a2++){
					for(int a3=0; a3<m.getActionsP3(); a3++){
						exp += m.getP1()[a][a2][a3] * op2[a2] * op3[a3];
					}
				}
				// Dividing by a positive constant scales every action's value equally, so it never
				// changes which action wins.
				exp /= m.getActionsP2() * m.getActionsP3();
				
				if(exp > maxExpp1){
					maxExpp1 = exp;
					maxap1 = a;
				}
			}
			
			//Pick Action p2
			int maxap2 = 0;
			double maxExpp2 = Integer.MIN_VALUE;
			for(int a=0; a<m.getActionsP2(); a++){
				exp = 0;
				for(int a2=0; a2<m.getActionsP1(); a2++){
					for(int a3=0; a3<m.getActionsP3(); a3++){
						exp += m.getP2()[a2][a][a3] * op1[a2] * op3[a3];
					}
				}
				exp /= m.getActionsP1() * m.getActionsP3();
				if(exp > maxExpp2){
					maxExpp2 = exp;
					maxap2 = a;
				}
			}
			
			//Pick Action p3
			int maxap3 = 0;
			double maxExpp3 = Integer.MIN_VALUE;
			// Player 3's own action is the last payoff index; here a3 runs over player 1's actions
			// and a2 over player 2's.
			for(int a=0; a<m.getActionsP3(); a++){
				exp = 0;
				for(int a2=0; a2<m.getActionsP2(); a2++){
					for(int a3=0; a3<m.getActionsP1(); a3++){
						exp += m.getP3()[a3][a2][a] * op1[a3] * op2[a2];
					}
				}
				exp /= m.getActionsP1() * m.getActionsP2();
				if(exp > maxExpp3){
					maxExpp3 = exp;
					maxap3 = a;
				}
			}
			
			// op1 to op3 are new arrays each round, so no later round overwrites what this step
			// stored or what was plotted.
			steps.add(new FictitiousStep(maxap1, maxap2, maxap3, op1, op2, op3));
			p1f.addData(op1);
			p2f.addData(op2);
			p3f.addData(op3);
			// Graphs repaint only every 20th round, starting at round 0, to limit redraw cost; the
			// last rounds are drawn after the loop.
			if(x % 20 == 0){
				p1f.repaint();
				p2f.repaint();
				p3f.repaint();
			}
			
			// Adds the actual payoff of the chosen profile, not its expected value.
			payoffp1 += m.getP1()[maxap1][maxap2][maxap3];
			payoffp2 += m.getP2()[maxap1][maxap2][maxap3];
			payoffp3 += m.getP3()[maxap1][maxap2][maxap3];
			System.out.println("P1Payoff sum: " + payoffp1);
			System.out.println("P2Payoff sum: " + payoffp2);
			System.out.println("P3Payoff sum: " + payoffp3);
			System.out.println();
			
		}
		p1f.repaint();
		p2f.repaint();
		p3f.repaint();
		
		fl.actionPerformed(null);
	}
	
	/**
	 * One history entry holds the three 0-based actions played and the frequency vectors each
	 * player answered with them. The constructor prints the entry.
	 */
	class FictitiousStep{
		FictitiousStep(int p1, int p2, int p3, double[] op1, double[] op2, double[] op3){
			this.p1 = p1;
			this.p2 = p2;
			this.p3 = p3;
			this.op1 = op1;
			this.op2 = op2;
			this.op3 = op3;
			
			System.out.print("P1Action: " + (p1 + 1) + " P1Observation (");
			for(int x=0; x<op1.length; x++){
				System.out.print(op1[x]);
				if(x<op1.length - 1) System.out.print(", ");
			}
			System.out.println(") ");
			
			System.out.print("P2Action: " + (p2 + 1) + " P2Observation (");
			for(int x=0; x<op2.length; x++){
				System.out.print(op2[x]);
				if(x<op2.length - 1) System.out.print(", ");
			}
			System.out.println(") ");
			
			System.out.print("P3Action: " + (p3 + 1) + " P3Observation (");
			for(int x=0; x<op3.length; x++){
				System.out.print(op3[x]);
				if(x<op3.length - 1) System.out.print(", ");
			}
			System.out.println(") ");
		}
		
		
		//Vars
		private int p1;
		private int p2;
		private int p3;
		private double[] op1;
		private double[] op2;
		private double[] op3;
		
		public int getP1(){ return p1; }
		public int getP2(){ return p2; }
		public int getP3(){ return p3; }
		public double[] getOp1(){ return op1; }
		public double[] getOp2(){ return op2; }
		public double[] getOp3(){ return op3; }
	}
}
