/*
 * Builds an undecorated, always-on-top Swing frame where the player picks a table background, a
 * card-back design and a card-face set from three combo boxes, each under a 160-pixel preview,
 * plus a checkbox for skipping the pre-game visual setup. The constructor takes the Configuration
 * from the lobby window, builds the components with the listener already attached, then copies the
 * stored indices into them through parseConfig(). The load methods turn each combo box's selected
 * index into a classpath image for its preview. The getters expose the components and the config
 * to code that holds this window, and run() centres and shows the frame so the window can be
 * handed to SwingUtilities.invokeLater.
 */
package org.bb.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.bb.app.BridgeBrain;

public class PreferencesWindow extends JFrame implements Runnable {
	
	/**
	 * One listener instance is registered on all three combo boxes and on both the OK and CANCEL
	 * buttons, so all of their events reach the same object.
	 */
	private PreferencesListener listener;
	private LobbyWindow parent;
	private BridgeBrain bridgeEngine;
	private Configuration config;

	public void run() {
		// A null argument centres the frame on the screen rather than relative to another
		// component.
		this.setLocationRelativeTo(null);
		this.setVisible(true);

	}

	public PreferencesWindow(LobbyWindow parent) {
		super("BridgeBrain - Preferences");
		this.parent = parent;
		this.bridgeEngine = parent.getBridgeBrain();
		this.config = parent.getConfig();
		// The listener has to exist before initialize() runs, because initialize() registers it on
		// each combo box and button; if it were built afterwards, those components would be left
		// without it.
		this.listener = new PreferencesListener(this);
		this.setAlwaysOnTop(true);
		initialize();
		// parseConfig() must come after initialize(), since it writes into combo boxes and a
		// checkbox that initialize() creates; until it runs, every combo box shows index 0.
		this.parseConfig();
	}

	private JPanel mainPanel;
	private JLabel labelTitle;
	private JButton buttonCancel;
	private JButton buttonOK;
	private JComboBox comboBoxCardFaces;
	private JComboBox comboBoxCardBacks;
	private JComboBox comboBoxBackground;
	private JLabel cardFacePreview;
	private JLabel labelCardFaces;
	private JLabel cardBackPreview;
	private JLabel labelCardBack;
	private JCheckBox checkboxSkipSetup;
	private JLabel backgroundPreview;
	private JLabel labelBackground;

