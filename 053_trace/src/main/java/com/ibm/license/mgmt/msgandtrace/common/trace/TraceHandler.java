package com.ibm.license.mgmt.msgandtrace.common.trace;

import com.ibm.license.mgmt.msgandtrace.access.ItlmLogManager;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.util.agentId.AgentIDThreadLocalContainer;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * <p>The trace handler works with trace feeders.
 *
 */
public class TraceHandler implements TraceErrors,TraceConstants {
	

	static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

	private static TraceHandler traceHandler=null;
	
	private static int error = 0;

	/**
	 * Shared by every TraceFeeder. It stays null until the first createInstance runs the
	 * constructor, so any feeder call made before that throws NullPointerException on the first
	 * isLoggable check. deleteInstance does not reset it.
	 */
	private static PDLogger tracer = null;

	/**
	 * The constructor is only reached through createInstance, which keeps one handler and one
	 * logger reference per class loader.
	 */
	protected TraceHandler() { // protected to enforce singleton pattern.
		ItlmLogManager refToManager= ItlmLogManager.getInstance();
		// Assigning a static field from the constructor means creating the singleton also switches
		// all existing feeders to this logger.
		tracer = refToManager.getTraceLogger();
	}


	/**
	 * Creates and Initializes the TraceHandler with the default values.
	 */
	public static void createInstance() {
		// A second call keeps the existing instance and does not fetch the logger again. Only
		// error is reset. The check and the assignment are not atomic.
		if( traceHandler==null ) {
			traceHandler = new TraceHandler();
		}
		error = 0;
		return;
	}

	/**
	 * Gets the TraceHandler instance.
	 * 
	 * @return TraceHandler instance.
	 */
	public final static TraceHandler getInstance() {
		return traceHandler;
	}

	/**
	 * Deletes the TraceHandler instance
	 */
	public static void deleteInstance() {
		//This code is intentionally lenient towards mis-usage (clients calling deleteInstance twice).
		if (traceHandler != null) {
			// The logger is disposed before the reference is cleared. Because of the null check, a
			// second deleteInstance does not dispose it twice. A later createInstance builds a new
			// handler and fetches the trace logger again.
			ItlmLogManager.getInstance().disposeTraceLogger();
			traceHandler = null;
			error = 0;
		}
	}
	
	/**
	* Retrieves the stack trace for a Throwable object as a String object.  
	* 
	* @param throwable the Throwable object to evaluate.
	*    
	* @return The stack trace as a String object.
	*/
	public static final String stackTraceAsString(Throwable throwable) {
		// The writer collects the whole trace in memory, including causes as printStackTrace
		// formats them. A null throwable throws NullPointerException here.
		StringWriter sw = new StringWriter();
		throwable.printStackTrace(new PrintWriter(sw));  // writes stack trace to string writer
		sw.flush();
		try {
			// Closing a StringWriter has no effect on its buffer, so toString still returns the
			// full text afterwards. The empty catch only satisfies the declared IOException.
			sw.close(); // declared to throw IOException, which must be caught
		} catch (IOException ioe) {}
		return sw.toString();  // returns the contents of the buffer (the StringWriter) as a String
	}

	/**
	 * Detection of blocked agent requests is not implemented.
	 * 
	 * @return always false
	 */
	public static boolean checkBlockingProblem() {
        // Callers always get false, so any handling guarded by this check never runs.
        return false;
	}


	/**
	 * Each feeder tags its entries with the class name fixed at construction. The level, prefix
	 * and agent id are worked out per call against the shared tracer.
	 */
	public static class TraceFeeder implements TraceFeederInterface {

		private Object traceSource;

