package org.obdefen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A filter based on the path value. The filter can contain a {*} at the beginning
 * or at the end.
 *
 * @see PathFilter
 */
public class SimplePathFilter implements PathFilter {

    private String filter;

    private String beginToken;

    private String endToken;

    public SimplePathFilter() {
        setFilter("");
    }

    public SimplePathFilter(String filter) {
        setFilter(filter);
    }

    /**
     * Checks if the path match the filter
     *
     * @param path the path to test
     *
     * @return true, if accept
     */
    public boolean accept(String path) {
        // fileName is the last path segment. A path without '/' gets an empty fileName, so only
        // the whole path is tested.
        String fileName;
        int slashIndex = path.lastIndexOf('/');
        if (slashIndex != -1) {
            fileName = path.substring(slashIndex + 1);
        } else {
            fileName = "";
        }
        boolean acceptBegin = false;
        boolean acceptEnd = false;
        if (beginToken != null) {
            // A match at the start of either the full path or the file name is enough.
            if (path.startsWith(beginToken) || fileName.startsWith(beginToken)) {
                acceptBegin = true;
            }
            // Filter "a" or "a*": prefix test only.
            if (endToken == null)
                return acceptBegin;
        }

        if (endToken != null) {
            if (path.endsWith(endToken) || fileName.endsWith(endToken)) {
                acceptEnd = true;
            }
            // Filter "*b": suffix test only.
            if (beginToken == null)
                return acceptEnd;
        } else
            // Filter "*": no token, every path.
            return true;

        // Filter "a*b": both must hold, each on the path or the file name, e.g. "x/ab" is accepted
        // through its file name.
        return (acceptEnd && acceptBegin);
    }

    /**
     * Gets the filter.
     *
     * @return the filter
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Sets the filter.
     *
     * @param filter the new filter
     */
    public void setFilter(String filter) {
        this.filter = filter;
        this.beginToken = null;
        this.endToken = null;

        // Only the first '*' splits the filter; in "a*b*c" the end token is the literal "b*c".
        int index = filter.indexOf('*');
        if (index == -1) {
            this.beginToken = filter;
        } else {
            this.beginToken = filter.substring(0, index);
            if (this.beginToken.equals("")) {
                this.beginToken = null;
            }
            if (index < (filter.length() - 1)) {
                this.endToken = filter.substring(index + 1);
            }

        }

    }

    /**
     * Main method used for tests (CUI interface).
     *
     * @param args the arguments
     */
    public static void main(String[] args) {
        // With "*b", the strings ending in "b" print true and "ahhhhh" prints false.
        SimplePathFilter filter = new SimplePathFilter("*b");
        List l = new ArrayList();
        l.add("ahhhhb");
        l.add("ahhhhh");
        l.add("hhhhhb");

        for (Iterator e = l.iterator(); e.hasNext();) {
            String el = (String) e.next();
            System.out.println(el + ":" + filter.accept(el));
        }
    }

}
