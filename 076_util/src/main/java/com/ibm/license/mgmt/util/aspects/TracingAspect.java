package com.ibm.license.mgmt.util.aspects;

import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Contains advices responsible for tracing methods
 * 
 */
@Aspect
public class TracingAspect {
    
    /**
     * Matches only method executions declared in the two DAO classes; constructors, this aspect
     * and MessageBundle are left out.
     */
    @Pointcut("((within(com.ibm.license.mgmt.util.integration.dao.db2.DB2OidDAO) " +
            "|| within(com.ibm.license.mgmt.util.integration.dao.db2.DB2UuidDAO)) " +
              "&& (execution(* *(..)) " +
              "&& (!execution(new(..)) " +//Constructor
              "&& (!within(com.ibm.license.mgmt.util.aspects.TracingAspect) " + //tracing aspect
              "&& !within(com.ibm.license.mgmt.util.logging.msg.MessageBundle)))))") //message bundle                          
    void daoTracebleMethods(){}
    
    //advice for tracing DAO
    //pointcut - only methods (execution)
    //scoping - registered - within DAO
    //args - printed {args}
    //[entry]...[exit time_ms]
    @Around(value = "daoTracebleMethods()")
    public Object traceDaoCall(ProceedingJoinPoint thisJoinPoint, JoinPoint.StaticPart thisJoinPointStaticPart,
            JoinPoint joinPoint) throws Throwable {
        // Holds the proceeded result so the advised method's return value reaches the caller
        // unchanged.
        Object s;
        {
            Signature sig = thisJoinPointStaticPart.getSignature();
            LoggingHandler.getInstance().getTracer(sig.getDeclaringType())
                    .trace(sig.getDeclaringType().getName() + "." + this.getMethodName(sig),
                            "[Entry]" + this.createParameterMessage(joinPoint));
            // Timing starts after the entry trace, so the elapsed value covers the DAO call alone.
            long startTime = System.currentTimeMillis();
            // If the call throws, the exit line is skipped and the exception propagates unchanged,
            // so no elapsed time is logged for failures.
            s = thisJoinPoint.proceed();
            LoggingHandler.getInstance().getTracer(sig.getDeclaringType())
                    .trace(sig.getDeclaringType().getName() + "." + this.getMethodName(sig),
                            "[Exit after " + (System.currentTimeMillis() - startTime) + " ms ]");
        }
        return s;
    }

    /**
     * target() matches on the runtime type, so subclasses of the transaction manager are traced
     * too; methods whose names start with get are excluded.
     */
    @Pointcut("(target(com.ibm.license.mgmt.util.integration.dao.db2.DB2TransactionManager) && " +
                  "(execution(* *(..)) && " +//methods
                    "(!execution(new(..)) && " +//Constructor
                      "(!execution(* get*(..)) && " + //no getters
                        "(!within(com.ibm.license.mgmt.util.aspects.TracingAspect)))))")//tracing aspect

    void transactionTracebleMethods(){}
    
    //advice for tracing transactions
    //pointcut - only methods (execution)
    //scoping - registered - within transaction manager
    //args - not printed
    //[Transaction id: thread name]
    @Before(value = "transactionTracebleMethods()")
    public void traceTransactionStart(JoinPoint.StaticPart thisJoinPointStaticPart) {
        // The current thread name is logged as the transaction id; arguments are never printed
        // here.
        Signature sig = thisJoinPointStaticPart.getSignature();
        LoggingHandler.getInstance().getTracer(sig.getDeclaringType())
                .debug(sig.getDeclaringType().getName() + "." + this.getMethodName(sig),
                        "[Transaction id: " + Thread.currentThread().getName() + "]");
    }

    /**
     * Both methods and constructors are matched, so object creation is logged as "Constructor";
     * getInstance is excluded so singleton lookups add no lines.
     */
    @Pointcut("((target(com.ibm.license.mgmt.util.oid.OidManager) || " +
            "target(com.ibm.license.mgmt.util.uuid.UuidManager)) && " +
              "((execution(* *(..)) || " +//methods
               "execution(new(..))) && " + //Constructor
                "(!execution(* getInstance(..)) && " + //no singleton
                 "!within(com.ibm.license.mgmt.util.aspects.TracingAspect)))")//within does not apply to tracing aspect

    void servicesTracebleMethods(){}
    