		public TraceFeeder(final Object source) {
			super();
			// A Class argument and an instance of that class give the same name, so passing
			// Foo.class or new Foo() tags entries identically. A null source throws
			// NullPointerException from getClass.
			if (source instanceof Class) {
				traceSource = ((Class<?>) source).getName();
			} else {
				traceSource = source.getClass().getName();				
			}
		}
		/**
		 * Maps numeric levels onto logger levels: 7 and 8 use DEBUG_MAX, 5 and 6 use DEBUG_MID,
		 * and 0 to 4 use DEBUG_MIN. Any other value, including negatives, returns false without
		 * asking the logger.
		 */
		public final boolean isTraceable(final int messageTraceLevel) {
			if ((messageTraceLevel == 8) || (messageTraceLevel == 7)) {
				return tracer.isLoggable(Level.DEBUG_MAX);
			} 
			if ((messageTraceLevel == 5) || (messageTraceLevel == 6)) {
				return tracer.isLoggable(Level.DEBUG_MID);
			} else if ((messageTraceLevel == 4) || (messageTraceLevel == 3)
					|| (messageTraceLevel == 0) || (messageTraceLevel == 1)
					|| (messageTraceLevel == 2)) {
				return tracer.isLoggable(Level.DEBUG_MIN);
			}
			return false;					
		}
		
		// trace method, uses pd logging
		public final void trace(String msg) {
			// Every trace and jtrace overload logs at DEBUG_MID. Checking the level first skips
			// the string concatenation, the agent lookup and the boxing when the level is off.
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				// Methods without a method parameter report "n/a". The j-prefixed twins pass the
				// caller's method name instead and are otherwise identical.
				String method = "n/a";
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				tracer.text(level, source, method, msg);
			}
		}
		
