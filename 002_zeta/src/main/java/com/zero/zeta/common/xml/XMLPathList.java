/*
 * Keeps an ordered list of XMLPath queries and a list-level cursor that JDOMDocument walks to run
 * several queries against one document. Each path handed out by next, prev or getPath has its own
 * cursor reset to the first segment, so a path already walked can be run again.
 */
package com.zero.zeta.common.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XMLPathList {
    private List path = new ArrayList();

    private int cursor = 0;

    public void resetCursor() {
        this.cursor = 0;
    }

    /**
     * constructor
     */
    public XMLPathList() {
        super();
    }

    public int size() {
        return path.size();
    }

    public boolean isEmpty() {
        return path.isEmpty();
    }

    /**
     * @param xpath xpath
     */
    public void setPath(String xpath) {
        // Appends the path. Duplicate paths and names are kept, and getPath finds only the first
        // of them.
        path.add(new XMLPath(xpath));
    }

    public void setPath(String name, String xpath) {
        path.add(new XMLPath(name, xpath));
    }

    /**
     * Searches in order for the first path whose name equals the argument. Paths added without a
     * name have the name "". Returns null when no name matches.
     */
    public XMLPath getPath(String name) {
        Iterator pathIter = path.iterator();
        while (pathIter.hasNext()) {
            XMLPath currentPath = (XMLPath) pathIter.next();
            if (currentPath.getName().equals(name)) {
                currentPath.clearCursor();
                return currentPath;
            }
        }
        return null;
    }

    public boolean hasNext() {
        if (path.size() > cursor) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasPrev() {
        if (cursor > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public Object prev() {
        cursor--;
        XMLPath ret = (XMLPath) path.get(cursor);
        ret.clearCursor();
        return ret;
    }

    public XMLPath next() {
        XMLPath ret = (XMLPath) path.get(cursor);
        ret.clearCursor();
        cursor++;
        return ret;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Joins the segment lists of all paths with no separator between them.
        Iterator pathIter = path.iterator();

        StringBuffer result = new StringBuffer();
        while (pathIter.hasNext()) {
            XMLPath ret = (XMLPath) pathIter.next();
            result.append(ret.toString());
        }

        return result.toString();
    }

    public void finalizer() throws Throwable {
        super.finalize();
    }

}
