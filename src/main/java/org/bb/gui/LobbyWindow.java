/*
 * Builds the lobby: an undecorated 800x600 frame with fixed-position buttons for the three game
 * modes, preferences, help, logout and quit, plus labels and images. The constructor sets the look
 * and feel, stores the engine and Configuration, creates one LobbyListener and calls initialize.
 * initialize wires every button and the window events to that listener. The listener reads the
 * buttons, engine and configuration back through the getters to decide what each click opens, and
 * run, scheduled on the event thread, shows the frame.
 */
package org.bb.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

import org.bb.app.BridgeBrain;

public class LobbyWindow extends JFrame implements Runnable {

	// Fields
	private Configuration Config;
	private JLabel labelOptions;
	private JLabel labelWelcome;
	private JLabel logo;
	private JLabel background2;
	private JLabel background1;
	private JLabel NormalGameLabel;
	private JButton ButtonLogout;
	private JButton buttonPreferences;
	private JButton ButtonHelp;
	private JLabel AnalysisLabel;
	private JButton buttonCustomHand;
	private JButton buttonQuit;
	private JButton buttonRandomHand;
	private JButton buttonFullGame;
	private JPanel mainPanel;
	private JFrame lobbyWindow;
	/**
	 * The engine given by the caller; LobbyListener passes it on to the setup and login windows it
	 * opens.
	 */
	private BridgeBrain BridgeEngine;
	/**
	 * One listener serves every button and the window-closing event, telling them apart by object
	 * identity, so the getters must return the very buttons added in initialize.
	 */
	private LobbyListener listener;
	
	/**
	 * Simple run method to make the parent visible
	 */
	public void run() {
		// Centres the frame on the screen; LoginListener schedules this through invokeLater, so it
		// runs on the event thread.
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setVisible(true);
	}
	
