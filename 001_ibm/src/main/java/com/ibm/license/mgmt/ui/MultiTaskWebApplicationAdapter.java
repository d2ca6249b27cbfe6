package com.ibm.license.mgmt.ui;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.ReflectionUtils;
import com.ibm.mdr.DrPortletUser;
import com.ibm.mdr.DrThreadedStandardPortletRequestLiteWrapper;
import com.ibm.ui.application.WebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.webnav.servlet.WnTransaction;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Stack;

import javax.portlet.PortletRequest;

/**
 * The portal WebApplicationAdapter acts as a bean in which user session related
 * data reside. It keeps the stack of tasks started by the user.
 * 
 *
 */
public abstract class MultiTaskWebApplicationAdapter extends WebApplicationAdapter{
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved."; 

	/**
	 * Contains the the tasks started by user. Defines the context of user and
	 * task flow.
	 */
	private Stack<UserTaskManager> tasks = new Stack<UserTaskManager>();

	/**
	 * Keeps track of the number of levels up should we return regarding to the
	 * current tasks in stack.
	 */
	private int numberOfLevelsToMoveUp;
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder( MultiTaskWebApplicationAdapter.class );
	
	private static final String PATTERN_SET_FILTER_CRITERIA_METHOD = "set\\w*FilterCriteria";
	private static final String PATTERN_SET_SORT_CRITERIA_METHOD = "set\\w*SortCriteria";
	private static final String PATTERN_SET_SELECTION_METHOD = "set\\w*Selection";	

	/**
	 * Reload the task.
	 */
	public void reloadCurrentTask(boolean reset){
		tracer.jtrace( "reloadCurrentTask", "Reloading task from the top of the stack");
		// Throws EmptyStackException when no task has been added.
		reloadTask(tasks.peek(), reset);
	}
	
	
	/**
	 * Display root task.
	 */
	public void displayRootTask(){
		tracer.entry( "displayRootTask" );
		// Climbs to the task at stack index 0. Example with four tasks: levelsUp is 3, one task is
		// popped now and the leftover count of 2 is consumed by later proccessFlow calls.
		displayAncestorTask(tasks.size() - 1);
		tracer.exit( "displayRootTask" );
	}
	
	
	/**
	 * Display parent task.
	 */
	public void displayParentTask(){
		tracer.entry( "displayParentTask" );
		displayAncestorTask(1);
		tracer.exit( "displayParentTask" );
	}
	
	
	/**
	 * Procces task flow.
	 */
	public void proccessFlow()
	{
		tracer.entry( "proccessFlow" );			
		tracer.jlog( "proccessFlow", "proccessing flow. Number of levels to move up: " + numberOfLevelsToMoveUp);
		// Each call pops one more task. Example: counter 2 pops one and leaves 1, the next call
		// pops one and leaves 0, which reloads the new top.
		if(numberOfLevelsToMoveUp > 0){			
			displayAncestorTask(numberOfLevelsToMoveUp);
		}		
		else{
			tracer.jlog( "proccessFlow", "number of levels to move up is zero !");
		}
		tracer.exit( "proccessFlow" );
	}
	
	
	/**
	 * Display the task at specified level.
	 */
	public void displayAncestorTask(int levelsUp)
	{
		tracer.entry( "displayAncestorTask" );
		// Checked only when assertions are enabled. levelsUp must be below the stack size so that
		// index 0 is never popped.
		assert (levelsUp > 0 && levelsUp < tasks.size()) :  "levelsUp = " + levelsUp;
		// Must be set before disposeCurrentTask, which reads it to decide whether to reload.
		numberOfLevelsToMoveUp = levelsUp - 1;
		// Used only for tracing; the stack is not indexed here.
		int taskIdex = tasks.size() - levelsUp;
		tracer.jtrace( "displayAncestorTask", "Reloading " + taskIdex + " task from the stack");
		disposeCurrentTask();
		tracer.exit( "displayAncestorTask" );
	}		
	
	
	
	/**
	 * Dispose current task.
	 */
	private void disposeCurrentTask(){		
		// Pop first so that reloadCurrentTask peeks the task underneath. The popped task is
		// disposed only after that reload.
		UserTaskManager utmCurent = tasks.pop();
		if(numberOfLevelsToMoveUp == 0){
			reloadCurrentTask(false);
		}
		utmCurent.dispose();
		tracer.jtrace( "disposeCurrentTask", "Task disposed. The current size of the stack is " + tasks.size());
	}	
	

	/**
	 * Dispose current task.
	 */
	public void disposeCurrent(){
		// Pops and disposes without reloading the new top. Throws EmptyStackException when the
		// stack is empty.
		tasks.pop().dispose();
		tracer.jtrace( "disposeCurrent", "Task disposed. The current size of the stack is " + tasks.size());		
	}	
		
	
	/**
	 * Add a task to the stack.
	 * @param utm the task to add
	 */
	public void addTask(UserTaskManager utm){
		tasks.add(utm);		
		tracer.jtrace( "addTask", "Added a task to the tasks stack. Current size of the stack is " + tasks.size());
	}	
	
	
	/**
	 * Reloads a task and all it's UIModel beans.
	 * @param utm UserTaskManager which task to reload
	 */
	private void reloadTask(UserTaskManager utm, boolean reset){
		
		Object[] dataObjects = utm.getDataObjects();
		for(Object dataObject: dataObjects) {
			if(dataObject instanceof DataBean) {
				((DataBean) dataObject).load();
				// The reset runs only on DataBean objects, after their load.
				if(reset){
					resetDataObject(dataObject);
				}
			}
		}
		utm.refreshAllElements();
	}
	
