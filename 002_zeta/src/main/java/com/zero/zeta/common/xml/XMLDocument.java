package com.zero.zeta.common.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Path-driven reads over one parsed XML document; results come back as flat strings built from the
 * XMLStatic separators.
 */
public interface XMLDocument {

    /**
     * xpath에 지정된 값들을 리스트로 return한다.
     * @param path XMLPath 리스트
     * @return 리스트
     */
    public ArrayList executeList(XMLPathList path);

    /**
     * xpath에 지정된 값들을 해쉬로 return한다.
     * @param path XMLPath 리스트
     * @return 해쉬
     */
    public HashMap executeHash(XMLPathList path);

    /**
     * xpath에 지정된 단일한 경로의 값의 형태를 파싱하여 단순 value로 return한다.
     * @param path XMLPath
     * @return 값
     */
    public String executeValue(XMLPath path);

    public String executeValue(XMLPath path, String defString);

    /**
     * xpath에 지정된 단일한 경로의 값의 형태를 그대로 return한다.
     * @param path XMLPath
     * @return 값
     */
    public String execute(XMLPath path);

    /**
     * Returns defString when the raw result is empty or its value part reads NULL.
     */
    public String execute(XMLPath path, String defString);

    public void parse(InputStream xmlStream) throws Exception;

    public Object getRootElement();

    public void close() throws Throwable;

    void finalize() throws Throwable;

}
