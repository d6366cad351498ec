/*
 * Opens an XML file and returns it parsed as a JDOMDocument behind the XMLDocument query methods.
 * I/O and parse failures reach the caller.
 */
package com.zero.zeta.common.xml;

import com.zero.zeta.common.xml.impl.jdom.JDOMDocument;

import java.io.File;
import java.io.IOException;

import org.jdom2.JDOMException;

public class XMLReader {

    public XMLReader() {
    }

    public XMLDocument parse(File targetFile) throws IOException, JDOMException {
        return new JDOMDocument(targetFile);
    }

    public void finalizer() throws Throwable {
        super.finalize();
    }

}
