/*
 * Asks whether to exit through one shared dialog, with a message label above a row holding Yes and
 * No buttons. getExitConfirmationDialog stores the frame it is given and creates the dialog only
 * on the first call, so later calls return the same instance tied to the newest frame. Yes ends
 * the process. No and the window's close control hide the dialog and enable the stored frame
 * again. This class never disables the frame itself.
 */
package org.bb.gui;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ExitConfirmationDialog extends JDialog {
	private JButton exitConfirmationNoButton;
	private JButton exitConfirmationYesButton;
	private JPanel exitConfirmationEmbedPanel;
	private AbstractAction exitAction;
	private AbstractAction noExitAction;
	private JLabel exitConfirmationLabel;
	/**
	 * Static, so the window listener and No action, each built once, always act on the frame from
	 * the latest getExitConfirmationDialog call.
	 */
	private static JFrame mainFrame;
	private	static JDialog exitConfirmationDialog;
	
	private	ExitConfirmationDialog()	{
		super();
		// Publishes this instance in the shared field that the No action hides.
		exitConfirmationDialog = this;
		initGUI();
	}

	private void initGUI() {
		try {
			// Closing through the window control only enables the frame; a JDialog's default close
			// operation hides the dialog.
			this.addWindowListener(new WindowAdapter() {
			    public void windowClosing(WindowEvent e) {
			    	mainFrame.setEnabled(true);
			    	
				    }
			});
			// Two rows with a 5-pixel gap: the label on top and the button panel below.
			GridLayout exitConfirmationDialogLayout = new GridLayout(2, 1);
			exitConfirmationDialogLayout.setHgap(5);
			exitConfirmationDialogLayout.setVgap(5);
			exitConfirmationDialogLayout.setColumns(1);
			getContentPane().setLayout(exitConfirmationDialogLayout);
			getContentPane().add(getExitConfirmationLabel());
			getContentPane().add(getExitConfirmationEmbedPanel());
			setSize(300, 140);
			setLocation(300, 300);
			setAlwaysOnTop(true);
		} 
		catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	public	static	JDialog	getExitConfirmationDialog(JFrame mainFrame)	{
		// The frame is stored before the null check, so it is updated even when the dialog already
		// exists.
		ExitConfirmationDialog.mainFrame = mainFrame;
		if(exitConfirmationDialog == null)
			exitConfirmationDialog = new ExitConfirmationDialog();
		return exitConfirmationDialog;	
	}

	private JLabel getExitConfirmationLabel() {
		if(exitConfirmationLabel == null) {
			exitConfirmationLabel = new JLabel();
			exitConfirmationLabel.setText("Are you sure you want to exit?");
			exitConfirmationLabel.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return exitConfirmationLabel;
	}
	
	private JPanel getExitConfirmationEmbedPanel() {
		if(exitConfirmationEmbedPanel == null) {
			exitConfirmationEmbedPanel = new JPanel();
			FlowLayout exitConfirmationEmbedPanelLayout = new FlowLayout();
			exitConfirmationEmbedPanel.setLayout(exitConfirmationEmbedPanelLayout);
			exitConfirmationEmbedPanel.add(getExitConfirmationYesButton());
			exitConfirmationEmbedPanel.add(getExitConfirmationNoButton());
		}
		return exitConfirmationEmbedPanel;
	}
	
	private JButton getExitConfirmationYesButton() {
		if(exitConfirmationYesButton == null) {
			exitConfirmationYesButton = new JButton();
			exitConfirmationYesButton.setText("Yes");
			// setAction takes the button text from the action's name, so the text set just above
			// is replaced by the same word.
			exitConfirmationYesButton.setAction(getExitAction());
		}
		return exitConfirmationYesButton;
	}
	
	private JButton getExitConfirmationNoButton() {
		if(exitConfirmationNoButton == null) {
			exitConfirmationNoButton = new JButton();
			exitConfirmationNoButton.setText("No");
			exitConfirmationNoButton.setAction(getNoExitAction());
		}
		return exitConfirmationNoButton;
	}
	
	private AbstractAction getExitAction() {
		if(exitAction == null) {
			exitAction = new AbstractAction("Yes", null) {

				public void actionPerformed(ActionEvent evt) {
					// Terminates the JVM with status 0 at once, without disposing the dialog or
					// the frame first.
					System.exit(0);
				}	
				
			};
		}
		return exitAction;
	}
	
	private AbstractAction getNoExitAction() {
		if(noExitAction == null) {
			noExitAction = new AbstractAction("No", null) {

				public void actionPerformed(ActionEvent evt) {
					// Hides rather than disposes, so the same dialog can be shown again on the
					// next request.
					exitConfirmationDialog.setVisible(false);
					mainFrame.setEnabled(true);
				}	
				
			};
		}
		return noExitAction;
	}

}
