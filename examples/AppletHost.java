import GUIs.AppletMain;

import javax.swing.JFrame;

/**
 * Stands in for the web browser's applet host, which no machine has any more: creates the applet,
 * calls init() and start(), puts it in a window and shows it.
 * Run after the build: java -cp target/classes examples/AppletHost.java
 */
public class AppletHost {
	public static void main(String[] args) {
		AppletMain applet = new AppletMain();
		applet.init();
		applet.start();
		JFrame frame = new JFrame("Applet");
		frame.add(applet);
		frame.setSize(400, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
