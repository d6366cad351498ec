package com.zero.zeta.common.message;

import com.zero.zeta.common.data.ThreeFieldTable;

import java.util.Iterator;

/**
 * Holds key, type and value triples; MessageBuilderFactory fills it from Option elements, where
 * type defaults to "namespace".
 */
public class Options {

    private ThreeFieldTable options = new ThreeFieldTable();

    public Options(){

    }

    /**
     * 구분(속성 등...)
     * @param key
     * @param type
     * @param value
     */
    public void setOption(String key,String type,String value){
        options.put(key,type,value);
    }

    /**
     *
     * @param key
     * @return Object[] - value and type
     */
    public Object[] getOptions(String key){
        // The lookup is by the first field, which is the key passed to setOption.
        return  options.getFirstFieldIs(key);
    }


    public Iterator getOptionList(){
        return options.getFirstValueIterator();
    }
}
