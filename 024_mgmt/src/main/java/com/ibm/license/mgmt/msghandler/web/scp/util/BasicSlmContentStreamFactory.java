package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is the basic class to used to put a Streams passthrough at every
 * service call
 *
 */
public class BasicSlmContentStreamFactory implements SlmStreamFactory {

  static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

  /**
   * It does not modify the stream from the client. Then, the message is
   * directly given to the server.
   */
  public final InputStream getSlmInputStream(final InputStream inputStream) {
    // Buffering leaves the bytes unchanged and only batches reads, so this policy passes the
    // client message through as is.
    return new BufferedInputStream(inputStream);
  }
  
  /**
   * It does not modify the stream from the server. Then, the message are
   * directly given to the client.
   */
  public final OutputStream getSlmOutputStream(final OutputStream outputStream) {
    // The buffered wrapper holds written bytes until flush or close, so the caller must flush it
    // before the response is complete.
    return new BufferedOutputStream(outputStream);
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public final String toString() {
    return "Basic clear text streams";
  }
  
  /**
   * @return Returns the clear text content policy
   */
  public final String getContent() {
    return "text/plain";
  }
  
  /**
   * @return Returns null (no encoding involved).
   */
  public final String getEncoding() {
    // SlmContentStreamFactory registers this policy under a null encoding key.
    // getStreamByContentPolicy never looks up a null encoding, so this policy is found by content
    // type or by name.
    return null;
  }
}
