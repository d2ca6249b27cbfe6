package com.ibm.erma;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Static JNI bindings to the ErmJni2 native library, plus a small command-line test. Contexts,
 * connections, PDUs, results, entries and attributes are native handles passed as long. Per the
 * comments below, the create calls return 0 on failure, and each handle is freed with its matching
 * destroy call.
 */
public class ERMAWrapper {

    static {
        // This runs when the class is initialized. The compile-time constants below are inlined
        // into callers, so reading them does not load the library. The first method call does, and
        // it fails with UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("ErmJni2");
    }

    /**
     * scope of search.
     */
    public static final int BASE_OBJECT = 0;
    /**
     * The scope argument of search. The values 0, 1 and 2 match the JNDI SearchControls object,
     * one-level and subtree scopes.
     */
    public static final int SINGLE_LEVEL = 1;
    public static final int WHOLE_SUBTREE = 2;

    /**
     * Generic user entry type
     */
    public static final String USER = "USER";

    /**
     * Generic group entry type
     */
    public static final String GROUP  = "GROUP";

    /**
     * reconciler type
     */
    public static final String RECON_USER  = "RECON";
    
    // PROPERTIES
    /**
     * Connection protocol
     */
    public static final String PROTOCOL              = "ERMAWrapper.PROTOCOL";

    /**
     * Port Number
     */
    public static final String PROTOCOL_PORT_NUMBER  = "ERMAWrapper.PORT_NUMBER";
    
    /**
     * Host name
     */
    public static final String PROTOCOL_HOSTNAME     = "ERMAWrapper.HOSTNAME";
    
    /**
     * User name
     */
    public static final String PROTOCOL_USERNAME     = "ERMAWrapper.USERNAME";
    
    /**
     * Password of mainframe's ID
     */
    public static final String PROTOCOL_PASSWORD     = "ERMAWrapper.PASSWORD";
    
    /**
     * Inbox of mainframe
     */
    public static final String PROTOCOL_INBOX        = "ERMAWrapper.INBOX";
    
    /**
     * OutBox of mainframe
     */
    public static final String PROTOCOL_OUTBOX       = "ERMAWrapper.OUTBOX";
    
    /**
     * Encryption type
     */
    public static final String PROTOCOL_ENCRYPTION_TYPE   = "ERMAWrapper.ENCRYPTION_TYPE";
    
    /**
     * Encryption key
     */
    public static final String PROTOCOL_ENCRYPTION_KEY   = "ERMAWrapper.ENCRYPTION_KEY";
    
    /**
     * Category
     */
    public static final String PROTOCOL_CATEGORY          = "ERMAWrapper.CATEGORY";

    /**
     * Target
     */
    public static final String PROTOCOL_TARGET            = "ERMAWrapper.TARGET";
    
    /**
     * Response timeout
     */
    public static final String PROTOCOL_RESPONSE_TIMEOUT = "ERMAWrapper.RESPONSE_TIMEOUT";
    
    /**
     * Packet
     */
    public static final String PROTOCOL_PACKET_NAME      = "ERMAWrapper.PACKET_NAME";
    
    /**
     * Response interval
     */
    public static final String PROTOCOL_RESPONSE_INTERVAL = "ERMAWrapper.RESPONSE_INTERVAL";
    
    /**
     * Number of retries of mainframe.
     */
    public static final String PROTOCOL_NUM_RETRIES       = "ERMAWrapper.NUM_RETRIES";
    
    /**
     * Access type
     */
    public static final String PROTOCOL_ACCESS_TYPE       = "ERMAWrapper.ACCESS_TYPE";
     
    /**
     * Zero padded
     */
    public static final String PROTOCOL_ZERO_PADDED       = "ERMAWrapper.ZERO_PADDED";
    
    public static final String PROTOCOL_APPLICATION_NAME  = "ERMAWrapper.APPLICATION_NAME";
    
    public static final String PROTOCOL_ENROLE_VERSION    = "ERMAWrapper.ENROLE_VERSION";
    
    public static final String PROTOCOL_RECON_USER_NAME   = "ERMAWrapper.RECON_USER_NAME";
    
