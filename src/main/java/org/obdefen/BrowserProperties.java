/*
 * Keeps a most-recent-first list of up to five scanned directory paths in the user preferences
 * node tied to the ObdeFen class, each under a key made of the prefix, a dot and its position.
 * getRecentScannedDirectories rebuilds the ordered list from those keys, and addRecentScannedFile
 * reads that list, puts the new path in front and writes every position back.
 */
package org.obdefen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Manages properties for ObdeFen. Some of them are saved via Java preferences.
 */
public class BrowserProperties
	implements Cloneable
{
	private static Logger logger = Logger.getLogger("obdefen");
	
    /**
     * Returns the preferences node of the application.
     */
    private Preferences getPreferences()
    {
    	return Preferences.userNodeForPackage(ObdeFen.class);
    }

	/**
     * returns a list of recent scanned directories (string)
     */
    public List getRecentScannedDirectories()
    {
        Preferences pref = getPreferences();
        List pathes = new ArrayList(MAX_RECENT_SAVED);
        Map recentFilesMap = new HashMap(2*MAX_RECENT_SAVED);
        
        try 
		{
			String[] keys = pref.keys();        
	        
	        for (int i = 0; i<keys.length; i++)
	        {
	        	String strKey = keys[i];
	        	if (strKey.startsWith(RECENT_KEY))
	        	{
	        		try 
	        		{
	        			// The text after the first dot is the position, so "recent.3" gives 3; a
	        			// key with the prefix but no dot or a non-numeric suffix stops the read
	        			// with a RuntimeException.
	        			int recentFileIndex = Integer.parseInt(strKey.substring(strKey.indexOf('.')+1));
	        			recentFilesMap.put(new Integer(recentFileIndex), pref.get(strKey, ""));
	        		}
	        		catch(Exception e) 
	        		{
	        			throw new RuntimeException("Invalid 'recent' format: " + e);
	        		}
	        	}
	        }
	
	        // add sorted pathes
	        for (int i=0; i<recentFilesMap.size(); i++)
	        {
	        	pathes.add(recentFilesMap.get(new Integer(i)));
	        }
		} 
        catch (BackingStoreException e) 
		{
			logger.log(Level.SEVERE, "Can't store recent scanned directories", e);
		}

        return pathes;
    }


	
    /**
     * add a recent file to the prefs.
     */
    public void addRecentScannedFile(String path) 
    {
        List oldPathes = getRecentScannedDirectories();
        if ((oldPathes.size()>0) && (path.equals(oldPathes.get(0)))) return; // we want different first one
        
        // build pathes
        List pathes = new ArrayList(MAX_RECENT_SAVED);
        pathes.add(path);
        // Example: with stored [a, b, c, d, e], adding c gives [c, a, b, d, e]; adding f gives [f,
        // a, b, c, d], and e is dropped once the list holds five.
        for (int i = 0; i<oldPathes.size(); i++) {
            if (pathes.size()<MAX_RECENT_SAVED) {
                if (!oldPathes.get(i).equals(path)) pathes.add(oldPathes.get(i));
            }
        }

        // save the new one
        for (int i = 0; i<pathes.size(); i++) {
        	Preferences pref = getPreferences();
        	pref.put(RECENT_KEY+"."+i, pathes.get(i).toString());
        	
        }

    }
	
    private static final String RECENT_KEY = "recent";
    private static final int MAX_RECENT_SAVED = 5;
}
