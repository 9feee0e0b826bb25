/*
 * Opens a path with the desktop's own handler: a directory in a file manager, any other file with
 * the program registered for it. A static initializer reads os.name once into two flags. launch
 * picks an external command from those flags and from whether the path is a directory. Other
 * systems get OperationNotSupportedException, and an IOException from starting a process is
 * rethrown inside a RuntimeException.
 */
package org.obdefen;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/** 
 * Class that launches files
 */
public class FileLauncher {

    private static boolean isWindows = false;
    private static boolean isLinux = false;

    static {
        initializeOS();
    }

    private static void initializeOS() {

        String os = System.getProperty("os.name");

        // The match is case-insensitive and by substring; Windows is tested first, so at most one
        // flag is set.
        if (os.toLowerCase().indexOf("windows") != -1) {
            isWindows = true;
        }
        else if (os.toLowerCase().indexOf("linux") != -1) {
            isLinux = true;
        }
    }

    public static void launch(String path) throws OperationNotSupportedException {
        if (isWindows) {
            if (new File(path).isDirectory()) {
                try {
                	// display directory
                    Runtime.getRuntime().exec("explorer /e," + path);
                } catch (IOException e) {
                    throw new RuntimeException("can't open directory: " + e);
                }
            } else {
                try {
                	// launch app with file

                	String url = "file:///" + encodePath(path);
                	String []s = {"cmd", "/c", "start", url};
                	Runtime.getRuntime().exec(s);	
                    
                } catch (IOException e) {
                    throw new RuntimeException("can't launch file: " + e);
                }
            }
        } else if (isLinux) {
            if (new File(path).isDirectory()) {
                try {
                    Runtime.getRuntime().exec("kfmclient openProfile filemanagement file:" + encodePath(path) + "");
                } catch (IOException e) {
                    throw new RuntimeException("can't open directory: " + e);
                }
            } else {
                try {
                    Runtime.getRuntime().exec("kfmclient exec file:" + encodePath(path) + "");
                } catch (IOException e) {
                    throw new RuntimeException("can't open directory: " + e);
                }
            }
        } else {
            throw new OperationNotSupportedException("Can't launch files on this OS");
        }
    }

    private static String encodePath(String path) 
    {
    	String result = "";
        // Both slash kinds split segments and empty segments vanish, so C:\My Docs\a b.txt becomes
        // C:/My%20Docs/a%20b.txt.
        StringTokenizer tok = new StringTokenizer(path, "/\\");
        for (;tok.hasMoreTokens();) {
            String s = tok.nextToken();

            int idx = 0;
            // The search restarts at the replaced index, which now holds '%', so the next space is
            // found; only spaces are encoded.
            while ( (idx=s.indexOf(' ', idx)) != -1) {
                s = s.substring(0,idx) + "%20" + s.substring(idx+1);
            }
            
            result += s;
            
            if (tok.hasMoreTokens()) result += "/";
        }
        
        // The tokenizer drops a leading slash, so /home/u x first becomes home/u%20x and is
        // restored here to /home/u%20x.
        if (path.startsWith("/")) {
        	result = "/" + result;
        }        
        return result;
    }    
}
