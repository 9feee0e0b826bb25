package org.obdefen;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A ClipBoard class for copying Jar objects, as a Java file list or as a URI list.
 */
public class FileSelection
  implements Transferable
{
  

  /** 
   * Current list of pathes that we want to copy into the clipboard.
   */
  private List<String> pathes = new ArrayList<String>(2);
  
  /** 
   * Current list of archive pathes for jar items.
   */
  private List<String> archivePaths = new ArrayList<String>(2);
  
  /** URI list data flavor */
  private DataFlavor uriListFlavor;
  
  /**
   * jar file extractor to extract archive entries if they need been be written out.
   */
  private JarFilesExtractor jarFilesExtractor;
  
  /**
   * Default constructor.
   * @param jarFilesExtractor extractor used to write out the archive entries.
   */
  public FileSelection(JarFilesExtractor jarFilesExtractor)
  {
  	this.jarFilesExtractor = jarFilesExtractor;
    
    try
    {
      // If the flavor cannot be built, uriListFlavor stays null and the flavors array holds a null
      // entry.
      uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
    }
    catch(ClassNotFoundException ex)
    {
    }
    
    flavors = new DataFlavor[] { DataFlavor.javaFileListFlavor, uriListFlavor };
  }
  
  /**
   * add a path element to the selection
   * @param pathToJarFile absolute path to an actual physical jar item (not the path where to extract it)
   * @param archivePath path inside the archive
   */
  public void add(String pathToJarFile, String archivePath)
  {
    // The two lists are kept in step: index i of pathes pairs with index i of archivePaths.
    pathes.add(pathToJarFile);
    archivePaths.add(archivePath);
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  // implement the Transferable interface
  ///////////////////////////////////////////////////////////////////////////////
  DataFlavor[] flavors;

  public synchronized DataFlavor[] getTransferDataFlavors()
  {
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // Calls equals on each entry, so a null uriListFlavor here would throw NullPointerException.
    for (int i=0; i<flavors.length; i++)
    {
      if (flavors[i].equals(flavor)) return true;
    }

    return false;
  }

  /**
   * Each call extracts the items again; nothing is cached between flavors.
   */
  public synchronized Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (flavor.equals(DataFlavor.javaFileListFlavor))
      return extractFilesFromArchive();
    else if (flavor.equals(uriListFlavor))
      {
        List<File> list = extractFilesFromArchive();
        StringBuilder sb = new StringBuilder(64);
        // The URI-list form here is one canonical file path per line, each ending with '\n', not
        // file: URLs.
        for (File f: list) {
          sb.append(f.getCanonicalPath()).append('\n');
        }
        return sb.toString();
      }
    else
      throw new UnsupportedFlavorException(flavor);
  }

  /**
   * @return a list of File objects, based on the list of pathes.
   */
  private List<File> extractFilesFromArchive()
  {
   
    // Calls pathes.size() before the null check below, so that check never guards anything.
    List<File> files = new ArrayList<File>(pathes.size());

    if (pathes != null)
    {
      for (int i=0; i<pathes.size(); i++)
      {
        String path = pathes.get(i);
        String archivePath = archivePaths.get(i);
        // extract file if needed, so that the external drop agent can have the file pointed to the actual content.
        File file = jarFilesExtractor.extractJarItemFromArchive(archivePath, path);
        
        files.add(file);
      }
    }
    return files;
  }
}