	/**
	 * Reset the lists dataObject in order to clear all active sorter,filters and selection.
	 */
	private void resetDataObject(Object dataObject)
	{
		tracer.entry( "resetDataObject" );

		// getMethods lists public methods, inherited ones included. matches needs the whole name
		// to fit, so setRowSelection is invoked but setSelectionMode is not.
		Method [] methods = dataObject.getClass().getMethods();
		String methodName;
		
		for(Method method:methods){
			methodName = method.getName();
			try
			{
				if (methodName.matches(PATTERN_SET_SELECTION_METHOD))
				{
					tracer.jdebug( "resetDataObject", "Clearing selection. Invoking: " + method);
					// Selection setters get an empty int array; sort and filter setters get a
					// single null argument.
					method.invoke(dataObject, new Object[]{new int[0]});
				}
				else if(methodName.matches(PATTERN_SET_SORT_CRITERIA_METHOD))
				{
					tracer.jdebug( "resetDataObject", "Clearing sorts. Invoking: " + method);	
					method.invoke(dataObject, new Object[]{null});
				}
				else if(methodName.matches(PATTERN_SET_FILTER_CRITERIA_METHOD))
				{
					tracer.jdebug( "resetDataObject", "Clearing filters. Invoking: " + method);		
					method.invoke(dataObject, new Object[]{null});
				}
			}
			catch (Exception e)
			{
				// A setter whose parameters do not fit these arguments throws here. The failure is
				// logged and the remaining methods are still tried.
				tracer.jtrace( "resetDataObject", "Failed to reset data object using methog: " + method);
				tracer.jerror( "resetDataObject", e);
			}
		}
		tracer.exit( "resetDataObject" );	
	}


	/**
	 * Returns the web application adapter stored in DrPortletUser.
	 * @param utm the task whose user context holds the adapter
	 * @return MultiTaskWebApplicationAdapter
	 */
	public static MultiTaskWebApplicationAdapter getInstance(UserTaskManager utm) {	
		// Throws ClassCastException when the user context is not a DrPortletUser or its adapter is
		// not of this type.
		DrPortletUser ctx = (DrPortletUser)utm.getUserContext();
		return (MultiTaskWebApplicationAdapter)ctx.getWebApplicationAdapter();
	}

    @Override
    public final void setRequest(Object request) {
        // The order matters: the base request is set first, then the subclass hook, and the
        // refresh check runs last.
        super.setRequest(request);
        setPortletRequest((PortletRequest) request);
		refreshResponseIfAlreadyRendered(request);
    }
    
    protected void setPortletRequest(PortletRequest portletRequest) {
        // do nothing, meant to be overridden
    }

    /**
     * Reloads the current task when a response was already rendered and the
     * request is a navigation action that carries no AUIML parameters.
     */
    private void refreshResponseIfAlreadyRendered(Object request) 
	{
		if (isResponseAlreadyRendered() && isTipNavigationAction(toRequestWrapper(request))) {
            reloadCurrentTask(false);
		}
	}

	private DrThreadedStandardPortletRequestLiteWrapper toRequestWrapper(Object request) 
	{
		// Any other request type yields null, which makes isTipNavigationAction false.
		return request instanceof DrThreadedStandardPortletRequestLiteWrapper ? (DrThreadedStandardPortletRequestLiteWrapper)request : null;
	}

	private boolean isResponseAlreadyRendered() 
	{
		WnTransaction trans = getObjectField(m_response, "m_transaction");
		// True only when the transaction is complete and a task is on the stack.
		return (trans != null && trans.isTransactionComplete()) && !tasks.isEmpty();
	}

	private boolean isTipNavigationAction(DrThreadedStandardPortletRequestLiteWrapper requestWrapper) 
	{
		final Map<String, ?> params;
		if (requestWrapper != null) {
			params = getObjectField(requestWrapper.getOriginalRequest(), "originalParameterMap");
		} else {
			params = null;
		}

		// A navigation action carries both moduleRef and pageID and none of _rid, _pa or .pa.
		return params != null && containsTipParameters(params) && !containsAuimlParameters(params);
	}
	
	private boolean containsTipParameters(final Map<String, ?> params) 
	{
		return params.containsKey("moduleRef") && params.containsKey("pageID");
	}
	
	private boolean containsAuimlParameters(final Map<String, ?> params) 
	{
		return params.containsKey("_rid") || params.containsKey("_pa") || params.containsKey(".pa");
	}

	private <T> T getObjectField(Object obj, String fieldName) 
	{
		try {
			// Returns null for a null object or a failed lookup. The cast is unchecked, so a field
			// of another type fails only where the caller uses it.
			return obj != null ? (T)ReflectionUtils.getVariable(obj, fieldName) : null;
		} catch (Exception exc) {
			tracer.jerror("getObjectField", exc);
			return null;
		} 
	}
}
