/*
 * Parses a fixed XML sample held in memory, picks three values under its Declaration element by
 * path expressions, and prints the HashMap that executeHash returns. The sample is parsed into a
 * JDOMDocument, an XMLPathList collects the name-and-path pairs, and the document evaluates the
 * whole list in one executeHash call.
 */
package com.zero.zeta.common.xml.usage;

import com.zero.zeta.common.xml.XMLDocument;
import com.zero.zeta.common.xml.XMLPathList;
import com.zero.zeta.common.xml.impl.jdom.JDOMDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.jdom2.JDOMException;

public class XMLHashUsage {

    public static void main(String[] args) {

        StringBuilder xmlData = new StringBuilder();

        // The XML declaration is only legal at the very start of the text, so this first piece has
        // no leading blank; the space padding at the end of each piece only adds whitespace
        // between tags.
        xmlData.append("<?xml version=\"1.0\" encoding=\"euc-kr\" ?>                           ");
        xmlData.append(" <data>                                                             ");
        xmlData.append(" \t<Declaration>                                                   ");
        // Each value sits in a CDATA section, so it is read as literal text rather than markup.
        xmlData.append(" \t\t<type_code><![CDATA[A85]]></type_code>                      ");
        xmlData.append(" \t\t<mrn><![CDATA[13KE4TH9011]]></mrn>                          ");
        xmlData.append(" \t\t<sendstatus><![CDATA[41]]></sendstatus>                     ");
        xmlData.append(" \t\t<sub_type_code><![CDATA[AMC]]></sub_type_code>              ");
        xmlData.append(" \t\t<presentn_dt><![CDATA[20100913124910]]></presentn_dt>       ");
        xmlData.append(" \t\t<cstm><![CDATA[01012]]></cstm>                              ");
        xmlData.append(" \t\t<manft_wght><![CDATA[100]]></manft_wght>                    ");
        xmlData.append(" \t\t<manft_pck_qty><![CDATA[100]]></manft_pck_qty>              ");
        xmlData.append(" \t\t<manft_m_bl_cnt><![CDATA[100]]></manft_m_bl_cnt>            ");
        xmlData.append(" \t\t<manft_mixt_bl_cnt><![CDATA[100]]></manft_mixt_bl_cnt>      ");
        xmlData.append(" \t\t<dspt_datm><![CDATA[201009131249]]></dspt_datm>             ");
        xmlData.append(" \t\t<voyg_flit_srl_no><![CDATA[KE1098]]></voyg_flit_srl_no>     ");
        xmlData.append(" \t\t<flit_reg_no><![CDATA[HL7897]]></flit_reg_no>               ");
        xmlData.append(" \t\t<unldng_port_cd><![CDATA[ICN]]></unldng_port_cd>            ");
        xmlData.append(" \t</Declaration>                                                   ");
        xmlData.append(" </data>                                                             ");


        XMLDocument doc = null;
        try {
            // getBytes() uses the platform default charset while the declaration names euc-kr;
            // this works here because every character in the sample is ASCII.
            doc =new JDOMDocument(new ByteArrayInputStream(xmlData.toString().getBytes()));

            XMLPathList list = new XMLPathList();

            // Each setPath pairs a name with a path expression; all three share the form
            // Declaration/<element>/# and differ only by the element.
            list.setPath("type_code" ,"Declaration/type_code/#");
            list.setPath("mrn" ,"Declaration/mrn/#");
            list.setPath("sendstatus" ,"Declaration/sendstatus/#");

            HashMap map = doc.executeHash(list);

              System.out.println("DATA ["+map+"]");
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }



    }
}
