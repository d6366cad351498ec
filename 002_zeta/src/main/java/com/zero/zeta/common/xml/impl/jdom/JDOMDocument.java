/*
 * Parses an XML stream with JDOM and answers XMLPath queries by walking down from the root
 * element, one path segment per level, in the recursive getValue. Each answer is an encoded string
 * of key, KEYVALUESEP, value pairs: EXECUTESEP joins the fields of a comma list, RESULTSEP joins
 * list children, and ELEMENTSEP closes a list; XMLUtil decodes these strings. execute returns the
 * raw string, executeValue drops the key, and executeList and executeHash run every path of an
 * XMLPathList. Queries need a successful parse first; after close, every query returns empty
 * results.
 */
package com.zero.zeta.common.xml.impl.jdom;

import com.zero.zeta.common.util.string.Tokenizer;
import com.zero.zeta.common.xml.XMLDocument;
import com.zero.zeta.common.xml.XMLPath;
import com.zero.zeta.common.xml.XMLPathList;
import com.zero.zeta.common.xml.XMLStatic;
import com.zero.zeta.common.xml.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class JDOMDocument implements XMLDocument {

    private Document document;

    private Element rootElement;

    private SAXBuilder builder;

    private boolean isXML;

    public JDOMDocument(String XMLpath) throws JDOMException, IOException {
        File XML = new File(XMLpath);
        // The stream is closed here after parsing. The InputStream constructor leaves closing to
        // its caller.
        FileInputStream fis = new FileInputStream(XML);
        parse(fis);
        fis.close();
    }

    public JDOMDocument(File XML) throws JDOMException, IOException {
        FileInputStream fis = new FileInputStream(XML);
        parse(fis);
        fis.close();
    }

    public JDOMDocument(InputStream XMLStream) throws JDOMException, IOException {
        parse(XMLStream);
    }

    public Object getRootElement() {
        return rootElement;
    }

    /**
     * A new SAXBuilder is created on each call. isXML is set only after build and getRootElement
     * have succeeded.
     */
    public void parse(InputStream xmlStream) throws JDOMException, IOException {

        builder = new SAXBuilder();
        // keep external entities and DTDs from being resolved
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        document = builder.build(xmlStream);

        rootElement = document.getRootElement();

        isXML = true;

    }

    /**
     * Resets the list cursor so that every path runs, starting with the first; next() also resets
     * each path's own cursor. The list holds the raw encoded strings in list order.
     */
    public ArrayList executeList(XMLPathList path) {
        ArrayList ret = new ArrayList();
        path.resetCursor();
        if (isXML) {

            while (path.hasNext()) {
                XMLPath curPath = path.next();
                ret.add(getValue(rootElement, curPath));
            }
        }
        return ret;
    }

    /**
     * Values are keyed by path name, so paths that share a name, including unnamed ones under "",
     * keep only the last value. The cursor is reset again afterwards so the list can be walked
     * later.
     */
    public HashMap executeHash(XMLPathList path) {
        HashMap ret = new HashMap();
        path.resetCursor();
        if (isXML) {
            while (path.hasNext()) {
                XMLPath curPath = path.next();
                String value = getValue(rootElement, curPath);
                value = XMLUtil.getValue(value);
                ret.put(curPath.getName(), value);
                curPath = null;
            }
            path.resetCursor();
        }

        return ret;
    }

    /**
     * Only a value equal to NULL, in any case, gives defString; an empty value is returned as it
     * is. For example, a missing attribute id makes getValue return "id/./.null". That becomes
     * "null" here, so defString is returned.
     */
    public String executeValue(XMLPath path, String defString) {
        String result = executeValue(path);
        if ("NULL".equalsIgnoreCase(result)) {
            return defString;
        }
        else {
            return result;
        }
    }

    public String executeValue(XMLPath path) {
        return XMLUtil.getValue(execute(path));
    }

    /**
     * Uses the path's cursor as it stands, without resetting it. A path already walked by an
     * earlier call starts past its last segment and returns ""; call clearCursor first to run it
     * again.
     */
    public String execute(XMLPath path) {
        String ret = "";
        if (isXML) {
            ret = getValue(rootElement, path);
        }
        path = null;
        return ret;
    }

    /**
     * Drops the parsed tree and clears isXML, so later queries return empty strings and
     * collections.
     */
    public void close() throws Throwable {
        document = null;
        rootElement = null;
        isXML = false;
        finalize();
    }

    /**
     * Takes one segment with path.next() and returns the encoded value for curElement; each
     * recursion moves one element down. An exception at a level, such as one thrown by a missing
     * child or parent element, makes only that level return "". A whole result equal to NULL in
     * any case is also turned into "", and a path that ends on a plain element name yields "".
     */
    private String getValue(Element curElement, XMLPath path) {
        String result = "";
        if (path.hasNext()) {
            String target = path.next();
            try {
                // A comma segment such as "@id,#name" reads several fields of the same element,
                // giving "id/./.1``name/./.x". Unlike the single-field branches, it does not
                // compare the field kind with path.getType().
                if (target.indexOf(XMLStatic.FIELDSEP) > -1) {
                    Tokenizer fieldSt = new Tokenizer(target, XMLStatic.FIELDSEP);
                    while (fieldSt.hasMoreTokens()) {
                        String st = fieldSt.nextToken();
                        // A "P." field reads from the parent element and puts the parent's name
                        // before the key. For example, "P.@code" under a parent g gives
                        // "g.code/./.v".
                        if (st.indexOf(XMLStatic.PARENT) > -1) {
                            st = st.replaceFirst(XMLStatic.PARENT, "").trim();
                            Element parElement = curElement.getParentElement();
                            if (st.indexOf(XMLStatic.ATTRIBUTE) > -1) {
                                st = st.replaceAll(XMLStatic.ATTRIBUTE, "").trim();
                                result += parElement.getName() + "." + st + XMLStatic.KEYVALUESEP
                                    + parElement.getAttributeValue(st);
                            }
                            if (st.indexOf(XMLStatic.TEXT) > -1) {
                                st = st.replaceAll(XMLStatic.TEXT, "").trim();
                                result += parElement.getName() + "." + st + XMLStatic.KEYVALUESEP
                                    + parElement.getChildText(st);
                            }

                        }
                        else {
                            if (st.indexOf(XMLStatic.ATTRIBUTE) > -1) {
                                st = st.replaceAll(XMLStatic.ATTRIBUTE, "").trim();
                                result += st + XMLStatic.KEYVALUESEP + curElement.getAttributeValue(st);
                            }
                            if (st.indexOf(XMLStatic.TEXT) > -1) {
                                st = st.replaceAll(XMLStatic.TEXT, "").trim();
                                result += st + XMLStatic.KEYVALUESEP + curElement.getChildText(st);
                            }
                            // Recurses into the first child of that name with a copy of the path
                            // at the current cursor. The remaining segments apply there, while
                            // this path's own cursor does not move.
                            if (st.indexOf(XMLStatic.LIST) > -1) {
                                st = st.replace(XMLStatic.LIST, "").trim();
                                result += getValue(curElement.getChild(st), path.getCurrentPath());
                            }

                        }
                        // A separator is appended after every field, even one that added nothing;
                        // the last one is cut off below.
                        result += XMLStatic.EXECUTESEP;
                    }
                    result = result.substring(0, result.lastIndexOf(XMLStatic.EXECUTESEP));
                }
                else if (target.indexOf(XMLStatic.PARENT) > -1) {
                    Element parElement = curElement.getParentElement();
                    target = target.replace(XMLStatic.PARENT, "").trim();
                    if (target.indexOf(XMLStatic.ATTRIBUTE) > -1) {
                        // The type comes from the whole path string, and '@' wins over '#'. In a
                        // path containing both, text segments outside comma lists therefore
                        // produce nothing.
                        if (path.getType() == XMLStatic.ATTRIBUTEVALUE) {
                            target = target.replaceAll(XMLStatic.ATTRIBUTE, "").trim();
                            result += target + XMLStatic.KEYVALUESEP + parElement.getAttributeValue(target);
                        }
                    }
                    else if (target.indexOf(XMLStatic.TEXT) > -1) {
                        if (path.getType() == XMLStatic.TEXTVALUE) {
                            target = target.replaceAll(XMLStatic.TEXT, "").trim();
                            String curTxt = curElement.getText();
                            // When the current element has non-blank text of its own, that text is
                            // used instead of the named child's text.
                            if ("".equals(curTxt.trim())) {
                                result += target + XMLStatic.KEYVALUESEP + parElement.getChildText(target);
                            }
                            else {
                                result += target + XMLStatic.KEYVALUESEP + curTxt;
                            }
                        }
                    }
                }
                else {
                    if (target.indexOf(XMLStatic.ATTRIBUTE) > -1) {
                        if (path.getType() == XMLStatic.ATTRIBUTEVALUE) {
                            target = target.replaceAll(XMLStatic.ATTRIBUTE, "").trim();
                            result += target + XMLStatic.KEYVALUESEP + curElement.getAttributeValue(target);
                        }
                    }
                    else if (target.indexOf(XMLStatic.TEXT) > -1) {
                        if (path.getType() == XMLStatic.TEXTVALUE) {
                            target = target.replaceAll(XMLStatic.TEXT, "").trim();
                            String curTxt = curElement.getText();
                            if ("".equals(curTxt.trim())) {
                                result += target + XMLStatic.KEYVALUESEP + curElement.getChildText(target);
                            }
                            else {
                                result += target + XMLStatic.KEYVALUESEP + curTxt;
                            }
                        }

                    }
                    else if (target.indexOf(XMLStatic.LIST) > -1) {
                        List curChilds = curElement.getChildren(target.replace(XMLStatic.LIST.charAt(0), ' ').trim());

                        Element curChild = null;
                        Iterator childIter = curChilds.iterator();
                        XMLPath curXMLPath = null;
                        while (childIter.hasNext()) {
                            curChild = (Element) childIter.next();
                            curXMLPath = path.getCurrentPath();
                            result += getValue(curChild, curXMLPath) + XMLStatic.RESULTSEP;
                        }

                        // Moves this path past the segment that follows. With no segment after the
                        // list marker this call throws; with no matching children the substring
                        // below throws. Either way this level returns "".
                        path.next();
                        result = result.substring(0, result.lastIndexOf(XMLStatic.RESULTSEP)) + XMLStatic.ELEMENTSEP;
                    }
                    else {
                        // A plain name descends into the first child of that name with the same
                        // path, so the cursor keeps moving forward as the walk goes down the tree.
                        result += getValue(curElement.getChild(target), path).trim();
                    }
                }

            }
            catch (Exception e) {
                result = "";
            }
        }

        if ("NULL".equals(result.toUpperCase())) {
            result = "";
        }

        return result;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns the raw string only when it is non-empty and its value part is not NULL in any case.
     * Every other case ends in defString, since both remaining returns give it.
     */
    public String execute(XMLPath path, String defString) {
        String result = execute(path);
        if (result != null && !"".equals(result) && !"NULL".equalsIgnoreCase(XMLUtil.getValue(result))) {
            return result;
        }
        if (result.indexOf(XMLStatic.KEYVALUESEP) > -1) {
            result = XMLUtil.getValue(result);
            if ("NULL".equalsIgnoreCase(result)) {
                return defString;
            }
        }
        return defString;
    }

}