    public static final String PROTOCOL_SUBVAR_PREFIXES = "ERMAWrapper.PROTOCOL_SUBVAR_PREFIXES";
    
    /**
     * ERMA cache limit
     */
    public static final String PROTOCOL_CACHE_LIMIT = "ERMAWrapper.CACHE_LIMIT";
    
    /**
     * File path for ERMA cache
     */
    public static final String PROTOCOL_CACHE_PATH  = "ERMAWrapper.CACHE_PATH";

    /**
     * Dump Script flag
     */ 
    public static final String PROTOCOL_DEBUG_DUMP_SCRIPT = "ERMAWrapper.DUMP_SCRIPT";
    
    /**
     * Dump Packet flag
     */
    public static final String PROTOCOL_DEBUG_DUMP_PACKET = "ERMAWrapper.DUMP_PACKET";
     
    /**
     * Debug keep request
     */
    public static final String PROTOCOL_DEBUG_KEEP_REQUEST = "ERMAWrapper.KEEP_REQUEST";
    
    /**
     * Debug keep response.
     */
    public static final String PROTOCOL_DEBUG_KEEP_RESPONSE = "ERMAWrapper.KEEP_RESPONSE";
    
    /**
     * Return added attributes.
     */
    public static final String PROTOCOL_RETURN_ADDED_ATTRIBUTES = "ERMAWrapper.PROTOCOL_RETURN_ADDED_ATTRIBUTES";
    
    /**
     * RACF Group Managed.
     */
    public static final String PROTOCOL_RACF_GROUP_MANAGED = "ERMAWrapper.RACF_GROUP_MANAGED";

    /**
     * RACF Owner Managed.
     */
    public static final String PROTOCOL_RACF_OWNER_MANAGED = "ERMAWrapper.RACF_OWNER_MANAGED";

    /**
     * Logging option for whether or not ERMA uses the RACF log
     */
    public static final String PROTOCOL_ERMA_LOG_DISABLED 	= "ERMAWrapper.ERMA_LOG_DISABLED";

    /**
     * Logging option for whether or not ERMA uses the RACF log
     */
    public static final String PROTOCOL_ERMA_LOG_ENABLED 	= "ERMAWrapper.ERMA_LOG_ENABLED";
	
    /**
     * Logging option for whether or not ERMA has detailed logging
     */
    public static final String PROTOCOL_DETAILED_LOGGING 	= "ERMAWrapper.DETAILED_LOGGING";

    /**
     * Constants for status codes.
     */
    public static final int ERM_STATUS_NO_ERROR          =  0;
    /**
     * Codes returned by lastStatusCode; statusCodeStr turns a code into text. As main shows,
     * missingProperty names the property for PROPERTY_NOT_FOUND, and protocolSpecificError gives
     * the detail for PROTOCOL_SPECIFIC_ERROR.
     */
    public static final int ERM_STATUS_SUCCESS           =  1;
    public static final int ERM_STATUS_FAILURE           =  2;
    public static final int ERM_STATUS_INSUFMEM          =  3;
    public static final int ERM_STATUS_VALUE_NOT_FOUND   =  4;
    public static final int ERM_STATUS_ATTRIBUTE_NOT_FOUND  =  5;
    public static final int ERM_STATUS_ENTRY_NOT_FOUND      =  6;
    public static final int ERM_STATUS_PROPERTY_NOT_FOUND   =  7;
    public static final int ERM_STATUS_NO_ATTRIB_OPERATION  =  8;
    public static final int ERM_STATUS_WRONG_OBJECT_TYPE    =  9;
    public static final int ERM_STATUS_INVALID_PARAMETERS   = 10;
    public static final int ERM_STATUS_NULL_PASSED          = 11;
    public static final int ERM_STATUS_INVALID_INDEX        = 12;
    public static final int ERM_STATUS_NO_CONDITION_CODE    = 13;
    public static final int ERM_STATUS_NO_ENTRY_NAME        = 14;
    
