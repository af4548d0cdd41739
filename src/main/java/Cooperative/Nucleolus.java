package Cooperative;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Represents a window for the graphical construction of the nucleolus or core of a 3 player cooperative game.
 * The Core construction is still experimental!
 * This Object implements CoopAlgorithm and can (should) be used like a JFrame.
 *
 */
public class Nucleolus extends JFrame implements CoopAlgorithm{
    
    private int sum;
    private double values[];
    private BufferedImage buffer;
    private ReentrantLock lock;
    private volatile boolean finished;
    private volatile boolean stop;
    private boolean coreonly;
    
    /**
     * Creates a new window
     */
    public Nucleolus(boolean coreonly){
        super("Core (Right click to save)");
        super.addMouseListener(new Mouse(this));
        super.setSize(400,400);
        lock = new ReentrantLock();
        this.coreonly = coreonly;
    }
    
    /**
     * Runs the algorithm. The game must have 3 players.
     * @param playerCount The number of players in the game
     * @param coalitions The coalitions in the game
     * @param finish The caller to notify when the algorithm finishes.
     */
    @Override
    public void run(int playerCount, ArrayList<Coalition> coalitions, ActionListener finish){
        finished = false;
        stop = false;
        
        // Any non-integer coalition value forces the player count away from 3, so the integer-only
        // check reuses the same rejection path below.
        for(Coalition co : coalitions){
            if(((int)co.getValue())!=co.getValue())
                playerCount = 4;
        }
        if(playerCount == 3){
            // The last coalition in the list is taken to be the grand coalition, and its value
            // becomes the total to share.
            if(coalitions.get(coalitions.size()-1).getValue()<=0)
                playerCount = 4;
        }
        
        if(playerCount != 3){
            System.out.println("Sorry. That algorithm i only available for 3 player cooperative games with integer values" +
            " and the value of the grand coalition must be positive.");
            finish.actionPerformed(null);
            return;
        }
        
        
        // Slots 0 to 2 hold single-player values and slots 3 to 5 two-player values, paired so
        // that values[x] and values[5-x] are complementary; the grand coalition is left out.
        values = new double[6];
        for(int x = 0; x < coalitions.size()-1; x++){
            values[x] = coalitions.get(x).getValue();
        }
        // The cast is exact because every value was checked to be an integer above.
        sum = (int)coalitions.get(coalitions.size()-1).getValue();
        
        // Showing the frame triggers the first paint; when it is already visible only a repaint is
        // needed to show the new game.
        if(!isVisible()) super.setVisible(true);
        else repaint();
        
        // Run the slow part in another thread
        if(coreonly)
            finish.actionPerformed(null);
        else
            new Timer(finish).start();
    }
    
