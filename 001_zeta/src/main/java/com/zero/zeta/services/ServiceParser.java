/*
 * Contract for parsers that turn a service definition, given as a File, a path string or an
 * InputStream, into one or more Service objects, reporting failures as ServiceParserException.
 */
package com.zero.zeta.services;

import com.zero.zeta.services.exception.ServiceParserException;
import com.zero.zeta.services.information.Service;

import java.io.File;
import java.io.InputStream;

public interface ServiceParser {

    /**
     * The first one file can defined many simple services.
     */
    public Service[] loadService(File absServiceFile) throws ServiceParserException;

    public Service[] loadService(String absServiceFilePath) throws ServiceParserException;

    public Service[] loadService (InputStream inputStream) throws ServiceParserException;
}
