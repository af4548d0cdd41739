/*
 * Builds a six-row applet screen: five centered text labels, the first showing the version text
 * from Main, followed by a Start button that launches the desktop program by calling Main.main
 * with an empty argument array.
 */
package GUIs;

import java.applet.Applet;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * called from the web page
 */
public class AppletMain extends Applet {
	// construct the applet screen
	@Override
	public void init() {
		// Six rows and one column fit the five labels plus the button; with rows fixed, GridLayout
		// would add a second column for a seventh component.
		setLayout(new GridLayout(6, 1));
		JLabel about = new JLabel(Main.VERSION);
		JLabel about2 = new JLabel("Written 2009 by Alex Sample");
		JLabel about3 = new JLabel("alex.sample@mail.example");
		JLabel about4 = new JLabel(
				"Bankruptcy problems written 2009 by Chris Tester");
		JLabel about5 = new JLabel("chris.tester@mail.example");
		// center the text of the labels horizontally and vertically
		about.setHorizontalAlignment(JLabel.CENTER);
		about.setVerticalAlignment(JLabel.CENTER);
		about2.setHorizontalAlignment(JLabel.CENTER);
		about2.setVerticalAlignment(JLabel.CENTER);
		about3.setHorizontalAlignment(JLabel.CENTER);
		about3.setVerticalAlignment(JLabel.CENTER);
		about4.setHorizontalAlignment(JLabel.CENTER);
		about4.setVerticalAlignment(JLabel.CENTER);
		about5.setHorizontalAlignment(JLabel.CENTER);
		about5.setVerticalAlignment(JLabel.CENTER);

		add(about);
		add(about2);
		add(about3);
		add(about4);
		add(about5);

		JButton start = new JButton("Start");
		add(start);
		// Each press calls Main.main afresh on the event thread, with no check for an earlier run.
		start.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// start the main program without arguments
				Main.main(new String[0]);
			}
		});
	}
}
