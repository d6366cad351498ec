/*
 * Gives each service parser its File and path entry points by opening the file as a stream and
 * passing it to the subclass's stream parser. A concrete parser then only has to implement stream
 * parsing. File-level failures become ServiceParserException, and the stream is closed afterwards.
 */
package com.zero.zeta.services;

import com.zero.zeta.services.exception.ServiceParserException;
import com.zero.zeta.services.information.Service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 서비스의 로딩은 File과 Stream모두에서 이루어 질 수 있으며,
 * 그로인해 Code의 중복이 발생 할 수 밖에 없기 때문에, Basic Parser를 구성한다.
 */
public abstract class BasicParser implements ServiceParser {

    public Service[] loadService(File absServiceFile)  throws ServiceParserException {
        Service[] result = null;
        FileInputStream fileInput = null;

        // A missing file yields null rather than an exception, so callers must check the result.
        if (!absServiceFile.exists()) {
            return null;
        }

        try {
            fileInput = new FileInputStream(absServiceFile);
            result = loadService(fileInput);
        } catch (FileNotFoundException e) {
            throw new ServiceParserException(
                "File Not Found", e);
        } catch (ServiceParserException e) {
            // Parser errors pass through unchanged instead of being wrapped as an IO error.
            throw e;
        } catch (IOException e) {
            throw new ServiceParserException(
                "IO Error", e);
        } finally {
            try {
                if (fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException e) {
                // A failure to close is only printed, and the parsed result is still returned.
                e.printStackTrace();
            }
        }

        return result;
    }

    public Service[] loadService(String absServiceFilePath) throws ServiceParserException {
        return loadService(new File(absServiceFilePath));
    }

    public abstract Service[] loadService(InputStream inputStream) throws ServiceParserException;

}
