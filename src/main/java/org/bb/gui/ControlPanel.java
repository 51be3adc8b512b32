/*
 * Builds the side panel of the gameplay window. It holds labels for the trick counts and the
 * contract, buttons that act on the current BridgeGame, and the Save and Load dialogs that write
 * games to XML and record them in the user profile. Most widgets and actions come from getters
 * that create them on the first call and cache them in fields, so initialize and the later
 * handlers share one instance of each. Undo pushes onto the undoneCards stack and Redo pops from
 * it; loading, starting over and handlePlayCard empty it, so a Redo after any of those has nothing
 * to play. Opening either dialog disables the gameplay window, and a successful Save or Load,
 * Cancel, or the dialog's close box enables it again.
 */
package org.bb.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.bb.bridge.BidHistory;
import org.bb.bridge.BridgeGame;
import org.bb.bridge.IllegalPlayException;
import org.bb.bridge.TooManyCardsException;
import org.bb.xml.GameXML;
import org.bb.xml.ProfileXML;

public class ControlPanel extends JPanel 
{
	/* Fields */
	GameplayWindow                                  gameplayWindow;
	ControlPanel                                    controlPanel;
	/* GUI Components */
	private JButton		                            showMaxTrickButton;
	private JButton                                 redoButton;
	private JButton                                 undoButton;
	private JLabel                                  undoRedoLabel;
	private JButton                                 quitButton;
	private AbstractAction                          openSaveDialog;
	private JLabel                                  bidLabel;
	private AbstractAction                          quitAction;
	private JButton                                 startOverButton;
	private JButton                                 loadButton;
	private JButton                                 saveButton;
	private JButton                                 hintButton;
	private JButton                                 helpButton;
	private JPanel                                  undoRedoPanel;
	private JDialog                                 saveGameDialog;
	private JLabel                                  trickCountsDefenseLabel;
	private JLabel                                  trickCountsOffenseLabel;
	private AbstractAction                          quitToMainAction;
	private JButton                                 quitToMainButton;
	private JButton	                                autoplayGameButton;
	private JButton                                 autoplayTrickButton;
	private AbstractAction                          redoAction;
	private AbstractAction                          startOverAction;
	private AbstractAction                          undoGame;
	private AbstractAction                          loadGame;
	private JPanel                                  loadGameButtonPanel;
	private JButton                                 loadGameCancelButton;
	private JButton                                 loadGameOKButton;
	private JList                                   loadGameList;
	private JDialog                                 loadGameDialog;
	private AbstractAction                          openLoadDialog;
	private JButton                                 saveGameOKButton;
	private JLabel                                  saveGameLabel;
	private JTextField                              saveGameTextField;
	private JButton                                 cancelSaveGameButton;
	private JPanel                                  saveGameEmbedPanel;
	private AbstractAction                          saveAction;
	private AbstractAction                          cancelAction;
	private Color                                   greenColor;
	/* Cards taken back by Undo as {role, card}, the latest first, for Redo */
	private LinkedList<int[]>                       undoneCards = new LinkedList<int[]>();

