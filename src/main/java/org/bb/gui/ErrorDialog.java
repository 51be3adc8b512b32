/*
 * Shows an error message in a small, fixed-size, always-on-top frame with an OK button, and keeps
 * the parent component disabled while it is up. The constructor builds the window and disables the
 * parent at once, and run removes the border, centers the frame and shows it. Pressing OK hides
 * and disposes the frame and enables the parent. The system close command enables the parent
 * through a window listener.
 */
package org.bb.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Borderless error window that disables its parent until OK is pressed or the window is closed;
 * parentFrame must not be null.
 */
public class ErrorDialog extends javax.swing.JFrame implements Runnable, ActionListener
{
	private Component	parentFrame;
	private JFrame		framePanel;
	private JPanel		mainPanel;
	private String		errorMessage;
	private JButton		buttonOK;
	private JLabel		labelErrorMessage;
	private AbstractAction okButton;

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if (e.getSource() == buttonOK)
		{
			setVisible(false);
		}
	}

	public void run()
	{
		// setUndecorated is only allowed while the frame is not yet displayable, so it has to come
		// before setVisible.
		setUndecorated(true);
		// Centering on the screen replaces the fixed location set in initialize.
		setLocationRelativeTo(null);
		setResizable(false);
		setVisible(true);
	}

	public ErrorDialog(Component parentFrame, String newErrorMessage)
	{
		super("Error");
		this.errorMessage	=	newErrorMessage;
		this.parentFrame	=	parentFrame;
		initialize();
	}

	private void initialize()
	{
		try
		{
			this.framePanel		= this;
			this.mainPanel		= new javax.swing.JPanel();
			this.setContentPane(mainPanel);
			this.mainPanel.setLayout(null);
			this.setDefaultCloseOperation(
		                javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			// Closing the window by the system close command re-enables the parent, as OK does.
			this.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					parentFrame.setEnabled(true);
				}
			});
			// The parent is disabled here, at construction, before the dialog is shown.
			this.parentFrame.setEnabled(false);
			this.setAlwaysOnTop(true);
			this.buttonOK		= new javax.swing.JButton();
			this.mainPanel.add(buttonOK, BorderLayout.CENTER);
			this.buttonOK.setText("OK");
			this.buttonOK.setBounds(160, 60, 80, 25);
			// setAction takes the button text from the action's name and routes clicks to that
			// action.
			this.buttonOK.setAction(getOkButton());
			this.labelErrorMessage	= new JLabel();
			mainPanel.add(labelErrorMessage);
			labelErrorMessage.setText(errorMessage);
			labelErrorMessage.setBounds(10, 10, 380, 40);
			this.setSize(400, 110);
			this.setResizable(false);
			this.setLocation(300, 400);
		}
		catch (Exception e)
		{e.printStackTrace();}
	}
	
	private AbstractAction getOkButton() {
		if(okButton == null) {
			okButton = new AbstractAction("OK", null) {

				// Hiding, enabling the parent and disposing run in this order, so the parent is
				// usable again as soon as the frame is gone.
				public void actionPerformed(ActionEvent evt) {
					framePanel.setVisible(false);
					parentFrame.setEnabled(true);
					framePanel.dispose();
				}	
				
			};
		}
		return okButton;
	}

}
