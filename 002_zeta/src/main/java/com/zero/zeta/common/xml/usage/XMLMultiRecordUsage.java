/*
 * Parses an in-memory sample of three TX_GSG_INTF_LOG records, pulls two fields from each with one
 * XMLPath, and prints the result row by row and then as a raw string. Control runs from the
 * JDOMDocument through execute, which returns a String, and XMLUtil.parseExecutedMultiRecordData
 * turns that string into a Table whose Records are read by index and by field name. The string
 * from execute is only an intermediate form for the parse step, so the two calls must run in that
 * order.
 */
package com.zero.zeta.common.xml.usage;

import com.zero.zeta.common.data.Record;
import com.zero.zeta.common.data.Table;
import com.zero.zeta.common.xml.XMLDocument;
import com.zero.zeta.common.xml.XMLPath;
import com.zero.zeta.common.xml.XMLUtil;
import com.zero.zeta.common.xml.impl.jdom.JDOMDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.jdom2.JDOMException;

public class XMLMultiRecordUsage {
    public static void main(String[] args) {

        StringBuffer xmlMessage = new StringBuffer();
        // Starts with the XML declaration and no leading blank, since the declaration is only
        // legal at the very start; the trailing spaces on each piece are whitespace between tags.
        xmlMessage.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>                                                           ");
        // The three records share the same GLOB_ID and INTF_ID and differ in SEQ (1, 2, 3),
        // timestamps, DATA_DSVN (B, A, A) and ATT_FILE_PATH, so the printed rows can be told apart
        // by the two selected fields.
        xmlMessage.append(" <data><TX_GSG_INTF_LOG><GLOB_ID>20141405151455</GLOB_ID>                                       ");
        xmlMessage.append(" <SEQ>1</SEQ>                                                                                   ");
        xmlMessage.append(" <TX_DVSN>E</TX_DVSN>                                                                           ");
        xmlMessage.append(" <TX_DATE>20140605151427567000</TX_DATE>                                                        ");
        xmlMessage.append(" <TX_END_DATE>20140605151427567000</TX_END_DATE>                                                ");
        xmlMessage.append(" <PROC_YN>N</PROC_YN>                                                                           ");
        xmlMessage.append(" <PROC_STAT>0</PROC_STAT>                                                                       ");
        xmlMessage.append(" <RE_PROC_YN>N</RE_PROC_YN>                                                                     ");
        xmlMessage.append(" <DATA_DSVN>B</DATA_DSVN>                                                                       ");
        xmlMessage.append(" <ATT_FILE_PATH>/home/user01/mi/data/sample/DM.TX.S001.xml</ATT_FILE_PATH>                      ");
        xmlMessage.append(" <ORGN_DATA></ORGN_DATA>                                                                        ");
        xmlMessage.append(" <INTF_ID>DM.TX.S001</INTF_ID>                                                                  ");
        xmlMessage.append(" </TX_GSG_INTF_LOG>                                                                             ");
        xmlMessage.append(" <TX_GSG_INTF_LOG><GLOB_ID>20141405151455</GLOB_ID>                                             ");
        xmlMessage.append(" <SEQ>2</SEQ>                                                                                   ");
        xmlMessage.append(" <TX_DVSN>E</TX_DVSN>                                                                           ");
        xmlMessage.append(" <TX_DATE>20140605151427708000</TX_DATE>                                                        ");
        xmlMessage.append(" <TX_END_DATE>20140605151427708000</TX_END_DATE>                                                ");
        xmlMessage.append(" <PROC_YN>N</PROC_YN>                                                                           ");
        xmlMessage.append(" <PROC_STAT>0</PROC_STAT>                                                                       ");
        xmlMessage.append(" <RE_PROC_YN>N</RE_PROC_YN>                                                                     ");
        xmlMessage.append(" <DATA_DSVN>A</DATA_DSVN>                                                                       ");
        xmlMessage.append(" <ATT_FILE_PATH>/home/user01/mi/data/sample/TEST4.pptx</ATT_FILE_PATH>                          ");
        xmlMessage.append(" <ORGN_DATA></ORGN_DATA>                                                                        ");
        xmlMessage.append(" <INTF_ID>DM.TX.S001</INTF_ID>                                                                  ");
        xmlMessage.append(" </TX_GSG_INTF_LOG>                                                                             ");
        xmlMessage.append(" <TX_GSG_INTF_LOG><GLOB_ID>20141405151455</GLOB_ID>                                             ");
        xmlMessage.append(" <SEQ>3</SEQ>                                                                                   ");
        xmlMessage.append(" <TX_DVSN>E</TX_DVSN>                                                                           ");
        xmlMessage.append(" <TX_DATE>20140605151427723000</TX_DATE>                                                        ");
        xmlMessage.append(" <TX_END_DATE>20140605151427723000</TX_END_DATE>                                                ");
        xmlMessage.append(" <PROC_YN>N</PROC_YN>                                                                           ");
        xmlMessage.append(" <PROC_STAT>0</PROC_STAT>                                                                       ");
        xmlMessage.append(" <RE_PROC_YN>N</RE_PROC_YN>                                                                     ");
        xmlMessage.append(" <DATA_DSVN>A</DATA_DSVN>                                                                       ");
        xmlMessage.append(" <ATT_FILE_PATH>/home/user01/mi/data/sample/TEST5.pptx</ATT_FILE_PATH>                          ");
        xmlMessage.append(" <ORGN_DATA></ORGN_DATA>                                                                        ");
        xmlMessage.append(" <INTF_ID>DM.TX.S001</INTF_ID>                                                                  ");
        xmlMessage.append(" </TX_GSG_INTF_LOG>                                                                             ");
        xmlMessage.append(" </data>                                                                             ");

        try {
            // getBytes() uses the platform default charset while the declaration says UTF-8; every
            // character in the sample is ASCII, so the bytes match either way.
            XMLDocument doc = new JDOMDocument(new ByteArrayInputStream(xmlMessage.toString().getBytes()));
            // The text after the slash lists the two wanted fields, DATA_DSVN and ATT_FILE_PATH,
            // each with a # prefix and separated by a comma; other children such as SEQ or
            // ORGN_DATA are not listed.
            String res = doc.execute(new XMLPath("*TX_GSG_INTF_LOG/#DATA_DSVN,#ATT_FILE_PATH"));
            Table tbl = XMLUtil.parseExecutedMultiRecordData(res);

            Record current;
            // The row count is read once, and the loop visits indexes 0 to rows - 1, so an empty
            // Table prints no row lines and only the final RES line.
            int rows = tbl.rowCount();
            for(int i = 0; i < rows; i++) {
                current = tbl.getRow(i);
                // The key passed to get is the field name as written in the path, without the #
                // prefix.
                System.out.println("DATA_DSVN="+current.get("DATA_DSVN"));
                System.out.println(current.toString());
            }
            // Printed after the loop, the raw string from execute can be compared with the rows
            // built from it.
            System.out.println("RES="+res);
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
