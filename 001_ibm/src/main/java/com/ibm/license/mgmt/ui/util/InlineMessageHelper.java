package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.language.DisplayNamesBundle;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class InlineMessageHelper {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    public static final String LINE_SEPARATOR = "<br />";
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            InlineMessageHelper.class);
    private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(
            InlineMessageHelper.class);

    /**
     * Maps the first three SlmMessage type names to the TaskInformation type codes 1, 2 and 3.
     */
    private static final HashMap<String,Integer> types;

    static {
        types = new HashMap<String,Integer>();
        types.put(SlmMessage.types[0], new Integer(1));
        types.put(SlmMessage.types[1], new Integer(2));
        types.put(SlmMessage.types[2], new Integer(3));
    }

    private static final String MESSAGE_FILE_EXTENSION = ".html";
    
    /**
     * Formats the message in the given locale. On CmnException it falls back to the localized
     * "notAvailable" text. The title is the TMSID, and the help file is the TMSID plus ".html"
     * under the message description path.
     */
    public static TaskInformation createTaskInformation(String msgKey,
            Object[] msgArgs, Locale locale) {
        tracer.entry("createTaskInformation");

        SlmMessage msg = new SlmMessage(msgKey, msgArgs);
        
        String msgText = null;
        try {
            msg.format(locale);
            StringBuffer msgBuf = new StringBuffer(); 
            msgBuf.append(msg.getText());
            msgText = msgBuf.toString();
            feeder.log(msg);
        } catch (CmnException ce) {
            tracer.jerror("createTaskInformation", ce);
            tracer.jlog("createTaskInformation",
                    "Error occurred while formatting the message.");
            feeder.log(ce);
            msgText = DisplayNamesBundle.getStringFromBundle(locale,
                                                             "notAvailable");
        }

        tracer.exit("createTaskInformation");

        // return tasks and messages without detailed description
        return new TaskInformation(InlineMessageHelper
                .getTaskInformationType(msg), msg.getTMSID(), msgText, null,
                null, HtmlHelpLinkUtil.getMessageDescriptionPath(), msg.getTMSID().concat(
                        MESSAGE_FILE_EXTENSION));
    }

    /**
     * Any type outside the three mapped ones makes get return null, and unboxing then throws
     * NullPointerException.
     */
    public static int getTaskInformationType(SlmMessage msg) {
        //return a internal representation of the serverity of the msg
        //based on the type returned with SlmMessage object
        //internal representation is of types from TaskInformation
        //that is shown as an image indicator with msg to user
        return types.get(msg.getType()).intValue();
    }

    /**
     * Utility method to transfer messages from messageQueue to
     * UserTaskManager. Messages already present in the UserTaskManager are
     * skipped. The messageQueue is cleared afterwards.
     */
    public static void addMessagesToUserTaskManager(UserTaskManager utm,
                                                 List<TaskInformation> messageQueue) {
        // Nothing is cleared when the queue is empty or utm is null. Otherwise the whole queue is
        // cleared, skipped messages included.
        tracer.entry("addMessagesToUserTaskManager");

        if (messageQueue.isEmpty() || utm == null) {
            return;
        }

        // move all tasks and messages from temporary
        // queue preserving the order in which they were generated
        // skip a message already added to User Task Manager
        // use title as unique message identifier
        int msgs = 0;

        for (int i = 0; i < messageQueue.size(); i++) {
            TaskInformation ti = messageQueue.get(i);
            boolean contains = false;
            // Re-read for every message, so a title added earlier in this loop counts as present.
            // Duplicates within the queue are therefore added once.
            TaskInformation[] tiArray = utm.getTaskInformation();
            for (int j = 0; j < tiArray.length; j++) {
                // Titles are compared ignoring case.
                if (tiArray[j].getTitle().equalsIgnoreCase(ti.getTitle())) {
                    contains = true;
                }
            }
            if (!contains) {
                utm.addTaskInformation(ti);
                msgs++;
            }
        }

        tracer.jtrace("addMessagesToUserTaskManager()",
                "Added " + msgs + " unique messages to UserTaskManager.");

        messageQueue.clear(); // all messages saved in UTM

        tracer.exit("addMessagesToUserTaskManager");
    }

    /*
     * This method will remove duplicate messages that are not closed. It keeps
     * the first occurrence of a message and removes the others.
     */
    public static void removeDuplicateMessages(UserTaskManager utm) {
        // Titles are compared ignoring case. Closed messages are neither removed nor cause
        // removals. The array is re-read after each removal, and the i < ti.length check guards
        // against the shrunken array.
        tracer.entry("removeDuplicateMessages");
        tracer.jtrace("removeDuplicateMessages",
                "Removing duplicate messages from UserTaskManager.");
        
        if (utm == null) {
            return;
        }

        TaskInformation[] ti = utm.getTaskInformation();
        int msgs = 0;
        for (int i = 0; i < ti.length; i++) {
            for (int j = 0; j < ti.length; j++) {
                if (i != j
                        && i < ti.length
                        && ti[i].getTitle().equalsIgnoreCase(ti[j].getTitle())
                        && !ti[i].isClosed() && !ti[j].isClosed()) {

                    utm.removeTaskInformation(ti[j]);
                    msgs++;
                    ti = utm.getTaskInformation();
                }
            }
        }

        tracer.jtrace("removeDuplicateMessages", "Removed " + msgs
                + " duplicate messages from UserTaskManager.");
        tracer.exit("removeDuplicateMessages");
    }

    //method will remove information messages if error message also exists
    //only those information messages are removed that are not already closed
    public static void removeInfoMsgWhenError(UserTaskManager utm) {
        // Removes open messages whose title ends in an uppercase "I", and only when an open error
        // message exists. The array is read once, so removals do not shift the indices being
        // walked.
        tracer.entry("removeInformationMsg");
        tracer.jtrace("removeInformationMsg",
                "Removing information messages from UserTaskManager when error message included.");
        
        if (utm == null) {
            return;
        }
        
        //no need to remove if error message does not exist
        int msgs = 0;
        if (isErrorMsgInUserTaskManager(utm)) {
            TaskInformation[] ti = utm.getTaskInformation();  
            for (int i = 0; i < ti.length; i++) {
              //message id ends with "I" for informational messages 
                if (ti[i].getTitle().endsWith("I")) {
                  if (!ti[i].isClosed()) {
                    utm.removeTaskInformation(ti[i]);
                    msgs++;
                  }
              }
            }
        }
        tracer.jtrace("removeInformationMsg", "Removed " + msgs
                + " information messages from UserTaskManager.");
        tracer.exit("removeInformationMsg");
    }

    //checks whether error message exists in UserTaskManager
    //error message exists if message id ends with "E"
    public static boolean isErrorMsgInUserTaskManager(UserTaskManager utm) {
        // Only open messages whose title ends in an uppercase "E" count. A null utm gives false.
        tracer.entry("isErrorMsgInUserTaskManager");

        boolean isErrorMsg = false;
        
        if (utm == null) {
            return isErrorMsg;
        }
        
        TaskInformation[] ti = utm.getTaskInformation();
        for (int i = 0; i < ti.length; i++) {
          if (ti[i].getTitle().endsWith("E")) {
            if (!ti[i].isClosed()) {
              isErrorMsg = true;
              break;
            }
          }
        }
        tracer.exit("isErrorMsgInUserTaskManager");
        return isErrorMsg;
    }

    /**
     * A null taskManager gives false. Matching follows tasksAreTheSame.
     */
    public static boolean isTaskAddedToTaskManager(UserTaskManager taskManager,
            TaskInformation task) {
        for (int i = 0; (taskManager != null) && i < taskManager.getTaskInformation().length ; i++) {
            if(tasksAreTheSame(task,taskManager.getTaskInformation()[i])) return true;
        }
        return false;
    }

    //compare by message id (title), ignoring case
    //message id is message number together with Informational,Warning, or Error indicator
    //example: EGAG9020I, EGAG90200E, etc.
    public static boolean tasksAreTheSame(TaskInformation task1,TaskInformation task2) {
        return task1 != null && task2 != null &&
            task1.getTitle().toLowerCase().equals(task2.getTitle().toLowerCase());
    }
    
    /**
     * The tasks are copied first so removals cannot disturb the indices being read. A null manager
     * removes nothing.
     */
    public static void removeAllTasksFromTaskManager(UserTaskManager taskManager) {
        TaskInformation [] tasksToRemove = new TaskInformation[taskManager!=null ? taskManager.getTaskInformation().length : 0];
        for(int i=0;i< tasksToRemove.length;i++) {
            tasksToRemove[i] = taskManager.getTaskInformation()[i];
        }
        for(int i=0;i< tasksToRemove.length;i++) {
            removeTaskFromTaskManager(taskManager,tasksToRemove[i]);
        }
    }
    
    /**
     * Both arguments must be non-null.
     */
    public static void removeTaskFromTaskManager(UserTaskManager taskManager,TaskInformation task) {
        //keep the closed state of the task across its removal
        boolean isClosed = task.isClosed();

        taskManager.removeTaskInformation(task);
        
        task.setClosed(isClosed);
    }
}
