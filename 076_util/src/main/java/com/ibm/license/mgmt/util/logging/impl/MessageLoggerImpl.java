/*
 * Writes localised messages to a message logger for one calling class. log maps the message type
 * to a level and stops early when the logger would drop that level. msg then resolves the text
 * from the bundle by the message's id and sends a LogEvent built from it and the logger's own
 * identity fields.
 */
package com.ibm.license.mgmt.util.logging.impl;

import com.ibm.license.mgmt.util.logging.msg.IMessage;
import com.ibm.license.mgmt.util.logging.msg.IMessageTypes;
import com.ibm.license.mgmt.util.logging.msg.MessageBundle;
import com.ibm.log.Level;
import com.ibm.log.LogEvent;
import com.ibm.log.PDLogger;

public class MessageLoggerImpl extends AbstractMessageLogger {
	
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";    
	private String loggingClassName = null;
	private MessageBundle bundle = null;
	private PDLogger logger=  null;
	
    private static final String EXPLANATION = "Explanation";
    private static final String ACTION = "Action";
	
	public MessageLoggerImpl(Class callingClass, PDLogger inLogger, MessageBundle messageBundle) {
		super();		
		loggingClassName = callingClass.getName();
		
		logger = inLogger;
		
		bundle = messageBundle;
	}
		
	@Override
	public void log(IMessage message, String callingMethod) {
		// Stamps the message with the caller's class name; this changes the caller's IMessage
		// object.
		message.setMessageSource(loggingClassName);
		
		// Type index 2 maps to INFO, 1 to WARN and 0 to ERROR; a type matching none of them leaves
		// level null.
		Level level = null;
        String type = message.getType();
        if(IMessageTypes.types[2].equals(type)){
            level = Level.INFO;
        }
        else if(IMessageTypes.types[1].equals(type)){
            level = Level.WARN;
        } 
        else if(IMessageTypes.types[0].equals(type)){
            level = Level.ERROR;
        }
        
        if (logger.isLoggable(level)) {
            msg(level, loggingClassName, callingMethod, 
                    message.getTMSID(), message.getTextParameters());
        }
	}
	
    /**
     * The inserts fill the bundle text and are also attached unchanged to the event. The key
     * becomes the event's message id, so each record carries the id as well as the formatted text.
     */
    protected void msg(Level level, String loggingClassName, String loggingMethod, String key, Object[] inserts) {
        
	    String text = bundle.getText(key, inserts);	       	 
        
        LogEvent event = new LogEvent(level,
                                      loggingClassName,
                                      loggingMethod,
                                      text,
                                      inserts,
                                      logger.getOrganization(),
                                      logger.getProduct(),
                                      logger.getComponent(),
                                      logger.getClient(),
                                      logger.getServer()
                                      );
        event.setMessageId(key);
        
        logger.log(event);
    }

}
