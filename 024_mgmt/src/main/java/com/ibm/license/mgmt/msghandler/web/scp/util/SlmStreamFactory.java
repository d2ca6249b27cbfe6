package com.ibm.license.mgmt.msghandler.web.scp.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stream policy: wraps the streams of an SCP request and its response. Policies are named in
 * scpServices.xml and registered in {@link SlmContentStreamFactory} under their name, content type
 * and encoding.
 */
public interface SlmStreamFactory {

    /**
     * @param inputStream the stream of the request body
     * @return the stream the service reads the request from
     */
    InputStream getSlmInputStream(InputStream inputStream);

    /**
     * @param outputStream the stream of the response body
     * @return the stream the service writes the response to
     */
    OutputStream getSlmOutputStream(OutputStream outputStream);

    /**
     * @return the content type this policy serves
     */
    String getContent();

    /**
     * @return the content encoding this policy serves, or null
     */
    String getEncoding();
}
