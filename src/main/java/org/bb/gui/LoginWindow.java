/*
 * Builds and shows a fixed-size, undecorated login frame that lists the user profiles known to a
 * BridgeBrain engine and lets the user log in, create or delete a profile, or quit. The
 * constructor fills the profiles vector from the engine and then lays out every widget at absolute
 * coordinates. All buttons, including the two in the lazily built player-creation dialog, and the
 * frame's window events go to one LoginListener. run shows the frame and must come after
 * construction, because setUndecorated in initialize is only allowed before the frame becomes
 * displayable. addProfileName and deleteProfileName keep the vector and the visible list in step.
 */
package org.bb.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import org.bb.app.BridgeBrain;

public class LoginWindow extends JFrame implements Runnable
{
	/**
	 * Backing store for the profile list; each change goes through a method that also pushes the
	 * vector back into profileList.
	 */
	private Vector<String> profiles;
	BridgeBrain BridgeEngine;
	private LoginListener listener;
	JLabel background;
	JLabel logoLabel;
	JList profileList;
	private JButton buttonQuit;
	JButton DeleteButton;
	private JPanel playerCreationEmbedPanel;
	  JPanel mainPanel;
	  JButton NewProfileButton;
	  JButton LoginButton;
	  private JButton cancelPlayerCreationButton;
	  private JButton playerCreationButton;
	  private JLabel playerCreationLabel;
	  private JTextField playerCreationTextField;
      private JDialog playerCreationDialog;
	/**
	 * Alias of this frame, so the dialog's anonymous window listener can re-enable it.
	 */
	JFrame loginWindow;



	public void run()
	{
		// Passing null centres the frame on the screen.
		setLocationRelativeTo(null);
		setResizable(false);
		setVisible(true);
	}

	public LoginWindow( BridgeBrain bb )
	{
		super( "BridgeBrain - Login" );

		try
		{
		    // Set before any component is created so every widget picks up the platform look; on
		    // failure the default look stays and only a stack trace is printed.
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}

		BridgeEngine = bb;
		listener = new LoginListener( this );
		profiles = new Vector<String>();
        // Must run before initialize, which builds the list model from the already filled vector.
        getProfiles();
        initialize();


	}

