/*
 * Contract for a three-player algorithm that is configured, run on a game, stopped and described.
 */
package DraraLia;

import java.awt.event.ActionListener;

public interface GameAlgorithm3P {

    public void settings(final ActionListener ul);

    public void run(final GameDraraLia m, final ActionListener fl);

    public void stop();


    public String getDescriptor();
}