	private void initialize() {
		try {
			mainPanel = new JPanel();
			{
				this.setContentPane(mainPanel);
				mainPanel.setBackground(Color.WHITE);
				// With a null layout, each component is placed only by its setBounds call. The
				// three columns start at x = 20, 210 and 400, each 160 wide with 30-pixel gaps:
				// header at y 40, preview from y 62 to 222, combo box at y 234.
				mainPanel.setLayout(null);
				// setUndecorated only works while the frame is not yet displayable, which holds
				// here because nothing shows the frame before run().
				this.setUndecorated(true);
				mainPanel.setBorder(new LineBorder(new java.awt.Color(64, 64, 64), 2, true));
				// pack() is never called, so this preferred size does not size the frame;
				// setSize(600, 400) at the end does.
				mainPanel.setPreferredSize(new java.awt.Dimension(600, 358));
				{
					labelTitle = new JLabel();
					mainPanel.add(labelTitle);
					labelTitle.setText("BridgeBrain Visual Preferences");
					labelTitle.setBounds(12, 6, 226, 22);
					labelTitle.setFont(new Font("Times New Roman", Font.BOLD, 16));
				}
				{
					labelBackground = new JLabel();
					mainPanel.add(labelBackground);
					labelBackground.setText("BACKGROUND");
					labelBackground.setBounds(20, 40, 160, 22);
					labelBackground.setOpaque(true);
					labelBackground.setBackground(new java.awt.Color(0, 128, 0));
					labelBackground.setForeground(Color.WHITE);
					labelBackground.setFont(new Font("Times New Roman", Font.BOLD, 12));
					labelBackground.setHorizontalAlignment(JLabel.CENTER);
				}
				{
					// Item order fixes what each index means: loadBackground() maps 0, 1 and 2 to
					// images in this same order, and parseConfig() selects by stored index, so
					// adding or reordering an entry means changing both.
					ComboBoxModel comboBoxBackgroundModel = 
							new DefaultComboBoxModel(
									new String[] { "Standard", "BridgeBrain", "Cal" });
					comboBoxBackground = new JComboBox();
					mainPanel.add(comboBoxBackground);
					comboBoxBackground.setModel(comboBoxBackgroundModel);
					comboBoxBackground.setBounds(20, 234, 160, 22);
					// The combo box has to be created and set to index 0 before its preview label,
					// because loadBackground() reads this selected index when the preview's icon
					// is set.
					comboBoxBackground.setSelectedIndex(0);
					comboBoxBackground.addActionListener(listener);
				}
				{
					backgroundPreview = new JLabel();
					mainPanel.add(backgroundPreview);
					backgroundPreview.setText("");
					backgroundPreview.setBounds(20, 62, 160, 160);
					backgroundPreview.setBorder(new LineBorder(new java.awt.Color(0, 128, 0), 3, true));
					backgroundPreview.setOpaque(true);
					backgroundPreview.setBackground(new java.awt.Color(0, 220, 0));
					backgroundPreview.setIcon(loadBackground());
					backgroundPreview.setHorizontalAlignment(JLabel.CENTER);
				}
				{
					labelCardBack = new JLabel();
					mainPanel.add(labelCardBack);
					labelCardBack.setText("CARD BACKS");
					labelCardBack.setBounds(210, 40, 160, 22);
					labelCardBack.setOpaque(true);
					labelCardBack.setBackground(new java.awt.Color(0, 128, 0));
					labelCardBack.setForeground(Color.WHITE);
					labelCardBack.setFont(new Font("Times New Roman", Font.BOLD, 12));
					labelCardBack.setHorizontalAlignment(JLabel.CENTER);
				}
				{
					// These five entries match the five cases of loadBacks(), index for index.
					ComboBoxModel comboBoxCardBacksModel = 
							new DefaultComboBoxModel(
									new String[] { "Standard", "BridgeBrain", "Cal", "Sexy", "Necula" });
					comboBoxCardBacks = new JComboBox();
					mainPanel.add(comboBoxCardBacks);
					comboBoxCardBacks.setModel(comboBoxCardBacksModel);
					comboBoxCardBacks.setBounds(210, 234, 160, 22);
					comboBoxCardBacks.setSelectedIndex(0);
					comboBoxCardBacks.addActionListener(listener);
				}
				{
					cardBackPreview = new JLabel();
					mainPanel.add(cardBackPreview);
					cardBackPreview.setBounds(210, 62, 160, 160);
					cardBackPreview.setBorder(new LineBorder(new java.awt.Color(0, 128, 0), 3, true));
					cardBackPreview.setOpaque(true);
					cardBackPreview.setBackground(new java.awt.Color(0, 220, 0));
					cardBackPreview.setIcon(loadBacks());
					cardBackPreview.setHorizontalAlignment(JLabel.CENTER);
				}
				{
					labelCardFaces = new JLabel();
					mainPanel.add(labelCardFaces);
					labelCardFaces.setText("CARD FACES");
					labelCardFaces.setBounds(400, 40, 160, 22);
					labelCardFaces.setOpaque(true);
					labelCardFaces.setBackground(new java.awt.Color(0, 128, 0));
					labelCardFaces.setForeground(Color.WHITE);
					labelCardFaces.setFont(new Font("Times New Roman", Font.BOLD, 12));
					labelCardFaces.setHorizontalAlignment(JLabel.CENTER);
				}
				{
					// These three entries match the three cases of loadFaces(), index for index.
					ComboBoxModel comboBoxCardFacesModel = 
							new DefaultComboBoxModel(
									new String[] { "Standard", "Crazy", "Weird" });
					comboBoxCardFaces = new JComboBox();
					mainPanel.add(comboBoxCardFaces);
					comboBoxCardFaces.setModel(comboBoxCardFacesModel);
					comboBoxCardFaces.setBounds(400, 234, 160, 22);
					comboBoxCardFaces.setSelectedIndex(0);
					comboBoxCardFaces.addActionListener(listener);
				}
				{
					cardFacePreview = new JLabel();
					mainPanel.add(cardFacePreview);
					cardFacePreview.setBounds(400, 62, 160, 160);
					cardFacePreview.setBorder(new LineBorder(new java.awt.Color(0, 128, 0), 3, true));
					cardFacePreview.setOpaque(true);
					cardFacePreview.setBackground(new java.awt.Color(0, 220, 0));
					cardFacePreview.setIcon(loadFaces());
					cardFacePreview.setHorizontalAlignment(JLabel.CENTER);
				}
				{
					buttonOK = new JButton();
					mainPanel.add(buttonOK);
					buttonOK.setText("OK");
					buttonOK.setBounds(488, 323, 75, 25);
					buttonOK.addActionListener(listener);
				}
				{
					buttonCancel = new JButton();
					mainPanel.add(buttonCancel);
					buttonCancel.setText("CANCEL");
					buttonCancel.setBounds(402, 323, 75, 25);
					buttonCancel.addActionListener(listener);
				}
				{
					// Unlike the combo boxes and buttons, the checkbox gets no listener; its state
					// is exposed only through getCheckboxSkipSetup().
					checkboxSkipSetup = new JCheckBox();
					mainPanel.add(checkboxSkipSetup);
					checkboxSkipSetup.setText("Skip visual setup before game");
					checkboxSkipSetup.setBounds(20, 284, 175, 20);
				}
			}
			
			this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			this.setSize(600, 400);
		} catch (Exception e) {
			// Any exception while building is printed, not thrown, so the constructor still goes
			// on to parseConfig().
			e.printStackTrace();
		}
	}
	public JLabel getBackgroundPreview() {
		return this.backgroundPreview;
	}
	public JLabel getBackPreview() { return this.cardBackPreview; }
	public JLabel getFacePreview() { return this.cardFacePreview; }
	public JComboBox getComboBoxFaces() { return this.comboBoxCardFaces; }
	public JComboBox getComboBoxBacks() { return this.comboBoxCardBacks; }
	public JComboBox getComboBoxBackground() {return this.comboBoxBackground; }
	/**
	 * Loads the same file, QH.png, from the folder of the selected face set. An index outside 0 to
	 * 2, such as -1 when nothing is selected, gives null.
	 */
	public ImageIcon loadFaces() {
		switch(this.comboBoxCardFaces.getSelectedIndex()) {
			case 0 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/faces/standard/QH.png"));
			case 1 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/faces/crazy/QH.png"));
			case 2 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/faces/weird/QH.png"));
		}
		return null;
	}
	public JCheckBox getCheckboxSkipSetup() {
		return checkboxSkipSetup;
	}
	public Configuration getConfig() {
		return this.config;
	}
	/**
	 * Overrides Component.getParent(), so anything that asks this frame for its parent, including
	 * Swing's own code, gets the lobby window instead of the null a top-level frame would
	 * otherwise report.
	 */
	@Override
	public LobbyWindow getParent() {
		return this.parent;
	}

