/*
 * Builds the window for a division (bankruptcy) problem, with a claim count, an amount of money,
 * one text field per claim, and a chosen division algorithm with its descriptor and settings.
 * Editing the count rebuilds the claim fields and keeps the values already typed. Start parses
 * every field, clears and shows the shared console window held by Main, and runs the selected
 * calculator on a new thread. The button label doubles as run state: it reads Stop while a run is
 * active, and the calculator's completion callback resets it.
 */
package GUIs;

import Common.NoAlgorithm;

import Division.CEADivision;
import Division.CELDivision;
import Division.Claimer;
import Division.ConvertToCooperative;
import Division.DivisionCalculator;
import Division.HighClaimsFirstDivision;
import Division.LowClaimsFirstDivision;
import Division.TalmudDivision;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/*
 *  Window for entering a bankruptcy (division) problem and running the selected division algorithm on it.
 */

public class DivisionGUI extends JFrame {
	private JTextField pl, money;
	/**
	 * Rebuilt by setUpClaimPanel; its length matches the last claim count that parsed as an
	 * integer.
	 */
	private JTextField[] claims;
	/**
	 * Replaced with a fresh instance on every combo selection, so settings made on the previous
	 * calculator are lost.
	 */
	private DivisionCalculator algorithm;
	private JTextField algo;
	private JButton startbutton;
	private JPanel algoPanel;
	private JPanel claimPanel;
	private JComboBox algolist;
 
    class StartListener implements ActionListener {
    	private JFrame frame;
    	/**
    	 * Kept apart from algorithm so that Stop still reaches the calculator that was started,
    	 * even if the combo selection changes during the run.
    	 */
    	private DivisionCalculator running;
    	StartListener(JFrame frame) {
     		this.frame=frame;
    	}
    	public void actionPerformed(ActionEvent e) {
    		// The button text is the only record of whether a run is active.
    		if (startbutton.getText().compareTo("Stop")==0) {
    			running.stop();
    			return;
    		}
    		ArrayList<Claimer> claimer=new ArrayList<Claimer>();
    		int p=0;
    		double m;
    		try {
    			p=Integer.parseInt(pl.getText());
    		} catch (Exception ex) {
    			JOptionPane.showMessageDialog(frame,"Please enter integer value for number of players");
    			return;
    		}
    		try {
    			m=Double.parseDouble(money.getText());
    		} catch (Exception ex) {
    			JOptionPane.showMessageDialog(frame,"Please enter real value for money");
    			return;
    		}
    		int x=0;
    		// If p exceeds claims.length, claims[x] throws, which the catch reports as a bad claim
    		// cell; a zero or negative p yields an empty claimer list.
    		while (x<p) {
    			try {
    				claimer.add(new Claimer(Double.parseDouble(claims[x].getText())));    					
    			} catch (Exception ex) {
    				// The cell number shown is zero-based, so the first field is cell 0.
    				JOptionPane.showMessageDialog(frame,"Please enter real value into claim cell "+x);
    				return;    				
    			}
    			x++;
    		}
    		// CON only receives calculator output when Main.main has redirected System.out;
    		// starting DivisionGUI on its own leaves output on the normal stdout.
    		Main.CON.setText("");
    		Main.CONFRAME.setVisible(true);
    		startbutton.setText("Stop");
    		// The calculation runs off the event thread so the window stays responsive and the
    		// Stop button can be pressed; Stop goes to the one started here.
    		running=algorithm;
    		new Thread() {
    			public void run() {
    				// The callback resets the button once the algorithm finishes; it is called
    				// from the algorithm's side, so the label is set on the event thread.
    				running.calculateShare(claimer,m, new ActionListener() {
    					public void actionPerformed(ActionEvent e) {
    						SwingUtilities.invokeLater(new Runnable() {
    							public void run() {
    								startbutton.setText("Start");
    							}
    						});
    					}    					
    				});
    			}
    		}.start();
    	}
    }

