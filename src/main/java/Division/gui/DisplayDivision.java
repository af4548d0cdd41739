package Division.gui;

import Division.Claimer;

import java.util.List;

import javax.swing.JFrame;

/**
 * Window showing the result of a division rule as connected vessels
 */
public class DisplayDivision extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Open the window
	 * 
	 * @param claimers
	 *            List of claimers with their awards
	 * @param exitOnClose
	 *            whether closing this window ends the program, or only closes
	 *            the window
	 * @param title
	 *            title of the window, the descriptor of the rule
	 */
	public DisplayDivision(List<Claimer> claimers, boolean exitOnClose,
			String title) {
		super(title);
		add(new TalmudConnectedVesselsDisplay(claimers));
		setDefaultCloseOperation(exitOnClose ? JFrame.EXIT_ON_CLOSE
				: JFrame.DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
}
