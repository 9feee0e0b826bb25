package org.obdefen;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

public class Utilities {

    /**
     * Shortens a path of 25 chars or more to its first part, "..." and its last part.
     *
     * @param path
     * @return
     */
    public static String getNormalizedRecentPath(String path) {
        // Paths shorter than 25 chars are returned unchanged, before any separator is stripped, so
        // "D:\toto\" keeps its trailing backslash.
        if(path.length() < 25) return path;

        //Remove the trailing separator
        if(path.endsWith("/") || path.endsWith("\\"))
            path = path.substring(0, path.length() -1);

        //Windows
        int firstBackslash = path.indexOf("\\");
        // A backslash anywhere selects the Windows form: keep up to and including the first
        // backslash, then "...", then the last segment with its leading backslash.
        if(firstBackslash != -1) {
            int lastBackslash = path.lastIndexOf("\\");
            if(lastBackslash == -1) return path;
            return path.substring(0,firstBackslash + 1) + "..." + path.substring(lastBackslash);
        }
        else {
            // The search starts at index 1 so a leading "/" is skipped and the first directory is
            // kept, e.g. "/export/home/someuser/myDir/test" becomes "/export/.../test".
            int firstSlash = path.indexOf("/", 1);
            int lastSlash = path.lastIndexOf("/");
            // With no "/" after the first char, firstSlash is -1 and the prefix would be
            // empty, so such paths are returned as they are.
            if(firstSlash == -1) return path;
            return path.substring(0,firstSlash + 1) + "..." + path.substring(lastSlash);
        }
    }

    /**
     * Times 1000 system icon lookups for one file, then prints sample shortenings of Windows and
     * Unix paths, short and long, with and without a trailing separator.
     */
    public static void main(String[] args) {
        long time0 = System.currentTimeMillis();
        FileSystemView fileSystemView = FileSystemView.getFileSystemView();
        File file = new File("C:\\temp\\jarbrowser\\dukeMagnify.gif");
        for (int i=0; i<1000; i++) {
            fileSystemView.getSystemIcon(file);
        }
        
        long time1 = System.currentTimeMillis();
        System.out.println("Time:" + (time1-time0));
        
        System.out.println(getNormalizedRecentPath("D:\\program files\\SomeVendor\\walou"));
        System.out.println(getNormalizedRecentPath("D:\\program files\\SomeVendor\\walou\\"));
        System.out.println(getNormalizedRecentPath("D:\\"));
        System.out.println(getNormalizedRecentPath("D:\\toto\\"));
        System.out.println(getNormalizedRecentPath("/"));
        System.out.println(getNormalizedRecentPath("/export/home/someuser/myDir/test"));
        System.out.println(getNormalizedRecentPath("/export/home/someuser/myDir/test/"));
        System.out.println(getNormalizedRecentPath("/export/toto/"));
    }
}
