package com.ibm.license.mgmt.msghandler.core.scp.util;

import com.ibm.license.mgmt.msghandler.core.scp.ScpStringBuffer;

import java.util.Iterator;

/** <p>Low-level communication routines API.
    Also includes encoding/escaping.
 */
public class CommunicationSkeletonHelper
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /** <p>Return representation of CR. */
    public static final byte  NEWLINEFIRSTCHAR = (byte) 13;
    
    /** <p>Return representation of NL. */
    public static final byte  NEWLINESECONDCHAR = (byte) 10;
    
    /** <p>Data Element separator. */
    public static final String CONTENTSUBSEPARATOR = " ";
    
    /** <p>Table openinig character. */
    public final static String STARTTAG = "<";
    
    /** <p>Table closing character. */
    public final static String ENDTTAG = ">";
    
    /** <p>Table closing prefix character. */
    public final static String ENDTABLEPREFIX = "/";

    /** <p>Perform the "encoding" of data element objects in order to be able to put or send them via socket.
     *
     * @param o the object to be encoded
     * @return encoded string
     */
    public static String encode(Object o)
    {
        // Null becomes "&nil;" and the empty string becomes "&es;", so an encoded value is never
        // empty.
        return ProtocolEscaping.encode(o);
    }

    /** <p>Perform the "decoding" of data element as received from some server.
     *
     * @param contentLine encoded string
     * @param protocolVersion - not used
     * @return decoded string (or <code>null</code>)
     */
    public static String decode(String contentLine, String protocolVersion)
    {
        // protocolVersion is ignored. Null input and "&nil;" both give null, and an unknown
        // "&...;" token throws IllegalArgumentException.
        return ProtocolEscaping.decode(contentLine);
    }

    /** <p>Encode a single line to be sent via socket.
     *
     * @param contentLine
     * @return encoded line
    */
    public static String putLine(String contentLine)
    {
        return encode(contentLine) ;
    }

    /** <p>Encode key-value pair to be sent via socket.
     *
     * @param key
     * @param value
     * @return encoded key-value pair
    */
    public static String putKeyValueLine(String key, String value)
    {
        // Key and value are joined first and then encoded as one line. Example: ("osName", "a|b")
        // gives "osName=a&vbar;b". A null value becomes the text "null" through string
        // concatenation, not "&nil;".
        return putLine(key + "=" + value);
    }

    /** <p>Encode key-value pair with a long value to be sent via socket.
     *
     * @param key
     * @param value
     * @return encoded key-value pair
    */
    public static String putKeyValueLine(String key, long value)
    {
        // Example: ("size", 42L) gives "size=42".
        return putKeyValueLine(key, Long.toString(value));
    }

    /** <p>Encode a complex line consisting of multiple data elements to be sent via socket.
     *
     * @param i iterator with the date element(s).
     * @return encoded line.
    */
    public static String putComplexLine(Iterator<Object> i)
    {
        // LineAssembler.putComplexLine calls next() unconditionally and would throw
        // NoSuchElementException on an empty iterator. Encoding " " returns it unchanged.
        if (!i.hasNext())
        {
            return putLine(" ");
        }

        ScpStringBuffer ssb = LineAssembler.putComplexLine(i);
        return ssb.toString();
    }
    
    /**
     * Same as putComplexLine plus a trailing "|". Example: ["a", "b"] gives "a|b|". An empty
     * iterator gives " " with no separator.
     */
    public static String putComplexLineWithFinalSeparator(Iterator<Object> i)
    {
        if (!i.hasNext())
        {
            return putLine(" ");
        }

        ScpStringBuffer ssb = LineAssembler.putComplexLine(i);
        ssb.appendSeparator();
        return ssb.toString();
    }

    /** <p>Build opening table begin tag.
     *
     * @param tableName to open.
     * @return the opening tag
    */
    public static String openTable(String tableName)
    {
       // The capacity is the exact result length. The name is not escaped, and a null name throws
       // NullPointerException. Example: "T" gives "<T>".
       StringBuffer sb = new StringBuffer(STARTTAG.length() + tableName.length() + ENDTTAG.length());
       sb.append(STARTTAG) ;
       sb.append(tableName); 
       sb.append(ENDTTAG);
       return sb.toString();
    }

    /** <p>Build closing table end tag.
     *
     * @param tableName to close.
     * @return the closing tag
    */
    public static String closeTable(String tableName)
    {
       // Example: "T" gives "</T>".
       StringBuffer sb = new StringBuffer(tableName.length() + STARTTAG.length() + ENDTABLEPREFIX.length() + ENDTTAG.length() );
       sb.append(STARTTAG) ;
       sb.append(ENDTABLEPREFIX);
       sb.append(tableName);
       sb.append(ENDTTAG);

       return sb.toString();
    }
    
    
}