    /**
     * Codes 15 to 21 concern the connection and protocol layer.
     */
    public static final int ERM_STATUS_CONNECTION_ERROR      = 15;
    public static final int ERM_STATUS_CONNECTION_LOST       = 16;
    public static final int ERM_STATUS_INTERNAL_REFERENCE    = 17;
    public static final int ERM_STATUS_INVALID_PROTOCOL      = 18;
    public static final int ERM_STATUS_INVALID_ENCRYPT_TYPE  = 19;
    public static final int ERM_STATUS_PROTOCOL_SPECIFIC_ERROR = 20;
    public static final int ERM_STATUS_PROTOCOL_INIT_ERROR = 21;

    
    private static final String ERMA_USER_ENTRY_TYPE = "USER";
    
    // This is the special request used to ping the mainframe to ensure
    // everything is running.
    private static final String ERMA_PING_REQUEST = "PING";

    /**
     * Constants for PDU operation types.
     */
    public static final int PDU_OPERATION_UNKNOWN = 0;
    /**
     * The operation argument of pduCreate and the result of pduGetOperation; 0 means unknown.
     */
    public static final int PDU_OPERATION_ADD     = 1;
    public static final int PDU_OPERATION_MODIFY  = 2;
    public static final int PDU_OPERATION_DELETE  = 3;
    public static final int PDU_OPERATION_SEARCH  = 4;

    /**
     * Constants for Attribute operation types.
     */
    public static final int ATTRIB_OPERATION_UNKNOWN = 0;
    /**
     * Used with attributeSetOperation, attributeGetOperation and entryGetAttributeOp; 0 means
     * unknown.
     */
    public static final int ATTRIB_OPERATION_ADD     = 1;
    public static final int ATTRIB_OPERATION_MODIFY  = 2;
    public static final int ATTRIB_OPERATION_DELETE  = 3;
    
	/* Request operations performed over an ERMA connection.
	 */
	public native static long add(long connection, long entry);
    /**
     * These take a connection handle from connectionCreate. main passes an entry from entryCreate
     * to modify and prints the long that comes back.
     */
    public native static long modify(long connection, long entry);
	public native static long delete(long connection, String name);
	public native static long search(long connection, int scope, long entry, long pdu);
    public native static long modifyName(
        long connection, String oldName, String newName,
        String newType, boolean modify);
    /* Returns a status code of the last ERMA activity.  Can be
	 * translated using statusCodeStr.
	 */
	public native static int lastStatusCode();
	
	/* Returns a message detailing the given status code.
	 */
	public native static String statusCodeStr(int statusCode);

	/* Returns the property name who's value was not found.
	 */
	public native static String missingProperty();

    /* Returns a message detailing the protocol specific error.
     */
    public native static String protocolSpecificError();

/**
 * Unlike the rest of this class, these three are instance methods and need an ERMAWrapper object
 * to call.
 */
public native void ErmPduCachePath(String s);
public native void ErmPduCacheLimit(int s);
public native void ErmPduReleaseEntry(long pdu, long entry);
	/**************************************************
	   BEGIN - Context
	 **************************************************/

	/* Creates an empty context object with no properties or
	   errors. If there are any problems, 0 will be
	   returned.
	 */
	public native static long contextCreate();

	/* Adds the property and value to the given context object.
	   The context object should be created using
	   "contextCreate".  False will be returned if there is an
	   error. Otherwise, true will be returned.
	 */
	public native static boolean contextAddPropertyValue(
		long context,
		String name,
		String value);

	/* This method destroys and frees the memory used
	   by the context object.
	 */
	public native static boolean contextDestroy(
		long contextObject);

	/* This method dumps the contents of a context
	   object to the console.  This method is provided
	   for debugging purposes.
	 */
	public native static void contextDump(
		long contextObject);

	/**************************************************
	   END - Context
	 **************************************************/
	/**************************************************
	   BEGIN - Connection
	 **************************************************/

	/* This method creates a connection object. The connection
	 *	object should be compatible with the given context object.
	 *	0 will be returned if anything is wrong. If this happens
	 *	check the context object for any missing or incomplete
	 *	properties.
	 */
	public native static long connectionCreate(
		long contextObject);

	/**
	  *	This method takes the connection object and 
	  * commits the given PDU(s) to the ERMA connection.
	  */
	public native static long connectionCommit(
		long connection,
		long pdu);

