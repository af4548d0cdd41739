/*
 * Checks two parts of Common. A right click on a GraphFrame opens a file chooser and writes the
 * chart as an image whose width matches the frame. Matrix.solve returns the solution of a regular
 * 3x3 system and throws ArithmeticException for a singular one.
 */
package Common;

import static Common.TestSupport.field;
import static Common.TestSupport.find;
import static Common.TestSupport.window;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ChartTest
{
	@Test
	void rightClickSavesTheChart() throws Exception
	{
		GraphFrame chart = new GraphFrame("Saved", 2);
		chart.addData(new double[] {0.5, 0.5});
		chart.addData(new double[] {0.25, 0.75});
		chart.addData(new double[] {0, 1});
		// Polls for up to five seconds until the frame's private buffer field is set, so the click
		// is not sent before the chart has one.
		for(int wait = 0; wait < 50 && field(chart, "buffer") == null; wait++)
			Thread.sleep(100);
		// Posted with invokeLater because the click opens a modal dialog, and a call that waited
		// for it would block until the dialog closed.
		SwingUtilities.invokeLater(() -> chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 100, 100, 1, false, MouseEvent.BUTTON3)));
		// An empty title prefix matches any showing dialog, so the newest one holding a
		// JFileChooser is used.
		JFileChooser chooser = find(window(JDialog.class, ""), JFileChooser.class).get(0);
		File file = new File(Files.createTempDirectory("chart").toFile(), "chart.png");
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// the chart holds its lock until the image is written
		for(int wait = 0; wait < 50 && (!file.exists() || ((ReentrantLock) field(chart, "lock")).isLocked()); wait++)
			Thread.sleep(100);
		assertEquals(chart.getWidth(), ImageIO.read(file).getWidth());
	}

	@Test
	void matrixSolvesRegularSystemsAndRefusesSingularOnes()
	{
		// With x = (1, 2, 3) the rows give 0+4+3 = 7, 1+2+3 = 6 and 2+0+9 = 11. The zero top-left
		// entry means the first pivot cannot come from the first row.
		Matrix a = new Matrix(new double[][] {{0, 2, 1}, {1, 1, 1}, {2, 0, 3}});
		Matrix x = a.solve(new Matrix(new double[][] {{7}, {6}, {11}}));
		assertArrayEquals(new double[] {1, 2, 3}, new double[] {x.getValue(0, 0), x.getValue(1, 0), x.getValue(2, 0)}, 1e-12);
		// The second row is twice the first, so the determinant is zero and no unique solution
		// exists.
		assertThrows(ArithmeticException.class, () -> new Matrix(new double[][] {{1, 2}, {2, 4}}).solve(new Matrix(new double[][] {{1}, {2}})));
	}
}
