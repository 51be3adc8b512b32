/*
 * Applies the choices made in a PreferencesWindow. Combo-box changes only refresh the matching
 * preview icon; OK copies the three selected indices and the skip-setup checkbox into the window's
 * config, saves it and closes, while Cancel closes without touching the config. Both closing paths
 * re-enable and refocus the parent before disposing the window.
 */
package org.bb.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PreferencesListener implements ActionListener 
{
	private PreferencesWindow window;
	
	PreferencesListener(PreferencesWindow parent)
	{
		this.window = parent;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Sources are matched by identity against the window's getters, so those getters must
		// return the same component instances each time.
		if(e.getSource() == window.getComboBoxBackground()) handleBackgroundChange();
		else if (e.getSource() == window.getComboBoxBacks()) handleBackChange();
		else if (e.getSource() == window.getComboBoxFaces()) handleFaceChange();
		else if (e.getSource() == window.getButtonCancel()) handleCancel();
		else if (e.getSource() == window.getButtonOK()) handleOK();
	}
	
	private void handleOK()
	{
		window.getConfig().setBackground(window.getComboBoxBackground().getSelectedIndex());
		window.getConfig().setCardBack(window.getComboBoxBacks().getSelectedIndex());
		window.getConfig().setCardFace(window.getComboBoxFaces().getSelectedIndex());
		// getSelectedObjects returns null while the box is unchecked.
		if (window.getCheckboxSkipSetup().getSelectedObjects() != null)
		{
			System.out.println("Box was checked!");
			window.getConfig().setSkipVisualSetup(true);
		}
		else
		{
			window.getConfig().setSkipVisualSetup(false);
		}
		
		window.getConfig().writeBack();
		window.getParent().setEnabled(true);
		window.getParent().requestFocus();
		window.dispose();
	}
	
	private void handleCancel()
	{
		window.getParent().setEnabled(true);
		window.getParent().requestFocus();
		window.dispose();
	}
	
	private void handleFaceChange()
	{
		window.getFacePreview().setIcon(window.loadFaces());
	}

	private void handleBackChange()
	{
		window.getBackPreview().setIcon(window.loadBacks());
	}
	
	private void handleBackgroundChange()
	{
		window.getBackgroundPreview().setIcon(window.loadBackground());
	}
}