    /**
     * Performs one repetition for the core construction. (Point Z is moved to a neutral position, 
     * edges are moved, and nucleolus, points X and Y are recalculated)
     */
    private void step(){
        double mind = Double.MAX_VALUE;
        int freelines = 0;
        int lockedline = 0;
        boolean shifted = false;
        
        for(int x = 0; x < 3; x++){
            // The gap left between the total and a complementary pair; a pair is locked once its
            // gap is zero, e.g. sum 10 with values 3 and 7.
            double d = ((sum - (values[x]+values[5-x])));
            // The smallest nonzero gap sets the direction of the move; a negative gap makes the
            // step below negative.
            if(d != 0 && d < mind)
                mind = sum - (values[x]+values[5-x]);
            
            if(d != 0)
                freelines++;
            
            if(d == 0)
                lockedline = x;
        }
        
        // All lines locked (-Z is all zeroes): nothing moves, and the check below finishes
        if(freelines == 0) shifted = true;
        
        // Special cases to overcome some problems Big line fix
        else if(freelines < 2){
            // Only one pair is free here; the locked singles are added up and the free pair is set
            // to close that remainder exactly.
            double[] pval = {-1,-1,-1};
            double othersum = 0;
            for(int x = 0; x < 3; x++){
                double d = (sum - (values[x]+values[5-x]));
                if(d == 0){
                    pval[x] = values[x];
                    othersum += values[x];
                }
            }
            for(int x = 0; x < 3; x++){
                double d = (sum - (values[x]+values[5-x]));
                if(d != 0){
                    // With locked singles totaling 6 and sum 10, the free pair becomes 4 and 6 in
                    // one jump instead of creeping there step by step.
                    values[x] = sum-othersum;
                    values[5-x] = othersum;
                }   
            }
            shifted = true;
        }
        // Special cases to overcome some problems Big point fix
        else if(freelines < 3){
            double fixvalue = 0;
            int fixplayer = 0;
            for(int x = 0; x < 3; x++){
                double d = (sum - (values[x]+values[5-x]));
                if(d == 0){
                fixvalue = values[x];
                fixplayer = x;
                }
            }
            
            // Two pairs are free; when the free singles or their complements already reach the
            // total together with the locked value, the opposite side is snapped to match.
            switch(fixplayer){
                case 0:
                    if(values[1]+values[2]+fixvalue == sum){
                        values[4] = sum-values[1];
                        values[3] = sum-values[2];
                        shifted = true;
                    }
                    else if((sum-values[4]+(sum-values[3])+fixvalue == sum)){
                        values[1] = sum-values[4];
                        values[2] = sum-values[3];
                        shifted = true;
                    }
                    break;
                case 1:
                    if(values[0]+values[2]+fixvalue == sum){
                        values[5] = sum-values[0];
                        values[3] = sum-values[2];
                        shifted = true;
                    }
                    else if((sum-values[5]+(sum-values[3])+fixvalue == sum)){
                        values[0] = sum-values[5];
                        values[2] = sum-values[3];
                        shifted = true;
                    }
                    break;
                case 2:
                    if(values[0]+values[1]+fixvalue == sum){
                        values[5] = sum-values[0];
                        values[4] = sum-values[1];
                        shifted = true;
                    }
                    else if((sum-values[5]+(sum-values[4])+fixvalue == sum)){
                        values[0] = sum-values[5];
                        values[1] = sum-values[4];
                        shifted = true;
                    }
                    break;
            }
            
            if(shifted){
                System.out.print("Values: ( ");
                for(int x = 0; x < 3; x++){
                    System.out.print(values[x]);
                    if(x < 2) System.out.print(" , ");
                }
                System.out.println(" )");
            }
        }
        
        // When neither special case moved the values, both sides of every free pair grow by 0.01
        // toward closing the gap.
        if(!shifted){
            // Move the point by one step.
            double step = Math.signum(mind)*0.01;
            System.out.println("Shifting by "+step);
            System.out.print("Values: ( ");
            for(int x = 0; x < 3; x++){
                double d = ((sum - (values[x]+values[5-x])));
                if(d != 0){
                    values[x]+=step;
                    values[5-x]+=step;
                    // Rounding to three decimals stops floating-point drift, so the gaps can
                    // become exactly zero and the exact equality tests can succeed.
                    values[x] = Math.round(values[x]*1000)/1000.0;
                    values[5-x] = Math.round(values[5-x]*1000)/1000.0;
                }
                System.out.print(values[x]);
                if(x < 2) System.out.print(" , ");
            }
            System.out.println(" )");
        }
        
        // Check if done
        boolean done = true;
        // Finished only when all three pairs have zero gap.
        for(int x = 0; x < 3; x++){
            if((sum - (values[x]+values[5-x])) != 0)
                done = false;
        }
        
        if(done){
            // normalize the values to sum here
            double vs = values[0]+values[1]+values[2];
            // The singles must add up to the grand value; when they do not, they are brought to
            // it and each pair complement is rebuilt as sum minus its single.
            if(vs!=sum){
                // With one pair locked earlier, its single keeps its value and only the other two
                // share what is left in proportion.
                if(freelines == 2) {
                    switch(lockedline){
                        case 0:
                            vs = values[1]+values[2];
                            values[1] = (sum-values[0])*values[1]/vs;
                            values[2] = (sum-values[0])*values[2]/vs;
                            values[3] = sum-values[2];
                            values[4] = sum-values[1];
                            break;
                        case 1:
                            vs = values[0]+values[2];
                            values[0] = (sum-values[1])*values[0]/vs;
                            values[2] = (sum-values[1])*values[2]/vs;
                            values[3] = sum-values[2];
                            values[5] = sum-values[0];
                            break;
                        case 2:
                            vs = values[0]+values[1];
                            values[0] = (sum-values[2])*values[0]/vs;
                            values[1] = (sum-values[2])*values[1]/vs;
                            values[4] = sum-values[1];
                            values[5] = sum-values[0];
                            break;
                    }
                }
                // Every pair was locked from the start: each single takes an equal part of the gap
                else if(freelines == 0) {
                    for(int x = 0; x < 3; x++){
                        values[x] += (sum-vs)/3;
                        values[5-x] = sum-values[x];
                    }
                }
                else {
                    values[0] = sum*values[0]/vs;
                    values[1] = sum*values[1]/vs;
                    values[2] = sum*values[2]/vs;
                    values[3] = sum-values[2];
                    values[4] = sum-values[1];
                    values[5] = sum-values[0];
                }
            }
            
            System.out.println("Found nucleolus: ( "+values[0]+" , "+values[1]+" , "+values[2]+" )");
            finished = true;
        }
    }