	/**
	  * This method destroys and frees the memory used
	  * by the connection object.
	  */
	public native static boolean connectionDestroy(
		long connectionObject);
	/**************************************************
	   END - Connection
	 **************************************************/
	/**************************************************
	   BEGIN - Result
	 **************************************************/

	/**
	  * This method creates a result object associated with
	  * the given connection object.
	  */
	public native static long resultCreate(
		long connection);

	/**
	  * This method returns the result condition code.
	  */
	public native static int resultGetConditionCode(
		long result);

	/**
	  * This method returns the result condition code
	  * String.
	  */
	public native static String resultGetConditionCodeString(
		long result);

	/**
	  * This method returns a pointer to the PDU object
	  * related to this result.
	  */
	public native static long resultGetPdu(
		long result);

	/**
	  * This method destroys and frees the memory used
	  * by the result object.
	  */
	public native static boolean resultDestroy(
		long result);

	/**************************************************
	   END - Result
	 **************************************************/
	/**************************************************
	   BEGIN - PDU
	 **************************************************/

	/**
	  * This method creates a PDU object. The PDU object
	  * should be compatible with the connection object given.
	  * The operation should be set to one of the predefined 
	  * operations (ADD, MODIFY, DELETE, or SEARCH).
	  */
	public native static long pduCreate(
		int operation,
		long connection);

	/**
	  * This method adds the given entry to the PDU object.
	  */
	public native static boolean pduAddEntry(
		long pdu,
		long entry);

	/**
	  * This method returns the PDU operation.  This will
	  * one of the predefined types (ADD, MODIFY, DELETE or SEARCH).
	  */
	public native static int pduGetOperation(
		long pdu);

	/**
	  * This method returns the PDU condition code.
	  */
	public native static int pduGetConditionCode(
		long pdu);

	/**
	  * This method returns the number of Entry object(s) in the 
	  * PDU object.
	  */
	public native static int pduNumEntries(
		long pdu);

	/**
	  * This method returns an Entry object from the PDU object.
	  * The index property is zero based, so the first Entry
	  * object is zero or 0.
	  */
	public native static long pduGetEntry(
		long pdu,
		int index);

	/**
	  * This method returns an Entry object from the PDU object.
	  * This Entry object will match the passed in Entry type.
	  */
	public native static long pduGetEntryByType(
		long pdu,
		String type);

	/**
	  * This method returns an Entry object from the PDU object.
	  * This Entry object will match the passed in Entry name.
	  */
	public native static long pduGetEntryByName(
		long pdu,
		String name);

	/**
	  * This method removes an Entry object from the PDU object.
	  * This Entry object will match the passed in Entry name.
	  */
	public native static long pduRemoveEntry(
		long pdu,
		String name);

    /**
     * Takes an entry handle, while pduRemoveEntry takes an entry name; the two methods also differ
     * in return type.
     */
    public native static boolean pduDeleteEntry(
        long pdu,
        long entry);
    /**
      * This method returns the PDU condition code string.
      */
    public native static String pduGetConditionCodeString(long pdu);
    
    /**
     * Frees a handle obtained from pduCreate.
     */
    public native static boolean pduDestroy(
        long pdu);
    
    /**
      * This method dumps the contents of the PDU object to
      * the console.  This method is provided for debugging
      * purposes only.
      */
    public native static void pduDump(long pdu);
    
    /**************************************************
	   END - PDU
	 **************************************************/
	
	/**************************************************
	   BEGIN - Entry
	 **************************************************/
	 
	public native static long entryCreate(String type, String name);
	public native static String entryGetName(long entry);
	public native static String entryGetType(long entry);
	public native static boolean entrySetName(long entry, String name);
	public native static boolean entrySetType(long entry, String type);
	public native static boolean entrySetConditionCode(long entry, int i);
	public native static boolean entrySetConditionCodeString(long entry, String string);
	public native static int entryGetConditionCode(long entry);
	public native static String entryGetConditionCodeString(long entry);
	public native static long entryGetAttributeOp(long entry, String attributeName, int operation);
	public native static int entryNumAttributes(long entry);
	public native static boolean entryAddAttribute(long entry, long attribute);
	public native static boolean entryAddAttributeValue(long entry, String attributeName, String attributeValue);
	public native static String entryGetAttributeValue(long entry, String attributeName);
	public native static long entryGetAttribute(long entry, int index);
	public native static long entryGetAttributeByName(long entry, String attributeName);
	public native static boolean entryDeleteAttribute(long entryPointer, long attributePointer);
	public native static long entryRemoveAttribute(long entry, String attributeName);
	public native static boolean entryDestroy(long entry);
	public native static void entryDump(long entry);
	