	/**
	 * The look and feel is set before initialize creates any component, so every widget built here
	 * picks it up. If it can't be set, the stack trace is printed and Swing keeps its current
	 * look.
	 */
	public ControlPanel(GameplayWindow parent)
	{
		try
		{
			UIManager.setLookAndFeel("com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		greenColor = new Color(5,201,3);
		controlPanel = this;
		// gameplayWindow must be assigned before initialize runs, because initialize reads the
		// game, the shared listener and the dialogs' parent from it.
		gameplayWindow = parent;
		initialize();
	}
	
	private void initialize()
	{
		try
		{
			// With a null layout, each child of this panel is drawn at the bounds set on it. The
			// glue components and the preferred or maximum sizes given to direct children get no
			// bounds here, so they do not move anything.
			this.setLayout(null);
			this.setSize(200, 576);
			this.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
			
			this.add(getTrickCountsOffenseLabel());
			this.add(getBidLabel());
			this.setBackground(Color.WHITE);
			
            BridgeGame game = gameplayWindow.getGame();
            BidHistory bidHistory = game.getBidHistory();
            // The contract is read once, at build time. The load action rewrites this text when it
            // replaces the game.
            getBidLabel().setText("Contract: " + bidHistory.getFinalContractBid().getBid());
			this.add(Box.createGlue());
			
			undoRedoPanel = new JPanel();
			BoxLayout undoRedoPanelLayout = new BoxLayout(undoRedoPanel, BoxLayout.X_AXIS);
			undoRedoPanel.setLayout(undoRedoPanelLayout);
			this.add(undoRedoPanel);
			undoRedoPanel.setPreferredSize(new Dimension(75, 29));
			undoRedoPanel.setMaximumSize(new Dimension(180, 22));
			// Undo and Redo sit side by side in this horizontal BoxLayout row. Between them is an
			// empty label capped at 20 pixels wide, which acts as a spacer.
			undoRedoPanel.setBounds(15, 64, 170, 29);
			{
				undoButton = new JButton();
				undoRedoPanel.add(undoButton);
				undoButton.setText("Undo");
				undoButton.setMaximumSize(new Dimension(80, 22));
				// setAction replaces the button text set above with the action's name, which is
				// also Undo.
				undoButton.setAction(getUndoGame());
			}
			{
				undoRedoLabel = new JLabel();
				undoRedoPanel.add(undoRedoLabel);
				undoRedoLabel.setMaximumSize(new Dimension(20, 0));
			}
			{
				redoButton = new JButton();
				undoRedoPanel.add(redoButton);
				redoButton.setText("Redo");
				redoButton.setMaximumSize(new Dimension(80, 22));
				redoButton.setAction(getRedoAction());
			}
			this.add(Box.createGlue());
			this.add(getShowMaxTrickButton());
			this.add(Box.createGlue());

			{
				helpButton = new JButton();
				this.add(helpButton);
				helpButton.setText("Help");
				helpButton.setAlignmentX(CENTER_ALIGNMENT);
				helpButton.setMaximumSize(new Dimension(180, 22));
				helpButton.setBounds(15, 153, 170, 22);
				// Help, Hint, Max Possible Tricks and both Autoplay buttons get no action here;
				// the window's shared listener handles their clicks.
				helpButton.addActionListener(gameplayWindow.getListener());
			}
			
			this.add(Box.createGlue());

			{
				hintButton = new JButton();
				this.add(hintButton);
				hintButton.setText("Hint");
				hintButton.setAlignmentX(CENTER_ALIGNMENT);
				hintButton.setPreferredSize(new Dimension(75, 29));
				hintButton.setMaximumSize(new Dimension(180, 22));
				hintButton.setBounds(15, 194, 170, 29);
				hintButton.addActionListener(gameplayWindow.getListener());
			}
			
			this.add(Box.createGlue());
			
			this.add(getAutoplayTrickButton());

			this.add(Box.createGlue());
			this.add(getAutoplayGameButton());
			
			this.add(Box.createGlue());
			saveButton = new JButton();
			this.add(saveButton);
			saveButton.setText("Save");
			saveButton.setAlignmentX(CENTER_ALIGNMENT);
			saveButton.setMaximumSize(new Dimension(180, 22));
			saveButton.setAction(getOpenSaveDialog());
			saveButton.setBounds(15, 324, 170, 22);

			this.add(Box.createGlue());
			{
				loadButton = new JButton();
				this.add(loadButton);
				loadButton.setText("Load");
				loadButton.setAlignmentX(CENTER_ALIGNMENT);
				loadButton.setMaximumSize(new Dimension(180, 22));
				loadButton.setAction(getOpenLoadDialog());
				loadButton.setBounds(15, 365, 170, 22);
			}

			this.add(Box.createGlue());
			{
				startOverButton = new JButton();
				this.add(startOverButton);
				startOverButton.setText("Start Over");
				startOverButton.setAlignmentX(CENTER_ALIGNMENT);
				startOverButton.setPreferredSize(new Dimension(75, 29));
				startOverButton.setMaximumSize(new Dimension(180, 22));
				startOverButton.setAction(getStartOverAction());
				startOverButton.setBounds(15, 406, 170, 29);
			}
			this.add(Box.createGlue());
			
			this.add(Box.createGlue());
			this.add(Box.createGlue());
			this.add(getQuitToMainButton());
			this.add(Box.createGlue());
			quitButton = new JButton();
			this.add(quitButton);
			// The defense label is added last, but its bounds place it near the top, between the
			// offense label and the contract label.
			this.add(getTrickCountsDefenseLabel());
			{
				quitButton.setText("Quit Program");
				quitButton.setAlignmentX(CENTER_ALIGNMENT);
				quitButton.setAction(getQuitAction());
				quitButton.setMaximumSize(new Dimension(180, 22));
				quitButton.setBounds(15, 533, 170, 22);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private AbstractAction getQuitAction() {
		if(quitAction == null) {
			quitAction = new AbstractAction("Quit Program", null) {
				public void actionPerformed(ActionEvent evt) {
					// This action only shows the confirmation dialog built for the gameplay
					// window; whether the program exits is up to that dialog.
					JDialog exitConfirmationDialog = ExitConfirmationDialog.getExitConfirmationDialog(gameplayWindow);
					exitConfirmationDialog.setVisible(true);
				}
			};
		}
		return quitAction;
	}
	
	private JLabel getBidLabel() {
		if(bidLabel == null) {
			bidLabel = new JLabel();
			// initialize overwrites this placeholder with the contract right after adding the
			// label to the panel.
			bidLabel.setBounds(21, 47, 135, 15);
			bidLabel.setText("No Bid");
		}
		return bidLabel;
	}
	
	private AbstractAction getOpenSaveDialog() {
		if(openSaveDialog == null) {
			openSaveDialog = new AbstractAction("Save", null) {
				public void actionPerformed(ActionEvent evt) {
					
					// A JDialog made with no owner is modeless, so setVisible returns at once and
					// the window is then disabled behind the open dialog. The filename field keeps
					// its earlier text between openings.
					getSaveGameDialog().setVisible(true);
					gameplayWindow.setEnabled(false);
					
				}
			};
		}
		return openSaveDialog;
	}
	
	JDialog getSaveGameDialog() {
		if(saveGameDialog == null) {
			saveGameDialog = new JDialog();
			// The Save button disables the gameplay window each time it opens this dialog.
			// Closing by the title bar or by Cancel re-enables the window.
			saveGameDialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) 
				{
					gameplayWindow.setEnabled(true);
					gameplayWindow.requestFocus();
					
				}
			});
			// Three rows of equal height: the prompt label, the filename field, and the row with
			// the Cancel and Save buttons.
			GridLayout saveGameDialogLayout = new GridLayout(3, 1);
			saveGameDialogLayout.setHgap(5);
			saveGameDialogLayout.setVgap(5);
			saveGameDialog.getContentPane().setLayout(saveGameDialogLayout);
			saveGameDialog.setAlwaysOnTop(true);
			saveGameDialog.setLocation(new Point(300, 300));
			saveGameDialog.setPreferredSize(new Dimension(300, 185));
			saveGameDialog.getContentPane().add(getSaveGameLabel());
			saveGameDialog.getContentPane().add(getSaveGameTextField());
			saveGameDialog.getContentPane().add(getSaveGameEmbedPanel());
			// The dialog is never packed, so this setSize call, not the preferred size, gives it
			// its 300 by 185 size.
			saveGameDialog.setSize(300, 185);
		}
		return saveGameDialog;
	}
	
	JTextField getSaveGameTextField() {
		if(saveGameTextField == null) {
			saveGameTextField = new JTextField();
			saveGameTextField.setHorizontalAlignment(SwingConstants.CENTER);
			saveGameTextField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent evt) {
					// Puts the prompt back each time the field regains focus.
					saveGameLabel.setText("Enter a Filename:");
				}
			});
		}
		return saveGameTextField;
	}
	
	JLabel getSaveGameLabel() {
		if(saveGameLabel == null) {
			saveGameLabel = new JLabel();
			saveGameLabel.setText("Enter a Filename:");
			saveGameLabel.setBounds(0, 12, 310, 32);
			saveGameLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
			saveGameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return saveGameLabel;
	}
	
	JButton getSaveGameOKButton() {
		if(saveGameOKButton == null) {
			saveGameOKButton = new JButton();
			saveGameOKButton.setText("Save");
			saveGameOKButton.setBounds(172, 109, 128, 29);
			saveGameOKButton.setAction(getSaveAction());
		}
		return saveGameOKButton;
	}
	
	private JPanel getSaveGameEmbedPanel() {
		if(saveGameEmbedPanel == null) {
			saveGameEmbedPanel = new JPanel();
			FlowLayout saveGameEmbedPanelLayout = new FlowLayout();
			saveGameEmbedPanel.setPreferredSize(new Dimension(375, 50));
			saveGameEmbedPanel.setLayout(saveGameEmbedPanelLayout);
			saveGameEmbedPanel.add(getCancelSaveGameButton());
			saveGameEmbedPanel.add(getSaveGameOKButton());
		}
		return saveGameEmbedPanel;
	}
	
	JButton getCancelSaveGameButton() {
		if(cancelSaveGameButton == null) {
			cancelSaveGameButton = new JButton();
			cancelSaveGameButton.setText("Cancel");
			cancelSaveGameButton.setBounds(20, 109, 128, 29);
			cancelSaveGameButton.setAction(getCancelAction());
		}
		return cancelSaveGameButton;
	}
	
	/**
	 * One action serves the Cancel buttons of both dialogs. Calling getLoadGameDialog here builds
	 * the load dialog if it doesn't exist yet, so a first Cancel from Save creates it hidden.
	 */
	private AbstractAction getCancelAction() {
		if(cancelAction == null) {
			cancelAction = new AbstractAction("Cancel", null) {
				public void actionPerformed(ActionEvent evt) {
					getSaveGameDialog().setVisible(false);  
					getLoadGameDialog().setVisible(false);   // Can always set invisible, doesn't matter which one
					gameplayWindow.setEnabled(true);
					gameplayWindow.requestFocus();
				}
			};
		}
		return cancelAction;
	}
	
	private AbstractAction getSaveAction() {
		if(saveAction == null) {
			saveAction = new AbstractAction("Save", null) {
				public void actionPerformed(ActionEvent evt) {
					String filename = getSaveGameTextField().getText();
					
					// An empty name shows an error over the save dialog and nothing is written.
					// Any other name gets .xml appended unless it already ends that way: for
					// example, game1 becomes game1.xml, while game1.xml stays as it is.
					if(filename.equals("")) {
						new ErrorDialog(getSaveGameDialog(), "Please enter a filename").setVisible(true);
					}
					else {
						if(!filename.endsWith(".xml")) {
							filename = filename + ".xml";
						}
						try  // If reading the file works, then it exists
						{
							GameXML.readFileIntoString(filename);
							// A file that can be read is not overwritten; the dialog stays open so
							// another name can be entered.
							new ErrorDialog(getSaveGameDialog(), "File Exists").setVisible(true);
						}
						catch(IOException e1) 
						{
							try 
							{
								// The game is written first, and only then is its filename added
								// to the profile and the profile saved. If saving the game throws
								// IOException, the profile is left unchanged, the error shows over
								// the gameplay window, and the save dialog stays open with the
								// window still disabled.
								GameXML.saveGame(gameplayWindow.getGame(), filename);
								gameplayWindow.getConfig().getUserProfile().addGamefile(filename);
								ProfileXML.updateUserProfile(gameplayWindow.getConfig().getUserProfile());
								gameplayWindow.setEnabled(true);
								getSaveGameDialog().setVisible(false);
								gameplayWindow.requestFocus();
							}
							catch(IOException e)
							{
								new ErrorDialog(gameplayWindow, "Error saving game").setVisible(true);
								e.printStackTrace();
							}
						}
					}
				}
			};
			
		}
		return saveAction;
	}
	
	private AbstractAction getOpenLoadDialog() {
		if(openLoadDialog == null) {
			openLoadDialog = new AbstractAction("Load", null) {
				public void actionPerformed(ActionEvent evt) {
					// A profile whose game list is null gets an error message instead of the
					// dialog, and the window stays enabled.
					if(gameplayWindow.getConfig().getUserProfile().getGameFiles() == null) {
						new ErrorDialog(gameplayWindow, "No Saved Games").setVisible(true);
					}
					else {
						getLoadGameList().setListData(gameplayWindow.getConfig().getUserProfile().getGameFiles());
						getLoadGameDialog().setVisible(true);
						gameplayWindow.setEnabled(false);
					}
				}
			};
		}
		return openLoadDialog;
	}
	
	/**
	 * The dialog is built once and kept. The Load action refills its list each time it opens.
	 */
	private JDialog getLoadGameDialog() {
		if(loadGameDialog == null) {
			loadGameDialog = new JDialog();
			// Closing by the title bar re-enables the window, as Cancel does.
			loadGameDialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) 
				{
					gameplayWindow.setEnabled(true);
					gameplayWindow.requestFocus();
				}
			});
			BoxLayout loadGameDialogLayout = new BoxLayout(loadGameDialog.getContentPane(), BoxLayout.Y_AXIS);
			loadGameDialog.getContentPane().setLayout(loadGameDialogLayout);
			// Because the dialog is never packed, setBounds fixes both its position (300, 300) and
			// its size (150 by 200).
			loadGameDialog.setBounds(300, 300, 150, 200);
			loadGameDialog.getContentPane().add(getLoadGameList());
			loadGameDialog.getContentPane().add(Box.createGlue());
			loadGameDialog.getContentPane().add(getLoadGameButtonPanel());
			loadGameDialog.setAlwaysOnTop(true);
			
		}
		return loadGameDialog;
	}
	
	/**
	 * The list is built once, empty; the Load action fills it from the profile's games.
	 */
	private JList getLoadGameList() {
		if(loadGameList == null) {
			loadGameList =new JList();
		}
		
		return loadGameList;
	}
	
	private JButton getLoadGameOKButton() {
		if(loadGameOKButton == null) {
			loadGameOKButton = new JButton();
			loadGameOKButton.setText("Load");
			loadGameOKButton.setAction(getLoadGame());
		}
		return loadGameOKButton;
	}
	
	private JButton getLoadGameCancelButton() {
		if(loadGameCancelButton == null) {
			loadGameCancelButton = new JButton();
			loadGameCancelButton.setText("Cancel");
			loadGameCancelButton.setAction(getCancelAction());
		}
		return loadGameCancelButton;
	}
	
	private JPanel getLoadGameButtonPanel() {
		if(loadGameButtonPanel == null) {
			loadGameButtonPanel = new JPanel();
			BoxLayout loadGameButtonPanelLayout = new BoxLayout(loadGameButtonPanel, BoxLayout.X_AXIS);
			loadGameButtonPanel.setLayout(loadGameButtonPanelLayout);
			loadGameButtonPanel.add(getLoadGameCancelButton());
			loadGameButtonPanel.add(getLoadGameOKButton());
		}
		
		return loadGameButtonPanel;
	}
	
	private AbstractAction getLoadGame() {
		if(loadGame == null) {
			loadGame = new AbstractAction("Load", null) {
				public void actionPerformed(ActionEvent evt) {
					// getSelectedValue returns null when no entry is selected. Otherwise the entry
					// is the filename as the profile stores it, and it is passed straight to
					// GameXML.loadGame.
					String filename = (String) getLoadGameList().getSelectedValue();
					
					if(filename == null) {
						new ErrorDialog(getLoadGameDialog(), "Please select a game").setVisible(true);
					}
					else {
						try 
						{
							// The current game is replaced only after loadGame returns. If any of
							// the three exceptions below is thrown, the old game, the Redo list
							// and the contract label stay as they were, and the dialog remains
							// open.
							BridgeGame loadedGame = GameXML.loadGame(filename);
							gameplayWindow.setGame(loadedGame);
							// Cards undone in the old game belong to a different deal, so the Redo
							// list is emptied.
							undoneCards.clear();
							getBidLabel().setText("Contract: " + loadedGame.getBidHistory().getFinalContractBid().getBid());
							gameplayWindow.getDisplayPanel2D().update(true);
							getLoadGameDialog().setVisible(false);
							gameplayWindow.setEnabled(true);
							gameplayWindow.requestFocus();
						}
						catch (TooManyCardsException e) 
						{
							new ErrorDialog(getLoadGameDialog(), "Too many cards").setVisible(true);
							e.printStackTrace();
						}
						catch (IOException e)
						{
							new ErrorDialog(getLoadGameDialog(), "Filesystem error").setVisible(true);
							e.printStackTrace();
						}
						catch (IllegalPlayException e)
						{							
							new ErrorDialog(getLoadGameDialog(), "Illegal play").setVisible(true);
							e.printStackTrace();
						}
					}
				}
			};
		} 

		return loadGame;
	}
	
	private AbstractAction getUndoGame() {
		if(undoGame == null) {
			undoGame = new AbstractAction("Undo", null) {
				public void actionPerformed(ActionEvent evt) {
					try
					{
						// Outside the player's turn, the click does nothing and shows no message.
						if (gameplayWindow.getDisplayPanel2D().isPlayersTurn() == true)
						{
							BridgeGame game = gameplayWindow.getGame();
							// Role and card are read before undoLastPlay, so the stored pair
							// describes the play that call removes.
							int role = game.getTrickHistory().getLastPlayRole(game);
							int card = game.getLastCardPlayed();
							game.undoLastPlay();
							// The pair is pushed only after undoLastPlay returns, so a throw
							// leaves the Redo list unchanged. For example, if B was played and
							// then A, two undos remove A and then B, leaving the list as [B, A].
							// Redo then replays B before A, the order in which they were first
							// played.
							undoneCards.addFirst(new int[] {role, card});
							gameplayWindow.getDisplayPanel2D().update(false);
						}
					} 
					catch (IllegalPlayException e)
					{
						new ErrorDialog(gameplayWindow, "You cannot undo").setVisible(true);
						e.printStackTrace();
					}
				}
			};
		}
		return undoGame;
	}
	
	private AbstractAction getStartOverAction() {
		if (startOverAction == null) {
			startOverAction = new AbstractAction("Start Over", null) {
				public void actionPerformed(ActionEvent evt) {
					// Restarting makes every undone card stale, so the Redo list is emptied as
					// well.
					gameplayWindow.getGame().startOver();
					undoneCards.clear();
					gameplayWindow.getDisplayPanel2D().update(true);
				}
			};
		}
		return startOverAction;
	}
	/**
	 * handleStartPlay is a public hook called from outside this class. It re-enables Undo and
	 * Start Over, and no code in this class disables them.
	 */
	public void handleStartPlay() {
		// Enable undo button
		undoButton.setEnabled(true);
		// Enable start over button
		startOverButton.setEnabled(true);
	}

	/** A card played at the table ends what Undo took back, so Redo has nothing left. */
	public void handlePlayCard() {
		undoneCards.clear();
	}

	private AbstractAction getRedoAction() {
		if(redoAction == null) {
			redoAction = new AbstractAction("Redo", null) {
				public void actionPerformed(ActionEvent evt) {
					try
					{
						// Like Undo, Redo acts only on the player's turn. The latest card undone
						// is played again by the role that played it, and stays on the list
						// while it can't be played.
						if (gameplayWindow.getDisplayPanel2D().isPlayersTurn() == true)
						{
							// An empty list throws into the same catch block, so the user sees the
							// redo error instead of nothing happening.
							if (undoneCards.isEmpty())
								throw new IllegalPlayException("Nothing to redo");
							// The first element of the pair is the role and the second is the
							// card, in the order Undo stored them.
							gameplayWindow.getGame().playCard(undoneCards.getFirst()[0], undoneCards.getFirst()[1]);
							undoneCards.removeFirst();
							gameplayWindow.getDisplayPanel2D().update(false);
						}
					}
					catch (IllegalPlayException e)
					{
						new ErrorDialog(gameplayWindow, "You cannot redo").setVisible(true);
					}
				}
			};	
		}
		return redoAction;
	}
	
	public void handleEndPlay() {
	}
	
	/**
	 * This public getter lets other classes reach the button. It returns the same instance that
	 * initialize added to the panel.
	 */
	public JButton getAutoplayTrickButton() {
		if (autoplayTrickButton == null) {
			autoplayTrickButton = new JButton();
			autoplayTrickButton.setText("Autoplay Trick");
			autoplayTrickButton.setAlignmentX(CENTER_ALIGNMENT);
			autoplayTrickButton.setMaximumSize(new Dimension(180, 22));
			autoplayTrickButton.setBounds(15, 242, 170, 22);
			autoplayTrickButton.addActionListener(gameplayWindow.getListener());
		}
		return autoplayTrickButton;
	}
	
	public JButton getAutoplayGameButton() 
	{
		if(autoplayGameButton == null) {
			autoplayGameButton = new JButton();
			autoplayGameButton.setText("Autoplay Game");
			autoplayGameButton.setAlignmentX(CENTER_ALIGNMENT);
			autoplayGameButton.setMaximumSize(new Dimension(180, 22));
			autoplayGameButton.setBounds(15, 283, 170, 22);
			autoplayGameButton.addActionListener(gameplayWindow.getListener());
		}
		return autoplayGameButton;
	}
	
	
	private JButton getQuitToMainButton() {
		if(quitToMainButton == null) {
			quitToMainButton = new JButton();
			quitToMainButton.setText("Quit to Main Menu");
			quitToMainButton.setAlignmentX(CENTER_ALIGNMENT);
			quitToMainButton.setMaximumSize(new Dimension(180, 22));
			quitToMainButton.setAction(getQuitToMainAction());
			quitToMainButton.setBounds(15, 492, 170, 22);
		}
		return quitToMainButton;
	}
	
	private AbstractAction getQuitToMainAction() {
		if(quitToMainAction == null) {
			quitToMainAction = new AbstractAction("Quit To Main Menu", null) {
				public void actionPerformed(ActionEvent evt) {
					// The lobby window is shown first; then this gameplay window is disposed,
					// along with this panel.
					gameplayWindow.getLobbyWindow().setVisible(true);
					gameplayWindow.dispose();
				}
			};
		}
		return quitToMainAction;
	}
	
	/**
	 * Only the placeholder text is set here; no code in this class updates it.
	 */
	public JLabel getTrickCountsOffenseLabel() {
		if (trickCountsOffenseLabel == null) {
			trickCountsOffenseLabel = new JLabel();
			trickCountsOffenseLabel.setText("Offense");
			trickCountsOffenseLabel.setBounds(21, 15, 164, 20);
		}
		return trickCountsOffenseLabel;
	}

	public JLabel getTrickCountsDefenseLabel() {
		if (trickCountsDefenseLabel == null) {
			trickCountsDefenseLabel = new JLabel();
			trickCountsDefenseLabel.setText("Defense");
			trickCountsDefenseLabel.setBounds(21, 35, 152, 15);
		}
		return trickCountsDefenseLabel;
	}
	
	/**
	 * Hint and Help have no lazy getter. These methods return the fields set by initialize, which
	 * are null if initialize failed before creating those buttons.
	 */
	public JButton getHintButton() {
		return hintButton;
	}

	public JButton getHelpButton() {
		return helpButton;
	}

	public JButton getShowMaxTrickButton() {
		if (showMaxTrickButton == null) {
			showMaxTrickButton = new JButton();
			showMaxTrickButton.setText("Max Possible Tricks");
			showMaxTrickButton.setAlignmentX(CENTER_ALIGNMENT);
			showMaxTrickButton.setPreferredSize(new Dimension(75, 22));
			showMaxTrickButton.setMaximumSize(new Dimension(180, 22));
			showMaxTrickButton.setBounds(15, 112, 170, 22);
			showMaxTrickButton.addActionListener(gameplayWindow.getListener());
			showMaxTrickButton.setVisible(true);
		}
		return showMaxTrickButton;
	}
}
