package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.language.DisplayNamesBundle;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * TaskMessageHelper class is used to translate a server side message to a TaskMessage. The translation maps
 * server message types to UI message types.
 * 
 */

public class TaskMessageHelper
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /** The type of message separator. */
    public static final String LINE_SEPARATOR = "\n\r"; //$NON-NLS-1$

    // Trace
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(TaskMessageHelper.class);
    private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(TaskMessageHelper.class);

    // A simple map between server's msg type to GUIs msg type
    private static final HashMap<String, Integer> types = new HashMap<String, Integer>();
    /**
     * Server types at index 0, 1 and 2 map to UI codes 1, 3 and 2. A message whose type is not in
     * this map gives null, and getTaskInformationType then fails with a NullPointerException when
     * unboxing.
     */
    static
    {
        types.put(SlmMessage.types[0], new Integer(1));
        types.put(SlmMessage.types[1], new Integer(3));
        types.put(SlmMessage.types[2], new Integer(2));
    }

    // ****************************************************************************
    /**
     * Create a TaskMessage out of a server message.
     * 
     * @param utm
     *            - the current UI task manager.
     * @param msgKey
     *            - the message key.
     * @param msgArgs
     *            - the message arguments.
     * @param locale
     *            - the current locale object.
     * @param options
     *            - a collection of <code>String</code> objects that represent the options. Note it is assumed the
     *            number of options and their meaning matches the number of options in the task manager instance,
     *            or null if no option are needed.
     * 
     * @return TaskMessage - the TaskMessage object.
     */
    public static TaskMessage createTaskMessage(UserTaskManager utm, String msgKey, Object[] msgArgs, Locale locale,
            String[] options)
    {
        // Wrapping msgArgs in Object[][] keeps the whole array as one list element.
        // Arrays.asList(msgArgs) would spread the arguments into separate entries.
        return createTaskMessages(utm, Arrays.asList(msgKey), Arrays.asList(new Object[][]{msgArgs}), locale, options);
    } // createTaskMessage

    // ****************************************************************************
    /**
     * Create a TaskMessage out of a collection of server messages.
     * 
     * @param utm
     *            - the current UI task manager.
     * @param msgKey
     *            - a list of message keys.
     * @param msgArgs
     *            - a list of message arguments.
     * @param locale
     *            - the current locale object.
     * @param options
     *            - a collection of <code>String</code> objects that represent the options. Note it is assumed the
     *            number of options and their meaning matches the number of options in the task manager instance,
     *            or null if no option are needed.
     * 
     * @return TaskMessage - the TaskMessage object.
     */
    public static TaskMessage createTaskMessages(UserTaskManager utm, List<String> msgKey, List<Object[]> msgArgs,
            Locale locale, String[] options)
    {
        tracer.entry("createTaskMessages");
        StringBuffer msgBuf = new StringBuffer();
        String msgText = null;
        int msgType = 0;
        SlmMessage msg = null;

        // Keys and arguments are paired by index, so msgArgs needs at least as many entries as
        // msgKey.
        for (int i = 0; i < msgKey.size(); i++)
        {
            msg = new SlmMessage(msgKey.get(i), msgArgs.get(i));
            try
            {
                msg.format(locale);
                // produce text to display
                msgBuf.append(msg.getTMSID());
                // Each message becomes "<id>\n\r<text>\n\r", and all messages run on in one text
                // block.
                msgBuf.append(LINE_SEPARATOR);
                msgBuf.append(msg.getText());
                msgBuf.append(LINE_SEPARATOR);
                feeder.log(msg);
            }
            catch (CmnException ce)
            {
                tracer.jerror("createTaskMessage", ce);
                tracer.jlog("createTaskMessage", "Error occurred while formatting the message."); 
                feeder.log(ce);
                // A message that fails to format is replaced by the "notAvailable" text with no
                // separator after it, and the loop continues.
                msgText = DisplayNamesBundle.getStringFromBundle(locale, "notAvailable"); //$NON-NLS-1$
                msgBuf.append(msgText);
            }
        }
        msgText = msgBuf.toString();
        // The type comes only from the last message. An empty key list leaves msg null, which
        // gives the default type 2.
        msgType = getTaskInformationType(msg);
        // create the UI task message
        tracer.exit("createTaskMessages");
        return new TaskMessage(utm, msgText, msgType, options, null);

    } // createTaskMessages

    // ****************************************************************************
    /**
     * Translate the server message type to the UI message type.
     * 
     * @param msg
     *            - the message.
     * 
     * @return int - the UI message type.
     */
    public static int getTaskInformationType(SlmMessage msg)
    {
        // in some cases we aren't given a SlmMessage from which we normally extract a
        // type of the message. In such case a default type is used
        return (msg == null) ? 2 : types.get(msg.getType()).intValue();
    } // getTaskInformationType

}
