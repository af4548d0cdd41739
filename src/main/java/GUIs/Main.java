/*
 * Starts the toolbox by setting up a shared console window and routing System.out into its text
 * area. It then opens a menu window whose buttons each open a new window of one of the tools.
 * DivisionGUI clears and shows the shared console before each run. Closing the menu exits the JVM.
 */
package GUIs;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Main {
    public final static String VERSION="Wega Game Theory Toolbox 0.2s";
    /**
     * Shared with the tool windows; all System.out output is appended here once main has run.
     */
    public final static JTextArea CON=new JTextArea();
    public final static JFrame CONFRAME=new JFrame("Console");
    
    public static void main(String[] args) {

    	CONFRAME.setLayout(new GridLayout(1, 1));
    	JScrollPane pane=new JScrollPane(CON,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	pane.setAutoscrolls(true);
    	CONFRAME.add(pane);
    	CONFRAME.setSize(400,400);
    	// redirects everything written to System.out into the console window
    	class out extends FilterOutputStream {
    		out(OutputStream stream) {
    			super(stream);
    		}
    		public void write(byte b[]) throws IOException {
    			// The bytes are decoded with the platform default charset, one call at a time.
    			String str=new String(b);
    			CON.append(str);
    		}    		
    		public void write(byte b[],int off,int len) throws IOException {
    			String str=new String(b,off,len);
    			CON.append(str);
    		}
    		public void write(int b) throws IOException {
    			// Each byte becomes a single char, with no charset decoding.
    			String str=new String(new char[] {(char)b});
    			CON.append(str);
    		}
    	}
    	PrintStream nout=new PrintStream(new out(new ByteArrayOutputStream()));
    	System.setOut(nout);
    	
    	JFrame mainFrame=new JFrame("Wega");
    	// Nine rows: five text labels followed by four buttons.
    	mainFrame.setLayout(new GridLayout(9,1));
    	JLabel about=new JLabel(VERSION);
    	about.setHorizontalAlignment(JLabel.CENTER);
    	about.setVerticalAlignment(JLabel.CENTER);
    	JLabel about2=new JLabel("Written 2009 by Alex Doe");
    	JLabel about3=new JLabel("alex.doe@mail.example");
    	JLabel about4=new JLabel("Bankruptcy problems written 2009 by Sam Roe");
    	JLabel about5=new JLabel("sam.roe@mail.example");
    	about2.setHorizontalAlignment(JLabel.CENTER);
    	about2.setVerticalAlignment(JLabel.CENTER);
    	about3.setHorizontalAlignment(JLabel.CENTER);
    	about3.setVerticalAlignment(JLabel.CENTER);
    	about4.setHorizontalAlignment(JLabel.CENTER);
    	about4.setVerticalAlignment(JLabel.CENTER);
    	about5.setHorizontalAlignment(JLabel.CENTER);
    	about5.setVerticalAlignment(JLabel.CENTER);
    	mainFrame.add(about);
    	mainFrame.add(about2);
    	mainFrame.add(about3);
    	mainFrame.add(about4);
    	mainFrame.add(about5);
    	JButton p1=new JButton("Bankruptcy problems");
    	// Every click creates a new window, so several instances can be open at once.
    	p1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
    			new DivisionGUI();    			
    		}
    	});
    	mainFrame.add(p1);
    	JButton p4=new JButton("Cooperative games");
    	p4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
    			new CooperativeGUI(true);    			
    		}
    	});
    	mainFrame.add(p4);
    	JButton p2=new JButton("2 Player  matrix games");
    	p2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
    			new WegaGUI();    			
    		}
    	});
    	mainFrame.add(p2);
		JButton p3=new JButton("3 Player matrix games (experimental)");
    	p3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
    			new WegaGUI3P();    			
    		}
    	});
    	mainFrame.add(p3);
    	mainFrame.setSize(400, 300);
    	mainFrame.setVisible(true);
    	// Closing the menu ends the JVM, along with any tool windows that are still open.
    	mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	
    }
}