		// trace with explicit name of the calling method
		public final void jtrace(final String onlyMethod, String msg) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = onlyMethod;
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				tracer.text(level, source, method, msg);
			}
		}
		
		/**
		 * Boolean, Integer, Long and Float overloads differ only in how the single value is boxed
		 * before it is handed to the logger as one insert.
		 */
		public final void trace(String msg, boolean arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				// Autoboxing here gives the cached Boolean instance. The numeric overloads
				// allocate a new wrapper on each call, which only happens when the level is
				// enabled.
				Boolean insert1 = arg1;
				tracer.text(level, source, method, msg, insert1);
			}
		}
		
		public final void jtrace(final String method, String msg, boolean arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Boolean insert1 = arg1;
				tracer.text(level, source, method, msg, insert1);
			}
		}
		
		public final void trace(String msg, int arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Integer insert1 = new Integer(arg1);
				tracer.text(level, source, method, msg, insert1);
			}
		}
		
		public final void jtrace(final String method, String msg, int arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Integer insert1 = new Integer(arg1);
				tracer.text(level, source, method, msg, insert1);
			}
		}
		
		public final void trace(String msg, long arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Long insert1 = new Long(arg1);
				tracer.text(level, source, method, msg, insert1);
			}
		}
		
		public final void jtrace(final String method, String msg, long arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Long insert1 = new Long(arg1);
				tracer.text(level, source, method, msg, insert1);
			}
		}
		
		public final void trace(String msg, int arg1, int arg2) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				// Several values go to the logger as one array, so they fill successive inserts in
				// msg in argument order.
				Integer[] inserts = { insert1, insert2 };
				tracer.text(level, source, method, msg, inserts);
			}
		}
		
		public final void jtrace(final String method, String msg, int arg1, int arg2) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer[] inserts = { insert1, insert2 };
				tracer.text(level, source, method, msg, inserts);
			}
		}
		
		public final void trace(String msg, int arg1, int arg2, int arg3) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer insert3 = new Integer(arg3);
				Integer[] inserts = { insert1, insert2, insert3 };
				tracer.text(level, source, method, msg, inserts);
			}
		}
		
		public final void jtrace(final String method, String msg, int arg1, int arg2, int arg3) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer insert3 = new Integer(arg3);
				Integer[] inserts = { insert1, insert2, insert3 };
				tracer.text(level, source, method, msg, inserts);
			}
		}
		
		public final void trace(String msg, float arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Float insert1 = new Float(arg1);
				tracer.text(level, source, method, msg, insert1);
			}
		}
		
		public final void jtrace(final String method, String msg, float arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				Float insert1 = new Float(arg1);
				tracer.text(level, source, method, msg, insert1);
			}
		}
		
		/**
		 * The Object is passed as given. An Object[] passed through this overload is still one
		 * argument at compile time, so the logger receives the array as a single insert rather
		 * than several.
		 */
		public final void trace(String msg, Object arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				tracer.text(level, source, method, msg, arg1);
			}
		}
		
		public final void jtrace(final String method, String msg, Object arg1) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				tracer.text(level, source, method, msg, arg1);
			}
		}
		/**
		 * Here the array itself is the insert list, so each element fills the next insert in msg.
		 */
		public final void trace(String msg, Object args[]) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				tracer.text(level, source, method, msg, args);
			}
		}
		
		public final void jtrace(final String method, String msg, Object args[]) {
			final Level level = Level.DEBUG_MID;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[TRACE]: ") + msg;
				tracer.text(level, source, method, msg, args);
			}
		}
		/**
		 * LOG at agreed upon points in source. 1.Message crosses
		 * API boundary 2.Major action Example: Process started 3.State of resource or state
		 * transition is changed
		 * @param msg
		 */
		public final void log(String msg) {
			// log, start and stop use DEBUG_MIN, so they appear at a lower trace setting than
			// trace, debug or data.
			if (tracer.isLoggable(Level.DEBUG_MIN)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[LOG]: ") + msg;
				tracer.text(Level.DEBUG_MIN, source, method, msg);
			}
		}
		/**
		 * @param method
		 * @param msg
		 */
		public final void jlog(final String method, String msg) {
			if (tracer.isLoggable(Level.DEBUG_MIN)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[LOG]: ") + msg;
				tracer.text(Level.DEBUG_MIN, source, method, msg);
			}
		}
		
		/**
		 * Use for temporary debugging.
		 * @param msg
		 */
		public final void debug(String msg) {
			// debug and data both log at DEBUG_MAX. Only the bracketed prefix tells them apart in
			// the output.
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg);
			}
		}
		/**
		 * @param method
		 * @param msg
		 */
		public final void jdebug(final String method, String msg) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg);
			}
		}
		
		/**
		 * Use for temporary debugging.
		 * @param msg
		 * @param arg1
		 */
		public final void debug(String msg, boolean arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Boolean insert1 = arg1;
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdebug(final String method, String msg, boolean arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Boolean insert1 = arg1;
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}
		
		/**
		 * Use for temporary debugging.
		 * @param msg
		 * @param arg1
		 */
		public final void debug(String msg, int arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Integer insert1 = new Integer(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdebug(final String method, String msg, int arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Integer insert1 = new Integer(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}		
		
		/**
		 * Use for temporary debugging.
		 * @param msg
		 * @param arg1
		 */
		public final void debug(String msg, long arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Long insert1 = new Long(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdebug(final String method, String msg, long arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Long insert1 = new Long(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}		
		
		
		/**
		 * Use for temporary debugging.
		 * @param msg
		 * @param arg1
		 * @param arg2
		 */
		public final void debug(String msg, int arg1, int arg2) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer[] inserts = { insert1, insert2 };
				tracer.text(Level.DEBUG_MAX, source, method, msg, inserts);
			}
		}
		
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 * @param arg2
		 */
		public final void jdebug(final String method, String msg, int arg1, int arg2) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer[] inserts = { insert1, insert2 };
				tracer.text(Level.DEBUG_MAX, source, method, msg, inserts);
			}
		}		
		
		/**
		 * Use for temporary debugging.
		 * @param msg
		 * @param arg1
		 * @param arg2
		 * @param arg3
		 */
		public final void debug(String msg, int arg1, int arg2, int arg3) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer insert3 = new Integer(arg3);
				Integer[] inserts = { insert1, insert2, insert3 };
				tracer.text(Level.DEBUG_MAX, source, method, msg, inserts);
			}
		}

		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 * @param arg2
		 * @param arg3
		 */
		public final void jdebug(final String method, String msg, int arg1, int arg2, int arg3) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer insert3 = new Integer(arg3);
				Integer[] inserts = { insert1, insert2, insert3 };
				tracer.text(Level.DEBUG_MAX, source, method, msg, inserts);
			}
		}		
		
		/**
		 * Use for temporary debugging.
		 * @param msg
		 * @param arg1
		 */
		public final void debug(String msg, float arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Float insert1 = new Float(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdebug(final String method, String msg, float arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				Float insert1 = new Float(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}		
		
		/**
		 * Use for temporary debugging.
		 * @param msg
		 * @param arg1
		 */
		public final void debug(String msg, Object arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();							

				String method = "n/a";
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg, arg1);
			}
		}		
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdebug(final String method, String msg, Object arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();							
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg, arg1);
			}
		}		
		
		/**
		 * Use for temporary debugging.
		 * @param msg
		 * @param args
		 */
		public final void debug(String msg, Object args[]) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();							
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg, args);
			}
		}
		/**
		 * @param method
		 * @param msg
		 * @param args
		 */
		public final void jdebug(final String method, String msg, Object args[]) {
			if (tracer.isLoggable(Level.DEBUG_MAX)){
				Object source = getTraceSourceClass();							
				msg = appendThreadLocalAgentId("[DEBUG]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg, args);
			}			
		}
		/**
		 * Traces data at DEBUG_MAX level.
		 * @param msg
		 */
		public final void data(String msg) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg);
			}
		}
		/**
		 * @param method
		 * @param msg
		 */
		public final void jdata(final String method, String msg) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg);
			}
		}		
		/**
		 * Marks method entry
		 * @param method
		 */
		public final void entry(String method) {
			// Entry and exit records carry no prefix and no agent id. Only the source and method
			// name reach the logger.
			if (tracer.isLoggable(Level.DEBUG_MIN)) {
				Object source = getTraceSourceClass();
				tracer.entry(Level.DEBUG_MIN, source, method);
			}	
		}
		
		/**
		 * Marks method exit.
		 * @param method
		 */
		public final void exit(String method) {
			if (tracer.isLoggable(Level.DEBUG_MIN)) {
				Object source = getTraceSourceClass();
				tracer.exit(Level.DEBUG_MIN, source, method);
			}
		}		
		
		/**
		 * Use for permanent debugging: CRTICAL DATA
		 * @param msg
		 * @param arg1
		 */
		public final void data(String msg, boolean arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Boolean insert1 = arg1;
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}
		/**
		 * Use for permanent debugging: CRTICAL DATA
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdata(final String method, String msg, boolean arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Boolean insert1 = arg1;
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}		
		/**
		 * Use for permanent debugging: CRTICAL DATA Inputs and outputs to methods
		 * @param msg
		 * @param arg1
		 */
		public final void data(String msg, int arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Integer insert1 = new Integer(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}	
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdata(final String method, String msg, int arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Integer insert1 = new Integer(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}		
		/**
		 * Use for permanent debugging: CRTICAL DATA Inputs and outputs to methods
		 * @param msg
		 * @param arg1
		 */
		public final void data(String msg, long arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Long insert1 = new Long(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}		
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdata(final String method, String msg, long arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Long insert1 = new Long(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}		
		
		/**
		 * Use for permanent debugging: CRTICAL DATA Inputs and outputs to methods
		 * @param msg
		 * @param arg1
		 * @param arg2
		 */
		public final void data(String msg, int arg1, int arg2) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer[] inserts = { insert1, insert2 };
				
				tracer.text(Level.DEBUG_MAX, source, method, msg, inserts);
			}
		}
		
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 * @param arg2
		 */
		public final void jdata(final String method, String msg, int arg1, int arg2) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer[] inserts = { insert1, insert2 };
				
				tracer.text(Level.DEBUG_MAX, source, method, msg, inserts);
			}
		}		
		
		/**
		 * Use for permanent debugging: CRTICAL DATA Inputs and outputs to methods
		 * @param msg
		 * @param arg1
		 * @param arg2
		 * @param arg3
		 */
		public final void data(String msg, int arg1, int arg2, int arg3) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer insert3 = new Integer(arg3);
				Integer[] inserts = { insert1, insert2, insert3 };
				
				tracer.text(Level.DEBUG_MAX, source, method, msg, inserts);
			}
		}
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 * @param arg2
		 * @param arg3
		 */
		public final void jdata(final String method, String msg, int arg1, int arg2, int arg3) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Integer insert1 = new Integer(arg1);
				Integer insert2 = new Integer(arg2);
				Integer insert3 = new Integer(arg3);
				Integer[] inserts = { insert1, insert2, insert3 };
				
				tracer.text(Level.DEBUG_MAX, source, method, msg, inserts);
			}
		}		
		
		/**
		 * Use for permanent debugging: CRTICAL DATA Inputs and outputs to methods
		 * @param msg
		 * @param arg1
		 */
		public final void data(String msg, float arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Float insert1 = new Float(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}		
		/**
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdata(final String method, String msg, float arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				Float insert1 = new Float(arg1);
				tracer.text(Level.DEBUG_MAX, source, method, msg, insert1);
			}
		}		
		
		/**
		 * Use for permanent debugging: CRTICAL DATA Inputs and outputs to methods
		 * @param msg
		 * @param arg1
		 */
		public final void data(String msg, Object arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg, arg1);
			}
		}
		/**
		 * Use for permanent debugging: CRTICAL DATA Inputs and outputs to methods
		 * @param method
		 * @param msg
		 * @param arg1
		 */
		public final void jdata(final String method, String msg, Object arg1) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg, arg1);
			}
		}		
		
		/**
		 * Use for permanent debugging: CRTICAL DATA inputs and outputs to methods
		 * @param msg
		 * @param args
		 */
		public final void data(String msg, Object args[]) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg, args);
			}
		}
	
		/**
		 * Use for permanent debugging: CRTICAL DATA inputs and outputs to methods
		 * @param method
		 * @param msg
		 * @param args
		 */
		public final void jdata(final String method, String msg, Object args[]) {
			if (tracer.isLoggable(Level.DEBUG_MAX)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[DATA]: ") + msg;
				tracer.text(Level.DEBUG_MAX, source, method, msg, args);
			}
		}	
		
		/**
		 * Runtime assertion: traces the message if the test holds, otherwise throws an
		 * AssertionError. Assertions are a test not merely a non essential message.
		 * @param test
		 * @param msg
		 */
		public final void assertion(boolean test, String msg) {
			// A failed test throws whether or not tracing is enabled. This is independent of the
			// JVM assertion switch, because the error is thrown explicitly. The thrown message is
			// the raw msg, without prefix or agent id. A passing test is only recorded at
			// DEBUG_MID.
			if (test) {
				final Level level = Level.DEBUG_MID;
				if (tracer.isLoggable(level)) {
					Object source = getTraceSourceClass();
					String method = "n/a";
					msg = appendThreadLocalAgentId("[ASSERT]: ") + msg;
					tracer.text(level, source, method, msg);
				}
			} else {
				// Thrown from inside the caller's flow, so callers that catch Exception will not
				// catch it, since AssertionError is an Error.
				throw new AssertionError(msg);
			}
		}	
		
		/**
		 * Runtime assertion: traces the message if the test holds, otherwise throws an
		 * AssertionError. Assertions are a test not merely a non essential message.
		 * @param test
		 * @param method
		 * @param msg
		 */
		public final void jassertion(boolean test, final String method, String msg) {
			if (test) {
				final Level level = Level.DEBUG_MID;
				if (tracer.isLoggable(level)) {
					Object source = getTraceSourceClass();
					msg = appendThreadLocalAgentId("[ASSERT]: ") + msg;
					tracer.text(level, source, method, msg);
				}
			} else {
				throw new AssertionError(msg);
			}
		}	
		
		/**
		 * Traces an exception with its stack.
		 * @param e
		 */
		public final void error ( Throwable e) {
			final Level level = Level.DEBUG_MIN;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				// Unlike the other prefixes this one has no colon and no message text. The
				// description comes from the Throwable handed to the logger.
				String m = appendThreadLocalAgentId("[ERROR]");
				tracer.exception(level, source,  method, e, m);
			}
		}
		
		/**
		 * Traces an exception with its stack.
		 * @param method
		 * @param e
		 */
		public final void jerror (final String method, Throwable e) {
			final Level level = Level.DEBUG_MIN;
			if (tracer.isLoggable(level)) {
				Object source = getTraceSourceClass();
				String m = appendThreadLocalAgentId("[ERROR]");
				tracer.exception(level, source,  method, e, m);
			}
		}
		/**
		 * start is a debug message
		 * @param msg
		 */
		public final void start(String msg) {
			if (tracer.isLoggable(Level.DEBUG_MIN)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[START]: ") + msg;
				tracer.text(Level.DEBUG_MIN, source, method, msg);
			}
		}		
		
		/**
		 * start is a debug message
		 * @param method
		 * @param msg
		 */
		public final void jstart(final String method, String msg) {
			if (tracer.isLoggable(Level.DEBUG_MIN)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[START]: ") + msg;
				tracer.text(Level.DEBUG_MIN, source, method, msg);
			}
		}		
		
		/**
		 * start with no args.
		 */
		public final void start() {
			// The null becomes the text "null" through string concatenation, so this records
			// "[START]: null" with the agent id inserted before "null" when present. stop()
			// behaves the same with "[STOP]: ".
			start((String) null);
		}
		/**
		 * Mark succesful events that could be helpful to locate problem code: They represent
		 * the last and farthest any event was process.
		 */
		public  final void stop() {
			stop((String) null);
		}
		/**
		 * @param msg
		 */
		public final void stop(String msg) {
			if (tracer.isLoggable(Level.DEBUG_MIN)) {
				Object source = getTraceSourceClass();
				String method = "n/a";
				msg = appendThreadLocalAgentId("[STOP]: ") + msg;
				tracer.text(Level.DEBUG_MIN, source, method, msg);
			}
		}		
		
		/**
		 * @param method
		 * @param msg
		 */
		public final void jstop(final String method, String msg) {
			if (tracer.isLoggable(Level.DEBUG_MIN)) {
				Object source = getTraceSourceClass();
				msg = appendThreadLocalAgentId("[STOP]: ") + msg;
				tracer.text(Level.DEBUG_MIN, source, method, msg);
			}
		}

		// The following methods write to standard output when tracing is not active.
		public void jtraceLog(final String callingMethod, final String msg, final boolean alsoOut) {    	
			// Inactive tracing prints only to standard output. Active tracing goes through jlog,
			// which still applies the DEBUG_MIN check, so with tracing active but DEBUG_MIN off
			// and alsoOut false, the message is written nowhere.
			if ( !ItlmLogManager.isTraceActive () ) {
				System.out.println(msg);
			} else {
				jlog(callingMethod, msg);
				if (alsoOut) {
					// The message is printed here in addition to the trace entry, so with alsoOut
					// true it appears in both places.
					System.out.println(msg);
				}
			}
		}

		public void jtraceError(final Throwable ex, final String callingMethod,
				final String msg, final boolean alsoErr) {
			// The trace state is read once, so the log branch and the print branch see the same
			// value even if tracing is switched during the call.
			final boolean bTraceOK = ItlmLogManager.isTraceActive ();
			if ( bTraceOK ) {
				jlog (callingMethod, msg);
			}
			// The message goes to both standard output and standard error. The exception text goes
			// to standard output, and printStackTrace writes the stack to standard error. A null
			// ex throws NullPointerException here, but only when this branch runs.
			if ( !bTraceOK || alsoErr ) {
				System.out.println(msg);
				System.out.println("ERROR: " + ex.toString());
				System.err.println(msg);
				ex.printStackTrace();
			}
		}

		public void jtraceError(final String callingMethod, final String msg, final boolean alsoErr) {
			final boolean bTraceOK = ItlmLogManager.isTraceActive ();
			if ( bTraceOK ) {
				jlog (callingMethod, msg);
			}
			// Same rule as the Throwable overload, without the exception lines. With tracing
			// active and alsoErr false, nothing is printed.
			if ( !bTraceOK || alsoErr ) {
				System.out.println(msg);
				System.err.println(msg);
			}
		}

		public void jtraceData(final String callingMethod, final String msg) {
			if ( !ItlmLogManager.isTraceActive () ) {
				System.out.println(msg);
			} else {
				// Routed to jdata, which needs DEBUG_MAX. Active tracing at a lower setting
				// therefore drops the message instead of printing it.
				jdata(callingMethod, msg);
			}
		}

		public void jtraceTrace(final String callingMethod, final String msg) {
			if ( !ItlmLogManager.isTraceActive () ) {
				System.out.println(msg);
			} else {
				// Routed to jtrace, which needs DEBUG_MID, so the message is lost when tracing is
				// active below that level.
				jtrace(callingMethod, msg);			
			}
		}


		public void traceLog(final String msg, final boolean alsoOut) {    	
			if ( !ItlmLogManager.isTraceActive () ) {
				System.out.println(msg);
			} else {
				// Same rule as jtraceLog, with "n/a" as the method name.
				log(msg);			
				if (alsoOut) {
					System.out.println(msg);
				}
			}
		}

		public void traceError(final Throwable ex, final String msg,
				final boolean alsoErr) {
			// Same single read of the trace state as jtraceError, so logging and printing agree
			// for this call.
			final boolean bTraceOK = ItlmLogManager.isTraceActive ();
			if ( bTraceOK ) {
				log(msg);			
			}
			if ( !bTraceOK || alsoErr ) {
				System.out.println(msg);
				System.out.println("ERROR: " + ex.toString());
				System.err.println(msg);
				ex.printStackTrace();
			}
		}

		public void traceError(final String msg, final boolean alsoErr) {
			final boolean bTraceOK = ItlmLogManager.isTraceActive ();
			if ( bTraceOK ) {
				log(msg);			
			}
			if ( !bTraceOK || alsoErr ) {
				System.out.println(msg);
				System.err.println(msg);
			}
		}

		public void traceData(final String msg) {
			if ( !ItlmLogManager.isTraceActive () ) {
				System.out.println(msg);
			} else {
				// Needs DEBUG_MAX when tracing is active. Otherwise it prints to standard output.
				data(msg);
			}
		}

		public void traceTrace(final String msg) {
			if ( !ItlmLogManager.isTraceActive () ) {
				System.out.println(msg);
			} else {
				// Needs DEBUG_MID when tracing is active. Otherwise it prints to standard output.
				trace(msg);			
			}
		}

		/**
		 * Returns the class name string captured in the constructor, not a Class object. This
		 * value is passed to the logger as the source of every entry.
		 */
		public Object getTraceSourceClass() {
			return traceSource;
		}
		
		/**
		 * Builds the prefix for every message. The agent id comes from the current thread's value.
		 * It is added only when that value is present and not zero, so threads without an agent
		 * keep the bare prefix. The value is cast to Long, so any other type stored in the
		 * container raises ClassCastException here. Example: with prefix "[TRACE]: " and id 42 the
		 * result is "[TRACE]:  [AGENT_ID: 42] ", with two spaces between the colon and the
		 * bracket, and the caller appends its text after that.
		 */
		private String appendThreadLocalAgentId(String msg) {
			Object agentId = AgentIDThreadLocalContainer.agentIdContainer.get();
			// The check against zero treats an id of 0 the same as no id. Example: a thread
			// holding 0L logs "[LOG]: text" with no agent part.
			if (agentId != null && ((Long)agentId).longValue() != 0L) {
				msg += " [AGENT_ID: " + ((Long)agentId).longValue() + "] ";
			}			
			return msg;
		}

	}
	
}
