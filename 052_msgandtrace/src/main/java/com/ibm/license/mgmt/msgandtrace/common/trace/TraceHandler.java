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
 * TraceHandler class for Tivoli Tracing Service
 * 
 * <p>TraceHandler is a singleton.</p>
 * 
 * <p>TraceHandler functionality includes:
 * <ol>
 * <li>creation of a TraceHandler singleton instance,</li>
 * <li>obtaining a reference to the singleton instance,</li>
 * <li>deleting a TraceHandler singleton instance.</li>
 * </ol>
 * </p> 
 * 
 */

public class TraceHandler implements TraceErrors, TraceConstants {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
    
    /**
     * The single instance. It is null until createInstance runs and null again after
     * deleteInstance, and getInstance returns whatever it holds at the time.
     */
    private static TraceHandler traceHandler = null;
    /**
     * Shared by every TraceFeeder and assigned by the TraceHandler constructor. Until the first
     * createInstance it is a logger with no handlers, so trace calls made before then (e.g. by a
     * program that sets up no logging) write nothing. deleteInstance does not clear it, so it
     * keeps referring to the disposed logger until a later createInstance replaces it.
     */
    private static PDLogger tracer = new PDLogger(); 
    /**
     * Reset to 0 by createInstance on every call, and by deleteInstance when it drops an instance.
     */
    private static int error;
    
    /**
     * Protected, so only this package and subclasses can construct it. Every construction,
     * including one through a subclass, fetches the trace logger from the ItlmLogManager singleton
     * and overwrites the static tracer that every TraceFeeder reads.
     */
    protected TraceHandler(){ 
        ItlmLogManager refToManager = ItlmLogManager.getInstance();
        tracer = refToManager.getTraceLogger();
    }
        
    /**
     * Creates an instance of TraceHandler if none exists yet. 
     */
    public static void createInstance(){
        // Only the first call, or the first call after deleteInstance, builds an instance and so
        // fetches the trace logger again. Later calls keep the existing instance and the logger
        // already bound.
        if (traceHandler==null){
            traceHandler = new TraceHandler();
        }
        // Runs whether or not a new instance was built, so a repeated createInstance still resets
        // error.
        error = 0;
    }

    /**
     * getInstance() ensures that the caller is given access to the one and only instance of
     * TraceHandler when it is returned. 
     */
    public static final TraceHandler getInstance() {
        // Returns null before createInstance and after deleteInstance. Feeders do not need this
        // reference to write, because they read the static tracer directly.
        return (traceHandler);
    }
    
    /** 
     * Disposes the trace logger and drops the singleton instance. 
     */
    public static void deleteInstance() {
        // When no instance exists the call does nothing, so the trace logger is disposed at most
        // once for each instance that createInstance built.
        if (traceHandler!=null) {  
            // The logger is disposed before the reference is dropped. A later createInstance then
            // builds a new TraceHandler, whose constructor asks ItlmLogManager for the trace
            // logger again.
            ItlmLogManager.getInstance().disposeTraceLogger();
            traceHandler = null;
            error = 0;
        }
    }
    


    /**
     * Renders the text that printStackTrace would write to System.err, including causes, into a
     * String. A null throwable throws NullPointerException at the printStackTrace call.
     */
    public static final String stackTraceAsString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        sw.flush();
        
        try {
            // Closing a StringWriter has no effect on its buffer, so toString still returns the
            // full text afterwards. The IOException that close declares is swallowed.
            sw.close();
        } catch(IOException ioe) {}
        
