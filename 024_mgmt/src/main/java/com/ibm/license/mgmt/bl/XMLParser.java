package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.encryption.EncryptionAlgorithmBase;
import com.ibm.license.mgmt.encryption.SignatureChecker;
import com.ibm.license.mgmt.encryption.SignatureCheckerWAS6;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Shared XML helpers for key store access, signature checks, date parsing and text extraction.
 * Subclasses must assign trace before calling any method.
 */
public class XMLParser {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2006;

    /**
     * Hold the trace handler.
     */
    protected TraceHandler.TraceFeeder trace;

    /**
     * This constant defines the SLM key store name.
     */
    private static String KEY_STORE_NAME = "keys.jks";

    /**
     * Defines the attribute holding the protection flag of a node.
     */
    private final String PROTECTED_NODE_ATTRIBUTE = "protected";

    /**
     * Defines the NODE to be found under the other nodes. It keeps the actual
     * values.
     */
    private final String TEXT_NODE_TAG = "#text";
    
    /**
     * This function opens the keys.jks key store found in the given
     * directory.
     * @param keyStoreDirectory The directory where the key store is.
     * @return The opened key store.
     * @throws SlmException If an error occurs.
     */
    public KeyStore openKeyStore(final String keyStoreDirectory) throws SlmException {
        FileInputStream inputStream = null;
        KeyStore keyStore = null;
        
        trace.debug("openKeyStore");
        
        // The name is plain concatenation, so keyStoreDirectory must end with a path separator,
        // e.g. "/keys/" gives "/keys/keys.jks".
        final String fileName = keyStoreDirectory + XMLParser.KEY_STORE_NAME;
        
        try {
            // Any failure here becomes CODIF0666E: an unknown type, a missing file, a wrong
            // password or corrupt content.
            keyStore = KeyStore.getInstance("JCEKS");
            inputStream = new FileInputStream(fileName);
            keyStore.load(inputStream, EncryptionAlgorithmBase.getKEY_STORE_PWD().toCharArray());
        } catch (Exception e) {
            trace.log("Error generated while opening the key store: " + e.getMessage());
            trace.error(e);
            throw new SlmException("CODIF0666E", new Object[] { e.getMessage() });
        }
        
        return keyStore;
    }
    
    /**
     * This function checks the XML signature validity, using the
     * SignatureCheckerWAS6 checker.
     * @param document The document to be checked.
     * @param pubKey The public key to be used.
     * @throws SlmException If the signature is not valid or 
     * the check encounters problems.
     */
    protected void checkDigitalSignatureValid(final Document document,
            final Key pubKey)
            throws SlmException {
        
        trace.debug("checkDigitalSignatureValid");
        
        SignatureChecker signChecker = new SignatureCheckerWAS6();
        signChecker.checkXMLSignatureValid(document, pubKey);
    }
    
