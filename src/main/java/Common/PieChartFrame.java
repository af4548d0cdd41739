/*
 * Shows a set of values as a pie chart of their shares, with percentage labels and a colour
 * legend, and a right click saves the drawing to an image file. The constructor converts the
 * values into fractions of their total. paint draws into an off-screen buffer and copies it to the
 * screen. paint and the save handler share a lock, so the buffer is not redrawn while a save
 * dialog is open.
 */
package Common;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PieChartFrame extends JFrame
{
	private final Color[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.PINK, Color.ORANGE, Color.BLACK, Color.MAGENTA, Color.CYAN, Color.YELLOW, Color.DARK_GRAY};
	private double[] data;
	private BufferedImage buffer;
	private String title;
	private ReentrantLock lock = new ReentrantLock();
	
	public PieChartFrame(String title, double[] data)
	{
		super(title+" (Right click to save)");
		super.setSize(350, 350);
		super.setVisible(true);
		this.title = title;
		this.data = data;
		// This normalises in place, so the caller's array changes too; for example, {2, 1, 1}
		// becomes {0.5, 0.25, 0.25}.
		double sum = 0;
		for(int x = 0; x < data.length; x++)
			sum += data[x];
		for(int x = 0; x < data.length; x++)
			data[x] /= sum;
		super.addMouseListener(new Mouse(this));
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
			// The extension picks the image format, a name without a usable dot is saved as bmp,
			// and a format with no ImageIO writer reaches the error message.
			if(e.getButton() == MouseEvent.BUTTON3)
			{
				lock.lock();
				try
				{
					JFileChooser fc = new JFileChooser();
					fc.setName("Save Chart");
					int retVal = fc.showSaveDialog(frame);
					if(retVal == JFileChooser.APPROVE_OPTION)
					{
						File f = fc.getSelectedFile();
						if(f.exists())
						{
							retVal = JOptionPane.showConfirmDialog(frame, "Overwrite "+f.getName()+"?");
							if(retVal != JOptionPane.OK_OPTION)
								return;
						}
						int i = f.getName().lastIndexOf('.');
						if(i > 0)
						{
							String format = f.getName().substring(i+1);
							if(!ImageIO.write(PieChartFrame.this.buffer, format, f)) throw new Exception();
						}
						else ImageIO.write(PieChartFrame.this.buffer, "bmp", f);
					}
				}
				catch(Exception ex)
				{
					JOptionPane.showMessageDialog(frame, "Could not save Image.");
				}
				finally
				{
					lock.unlock();
					// Paints that were skipped while the lock was held are made up here.
					PieChartFrame.this.repaint();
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
	@Override
	public void paint(Graphics screen)
	{
		// Draws nothing while the save handler holds the lock.
		if(lock != null && !lock.isLocked())
		{
			lock.lock();
			try
			{
				if(buffer == null || buffer.getWidth() != this.getWidth() || buffer.getHeight() != this.getHeight())
					buffer = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
				Graphics g = buffer.getGraphics();
				int h = this.getHeight()-100, w = this.getWidth()-50;
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				h = h - 10;
				// Squares the area so the pie is a circle. At 350 by 350, w = 300 and h = 240 both
				// become 240, and xp = yp = 55 centre it.
				w = Math.min(w, h);
				h = Math.min(w, h);
				int xp = (this.getWidth()-w)/2, yp = (this.getHeight()-h)/2;
				FontMetrics fM = g.getFontMetrics();
				int fh = fM.getHeight();
				int fx = (int) (this.getWidth()-fM.getStringBounds(title, g).getWidth())/2;
				g.setColor(Color.BLACK);
				g.drawString(title, fx, 40);
				if(data != null && data.length > 0)
				{
					int angle = 0;
					// Every slice but the last gets its sweep truncated to whole degrees, and the
					// last slice takes what is left of 360 so the circle closes. Three equal
					// shares give 119, 119 and 122 degrees.
					for(int x = 0; x < data.length-1; x++)
					{
						g.setColor(colors[x]);
						g.fillArc(xp, yp, w, h, angle, (int) (data[x]*360));
						g.setColor(Color.BLACK);
						g.drawArc(xp, yp, w, h, angle, (int) (data[x]*360));
						// The label sits at the slice's middle angle on an ellipse with radii
						// w/2.5 and h/2.2. The sine term is subtracted because screen y grows
						// downward.
						int lx = (int) (xp+w/2+(w/2.5)*Math.cos(Math.PI*2D*(angle+data[x]*180D)/360D)), ly = (int) (yp+h/2-(h/2.2)*Math.sin(Math.PI*2D*(angle+data[x]*180D)/360D));
						// Rounds to one decimal place: 0.3333 becomes 333, then 33.3%.
						String l = Math.round(data[x]*1000)/10. + "%";
						lx = (int) (lx-fM.getStringBounds(l, g).getWidth()/2);
						ly += fh/2;
						g.setColor(Color.WHITE);
						// The white box, padded by 4 pixels, keeps the label readable over slice
						// colours.
						g.fillRect(lx-4, ly-fh-2, (int) fM.getStringBounds(l, g).getWidth()+8, fh+8);
						g.setColor(Color.BLACK);
						g.drawRect(lx-4, ly-fh-2, (int) fM.getStringBounds(l, g).getWidth()+8, fh+8);
						g.drawString(l, lx, ly);
						// Advances by the same truncated degrees that were drawn, so adjacent
						// slices meet with no gap.
						angle += (int) (data[x]*360);
					}
					g.setColor(colors[data.length-1]);
					g.fillArc(xp, yp, w, h, angle, 360-angle);
					g.setColor(Color.BLACK);
					g.drawArc(xp, yp, w, h, angle, 360-angle);
					int lx = (int) (xp+w/2+(w/2.5)*Math.cos(Math.PI*2D*(angle+data[data.length-1]*180D)/360D)), ly = (int) (yp+h/2-(h/2.2)*Math.sin(Math.PI*2D*(angle+data[data.length-1]*180D)/360D));
					String l = Math.round(data[data.length-1]*1000)/10. + "%";
					lx = (int) (lx-fM.getStringBounds(l, g).getWidth()/2);
					ly += fh/2;
					g.setColor(Color.WHITE);
					g.fillRect(lx-4, ly-fh-2, (int) fM.getStringBounds(l, g).getWidth()+8, fh+8);
					g.setColor(Color.BLACK);
					g.drawRect(lx-4, ly-fh-2, (int) fM.getStringBounds(l, g).getWidth()+8, fh+8);
					g.drawString(l, lx, ly);
					// Legend spacing uses the full frame width rather than the squared pie area.
					int cw = this.getWidth()/(data.length+1);
					int ty = this.getHeight()-15;
					for(int x = 0; x < data.length; x++)
					{
						g.setColor(Color.BLACK);
						String t = "Player "+(x+1);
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
