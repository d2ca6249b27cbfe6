package com.ibm.license.mgmt.msghandler.core.scp.util;

import com.ibm.license.mgmt.msghandler.core.scp.ScpStringBuffer;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The LineAssembler is responsible for assembling data lines.
 */
public class LineAssembler
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;


    /** <p>Get data element(s) from a line that is sent via socket.
     *
     * @param lineBuffer that include one line.
     * @param version - not used
     * @return complex line data.
     */
    public static ScpIterator getComplexLine(String lineBuffer, String version)
    {
        // StringTokenizer skips empty tokens. So "a||b" yields two fields and a trailing separator
        // adds none, which is why writers never emit an empty field.
        StringTokenizer st = new StringTokenizer(lineBuffer, ScpStringBuffer.CONTENTSEPARATOR);
        ScpContainer data = new ScpContainer();

        for (int len = st.countTokens(), index = 0; index < len; ++index)
        {
            // Throws IllegalArgumentException on a malformed escape in any field.
            data.add(ProtocolEscaping.decode(st.nextToken()));
        }
        return data.scpIterator();
    }

    /** <p>Create a sub-line of one or some longs separated by CONTENTSUBSEPARATOR inside a complex line.
     *
     * @param data the container for the data elements(s).
     * @param list of longs.
     */
    public static void concatLongList(ScpContainer data, long[] list)
    {
        // A null or empty list still takes one field, a single space, so the field count stays
        // fixed.
        if ((list == null) || (list.length == 0))
        {
            data.add(CommunicationSkeletonHelper.CONTENTSUBSEPARATOR);
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            // Example: {1, 2, 3} gives "1 2 3", with no trailing space.
            for (int i = 0; i < list.length; i++)
            {
                sb.append(list[i]);
                if ( i < (list.length -1))
                {
                    sb.append(CommunicationSkeletonHelper.CONTENTSUBSEPARATOR);
                }
            }
            data.add(sb.toString());
        }
    }
    
    
    /** <p>Performan encoding "in place" of all data elements in the iterator, separating them by the CONTENTSEPARATOR.
     *
     * @param i - iterator of the date element(s).
     * @return the string buffer of encoded line.
     */
    public static ScpStringBuffer putComplexLine(Iterator<Object> i)
    {
        ScpStringBuffer ssb = new ScpStringBuffer();
        // there is always at least one element (this is enforced by upstream caller side)
        Object data = i.next();
        // A null element is encoded as "&nil;", so it still takes a position in the line.
        ssb.append(ProtocolEscaping.encode(data == null ? null : data.toString()));
        while (i.hasNext())
        {
            ssb.appendSeparator();
            data = i.next() ;
            ssb.append(ProtocolEscaping.encode(data == null ? null : data.toString()));
        }
        return ssb;
    }
    
    /**
     * Example: (7, 1, 0, 0) gives "7|1|0|0\r\n".
     */
    public static String getEntitlementCatalogLine (long id, int active, int miStatus, int deleted)
    {
       ScpContainer data = new ScpContainer() ;
       data.add(id);
       data.add(active);
       data.add(miStatus);
       data.add(deleted);
       
       String line = LineAssembler.putComplexLine(data.iterator()).toString();
       
       return addEndLine(line);
    }
    
    public static String getSignatureCatalogLine (long id, String name, long size, int type, String key, String exclusiveTaskKey, int scope, Long[] linkedComponents)
    {
        long[] components = null ;
        // linkedComponents must not be null, and a null element throws NullPointerException on
        // unboxing. An empty array leaves components null, which becomes a single-space field.
        if(linkedComponents.length >= 1)
        {
            components = new long[linkedComponents.length];
            for(int i = 0; i < linkedComponents.length; i++)
            {
                components[i] = linkedComponents[i];
            }
        }
        
       // The fields go in the order id, name, size, type, scope, key, exclusiveTaskKey,
       // components. Scope comes before key here, unlike in the parameter list, and readers depend
       // on this order.
       ScpContainer data = new ScpContainer() ;
       data.add(id);
       data.add(name);
       data.add(size);
       
       data.add(type);
       data.add(scope);
       
        data.add(key);
        data.add(exclusiveTaskKey);
        
        concatLongList (data, components);

       String line = LineAssembler.putComplexLine(data.iterator()).toString();
       
       return addEndLine(line);
    }
    
    /**
     * Encoded fields never contain a raw CR or LF, so this pair marks the end of the line without
     * ambiguity.
     */
    public static String addEndLine(String line)
    {
        //add \r\n
       line += (char) CommunicationSkeletonHelper.NEWLINEFIRSTCHAR;
       line += (char) CommunicationSkeletonHelper.NEWLINESECONDCHAR;
       
       return line ;
    }



    
}