    /**
     * Inherited from the JFrame object.
     * 
     * @param graphics The Graphics object to paint the window with
     */
    @Override
    public void paint(Graphics graphics) {
        // Painting is skipped while a save holds the lock, so the back buffer is not redrawn
        // during the write.
        if(lock.isLocked()) return;
        
        // Check if the backbuffer needs to be recreated
        if(buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()){
            buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);           
        }
        Graphics2D canvas = (Graphics2D) buffer.getGraphics();
        
        // Clear the background;
        canvas.setColor(Color.WHITE);
        canvas.fillRect(0, 0, getWidth(), getHeight());
        
        // Size the equilateral triangle to fit the window
        int w = getWidth()-50;
        // An equilateral triangle has height sqrt(3)/2 times its width; e.g. width 350 gives
        // height 303.
        int h = (int) (Math.sqrt(0.75)*w);
        
        // 120 pixels are kept free for the captions, title and legend; if the height does not fit,
        // the width is derived from it.
        if(h > getHeight()-120){
            h = getHeight()-120;
            w = (int) (Math.sqrt(4.0/3.0)*h);
        }
        
        // Calculate the corners of the triangle
        int topx = getWidth()/2;
        int topy = (getHeight() - h)/2;
        int leftx = (getWidth() - w)/2;
        int lefty = (getHeight() + h)/2;
        int rightx = (getWidth() + w)/2;
        int righty = lefty;
        
        // Set the color to draw
        canvas.setColor(Color.BLACK);
        
        // Create the caption on the left
        String ll = "("+sum+",0,0)";
        FontMetrics fM = graphics.getFontMetrics();
        int tx = (int)(leftx-fM.getStringBounds(ll, graphics).getWidth());
        if(tx < 4) tx = 4;
        canvas.drawString(ll,tx, lefty+fM.getHeight());
        
        // Create the caption on the right
        ll = "(0,"+sum+",0)";
        tx = rightx;
        if((tx + fM.getStringBounds(ll, graphics).getWidth()) > getWidth()-4) 
            tx = (int)(getWidth()-fM.getStringBounds(ll, graphics).getWidth())-4;
        canvas.drawString(ll, tx, lefty+fM.getHeight());
        
        // Create the caption on top
        ll = "(0,0,"+sum+")";
        tx = (int)(topx-(fM.getStringBounds(ll, graphics).getWidth()/2.0));
        canvas.drawString(ll, tx, topy-3);
        
