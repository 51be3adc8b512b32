/*
 * Builds the borderless in-game frame, 806 by 606 pixels. Inside a split pane with no layout
 * manager it puts a 600-pixel DisplayPanel2D on the left and a 200-pixel ControlPanel on the
 * right. It holds the game, the configuration and the shared GameplayListener, and the panels and
 * the listener read these back through getters. run centers the frame and shows it. The lobby
 * frame passed in must be a LobbyWindow, since its BridgeBrain is fetched through a cast.
 */
package org.bb.gui;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.bb.app.BridgeBrain;
import org.bb.bridge.BridgeGame;

public class GameplayWindow extends JFrame implements Runnable
{
	private BridgeBrain				BridgeEngine;
	private	JSplitPane				mainPanel;
	private GameplayListener		Listener;
	private Configuration			Config;
	private	BridgeGame				Game;
	private DisplayPanel			displayPanel;
	private	DisplayPanel2D			displayPanel2D;
	private	ControlPanel			controlPanel;
	private	JFrame					lobbyWindow;

	
	public	void run()
	{
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public	GameplayWindow(	JFrame lobbyWindow,
							Configuration newConfig,
							BridgeGame newGame)
	{
		super("BridgeBrain - " + Utilities.gameTypeToString(newConfig.getGameType()));

		// If the look and feel can't be set, the error is printed and the current look and feel
		// stays.
		try
		{UIManager.setLookAndFeel("com.jgoodies.looks.plastic.Plastic3DLookAndFeel");}
		catch (Exception e)
		{e.printStackTrace();}

		this.lobbyWindow = lobbyWindow;
		this.BridgeEngine	=	((LobbyWindow) lobbyWindow).getBridgeBrain();
		// Listener, Config and Game are assigned before initialize, because the panels built there
		// are handed this window and can read them back.
		Listener	=	new GameplayListener(this);
		Config		=	newConfig;
		Game		=	newGame;
		initialize();
	}

	private void initialize()
	{
		try
		{
			mainPanel	=	new JSplitPane();
			setContentPane(mainPanel);
			// With a null layout the split pane does not arrange its children; their setBounds
			// values place them, leaving a 3-pixel margin inside the border.
			mainPanel.setLayout(null);
			this.setUndecorated(true);
			mainPanel.setBorder(new LineBorder(new Color(64, 64, 64), 2, true));
			mainPanel.setBackground(Color.WHITE);
			displayPanel2D = new DisplayPanel2D(this);
			controlPanel		= new ControlPanel(this);
			controlPanel.setBounds(603, 3, 200, 600);		
			displayPanel2D.setBounds(3, 3, 600, 600);
			mainPanel.setLeftComponent(displayPanel2D);
			mainPanel.setRightComponent(controlPanel);
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setSize(806, 606);
		}
		catch (Exception e)
		{e.printStackTrace();}
	}
	
	public	DisplayPanel	getDisplayPanel()
	{return displayPanel;}
	
	public DisplayPanel2D getDisplayPanel2D()
	{return displayPanel2D;}
	
	public	ControlPanel	getControlPanel()
	{return controlPanel;}

	public	GameplayListener getListener()
	{return Listener;}
	
	public	BridgeGame	getGame()
	{return Game;}
	
	public	Configuration	getConfig()
	{return Config;}

	/**
	 * Only this window's reference changes, and nothing here tells the panels about the new game.
	 */
	public void setGame(BridgeGame loadedGame)
	{Game = loadedGame;}

	public JFrame getLobbyWindow()
	{return lobbyWindow;}

}