    /**
     * This method checks the date is between 1970-01-01 and 9999-12-31.
     * @param date The date to be tested.
     * @return The result of the test.
     */
    public static boolean checkDate(Date date) {
        Date minDate;
        Date maxDate;
        SimpleDateFormat sdf;
        
        try {
            sdf = XMLParser.getSimpleDateFormat();
            // Set minDate and maxDate to check date range.
            minDate = sdf.parse("1970-01-01");
            maxDate = sdf.parse("9999-12-31");
            // Both bounds are inclusive and at midnight GMT, so 9999-12-31 at 12:00 GMT is out of
            // range.
            if (date.getTime() >= minDate.getTime() &&
                    date.getTime() <= maxDate.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            // An unparsable bound is treated as out of range.
            return false;
        }

        return false;
    }
    
    /**
     * @return A SimpleDateFormat struct to format date.
     */
    public static SimpleDateFormat getSimpleDateFormat() {
        // Create a new date formatter.
        SimpleDateFormat sdf =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Non-lenient, so "2006-02-30" is rejected rather than rolled over. GMT makes the result
        // independent of the default time zone. A new instance is made per call because
        // SimpleDateFormat is not thread-safe.
        sdf.setLenient(false);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        
        return sdf;
    }

    /**
     * Parse a date in the form "yyyy-MM-dd", optionally followed by a time
     * zone, and checks if it is in the range "1970-01-01" to "9999-12-31".
     * @param xmlDate A string containing the date, or "undefined".
     * @throws SlmException If an error occurs while parsing the date.
     * @return The date in the form Date, or null for "undefined".
     */
    protected Date parseXMLDateTime(final String xmlDate) throws SlmException {
        Date returnValue = null;
        //Get and set the date in the XML format.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", 
                Locale.US);
        sdfDate.setTimeZone(TimeZone.getTimeZone("GMT"));

        SimpleDateFormat sdfXmlDateTime = new SimpleDateFormat("yyyy-MM-ddz", 
                Locale.US);
        sdfXmlDateTime.setTimeZone(TimeZone.getTimeZone("GMT"));

        String toFormat = null;
        ParsePosition parsePosition;

        parsePosition = new ParsePosition(0);
        // The literal "undefined" means no date and is never range-checked.
        if (xmlDate.equals("undefined")) {
            return null;
        }

        // Only the yyyy-MM-dd prefix is parsed. parsePosition then marks where any zone suffix
        // starts.
        returnValue = sdfDate.parse(xmlDate, parsePosition);
        if (returnValue != null) {
            String tmpString = xmlDate.substring(parsePosition.getIndex());
            // A plain date gives midnight GMT.
            if (tmpString.length() == 0) {
                if (checkDate(returnValue)) {
                    return returnValue;
                }
            } else {
                // "Z" is rewritten as an explicit zero offset so the z pattern can read it.
                if (tmpString.equals("Z")) {
                    toFormat = xmlDate.substring(0, parsePosition.getIndex()) 
                    + "GMT+00:00";
                } else {
                    // For example, "2006-05-12+02:00" becomes "2006-05-12GMT+02:00", which is
                    // 2006-05-11 22:00 GMT.
                    toFormat = xmlDate.substring(0, parsePosition.getIndex()) 
                    + "GMT" + tmpString;
                }

                // The first parse advanced the position, so it is reset for the second parse.
                parsePosition = new ParsePosition(0);
                returnValue = sdfXmlDateTime.parse(toFormat, parsePosition);
                // The whole rewritten string must be consumed, so trailing text after the zone is
                // rejected.
                if (returnValue != null && 
                        toFormat.length() == parsePosition.getIndex()) {
                    if (checkDate(returnValue)) {
                        return returnValue; 
                    }
                }
            }
        }
        
        // Unparsable and out-of-range dates both end here. The logged position shows how far the
        // last parse got.
        trace.log("An error occurred while converting a dateTime: " + 
                xmlDate + ", pos: " + parsePosition.getIndex());
        throw new SlmException("CODDB2113E");
    }

    /**
     * Check if the values for a given tag is protected or not.
     * @param currentNode The node to retrieve the protection from.
     * @return The protection value.
     */
    protected boolean getNodeProtection(final Node currentNode) {
        final NamedNodeMap attributes = currentNode.getAttributes();
        // The attribute must exist. Only "true", in any case, gives true; any other value gives
        // false.
        return Boolean.valueOf(attributes.getNamedItem(
                PROTECTED_NODE_ATTRIBUTE).getNodeValue());
    }

    /**
     * Gets the effective value of a node where the value is represented
     * as a #text DOM element.
     *
     * @param currentNode The node to retrieve the value from.
     * @return The text value of the node.
     */
    protected String getNodeValue(final Node currentNode) {
        // Get first child #text node
        Node child = currentNode.getFirstChild();
        // The node must have a #text child. Only the first one is returned, so text split by a
        // comment or an unexpanded entity reference yields only its leading part.
        while (!child.getNodeName().equals(TEXT_NODE_TAG)) {
            child = child.getNextSibling();
        }

        return child.getNodeValue();
        
    }

}