        // Create the title caption
        String title = "Nucleolus";
        if(coreonly) title = "Core";
        int fx = (int)(getWidth()-fM.getStringBounds(title,canvas).getWidth())/2;
        canvas.drawString(title, fx, 40);
        
        // Draw the triangle       
        canvas.drawPolygon(new int[]{topx,leftx,rightx}, new int[]{topy,lefty,righty}, 3);
        
        // The slope of lines from either of the top points to either of the lower sides
        double m = (double)(lefty-topy)/(leftx-topx);
        
        // Draw the markings on the sides of the triangle
        int step = 1;
        // Wider tick spacing for large totals keeps the side markings readable.
        if(sum > 20) step = 2;
        if(sum > 40) step = 5;
        // One tick per unit of the total along each side; a total of 0 would divide by zero in
        // these positions.
        for(int x = 0; x <= sum; x++){
            // The corner of z
            int cx = (int)Math.round(topx+x*((double)(leftx-topx)/sum)); 
            int cy = (int)Math.round(topy+x*((double)(lefty-topy)/sum));             
            if(x%step == 0) canvas.drawLine(cx-5, cy, cx+3, cy);           
            
            // The corner of x
            cx = (int)Math.round(topx-x*((double)(leftx-topx)/sum));
            if(x%step == 0) canvas.drawLine(cx-3, cy, cx+5, cy);
            
            // The corner of y
            cy = (getHeight()+h)/2;
            cx = (int)Math.round(leftx+(double)(x*(rightx-leftx))/sum);
            if(x%step == 0) canvas.drawLine(cx, cy-3, cx, cy+5);
        }
        
        // Line for Value(0,-1,-1) (The line that should run from the corner of Z)
        canvas.setColor(Color.GREEN);
        // Each value is turned into a point along a side by scaling by side length over sum, e.g.
        // value 5 of sum 10 lands halfway down the side.
        int lx1 = (int)Math.round(topx+values[0]*((double)(leftx-topx)/sum));
        int ly1 = (int)Math.round(topy+values[0]*((double)(lefty-topy)/sum));
        int lx2 = (int)Math.round(rightx+values[0]*((double)(leftx-rightx)/sum));
        int ly2 = (getHeight()+h)/2;
        canvas.drawLine(lx1, ly1, lx2, ly2);
        
        // Line for Value(0,1,1) (The line that should run from the corner of x)
        canvas.setColor(Color.BLUE);
        int lx3 = (int)Math.round(topx+(sum-values[5])*((double)(leftx-topx)/sum));
        int ly3 = (int)Math.round(topy+(sum-values[5])*((double)(lefty-topy)/sum));
        int lx4 = (int)Math.round(leftx-values[5]*((double)(leftx-rightx)/sum));
        int ly4 = (getHeight()+h)/2;
        canvas.drawLine(lx3, ly3, lx4, ly4);
        
        // The band between the two lines of a pair is shaded only while the pair still has a gap,
        // so locked pairs show only a line.
        if(sum > values[0]+values[5]){
            canvas.setColor(new Color(255,0,0,96));
            canvas.fillPolygon(new int[]{lx1,lx2,lx4,lx3}, new int[]{ly1,ly2,ly4,ly3}, 4);
        }
       
        // Line for Value(1,0,-1) (The line that should run from the corner of y)
        canvas.setColor(Color.GREEN);
        lx1 = (int)Math.round(topx-values[1]*((double)(leftx-topx)/sum));
        ly1 = (int)Math.round(topy+values[1]*((double)(lefty-topy)/sum));
        lx2 = (int)Math.round(leftx-values[1]*((double)(leftx-rightx)/sum));
        ly2 = (getHeight()+h)/2;
        canvas.drawLine(lx1,ly1,lx2,ly2);
        
