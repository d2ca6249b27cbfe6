/*
 * Renders a hidden helper form with one command field plus a JavaScript handler that fills that
 * field and submits the page's first form. When the framework later passes the submitted values to
 * setValues, a non-empty command becomes a TaskActionEvent delivered to each registered listener
 * in registration order. buildCommand produces the call strings page elements use to invoke the
 * handler. render has to run before setValues, because the event carries the UserTaskManager saved
 * by render.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Element manager for custom control.
 * Renders a helper form with a JavaScript handler submitting a command,
 * and notifies the registered action listeners of submitted commands.
 */

public class CustomActionControl implements WebElementManager {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Name of the function written by render and called by the strings buildCommand returns, so
	 * both must keep using this one constant.
	 */
	private final static String JAVASCRIPT_HANDLER = "executeCustomAction";
	/**
	 * Name of the hidden input; setValues reads the submitted command from the value map under
	 * this same key.
	 */
	private final static String COMMAND_KEY = "commandId";

	public static final String NAME = "HELPER_CONTROL.ELEMENTMANAGER";
	/**
	 * Null until the first render call; setValues passes whatever value is stored here into every
	 * event it fires.
	 */
	private UserTaskManager utm;
	private List<TaskActionListener> listeners = new ArrayList<TaskActionListener>();

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(CustomActionControl.class);

  /* (non-Javadoc)
   * @see com.ibm.ui.framework.ElementManager#setValues(java.lang.String, java.util.HashMap)
   */
  @SuppressWarnings("unchecked")
  public void setValues(String name , HashMap map) throws TaskManagerException,
    IllegalUserDataException {
    tracer.entry("setValues");

    String commandName = (String)map.get(COMMAND_KEY);
    // A missing or empty command fires nothing, e.g. a submit of the form that did not go through
    // the handler keeps the field's initial empty value.
    if (commandName != null && !(commandName.equals(""))) {

        tracer.jtrace("setValues", "Action has been submitted with ID: " + commandName
                            + " . Notifying " + listeners.size() + " listeners.");

        // One event instance is shared by all listeners and carries the submitted command
        // unchanged, with no prefix added.
        TaskActionEvent event = new TaskActionEvent(utm, name , commandName);
        for (TaskActionListener listener : listeners) {
            listener.actionPerformed(event);
        }

    } else {
      tracer.jtrace("setValues", "Action ID has not been set - action not submitted.");
    }
    tracer.exit("setValues");
  }

  /* (non-Javadoc)
   * @see com.ibm.ui.framework.ElementManager#load(java.lang.String)
   */
  public void load(String name) throws TaskManagerException {
  }

  /* (non-Javadoc)
   * @see com.ibm.ui.framework.ElementManager#render(java.lang.String,
   * com.ibm.ui.framework.UserTaskManager)
   */
  public Object render(String name, UserTaskManager utm) throws TaskManagerException {
	  tracer.entry("render");
	  
      // The UTM from the last render() is used for events fired in setValues()
      this.utm = utm;

      StringBuffer sb = new StringBuffer();
      sb.append("<form name=\"helperForm\" id=\"helperForm\">");
      sb.append("<input type=\"hidden\" value=\"\" name=\"");
      sb.append(COMMAND_KEY);
      sb.append("\">");

      sb.append("</form>");

      sb.append("<script type=\"text/javascript\">");

      sb.append("function ");
      sb.append(JAVASCRIPT_HANDLER);
      sb.append("(commandName)");
      sb.append("{");

      // Submit the command name so that setValues() notifies the listeners
      sb.append("document.forms[0].");
      // The handler writes into the field with this name on document.forms[0] and then submits
      // that same form.
      sb.append(COMMAND_KEY);
      sb.append(".value = commandName; ");
      sb.append("document.forms[0].submit();");

      sb.append("} </script>");
	  
      tracer.exit("render");

	  return new StringReader(sb.toString());
  }


  /* (non-Javadoc)
   * @see com.ibm.ui.framework.ElementManager#store(java.lang.String)
   */
  public void store(String name) throws TaskManagerException, IllegalUserDataException {

  }

  /**
   * Generate JavaScript call
   * @param commandName the command name
   * @return JavaScript call: JAVASCRIPT_HANDLER('commandName');
   */
  public static String buildCommand(String commandName)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(JAVASCRIPT_HANDLER);
    sb.append("('");
    // The name is placed between single quotes as given, so "save" yields
    // executeCustomAction('save');
    sb.append(commandName);
    sb.append("');");
    return sb.toString();
  }

  public void addTaskActionListener(TaskActionListener l){
      listeners.add(l);
  }

  public void removeTaskActionListener(TaskActionListener l){
      // List.remove drops only the first equal entry, so a listener added twice is still notified
      // once afterwards.
      listeners.remove(l);
  }
}
