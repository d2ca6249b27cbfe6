package com.ibm.license.mgmt.msgandtrace.access;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessage;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.util.MessageBundle;
import com.ibm.log.Level;

import java.util.List;

/**
 * <p>Holds the unique message logger and provides the
 * {@link MessageFeeder MessageFeeder} used to log NLS messages.</p>
 * <p>See {@link SlmMessage SlmMessage} documentation for information on
 * writing new and coherent code for Message generation.</p>
 */
public class MessageGenerator {
    static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    public static final int ADMIN_SERVER_COMPONENT = 0;
    public static final int MSG_HANDLER_SERVER_COMPONENT = 1;
    
    // Variable which describes in which component is actually running.
    // The supported components are Admin Server and MsgHandler Server
    // The values that can be assumed are ADMIN_SERVER_COMPONENT and
    // MSG_HANDLER_SERVER_COMPONENT. The default value is set to ADMIN_SERVER_COMPONENT.
    // Everything that differs from MSG_HANDLER_SERVER_COMPONENT must
    // be considered as being in the Admin Server.
    private static int componentType = ADMIN_SERVER_COMPONENT;

    // List of messages which have to be logged.
    List messagesToLog;

    // Tracer for this class.
    private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(MessageGenerator.class);

    // Return values of the checkError method.
    public static final int NO_ERROR = 0;
    public static final int PROPERTIES_NOT_FOUND_ERROR = 1;
    public static final int MESSAGE_GENERATOR_KEY_NOT_FOUND_ERROR = 2;
    public static final int MESSAGE_GENERATOR_LOAD_ERROR = 3;
    public static final int NOT_WELL_FORMED_LOG_FILE_ERROR = 4;
    
    public static final int MESSAGE_BUNDLES_MISSING = 7;
    
    
    /**
     * <p>Stores the logging error.
     * NO_ERROR value means nothing is gone wrong.
     * </p>
     */
    private static int error = NO_ERROR;
    
    /**
     * Contains the list of message bundles to be used
     */
    private MessageBundle messageBundle = null;
    
    /**
     * The PD Logger used for message logging
     */
    private static ItlmPDLogger logger = null;

    /**
     * Creates MessageGenerator object. Allows the creation of only one
     * instance.
     * If you want to destroy a MessageGenerator never used before,
     * remember to reset error variable <p>messageGenerator.error = messageGenerator.NO_ERROR</p>
     * @param componentType: The component type ADMIN_SERVER_COMPONENT or MSG_HANDLER_SERVER_COMPONENT.
     */
    public static void createInstance(int componentType) {
        tracer.entry("createInstance");
        // Only the first call creates the instance. A later call with a different componentType is
        // ignored, yet it still resets error.
        if (messageGenerator == null) {
            tracer.debug("createInstance", "Creating the unique instance of MessageGenerator.");
            messageGenerator = new MessageGenerator(componentType);
        }
        tracer.exit("createInstance");
        error = NO_ERROR;
    }

    /**
     * Destroys MessageGenerator object. This method must always be
     * called after its initializing method, at the end of the user's
     * application, to avoid overhead and waste of resources.
     */
    public static void deleteInstance()  {
        tracer.entry("deleteInstance");
        if (messageGenerator != null) {
            tracer.debug("deleteInstance", "Deleting the unique instance of MessageGenerator.");
            // The shared message logger is disposed through the manager. The static logger field
            // still holds its reference afterwards.
            ItlmLogManager.getInstance().disposeMessageLogger();
            messageGenerator = null;
            error = NO_ERROR;
        }
        // After a deletion error is always NO_ERROR here, so the exit trace is skipped only when
        // nothing was deleted and error was set.
        if (error == NO_ERROR) {
            tracer.exit("deleteInstance");
        }
    }

    /**
     * Gets the unique instance of MessageGenerator.
     */
    public static final MessageGenerator getInstance() {
        tracer.debug("getInstance", "Getting the unique instance of MessageGenerator.");
        // Returns null before createInstance and after deleteInstance.
        return messageGenerator;
    }

