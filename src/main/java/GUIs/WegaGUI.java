/*
 * Builds a window where a two-player game is typed in as a grid of payoff fields, an analysis
 * algorithm is picked from a fixed list, and that algorithm is run on the entered game. Editing
 * either action count or toggling the zero-sum box rebuilds the grid through setUpMatrixPanel,
 * which carries typed values over from the previous grid. Picking a list entry replaces the
 * algorithm, and its settings call reports back through a listener that refreshes the descriptor
 * text. Start parses every field into payoff arrays and wraps them in a GameMatrix. It then runs
 * the selected algorithm on its own thread, and the button reads Stop until the algorithm's
 * completion callback fires.
 */
package GUIs;

import Common.NoAlgorithm;

import PelsaLor.BestReplyDiagram;
import PelsaLor.DominatedActions;
import PelsaLor.FictitiousPlay;
import PelsaLor.FindProbabilityDevice;
import PelsaLor.GameAlgorithm;
import PelsaLor.GameMatrix;
import PelsaLor.LemkeHowsonAlgorithm;
import PelsaLor.MixedActionPlay;
import PelsaLor.RegretMatching;
import PelsaLor.SaddlePoints;
import PelsaLor.ThreatPoint;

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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class WegaGUI extends JFrame {
	private JTextField p1a, p2a;
	private JCheckBox singleMatrix;
	/**
	 * Payoff fields of the grid. In two-player mode it has 2*a1 rows: row 2x holds player 1's
	 * payoff and row 2x+1 player 2's for action pair (x,y). In zero-sum mode it has a1 rows
	 * holding player 1's payoff only.
	 */
	private JTextField[][] matrix;
	/**
	 * Which mode the current matrix array was built in. The next rebuild reads it to know whether
	 * the old array has one or two rows per action, so it is set only after a rebuild completes.
	 */
	private boolean matrixSingle;
	private JPanel matrixPanel;
	/**
	 * Algorithm that Start runs next; every list selection assigns a freshly constructed instance.
	 */
	private GameAlgorithm algorithm;
	private JTextField algo;
	private JButton startbutton;
	private JPanel algoPanel;
	private JComboBox algolist;
	
	public WegaGUI(){
		super("WEGA GUI");
		super.setLayout(new BorderLayout());
		JPanel topPanel = new JPanel();
		JLabel p1 = new JLabel("P1 Actions:");
		p1a = new JTextField("2",2);
		JLabel p2 = new JLabel("P2 Actions:");
		p2a = new JTextField("2",2);
		singleMatrix = new JCheckBox("Zero sum game",false);
		startbutton = new JButton("Start");
		startbutton.addActionListener(new StartListener(this));
		topPanel.add(p1);
		topPanel.add(p1a);
		topPanel.add(p2);
		topPanel.add(p2a);
		topPanel.add(singleMatrix);
		topPanel.add(startbutton);
		// Enter or the checkbox rebuilds the grid at once, and each key release in a count field
		// rebuilds it while typing; a count that does not parse leaves the current grid as it is.
		p1a.addActionListener(new matrixListener());
		p2a.addActionListener(new matrixListener());
		p1a.addKeyListener(new matrixListener());
		p2a.addKeyListener(new matrixListener());
		singleMatrix.addActionListener(new matrixListener());
		super.add(topPanel,BorderLayout.NORTH);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		matrixPanel = new JPanel();
		matrixPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Game matrix"),
				BorderFactory.createEmptyBorder(5,5,5,5)));
		mainPanel.add(matrixPanel,BorderLayout.CENTER);
		algoPanel = new JPanel();
		algoPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Algorithm"),
				BorderFactory.createEmptyBorder(5,5,5,5)));
		algoPanel.setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx=0; cons.gridy=0;
		cons.weightx = 0.2;
		cons.weighty = 0.5;
		cons.gridheight=1;
		cons.gridwidth=1;
		algolist = new JComboBox(new String[]{
				"Best reply diagram","Dominated actions","Fictitious play","Find probability devices","Find threat point","Lemke-Howson algorithm","Mixed action play","Regret matching","Saddle points"} );
		algolist.addActionListener(new AlgoListener());
		algoPanel.add(algolist,cons);
		cons = new GridBagConstraints();
		cons.gridx=1; cons.gridy=0;
		cons.weightx = 0.5;
		cons.weighty = 0.5;
		cons.gridheight=1;
		cons.gridwidth=3;
		cons.fill=GridBagConstraints.HORIZONTAL;
		algo = new JTextField("(None)",40);
		algo.setEditable(false);
		algoPanel.add(algo,cons);
		cons = new GridBagConstraints();
		cons.gridx=4; cons.gridy=0;
		cons.weightx = 0.2;
		cons.weighty = 0.5;
		cons.gridheight=1;
		cons.gridwidth=1;
		JButton settings = new JButton("Settings...");
		settings.addActionListener(new SettingsListener());
		// Clicking the read-only descriptor field opens the settings just as the button does.
		algo.addMouseListener(new SettingsListener());
		algoPanel.add(settings,cons);
		mainPanel.add(algoPanel,BorderLayout.SOUTH);
		
		super.add(mainPanel,BorderLayout.CENTER);
		
		algorithm = new NoAlgorithm();
		// The list starts with its first entry selected, so this call replaces NoAlgorithm with a
		// BestReplyDiagram and shows its descriptor before the window appears.
		new AlgoListener().actionPerformed(null);
		
		setUpMatrixPanel();
		super.setVisible(true);
	}
	
	class StartListener implements ActionListener{
		private JFrame frame;
		private GameAlgorithm running;
		StartListener(JFrame frame){
			this.frame = frame;
		}
		/**
		 * The Start button also serves as Stop: its caption is the only record of whether a run is
		 * in progress, and Stop goes to the algorithm that this button started. A bad action count
		 * or numeric cell shows a dialog, and nothing runs.
		 */
		public void actionPerformed(ActionEvent e) {
			if (startbutton.getText().compareTo("Stop")==0){
				running.stop();
				return;
			}
			int a1, a2;
			try {
				a1 = Integer.parseInt(p1a.getText());
				a2 = Integer.parseInt(p2a.getText());
				if (a1<1 || a2<1) throw new Exception();
			} catch (Exception ex){
				JOptionPane.showMessageDialog(frame, "Please enter positive integer values for the numbers of actions");
				return;
			}
			// In zero-sum mode p2 stays all zeros and only p1 is passed to the GameMatrix.
			double[][] p1 = new double[a1][a2];
			double[][] p2 = new double[a1][a2];
			for (int x=0; x<a1; x++){
				for (int y=0; y<a2; y++){
					try {
						if (singleMatrix.isSelected()) p1[x][y]=Double.parseDouble(matrix[x][y].getText());
						else {
							// For action pair (1,0) this reads fields [2][0] for player 1 and
							// [3][0] for player 2.
							p1[x][y]=Double.parseDouble(matrix[2*x][y].getText());
							p2[x][y]=Double.parseDouble(matrix[2*x+1][y].getText());
						}
					} catch (Exception ex){
						JOptionPane.showMessageDialog(frame, "Please enter numeric value into matrix cell "+x+","+y);
						return;
					}
				}
			}
			final GameMatrix m;
			// The console from Main is cleared and made visible before the run begins.
			Main.CON.setText("");
			Main.CONFRAME.setVisible(true);
			if (singleMatrix.isSelected()){
				m = new GameMatrix(p1);
			} else {
				m = new GameMatrix(p1,p2);
			}
			startbutton.setText("Stop");
			// The algorithm runs off the event thread so the window stays responsive and Stop can
			// be pressed. The callback resets the caption on the event thread when the run ends.
			running = algorithm;
			new Thread(){
				public void run(){
					running.run(m,new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							SwingUtilities.invokeLater(new Runnable(){
								public void run(){
									startbutton.setText("Start");
								}
							});
						}
					});
				}
			}.start();
		}
		
	}
	public void finishAlgo(){
	}
	/**
	 * Handed to an algorithm's settings call; when fired, it copies the current algorithm's
	 * descriptor into the read-only field.
	 */
	class UpdateDescriptorListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			algo.setText(algorithm.getDescriptor());
			algoPanel.updateUI();			
		}
	}
	class SettingsListener implements ActionListener, MouseListener{
		public void mousePressed(MouseEvent e){}
		public void mouseReleased(MouseEvent e){}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
		public void mouseClicked(MouseEvent e){
			actionPerformed(null);
		}	
		public void actionPerformed(ActionEvent e) {
			algorithm.settings(new UpdateDescriptorListener());
			algoPanel.updateUI();
		}
	}
	/**
	 * Labels are matched by exact string comparison, so they must equal the list entries character
	 * for character; a label matching none leaves the previous algorithm. "Dominated actions" has
	 * its own if, and the following chain matches nothing for it, so that choice stands.
	 */
	class AlgoListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if (((String)algolist.getSelectedItem()).compareTo("Dominated actions")==0){
				algorithm = new DominatedActions();
			} 
			if (((String)algolist.getSelectedItem()).compareTo("Best reply diagram")==0){
				algorithm = new BestReplyDiagram();
			} else if (((String)algolist.getSelectedItem()).compareTo("Fictitious play")==0){
				algorithm = new FictitiousPlay();
			} else if (((String)algolist.getSelectedItem()).compareTo("Regret matching")==0){
				algorithm = new RegretMatching();
			} else if (((String)algolist.getSelectedItem()).compareTo("Saddle points")==0){
				algorithm = new SaddlePoints();
			} else if (((String)algolist.getSelectedItem()).compareTo("Mixed action play")==0){
				algorithm = new MixedActionPlay();
			} else if (((String)algolist.getSelectedItem()).compareTo("Lemke-Howson algorithm")==0){
				algorithm = new LemkeHowsonAlgorithm();
			} else if (((String)algolist.getSelectedItem()).compareTo("Find threat point")==0){
				algorithm = new ThreatPoint();
			} else if (((String)algolist.getSelectedItem()).compareTo("Find probability devices")==0){
				algorithm = new FindProbabilityDevice();
			}
			algo.setText(algorithm.getDescriptor());
			algoPanel.updateUI();
		}
	}
	class matrixListener implements ActionListener, KeyListener{
		public void actionPerformed(ActionEvent e) {
			setUpMatrixPanel();
			repaint();
		}
		public void keyTyped(KeyEvent e){}
		public void keyPressed(KeyEvent e){}
		public void keyReleased(KeyEvent e){
			setUpMatrixPanel();
		}
	}
	/**
	 * Selects a cell's whole text on focus so typing replaces the value. x and y index the matrix
	 * array, not the action pair: in two-player mode x is 2*action or 2*action+1.
	 */
	class focusListener implements FocusListener{
		
		private int x,y;
		focusListener(int x, int y){
			this.x=x;
			this.y=y;
		}
		
		public void focusGained(FocusEvent e){
			matrix[x][y].setSelectionStart(0);
			matrix[x][y].setSelectionEnd(matrix[x][y].getText().length());
			
		}
		public void focusLost(FocusEvent e){
		}
		
	}
		
	/**
	 * Both counts are parsed before removeAll, so a non-integer count throws into the empty catch
	 * and the previous grid stays on screen.
	 */
	public void setUpMatrixPanel(){
		try {
			int a1 = Integer.parseInt(p1a.getText());
			int a2 = Integer.parseInt(p2a.getText());
			matrixPanel.removeAll();
			// The old array is kept so that typed values survive a resize or a mode switch. New
			// positions default to "0". The old grid has r rows per action: 2 unless it was built
			// in zero-sum mode.
			JTextField[][] old = matrix;
			int r = matrixSingle ? 1 : 2;
			if (singleMatrix.isSelected()){
				// Each grid cell is a small panel holding one field here, or two comma-separated
				// fields in two-player mode.
				matrixPanel.setLayout(new GridLayout(a1,a2));
				matrix = new JTextField[a1][a2];
				for (int x=0; x<a1; x++){
					for  (int y=0; y<a2; y++){
						JPanel pt = new JPanel();
						String v = "0";
						// Reads player 1's row of the old grid. After a switch from two-player to
						// zero-sum, cell (x,y) keeps old[2x][y], and cells beyond the old size
						// start at "0".
						if (old!=null && r*x<old.length && y<old[r*x].length) v = old[r*x][y].getText();
						matrix[x][y] = new JTextField(v,2);
						matrix[x][y].addFocusListener(new focusListener(x,y));
						pt.add(matrix[x][y]);
						matrixPanel.add(pt);
					}
				}
			} else {
				matrixPanel.setLayout(new GridLayout(a1,a2));
				matrix = new JTextField[2*a1][a2];
				for (int x=0; x<a1; x++){
					for  (int y=0; y<a2; y++){
						JPanel pt = new JPanel();
						String v = "0";
						// old[x].length is used as the column count for rows 2*x and 2*x+1; every
						// row of a grid has the same length, so this gives the same bound. A
						// zero-sum grid has no player 2 values.
						if (old!=null && r*x<old.length && y<old[x].length) v = old[r*x][y].getText();
						matrix[2*x][y] = new JTextField(v,2);
						v = "0";
						// Player 2's value is carried over only from a two-player grid. For
						// example, growing P1 actions from 2 to 3 leaves old with 4 rows, so for
						// x=2 both 2*x=4 and 2*x+1=5 are out of range and both fields start at
						// "0".
						if (old!=null && r==2 && 2*x+1<old.length && y<old[x].length) v = old[2*x+1][y].getText();
						matrix[2*x+1][y] = new JTextField(v,2);
						matrix[2*x][y].addFocusListener(new focusListener(2*x,y));
						matrix[2*x+1][y].addFocusListener(new focusListener(2*x+1,y));
						pt.add(matrix[2*x][y]);
						pt.add(new JLabel(","));
						pt.add(matrix[2*x+1][y]);
						matrixPanel.add(pt);
					}
				}
			}
			matrixSingle = singleMatrix.isSelected();
			matrixPanel.updateUI();
			// Resizes the window to the preferred size of the new grid.
			pack();
		} catch (Exception e){}
	}

	public static void main(String[] args){
		new WegaGUI();
	}

}
