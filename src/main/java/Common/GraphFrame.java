/*
 * Plots a sequence of per-step value vectors as coloured line graphs in a window, and a right
 * click saves the drawing to an image file. Each added array is one step, and element x of every
 * array belongs to series x. paint draws the title, axes, legend and the lines joining each step
 * to the next into an off-screen buffer, then copies that buffer to the screen. paint and the save
 * handler share one lock, so the buffer is not redrawn while a save dialog is open.
 */
package Common;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GraphFrame extends JFrame
{
	private final Color[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.PINK, Color.ORANGE, Color.BLACK, Color.MAGENTA, Color.CYAN, Color.YELLOW, Color.DARK_GRAY};
	private ArrayList<Data> data;
	/**
	 * Sets the x-axis tick labels and the horizontal pixels given to each step.
	 */
	private int steps;
	/**
	 * paint draws into this image and the save handler writes it out; paint replaces it whenever
	 * the frame size changes.
	 */
	private BufferedImage buffer;
	private String title;
	private ReentrantLock lock = new ReentrantLock();
	
	public GraphFrame(String title, int steps)
	{
		super(title+" (Right click to save)");
		super.setSize(600, 300);
		super.setVisible(true);
		this.title = title;
		this.data = new ArrayList<Data>();
		this.steps = steps;
		super.addMouseListener(new Mouse(this));
	}
	/**
	 * Divides each value by divisor into a new array, so the caller's array is unchanged. For
	 * example, d = {3, 6} with divisor 6 stores {0.5, 1.0}, which the plot reads as fractions of
	 * full height.
	 */
	public void addData(double[] d, double divisor)
	{
		double[] nd = new double[d.length];
		for(int x = 0; x < d.length; x++)
			nd[x] = d[x]/divisor;
		data.add(new Data(nd));
		this.repaint();
	}
	class Mouse implements MouseListener
	{
		private JFrame frame;
		
		Mouse(JFrame frame)
		{
			this.frame = frame;
		}
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// Holding the lock through both dialogs makes paint skip redrawing, so the file gets
			// the image that was last shown.
			if(e.getButton() == MouseEvent.BUTTON3)
			{
				lock.lock();
				try
				{
					JFileChooser fc = new JFileChooser();
					fc.setName("Save Graph");
					int retVal = fc.showSaveDialog(frame);
					if(retVal == JFileChooser.APPROVE_OPTION)
					{
						File f = fc.getSelectedFile();
						if(f.exists())
						{
							retVal = JOptionPane.showConfirmDialog(frame, "Overwrite "+f.getName()+"?");
							// Returning here still runs the finally block, which releases the
							// lock and repaints.
							if(retVal != JOptionPane.OK_OPTION)
								return;
						}
						// The text after the last dot picks the ImageIO format. A name with no
						// dot, or whose only dot is its first character, is saved as bmp.
						int i = f.getName().lastIndexOf('.');
						if(i > 0)
						{
							String format = f.getName().substring(i+1);
							// ImageIO.write returns false when it has no writer for the format,
							// and throwing here sends that case to the error message.
							if(!ImageIO.write(GraphFrame.this.buffer, format, f)) throw new Exception();
						}
						else ImageIO.write(GraphFrame.this.buffer, "bmp", f);
					}
				}
				catch(Exception ex)
				{
					JOptionPane.showMessageDialog(frame, "Could not save Image.");
				}
				finally
				{
					lock.unlock();
					// Paints requested while the lock was held drew nothing, so a repaint is
					// queued after release.
					GraphFrame.this.repaint();
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
		}
		
	}
	public void addData(double[] d)
	{
		data.add(new Data(d));
	}
	@Override
	public void paint(Graphics screen)
	{
		if(lock != null && !lock.isLocked())
		{
			lock.lock();
			try
			{
				if(buffer == null || buffer.getWidth() != this.getWidth() || buffer.getHeight() != this.getHeight())
					buffer = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
				Graphics g = buffer.getGraphics();
				// At the default 600 by 300 size this gives w = 550 and, after the minus 10 below,
				// h = 190.
				int h = this.getHeight()-100, w = this.getWidth()-50;
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				h = h - 10;
				g.setColor(Color.BLACK);
				g.drawRect(35, 43, w, h+4);
				FontMetrics fM = g.getFontMetrics();
				int fh = fM.getHeight();
				int fx = (int) (this.getWidth()-fM.getStringBounds(title, g).getWidth())/2;
				g.drawString(title, fx, 40);
				if(data != null && data.size() > 0)
				{
					// Three series at w = 550 give legend slots of cw = 137 pixels.
					int cw = w/(data.get(0).getData().length+1);
					int ty = this.getHeight()-15;
					for(int x = 0; x < data.get(0).getData().length; x++)
					{
						g.setColor(Color.BLACK);
						String t = "Action "+(x+1);
						int tx = 25+(x+1)*cw - (int) ((fM.getStringBounds(t, g).getWidth()+40)/2);
						g.drawString(t, tx, ty);
						g.setColor(colors[x]);
						tx = tx - 30;
						int by = ty-fh-(20-fh)/2;
						g.fillRect(tx, by, 25, 25);
						g.setColor(Color.BLACK);
						g.drawRect(tx, by, 25, 25);
					}
				}
				g.setColor(Color.BLACK);
				int cw = w/10, ch = h/10;
				for(int x = 0; x <= 10; x++)
				{
					int tx = 35+x*cw;
					g.drawLine(tx, h+45, tx, h+52);
					// Integer division, so steps = 25 labels the ticks 0, 2, 5, 7, 10 and so on up
					// to 25.
					String t = (x*steps/10)+"";
					tx -= (int) (fM.getStringBounds(t, g).getWidth()/2);
					if(tx+fM.getStringBounds(t, g).getWidth() > this.getWidth())
						tx = (int) (this.getWidth()-fM.getStringBounds(t, g).getWidth()-5);
					g.drawString(t, tx, h+55+fh);
					int ty = 45+x*ch;
					g.drawLine(32, ty, 37, ty);
					// The y labels run from 1.0 at the top down to 0.0, matching how line values
					// are mapped.
					t = ((10-x)/10.) + "";
					ty += fh/2;
					tx = 30-(int) fM.getStringBounds(t, g).getWidth();
					g.drawString(t, tx, ty);
				}
				// With w = 550 and steps = 100, each step spans 5.5 pixels.
				double pw = (double) w/steps;
				if(data != null)
					for(int d = 1; d < data.size(); d++)
					{
						// Each pass joins step d-1 to step d, so fewer than two entries draw no
						// lines; d = 2 with 5.5 pixels per step gives x1 = 40 and x2 = 46.
						int x1 = (int) (35+(d-1)*pw), x2 = (int) (35+d*pw);
						for(int x = 0; x < data.get(d).getData().length; x++)
						{
							// A value v maps to y = 45 + (1 - v) * h. With h = 190, v = 0.5 gives
							// y = 140.
							int y1 = (int) (45+(1-data.get(d-1).getData()[x])*h), y2 = (int) (45+(1-data.get(d).getData()[x])*h);
							g.setColor(colors[x]);
							g.drawLine(x1, y1, x2, y2);
						}
					}
				g.dispose();
				screen.drawImage(buffer, 0, 0, null);
			}
			catch(Exception ex)
			{
				
			}
			// Unlocking after the catch means a drawing exception still releases the lock.
			lock.unlock();
		}
	}
	class Data
	{
		private double[] data;
		public Data(double[] data)
		{
			this.data = data;
		}
		public double[] getData()
		{
			return data;
		}
	}
}