        return sw.toString();
    }
    
    /**
     * Returns false in every case.
     */
    public static boolean checkBlockingProblem() { return false; };

    /**
     * Writes trace, log, debug and data lines to the trace logger, tagged
     * with the name of the class of the trace source.
     */
    public static class TraceFeeder implements TraceFeederInterface {

        /**
         * Holds the class-name String computed in the constructor rather than the source object,
         * so a feeder keeps no reference to the object that created it.
         */
        private Object traceSource;
        
        public TraceFeeder(Object traceSource) {
            // A Class argument, as passed from a static context with new TraceFeeder(Foo.class),
            // is tagged with that class's own name. Any other object is tagged with its runtime
            // class, so a subclass instance shows the subclass name. A null argument fails the
            // instanceof test and throws NullPointerException at getClass.
            if(traceSource instanceof Class){
                this.traceSource = ((Class)traceSource).getName();
            }
            else {
                this.traceSource = traceSource.getClass().getName();
            }
        }   
     
        
        /**
         * Determines if a log/trace statement of the given type is to be written to the trace file or not.<br>
         * Types 7 and 8 are checked at DEBUG_MAX, types 5 and 6 at DEBUG_MID and
         * types 0 to 4 at DEBUG_MIN; any other type is not traceable.
         */
        public final boolean isTraceable(int traceType) {
            // Example: type 6 reaches the DEBUG_MID case and returns the shared logger's answer
            // for that level. Type 9, or any negative type, matches no case and falls through to
            // return false.
            switch(traceType) {
                // Debug Max
                case 8:
                case 7:
                    return tracer.isLoggable(Level.DEBUG_MAX);

                // Debug Middle
                case 5:
                case 6:
                    return tracer.isLoggable(Level.DEBUG_MID);

                // Debug Min
                case 4:
                case 3:
                case 0:
                case 1:
                case 2:
                    return tracer.isLoggable(Level.DEBUG_MIN);
            }
        
            return false;
        }

        /**
         * Writes a string to the trace at DEBUG_MID.
         */
        public final void trace(String logLine) {
            // The level check comes before anything else, so the source lookup, the agent-ID
            // lookup and the string concatenation happen only when a line will actually be
            // written. Every write method below follows this same order.
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  // Every variant without the j prefix records the literal n/a as the method name.
                  // Its j counterpart passes the caller's methodName in that slot.
                  String loggingMethod = "n/a";
                  // Example: with agent ID 42 set, the line begins with [TRACE]:, then two spaces,
                  // then [AGENT_ID: 42] and a space, then logLine. With no ID, or an ID of 0, the
                  // line begins with [TRACE]: followed by a single space.
                  String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                  
                  tracer.text(level, loggingClass, loggingMethod, traceSignature + logLine);
            }
        }

        
        /**
         * Same as trace(String), but records methodName as the logging method. The j prefix marks
         * this pairing throughout the class.
         */
        public final void jtrace(String methodName, String logLine) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
                String loggingMethod = methodName;
                String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                
                tracer.text(level, loggingClass, loggingMethod, traceSignature + logLine);
            }
        }

        /**
         * The boolean is autoboxed to a Boolean and passed as a single insert after the message
         * text. How the insert is rendered is left to PDLogger.text.
         */
        public final void trace(String traceMsg, boolean parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                    Object loggingClass = getTraceSourceClass();
                    String loggingMethod = "n/a";
                    String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                    Boolean insert1 = parm1;
                    
                    tracer.text(level, loggingClass, loggingMethod, traceSignature + traceMsg, insert1);
            }
        }



        /**
         * Boolean variant of jtrace: it boxes parm1 and records the caller's method name.
         */
        public final void jtrace(String methodName, String traceMsg, boolean parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();;
                String loggingMethod = methodName;
                String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                Boolean insert1 = parm1;
                
                tracer.text(level, loggingClass, loggingMethod, traceSignature + traceMsg, insert1);
            }
        }


        /**
         * The int is wrapped in an Integer so it can be passed through the logger's object-insert
         * form of text.
         */
        public final void trace(String traceMsg, int parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = "n/a";
                  String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                Integer insert1 = new Integer(parm1);
                
                tracer.text(level, loggingClass, loggingMethod, traceSignature + traceMsg, insert1);

            }
        }

   
        
        /**
         * Int variant with an explicit method name, otherwise identical to trace(String, int).
         */
        public final void jtrace(String methodName, String traceMsg, int parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
                String loggingMethod = methodName;
                String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                Integer insert1 = new Integer(parm1);
                
                tracer.text(level, loggingClass, loggingMethod, traceSignature + traceMsg, insert1);
            }
        }


        /**
         * The long is wrapped in a Long. Its full 64-bit value reaches the logger without
         * narrowing.
         */
        public final void trace(String traceMsg, long parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                   Object loggingClass = getTraceSourceClass();
                   String loggingMethod = "n/a";
                   String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                    Long insert1 = new Long(parm1);
                
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + traceMsg, insert1);
            }
        }

        /**
         * Long variant with an explicit method name.
         */
        public final void jtrace(String methodName, String traceMsg, long parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                 Long insert1 = new Long(parm1);
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + traceMsg, insert1);
            }
        }


        /**
         * The two ints become an Integer array of length two, in argument order, so the logger
         * receives them together as one array of inserts rather than as separate arguments.
         */
        public final void trace(String traceMsg, int parm1, int parm2) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                   Object loggingClass = getTraceSourceClass();
                   String loggingMethod = "n/a";
                   String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                   Integer insert1 = new Integer(parm1);
                   Integer insert2 = new Integer(parm2);
                   Integer[] inserts = { insert1, insert2};
                
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + traceMsg, inserts);
            }
        }



        /**
         * Two-int variant with an explicit method name. The inserts array keeps parm1 first and
         * parm2 second.
         */
        public final void jtrace(String methodName, String traceMsg, int parm1, int parm2) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
                String loggingMethod = methodName;
                String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                Integer insert1 = new Integer(parm1);
                Integer insert2 = new Integer(parm2);
                Integer[] inserts = { insert1, insert2};
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + traceMsg, inserts);
            }
        }



        /**
         * Three ints are packed into a three-element Integer array in argument order, the same
         * shape the two-int form uses with one more slot.
         */
        public final void trace(String traceMsg, int parm1, int parm2, int parm3) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                   Object loggingClass = getTraceSourceClass();
                   String loggingMethod = "n/a";
                   String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
    			  Integer insert1 = new Integer(parm1);
				  Integer insert2 = new Integer(parm2);
				  Integer insert3 = new Integer(parm3);
				  Integer[] inserts = { insert1, insert2, insert3};
                
                
                tracer.text(level, loggingClass, loggingMethod,
                            traceSignature + traceMsg, inserts);
            }
        }


        /**
         * Three-int variant with an explicit method name.
         */
        public final void jtrace(String methodName, String traceMsg, int parm1, int parm2, int parm3) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
                String loggingMethod = methodName;
                String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                Integer insert1 = new Integer(parm1);
				  Integer insert2 = new Integer(parm2);
				  Integer insert3 = new Integer(parm3);
				  Integer[] inserts = { insert1, insert2, insert3};
                
                tracer.text(level, loggingClass, loggingMethod,
                            traceSignature + traceMsg, inserts);
            }
        }


        /**
         * The float is wrapped in a Float, keeping float precision rather than widening to double.
         */
        public final void trace(String traceMsg, float parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                   Object loggingClass = getTraceSourceClass();
                   String loggingMethod = "n/a";
                   String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                   Float insert1 = new Float(parm1);
                  
                  
                  tracer.text(level, loggingClass, loggingMethod,
                                traceSignature + traceMsg, insert1);
            }
        }


        /**
         * Float variant with an explicit method name.
         */
        public final void jtrace(String methodName, String traceMsg, float parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                 Float insert1 = new Float(parm1);
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + traceMsg, insert1);
            }
        }


        /**
         * Passes parm1 straight to the logger without wrapping it. A call with an Object[]
         * argument, or with a bare null literal, resolves to trace(String, Object[]) instead,
         * because that overload is more specific.
         */
        public final void trace(String traceMsg, Object parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = "n/a";
                  String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                  
                  tracer.text(level, loggingClass, loggingMethod,
                                traceSignature + traceMsg, parm1);

            }
        }



        /**
         * Object variant with an explicit method name. The same overload rule sends arrays and a
         * null literal to the Object[] form.
         */
        public final void jtrace(String methodName, String traceMsg, Object parm1) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                  
                  tracer.text(level, loggingClass, loggingMethod,
                                traceSignature + traceMsg, parm1);

            }
        }



        /**
         * The caller's array is handed to the logger as the inserts, so its length and order
         * decide what is substituted.
         */
        public final void trace(String traceMsg, Object[] parms) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = "n/a";
                  String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                  
                  tracer.text(level, loggingClass, loggingMethod,
                                traceSignature + traceMsg, parms);
            }
        }


        /**
         * Array variant with an explicit method name.
         */
        public final void jtrace(String methodName, String traceMsg, Object[] parms) {
            Level level = Level.DEBUG_MID;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
                String loggingMethod = methodName;
                String traceSignature = appendThreadLocalAgentId("[TRACE]: ");
                  
                tracer.text(level, loggingClass, loggingMethod,
                                traceSignature + traceMsg, parms);
            }
        }





        /**
         * Log lines are checked against DEBUG_MIN, the level isTraceable uses for types 0 to 4,
         * while trace lines are checked against DEBUG_MID. The two kinds can therefore be switched
         * on separately.
         */
        public final void log(String logLine) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = "n/a";
                 // The [LOG] tag is what separates these lines from [TRACE] lines in the output.
                 String traceSignature = appendThreadLocalAgentId("[LOG]: ");
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + logLine);

            }
        }


      /**
       * This is also the method that jtraceLog and both jtraceError overloads call when trace is
       * active.
       */
      public final void jlog(String methodName, String logLine) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = methodName;
                 String traceSignature = appendThreadLocalAgentId("[LOG]: ");
                  
               tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + logLine);
            }
        }



        /**
         * Checked at DEBUG_MAX, the level isTraceable uses for types 7 and 8, and tagged [DEBUG].
         */
        public final void debug(String debugMsg) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = "n/a";
                 String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                
                tracer.text(level, loggingClass, loggingMethod, traceSignature + debugMsg);

            }
        }


        /**
         * Debug variant with an explicit method name and no inserts.
         */
        public final void jdebug(String methodName, String debugMsg) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = methodName;
                 String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                  
               tracer.text(level, loggingClass, loggingMethod, traceSignature + debugMsg);

            }
        }
        
        
        /**
         * Boxes the boolean as a single insert, the same way trace(String, boolean) does, but at
         * DEBUG_MAX.
         */
        public final void debug(String debugMsg, boolean parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = "n/a";
                 String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                 Boolean insert1 = parm1;
                
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, insert1);
            }
        }

        
        /**
         * Boolean debug variant with an explicit method name.
         */
        public final void jdebug(String methodName, String debugMsg, boolean parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                  Boolean insert1 = parm1;
                
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, insert1);
            }
        }


        /**
         * Wraps the int in an Integer insert at DEBUG_MAX.
         */
        public final void debug(String debugMsg, int parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = "n/a";
                 String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                 Integer insert1 = new Integer(parm1);
                
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, insert1);
            }
        }

        

        /**
         * Int debug variant with an explicit method name.
         */
        public final void jdebug(String methodName, String debugMsg, int parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                  Integer insert1 = new Integer(parm1);
                
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, insert1);
            }
        }        


        /**
         * Wraps the long in a Long insert at DEBUG_MAX.
         */
        public final void debug(String debugMsg, long parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
                String loggingMethod = "n/a";
                 String traceSignature = appendThreadLocalAgentId("[DEBUG]: "); 
                 Long insert1 = new Long(parm1);   
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, insert1);
            }
        }

        

        /**
         * Long debug variant with an explicit method name.
         */
        public final void jdebug(String methodName, String debugMsg, long parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                  Long insert1 = new Long(parm1);
                
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, insert1);
            }
        }        


        /**
         * Packs two ints into a two-element Integer array in argument order, at DEBUG_MAX.
         */
        public final void debug(String debugMsg, int parm1, int parm2) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
                String loggingMethod = "n/a";
                String traceSignature = appendThreadLocalAgentId("[DEBUG]: "); 
                Integer insert1 = new Integer(parm1);  
                Integer insert2 = new Integer(parm2);  
                Integer[] inserts = { insert1, insert2};        
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, inserts);
            }
        }

        

        /**
         * Two-int debug variant with an explicit method name.
         */
        public final void jdebug(String methodName, String debugMsg, int parm1, int parm2) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                  Integer insert1 = new Integer(parm1);
				  Integer insert2 = new Integer(parm2);
				  Integer[] inserts = { insert1, insert2};
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, inserts);

            }
        }        


        /**
         * Packs three ints into a three-element Integer array in argument order, at DEBUG_MAX.
         */
        public final void debug(String debugMsg, int parm1, int parm2, int parm3) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DEBUG]: "); 
              Integer insert1 = new Integer(parm1);
	      	  Integer insert2 = new Integer(parm2);
	      	  Integer insert3 = new Integer(parm3);
	      	  Integer[] inserts = { insert1, insert2, insert3};  
              
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, inserts);
            }
        }        


        /**
         * Three-int debug variant with an explicit method name.
         */
        public final void jdebug(String methodName, String debugMsg, int parm1, int parm2, int parm3) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                  Integer insert1 = new Integer(parm1);
		      	  Integer insert2 = new Integer(parm2);
		      	  Integer insert3 = new Integer(parm3);
		      	  Integer[] inserts = { insert1, insert2, insert3};
                
                tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, inserts);

            }
        }        


        /**
         * Wraps the float in a Float insert at DEBUG_MAX.
         */
        public final void debug(String debugMsg, float parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
              Float insert1 = new Float(parm1);
               
               
               tracer.text(level, loggingClass, loggingMethod,
                              traceSignature + debugMsg, insert1);
            }
        }        


        /**
         * Float debug variant with an explicit method name.
         */
        public final void jdebug(String methodName, String debugMsg, float parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = methodName;
                 String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                 Float insert1 = new Float(parm1);
               
               tracer.text(level, loggingClass, loggingMethod,
                               traceSignature + debugMsg, insert1);

            }
        }        


        /**
         * Passes the object reference unchanged as the insert. Arrays and a null literal resolve
         * to debug(String, Object[]) instead.
         */
        public final void debug(String debugMsg, Object parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = "n/a";
                  String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                  Object insert1 = parm1;

                tracer.text(level, loggingClass, loggingMethod, traceSignature + debugMsg, insert1);

            }
        }        


        /**
         * Object debug variant with an explicit method name.
         */
        public final void jdebug(String methodName, String debugMsg, Object parm1) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");
                  Object insert1 = parm1;

                tracer.text(level, loggingClass, loggingMethod, traceSignature + debugMsg, insert1);
            }
        }        


        /**
         * Passes the caller's array to the logger as the inserts, at DEBUG_MAX.
         */
        public final void debug(String debugMsg, Object[] parms) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
                String loggingMethod = "n/a";
                String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");

                tracer.text(level, loggingClass, loggingMethod, traceSignature + debugMsg, parms);
            }
        }        



        /**
         * Array debug variant with an explicit method name.
         */
        public final void jdebug(String methodName, String debugMsg, Object[] parms) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = methodName;
                 String traceSignature = appendThreadLocalAgentId("[DEBUG]: ");

               tracer.text(level, loggingClass, loggingMethod, traceSignature + debugMsg, parms);

            }
        }        


        /**
         * Tagged [DATA] and checked at DEBUG_MAX, the same level as debug, so data and debug lines
         * turn on together and differ only in their tag.
         */
        public final void data(String data) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DATA]: ");
               
               tracer.text(level, loggingClass, loggingMethod, traceSignature + data);

            }
        }


        /**
         * Called by jtraceData when trace is active. It passes Level.DEBUG_MAX directly, which is
         * the same level it checked.
         */
        public final void jdata(String methodName, String data) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                
                tracer.text(Level.DEBUG_MAX, loggingClass,
                               loggingMethod, traceSignature + data);
            }
        }



        /**
         * Uses the logger's entry call rather than text, so no tag and no agent ID are added. The
         * check is at DEBUG_MIN, the same level as log.
         */
        public final void entry(String methodName) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              
               
               tracer.entry(level, loggingClass, methodName);

            }
        }


        /**
         * Counterpart of entry, using the logger's exit call at DEBUG_MIN. A method traced with
         * entry should be closed with exit, not exitMid, so that both ends share one level.
         */
        public final void exit(String methodName) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
            
              
               tracer.exit(level, loggingClass, methodName);

            }
        }

        /**
         * Entry of a method traced at DEBUG_MID (for methods called often).
         */
        public final void entryMid(String methodName) {
            if(tracer.isLoggable(Level.DEBUG_MID)) {
               tracer.entry(Level.DEBUG_MID, getTraceSourceClass(), methodName);
            }
        }

        /**
         * Exit of a method traced at DEBUG_MID; pair it with entryMid.
         */
        public final void exitMid(String methodName) {
            if(tracer.isLoggable(Level.DEBUG_MID)) {
               tracer.exit(Level.DEBUG_MID, getTraceSourceClass(), methodName);
            }
        }
        
        /**
         * Data variant that boxes a boolean as the single insert.
         */
        public final void data(String data, boolean value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DATA]: ");
              Boolean insert1 = value;
              
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, insert1);
            }
        }




        /**
         * Boolean data variant with an explicit method name.
         */
        public final void jdata(String methodName, String data, boolean value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                  Boolean insert1 = value;
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, insert1);

            }
        }




        /**
         * Data variant that wraps an int in an Integer insert.
         */
        public final void data(String data, int value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DATA]: ");
              Integer insert1 = new Integer(value);
                  
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, insert1);
            }
        }




        /**
         * Int data variant with an explicit method name.
         */
        public final void jdata(String methodName, String data, int value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                  Integer insert1 = new Integer(value);
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, insert1);

            }
        }




        /**
         * Data variant that wraps a long in a Long insert.
         */
        public final void data(String data, long value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DATA]: ");
              Long insert1 = new Long(value);
                  
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, insert1);
            }
        }




        /**
         * Long data variant with an explicit method name.
         */
        public final void jdata(String methodName, String data, long value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                  Long insert1 = new Long(value);
                  
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, insert1);

            }
        }




        /**
         * Packs two ints into a two-element Integer array in argument order, then writes it as a
         * data line.
         */
        public final void data(String data, int value1, int value2) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DATA]: ");
              Integer insert1 = new Integer(value1);
              Integer insert2 = new Integer(value2);
              Integer[] inserts = { insert1, insert2};
                  
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, inserts);
            }
        }




        /**
         * Two-int data variant with an explicit method name.
         */
        public final void jdata(String methodName, String data, int value1, int value2) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                  Integer insert1 = new Integer(value1);
                  Integer insert2 = new Integer(value2);
                  Integer[] inserts = { insert1, insert2};
                  
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, inserts);

            }
        }




        /**
         * Packs three ints into a three-element Integer array in argument order, then writes it as
         * a data line.
         */
        public final void data(String data, int value1, int value2, int value3) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DATA]: ");
              Integer insert1 = new Integer(value1);
              Integer insert2 = new Integer(value2);
              Integer insert3 = new Integer(value3);
              Integer[] inserts = { insert1, insert2, insert3};
                  
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, inserts);
            }
        }




        /**
         * Three-int data variant with an explicit method name.
         */
        public final void jdata(String methodName, String data, int value1, int value2, int value3) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                  Integer insert1 = new Integer(value1);
                  Integer insert2 = new Integer(value2);
                  Integer insert3 = new Integer(value3);
                  Integer[] inserts = { insert1, insert2, insert3};
                  
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, inserts);

            }
        }




        /**
         * Wraps the float in a Float insert. This one passes the local level to text, which has
         * the same DEBUG_MAX value the other data methods pass directly.
         */
        public final void data(String data, float value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DATA]: ");
              Float insert1 = new Float(value);
                  
              
              tracer.text(level, loggingClass,
                              loggingMethod, traceSignature + data, insert1);
            }
        }




        /**
         * Float data variant with an explicit method name.
         */
        public final void jdata(String methodName, String data, float value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                  Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                  Float insert1 = new Float(value);
                  
              
              tracer.text(level, loggingClass,
                              loggingMethod, traceSignature + data, insert1);

            }
        }




        /**
         * Passes the object reference unchanged. Arrays and a null literal resolve to data(String,
         * Object[]) instead.
         */
        public final void data(String data, Object value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                  
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, value);
            }
        }


        /**
         * Object data variant with an explicit method name.
         */
        public final void jdata(String methodName, String data, Object value) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
                  String loggingMethod = methodName;
                  String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                  
              
              tracer.text(Level.DEBUG_MAX, loggingClass,
                              loggingMethod, traceSignature + data, value);
            }
        }

        /**
         * Passes the caller's array to the logger as the inserts of a data line.
         */
        public final void data(String data, Object[] values) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[DATA]: ");
                  
              
              tracer.text(level, loggingClass,
                              loggingMethod, traceSignature + data, values);
            }
        }


        /**
         * Array data variant with an explicit method name.
         */
        public final void jdata(String methodName, String data, Object[] values) {
            Level level = Level.DEBUG_MAX;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = methodName;
                 String traceSignature = appendThreadLocalAgentId("[DATA]: ");
              
              tracer.text(level, loggingClass,
                              loggingMethod, traceSignature + data, values);
            }
        }


        /**
         * Traces the message if the condition holds, otherwise throws an AssertionError.
         */
        public final void assertion(boolean cond, String traceMsg) {
            // The AssertionError is thrown explicitly, not through an assert statement. It is
            // therefore raised whether or not the JVM runs with assertions enabled, and whatever
            // the trace level. Only the passing case depends on DEBUG_MID being loggable.
            if(cond) {
            	Level level = Level.DEBUG_MID;
            	if(tracer.isLoggable(level)) {
            		Object loggingClass = getTraceSourceClass();
            		String loggingMethod = "n/a";
            		String traceSignature = appendThreadLocalAgentId("[ASSERT]: ");
            	
            		tracer.text(level, loggingClass,
                            loggingMethod, traceSignature + traceMsg);
            	}
                
                // Returning here skips the throw, so a passing assertion writes at most one
                // [ASSERT] line and never throws.
                return;
            }

            throw new AssertionError(traceMsg);
        }


        /**
         * Traces the message if the condition holds, otherwise throws an AssertionError.
         */
        public final void jassertion(boolean cond, String methodName, String traceMsg) {
            // Same contract as assertion, but records methodName. The thrown error carries only
            // traceMsg, not the method name.
            if(cond) {
            	Level level = Level.DEBUG_MID;
            	if(tracer.isLoggable(level)) {
            		Object loggingClass = getTraceSourceClass();
            		String loggingMethod = methodName;
            		String traceSignature = appendThreadLocalAgentId("[ASSERT]: ");
            	
            		tracer.text(level, loggingClass,
                            loggingMethod, traceSignature + traceMsg);
            	}
                
                return;
            }

            throw new AssertionError(traceMsg);
        }


        /**
         * Goes through the logger's exception call, passing the throwable and a signature of
         * [ERROR]. Unlike the text-based tags, that signature has no trailing colon and space, and
         * no message text is added. The check is at DEBUG_MIN.
         */
        public final void error(Throwable throwable) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
              Object loggingClass = getTraceSourceClass();
              String loggingMethod = "n/a";
              String traceSignature = appendThreadLocalAgentId("[ERROR]");
            
              tracer.exception(level, loggingClass,
                              loggingMethod, throwable, traceSignature);
                
            }
        }


        /**
         * Exception variant with an explicit method name, also at DEBUG_MIN.
         */
        public final void jerror(String methodName, Throwable throwable) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
                Object loggingClass = getTraceSourceClass();
              String loggingMethod = methodName;
              String traceSignature = appendThreadLocalAgentId("[ERROR]");
            
              tracer.exception(level, loggingClass,
                              loggingMethod, throwable, traceSignature);
                
            }
        }

        /**
         * Tagged [START] at DEBUG_MIN. stop writes the matching [STOP] line, so a shared tag lets
         * the two lines be matched in the output.
         */
        public final void start(String tag) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = "n/a";
                 String traceSignature = appendThreadLocalAgentId("[START]: ");

               tracer.text(level, loggingClass,
                     loggingMethod, traceSignature + tag);
                
            }
        }

        /**
         * Start variant with an explicit method name.
         */
        public final void jstart(String methodName, String tag) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = methodName;
                 String traceSignature = appendThreadLocalAgentId("[START]: ");

               tracer.text(level, loggingClass,
                     loggingMethod, traceSignature + tag);
                
            }
        }

        /**
         * Passes null as the tag. String concatenation turns it into the text null, so with no
         * agent ID set the line reads [START]: null.
         */
        public final void start() {
            start(null);
        }


        /**
         * Passes null as the tag, so the line reads [STOP]: null when no agent ID is set.
         */
        public final void stop() {
            stop(null);
        }


        /**
         * Tagged [STOP] at DEBUG_MIN, the same level as start, so both ends of a pair appear or
         * neither does.
         */
        public final void stop(String tag) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = "n/a";
                 String traceSignature = appendThreadLocalAgentId("[STOP]: ");

               tracer.text(level, loggingClass,
                     loggingMethod, traceSignature + tag);
                
            }
        }


        /**
         * Stop variant with an explicit method name.
         */
        public final void jstop(String methodName, String tag) {
            Level level = Level.DEBUG_MIN;
            if(tracer.isLoggable(level)) {
                 Object loggingClass = getTraceSourceClass();
                 String loggingMethod = methodName;
                 String traceSignature = appendThreadLocalAgentId("[STOP]: ");
                 
                 tracer.text(level, loggingClass,
                     loggingMethod, traceSignature + tag);
                
            }
        }



        /**
         * Used to log information to the trace log.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace and optionally
         * to <code>System.out</code>; otherwise it is only printed to <code>System.out</code>.
         * 
         * @param	msg 		The information to log
         * @param	stdOutToo	Whether the <code>msg</code>
         * 						should also be dumped to <code>System.out</code>. 
         */

        public void jtraceLog(String methodName, String msg, boolean stdOutToo) {
            // isTraceActive is a separate switch from the logger's level. If trace is active but
            // DEBUG_MIN is not loggable, jlog writes nothing, and the message reaches System.out
            // only when stdOutToo is true.
            if (!ItlmLogManager.isTraceActive())
            System.out.println(msg);
                else {
                    jlog(methodName, msg);
                    if (stdOutToo) {
                        System.out.println(msg);
                    }
                }
        }


        /**
         * Used to log errors to the trace log and to <code>System.out</code> and <code>System.err</code>.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace.
         * If trace is not active, or <code>stdOutErrToo</code> is set, <code>msg</code>
         * and the throwable are also printed to <code>System.out</code> and <code>System.err</code>.
         * 
         * @param	t			The <code>throwable</code> object to report
         * @param	msg 		The information to log
         * @param	stdOutErrToo	Whether the <code>msg</code>
         * 						should also be dumped to <code>System.out</code> and <code>System.err</code>.
         */

        public void jtraceError(Throwable t, String methodName, String msg, boolean stdOutErrToo) {
            // Read once, so the decision to log and the decision to print to the console both use
            // the same value within the call.
            boolean bTraceOK = ItlmLogManager.isTraceActive();
                    
            if (bTraceOK) {
                jlog(methodName, msg);
            }
        
            // The console branch runs when trace is inactive, whatever the flag says, or when the
            // flag asks for console output alongside the trace line.
            if (!bTraceOK || stdOutErrToo)
            {
                System.out.println(msg);
                
                // System.out gets the message and then t.toString(). System.err gets the message
                // and then, through printStackTrace, the full stack trace. A null t throws
                // NullPointerException here, but only when this branch runs.
                System.out.println("ERROR: " + t.toString());
                System.err.println(msg);
                t.printStackTrace();
            }
        }


        /**
         * Used to log errors to the trace log and to <code>System.out</code> and <code>System.err</code>.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace.
         * If trace is not active, or <code>stdOutErrToo</code> is set, <code>msg</code>
         * is also printed to <code>System.out</code> and <code>System.err</code>.
         * 
         * @param	msg 		The information to log
         */

        public void jtraceError(String methodName, String msg, boolean stdOutErrToo) {
            // Same flow as the throwable variant, but only the message is printed, once to
            // System.out and once to System.err.
            boolean bTraceOK = ItlmLogManager.isTraceActive();
                    
            if (bTraceOK) {
                jlog(methodName, msg);
            }
            
            if (!bTraceOK || stdOutErrToo)
            {
                System.out.println(msg);
                    
                System.err.println(msg);
            }
        }

        /**
         * Used to log data to the trace log.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace at data level;
         * otherwise it is printed to <code>System.out</code>.
         * 
         * @param	msg 		The information to log
         */

        public void jtraceData(String methodName, String msg) {
            // Falls back to System.out when trace is inactive. When trace is active, jdata writes
            // only if DEBUG_MAX is loggable; otherwise the message is written nowhere.
            if (!ItlmLogManager.isTraceActive()) 
            System.out.println(msg);
                else {
                    jdata(methodName, msg);
                }
        }


        /**
         * Used to log messages to the trace.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace;
         * otherwise it is printed to <code>System.out</code>.
         * 
         * @param	msg 		The information to log
         */

        public void jtraceTrace(String methodName, String msg) {
            // Falls back to System.out when trace is inactive. When trace is active, the message
            // goes through jtrace at DEBUG_MID and is written nowhere if that level is off.
            if (!ItlmLogManager.isTraceActive())
            System.out.println(msg);
                else {
                    jtrace(methodName, msg);
                }
        }



        /**
         * Used to log information to the trace log.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace and optionally
         * to <code>System.out</code>; otherwise it is only printed to <code>System.out</code>.
         * 
         * @param	msg 		The information to log
         * @param	stdOutToo	Whether the <code>msg</code>
         * 						should also be dumped to <code>System.out</code>. 
         */

        public void traceLog(String msg, boolean stdOutToo) {
            // Same flow as jtraceLog, but through log, so the method name is recorded as n/a.
            if (!ItlmLogManager.isTraceActive())
            System.out.println(msg);
                else {
                    log(msg);
                    if (stdOutToo) {
                        System.out.println(msg);
                    }
                }
        }



        /**
         * Used to log errors to the trace log and to <code>System.out</code> and <code>System.err</code>.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace.
         * If trace is not active, or <code>stdOutErrToo</code> is set, <code>msg</code>
         * and the throwable are also printed to <code>System.out</code> and <code>System.err</code>.
         * 
         * @param	t			The <code>throwable</code> object to report
         * @param	msg 		The information to log
         * @param	stdOutErrToo	Whether the <code>msg</code>
         * 						should also be dumped to <code>System.out</code> and <code>System.err</code>.
         */

        public void traceError(Throwable t, String msg, boolean stdOutErrToo) {
            // Same flow as the throwable jtraceError, but the trace line goes through log with n/a
            // as the method name.
            boolean bTraceOK = ItlmLogManager.isTraceActive();
                    
            if (bTraceOK) {
                log(msg);
            }
        
            if (!bTraceOK || stdOutErrToo)
            {
                System.out.println(msg);
                
                System.out.println("ERROR: " + t.toString());
                System.err.println(msg);
                t.printStackTrace();
            }
        }


        /**
         * Used to log errors to the trace log and to <code>System.out</code> and <code>System.err</code>.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace.
         * If trace is not active, or <code>stdOutErrToo</code> is set, <code>msg</code>
         * is also printed to <code>System.out</code> and <code>System.err</code>.
         * 
         * @param	msg 		The information to log
         */

        public void traceError(String msg, boolean stdOutErrToo) {
            // Message-only error helper. It logs through log when trace is active, and prints to
            // System.out and System.err when trace is inactive or stdOutErrToo is true.
            boolean bTraceOK = ItlmLogManager.isTraceActive();
                    
            if (bTraceOK) {
                log(msg);
            }
            
            if (!bTraceOK || stdOutErrToo)
            {
                System.out.println(msg);
                    
                System.err.println(msg);
            }
        }



        /**
         * Used to log data to the trace log.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace at data level;
         * otherwise it is printed to <code>System.out</code>.
         * 
         * @param	msg 		The information to log
         */

        public void traceData(String msg) {
            // Falls back to System.out when trace is inactive. Otherwise it writes a [DATA] line
            // through data, which depends on DEBUG_MAX being loggable.
            if (!ItlmLogManager.isTraceActive()) 
            System.out.println(msg);
                else {
                    data(msg);
                }
        }


        /**
         * Used to log messages to the trace.
         * <p>
         * If trace is active, <code>msg</code> is logged to the trace;
         * otherwise it is printed to <code>System.out</code>.
         * 
         * @param	msg 		The information to log
         */

        public void traceTrace(String msg) {
            // Falls back to System.out when trace is inactive. Otherwise it writes a [TRACE] line
            // through trace, which depends on DEBUG_MID being loggable.
            if (!ItlmLogManager.isTraceActive())
            System.out.println(msg);
                else {
                    trace(msg);
                }
        }

        /**
         * Returns the class-name String computed in the constructor, typed as Object. Every write
         * method passes it to the logger as the logging class.
         */
        public Object getTraceSourceClass() {
            return traceSource;
        }

        private String appendThreadLocalAgentId(String msg) {
            // Read again on every call from AgentIDThreadLocalContainer.agentIdContainer. A
            // non-null value must be a Long, or the cast below throws ClassCastException.
            Object agentId = AgentIDThreadLocalContainer.agentIdContainer.get();
            // null and 0 both mean no agent ID, and in either case the tag is returned unchanged.
            if (agentId != null && ((Long)agentId).longValue() != 0L) {
                // The ID goes after the tag and before the caller's text, with its own leading
                // space. Example: with ID 7, [DEBUG]: becomes [DEBUG]:, two spaces, [AGENT_ID: 7],
                // and a trailing space.
                return msg + " [AGENT_ID: " + ((Long)agentId).longValue() + "] ";
            } else {
                return msg;
            }
        }
    }
        
}
