/*
 * Builds a window for entering a three-player game and running a chosen algorithm on it. Player
 * 3's actions select one of several side-by-side payoff grids, and each cell holds three payoffs.
 * Changing any action count regenerates the whole grid through setUpMatrixPanel with random
 * payoffs. Each list selection replaces the algorithm. Start parses all fields into three payoff
 * arrays and wraps them in a GameDraraLia. It then runs the algorithm on its own thread while the
 * button reads Stop.
 */
package GUIs;

import Common.NoAlgorithm;

import DraraLia.FictitiousPlay3P;
import DraraLia.GameAlgorithm3P;
import DraraLia.GameDraraLia;
import DraraLia.RegretMatching3P;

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
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class WegaGUI3P extends JFrame {
	private JTextField p1a, p2a, p3a;
	/**
	 * Indexed [3*x+k][y][z], where k = 0, 1 or 2 gives player 1, 2 or 3's payoff when the players
	 * choose actions x, y and z; for example, player 2's payoff for (1,0,1) is field [4][0][1].
	 */
	private JTextField[][][] matrix;
	private JPanel matrixPanel;
	/**
	 * Algorithm that Start runs next; each list selection assigns a freshly constructed instance.
	 */
	private GameAlgorithm3P algorithm;
	private JTextField algo;
	private JButton startbutton;
	private JPanel algoPanel;
	private JComboBox algolist;
	
	public WegaGUI3P(){
		super("WEGA GUI");
		super.setLayout(new BorderLayout());
		JPanel topPanel = new JPanel();
		JLabel p1 = new JLabel("P1 Actions:");
		p1a = new JTextField("2",2);
		JLabel p2 = new JLabel("P2 Actions:");
		p2a = new JTextField("2",2);
		JLabel p3 = new JLabel("P3 Actions:");
		p3a = new JTextField("2",2);
		startbutton = new JButton("Start");
		startbutton.addActionListener(new StartListener(this));
		topPanel.add(p1);
		topPanel.add(p1a);
		topPanel.add(p2);
		topPanel.add(p2a);
		topPanel.add(p3);
		topPanel.add(p3a);
		topPanel.add(startbutton);
		// Enter or any key release in a count field rebuilds the grid, which replaces every payoff
		// with new random values; a count that does not parse leaves the current grid.
		p1a.addActionListener(new matrixListener());
		p2a.addActionListener(new matrixListener());
		p3a.addActionListener(new matrixListener());
		p1a.addKeyListener(new matrixListener());
		p2a.addKeyListener(new matrixListener());
		p3a.addKeyListener(new matrixListener());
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
				"Fictitious Play","Regret Matching"} );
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
		algo.addMouseListener(new SettingsListener());
		algoPanel.add(settings,cons);
		mainPanel.add(algoPanel,BorderLayout.SOUTH);
		
		super.add(mainPanel,BorderLayout.CENTER);
		
		algorithm = new NoAlgorithm();
		// The list starts on "Fictitious Play", so this call installs a FictitiousPlay3P and shows
		// its descriptor.
		new AlgoListener().actionPerformed(null);
		
		setUpMatrixPanel();
		super.setVisible(true);
	}
	
	class StartListener implements ActionListener{
		private JFrame frame;
		private GameAlgorithm3P running;
		StartListener(JFrame frame){
			this.frame = frame;
		}
		/**
		 * The caption "Stop" marks a running algorithm, and pressing the button then only asks the
		 * one it started to stop. A bad action count or a non-numeric cell shows a dialog, and
		 * nothing runs.
		 */
		public void actionPerformed(ActionEvent e) {
			if (startbutton.getText().compareTo("Stop")==0){
				running.stop();
				return;
			}
			int a1, a2, a3;
			try {
				a1 = Integer.parseInt(p1a.getText());
				a2 = Integer.parseInt(p2a.getText());
				a3 = Integer.parseInt(p3a.getText());
				if (a1<1 || a2<1 || a3<1) throw new Exception();
			} catch (Exception ex){
				JOptionPane.showMessageDialog(frame, "Please enter positive integer values for the numbers of actions");
				return;
			}
			double[][][] p1 = new double[a1][a2][a3];
			double[][][] p2 = new double[a1][a2][a3];
			double[][][] p3 = new double[a1][a2][a3];
			// Cells are checked with z outermost, then x, then y, so the first bad field in that
			// order is the one reported; the reported coordinates are zero-based action indexes.
			for (int z=0; z<a3; z++){
				for (int x=0; x<a1; x++){
					for (int y=0; y<a2; y++){
						try {
							p1[x][y][z]=Double.parseDouble(matrix[3*x][y][z].getText());
							p2[x][y][z]=Double.parseDouble(matrix[3*x+1][y][z].getText());
							p3[x][y][z]=Double.parseDouble(matrix[3*x+2][y][z].getText());
						} catch (Exception ex){
							JOptionPane.showMessageDialog(frame, "Please enter numeric value into matrix cell "+x+","+y+","+z);
							return;
						}
					}
				}
			}
			// The console from Main is cleared and made visible before the run begins.
			Main.CON.setText("");
			Main.CONFRAME.setVisible(true);
			final GameDraraLia m = new GameDraraLia(p1,p2,p3);
			startbutton.setText("Stop");
			// Runs on a worker thread so the event thread stays free for Stop. The completion
			// callback restores the "Start" caption on the event thread.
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
	 * Handed to the algorithm's settings call; when fired, it copies the current algorithm's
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
	 * Labels are compared exactly, capitals included, against this window's two list entries; a
	 * label matching neither leaves the previous algorithm in place.
	 */
	class AlgoListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if (((String)algolist.getSelectedItem()).compareTo("Fictitious Play")==0){
				algorithm = new FictitiousPlay3P();
			} else if (((String)algolist.getSelectedItem()).compareTo("Regret Matching")==0){
				algorithm = new RegretMatching3P();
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
	 * Selects a cell's whole text on focus so typing replaces it. x is the array row 3*action+k,
	 * not the player 1 action itself.
	 */
	class focusListener implements FocusListener{
		
		private int x,y,z;
		focusListener(int x, int y, int z){
			this.x=x;
			this.y=y;
			this.z=z;
		}
		
		public void focusGained(FocusEvent e){
			matrix[x][y][z].setSelectionStart(0);
			matrix[x][y][z].setSelectionEnd(matrix[x][y][z].getText().length());
			
		}
		public void focusLost(FocusEvent e){
		}
		
	}
		
	/**
	 * Discards the previous grid and builds a new one in which every field holds a random payoff,
	 * so values typed before a count change are not kept. The counts are parsed before removeAll,
	 * so a non-integer count leaves the old grid, and any exception is swallowed.
	 */
	public void setUpMatrixPanel(){
		Random rnd = new Random();
		try {
			int a1 = Integer.parseInt(p1a.getText());
			int a2 = Integer.parseInt(p2a.getText());
			int a3 = Integer.parseInt(p3a.getText());
			matrixPanel.removeAll();
			// One column per player 3 action, each holding a titled a1 by a2 sub-grid.
			matrixPanel.setLayout(new GridLayout(1,a3));
			matrix = new JTextField[3*a1][a2][a3];
			for (int z=0; z<a3; z++){
				JPanel subPanel = new JPanel();
				subPanel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder("Pl 3 action "+z),
						BorderFactory.createEmptyBorder(5,5,5,5)));
				subPanel.setLayout(new GridLayout(a1,a2));
				for (int x=0; x<a1; x++){
					for  (int y=0; y<a2; y++){
						JPanel pt = new JPanel();
						pt.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createTitledBorder(""),
								BorderFactory.createEmptyBorder(1,1,1,1)));
						// nextInt(10) yields 0 to 9, and each of the three fields in a cell gets
						// its own draw.
						String v = rnd.nextInt(10)+"";
						matrix[3*x][y][z] = new JTextField(v,2);
						v = rnd.nextInt(10)+"";
						matrix[3*x+1][y][z] = new JTextField(v,2);
						v = rnd.nextInt(10)+"";
						matrix[3*x+2][y][z] = new JTextField(v,2);
						matrix[3*x][y][z].addFocusListener(new focusListener(3*x,y,z));
						matrix[3*x+1][y][z].addFocusListener(new focusListener(3*x+1,y,z));
						matrix[3*x+2][y][z].addFocusListener(new focusListener(3*x+2,y,z));
						pt.add(matrix[3*x][y][z]);
						pt.add(new JLabel(","));
						pt.add(matrix[3*x+1][y][z]);
						pt.add(new JLabel(","));
						pt.add(matrix[3*x+2][y][z]);
						subPanel.add(pt);
					}
				}
				matrixPanel.add(subPanel);
			}
			matrixPanel.updateUI();
			// Resizes the window to fit the regenerated grid.
			pack();
		} catch (Exception e){}
	}

	public static void main(String[] args){
		new WegaGUI3P();
	}

}