        // Line for Value(-1,0,1) (The line that should run from the corner of z)
        canvas.setColor(Color.BLUE);
        lx3 = (int)Math.round(topx-(sum-values[4])*((double)(leftx-topx)/sum));
        ly3 = (int)Math.round(topy+(sum-values[4])*((double)(lefty-topy)/sum));
        lx4 = (int)Math.round(rightx+values[4]*((double)(leftx-rightx)/sum));
        ly4 = (getHeight()+h)/2;
        canvas.drawLine(lx3, ly3, lx4, ly4);
        
        if(sum > values[1]+values[4]){
            canvas.setColor(new Color(0,255,0,96));
            canvas.fillPolygon(new int[]{lx1,lx2,lx4,lx3}, new int[]{ly1,ly2,ly4,ly3}, 4);
        }
        
        // Line for Value(-1,-1,0) (The line that should run from the corner of x)
        canvas.setColor(Color.GREEN);
        lx1 = (int)Math.round(topx-(sum-values[2])*((double)(leftx-topx)/sum));
        ly1 = (int)Math.round(topy+(sum-values[2])*((double)(lefty-topy)/sum));
        lx2 = (int)Math.round(topx+(sum-values[2])*((double)(leftx-topx)/sum));
        // This pair runs parallel to the base, so both ends share one y value.
        ly2 = ly1;
        canvas.drawLine(lx1,ly1,lx2,ly2);
        
        // Line for Value(1,1,0) (The line that should run from the corner of z)
        canvas.setColor(Color.BLUE);
        lx3 = (int)Math.round(topx-values[3]*((double)(leftx-topx)/sum));
        ly3 = (int)Math.round(topy+values[3]*((double)(lefty-topy)/sum));
        lx4 = (int)Math.round(topx+values[3]*((double)(leftx-topx)/sum));
        ly4 = ly3;
        canvas.drawLine(lx3, ly3, lx4, ly4);
        
        if(sum > values[2]+values[3]){
            canvas.setColor(new Color(0,0,255,96));
            canvas.fillPolygon(new int[]{lx1,lx2,lx4,lx3}, new int[]{ly1,ly2,ly4,ly3}, 4);
        }
        
        // Draw the legend
        int cw = w/3;
        int ty = getHeight()-15;
        for(int x = 0; x < 3; x++){
            canvas.setColor(Color.BLACK);
            String t = "Player "+(x+1);
            tx = 25+(x+1)*cw-(int)((fM.getStringBounds(t, canvas).getWidth()+40.0)/2.0);
            canvas.drawString(t, tx, ty);
            
            if(x==0) canvas.setColor(new Color(255,0,0,96));
            else if(x == 1) canvas.setColor(new Color(0,255,0,96));
            else canvas.setColor(new Color(0,0,255,96));
            
            tx -= 30;
            // Centers the 25-pixel color box vertically against the text line.
            int by = ty-fM.getHeight()-(20-fM.getHeight())/2;
            canvas.fillRect(tx, by, 25, 25);
            canvas.setColor(Color.BLACK);
            canvas.drawRect(tx, by, 25, 25);
        }
        