    /**
     * Unique instance of MessageGenerator
     */
    private static MessageGenerator messageGenerator;

    /**
     * <p> Private constructor, allows to instantiate only one
     * MessageGenerator.</p>
     * <p> Initialize entities common to all instances.</p>
     * @param compType
     * The actual component which is running. Two are the possible components:
     * MSG_HANDLER_SERVER_COMPONENT and ADMIN_SERVER_COMPONENT.
     */
   private MessageGenerator(int compType) {
        // Store the component type
        componentType = compType;
        // logger and componentType are static, so each new instance replaces the values every
        // MessageFeeder uses.
        ItlmLogManager refToManager = ItlmLogManager.getInstance();
        logger = refToManager.getMessageLogger();
    }


    /**
     * <p>Allows to check if a blocking problem occurs.</p>
     *
     * @return always <tt>false</tt>
     */
    public static boolean checkBlockingProblem() {
        // This is a constant result, so callers can never observe a blocking problem.
        return false;
    }

    /**
     * <p>Returns the numeric error code of the last method executed
     * (see the error constants of this class).</p>
     *
     * @return always <tt>NO_ERROR</tt>
     */
    public static int checkError() {
        // This ignores the stored error field and always reports success.
        return NO_ERROR;
    }


    /**
     * Returns the list of the files belonging to the message bundle
     *
     * @return a MessageBundle object
     */
    public MessageBundle getMessageBundle() {
        return this.messageBundle;
    }

    /**
     * Inner class util to wrap slm and cmn messages 
     */
    public static class MessageFeeder {
    	
    	private Object messageSource;
    	
    	public MessageFeeder(Object messageSource) {
    		// A Class is recorded by its own name, any other object by its runtime class name. A
    		// null source throws NullPointerException.
    		if (messageSource instanceof Class) {
    			this.messageSource = ((Class)messageSource).getName();
    		} else {
    			this.messageSource = messageSource.getClass().getName();
    		}
    	}

    	public final void log(CmnMessage message) {
    		message.setMessageSource(messageSource);
    		String type = message.getType();
    		Level level = null;
    		// Index 2 maps to INFO, 1 to WARN, 0 to ERROR. Any other type leaves level null.
    		if (SlmMessage.types[2].equals(type)) {
    			level = Level.INFO;
    		} else if (SlmMessage.types[1].equals(type)) {
    			level = Level.WARN;
    		} else if (SlmMessage.types[0].equals(type)) {
    			level = Level.ERROR;
    		}
    		// logger is set only by the constructor, so logging before createInstance throws
    		// NullPointerException.
    		if (logger.isLoggable(level)) {
        		Object loggingClass = getMessageSourceClass();
        		// This overload receives no caller method, so a fixed placeholder is recorded.
        		String loggingMethod = new String("N/A");
        		String key = message.getTMSID();
        		// The bundle depends on the componentType of the most recently created instance.
        		String file = MessageBundle.getBundleName(key,componentType);
        		Object[] inserts = message.getTextParameters();
        		logger.msg(level,loggingClass,loggingMethod,key,file,inserts);
    		}
    	}
    	
    	/**
    	 * This matches log(CmnMessage) except that the caller supplies the method name.
    	 */
    	public final void log(CmnMessage message,String callingMethod) {
    		message.setMessageSource(messageSource);
    		String type = message.getType();
    		Level level = null;
    		if (SlmMessage.types[2].equals(type)) {
    			level = Level.INFO;
    		} else if (SlmMessage.types[1].equals(type)) {
    			level = Level.WARN;
    		} else if (SlmMessage.types[0].equals(type)) {
    			level = Level.ERROR;
    		}
    		if (logger.isLoggable(level)) {
        		Object loggingClass = getMessageSourceClass();
        		String loggingMethod = callingMethod;
        		String key = message.getTMSID();
        		String file = MessageBundle.getBundleName(key,componentType);
        		Object[] inserts = message.getTextParameters();
        		logger.msg(level,loggingClass,loggingMethod,key,file,inserts);
    		}
    	}

    	private Object getMessageSourceClass() {
    		return messageSource; 
    	}
    	
    }

}
