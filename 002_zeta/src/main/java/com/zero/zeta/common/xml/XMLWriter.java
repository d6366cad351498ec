/*
 * Declares a writer contract: whitespace-handling modes, an encoding property, initialisation and
 * file creation, adding elements at XMLPath positions, and a write call that reports success as a
 * boolean.
 */
package com.zero.zeta.common.xml;

import java.io.File;

public interface XMLWriter {

    void setPreserveMode();

    void setNormalizeMode();

    void setTrimMode();

    void setTrimFullWhiteMode();

    String getEncoding();

    void setEncoding(String p_encodeing);

    String toString();

    void createFile(File target, String root);

    void init(String string);

    void addElement(XMLPath xmlPath, String string);

    void add(XMLPath xmlPath, String string, int i);

    boolean write();

}
