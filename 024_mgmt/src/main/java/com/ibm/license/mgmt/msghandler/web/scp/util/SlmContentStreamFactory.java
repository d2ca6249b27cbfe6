package com.ibm.license.mgmt.msghandler.web.scp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains the stream policies.
 * 
 */
public class SlmContentStreamFactory {

  
  /**
   * HashMap which links the stream class name with its instance.
   */
  private Map<String, SlmStreamFactory> streamPolicyByNameMap = 
    new HashMap<String, SlmStreamFactory>();

  /**
   * HashMap which links the content of policy with its instance.
   */
  private Map<String, SlmStreamFactory> streamPolicyByContentMap = 
    new HashMap<String, SlmStreamFactory>();

  /**
   * HashMap which links the encoding of policy with its instance.
   */
  private Map<String, SlmStreamFactory> streamPolicyByEncodingMap = 
    new HashMap<String, SlmStreamFactory>();
  
  /**
   * Unique instance of this <code>SlmContentStreamFactory</code>
   * Such an instance class is used at every service call to define the
   * streams to be used.
   */
  private static SlmContentStreamFactory uniqueInstance = 
    new SlmContentStreamFactory();

  /**
   * Constructor which creates the factory.
   */
  private SlmContentStreamFactory() {
  }

  /**
   * @return Returns the unique instance of the stream policy factory.
   */
  public static final SlmContentStreamFactory getInstance() {
    // Created eagerly at class load. The maps are plain HashMaps, so registration should finish
    // before concurrent lookups begin.
    return uniqueInstance;
  }

  /**
   * Add a stream in the map according with the registered policy.
   * 
   * @param streamName  the class name associated to the policy
   * @param sf          the stream policy
   */
  public final void addStreamPolicy(final String streamName, 
      final SlmStreamFactory sf) {
    // The same policy goes into all three maps. A later policy with the same content, encoding or
    // name replaces the earlier one only in that map. A null encoding is stored under a null key.
    this.streamPolicyByContentMap.put(sf.getContent(), sf);
    this.streamPolicyByEncodingMap.put(sf.getEncoding(), sf);
    this.streamPolicyByNameMap.put(streamName, sf);
  }

  /**
   * Returns the stream policy factory registered for a given policy.
   * @param streamName  the class name associated to the policy
   * @return Returns the class registered for the class name 
   */
  public final SlmStreamFactory getStreamByNamePolicy(
      final String streamName) {
    return this.streamPolicyByNameMap.get(streamName);
  }

  /**
   * Returns the stream policy factory registered for a given encoding/content 
   * policy.
   * @param encoding  the encoder associated to the policy
   * @param content   the content associated to the policy
   * @return Returns the class registered for the encoding/content class or
   *         returns the default class.
   */
  public final SlmStreamFactory getStreamByContentPolicy(
      final String encoding, 
      final String content) {
    SlmStreamFactory obj = null;
    
    // Lookup order is encoding, then content type, then the fallback. For example, encoding
    // "x-gzip" picks the gzip policy even if the content type is "text/plain".
    if (encoding != null) {
      obj = this.streamPolicyByEncodingMap.get(encoding);
    }
    if (obj == null) {
      obj = this.streamPolicyByContentMap.get(content);
    }
    if (obj == null) {
        // "streamPolicy1" must be registered by name; otherwise an unmatched request gets null.
        obj = getStreamByNamePolicy("streamPolicy1");
    }
    
    return obj;
  }
}
