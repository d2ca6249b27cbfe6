package com.ibm.license.mgmt.topologymgr.resource.aspects;

import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Class for tracing method entry, exit and exceptions using aspects 
 *
 */
@Aspect
public class TracingAspect {

    /**
     * The classes of this part were woven at build time: they reach the advice through the
     * members below, under the names the AspectJ compiler gives the advice of this aspect (in
     * declaration order) and the accessors of its private helpers. Each hands on to the advice.
     */
    private static final TracingAspect instance = new TracingAspect();

    public static TracingAspect aspectOf() {
        return instance;
    }

    public void ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$1$db620e1f(JoinPoint.StaticPart jp,
            JoinPoint jPoint) {
        logEntry(jp, jPoint);
    }

    public void ajc$after$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$2$db620e1f(JoinPoint.StaticPart jp) {
        logExit(jp);
    }

    public void ajc$before$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$3$4d358a36(Throwable throwable,
            JoinPoint jPoint) {
        logException(throwable, jPoint);
    }

    public static String ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$createParameterMessage(
            TracingAspect aspect, JoinPoint p) {
        return aspect.createParameterMessage(p);
    }

    public static String ajc$inlineAccessMethod$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$com_ibm_license_mgmt_topologymgr_resource_aspects_TracingAspect$getMethodName(
            TracingAspect aspect, Signature sig) {
        return aspect.getMethodName(sig);
    }

    /**
     * Joint point for dao package method
     */
    @Pointcut("(within(com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2..*) && execution(* *.*(..)) && "
            + "(!execution(new(..)) && !within(com.ibm.license.mgmt.topologymgr.resource.aspects.TracingAspect)))")
    void daoTracebleMethods() {
        // Pointcut void method
    }

    /**
     * Joint point for services and constructors except getInstance methods
     */
    @Pointcut("(within(com.ibm.license.mgmt.topologymgr.resource.business.impl..*) && (execution(* *.*(..)) || execution(new (..))) "
            + "&& (!execution(* getInstance(..)) && !within(com.ibm.license.mgmt.topologymgr.resource.aspects.TracingAspect)))")
    void servicesTracebleMethods() {
        // Pointcut void method
    }

    /**
     * Joint point for exceptions
     */
    @Pointcut("(args(throwable) && (handler(*) && !within(com.ibm.license.mgmt.topologymgr.resource.aspects.TracingAspect)))")
    void exceptionHandler(Throwable throwable) {
        // Pointcut void method
    }

    /**
     * Method called before service methods 
     */
    @Before("servicesTracebleMethods()")
    public void logEntry(JoinPoint.StaticPart jp, JoinPoint jPoint) {
        // The static part supplies the signature for the log key, and the full join point supplies
        // the argument values for the entry message.
        Signature sig = jp.getSignature();
        LoggingHandler.getInstance().getTracer(sig.getDeclaringType()).log(sig.getDeclaringType().getName() + "." + getMethodName(sig),
                "[Entry]" + createParameterMessage(jPoint));
    }

    /**
     * Method called after service methods
     */
    @After("servicesTracebleMethods()")
    public void logExit(JoinPoint.StaticPart jp) {
        // @After runs whether the method returns or throws, so every traced service call gets an
        // "[Exit]" line.
        Signature sig = jp.getSignature();
        LoggingHandler.getInstance().getTracer(sig.getDeclaringType()).log(sig.getDeclaringType().getName() + "." + getMethodName(sig), "[Exit]");
    }

