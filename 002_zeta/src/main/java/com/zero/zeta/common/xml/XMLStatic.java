/*
 * Holds the tokens of the path syntax (segment, attribute, text, list, field and parent markers)
 * and of the encoded result strings. In those strings each key and value are joined by
 * KEYVALUESEP, fields by EXECUTESEP and list children by RESULTSEP.
 */
package com.zero.zeta.common.xml;

public interface XMLStatic {

    public static final String DELIMITER = "|";

    public static final String SEPERATOR = "/";

    public static final String ATTRIBUTE = "@";

    public static final String TEXT = "#";

    public static final String LIST = "*";

    public static final String FIELDSEP = ",";

    public static final String PARENT = "P.";

    public static final String SEQUENCE = "[SEQ]";

    public static final String EXECUTESEP = "``";

    public static final String RESULTSEP = "::";

    public static final String ELEMENTSEP = "||";

    public static final String KEYVALUESEP = "/./.";

    public static final String ATTQUEST = "?";

    /**
     * Type codes returned by XMLPath.getType.
     */
    public static final int TEXTVALUE = 0;

    public static final int ATTRIBUTEVALUE = 1;

}
