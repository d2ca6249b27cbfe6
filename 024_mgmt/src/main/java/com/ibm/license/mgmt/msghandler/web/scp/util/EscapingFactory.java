package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.system.Version;

/**
 * This is a factory that generates either a v1.2 escaping or pre-v1.2 escaping.
 * 
 * <p>Protocol version 1.2 and higher uses {@link ProtocolEscaping},
 * older versions use {@link BaseEscaping}.</p>
 */
public class EscapingFactory {

    /** copyright statement */    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;        

    /** 
     * constructor
     * hidden to prevent construction of an object.
     */
    private EscapingFactory() {
        // empty
    }

    /**
     * encode the passed object with the appropriate protocol version.
     * <br>null and the empty string are handled differently.</br>
     * <br>This allows a consistent approach to nulls and zero length strings.</br>
     * <br>This also allows the use of escaping sequences as true strings
     *    since null is not the empty string and vice-a-versa.</br>
     * @param pVersion protocol version
     * @param pValue object to encode (take the string value if not null)
     * @return string encoded with appropriate escaping
     */
    public static final String encode(final String pVersion, final Object pValue) {
        // A result of 0 or more from compareVersion selects ProtocolEscaping for "1.2" and later
        // versions such as "1.3". Earlier versions such as "1.1" use BaseEscaping.
        if (Version.compareVersion(pVersion, "1.2") >= 0) {
            return ProtocolEscaping.encode(pValue);
        } else {
            return BaseEscaping.encode(pValue);
        }
    }
    /**
     * decode the passed string with the appropriate protocol version.
     * <br>null and the empty string are handled differently.</br>
     * <br>This allows a consistent approach to nulls and zero length strings.</br>
     * @param pVersion protocol version
     * @param pString string to decode
     * @return decoded string (null or String)
     */
    public static final String decode(final String pVersion, final String pString) {
        // This must choose the same scheme as encode for the same version. Otherwise a value
        // escaped by one scheme would be decoded by the other.
        if (Version.compareVersion(pVersion, "1.2") >= 0) {
            return ProtocolEscaping.decode(pString);
        } else {
            return BaseEscaping.decode(pString);
        }
    }
}
