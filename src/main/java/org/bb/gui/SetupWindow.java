/*
 * Builds a fixed-size setup frame where the player picks a card back, a card face and a table
 * background, each offered as a row of image buttons with a radio button under each image. The
 * constructor stores the engine, configuration and lobby frame and creates one SetupListener bound
 * to this window. It then calls initialize, which assembles the panels through lazily built
 * getters and only afterwards builds the three button groups from the radio fields those getters
 * filled in. That listener is attached to OK, Back and every image button. run centres and shows
 * the finished frame.
 */
package org.bb.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.bb.app.BridgeBrain;

/**
 * Every component lives in a field and is created on first request by its getter, so calling a
 * getter twice returns the same component rather than building a second one.
 */
public class SetupWindow extends javax.swing.JFrame implements Runnable{

	/**
	 * Shared background for the content pane, every sub-panel and the radio buttons, so the window
	 * shows one continuous green surface.
	 */
	private static final Color  greenColor = new java.awt.Color(5,201,3);
	
	/**
	 * Single listener for OK, Back and all image buttons; the getters read this field when they
	 * build each button, so it has to be set before they run.
	 */
	private SetupListener listener;
	private BridgeBrain BridgeEngine;
	private JPanel MainPanel;
	private Configuration Config;
	private javax.swing.JButton buttonBack;
	private javax.swing.JButton buttonOK;
	private javax.swing.JRadioButton cardBackBB;
	private javax.swing.JRadioButton backgroundStandard;
	private javax.swing.JRadioButton cardFaceWeird;
	private javax.swing.JRadioButton cardFaceCrazy;
	private javax.swing.JRadioButton cardFaceStandard;
	private javax.swing.ButtonGroup cardFaceButtonGroup;
    private javax.swing.JRadioButton cardBackNecula;
	private javax.swing.JRadioButton cardBackSexy;
	private javax.swing.JRadioButton cardBackStandard;
	private javax.swing.ButtonGroup cardBackButtonGroup;
    private javax.swing.JPanel backgroundStandardPanel;
	private javax.swing.JButton cardBackSexyButton;
	private javax.swing.JButton cardBackBBButton;
	private javax.swing.JButton cardBackStandardButton;
	private javax.swing.JButton cardFaceStandardButton;
	private javax.swing.JLabel cardFaceLabel;
	private javax.swing.JLabel cardBackLabel;
	private javax.swing.JLabel backgroundLabel;
	private javax.swing.JPanel cardBackPanel;
	private javax.swing.JButton backgroundCalButton;
	private javax.swing.JButton backgroundBBButton;
	private javax.swing.JButton backgroundStandardButton;
	private javax.swing.JPanel backgroundCalPanel; 
	private javax.swing.JPanel backgroundBBPanel;    
	private javax.swing.JButton cardFaceWeirdButton;
	private javax.swing.JButton cardFaceCrazyButton;
	private javax.swing.JPanel cardFaceWeirdPanel;
	private javax.swing.JPanel cardFaceCrazyPanel;
	private javax.swing.JPanel cardFaceStandardPanel;
	private javax.swing.JButton cardBackNeculaButton;
    private javax.swing.JPanel CardBackNeculaPanel;
    private javax.swing.JPanel CardBackSexyPanel;
	private javax.swing.JRadioButton cardBackCal;
	private javax.swing.JButton cardBackCalButton;
	private javax.swing.JPanel cardBackCalPanel;
	private javax.swing.JPanel cardBackBBPanel;    
	private javax.swing.JPanel cardBackStandardPanel;
	private javax.swing.ButtonGroup backgroundButtonGroup;
    private javax.swing.JRadioButton backgroundCal;
	private javax.swing.JRadioButton backgroundBB;
	private javax.swing.JPanel cardFacePanel;
	private javax.swing.JPanel backgroundPanel;
	private javax.swing.JPanel cardPanel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel configurationPanel;
	/**
	 * Alias of this for the anonymous WindowAdapter below, where a bare this would mean the
	 * adapter instead of the frame.
	 */
	private JFrame setupWindow;
	/**
	 * Frame supplied by the caller, kept as given and handed back by getLobbyWindow.
	 */
	protected JFrame lobbyWindow;
	private int[] cardArray;	
	
