package Cooperative;

import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * A cooperative game algorithm.
 * 
 */
public interface CoopAlgorithm {
    
    /**
     * Runs the algorithm.
     * @param playerCount The number of players in the game
     * @param coalitions The coalitions involved in the game
     * @param finish The object to call when the algorithm is done.
     */
    public void run(int playerCount, ArrayList<Coalition> coalitions, ActionListener finish);
    
    /**
     * Stop the algorithm.
     */
    public void stop();
    
    /**
     * Brings up a dialog to set algorithm settings
     * @param updater The object to call once the configuration is done
     */
    public void settings(ActionListener updater);
    
    /**
     * Returns a string describing the algorithm.
     * @return The string.
     */
    public String getDescriptor();
}
