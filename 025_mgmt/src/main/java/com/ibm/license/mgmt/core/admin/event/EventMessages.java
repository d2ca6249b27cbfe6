/*
 * Defines resource keys for event messages as string constants. Each key has the form
 * "message.<topic>", the same form PurgeEvent passes to LogHandler.getResource. Fields of an
 * interface are implicitly public, static and final, so any class can read these keys as shared
 * constants.
 */
package com.ibm.license.mgmt.core.admin.event;

/**
 * Interface that declares messages used by plug-ins
 * generating events for administration module.
 *
 */
public interface EventMessages
{
	final static String THRESHOLD_EXCEEDING = "message.thresholdexceeding";
	final static String ENROLLMENT_EXCEEDING = "message.enrollmentexceeding";
	final static String AGENT_MULTIINSTACE_ENABLED
			= "message.agentmultiinstanceenabled";
	final static String AGENT_MULTIINSTACE_DISABLED
			= "message.agentmultiinstancedisabled";
	final static String PROCESSOR_UNRECOGNIZED
		= "message.processorunrecognized";
	final static String IPLA_DUPLICATE_NODES = "message.duplicatenodes";
	/**
	 * Has the same text as the literal key PurgeEvent looks up for its message, so changing this
	 * value does not change what PurgeEvent reads.
	 */
	final static String PURGE_DATABASE = "message.purgedatabase";
	final static String SERVER_START = "message.serverstart";
	final static String SERVER_STOP = "message.serverstop";
	final static String SERVER_PLUGIN_FAILURE = "message.serverpluginfailure";
	final static String SERVER_INACTIVE = "message.serverinactive";
	final static String SERVER_TIME_SYNCHRONIZATION_ERROR = "message.servertimesynchronizationerror";
	final static String AGENT_VERSION_UNSUPPORTED = "message.agentversionunsupported";
	final static String AGENT_INACTIVE = "message.agentinactive";
	/**
	 * The explicit public modifier has no effect, since interface fields are public anyway.
	 */
	public final static String AGENT_PENDING = "message.agentpending";
	final static String AGGREGATION_POSTPONED = "message.aggregationpostponed";

	/**
	 * Specific reasons why the plug-in caused the event.
	 */
	final static String SERVER_UNKNOWN = "message.serverpluginfailure.serverunknown";
	/**
	 * Reason keys append a suffix to the SERVER_PLUGIN_FAILURE key, which makes them sub-keys of
	 * that message.
	 */
	final static String INTERNAL_ERROR = "message.serverpluginfailure.internalerror";
	final static String CUSTOMER_NAME_UNKNOWN
			= "message.serverpluginfailure.customernameunknown";
	final static String SERVER_NAME_UNKNOWN
			= "message.serverpluginfailure.servernameunknown";
	final static String SERVER_CUSTOMER_NOT_MATCH
			= "message.serverpluginfailure.servercustomernotmatch";
	/**
	 * The constant name says cipher but the key it holds ends in "wrongpassword".
	 */
	final static String WRONG_CIPHER
			= "message.serverpluginfailure.wrongpassword";
}