	/**
	 * The constructor has already built and sized the frame, so this only places it and shows it;
	 * a null argument to setLocationRelativeTo centres the frame on the screen.
	 */
	public void run(){
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * The order matters: the fields and the listener are assigned first because initialize and the
	 * getters it calls read listener and attach it to buttons as they create them.
	 */
	public SetupWindow(BridgeBrain bb, 
			Configuration newConfig,
			JFrame lobbyWindow  ) {
		super("Setup");
		Config = newConfig;
		BridgeEngine = bb;
		// Created before initialize so that every addActionListener call in the getters receives
		// this instance.
		listener = new SetupListener(this);
		this.lobbyWindow = lobbyWindow;
		setupWindow = this;
		initialize();
	}
	
	/**
	 * Builds the tree top-down: MainPanel stacks configurationPanel above buttonPanel, and
	 * configurationPanel lays cardPanel (card backs, then card faces) beside backgroundPanel.
	 * Sub-panels come from the lazy getters, and the button groups are made last.
	 */
	private void initialize() {
		try {
						
			MainPanel = new JPanel();
			BoxLayout MainPanelLayout = new BoxLayout(MainPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			setContentPane(MainPanel);
			MainPanel.setLayout(MainPanelLayout);
			// Gives a 20-pixel gap on every side between the frame edge and the content.
			MainPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
			MainPanel.setBackground(greenColor);
			
		    // Swing will not hide or dispose the frame on its own; what happens on close is left
		    // entirely to the listener added next.
		    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		    	    
		    this.addWindowListener(new WindowAdapter() {
		    	public void windowClosing(WindowEvent e){
		    		// Shows the exit confirmation dialog for this frame and then disables the
		    		// frame, so the setup controls cannot be used while that dialog is up.
		    		ExitConfirmationDialog.getExitConfirmationDialog(setupWindow).setVisible(true);
		    		setupWindow.setEnabled(false);
		    	}
		    });
			
			configurationPanel = new JPanel();
			BoxLayout configurationPanelLayout = new BoxLayout(configurationPanel, 
					javax.swing.BoxLayout.X_AXIS);
			configurationPanel.setLayout(configurationPanelLayout);
			MainPanel.add(configurationPanel);
			// configurationPanel and buttonPanel share alignment 1.0 in the vertical box, so both
			// line up on the right edge.
			configurationPanel.setAlignmentX(1.0F);
			configurationPanel.setBackground(greenColor);		
			
			
			cardPanel = new JPanel();
			cardPanel.setBackground(greenColor);
			BoxLayout cardPanelLayout = new BoxLayout(cardPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			cardPanel.setLayout(cardPanelLayout);
			configurationPanel.add(cardPanel);
			cardPanel.setEnabled(false);            

			cardPanel.setForeground(new java.awt.Color(29,255,0));			
						
			cardFacePanel = new JPanel();
			cardFacePanel.setBackground(greenColor);
			
			// The two glue pieces share the spare height in cardPanel, one above the card-back
			// label and one between the card-back row and the card-face label.
			cardPanel.add(Box.createGlue());
            cardPanel.add(getCardBackLabel());   
			cardPanel.add(getCardBackPanel()); 
			cardPanel.add(Box.createGlue());
			cardPanel.add(getCardFaceLabel());
			// No layout is set on cardFacePanel, so it keeps JPanel's default FlowLayout and the
			// three face panels sit side by side in a centred row.
			cardPanel.add(cardFacePanel);
			// Alignment 0.0 here and on cardBackPanel keeps the left edges of both rows lined up
			// inside cardPanel.
			cardFacePanel.setAlignmentX(0.0F);
			
			cardFacePanel.add(getCardFaceStandardPanel());
			cardFacePanel.add(getCardFaceCrazyPanel());
			cardFacePanel.add(getCardFaceWeirdPanel());
			// Adds a fixed 15-pixel spacer after the Weird panel, at the right end of the face
			// row.
			cardFacePanel.add(Box.createHorizontalStrut(15));						
		
			backgroundPanel = new JPanel();
			backgroundPanel.setBackground(greenColor);
			BoxLayout backgroundPanelLayout = new BoxLayout(backgroundPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			backgroundPanel.setLayout(backgroundPanelLayout);
			configurationPanel.add(backgroundPanel);
			// The width is capped at 200 so the X_AXIS layout gives the remaining width to
			// cardPanel. Short.MAX_VALUE leaves the height unbounded.
			backgroundPanel.setMaximumSize(new java.awt.Dimension(200, Short.MAX_VALUE));
			backgroundPanel.add(getBackgroundLabel());
			backgroundPanel.add(getBackgroundStandardPanel());
			backgroundPanel.add(getBackgroundBBPanel());
			backgroundPanel.add(getBackgroundCalPanel());
			
			
			buttonPanel = new JPanel();
			BoxLayout buttonPanelLayout = new BoxLayout(buttonPanel, 
					javax.swing.BoxLayout.X_AXIS);
			buttonPanel.setLayout(buttonPanelLayout);
			MainPanel.add(buttonPanel);
			buttonPanel.setAlignmentX(1.0F);
			buttonPanel.setBackground(greenColor);
			
			// Back and OK are handled by the same listener as the image buttons; the listener can
			// tell them apart through getButtonBack and getButtonOK.
			buttonBack = new javax.swing.JButton();
			buttonPanel.add(buttonBack);
			buttonBack.setText("Back");
			// Caps the button at 150 by 60 so the horizontal box cannot stretch it across the
			// whole row.
			buttonBack.setMaximumSize(new java.awt.Dimension(150,60));
			buttonBack.setFont(new java.awt.Font("Arial",java.awt.Font.PLAIN,14));
			buttonBack.addActionListener(listener);
			
			// Fixed 10-pixel gap between Back and OK that does not grow when the row widens.
			buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
									
			buttonOK = new javax.swing.JButton();
			buttonPanel.add(buttonOK);
			buttonOK.setText("OK");
			buttonOK.setMaximumSize(new java.awt.Dimension(150,60));
			buttonOK.setFont(new java.awt.Font("Arial",java.awt.Font.PLAIN,14));
			buttonOK.addActionListener(listener);
						
			// These group getters read the radio fields directly instead of calling the radio
			// getters, so they must run after the panels above have created the buttons. Each
			// group is built once and cached, so an earlier call would fix a group without its
			// buttons.
			getCardBackButtonGroup();
			getCardFaceButtonGroup();
			getBackgroundButtonGroup();
			
			// pack realises the frame and lays it out at preferred sizes; setSize then replaces
			// that size with a fixed 650 by 600. With 20-pixel borders on both sides and
			// backgroundPanel capped at 200, cardPanel gets roughly 410 of the 610 content pixels,
			// minus the frame's own insets.
			pack();
			this.setSize(650, 600);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	

	public javax.swing.JButton getButtonOK() {
		return buttonOK;
	}

	public javax.swing.JButton getButtonBack() {
		return buttonBack;
	}

	public BridgeBrain getEngine() {
		return BridgeEngine;
	}

	public Configuration getConfig() {
		return Config;
	}

	/**
	 * Groups the five card-back radio buttons so that only one can be selected. The green is
	 * applied only on the call that creates the group; later calls return the cached group
	 * unchanged.
	 */
	public javax.swing.ButtonGroup getCardBackButtonGroup() {
		if (cardBackButtonGroup == null){
			cardBackButtonGroup = new ButtonGroup();
			cardBackButtonGroup.add(cardBackStandard);
			cardBackButtonGroup.add(cardBackBB);
			cardBackButtonGroup.add(cardBackCal);
			cardBackButtonGroup.add(cardBackSexy);
			cardBackButtonGroup.add(cardBackNecula);
			// Walks the buttons the group actually holds, in the order they were added, and paints
			// each one green.
			Enumeration myEnum = cardBackButtonGroup.getElements();
			while(myEnum.hasMoreElements()){
				((JRadioButton)myEnum.nextElement()).setBackground(greenColor);
			}
		}
		return cardBackButtonGroup;
	}
	
	/**
	 * Unlike the card-back group, this one re-applies green to its three buttons on every call,
	 * not only when the group is first created.
	 */
	public javax.swing.ButtonGroup getCardFaceButtonGroup() {
		if (cardFaceButtonGroup == null){
			cardFaceButtonGroup = new ButtonGroup();
			cardFaceButtonGroup.add(cardFaceStandard);
			cardFaceButtonGroup.add(cardFaceCrazy);
			cardFaceButtonGroup.add(cardFaceWeird);
		}
		Enumeration myEnum = cardFaceButtonGroup.getElements();
		while(myEnum.hasMoreElements()){
			((JRadioButton)myEnum.nextElement()).setBackground(greenColor);
		}
		return cardFaceButtonGroup;
	}

	/**
	 * Standard is preselected in each of the three groups, so a selection exists before the player
	 * clicks anything.
	 */
	public javax.swing.JRadioButton getCardFaceStandard() {
		if (cardFaceStandard == null){
			cardFaceStandard = new javax.swing.JRadioButton();
			cardFaceStandard.setText("Standard");
			cardFaceStandard.setSelected(true);
			// The command is stored on the button's model, so a caller can read the choice from
			// the group via getSelection().getActionCommand(); picking Crazy yields "1" and
			// picking Weird yields "2".
			cardFaceStandard.setActionCommand("0");
		}
		return cardFaceStandard;
	}

	public javax.swing.JRadioButton getCardFaceCrazy() {
		if (cardFaceCrazy == null){
			cardFaceCrazy = new javax.swing.JRadioButton();
			cardFaceCrazy.setText("Crazy");
			cardFaceCrazy.setActionCommand("1");
		}
		return cardFaceCrazy;
	}

	public javax.swing.JRadioButton getCardFaceWeird() {
		if (cardFaceWeird == null){
			cardFaceWeird = new javax.swing.JRadioButton();
			cardFaceWeird.setText("Weird");
			cardFaceWeird.setActionCommand("2");
		}
		return cardFaceWeird;
	}

	/**
	 * Background commands follow the panel order in initialize: "0" Standard, "1" BB, "2" Cal.
	 */
	public javax.swing.JRadioButton getBackgroundStandard() {
		if (backgroundStandard == null){
			backgroundStandard = new javax.swing.JRadioButton();
			backgroundStandard.setText("Standard");
			backgroundStandard.setSelected(true);
			backgroundStandard.setActionCommand("0");
		}
		return backgroundStandard;
	}

	
	public javax.swing.JRadioButton getBackgroundBB() {
		if (backgroundBB == null){
			backgroundBB = new javax.swing.JRadioButton();
			backgroundBB.setText("BB");
			backgroundBB.setActionCommand("1");
		}
		return backgroundBB;
	}

	public javax.swing.JRadioButton getBackgroundCal() {
		if (backgroundCal == null){
			backgroundCal = new javax.swing.JRadioButton();
			backgroundCal.setText("Cal");
			backgroundCal.setActionCommand("2");
		}
		return backgroundCal;
	}
	
	/**
	 * Like the face group, this recolours its buttons on every call; it must also be first called
	 * only after the three background radio buttons exist.
	 */
	public javax.swing.ButtonGroup getBackgroundButtonGroup() {
		if (backgroundButtonGroup == null){
			backgroundButtonGroup = new ButtonGroup();
			backgroundButtonGroup.add(backgroundStandard);
			backgroundButtonGroup.add(backgroundBB);
			backgroundButtonGroup.add(backgroundCal);
		}
		Enumeration myEnum = backgroundButtonGroup.getElements();
		while(myEnum.hasMoreElements()){
			((JRadioButton)myEnum.nextElement()).setBackground(greenColor);
		}
		return backgroundButtonGroup;
	}

	/**
	 * Returns the same engine as getEngine.
	 */
	public BridgeBrain getBridgeBrain() {
		return BridgeEngine;
	}

	public int[] getCardArray() {
		return cardArray;
	}
	
	/**
	 * Image button above its radio button in a vertical box. The BoxLayout is set after the
	 * children are added, which still works because the layout reads the container's children each
	 * time it lays them out.
	 */
	public JPanel getCardBackStandardPanel() {
		if (cardBackStandardPanel == null){
			cardBackStandardPanel = new JPanel();			
			cardBackStandardPanel.add(getCardBackStandardButton());
			cardBackStandardPanel.add(getCardBackStandard());
			cardBackStandardPanel.setBackground(greenColor);
			// This panel is public, unlike its sibling card-back panels, and its background is set
			// before the layout rather than after.
			BoxLayout cardBackStandardPanelLayout = new BoxLayout(cardBackStandardPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			cardBackStandardPanel.setLayout(cardBackStandardPanelLayout);
		}
		return cardBackStandardPanel;
	}



	public javax.swing.JRadioButton getCardBackStandard() {
		if (cardBackStandard == null){
			cardBackStandard = new javax.swing.JRadioButton();
			cardBackStandard.setText("Standard");
			cardBackStandard.setSelected(true);
			// Card-back commands run "0" Standard, "1" BB, "2" Cal, "3" Sexy, "4" Necula, which is
			// the same order as the panels in getCardBackPanel.
			cardBackStandard.setActionCommand("0");
		}
		return cardBackStandard;
	}


	/**
	 * Same stack as the other choice panels: clickable image on top, radio button beneath, green
	 * behind both.
	 */
	private JPanel getCardBackBBPanel() {
		if (cardBackBBPanel == null){
			cardBackBBPanel = new javax.swing.JPanel();		
			BoxLayout cardBackBBPanelLayout = new BoxLayout(cardBackBBPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			cardBackBBPanel.setLayout(cardBackBBPanelLayout);
			cardBackBBPanel.add(getCardBackBBButton());
			cardBackBBPanel.add(getCardBackBB());
			cardBackBBPanel.setBackground(greenColor);
		}
		return cardBackBBPanel;
	}


	public javax.swing.JRadioButton getCardBackBB() {
		if (cardBackBB == null){
			cardBackBB = new javax.swing.JRadioButton();
			cardBackBB.setText("BB");
			cardBackBB.setActionCommand("1");
		}
		return cardBackBB;
	}


	/**
	 * Built and ordered like the BB and Cal panels; getCardBackPanel places it fourth, matching
	 * the radio's command "3".
	 */
	private JPanel getCardBackSexyPanel() {
		if (CardBackSexyPanel == null){
			CardBackSexyPanel = new javax.swing.JPanel();		
			BoxLayout CardBackSexyPanelLayout = new BoxLayout(CardBackSexyPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			CardBackSexyPanel.setLayout(CardBackSexyPanelLayout);
			CardBackSexyPanel.add(getCardBackSexyButton());
			CardBackSexyPanel.add(getCardBackSexy());
			CardBackSexyPanel.setBackground(greenColor);
		}
		return CardBackSexyPanel;
	}

	public javax.swing.JRadioButton getCardBackSexy() {
		if (cardBackSexy == null){
			cardBackSexy = new javax.swing.JRadioButton();
			cardBackSexy.setText("Sexy");
			cardBackSexy.setActionCommand("3");
		}
		return cardBackSexy;
	}
	
	/**
	 * Fifth and last panel in the card-back row, matching its radio's command "4".
	 */
	private JPanel getCardBackNeculaPanel() {
	    if (CardBackNeculaPanel == null){
	        CardBackNeculaPanel = new javax.swing.JPanel();      
	        BoxLayout CardBackNeculaPanelLayout = new BoxLayout(CardBackNeculaPanel, 
	                javax.swing.BoxLayout.Y_AXIS);
	        CardBackNeculaPanel.setLayout(CardBackNeculaPanelLayout);
	        CardBackNeculaPanel.add(getCardBackNeculaButton());
	        CardBackNeculaPanel.add(getCardBackNecula());
	        CardBackNeculaPanel.setBackground(greenColor);
	    }
	    return CardBackNeculaPanel;
    }

	/**
	 * The label text shown to the player is set here independently of the field name; the group
	 * and the listener see only the command "4".
	 */
	public javax.swing.JRadioButton getCardBackNecula() {
	    if (cardBackNecula == null){
	        cardBackNecula = new javax.swing.JRadioButton();
	        cardBackNecula.setText("Hollis");
	        cardBackNecula.setActionCommand("4");
	    }
	    return cardBackNecula;
    }

	/**
	 * The icon comes from a classpath resource path with no leading slash, resolved from the root
	 * of the class loader.
	 */
	public javax.swing.JButton getCardBackNeculaButton() {
	    if (cardBackNeculaButton == null){
	        cardBackNeculaButton = new javax.swing.JButton();
	        // The resource is looked up when the button is first created, so a missing image shows
	        // up as an exception during initialize, which its catch block prints.
	        cardBackNeculaButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/backs/hollis.png")));
	        cardBackNeculaButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
	        cardBackNeculaButton.addActionListener(listener);
	    }
	    return cardBackNeculaButton;
    }

	
	/**
	 * Leftmost panel in the face row, showing the Standard face image above the radio that carries
	 * command "0".
	 */
	private JPanel getCardFaceStandardPanel() {
		if (cardFaceStandardPanel == null){
			cardFaceStandardPanel = new javax.swing.JPanel();		
			BoxLayout cardFaceStandardPanelLayout = new BoxLayout(cardFaceStandardPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			cardFaceStandardPanel.setLayout(cardFaceStandardPanelLayout);
			cardFaceStandardPanel.add(getCardFaceStandardButton());
			cardFaceStandardPanel.add(getCardFaceStandard());
			cardFaceStandardPanel.setBackground(greenColor);
		}
		return cardFaceStandardPanel;
	}

	private JPanel getCardFaceCrazyPanel() {
		if (cardFaceCrazyPanel == null){
			cardFaceCrazyPanel = new javax.swing.JPanel();		
			BoxLayout cardFaceCrazyPanelLayout = new BoxLayout(cardFaceCrazyPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			cardFaceCrazyPanel.setLayout(cardFaceCrazyPanelLayout);
			cardFaceCrazyPanel.add(getCardFaceCrazyButton());
			cardFaceCrazyPanel.add(getCardFaceCrazy());
			cardFaceCrazyPanel.setBackground(greenColor);
		}
		return cardFaceCrazyPanel;
	}

	/**
	 * Unlike its siblings, this getter sets the green background outside the null check, so it is
	 * re-applied on every call.
	 */
	private JPanel getCardFaceWeirdPanel() {
		if (cardFaceWeirdPanel == null){
			cardFaceWeirdPanel = new javax.swing.JPanel();		
			BoxLayout cardFaceWeirdPanelLayout = new BoxLayout(cardFaceWeirdPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			cardFaceWeirdPanel.setLayout(cardFaceWeirdPanelLayout);
			cardFaceWeirdPanel.add(getCardFaceWeirdButton());
			cardFaceWeirdPanel.add(getCardFaceWeird());
		}
		cardFaceWeirdPanel.setBackground(greenColor);
		return cardFaceWeirdPanel;
	}
	
	public javax.swing.JButton getCardFaceCrazyButton() {
		if (cardFaceCrazyButton == null){
			cardFaceCrazyButton = new javax.swing.JButton();
			// Each face button previews its style with the same card image, taken from that
			// style's own image folder.
			cardFaceCrazyButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/faces/crazy/AS.png")));
			cardFaceCrazyButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
			cardFaceCrazyButton.addActionListener(listener);
		}
		return cardFaceCrazyButton;
	}

	public javax.swing.JButton getCardFaceWeirdButton() {
		if (cardFaceWeirdButton == null){
			cardFaceWeirdButton = new javax.swing.JButton();
			cardFaceWeirdButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/faces/weird/AS.png")));
			cardFaceWeirdButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
			cardFaceWeirdButton.addActionListener(listener);
		}
		return cardFaceWeirdButton;
	}

	private JPanel getBackgroundStandardPanel() {
		if (backgroundStandardPanel == null){
			backgroundStandardPanel = new javax.swing.JPanel();		
			BoxLayout backgroundStandardPanelLayout = new BoxLayout(backgroundStandardPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			backgroundStandardPanel.setLayout(backgroundStandardPanelLayout);
			backgroundStandardPanel.add(getBackgroundStandardButton());
			backgroundStandardPanel.add(getBackgroundStandard());
			backgroundStandardPanel.setBackground(greenColor);
		}
		return backgroundStandardPanel;
	}

	private JPanel getBackgroundBBPanel() {
		if (backgroundBBPanel == null){
			backgroundBBPanel = new javax.swing.JPanel();		
			BoxLayout backgroundBBPanelLayout = new BoxLayout(backgroundBBPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			backgroundBBPanel.setLayout(backgroundBBPanelLayout);
			backgroundBBPanel.add(getBackgroundBBButton());
			backgroundBBPanel.add(getBackgroundBB());
			backgroundBBPanel.setBackground(greenColor);
		}
		return backgroundBBPanel;
	}

	private JPanel getBackgroundCalPanel() {
		if (backgroundCalPanel == null){
			backgroundCalPanel = new javax.swing.JPanel();		
			BoxLayout backgroundCalPanelLayout = new BoxLayout(backgroundCalPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			backgroundCalPanel.setLayout(backgroundCalPanelLayout);
			backgroundCalPanel.add(getBackgroundCalButton());
			backgroundCalPanel.add(getBackgroundCal());
			backgroundCalPanel.setBackground(greenColor);
		}
		return backgroundCalPanel;
	}
	
	/**
	 * Background buttons get a 1-pixel black line border, while the card buttons use an empty
	 * zero-width border so only their images show.
	 */
	public javax.swing.JButton getBackgroundStandardButton() {
		if (backgroundStandardButton == null){
			backgroundStandardButton = new javax.swing.JButton();
			backgroundStandardButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/backgrounds/standard_cropped.jpg")));
			backgroundStandardButton.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0,0,0), 1, false));
			backgroundStandardButton.addActionListener(listener);
		}
		return backgroundStandardButton;
	}

	public javax.swing.JButton getBackgroundBBButton() {
		if (backgroundBBButton == null){
			backgroundBBButton = new javax.swing.JButton();
			backgroundBBButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/backgrounds/bb_cropped.jpg")));
			backgroundBBButton.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0,0,0), 1, false));
			backgroundBBButton.addActionListener(listener);
		}
		return backgroundBBButton;
	}


	/**
	 * Third background choice; its panel sits last in backgroundPanel, matching command "2" on
	 * getBackgroundCal.
	 */
	public javax.swing.JButton getBackgroundCalButton() {
		if (backgroundCalButton == null){
			backgroundCalButton = new javax.swing.JButton();
			backgroundCalButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/backgrounds/cal_cropped.jpg")));
			backgroundCalButton.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0,0,0), 1, false));
			backgroundCalButton.addActionListener(listener);
		}
		return backgroundCalButton;
	}
	
	

	/**
	 * Built once as a horizontal row that starts with a fixed 15-pixel spacer, followed by the
	 * five choice panels.
	 */
	private JPanel getCardBackPanel() {
		if (cardBackPanel == null){
			cardBackPanel = new JPanel();
			BoxLayout cardBackPanelLayout = new BoxLayout(cardBackPanel, 
					javax.swing.BoxLayout.X_AXIS);
			cardBackPanel.setLayout(cardBackPanelLayout);
			
			cardBackPanel.add(Box.createHorizontalStrut(15));
						
			cardBackPanel.add(getCardBackStandardPanel());
			cardBackPanel.add(getCardBackBBPanel());
			cardBackPanel.add(getCardBackCalPanel());
			cardBackPanel.add(getCardBackSexyPanel());
			cardBackPanel.add(getCardBackNeculaPanel());
			
			cardBackPanel.setBackground(greenColor);
			cardBackPanel.setAlignmentX(0.0F);
		}
		return cardBackPanel;
	}


	/**
	 * Label at the top of the narrow background column, above the three choices.
	 */
	private javax.swing.JLabel getBackgroundLabel() {
		if (backgroundLabel == null){
			backgroundLabel = new javax.swing.JLabel();
			backgroundLabel.setText("Choose Your Background:");
			backgroundLabel.setBackground(greenColor);
		}
		return backgroundLabel;
	}

	private javax.swing.JLabel getCardBackLabel() {
		if (cardBackLabel == null){
			cardBackLabel = new javax.swing.JLabel();
			cardBackLabel.setText("Choose Your Card Back:");
		}
		return cardBackLabel;
	}

	private javax.swing.JLabel getCardFaceLabel() {
		if (cardFaceLabel == null){
			cardFaceLabel = new javax.swing.JLabel();
			cardFaceLabel.setText("Choose Your Card Face:");
		}
		return cardFaceLabel;
	}

	/**
	 * This is the only card button that also gets a green button background; the others keep the
	 * default.
	 */
	public javax.swing.JButton getCardFaceStandardButton() {
		if (cardFaceStandardButton == null){
			cardFaceStandardButton = new javax.swing.JButton();
			cardFaceStandardButton.setBackground(greenColor);
			cardFaceStandardButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/faces/standard/AS.png")));
			cardFaceStandardButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
			cardFaceStandardButton.addActionListener(listener);
		}
		return cardFaceStandardButton;
	}

	/**
	 * Same empty border and shared listener as the other card-back buttons, so only the image
	 * shows and a click on it goes to the listener.
	 */
	public javax.swing.JButton getCardBackStandardButton() {
		if (cardBackStandardButton == null){
			cardBackStandardButton = new javax.swing.JButton();
			cardBackStandardButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/backs/standard.png")));
			cardBackStandardButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
			cardBackStandardButton.addActionListener(listener);
		}
		return cardBackStandardButton;
	}

	public javax.swing.JButton getCardBackBBButton() {
		if (cardBackBBButton == null){
			cardBackBBButton = new javax.swing.JButton();
			cardBackBBButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/backs/bb.png")));
			cardBackBBButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
			cardBackBBButton.addActionListener(listener);
		}
		return cardBackBBButton;
	}	
	
	public javax.swing.JButton getCardBackSexyButton() {
		if (cardBackSexyButton == null){
			cardBackSexyButton = new javax.swing.JButton();
			cardBackSexyButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/backs/sexy.png")));
			cardBackSexyButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
			cardBackSexyButton.addActionListener(listener);
		}
		return cardBackSexyButton;
	}	
	

	
	
	
	/**
	 * Hands back the frame given to the constructor, unchanged.
	 */
	public javax.swing.JFrame getLobbyWindow() {
		return lobbyWindow;
	}

	/**
	 * Besides its own background, this panel also paints both of its children green: the image
	 * button and the Cal radio button.
	 */
	private JPanel getCardBackCalPanel() {
		if (cardBackCalPanel == null){
			cardBackCalPanel = new javax.swing.JPanel();		
			BoxLayout cardBackCalPanelLayout = new BoxLayout(cardBackCalPanel, 
					javax.swing.BoxLayout.Y_AXIS);
			cardBackCalPanel.setLayout(cardBackCalPanelLayout);
			cardBackCalPanel.add(getCardBackCalButton());
			cardBackCalPanel.add(getCardBackCal());
			cardBackCalPanel.setBackground(greenColor);
			// getComponents returns the two children in the order they were added, the image
			// button first and then the radio button.
			Component[] cardBackCalComponents = cardBackCalPanel.getComponents();
			for (int i=0; i<cardBackCalComponents.length; i++){
				cardBackCalComponents[i].setBackground(greenColor);
			}
		}
		return cardBackCalPanel;
	}

	public javax.swing.JButton getCardBackCalButton() {
		if (cardBackCalButton == null){
			cardBackCalButton = new javax.swing.JButton();
			cardBackCalButton.setIcon(new javax.swing.ImageIcon(this.getClass().getClassLoader().getResource("org/bb/img/backs/cal.png")));
			cardBackCalButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,0,0,0));
			cardBackCalButton.addActionListener(listener);
		}
		return cardBackCalButton;
	}

	/**
	 * Package-private, unlike the other radio getters, so only code in org.bb.gui can call it; it
	 * fills the third slot of the card-back group with command "2".
	 */
	javax.swing.JRadioButton getCardBackCal() {
		if (cardBackCal == null){
			cardBackCal = new javax.swing.JRadioButton();
			cardBackCal.setText("Cal");
			cardBackCal.setActionCommand("2");
		}
		return cardBackCal;
	}
		

}
