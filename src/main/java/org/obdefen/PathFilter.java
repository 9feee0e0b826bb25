package org.obdefen;

/**
 * A PathFilter used to filter out some path.<br>
 * See SimplePathFilter for implementation.
 *
 * @see SimplePathFilter
 */
public interface PathFilter {
    
    
    /**
     * Returns true if the specified path has to be retained.
     */
    public boolean accept(String path);
}
