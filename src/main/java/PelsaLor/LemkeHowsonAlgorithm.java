package PelsaLor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Finds one Nash equilibrium of a bimatrix game by Lemke and Howson's complementary pivoting.
 * Labels 1..n1 are player 1's actions, n1+1..n1+n2 player 2's.
 */
public class LemkeHowsonAlgorithm implements GameAlgorithm {

	private int label;
	
	private volatile boolean stop=false;
	
	public String getDescriptor() {
		return "Lemke-Howson algorithm [k="+label+" ]";
	}
	
	/**
	 * Shows the settings dialog.
	 * @param ul ActionListener for when the user confirms the settings ("Ok" button)
	 */
	public void settings(final ActionListener ul) {
		
		//create a new JFrame for the settings dialog
		final JFrame settingsFrame=new JFrame("Lemke-Howson algorithm settings");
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
		about.setText("Finds a Nash equilibrium by complementary pivoting, starting by dropping the given label (1..n1 player 1's actions, then player 2's).");
		aboutPanel.add(about);
		settingsFrame.add(aboutPanel,cons);
		
		//create the actual settings dialog
		JPanel settingsPanel=new JPanel();
		settingsPanel.setLayout(new GridLayout(2,2));
		
		settingsPanel.add(new JLabel("Label to drop first"));
		final JTextField k=new JTextField(label+"");
		settingsPanel.add(k);
		
		JPanel button1=new JPanel();
		button1.setLayout(new GridLayout(1,2));
		JButton ok=new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					int l=Integer.parseInt(k.getText());
					if(l<1)
						throw new Exception();
					label=l;
				} catch(Exception ex) {
					JOptionPane.showMessageDialog(settingsFrame, "Please enter a positive integer value for 'Label to drop first'");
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
		
		settingsFrame.setSize(400,400);
		settingsFrame.setVisible(true);
		
	}
	
	public LemkeHowsonAlgorithm() {
		label=1;
	}
	
	public void stop() {
		stop=true;
	}
	
	public void run(GameMatrix m,ActionListener finish) {
		
		if(label>m.getActionsP1()+m.getActionsP2()) {
			System.out.println("Label "+label+" is above the "+(m.getActionsP1()+m.getActionsP2())+" labels of this game");
			finish.actionPerformed(null);
			return;
		}
		double[][] eq=findEquilibrium(m.getP1(),m.getP2(),label);
		if(eq!=null) {
			System.out.println();
			System.out.println("Player 1 strategy: "+strategy(eq[0]));
			System.out.println("Player 2 strategy: "+strategy(eq[1]));
			System.out.println("Player 1 expected payoff: "+round(expectedPayoff(m.getP1(),eq[0],eq[1])));
			System.out.println("Player 2 expected payoff: "+round(expectedPayoff(m.getP2(),eq[0],eq[1])));
		}
		finish.actionPerformed(null);
	}
	
	/**
	 * A mixed strategy as "(s1, s2, ...)", rounded for printing.
	 */
	static String strategy(double[] s) {
		String t="(";
		for(int x=0;x<s.length;x++)
			t+=round(s[x])+(x<s.length-1?", ":")");
		return t;
	}
	
	/**
	 * Rounds to 9 decimals for printing, so that pivoting's rounding errors don't show.
	 */
	static double round(double v) {
		return Math.round(v*1e9)/1e9;
	}
	
	/**
	 * The expected payoff p^T u q of the payoff matrix u.
	 */
	public static double expectedPayoff(double[][] u,double[] p,double[] q) {
		double v=0;
		for(int x=0;x<p.length;x++)
			for(int y=0;y<q.length;y++)
				v+=p[x]*u[x][y]*q[y];
		return v;
	}
	
