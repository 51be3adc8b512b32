package org.bb.gui;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Help browser that shows bundled HTML pages from the classpath. Links in both the content pane
 * and the navigation pane are routed through HelpListener.
 */
public class HelpWindow extends JFrame implements Runnable {

	// Fields
	private String baseURL;
	private JPanel mainPanel;
	private JScrollPane browserPanel;
	private JEditorPane browserContent;
	private JEditorPane navigationPanel;
	private JButton backButton;
	private JButton forwardButton;
	private HelpListener listener;
	
	/**
	 * Simple run method to make the parent visible
	 */
	public void run() {
		// A null argument centres the window on the screen.
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}
	
	/**
	 * Constructor that sets up the lookandfeel, base URL, and creates the initial navigation and browser panes
	 */
	public HelpWindow() {
		
		// Set the header 
		super("BridgeBrain - Help");
		// Set the look and feel
		try {
			// The look and feel must be set before the components are created for them to use it.
			// If it fails, the error is only printed and the default look stays.
			UIManager.setLookAndFeel("com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This must match HelpListener's base path so that the first page shown is the same page
		// as its history[0]. The listener is created before initialize because initialize attaches
		// it to every control.
		baseURL = "org/bb/help/";
		
		// Help pages load in the foreground. A page filled in by a background thread while the
		// window lays it out can hang the event thread, and its failure to load never reaches
		// navigateToPage.
		JEditorPane.registerEditorKitForContentType("text/html",
				SynchronousHTMLEditorKit.class.getName(), HelpWindow.class.getClassLoader());
		
		// Create the listener
		listener = new HelpListener(this);
		// Initialize the window
		initialize();
	}
	
	/**
	 * Main initialize method; creates the panels, bounds, and default values 
	 */
	private void initialize() {
		// Any exception during setup is only printed, so the window may open partly built.
		try {
			// Setup basic information
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			// Construct the main panel
			this.mainPanel = new JPanel();
			setContentPane(mainPanel);
			// With a null layout every child needs explicit setBounds.
			mainPanel.setLayout(null);
			mainPanel.setBackground(new Color(255, 255, 255));
			
			// Create the main content JEditorPane; within a scroll pane, the editable property to false and add it
			browserContent = new JEditorPane(this.getClass().getClassLoader().getResource(baseURL+"index.html"));
			JScrollPane browserPanel = new JScrollPane(browserContent);
			// JEditorPane only fires hyperlink events while it is not editable, so this is needed
			// for links to work.
			browserContent.setEditable(false);
			mainPanel.add(browserPanel);
			browserPanel.setBounds(170, 50, 600, 500);
			browserPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
			// Add the listener to it
			browserContent.addHyperlinkListener(listener);
			
			// Create the JEditorPane navigation
			navigationPanel = new JEditorPane(this.getClass().getClassLoader().getResource(baseURL+"navigation.html"));
			mainPanel.add(navigationPanel);
			navigationPanel.setBounds(15, 50, 145, 500);
			navigationPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
			// Also needed for hyperlink events in the navigation pane.
			navigationPanel.setEditable(false);
			// Add the listener to it
			navigationPanel.addHyperlinkListener(listener);
			
			// Create the backButton
			backButton = new JButton();
			mainPanel.add(backButton);
			backButton.setBounds(15, 5, 45, 45);
			backButton.setIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/help_backButton.png")));
			backButton.setDisabledIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/help_backButtonInactive.png")));
			backButton.setRolloverIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/help_backButtonHover.png")));
			backButton.setPressedIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/help_backButtonPressed.png")));
			backButton.setSelectedIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/help_backButton.png")));
			backButton.setBorderPainted(false);
			backButton.setBorder(null);
			backButton.setContentAreaFilled(false);
			// Both buttons start disabled because the history holds only the index page.
			backButton.setEnabled(false);
			backButton.setSelected(false);
			// Add the listener to it
			backButton.addActionListener(listener);
			
			// Create the forwardButton
			forwardButton = new JButton();
			mainPanel.add(forwardButton);
			forwardButton.setBounds(60, 5, 45, 45);
			forwardButton.setIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/help_forwardButton.png")));
			forwardButton.setDisabledIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/help_forwardButtonInactive.png")));
			forwardButton.setRolloverIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/help_forwardButtonHover.png")));
			forwardButton.setPressedIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/help_forwardButtonPressed.png")));
			forwardButton.setBorderPainted(false);
			forwardButton.setContentAreaFilled(false);
			forwardButton.setEnabled(false);
			forwardButton.setSelected(false);
			// Add the listener to it
			forwardButton.addActionListener(listener);
			
			// Set up the main panel
			pack();
			// The fixed 800x600 size replaces the size computed by pack.
			this.setSize(800, 600);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Accessor for backButton
	 * @return Reference to the JButton backButton
	 */
	public JButton getBackButton() {
		return backButton;
	}
	
	/**
	 * Accessor for forwardButton
	 * @return Reference to the JButton forwardButton
	 */
	public JButton getForwardButton() {
		return forwardButton;
	}
	
	/**
	 * An HTML kit whose documents load in the foreground.
	 */
	public static class SynchronousHTMLEditorKit extends HTMLEditorKit {
		public Document createDefaultDocument() {
			AbstractDocument document = (AbstractDocument) super.createDefaultDocument();
			document.setAsynchronousLoadPriority(-1);
			return document;
		}
	}
	
	/**
	 * Navigates the browser to the specified path
	 * @param urlString The path to be loaded into the browser panel
	 */
	public void navigateToPage(String urlString) {
		// If the page fails to load, error.html is shown instead. If that also fails, the pane
		// keeps its current page.
		try {
			browserContent.setPage(urlString);
		} catch (IOException e) {
			URL url = this.getClass().getClassLoader().getResource(baseURL+"error.html");
			try {
				browserContent.setPage(url);
			} catch (IOException e1) {}
		}
	}
}
