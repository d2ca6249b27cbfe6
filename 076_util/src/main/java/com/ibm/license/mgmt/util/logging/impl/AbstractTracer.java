package com.ibm.license.mgmt.util.logging.impl;

import com.ibm.license.mgmt.util.logging.ITracer;

/**
 * Abstract base class used for creating tracer implementations.
 */
public abstract class AbstractTracer implements ITracer {

    /**
     * Subclasses implement only the text-only and Object[] forms of log, trace and debug, plus
     * entry, exit and error. Every other overload here boxes its values into an array and forwards
     * to the Object[] form.
     */
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    /**
     * This method is used to log any free text with array of objects in the message log
     */
    public abstract void log(String callingModule, String text, Object[] objectArray);

    /**
     * This method is used to trace any free text with array of objects in a method
     *
     * @param text            A text
     * @param objectArray      A list of objects in the free text
     */
    public abstract void trace(String callingModule, String text, Object[] objectArray);

    /**
     * Left abstract because it takes no values to box.
     */
    public abstract void error(String callingModule, Throwable throwable);

    /**
     * Left abstract because it takes no values to box.
     */
    public abstract void entry(String callingModule);

    /**
     * Left abstract because it takes no values to box.
     */
    public abstract void exit(String callingModule);

    /**
     * This method is used to log any free text in the message log.
     */
    public abstract void log(String callingModule, String text);

    /**
     * This method is used to trace any free text in a method.
     *
     * @param text            A text
     */
    public abstract void trace(String callingModule, String text);

    /**
     * This method logs the passed free text in the message log
     */
    public abstract void debug(String callingModule, String text);

    /**
     * This method logs the passed free text with the array of objects in the message
     * log
     *
     * @param text            A text
     * @param objectArray      A list of objects in the free text
     */
    public abstract void debug(String callingModule, String text, Object[] objectArray);

    /**
     * The value is boxed into a one-element array so that subclasses see only the Object[]
     * overload.
     */
    public void debug(String callingModule, String text, double paramValue) {
        Object objectArray[] = {
                new Double(paramValue)
        };
        debug(callingModule, text, objectArray);
    }

