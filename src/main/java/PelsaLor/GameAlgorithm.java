package PelsaLor;

import java.awt.event.ActionListener;

/**
 * Contract for algorithms run on a two-player matrix game, each with its own settings dialog.
 */
public interface GameAlgorithm {

	/**
	 * Shows the settings dialog.
	 * @param ul ActionListener for when the settings dialog is confirmed (use the 'OK' button)
	 */
	void settings(ActionListener ul);
	
	/**
	 * Runs the algorithm on the specified game.
	 * @param m The game
	 * @param finish An ActionListener that should be triggered when the algorithm is finished
	 */
	void run(GameMatrix m,ActionListener finish);
	
	/**
	 * Stops a run in progress (only for algorithms that can take a while)
	 */
	void stop();

	/**
	 * Retrieves a simple descriptor for this algorithm and the settings in its current configuration
	 */
	String getDescriptor();
	
}
