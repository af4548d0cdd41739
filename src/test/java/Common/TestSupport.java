package Common;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: run a job as the windows do and read what it prints, and find the
 * windows and components it opens.
 */
public class TestSupport
{
	/**
	 * Runs the job with a finish listener and returns what it printed until finish was called.
	 */
	public static String output(Consumer<ActionListener> job) throws InterruptedException
	{
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		CountDownLatch done = new CountDownLatch(1);
		System.setOut(new PrintStream(buffer, true));
		try
		{
			job.accept(e -> done.countDown());
			assertTrue(done.await(60, TimeUnit.SECONDS), "finish was not called");
		}
		finally
		{
			System.setOut(old);
		}
		return buffer.toString();
	}

	/**
	 * The newest showing window of the type whose title starts with the given text, waited for.
	 */
	public static <T extends Window> T window(Class<T> type, String title) throws InterruptedException
	{
		for(int wait = 0; wait < 100; wait++)
		{
			Window[] windows = Window.getWindows();
			for(int x = windows.length-1; x >= 0; x--)
			{
				Window w = windows[x];
				String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : "";
				if(type.isInstance(w) && w.isShowing() && t.startsWith(title))
					return type.cast(w);
			}
			Thread.sleep(100);
		}
		fail("no window " + title);
		return null;
	}

	/**
	 * Closes every window of the type, so that a window found afterwards is a new one.
	 */
	public static void closeAll(Class<? extends Window> type)
	{
		for(Window w : Window.getWindows())
			if(type.isInstance(w))
				w.dispose();
	}

	/**
	 * All components of the type inside the container, in layout order.
	 */
	public static <T extends Component> List<T> find(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for(Component c : container.getComponents())
		{
			if(type.isInstance(c))
				found.add(type.cast(c));
			if(c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/**
	 * A private field of a window or algorithm, as the window itself holds it.
	 */
	public static Object field(Object o, String name) throws ReflectiveOperationException
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Opens an algorithm's settings window, fills its fields in order and presses OK.
	 * @return whether the window called its listener, as it does when the values are taken
	 */
	public static boolean settings(Consumer<ActionListener> open, String title, String... values) throws Exception
	{
		boolean[] updated = {false};
		SwingUtilities.invokeAndWait(() -> open.accept(e -> updated[0] = true));
		JFrame frame = window(JFrame.class, title);
		List<JTextField> fields = find(frame, JTextField.class);
		for(int x = 0; x < values.length; x++)
			fields.get(x).setText(values[x]);
		for(JButton b : find(frame, JButton.class))
			if(b.getText().equals("OK"))
				SwingUtilities.invokeLater(b::doClick);
		// a message the OK button shows is modal: this waits only for the click itself
		SwingUtilities.invokeAndWait(() -> {});
		return updated[0];
	}
}