        canvas.dispose();
        // Draw to the window
        graphics.drawImage(buffer, 0, 0, null);
    }
    
    /**
     * This class runs the algorithmic parts in another thread and notifies the 
     * caller when the method is done.
     */
    class Timer extends Thread{
        private ActionListener finish;
       
        /**
         * Creates a new Timer with the specified caller.
         * @param finish The caller who will be notified when the algorithm finishes.
         */
        public Timer(ActionListener finish){
            this.finish = finish;
        }
        
        /**
         * Inherited from Thread.
         */
        @Override
        public void run(){
            int step = 0;
            // Runs until the point is found or stop() is called; both flags are volatile, so a
            // stop from the event thread is seen here.
            while(!finished && !stop){
                Nucleolus.this.step();
                step++;
                // Repainting and sleeping every fifth step slows the movement down enough to
                // watch.
                if(step%5==0){
                    try {
                        Thread.sleep(100);
                    } catch(Exception e){
                    }
                    Nucleolus.this.repaint();
                }
            }
            Nucleolus.this.repaint();
            // Called even after a stop, so the caller is always notified.
            finish.actionPerformed(null);
        }
    }
    
    /**
     * Inner class to handle the mouse events of this window.
     * Right clicking this window will bring up a dialog to save the image 
     * from the back buffer.
     */
    class Mouse implements MouseListener{
        private JFrame frame;       

        /**
         * Creates a new MouseHandler which brings up a save dialog for the specified JFrame.
         * @param frame The JFrame to use for the save dialog.
         */
        Mouse(JFrame frame){            
            this.frame = frame;
        }
        
        /** Unused event handler. */
        public void mousePressed(MouseEvent event){}
        
        /** Unused event handler. */
        public void mouseReleased(MouseEvent event){}
        
        /** 
         * Handles right clicks and brings up the save dialog.
         * @param event The mouse event, used to detect right clicks.
         */
        public void mouseClicked(MouseEvent event){
            if(event.getButton()==MouseEvent.BUTTON3){
                // Prevent the backbuffer from being overwritten while saving
                lock.lock();
                try{
                    JFileChooser fc = new JFileChooser();
                    fc.setName("Save Graph");
                    
                    int retVal = fc.showSaveDialog(frame);
                
                    if (retVal == JFileChooser.APPROVE_OPTION) {
                        File f = fc.getSelectedFile();

                        if (f.exists()) {
                            retVal = JOptionPane.showConfirmDialog(frame,
                                    "Overwrite " + f.getName() + "?");
                            if (retVal != JOptionPane.OK_OPTION) {
                                // The lock is released and the window repainted on this early
                                // return as well, because the end of the method is not reached
                                // from here.
                                lock.unlock();
                                repaint();
                                return;
                            }
                        }
                        // The text after the last dot chooses the ImageIO format; names without
                        // one are saved as BMP.
                        int i = f.getName().lastIndexOf('.');
                        if (i > 0) {
                            String format = f.getName().substring(i + 1);
                            if(!ImageIO.write(buffer, format, f)) throw new Exception();
                        } else {
                                ImageIO.write(buffer, "bmp", f);
                        }
                    }
                } catch(Exception e){
                    JOptionPane.showMessageDialog(frame, "Could not save Image.");
                }
                lock.unlock();
                repaint();
            }
        }
        
        /** Unused event handler. */
        public void mouseEntered(MouseEvent event){}
        
        /** Unused event handler. */
        public void mouseExited(MouseEvent event){}
    }

    @Override
    public void stop() {
        // Read by the worker loop, which ends after the step it is running.
        stop = true;
    }

    @Override
    public void settings(ActionListener updater) {
        // Shows only a description; the updater is never called.
        JFrame settingsFrame = new JFrame("Core/Nucleolus settings");
        settingsFrame.setLayout(new GridBagLayout());
        
        GridBagConstraints cons = new GridBagConstraints();
        cons.weightx = 0.5;
        cons.weighty = 0.5;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        
        JPanel aboutPanel = new JPanel();
        aboutPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("About"),BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        aboutPanel.setLayout(new GridLayout(1,1));
        JTextArea about = new JTextArea();
        about.setEditable(false);
        about.setCursor(null);
        about.setOpaque(false);
        about.setFocusable(false);
        about.setLineWrap(true);
        about.setText("Finds the core/nucleolus of 3 player cooperative games using the graphical method as described by David Schmeidler. The implementation of the core algorithm is still experimental");
        aboutPanel.add(about);
        
        settingsFrame.add(aboutPanel,cons);
        settingsFrame.setSize(300,200);
        settingsFrame.setVisible(true);
    }

    /**
     * Returns "Nucleolus" or "Core" as the descriptor.
     * @return "Nucleolus" or "Core".
     */
    @Override
    public String getDescriptor() {
        if(coreonly)
            return "Core";
        else
            return "Nucleolus";
    }
}