	/**
	 * Runs the complementary pivoting on the game with payoffs a (player 1) and b (player 2),
	 * printing each pivot.
	 * @param k the label dropped first, 1..n1+n2
	 * @return player 1's and player 2's mixed strategies, or null when stopped
	 */
	public double[][] findEquilibrium(double[][] a,double[][] b,int k) {
		stop=false;
		int n1=a.length;
		int n2=a[0].length;
		// Shifted payoffs of at least 1 keep both polytopes bounded.
		double mina=Double.MAX_VALUE;
		double minb=Double.MAX_VALUE;
		for(int x=0;x<n1;x++)
			for(int y=0;y<n2;y++) {
				mina=Math.min(mina,a[x][y]);
				minb=Math.min(minb,b[x][y]);
			}
		// Tableau x: B^T x + s = 1 with a row per action of player 2; tableau y: A y + r = 1 with
		// a row per action of player 1. In both, column 0 is the right-hand side and the variable
		// with label l sits in column l (x_i and r_i carry label i, s_j and y_j label n1+j).
		double[][] tx=new double[n2][n1+n2+1];
		double[][] ty=new double[n1][n1+n2+1];
		int[] bx=new int[n2];
		int[] by=new int[n1];
		for(int y=0;y<n2;y++) {
			tx[y][0]=1;
			for(int x=0;x<n1;x++)
				tx[y][x+1]=b[x][y]-minb+1;
			tx[y][n1+y+1]=1;
			bx[y]=n1+y+1;
		}
		for(int x=0;x<n1;x++) {
			ty[x][0]=1;
			for(int y=0;y<n2;y++)
				ty[x][n1+y+1]=a[x][y]-mina+1;
			ty[x][x+1]=1;
			by[x]=x+1;
		}
		// x_k enters the x tableau for a label of player 1, y_k the y tableau for one of player 2
		int entering=k;
		boolean inX=k<=n1;
		while(true) {
			if(stop)
				return null;
			double[][] t=inX?tx:ty;
			int[] basis=inX?bx:by;
			// The initial slack columns, in the order of their rows, break ties in the ratio test
			// (lexicographic rule), so degenerate games end too.
			int first=inX?n1+1:1;
			int row=-1;
			for(int r=0;r<t.length;r++) {
				if(t[r][entering]<=1e-12)
					continue;
				if(row<0 || lexLess(t[r],t[row],entering,first,t.length))
					row=r;
			}
			int leaving=basis[row];
			System.out.println("Pivot: label "+entering+" enters, label "+leaving+" leaves");
			double pv=t[row][entering];
			for(int c=0;c<t[row].length;c++)
				t[row][c]/=pv;
			for(int r=0;r<t.length;r++) {
				if(r==row || t[r][entering]==0)
					continue;
				double f=t[r][entering];
				for(int c=0;c<t[r].length;c++)
					t[r][c]-=f*t[row][c];
			}
			basis[row]=entering;
			if(leaving==k)
				break;
			// The label that left is now doubled; its variable in the other tableau enters.
			entering=leaving;
			inX=!inX;
		}
		double[] p=new double[n1];
		double[] q=new double[n2];
		for(int r=0;r<n2;r++)
			if(bx[r]<=n1)
				p[bx[r]-1]=tx[r][0];
		for(int r=0;r<n1;r++)
			if(by[r]>n1)
				q[by[r]-n1-1]=ty[r][0];
		normalize(p);
		normalize(q);
		return new double[][] {p,q};
	}
	
	/**
	 * Whether row r comes before row s in the ratio test on column e: the right-hand side, then
	 * the initial slack columns from first on, each divided by the pivot column.
	 */
	private boolean lexLess(double[] r,double[] s,int e,int first,int count) {
		for(int c=-1;c<count;c++) {
			int col=c<0?0:first+c;
			double d=r[col]/r[e]-s[col]/s[e];
			if(d<-1e-12)
				return true;
			if(d>1e-12)
				return false;
		}
		return false;
	}
	
	private void normalize(double[] v) {
		double sum=0;
		for(double d:v)
			sum+=d;
		for(int x=0;x<v.length;x++)
			v[x]/=sum;
	}
	
}