    public void finishAlgo() {
    }
    
    
    /**
     * Passed to the calculator's settings dialog so that the descriptor text is refreshed after
     * settings change.
     */
    class UpdateDescriptorListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
	        algo.setText(algorithm.getDescriptor());
	        algoPanel.updateUI();       				
		}
    }
    
    /**
     * Used both by the Settings button and by a click on the descriptor field; mouseClicked passes
     * null, which actionPerformed ignores.
     */
    class SettingsListener implements ActionListener,MouseListener {
		public void mousePressed(MouseEvent e) {
    	}
		public void mouseReleased(MouseEvent e) {
    	}
		public void mouseEntered(MouseEvent e) {
    	}
		public void mouseExited(MouseEvent e) {
    	}
		public void mouseClicked(MouseEvent e) {
			actionPerformed(null);
		}

		
		public void actionPerformed(ActionEvent e) {
			algorithm.settings(new UpdateDescriptorListener());
	        algoPanel.updateUI();    		
    	}
		
    }
    
    class AlgoListener implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		// The labels compared here must match the combo items exactly; if none matches, the
    		// previous calculator stays selected.
    		if (((String) algolist.getSelectedItem()).compareTo("CEA Division")==0) {
    			algorithm=new CEADivision();
    		} else if (((String) algolist.getSelectedItem()).compareTo("CEL Division")==0) {
    			algorithm=new CELDivision();
    		} else if (((String) algolist.getSelectedItem()).compareTo("High claims first")==0) {
    			algorithm=new HighClaimsFirstDivision();
    		} else if (((String) algolist.getSelectedItem()).compareTo("Low claims first")==0) {
    			algorithm=new LowClaimsFirstDivision();
    		} else if (((String) algolist.getSelectedItem()).compareTo("Talmud")==0) {
    			algorithm=new TalmudDivision();
    		} else if (((String) algolist.getSelectedItem()).compareTo("Convert to cooperative game")==0) {
    			algorithm=new ConvertToCooperative();
    		}
   			
    		algo.setText(algorithm.getDescriptor());
    		algoPanel.updateUI();
    	}
    }
    
    /**
     * The order matters here: the algorithm field and the claim panel must exist before the
     * listeners that read them are triggered.
     */
    public DivisionGUI() {
    	super("WEGA GUI");
    	super.setLayout(new BorderLayout());
    	JPanel topPanel=new JPanel();
    	JLabel p1=new JLabel("Number of claims:");
    	pl=new JTextField("3",2);
    	JLabel mn=new JLabel("Money to divide:");
    	money=new JTextField("100",5);
    	startbutton=new JButton("Start");
    	
    	startbutton.addActionListener(new StartListener(this));
    	topPanel.add(p1);
    	topPanel.add(pl);
    	topPanel.add(mn);
    	topPanel.add(money);
    	topPanel.add(startbutton);
    	pl.addActionListener(new claimsListener());
    	pl.addKeyListener(new claimsListener());
    	
    	super.add(topPanel,BorderLayout.NORTH);
    	JPanel mainPanel=new JPanel();
    	mainPanel.setLayout(new BorderLayout());
    	
        claimPanel = new JPanel();
    	claimPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Claims"),
                BorderFactory.createEmptyBorder(5,5,5,5)));
        mainPanel.add(claimPanel,BorderLayout.CENTER);

    	algoPanel = new JPanel();
    	algoPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Algorithm"),
                BorderFactory.createEmptyBorder(5,5,5,5)));
    	algoPanel.setLayout(new GridBagLayout());
    	GridBagConstraints cons=new GridBagConstraints();
    	cons.gridx=0;
    	cons.gridy=0;
    	cons.weightx=0.2;
    	cons.weighty=0.5;
    	cons.gridheight=1;
    	cons.gridwidth=1;
   		algolist=new JComboBox(new String[] {"CEA Division","CEL Division","Convert to cooperative game","High claims first","Low claims first","Talmud"});
    	algolist.addActionListener(new AlgoListener());
    	algoPanel.add(algolist,cons);
    	cons=new GridBagConstraints();
    	cons.gridx=1;
    	cons.gridy=0;
    	cons.weightx=0.5;
    	cons.weighty=0.5;
    	cons.gridheight=1;
    	cons.gridwidth=3;
    	cons.fill=GridBagConstraints.HORIZONTAL;
    	algo=new JTextField("(None)",40);
    	algo.setEditable(false);
    	algoPanel.add(algo,cons);

    	cons=new GridBagConstraints();
    	cons.gridx=4;
    	cons.gridy=0;
    	cons.weightx=0.2;
    	cons.weighty=0.5;
    	cons.gridheight=1;
    	cons.gridwidth=1;
    	JButton settings=new JButton("Settings...");
    	settings.addActionListener(new SettingsListener());
    	algo.addMouseListener(new SettingsListener());
    	algoPanel.add(settings,cons);
    	mainPanel.add(algoPanel,BorderLayout.SOUTH);
    	super.add(mainPanel,BorderLayout.CENTER);

    	// A placeholder so that algorithm is never null, even if the label check below matched
    	// nothing.
    	algorithm=new NoAlgorithm();
    	// Applies the combo's initial selection, which is its first item, CEA Division.
    	new AlgoListener().actionPerformed(null);
        // With claims still null, this builds three fields (the default count), each set to "0".
        setUpClaimPanel();
    	// No close operation is set, so Swing's default hides this window rather than exiting.
    	super.setVisible(true);
    }
    
    public static void main(String[] args) {
    	new DivisionGUI();    	
    }
    
    
    /**
     * Key release rebuilds the fields on every keystroke, so the panel follows the count as it is
     * typed; Enter also repaints.
     */
    class claimsListener implements ActionListener,KeyListener {
     	public void actionPerformed(ActionEvent e) {
     		setUpClaimPanel();
     		repaint();
      	}

      	public void keyTyped(KeyEvent e) {}
     	public void keyPressed(KeyEvent e) {}
	 	public void keyReleased(KeyEvent e) {
	 		setUpClaimPanel();
	 	}
  	}    

 
    /**
     * Selects the whole text of field x when it gains focus, so typing replaces the old value.
     */
    class focusListener implements FocusListener {
    	private int x;
    	focusListener(int x) {
    		this.x=x;
    	}
		public void focusGained(FocusEvent e) {
			claims[x].setSelectionStart(0);
			claims[x].setSelectionEnd(claims[x].getText().length());			
		}
		public void focusLost(FocusEvent e) {
		}
    }
    

    /**
     * A count that does not parse throws before removeAll, so the panel is left unchanged; the
     * exception is swallowed. Values are carried over by index: going from 3 to 5 keeps the first
     * three and adds two fields set to "0", while going from 5 to 3 drops the last two.
     */
    public void setUpClaimPanel() {
    	try {
    		int p=Integer.parseInt(pl.getText());
    		claimPanel.removeAll();
    		JTextField old[]=claims;
    		claimPanel.setLayout(new GridLayout(1,p));
    		claims=new JTextField[p];
    		for(int x=0;x<p;x++) {
    			JPanel pt=new JPanel();
				String v="0";
				if (old!=null && x<old.length) {
					v=old[x].getText();
				}
    			claims[x]=new JTextField(v,5);
    			claims[x].addFocusListener(new focusListener(x));
    			pt.add(claims[x]);
    			claimPanel.add(pt);
    		}
    		claimPanel.updateUI();
    		// pack resizes the window to fit the new number of fields.
    		pack();
    		
    	} catch (Exception e) {
    	}
    }
}
