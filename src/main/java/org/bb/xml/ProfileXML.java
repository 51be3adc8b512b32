/*
 * Keeps user profiles as "<username>.pxml" files in the working directory. Loading reads a file
 * through GameXML.readFileIntoString and parses the username, param/value preferences and game
 * file names into a UserProfile. Saving renders the "user_profile" templates and overwrites that
 * file. Usernames are found by listing .pxml files, and createUser checks them case-insensitively
 * before writing a minimal profile.
 */
package org.bb.xml;

import com.x5.template.Chunk;
import com.x5.template.TemplateSet;
import com.x5.util.LiteXml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.bb.app.UserProfile;
import org.bb.app.UsernameIsTakenException;

public class ProfileXML {

	private static FilenameFilter pxmlExtension = new FilenameFilter() {
		public boolean accept(File dir, String name) {
		  // Names starting with a dot are rejected even with the right extension.
		  if ( name.endsWith(".pxml") && !name.startsWith(".") )
		    return true;
		  return false;
		}
	};
    
	public static UserProfile getUserProfile(String username) throws IOException 
	{
		String filename = username + ".pxml";
		File pxml = new File(filename);
		// A missing profile gives null rather than an exception.
		if ( !pxml.exists() )
			return null;
		String xml = GameXML.readFileIntoString(filename);
		return parseProfileXML(xml);
	}
	
	private static UserProfile parseProfileXML(String xml) 
	{
		if ( xml == null )
			return null;
		LiteXml userXML = new LiteXml( xml );
		String username = userXML.getPathValue("BridgeBrainProfile/Username");
		LiteXml prefsXML = userXML.findNode("BridgeBrainProfile/Preferences");
		HashMap prefs = new HashMap();
		if ( prefsXML != null ) {
			LiteXml[] prefsNodes = prefsXML.getChildNodes();
			// A repeated param name keeps the value of the last node, since put overwrites.
			for ( int i=0; prefsNodes!=null && i<prefsNodes.length; i++ ) {
				LiteXml prefsNode = prefsNodes[i];
				String prefName = prefsNode.getAttribute("param");
				String prefValue = prefsNode.getNodeValue();
				prefs.put(prefName, prefValue);
			}
		}
		UserProfile user = new UserProfile(username, prefs);
		LiteXml gamesXML = userXML.findNode("BridgeBrainProfile/Games");
		if ( gamesXML != null ) {
			LiteXml[] gamesNodes = gamesXML.getChildNodes();
			// When the Games node has no children, setGameFiles is never called.
			if ( gamesNodes != null ) {
				String[] gameFiles = new String[ gamesNodes.length ];
				for( int i=0; i<gamesNodes.length; i++ ) {
					String filename = gamesNodes[i].getNodeValue();
					gameFiles[i] = filename;
				}
				user.setGameFiles( gameFiles );
				return user;
			}
		}
		
		return user;
	}
	
	public static String[] getAllUsernames()
	{
	    File dataFolder = new File(".");
	    String[] usernames = dataFolder.list( pxmlExtension );
	    // File.list returns null when the directory cannot be read, and that null is passed on.
	    if ( usernames == null )
	    	return null;
	    // strip the ".pxml" extension
	    for ( int i=0; i<usernames.length; i++ ) {
	    	// Five characters are cut, the length of ".pxml"; for example "alice.pxml" becomes
	    	// "alice".
	    	usernames[i] = usernames[i].substring(0,usernames[i].length() - 5);
	    }
	    return usernames;
	}
	
	public static void updateUserProfile(UserProfile user) throws IOException 
	{
		String userXML = makeProfileXML(user);
		String filename = user.getUsername() + ".pxml";
		// write file; the stream is closed on an error too
	    try ( FileOutputStream out = new FileOutputStream( new File(filename) ) ) {
	    	out.write( userXML.getBytes() );
	    	out.flush();
	    }
	}
	
	private static String makeProfileXML(UserProfile user)
	{
		TemplateSet xml = new TemplateSet("tpl", "xml", 0);
		Chunk userXML = xml.makeChunk("user_profile");
		Chunk prefXML = xml.makeChunk("user_profile.pref");
		Chunk gameXML = xml.makeChunk("user_profile.game");
		userXML.set("username", user.getUsername());
		StringBuffer prefList = new StringBuffer();
		HashMap prefs = user.getAllPrefs();
		// HashMap iteration order is unspecified, so preferences may come out in a different order
		// on each save.
		for ( Iterator iter = prefs.keySet().iterator(); iter.hasNext(); ) {
			String key = (String)iter.next();
			String value = (String)prefs.get(key);
			prefXML.set("param",key);
			prefXML.set("value", value);
			prefList.append( prefXML.toString() );
		}
		userXML.set("prefs", prefList);
		StringBuffer gameList = new StringBuffer();
		String[] gamefiles = user.getGameFiles();
		if ( gamefiles != null ) {
			for( int i=0; i<gamefiles.length; i++ ) {
				gameXML.set("filename", gamefiles[i]);
				gameList.append( gameXML.toString() );
			}
		}
		userXML.set("games", gameList);
		return userXML.toString();
	}

	public static void createUser(String username) throws UsernameIsTakenException, IOException 
	{
		String[] allUsers = getAllUsernames();
		if ( allUsers != null ) {
			for ( int i=0; i<allUsers.length; i++ ) {
				// The match ignores case, so "Bob" is refused when "bob.pxml" exists.
				if ( allUsers[i].equalsIgnoreCase(username) )
					throw new UsernameIsTakenException();
			}
		}
		File file = new File(username + ".pxml");
		String newProfileXML = makeNewProfileXML(username);
		try ( OutputStream out = new FileOutputStream( file ) ) {
			out.write( newProfileXML.getBytes() );
			out.flush();
		}
	}
	
	public static void deleteUser(String username)
	{
		// The result of delete is ignored, so a missing file gives no error.
		new File(username + ".pxml").delete();
	}
	
	private static String makeNewProfileXML(String username)
	{
		// The new profile has no Preferences or Games node, so parsing it gives empty prefs and no
		// game files. The name is escaped as the template's xmlescape does, and parsing unescapes it.
		String name = username.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<BridgeBrainProfile><Username>"+name+"</Username></BridgeBrainProfile>";
	}
}