	/**************************************************
	   END - Entry
	 **************************************************/
	
	/**************************************************
	   BEGIN - Attribute
	 **************************************************/
	
	public native static long attributeCreate(
		String attributeName,
		String attributeValue);
		
	public native static String attributeGetName(
		long attribute);
		
	public native static String attributeValue(
		long attribute);
	
	public native static boolean attributeAddValue(long attribute, String value);
	public native static boolean attributeDeleteValue(long attribute, String value);
	public native static int attributeNumValues(long attribute);
	public native static String attributeGetValue(long attribute, int i);
	public native static boolean attributeSetOperation(long attribute, int i);
	public native static int attributeGetOperation(long attribute);
	public native static int attributeGetConditionCode(long attribute);
	public native static String attributeGetConditionCodeString(long attribute);
	public native static boolean attributeSetConditionCode(long attribute, int i);
	public native static boolean attributeSetConditionCodeString(long attribute, String string);
	public native static boolean attributeSetValueCondition(long attribute, int i, int i1, String string);
	public native static int attributeGetValueConditionCode(long attribute, int i);
	public native static String attributeGetValueConditionCodeString(long attribute, int i);
	public native static boolean attributeDestroy(long attribute);
	public native static void attributeDump(long attribute);

    /*********************************************************
    	Set Debug
    *********************************************************/
    
    public native static void setDebug(boolean flag, String node);
    
    /**
     * Manual test. It copies every property from erma.properties in the working directory into a
     * new context, opens a connection and sends one PING modify request. It prints the result, or
     * the failure status if no connection could be made.
     */
    public static void main(String[] args) throws Exception
	{
		long context;
		// A result of 0 means the native context could not be created, and then nothing else runs.
		if((context = contextCreate()) != 0)
		{
			System.out.println("Building Context...");
			
			Properties p = new Properties();
			InputStream in = new FileInputStream("erma.properties");
			p.load(in);
			// load() only produces String keys and values, so the casts hold. Every key and value
			// is passed to the context as is, with no filtering.
			for(Enumeration e = p.keys(); e.hasMoreElements();)
			{
				String key = (String)e.nextElement();
				String value = (String)p.get(key);
				contextAddPropertyValue(context,key,value);
			}

			long connection;
			// connectionCreate returns 0 when the context has missing or incomplete properties.
			if((connection = connectionCreate(context)) != 0)
			{
				System.out.println("Building PDU...");

				// Test PING.
				long entry;
				// PING is used as the entry name, the attribute name and the attribute value.
				if((entry = entryCreate(USER, ERMA_PING_REQUEST)) != 0)
				{
					entryAddAttributeValue(entry, ERMA_PING_REQUEST, ERMA_PING_REQUEST);
					long result = modify(connection, entry);
					System.out.println("[main] result = " + result);
				}
				// Destroy the connection before the context it was built from.
				connectionDestroy(connection);
			}
			else 
			{
				System.out.println("Unable to establish connection...");

				// Read this right away: it reports the last ERMA activity, so any native call in
				// between could replace it.
				int status = lastStatusCode();
				System.out.println("Status code: " + status + ":" + statusCodeStr(status));
				// Only these two codes have extra detail available.
				if(status == ERM_STATUS_PROPERTY_NOT_FOUND)
				{
					System.out.println("Missing property: " + missingProperty());
				}
				if(status == ERM_STATUS_PROTOCOL_SPECIFIC_ERROR)
				{
					System.out.println("Protocol Specific Error: " + protocolSpecificError());
				}
			}

			// Runs whether or not the connection was made.
			contextDestroy(context);
		}
		
		System.out.println("Complete");
	}
}