    /**
     * Method called before exception handlers; logs the caught exception and,
     * for SQL exceptions, every chained exception
     */
    @Before("exceptionHandler(throwable)")
    public void logException(Throwable throwable, JoinPoint jPoint) {
        // At a handler join point the signature's declaring type is the class that holds the catch
        // block, so the error is logged under that class's tracer.
        Signature sig = jPoint.getStaticPart().getSignature();
        LoggingHandler.getInstance().getTracer(sig.getDeclaringType())
                .error(sig.getDeclaringType().getName() + "." + getMethodName(sig), throwable);
        // The caught exception is already logged above, so the chain walk starts at the next
        // exception to avoid logging it twice; the loop stops when getNextException returns null.
        if (throwable instanceof SQLException) {
            SQLException sqle = ((SQLException) throwable).getNextException();
            while (sqle != null) {
                LoggingHandler.getInstance().getTracer(sig.getDeclaringType())
                        .error(sig.getDeclaringType().getName() + "." + getMethodName(sig), sqle);
                sqle = sqle.getNextException();
            }
        }
    }

    /**
     * Method called around dao methods
     */
    @Around("daoTracebleMethods()")
    public Object traceAround(org.aspectj.runtime.internal.AroundClosure aroundClosure, JoinPoint.StaticPart jp, JoinPoint jPoint) {
        Object s = null;
        Signature sig = jp.getSignature();
        LoggingHandler.getInstance().getTracer(sig.getDeclaringType()).trace(sig.getDeclaringType().getName() + "." + getMethodName(sig),
                "[Entry]" + createParameterMessage(jPoint));
        try {
            // Only the proceed call is timed. If it throws, no exit trace is written and the
            // throwable goes straight to the catch block.
            long startTime = System.currentTimeMillis();
            s = proceed(aroundClosure);
            LoggingHandler.getInstance().getTracer(sig.getDeclaringType()).trace(sig.getDeclaringType().getName() + "." + getMethodName(sig),
                    "[Exit after " + (System.currentTimeMillis() - startTime) + " ms ]");
        } catch (Throwable throwable) {
            // rethrow lets a checked throwable pass unchanged even though this method declares
            // none; the "throw" keyword keeps the compiler satisfied that the method does not fall
            // through.
            throw rethrow(throwable);
        }
        return s;
    }

    /**
     * Proceed method for aspects
     * @param aroundClosure - argument for proceeding with original method call
     * @return - the returned object after proceeding method call
     * @throws Throwable
     */
    static Object proceed(org.aspectj.runtime.internal.AroundClosure aroundClosure) throws Throwable {
        return aroundClosure.run(new Object[0]);
    }

    /**
     * Method that writes the arguments before an method call
     * @param p join point with the method that started the call
     * @return the string with all arguments of the method
     */
    private String createParameterMessage(JoinPoint p) {
        StringBuffer paramBuffer = new StringBuffer();
        Object[] arguments = p.getArgs();
        // With no arguments the result is an empty string, so the entry message is just "[Entry]".
        if (arguments.length != 0) {
            paramBuffer.append(" [Args: {");
            int length = arguments.length;
            for (int i = 0; i < length; i++) {
                // Collections and maps are logged by size only. For example, arguments ("a", a
                // list of 3, null) give " [Args: {a,size=3,null}]".
                if (arguments[i] instanceof Collection) {
                    paramBuffer.append("size=").append(((Collection) arguments[i]).size());
                } else if (arguments[i] instanceof Map) {
                    paramBuffer.append("size=").append(((Map) arguments[i]).size());
                } else {
                    paramBuffer.append(arguments[i]);
                }
                // Commas go between arguments, never after the last one.
                if (i != length - 1) {
                    paramBuffer.append(',');
                }
            }
            paramBuffer.append("}]");
        }
        return paramBuffer.toString();
    }

    /**
     * Returns the method name from signature
     * @param sig signature of the method
     * @return the method name from signature
     */
    private String getMethodName(Signature sig) {
        String method = sig.getName();
        // Constructors report the name "<init>". Only the services pointcut matches constructors,
        // and their log key becomes "Type.Constructor".
        if (method.equals("<init>")) {
            method = "Constructor";
        }
        return method;
    }

    /**
     * Rethrows the received throwable unchanged, without declaring it
     * @param thrown the throwable to be rethrown
     * @return never returns normally
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as-is. At the call site T
        // is inferred as an unchecked type, so no throws clause is needed there.
        throw (T) thrown;
    }
}
