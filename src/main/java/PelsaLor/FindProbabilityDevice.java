/*
 * Searches a game for probability distributions over its cells, printed as P* matrices, that give
 * the two players exactly the target payoffs from the settings form. run first lists the distinct
 * payoff pairs, each keeping the first cell in row-major order where it occurs. It then tries
 * single cells matching the target, pairs of cells solved as linear systems whose weights sum to
 * one, and triples solved the same way. Each accepted device is printed with its weights in the
 * chosen cells and 0.0 elsewhere, and finish is called once the search ends. stop does nothing, so
 * a run always completes.
 */
package PelsaLor;

import Common.Matrix;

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

public class FindProbabilityDevice implements GameAlgorithm {

	/**
	 * Target payoffs for players 1 and 2; they are compared with == against matrix entries, so a
	 * single-cell match needs exact equality.
	 */
	private double p1po;
	private double p2po;
	
	public String getDescriptor() {
		return "Find probability devices [payoff=("+p1po+","+p2po+") ]";
	}
	
	public void settings(final ActionListener ul) {
		
		//create a new JFrame for the settings dialog
		final JFrame settingsFrame=new JFrame("Find probability devices settings");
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
		about.setText("Finds probability devices yielding to the specified payoffs.");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel,cons);
		
		//create the actual settings dialog
		JPanel settingsPanel=new JPanel();
		settingsPanel.setLayout(new GridLayout(3,2));
		
		settingsPanel.add(new JLabel("Payoff pl 1"));
		final JTextField a1=new JTextField(p1po+"");
		settingsPanel.add(a1);
		
		settingsPanel.add(new JLabel("Payoff pl 2"));
		final JTextField a2=new JTextField(p2po+"");
		settingsPanel.add(a2);

		JPanel button1=new JPanel();
		button1.setLayout(new GridLayout(1,2));
		JButton ok=new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each field is stored as soon as it parses, so an error in the second field
				// leaves the first already changed.
				try {
					p1po=Double.parseDouble(a1.getText());
				} catch(Exception ex) {
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a real value for 'Payoff p1'");
					return;
				}
				try {
					p2po=Double.parseDouble(a2.getText());
				} catch(Exception ex) {
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a real value for 'Payoff pl 2'");
					return;
				}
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
	
	public FindProbabilityDevice() {
		p1po=0;
		p2po=0;
	}
	
	public void stop() {
		
	}
	
	/**
	 * A payoff pair plus the cell it came from. Equality looks only at the two payoffs, so
	 * contains in run treats cells with the same pair as duplicates and keeps the first.
	 */
	class Payoff {
		
		private double p1;
		private double p2;
		private int a1;
		private int a2;
		
		Payoff(double p1,double p2,int a1,int a2) {
			this.p1=p1;
			this.p2=p2;
			this.a1=a1;
			this.a2=a2;
		}
		
		public double getP1() {
			return p1;
		}
		
		public double getP2() {
			return p2;
		}
		
		public double getA1() {
			return a1;
		}
		
		public double getA2() {
			return a2;
		}
		
		public boolean equals(Object e) {
			if(!(e instanceof Payoff))
				return false;
			Payoff p=(Payoff)e;
			return (p.p1==p1)&&(p.p2==p2);
		}
	}
	