    public void debug(String callingModule, String text, float paramValue) {
        Object objectArray[] = {
                new Float(paramValue)
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * This method logs the passed free text with the 3 integer parameters in the message
     * log
     */
    public void debug(String callingModule, String text, int paramValue1, int paramValue2, int paramValue3) {
        // Array positions follow argument order, so paramValue1 is element 0 and paramValue3 is
        // element 2.
        Object objectArray[] = {
                new Integer(paramValue1),
                new Integer(paramValue2),
                new Integer(paramValue3)
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * This method logs the passed free text with the 2 integer parameters in the message
     * log
     */
    public void debug(String callingModule, String text, int paramValue1, int paramValue2) {
        Object objectArray[] = {
                new Integer(paramValue1),
                new Integer(paramValue2)
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * This method logs the passed free text with the integer parameter in the message
     * log
     */
    public void debug(String callingModule, String text, int paramValue) {
        Object objectArray[] = {
                new Integer(paramValue)
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * This method logs the passed free text with the 3 long parameter in the message
     * log
     */
    public void debug(String callingModule, String text, long paramValue1, long paramValue2, long paramValue3) {
        Object objectArray[] = {
                new Long(paramValue1),
                new Long(paramValue2),
                new Long(paramValue3)
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * This method logs the passed free text with the 2 long parameter in the message
     * log
     */
    public void debug(String callingModule, String text, long paramValue1, long paramValue2) {
        Object objectArray[] = {
                new Long(paramValue1),
                new Long(paramValue2)
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * This method logs the passed free text with the long parameter in the message
     * log
     */
    public void debug(String callingModule, String text, long paramValue) {
        Object objectArray[] = {
                new Long(paramValue)
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * This method logs the passed free text with the object parameter in the message
     * log
     */
    public void debug(String callingModule, String text, Object parameter) {
        // Overloads are chosen by static type, so an array passed as Object becomes the single
        // element here, not the whole list. A null parameter gives a one-element array holding
        // null, never a null array.
        Object objectArray[] = {
                parameter
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * This method logs the passed free text with the string parameter in the message
     * log
     */
    public void debug(String callingModule, String text, String paramValue1, String paramValue2) {
        // Both strings go into the array in argument order. A null string stays as a null element.
        Object objectArray[] = {
                paramValue1,
                paramValue2
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * This method logs the passed free text with the string parameter in the message
     * log
     */
    public void debug(String callingModule, String text, String paramValue) {
        Object objectArray[] = {
                paramValue
        };
        debug(callingModule, text, objectArray);
    }

    /**
     * The log family has no two- or three-value int or long forms. Only single values and string
     * pairs are boxed here.
     */
    public void log(String callingModule, String text, double paramValue) {
        Object objectArray[] = {
                new Double(paramValue)
        };
        log(callingModule, text, objectArray);
    }

    public void log(String callingModule, String text, float paramValue) {
        Object objectArray[] = {
                new Float(paramValue)
        };
        log(callingModule, text, objectArray);
    }

    public void log(String callingModule, String text, int paramValue) {
        Object objectArray[] = {
                new Integer(paramValue)
        };
        log(callingModule, text, objectArray);
    }

    public void log(String callingModule, String text, long paramValue) {
        Object objectArray[] = {
                new Long(paramValue)
        };
        log(callingModule, text, objectArray);
    }

    public void log(String callingModule, String text, Object parameter) {
        Object objectArray[] = {
                parameter
        };
        log(callingModule, text, objectArray);
    }

    public void log(String callingModule, String text, String paramValue1, String paramValue2) {
        Object objectArray[] = {
                paramValue1,
                paramValue2
        };
        log(callingModule, text, objectArray);
    }

    public void log(String callingModule, String text, String paramValue) {
        Object objectArray[] = {
                paramValue
        };
        log(callingModule, text, objectArray);
    }

    /**
     * The three ints become the array, and text is passed through unchanged as the message.
     */
    public void trace(String callingModule, String text, int paramValue1, int paramValue2, int paramValue3) {
        Object objectArray[] = {
                new Integer(paramValue1),
                new Integer(paramValue2),
                new Integer(paramValue3)
        };
        trace(callingModule, text, objectArray);
    }

    public void trace(String callingModule, String text, int paramValue1, int paramValue2) {
        Object objectArray[] = {
                new Integer(paramValue1),
                new Integer(paramValue2)
        };
        trace(callingModule, text, objectArray);
    }

    public void trace(String callingModule, String text, long paramValue1, long paramValue2, long paramValue3) {
        Object objectArray[] = {
                new Long(paramValue1),
                new Long(paramValue2),
                new Long(paramValue3)
        };
        trace(callingModule, text, objectArray);
    }

    public void trace(String callingModule, String text, long paramValue1, long paramValue2) {
        Object objectArray[] = {
                new Long(paramValue1),
                new Long(paramValue2)
        };
        trace(callingModule, text, objectArray);
    }

    /**
     * This implements the ITracer form whose fourth argument is named param2Name. That argument
     * lands here as the second array element.
     */
    public void trace(String callingModule, String text, String paramValue1, String paramValue2) {
        Object objectArray[] = {
                paramValue1,
                paramValue2
        };
        trace(callingModule, text, objectArray);
    }

    public void trace(String callingModule, String text, String paramValue) {
        Object objectArray[] = {
                paramValue
        };
        trace(callingModule, text, objectArray);
    }

    public void trace(String callingModule, String text, int paramValue) {
        Object objectArray[] = {
                new Integer(paramValue)
        };
        trace(callingModule, text, objectArray);
    }

    public void trace(String callingModule, String text, float paramValue) {
        Object objectArray[] = {
                new Float(paramValue)
        };
        trace(callingModule, text, objectArray);
    }

    public void trace(String callingModule, String text, double paramValue) {
        Object objectArray[] = {
                new Double(paramValue)
        };
        trace(callingModule, text, objectArray);
    }

    public void trace(String callingModule, String text, long paramValue) {
        Object objectArray[] = {
                new Long(paramValue)
        };
        trace(callingModule, text, objectArray);
    }

    /**
     * As with debug, an array passed with static type Object is wrapped as one element.
     */
    public void trace(String callingModule, String text, Object parameter) {
        Object objectArray[] = {
                parameter
        };
        trace(callingModule, text, objectArray);
    }
}