	public void initialize(){
	 try
	    {
	        loginWindow = this;
	        // Closing from the window system does nothing by itself; the listener registered below
	        // receives the window events.
	        this.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
	        this.addWindowListener( listener );
	        mainPanel = new JPanel();
			setContentPane(mainPanel);
			// Null layout: every component below is placed by its own setBounds call, so positions
			// are absolute pixels inside the 800 by 600 frame.
			mainPanel.setLayout(null);
			mainPanel.setBackground(Color.WHITE);
			mainPanel.setBorder(new LineBorder(new java.awt.Color(64,64,64),2,true));
			mainPanel.setPreferredSize(new java.awt.Dimension(800, 562));
			this.setSize(800, 600);
			this.setUndecorated( true );
	    {
	    		background = new JLabel();
	    		mainPanel.add(background);
			// If the image resource is missing, getResource returns null and the ImageIcon
			// constructor throws; the catch below prints it and none of the later widgets are
			// built.
			background.setIcon(new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/loginBackground.jpg")));
	    		background.setBounds(300, 5, 497, 592);
	    }

	    {
	    		LoginButton = new JButton();
	    		mainPanel.add(LoginButton);
	    		LoginButton.setText("LOGIN");
	    		LoginButton.setBounds(96, 360, 175, 23);
	    		// Login, new-profile, delete and quit all share this one listener instance.
	    		LoginButton.addActionListener( listener );
	    }
	    {
	    		NewProfileButton = new JButton();
	    		mainPanel.add(NewProfileButton);
	    		NewProfileButton.setText("CREATE NEW PROFILE");
	    		NewProfileButton.setBounds(96, 410, 175, 23);
	    		NewProfileButton.addActionListener( listener );
	    }
	    {
	    		DeleteButton = new JButton();
	    		mainPanel.add(DeleteButton);
	    		DeleteButton.setText("DELETE PROFILE");
	    		DeleteButton.setBounds(96, 460, 175, 23);
	    		DeleteButton.addActionListener( listener );
	    }
	    {
		    	ListModel ProfileListModel =
		                new DefaultComboBoxModel(profiles);
					profileList = new JList();
					mainPanel.add(profileList);
					profileList.setModel(ProfileListModel);
					profileList.setBounds(71, 31, 200, 300);
					profileList.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
					// Preselects the Guest entry and scrolls to it; when no profile equals "Guest"
					// the list starts with nothing selected.
					profileList.setSelectedValue( "Guest", true );
		   }
	    {
	        buttonQuit = new JButton();
	        mainPanel.add(buttonQuit);
	        buttonQuit.setText("QUIT");
	        buttonQuit.setBounds(96, 510, 175, 23);
	        buttonQuit.addActionListener(listener);
	    }
	    }
		catch (Exception e)
		{
			// A failure leaves the frame partly built; it is only reported, not rethrown, so the
			// constructor still returns.
			e.printStackTrace();
		}
	}

	public void addProfileName( String profileName )
	{
		// Vector.add accepts duplicates, so adding an existing name shows it twice.
		profiles.add(profileName);
		// Reinstalls the vector as the list's data so the JList shows the change.
		profileList.setListData(profiles);
	}

	public void deleteProfileName( String profileName )
	{
		// Removes only the first equal entry and does nothing when the name is absent.
		profiles.remove(profileName);
		profileList.setListData(profiles);
	}

	private void getProfiles()
	{
		// Names are appended in the order the engine returns them; an empty array leaves the list
		// empty.
		String[] temp = BridgeEngine.getAllUsernames();
		for (int i = 0; i < temp.length; i++)
			profiles.add(temp[i]);
	}

	JDialog getPlayerCreationDialog() {
        // Built once on first call; later calls return the same dialog, keeping any text typed
        // earlier.
        if(playerCreationDialog == null) {
        	playerCreationDialog = new JDialog(this);
        	playerCreationDialog.addWindowListener(new WindowAdapter(){
                public void windowClosing(WindowEvent e)
                {
                    // Closing the dialog from its title bar re-enables the login frame.
                    loginWindow.setEnabled(true);
                }});
            // Three rows: prompt label, name field, and the panel holding Cancel and Create
            // Player.
            GridLayout playerCreationDialogLayout = new GridLayout(3, 1);
            playerCreationDialogLayout.setHgap(5);
            playerCreationDialogLayout.setVgap(5);
            playerCreationDialog.getContentPane().setLayout(playerCreationDialogLayout);
            playerCreationDialog.setAlwaysOnTop(true);
            playerCreationDialog.setLocation(new Point(300,300));
            // The label is created before the text field, which the field's focus handler relies
            // on because it writes to playerCreationLabel directly.
            playerCreationDialog.getContentPane().add(getPlayerCreationLabel());
            playerCreationDialog.getContentPane().add(getPlayerCreationTextField());
            playerCreationDialog.getContentPane().add(getPlayerCreationEmbedPanel());
            playerCreationDialog.setSize(450, 185);
		}
		return playerCreationDialog;
	}

	
	JTextField getPlayerCreationTextField() {
		if(playerCreationTextField == null) {
			playerCreationTextField = new JTextField();
			playerCreationTextField.setHorizontalAlignment(SwingConstants.CENTER);
			playerCreationTextField.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent evt) {
                    // Changes the prompt on focus; the label field must already exist, as the
                    // build order in getPlayerCreationDialog ensures.
                    playerCreationLabel.setText("Enter Your Name:");
                }
            });
		}
		return playerCreationTextField;
	}
	
	JLabel getPlayerCreationLabel() {
		if(playerCreationLabel == null) {
			playerCreationLabel = new JLabel();
			playerCreationLabel.setText("Enter Player Name");
			// Under the dialog's GridLayout this bounds call does not fix the final size, since
			// the layout manager sets bounds when it lays out.
			playerCreationLabel.setBounds(0, 12, 310, 32);
			playerCreationLabel.setAlignmentX(0.5f);
	        playerCreationLabel.setHorizontalAlignment(SwingConstants.CENTER);

		}
		return playerCreationLabel;
	}
	
	JButton getPlayerCreationButton() {
	    if(playerCreationButton == null) {
	    	playerCreationButton = new JButton();
	    	playerCreationButton.setText("Create Player");
	    	playerCreationButton.setBounds(172, 109, 128, 29);
	    	// Shares the login frame's listener, as does the Cancel button below.
	    	playerCreationButton.addActionListener(listener);
	    }
	    return playerCreationButton;
	}
	
	JButton getCancelPlayerCreationButton() {
		if(cancelPlayerCreationButton == null) {
			cancelPlayerCreationButton = new JButton();
			cancelPlayerCreationButton.setText("Cancel");
			cancelPlayerCreationButton.setBounds(20, 109, 128, 29);
			cancelPlayerCreationButton.addActionListener(listener);
		}
		return cancelPlayerCreationButton;
	}
	
	private JPanel getPlayerCreationEmbedPanel() {
		if(playerCreationEmbedPanel == null){
			playerCreationEmbedPanel = new JPanel();
			FlowLayout playerCreationEmbedPanelLayout = new FlowLayout();
			playerCreationEmbedPanel.setPreferredSize(new java.awt.Dimension(375, 50));
			playerCreationEmbedPanel.setLayout(playerCreationEmbedPanelLayout);
			playerCreationEmbedPanel.add(getCancelPlayerCreationButton());
			playerCreationEmbedPanel.add(getPlayerCreationButton());
		}
		return playerCreationEmbedPanel;
	}
	
    public JButton getButtonQuit()
    {
        return buttonQuit;
    }
}