	public void run(GameMatrix m,ActionListener finish) {
	
		ArrayList<Payoff> payoffs=new ArrayList<Payoff>();
		
		//create a list of possible payoffs in this game, while at the same time check
		//if there is a PD of rank 1 (which would be a single payoff)
		for(int x=0;x<m.getActionsP1();x++) {
			for(int y=0;y<m.getActionsP2();y++) {
				Payoff p=new Payoff(m.getP1()[x][y],m.getP2()[x][y],x,y);
				// A pair already listed is skipped before the match test, so when several cells
				// carry the target pair only the first is printed.
				if(!payoffs.contains(p)) {
					payoffs.add(p);
					
					if((p.getP1()==p1po)&&(p.getP2()==p2po)) {
						System.out.println("P*=");
						for(int q=0;q<m.getActionsP1();q++) {
							System.out.print("[   ");
							for(int r=0;r<m.getActionsP2();r++) {
								if((x==q)&&(y==r))
									System.out.print("1.0");
								else
									System.out.print("0.0");
						        if(r<m.getActionsP2()-1)
						        	System.out.print("    ");
						        else
						        	System.out.println("   ]");
							}
						}
					}
				}
			}
		}
		
		
		//check for rank 2 devices
		Matrix mat;
		
		// y always starts after x, so each unordered pair of distinct payoffs is tried once.
		for(int x=0;x<payoffs.size();x++) {
			for(int y=x+1;y<payoffs.size();y++) {
				// When both cells and the target have p1 == p2, the two payoff equations coincide,
				// so one equation plus the sum row is solved. Example: cells (1,1) and (3,3) with
				// target (2,2): [[1,3],[1,1]] times w equals (2,1), giving w = (0.5, 0.5).
				if((payoffs.get(x).getP1()==payoffs.get(x).getP2())&&(payoffs.get(y).getP1()==payoffs.get(y).getP2())&&(p2po==p1po)) {
					//solve a (2x2) equation
					try {
						mat=new Matrix(new double[][] {
							{payoffs.get(x).getP1(),payoffs.get(y).getP1()},
							{1,1}
						});
						Matrix sol=mat.solve(new Matrix(new double[][] {
								{p1po},
								{1}
							}));
						// Both weights must be strictly positive; a zero weight would reduce to a
						// single cell, which the first pass covers.
						if(sol.getValue(0,0)>0&&sol.getValue(1,0)>0) {
							System.out.println("P*=");
							for(int q=0;q<m.getActionsP1();q++) {
								System.out.print("[   ");
								for(int r=0;r<m.getActionsP2();r++) {
									if((payoffs.get(x).getA2()==r)&&(payoffs.get(x).getA1()==q))
										System.out.print(sol.getValue(0,0));
									else if((payoffs.get(y).getA2()==r)&&(payoffs.get(y).getA1()==q))
										System.out.print(sol.getValue(1,0));
									else
										System.out.print("0.0");
							        if(r<m.getActionsP2()-1)
							        	System.out.print("    ");
							        else
							        	System.out.println("   ]");
								}
							}
						}
					} catch(Exception e) {
						//apparently impossible
					}
				}
				else {
					//solve a (3x3) system of equations
					try {
						// Both payoff equations and the sum-to-one row in the two weights, plus a
						// slack along the cross product of the two cells' columns, so the matrix
						// is regular; the target is a mix of the two cells exactly when the slack
						// is zero.
						mat=new Matrix(new double[][] {
								{payoffs.get(x).getP1(),payoffs.get(y).getP1(),payoffs.get(x).getP2()-payoffs.get(y).getP2()},
								{payoffs.get(x).getP2(),payoffs.get(y).getP2(),payoffs.get(y).getP1()-payoffs.get(x).getP1()},
								{1,1,payoffs.get(x).getP1()*payoffs.get(y).getP2()-payoffs.get(x).getP2()*payoffs.get(y).getP1()}
							});
							// Example: cells (0,0) and (2,4) with target (1,2): the third column
							// is (-4, 2, 0), and solving gives weights 0.5 and 0.5 with slack 0,
							// since 0.5·(2,4) = (1,2).
							Matrix sol=mat.solve(new Matrix(new double[][]{
									{p1po},
									{p2po},
									{1}
								}));
							// The slack only has to be within 1e-9 of zero, which allows for
							// rounding in the solve; any exception thrown by solve is caught below
							// and the pair is skipped.
							if(sol.getValue(0,0)>0&&sol.getValue(1,0)>0&&Math.abs(sol.getValue(2,0))<1e-9) {
								System.out.println("P*=");
								for(int q=0;q<m.getActionsP1();q++) {
									System.out.print("[   ");
									for(int r=0;r<m.getActionsP2();r++) {
										if((payoffs.get(x).getA2()==r)&&(payoffs.get(x).getA1()==q))
											System.out.print(sol.getValue(0,0));
										else if((payoffs.get(y).getA2()==r)&&(payoffs.get(y).getA1()==q))
											System.out.print(sol.getValue(1,0));
										else
											System.out.print("0.0");
								        if(r<m.getActionsP2()-1)
								        	System.out.print("    ");
								        else
								        	System.out.println("   ]");
									}
								}
							}
					} catch(Exception e) {
						//apparently impossible
					}
				}
			}
		}
		
		//check for rank 3 devices
		for(int x=0;x<payoffs.size();x++) {
			for(int y=x+1;y<payoffs.size();y++) {
				for(int z=y+1;z<payoffs.size();z++) {
					// Each triple of distinct payoffs is solved for weights that reproduce both
					// targets and sum to one. Example: cells (0,0), (2,0) and (0,2) with target
					// (0.5,0.5) give weights 0.5, 0.25 and 0.25.
					mat=new Matrix(new double[][] {
						{payoffs.get(x).getP1(),payoffs.get(y).getP1(),payoffs.get(z).getP1()},
						{payoffs.get(x).getP2(),payoffs.get(y).getP2(),payoffs.get(z).getP2()},
						{1,1,1}
					});
					// If solve throws, as it may when the three payoffs are collinear and the
					// matrix is singular, the triple is skipped.
					try {
						Matrix sol=mat.solve(new Matrix(new double[][]{
								{p1po},
								{p2po},
								{1}
							}));
						
						// All three weights must be strictly positive; mixtures with a zero weight
						// are left to the earlier passes.
						if(sol.getValue(0,0)>0&&sol.getValue(1,0)>0&&sol.getValue(2,0)>0) {
							System.out.println("P*=");
							for(int q=0;q<m.getActionsP1();q++) {
								System.out.print("[   ");
								for(int r=0;r<m.getActionsP2();r++) {
									// Only the representative cell of each payoff gets its weight;
									// other cells with the same payoff pair print 0.0.
									if((payoffs.get(x).getA2()==r)&&(payoffs.get(x).getA1()==q))
										System.out.print(sol.getValue(0,0));
									else if((payoffs.get(y).getA2()==r)&&(payoffs.get(y).getA1()==q))
										System.out.print(sol.getValue(1,0));
									else if((payoffs.get(z).getA2()==r)&&(payoffs.get(z).getA1()==q))
										System.out.print(sol.getValue(2,0));
									else
										System.out.print("0.0");
							        if(r<m.getActionsP2()-1)
							        	System.out.print("    ");
							        else
							        	System.out.println("   ]");
								}
							}
						}
						
					} catch(Exception e) {
						//apparently impossible
					}
				}
			}
		}
		
		//finished
		finish.actionPerformed(null);
	}

}
