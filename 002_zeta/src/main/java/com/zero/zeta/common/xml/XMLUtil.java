/*
 * Decodes the result strings built by JDOMDocument queries. In them a value is written as key,
 * KEYVALUESEP, value; fields of one element are joined by EXECUTESEP, list children by RESULTSEP,
 * and a list ends with ELEMENTSEP. getValue cuts the key off a single pair. The two parse methods
 * turn a whole string into one Record, or into a Table holding one Record per list child.
 */
package com.zero.zeta.common.xml;

import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.data.Record;
import com.zero.zeta.common.data.Table;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.string.Tokenizer;

public final class XMLUtil {

    /**
     * @param executedString executedString
     * @return String
     */
    public static String getValue(String executedString) {
        // Returns the text after the first KEYVALUESEP, so "id/./.42" gives "42". A string with
        // several fields keeps the rest: "a/./.1``b/./.2" gives "1``b/./.2". A string with no
        // separator comes back unchanged, and null input throws.
        String result = "";
        if (executedString.indexOf(XMLStatic.KEYVALUESEP) > -1) {
            result = executedString.substring(executedString.indexOf(XMLStatic.KEYVALUESEP)
                + XMLStatic.KEYVALUESEP.length());
        }
        else {
            result = executedString;
        }

        return result;
    }

    /**
     * @param data data
     * @return Table
     */
    public static Table parseExecutedMultiRecordData(String data) {

        String token = null;
        Tokenizer keyValueTok = null;
        Table table = new Table();
        Record r = null;
        // When RESULTSEP is present, each child becomes its own record. A child token containing
        // EXECUTESEP gets one record holding all its fields; any other child gets a record with a
        // single key and value. For example, "id/./.1``n/./.a::id/./.2``n/./.b" gives two records,
        // each with the keys id and n.
        if (data.indexOf(XMLStatic.RESULTSEP) > -1) {

            Tokenizer resultTok = new Tokenizer(data, XMLStatic.RESULTSEP);
            String result = "";
            while (resultTok.hasMoreTokens()) {
                result = resultTok.nextToken();
                if (result.indexOf(XMLStatic.EXECUTESEP) > -1) {
                    Tokenizer executeTok = new Tokenizer(result, XMLStatic.EXECUTESEP);
                    r = table.createRecord();
                    r.duplicate(DataInfo.DUPLICATE_IGNORE);

                    while (executeTok.hasMoreTokens()) {
                        token = Util.replaceAll(executeTok.nextToken(), XMLStatic.ELEMENTSEP, "");
                        keyValueTok = new Tokenizer(token, XMLStatic.KEYVALUESEP);
                        // Reads the first two KEYVALUESEP tokens of the field as its key and its
                        // value.
                        r.set(keyValueTok.nextToken(), keyValueTok.nextToken());
                    }

                }
                else {
                    token = Util.replaceAll(result, XMLStatic.ELEMENTSEP, "");
                    keyValueTok = new Tokenizer(token, XMLStatic.KEYVALUESEP);
                    r = table.createRecord();
                    r.duplicate(DataInfo.DUPLICATE_IGNORE);
                    r.set(keyValueTok.nextToken(), keyValueTok.nextToken());
                }

            }
        }
        else {

            // Without RESULTSEP the whole string is one element, so several EXECUTESEP fields all
            // go into a single record.
            if (data.indexOf(XMLStatic.EXECUTESEP) > -1) {
                Tokenizer executeTok = new Tokenizer(data, XMLStatic.EXECUTESEP);
                r = table.createRecord();
                r.duplicate(DataInfo.DUPLICATE_IGNORE);

                while (executeTok.hasMoreTokens()) {
                    token = Util.replaceAll(executeTok.nextToken(), XMLStatic.ELEMENTSEP, "");
                    keyValueTok = new Tokenizer(token, XMLStatic.KEYVALUESEP);
                    r.set(keyValueTok.nextToken(), keyValueTok.nextToken());
                }

            }
            else {
                token = Util.replaceAll(data, XMLStatic.ELEMENTSEP, "");

                // Blank input gives an empty table with no record. Non-blank input without
                // separators gives a record with one pair.
                if (!"".equals(token.trim())) {
                    keyValueTok = new Tokenizer(token, XMLStatic.KEYVALUESEP);
                    r = table.createRecord();
                    r.duplicate(DataInfo.DUPLICATE_IGNORE);
                    if (keyValueTok.hasMoreTokens()) {
                        r.set(keyValueTok.nextToken(), keyValueTok.nextToken());
                    }
                }
            }

        }

        return table;
    }

    /**
     * @param data data
     * @return Record
     */
    public static Record parseExecutedData(String data) {
        // Returns a single record built by Table.createNewRecord: one field per EXECUTESEP token,
        // or a single field when there is none. Unlike the table parser, it does not check for
        // blank input.
        Record r = Table.createNewRecord();

        if (data.indexOf(XMLStatic.EXECUTESEP) > -1) {
            Tokenizer executeTok = new Tokenizer(data, XMLStatic.EXECUTESEP);
            String execTok = null;
            while (executeTok.hasMoreTokens()) {
                execTok = Util.replaceAll(executeTok.nextToken(), XMLStatic.ELEMENTSEP, "");
                Tokenizer keyValueTok = new Tokenizer(execTok, XMLStatic.KEYVALUESEP);
                r.set(keyValueTok.nextToken(), keyValueTok.nextToken());
            }

        }
        else {
            String execTok = Util.replaceAll(data, XMLStatic.ELEMENTSEP, "");
            Tokenizer keyValueTok = new Tokenizer(execTok, XMLStatic.KEYVALUESEP);
            r.set(keyValueTok.nextToken(), keyValueTok.nextToken());
        }

        return r;
    }

}
