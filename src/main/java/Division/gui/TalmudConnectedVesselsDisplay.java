package Division.gui;

import Division.Claimer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Talmud Connected Vessel Presentation Model of the Talmud Players
 */
public class TalmudConnectedVesselsDisplay extends JPanel {
	/**
	 * Off screen buffer of the image to paint on. Avoids flickering.
	 */
	private BufferedImage buffer;
	/**
	 * lock to prevent two threads writing to the buffer
	 */
	private ReentrantLock lock;

	private static final long serialVersionUID = -2362070428066200583L;

	/**
	 * TOTAL_VESSEL_HEIGHT The total height of a vessel
	 */
	private static final int TOTAL_VESSEL_HEIGHT = 250;

	/**
	 * width of one vessel
	 */
	private static final int VESSEL_WIDTH = 120;
	/**
	 * The horizontal space between two players
	 */
	private static final int HORIZONTAL_VESSEL_PADDING = 50;
	/**
	 * vertical space between top of the component and the vessel
	 */
	private static final int INTERNAL_PADDING = 10;
	/**
	 * separation between the vessels and the player information
	 */
	private static final int VESSEL_SEPARATION = 20;

	/**
	 * List of all claimers
	 */
	private List<Claimer> claimers;

	/**
	 * Initialize TalmudConnectedVessels visualization
	 * 
	 * @param claimers
	 *            List of claimers
	 */
	public TalmudConnectedVesselsDisplay(List<Claimer> claimers) {
		super();
		this.claimers = claimers;
		lock = new ReentrantLock();
		setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder()));
		addMouseListener(new Mouse(this));
	}

	/**
	 * @return preferred Size is 170 px per claimer wide and 365 px tall
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension((VESSEL_WIDTH + HORIZONTAL_VESSEL_PADDING)
				* claimers.size(), 365);
	}

	/**
	 * Paint the JComponent
	 * 
	 * @param screen
	 *            graphic object of the component
	 */
	@Override
	public void paintComponent(Graphics screen) {
		// A paint that arrives while the lock is held, during another paint or a save, is skipped
		// rather than waiting, so the screen keeps its previous image until the next repaint.
		if (lock.isLocked()) {
			return;
		}
		lock.lock();// aquire lock to prevent two threads editing the image at
					// the same time
		try {
			// The buffer is reallocated only when the component size changes; a zero width or
			// height makes the constructor throw, which the empty catch below swallows.
			if (buffer == null || buffer.getWidth() != this.getWidth()
					|| buffer.getHeight() != this.getHeight()) {
				// get a new buffer with the same width and height
				buffer = new BufferedImage(this.getWidth(), this.getHeight(),
						BufferedImage.TYPE_INT_RGB);
			}
			Graphics g = buffer.getGraphics();

			// paint the background on the image
			super.paintComponent(g);

			// Calculate how many units
			// 1 px on the graph represents
			double scale = (claimers.get(claimers.size() - 1).getClaimed() / 2.)
					/ (TOTAL_VESSEL_HEIGHT / 2 - INTERNAL_PADDING);
			int bottomFill = -1;// height till which the vessel should be filled
								// with water + first player to fill
			int topFill = -1;// height till which the vessel should be filled
								// with water + first player to fill
			for (Claimer p : claimers) {
				// The first claimer who received more than half their claim sets the upper water
				// line, measured down from the top by the unreceived amount; later claimers are
				// not checked.
				if (p.getReceived() > p.getClaimed() / 2.) {
					topFill = (int) ((p.getClaimed() - p.getReceived()) / scale);
					break;
				}
			}
			for (int i = 0; i < claimers.size(); i++) {
				// h is the pixel height of each of the two vessel halves, half the claim divided
				// by scale.
				int h = (int) (claimers.get(i).getClaimed() / 2. / scale);
				int w;
				if (claimers.get(i).getClaimed() / 2. > claimers.get(i)
						.getReceived()) {
					// Only the first claimer below half their claim sets bottomFill, and every
					// later such claimer reuses that same level, so the lower water line is one
					// shared height across vessels.
					if (bottomFill == -1) {
						bottomFill = (int) (h * (claimers.get(i).getReceived() / (claimers
								.get(i).getClaimed() / 2.)));
					}
					w = bottomFill;
				} else {
					// A claimer at or above half their claim gets a full lower half.
					w = h;
				}

				int tw;
				if (topFill >= 0) {
					// The upper half is only filled in vessels tall enough to reach the shared top
					// line; -1 means no upper fill.
					if (h > topFill) {
						tw = topFill;
					} else {
						tw = -1;
					}
				} else {
					tw = -1;
				}
				paintVessel(
						g,
						INTERNAL_PADDING + (VESSEL_WIDTH * i)
								+ HORIZONTAL_VESSEL_PADDING * i,
						INTERNAL_PADDING, h, w, tw);
				paintPlayerInfo(g, i, INTERNAL_PADDING + (VESSEL_WIDTH * i)
						+ HORIZONTAL_VESSEL_PADDING * i, INTERNAL_PADDING
						+ TOTAL_VESSEL_HEIGHT + VESSEL_SEPARATION);
			}
			// make the surface horizontal
			g.setColor(Color.BLACK);
			g.drawLine(
					INTERNAL_PADDING,
					INTERNAL_PADDING + TOTAL_VESSEL_HEIGHT,
					INTERNAL_PADDING
							+ (VESSEL_WIDTH + HORIZONTAL_VESSEL_PADDING)
							* (claimers.size() - 1) + VESSEL_WIDTH,
					INTERNAL_PADDING + TOTAL_VESSEL_HEIGHT);
			g.dispose();
			// An empty claimers list throws at the scale step; the exception is swallowed and
			// nothing is drawn.
			screen.drawImage(buffer, 0, 0, null);
		} catch (Exception e) {
		}
		// Unlock runs after the catch, so it is reached even when painting throws.
		lock.unlock();
	}

	/**
	 * Paint one talmud vessel
	 * 
	 * @param g
	 *            graphical object
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 * @param height
	 *            how tall the vessel is
	 * @param fill
	 *            how much it should be filled
	 * @param topFilled
	 *            how much the top side should be filled
	 */
	private void paintVessel(Graphics g, int x, int y, int height, int fill,
			int topFilled) {
		g.setColor(Color.BLACK);
		g.drawRect(x, y, VESSEL_WIDTH, height);
		// The centre line joins the bottom of the upper half to the top of the lower half, which
		// sit at y+height and y+250-height.
		g.drawLine(x + VESSEL_WIDTH / 2, y + height, x + VESSEL_WIDTH / 2, y
				+ (TOTAL_VESSEL_HEIGHT - height));
		g.drawRect(x, y + (TOTAL_VESSEL_HEIGHT - height), VESSEL_WIDTH, height);
		g.setColor(new Color(0, 191, 255));
		// Lower water rises from the bottom of the lower half; the +1 and width-1 keep the fill
		// inside the black outline.
		g.fillRect(x + 1, y + (TOTAL_VESSEL_HEIGHT - height) + 1
				+ (height - fill), VESSEL_WIDTH - 1, fill);
		if (topFilled != -1) {
			// Upper water starts topFilled px below the vessel top and runs to the bottom of the
			// upper half.
			g.fillRect(x + 1, y + topFilled + 1, VESSEL_WIDTH - 1, height
					- topFilled - 1);
		}
		g.setColor(Color.BLACK);
	}

	/**
	 * print information about the player
	 * 
	 * @param g
	 *            Graph to print onto
	 * @param playerId
	 *            number of the player
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 */
	private void paintPlayerInfo(Graphics g, int playerId, int x, int y) {
		DecimalFormat df = new DecimalFormat("#.###");
		g.drawString("Player " + playerId + ":", x, y);
		g.drawString(
				"Claimed: " + df.format(claimers.get(playerId).getClaimed()),
				x, y + 14);
		g.drawString(
				"Received: " + df.format(claimers.get(playerId).getReceived()),
				x, y + 28);
		// A claim of 0 gives a non-finite result here, which DecimalFormat prints as its infinity
		// or NaN symbol.
		g.drawString(
				"Received in %: "
						+ df.format((claimers.get(playerId).getReceived()
								/ claimers.get(playerId).getClaimed() * 100)),
				x, y + 42);
		g.drawString(
				"Loss: "
						+ df.format((claimers.get(playerId).getClaimed() - claimers
								.get(playerId).getReceived())), x, y
						+ 56);
		g.drawString(
				"Loss in %: "
						+ df.format(((claimers.get(playerId).getClaimed() - claimers
								.get(playerId).getReceived())
								/ claimers.get(playerId).getClaimed() * 100)),
				x, y + 70);
	}

	/**
	 * Right click saves the current off-screen buffer to a file chosen by the user.
	 */
	class Mouse implements MouseListener {
		private JComponent frame;

		Mouse(JComponent frame) {
			this.frame = frame;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				// The lock blocks painting while the buffer is written; paintComponent returns
				// early instead of waiting.
				lock.lock();
				try {
					JFileChooser fc = new JFileChooser();
					fc.setName("Save Graph");
					int retVal = fc.showSaveDialog(frame);
					if (retVal == JFileChooser.APPROVE_OPTION) {
						File f = fc.getSelectedFile();
						if (f.exists()) {
							retVal = JOptionPane.showConfirmDialog(frame,
									"Overwrite " + f.getName() + "?");
							if (retVal != JOptionPane.YES_OPTION)
								return;
						}
						// The text after the last dot is passed as the ImageIO format name; a name
						// with no dot, or only a leading dot, is saved as bmp.
						int i = f.getName().lastIndexOf('.');
						if (i > 0) {
							String format = f.getName().substring(i + 1);
							if (!ImageIO.write(buffer, format, f))
								throw new Exception();
						} else {
							ImageIO.write(buffer, "bmp", f);
						}
					}
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(frame,
							"Could not save Image.");
				} finally {
					lock.unlock();
					// Repaint after unlocking, since paints arriving during the dialog were
					// dropped; this runs when an overwrite is declined as well.
					repaint();
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
	}

}