	/**
	 * Maps indices 0 to 4 to the five back images in the combo box's item order; any other index
	 * returns null.
	 */
	public ImageIcon loadBacks() {
		switch(this.comboBoxCardBacks.getSelectedIndex()) {
			case 0 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/backs/standard.png"));
			case 1 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/backs/bb.png"));
			case 2 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/backs/cal.png"));
			case 3 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/backs/sexy.png"));
			case 4 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/backs/necula.png"));
		}
		return null;
	}

	/**
	 * Index 0 loads standard.jpg, while indices 1 and 2 load files with a _preview suffix; any
	 * other index returns null.
	 */
	public ImageIcon loadBackground() {
		switch(this.comboBoxBackground.getSelectedIndex()) {
			case 0 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/backgrounds/standard.jpg"));
			case 1 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/backgrounds/bb_preview.png"));
			case 2 : return new ImageIcon(getClass().getClassLoader().getResource("org/bb/img/backgrounds/cal_preview.png"));
					
		}
		return null;
	}
	public JButton getButtonOK() {
		return buttonOK;
	}
	public JButton getButtonCancel() {
		return buttonCancel;
	}
	/**
	 * Each stored index must be -1 or lie within its combo box's range (0 to 2, 0 to 4, 0 to 2),
	 * since JComboBox.setSelectedIndex throws IllegalArgumentException otherwise. Each call also
	 * fires an action event, which reaches the listener registered in initialize().
	 */
	private void parseConfig() {
		this.comboBoxBackground.setSelectedIndex(this.config.getBackground());
		this.comboBoxCardBacks.setSelectedIndex(this.config.getCardBack());
		this.comboBoxCardFaces.setSelectedIndex(this.config.getCardFace());
		this.checkboxSkipSetup.setSelected(this.config.getSkipVisualSetup());
	}
}
