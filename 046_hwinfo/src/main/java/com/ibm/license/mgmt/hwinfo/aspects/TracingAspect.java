package com.ibm.license.mgmt.hwinfo.aspects;

import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.Signature;

/**
 * Tracing aspect logging method entry, method exit and handled exceptions
 * of the hwinfo classes.
 * The singleton instance is created in the static initializer.
 */
public class TracingAspect {

    /**
     * Failure raised while creating the singleton instance, if any.
     */
    private static Throwable ajc$initFailureCause;

    /**
     * The singleton aspect instance.
     */
    public static TracingAspect ajc$perSingletonInstance;

    static {
        // Any failure is kept rather than thrown, so the class still loads; aspectOf later reports
        // it as the cause of NoAspectBoundException.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    /**
     * On Entry: logs the method name and its arguments.
     * @param thisJoinPointStaticPart thisJoinPointStaticPart
     * @param thisJoinPoint thisJoinPoint
     */
    public void ajc$before$com_ibm_license_mgmt_hwinfo_aspects_TracingAspect$1$db620e1f(
            final JoinPoint.StaticPart thisJoinPointStaticPart,
            final JoinPoint thisJoinPoint) {

        Signature sig = thisJoinPointStaticPart.getSignature();

        String method = getMethodName(sig);

        // Each traced class logs through the tracer of its declaring type, under a label such as
        // "Foo.bar" with "[Entry] [Args: {x,size=3}]".
        LoggingHandler.getInstance().getTracer(sig.getDeclaringType()).log(
                sig.getDeclaringType().getName() + "." + method,
                "[Entry]" + createParameterMessage(thisJoinPoint));
    }

    /**
     * On Exit: logs the method name.
     * @param thisJoinPointStaticPart thisJoinPointStaticPart
     */
    public void ajc$after$com_ibm_license_mgmt_hwinfo_aspects_TracingAspect$2$db620e1f(
            final JoinPoint.StaticPart thisJoinPointStaticPart) {

        Signature sig = thisJoinPointStaticPart.getSignature();

        String method = getMethodName(sig);

        LoggingHandler.getInstance().getTracer(sig.getDeclaringType()).log(
                sig.getDeclaringType().getName() + "." + method, "[Exit]");
    }

    /**
     * On Exception.
     * @param throwable throwable
     * @param thisJoinPointStaticPart thisJoinPointStaticPart
     */
    public void ajc$before$com_ibm_license_mgmt_hwinfo_aspects_TracingAspect$3$4d358a36(
            final Throwable throwable,
            final JoinPoint.StaticPart thisJoinPointStaticPart) {

        Signature signature = thisJoinPointStaticPart.getSignature();

        String method = getMethodName(signature);

        LoggingHandler.getInstance().getTracer(signature.getDeclaringType())
                .error(
                        signature.getDeclaringType().getName() + "."
                                + method, throwable);

        // Log all sqlexceptions in the exception chain
        if (throwable instanceof SQLException) {
            // The throwable itself was logged above; this loop walks only the chained next
            // exceptions, logging each under the same label until getNextException returns null.
            SQLException sqle = ((SQLException)throwable).getNextException();
            while (sqle != null) {
                LoggingHandler.getInstance().getTracer(
                        signature.getDeclaringType()).error(
                        signature.getDeclaringType().getName() + "." + method,
                        sqle);
                sqle = sqle.getNextException();
            }
        }

    }

    private String createParameterMessage(final JoinPoint p) {

        StringBuffer paramBuffer = new StringBuffer();

        Object[] arguments = p.getArgs();

        // A call without arguments adds nothing, so the entry line is just "[Entry]".
        if (arguments.length != 0) {

            paramBuffer.append(" [Args: {");

            int length = arguments.length;
            for (int i = 0; i < length; i++) {
                // Collections and maps are logged by size only, so large arguments never enter the
                // trace; args ("x", a list of 3, null) give " [Args: {x,size=3,null}]".
                if (arguments[i] instanceof Collection) {
                    paramBuffer.append("size=");
                    paramBuffer.append(((Collection)arguments[i]).size());
                } else if (arguments[i] instanceof Map) {
                    paramBuffer.append("size=");
                    paramBuffer.append(((Map)arguments[i]).size());
                } else {
                    paramBuffer.append(arguments[i]);
                }
                // The comma goes only between arguments, never after the last.
                if (i != (length - 1)) {
                    paramBuffer.append(',');
                }
            }
            paramBuffer.append("}]");
        }

        return paramBuffer.toString();
        
    }

    /**
     * If we trace a constructor, the method name is constructor instead of
     * <init>.
     * @param sig Signature
     * @return Method name
     */
    private String getMethodName(final Signature sig) {
        String method = sig.getName();
        // "<init>" is the JVM name of a constructor, so the label reads "Foo.Constructor".
        if (method.equals("<init>")) {
            method = "Constructor";
        }
        return method;
    }

    /**
     * Returns the singleton aspect instance.
     * @return the aspect instance
     */
    public static TracingAspect aspectOf() {
        // A null instance here means the static initializer failed.
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException(
                    "com_ibm_license_mgmt_hwinfo_aspects_TracingAspect",
                    ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * Tells whether the singleton aspect instance exists.
     * @return true if the aspect instance exists
     */
    public static boolean hasAspect() {
        if (ajc$perSingletonInstance != null) {
            return true;
        }
        return false;
    }

    /**
     * This is called only from the static initializer.
     */
    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new TracingAspect();
    }

}