    //advice for tracing services
    //pointcut - methods and constructors (execution)
    //scoping - registered - within OID and UUID manager
    //args - printed {args}
    //[entry]...[exit]
    @Before(value = "servicesTracebleMethods()")
    public void traceServicesEntry(JoinPoint.StaticPart thisJoinPointStaticPart, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPointStaticPart.getSignature();
        LoggingHandler.getInstance().getTracer(sig.getDeclaringType())
                .log(sig.getDeclaringType().getName() + "." + this.getMethodName(sig),
                        "[Entry]" + this.createParameterMessage(thisJoinPoint));
    }
    

    /**
     * After advice runs on normal return and on exception alike, so "[Exit]" appears even when the
     * call throws.
     */
    @After(value = "servicesTracebleMethods()")
    public void traceServicesExit(JoinPoint.StaticPart thisJoinPointStaticPart) {
        Signature sig = thisJoinPointStaticPart.getSignature();
        LoggingHandler.getInstance().getTracer(sig.getDeclaringType())
                .log(sig.getDeclaringType().getName() + "." + this.getMethodName(sig), "[Exit]");
    }

    /**
     * handler(*) joins at catch blocks and args binds the caught exception, so logging happens
     * when an exception is caught, not when it is thrown.
     */
    @Pointcut(value = "(args(throwable) && (handler(*) && " +
            "(!within(com.ibm.license.mgmt.util.aspects.TracingAspect) && " +
             "(!within(com.ibm.license.mgmt.util.logging.msg.MessageBundle) && " +//not in msg bundles
              "(!within(com.ibm.license.mgmt.util.mock.*) && " +//no mock
               "(!within(com.ibm.license.mgmt.util.system.Version) && " +//not in Version
                "(!within(com.ibm.license.mgmt.util.aspects.debug.*) && " +//not in debug
                 "!within(com.ibm.license.mgmt.util.junit.*))))))))", argNames = "throwable")//not in junit
    void exceptionHandler(Throwable throwable){}
    
    //advice for tracing exceptions
    //pointcut - all hanlers (handler)
    //scoping - not within debug, Version, mock, junit, MessageBoundle, TracingAspect
    //args - printed throwable
    //stacktrace for throwable and
    //stacktraces printing for chained SQLExceptions
    @Before(value = "exceptionHandler(throwable)", argNames = "throwable")
    public void logException(Throwable throwable, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getStaticPart().getSignature();
        LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).error(
                signature.getDeclaringType().getName() + "." + getMethodName(signature), throwable);

        // SQLException chains further errors through getNextException, separate from the cause
        // chain, so each linked exception is logged with the same method name.
        if (throwable instanceof SQLException) {
            //stack trace all chained exceptions (if any)
            SQLException sqle = ((SQLException) throwable).getNextException();
            while (sqle != null) {
                LoggingHandler.getInstance().getTracer(signature.getDeclaringType()).error(
                        signature.getDeclaringType().getName() + "." + getMethodName(signature), sqle);
                sqle = sqle.getNextException();
            }
        }
    }
    
    /**
     * Generate Parameters message for e.g. logging.
     * 1. for simple arguments simply creates string represendation
     * 2. for Collection prints only number of elements (not elements itself)
     * 3. for Map prints only number of entries (not entries itself)
     * 
     * @param p JoinPoint (used to obtain arguments)
     * @return the string containing arguments representation as specified in 1,2,3
     */
    private String createParameterMessage(JoinPoint p) {
        //get the arguments list and append them into a string
        StringBuffer paramBuffer = new StringBuffer();
        // With no arguments the result is an empty string and no " [Args" suffix is added.
        Object[] arguments = p.getArgs();
        if (arguments.length != 0) {
            paramBuffer.append(" [Args: {");
            for (int i = 0, length = arguments.length; i < length; i++) {
                // Collections and maps log only their size, keeping contents out of the trace; a
                // three-element list followed by "x" gives " [Args: {size=3,x}]".
                if (arguments[i] instanceof Collection) {
                    paramBuffer.append("size=");
                    paramBuffer.append(((Collection) arguments[i]).size());
                } else if (arguments[i] instanceof Map) {
                    paramBuffer.append("size=");
                    paramBuffer.append(((Map) arguments[i]).size());
                } else {
                    // A null argument is appended as the text "null".
                    paramBuffer.append(arguments[i]);
                }
                
                if (i != length - 1) {
                    paramBuffer.append(',');
                }
            }
            paramBuffer.append("}]");
        }
        
        return paramBuffer.toString();
    }

    /**
     * Obtain readable name of method which signature is given as argument.
     * For constructor returns "Constructor".
     * 
     * @param sig joinPonit signature of the method
     * @return name of the method
     */
    private String getMethodName(Signature sig) {
        String method = sig.getName();
        //special case for constructor
        if (method.equals("<init>")) {
            method = "Constructor";
        }
        return method;
    }
}
