/*
 * Loads an XML file from a fixed absolute path, selects eight fields from each NEM_POWLVL entry,
 * prints the row count and every row, then reports elapsed time and free heap. As in the in-memory
 * samples, execute produces a string that XMLUtil converts to a Table.
 */
package com.zero.zeta.common.xml.usage;

import com.zero.zeta.common.data.Record;
import com.zero.zeta.common.data.Table;
import com.zero.zeta.common.xml.XMLDocument;
import com.zero.zeta.common.xml.XMLPath;
import com.zero.zeta.common.xml.XMLUtil;
import com.zero.zeta.common.xml.impl.jdom.JDOMDocument;

public class XMLUsage {
    public static void main(String[] args) {

        String xmlPath = "C:\\projects\\e2f\\workspace\\Mars.Runtime.Common\\test\\sample\\20100319_212308_073_NEM_POWLVLs.xml";

        XMLDocument doc;
        long st,et;
        try {

             st = System.currentTimeMillis();

            doc = new JDOMDocument(xmlPath);

            // Unlike the in-memory samples, each field here carries an @ prefix instead of #.
            XMLPath path = new XMLPath("*NEM_POWLVL/@area_cd,@seq_no,@obsr_dttm,@data_tp,@obsr_value,@inpt_dttm,@dngr_stat_cancel,@wlvl_expt_dttm");
            Table result = XMLUtil.parseExecutedMultiRecordData(doc.execute(path));

            int rowCount = result.rowCount();

            System.out.println(" Row Count : "+rowCount);

            for(int i = 0; i < rowCount ; i++){

                Record r2 = result.getRow(i);

                System.out.println(r2.toString());
            }
            // The measured time spans file parsing, the query, the conversion and all console
            // output; freeMemory reports free heap at this point, not memory used.
            et = System.currentTimeMillis();
            System.out.println(" Total Time ["+(et - st) +"] ms , Memory ["+ Runtime.getRuntime().freeMemory()  +"]");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
