package org.bb.app;

import java.util.HashMap;

/**Represents a user profile from the XML file
 * A profile consists of 0 or more name/value
 * preferences and an array of game saved states.
 * Preferences are stored in a HashMap with String keys.
 * If a non-existent pref is accessed, return null.
 */
public class UserProfile {

	private HashMap<String, String> prefs;
	private String username;
	private String[] gameFiles;

	/**
	 * The map is kept as given, not copied, so setPref writes into the caller's map; a null map
	 * makes getPref and setPref throw.
	 */
	public UserProfile(String username, HashMap prefs) {
		this.username = username;
		this.prefs = prefs;
	}

	/** Returns the username associated with the profile */
	public String getUsername() {
		return this.username;
	}

	/** Returns the String value of <prefname> */
	public String getPref(String prefname) {
		return prefs.get(prefname);
	}

	/** Changes the value of a preference, or adds
	 * it to the list of preferences if not there
	 */
	public void setPref(String prefname, String value) {
		prefs.put(prefname, value);
	}
	
	/** Adds a gamefile to the profile
	 */
	public void addGamefile(String gamefile) {
		if(gamefile == null)
			return;
		
		// Null stands for no files; each add allocates a new array one longer and copies the old
		// entries.
		if(gameFiles == null) {
			gameFiles = new String[1];
			gameFiles[0] = gamefile;
		} else {
			String[] newFiles = new String[gameFiles.length+1];
			System.arraycopy(gameFiles, 0, newFiles, 0, gameFiles.length);
			newFiles[newFiles.length-1] = gamefile;
			gameFiles = newFiles;
		}
	}

	/* Removes a gamefile from the profile
	 */
	public void removeGamefile(String gamefile) {
		if(gameFiles == null)
			return;

		// Only the first matching entry is removed; an absent name leaves the array unchanged.
		for(int i = 0; i < gameFiles.length; i++) {
			if(gameFiles[i].equals(gamefile)) {
				// Removing the last file sets the field back to null rather than to an empty
				// array, so getGameFiles returns null.
				if(gameFiles.length == 1)
					gameFiles = null;
				else {
					String[] newFiles = new String[gameFiles.length-1];
					System.arraycopy(gameFiles, 0, newFiles, 0, i);
					// Example: removing index 1 of four entries copies entry 0, then entries 2..3
					// into slots 1..2 (3 - 1 = 2 elements).
					System.arraycopy(gameFiles, i+1, newFiles, i, newFiles.length - i);
					gameFiles = newFiles;
				}
				return;
			}
		}
	}

	
	/* Directly sets the value of GameFiles
	 */
	public void setGameFiles(String[] filenames) {
		// The array is stored by reference; later changes by the caller show up here.
		gameFiles = filenames;
	}

	/* Fetches an array of GameFiles
	 */
	public String[] getGameFiles() {
		return gameFiles;
	}

	/** Fetches the map of all preferences
	 */
	public HashMap getAllPrefs() {
		// Returns the live map, so edits to it change this profile's preferences.
		return this.prefs;
	}
}
