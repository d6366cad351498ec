/*
 * Holds one slash-separated query path as a list of segments, with a cursor that the JDOM reader
 * moves forward one segment per element level. setPath works out the value type and the list flag
 * from the whole string. next and prev move the cursor. getCurrentPath hands out a fresh copy set
 * to the same segment, so each list child can walk the rest of the path on its own.
 */
package com.zero.zeta.common.xml;

import com.zero.zeta.common.util.string.Tokenizer;

import java.util.Vector;

public class XMLPath {

    private String name = "";

    /**
     * Path Location
     */
    private Vector pathVec = new Vector();

    private String pathSrc;

    private int type;

    /**
     * Index of the segment next() will return next. next, prev and peek do no bounds check, so
     * moving past either end throws from Vector.get.
     */
    private int cursor = 0;

    private boolean isList = false;

    /**
     * constructor
     * @param name name
     * @param path xpath
     */
    public XMLPath(String name, String path) {
        super();
        this.name = name;
        this.pathSrc = null;
        setPath(path);
    }

    public void clearCursor() {
        cursor = 0;
    }

    public XMLPath(String path) {
        super();
        this.pathSrc = null;
        setPath(path);
    }

    /**
     * Removes from this path one occurrence of each segment of the given path, after resetting
     * that path's cursor. pathSrc is left unchanged, so copies made by getCurrentPath still hold
     * every segment.
     */
    public void removePath(XMLPath path) {
        path.clearCursor();
        String ex = "";
        while (path.hasNext()) {
            ex = path.next();
            if (pathVec.contains(ex)) {
                pathVec.remove(ex);
            }

        }
    }

    /**
     * type is ATTRIBUTEVALUE if '@' appears anywhere in the string, else TEXTVALUE if '#' appears,
     * else it keeps its earlier value (0, which is TEXTVALUE, on a new object). isList is only
     * ever set to true. A null path is caught and printed, and leaves no segments.
     */
    public void setPath(String path) {
        try {
            pathVec.clear();
            pathSrc = path;
            if (pathSrc.indexOf(XMLStatic.ATTRIBUTE) > -1) {
                type = XMLStatic.ATTRIBUTEVALUE;
            }
            else if (pathSrc.indexOf(XMLStatic.TEXT) > -1) {
                type = XMLStatic.TEXTVALUE;
            }

            if (pathSrc.indexOf(XMLStatic.LIST) > -1) {
                isList = true;
            }
            Tokenizer stPath = new Tokenizer(path, XMLStatic.SEPERATOR);
            while (stPath.hasMoreTokens()) {
                pathVec.add(stPath.nextToken());
            }
        }
        catch (NullPointerException e) {
            System.out.println(path + " Can not Set XML Path.");
        }
    }

    public String getPathSrc() {
        return pathSrc;
    }

    public Vector getPath() {
        return pathVec;
    }

    public boolean hasNext() {
        if (pathVec.size() > cursor) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean hasPrev() {
        if (0 < cursor) {
            return true;
        }
        else {
            return false;
        }
    }

    public String next() {
        String ret = (String) pathVec.get(cursor);
        cursor++;
        return ret;
    }

    public String prev() {
        cursor--;
        return (String) pathVec.get(cursor);
    }

    public String peek() {
        return (String) pathVec.get(cursor);
    }

    public XMLPath getCurrentPath() {
        return getCurrentPath(0);
    }

    /**
     * Builds a new path from pathSrc with its cursor moved back count steps. For example, cursor 2
     * and count 0 give a copy whose next() returns the third segment. The copy has an empty name
     * and its own cursor.
     */
    public XMLPath getCurrentPath(int count) {
        int instCursor = cursor;
        for (int i = 0; i < count; i++) {
            instCursor--;
        }
        XMLPath instance = new XMLPath(pathSrc);
        instance.cursor = instCursor;
        return instance;
    }

    public int getType() {
        return type;
    }

    public boolean isList() {
        return isList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void finalizer() throws Throwable {
        super.finalize();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return pathVec.toString();
    }

}