	/**
	 * Constructor that sets up the lookandfeel, BB engine, and the passed Config variable
	 */
	public LobbyWindow(BridgeBrain bb,Configuration newConfig) {
		
		// Set the header 
		super("BridgeBrain - Lobby");
		// Set the look and feel
		try {
			// Sets the look and feel for the whole application before any component here is built;
			// if it cannot be loaded, the stack trace is printed and the current look stays.
			UIManager.setLookAndFeel("com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		BridgeEngine = bb;
		// Must be set before initialize runs, because initialize reads the user name from it.
		Config = newConfig; 
		// Create our listener
		listener = new LobbyListener(this);
		// Initialize it
		initialize();
		
	}
	
	/**
	 * Main initialize method; creates the panels, bounds, and default values 
	 */
	private void initialize() {
		// Any exception in here is printed and stops the build at that point, leaving the
		// components after it unbuilt and their getters returning null.
		try {
			// Setup basic information	
			mainPanel = new JPanel();
			setContentPane(mainPanel);
			mainPanel.setLayout(null);
			mainPanel.setBackground(Color.WHITE);
			// A frame can only be made undecorated while it is not yet displayable, so this must
			// come before pack below.
			setUndecorated(true);
			mainPanel.setBorder(new LineBorder(new Color(64,64,64), 2, true));
			lobbyWindow = this;
			// The close box does nothing by itself; LobbyListener.windowClosing disposes the
			// frame.
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			this.addWindowListener(listener);
			
			Font buttonFont = new Font("Times New Roman",Font.BOLD,14);
			Color buttonTextColor = new Color(64,64,64);
			
			buttonFullGame = new JButton();
			mainPanel.add(buttonFullGame);
			buttonFullGame.setText("Play Normal Game");
			// Buttons are 280 wide from x 260 and labels 300 wide from x 250, so both centre on x
			// 400; each section is a heading label followed by buttons 40 pixels apart, e.g. 400,
			// 440, 480 and 520 under OPTIONS at 375.
			buttonFullGame.setBounds(260, 170, 280, 26);
			// Add listener
			buttonFullGame.addActionListener(listener);
			buttonFullGame.setFont(buttonFont);
			buttonFullGame.setForeground(buttonTextColor);
			
			buttonRandomHand = new JButton();
			mainPanel.add(buttonRandomHand);
			buttonRandomHand.setText("Play Random Hand");
			buttonRandomHand.setBounds(260, 270, 280, 26);
			// Add listener
			buttonRandomHand.addActionListener(listener);
			buttonRandomHand.setFont(buttonFont);
			buttonRandomHand.setForeground(buttonTextColor);
			
			buttonCustomHand = new JButton();
			mainPanel.add(buttonCustomHand);
			buttonCustomHand.setText("Play Custom Hand");
			buttonCustomHand.setBounds(260, 310, 280, 26);
			// Add listener
			buttonCustomHand.addActionListener(listener);
			buttonCustomHand.setFont(buttonFont);
			buttonCustomHand.setForeground(buttonTextColor);
			
			AnalysisLabel = new JLabel();
			mainPanel.add(AnalysisLabel);
			AnalysisLabel.setText("ANALYSIS GAMES  (DOUBLE DUMMY)");
			AnalysisLabel.setBounds(250, 245, 300, 16);
			AnalysisLabel.setHorizontalAlignment(SwingConstants.CENTER);
			
			ButtonHelp = new JButton();
			mainPanel.add(ButtonHelp);
			ButtonHelp.setText("Help");
			ButtonHelp.setBounds(260, 440, 280, 26);
			// Add listener
			ButtonHelp.addActionListener(listener);
			ButtonHelp.setFont(buttonFont);
			ButtonHelp.setForeground(buttonTextColor);
			
			buttonPreferences = new JButton();
			mainPanel.add(buttonPreferences);
			buttonPreferences.setText("Preferences");
			buttonPreferences.setBounds(260, 400, 280, 26);
			// Add listener
			buttonPreferences.addActionListener(listener);
			buttonPreferences.setFont(buttonFont);
			buttonPreferences.setForeground(buttonTextColor);
			
			ButtonLogout = new JButton();
			mainPanel.add(ButtonLogout);
			ButtonLogout.setText("Logout");
			ButtonLogout.setBounds(260, 480, 280, 26);
			// Add listener
			ButtonLogout.addActionListener(listener);
			ButtonLogout.setFont(buttonFont);
			ButtonLogout.setForeground(buttonTextColor);
			
			NormalGameLabel = new JLabel();
			mainPanel.add(NormalGameLabel);
			NormalGameLabel.setText("NORMAL GAME  (SINGLE DUMMY)");
			NormalGameLabel.setBounds(250, 145, 300, 16);
			NormalGameLabel.setHorizontalAlignment(SwingConstants.CENTER);
						
			// In a null-layout panel the earlier children paint on top, so these images lie under
			// everything added above them but over the welcome label added below, which overlaps
			// the left strip.
			background1 = new JLabel();
			mainPanel.add(background1);
			background1.setIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/lobbyBackground1.png")));
			background1.setBounds(20, 0, 200, 600);
			
			background2 = new JLabel();
			mainPanel.add(background2);
			background2.setIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/lobbyBackground2.png")));
			background2.setBounds(580, 20, 200, 600);
			
			logo = new JLabel();
			mainPanel.add(logo);
			logo.setIcon(new ImageIcon(
					getClass().getClassLoader().getResource("org/bb/img/bbLogo.jpg")));
			logo.setBounds(221, 32, 350, 80);
			
			labelWelcome = new JLabel();
			mainPanel.add(labelWelcome);
			// Needs a Configuration with a user profile; a null there throws, and the catch ends
			// initialize before labelOptions and buttonQuit are built.
			labelWelcome.setText("Welcome " + Config.getUserProfile().getUsername() + ",");
			labelWelcome.setBounds(12, 12, 200, 20);
			labelWelcome.setFont(new Font("Times New Roman",Font.BOLD | Font.ITALIC,24));
			
			labelOptions = new JLabel();
			mainPanel.add(labelOptions);
			labelOptions.setText("OPTIONS");
			labelOptions.setBounds(250, 375, 300, 16);
			labelOptions.setHorizontalAlignment(SwingConstants.CENTER);
			
			buttonQuit = new JButton();
			mainPanel.add(buttonQuit);
			buttonQuit.setText("Quit");
			buttonQuit.setBounds(260, 520, 280, 26);
			buttonQuit.setFont(buttonFont);
			buttonQuit.setForeground(buttonTextColor);
			// Add listener
			buttonQuit.addActionListener(listener);
			
			// pack makes the frame displayable; setSize then fixes the 800x600 that the absolute
			// bounds above assume.
			pack();
			this.setSize(800, 600);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Accessor for buttonQuit
	 * @return Reference to the JButton buttonQuit
	 */
	public JButton getButtonQuit() {
		return buttonQuit;
	}
	
	/**
	 * Accessor for buttonFullGame
	 * @return Reference to the JButton buttonFullGame
	 */
	public JButton getButtonFullGame() {
		return buttonFullGame;
	}
	
	/**
	 * Accessor for buttonRandomHand
	 * @return Reference to the JButton buttonRandomHand
	 */
	public JButton getButtonRandomHand() {
		return buttonRandomHand;
	}
	
	/**
	 * Accessor for buttonCustomHand
	 * @return Reference to the JButton buttonCustomHand
	 */
	public JButton getButtonCustomHand() {
		return buttonCustomHand;
	}
	
	/**
	 * Accessor for buttonPreferences
	 * @return Reference to the JButton buttonPreferences
	 */
	public JButton getButtonPreferences() {
		return buttonPreferences;
	}
	
	/**
	 * Accessor for buttonLogout
	 * @return Reference to the JButton buttonLogout
	 */
	public JButton getButtonLogout() {
		return ButtonLogout;
	}
	
	/**
	 * Accessor for buttonHelp
	 * @return Reference to the JButton buttonHelp
	 */
	public JButton getButtonHelp() {
		return ButtonHelp;
	}
	
	public BridgeBrain getBridgeBrain() {
		return BridgeEngine;
	}
	
	/**
	 * Returns the same Configuration object given to the constructor; LobbyListener sets its game
	 * type before building each setup window.
	 */
	public Configuration getConfig() {
		return Config;
	}
}
