package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.language.DisplayNamesBundle;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;

import java.util.Locale;

/**
 * Helper class for creating localized message texts
 */
public class MessageHelper 
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Placed between message ID and text: a line feed followed by a carriage return.
	 */
	public static final String LINE_SEPARATOR = "\n\r";

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(MessageHelper.class);
	
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(MessageHelper.class);
    
    /**
     * Retrieve language specific string
     * @param msgKey The message key.
     * @param msgArgs Message arguments.
     * @param locale The Locale.
     * 
     * @return String value for the given key
     */

    public static String createMessageText(String msgKey, Object[] msgArgs, Locale locale) 
    {
    	// The returned text is the message TMS ID, then LINE_SEPARATOR, then the text formatted
    	// for the locale. A formatted message is also logged.
    	tracer.entry("createMessageText");
        // Creates the slm message instance with the id of the message.
        SlmMessage msg = new SlmMessage(msgKey, msgArgs);
        String msgText = null;
        try
        {
            // Formats the message for the given locale.
            msg.format(locale);                
            StringBuffer msgBuf = new StringBuffer(); 
            msgBuf.append(msg.getTMSID());
            msgBuf.append(LINE_SEPARATOR);
            msgBuf.append(msg.getText());
            msgText = msgBuf.toString();
            feeder.log(msg);
        }
        catch (CmnException ce)
        {
        	// A formatting failure is traced and logged, never thrown. The caller gets the
        	// localized "notAvailable" string instead.
        	tracer.jerror("createMessageText()",ce);
        	tracer.jlog("createMessageText()", "Error occurred while formatting the message.");
        	feeder.log(ce);
        	msgText = DisplayNamesBundle.getStringFromBundle(locale, "notAvailable");
        }
    	tracer.exit("createMessageText");
        return msgText;
    }
}
