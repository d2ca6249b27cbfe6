/*
 * Checked exception that carries a structured message: each constructor taking an error code
 * builds a CmnMessageImpl from that code and its parameters, and the id, parameter, type, date and
 * source accessors delegate to it. The text, explanation and action accessors instead read the
 * Throwable message, which for those constructors is the error code itself.
 */
package com.ibm.license.mgmt.msgandtrace.common;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessage;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessageImpl;
import com.ibm.license.mgmt.msgandtrace.common.message.MessageException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/*
 * This class is responsible for generating a message and trace explanation
 */
public class CmnException extends Exception implements CmnErrorCategories, MessageException, CmnMessage
{
    /**
     * Returns the wrapped message's id, or DEFAULT_ERROR_CODE when that id is null.
     */
    public String getErrorCode()
    {
       // Fall back to DEFAULT_ERROR_CODE when no message id is set
       String messageId = messageImpl.getTMSID();
       if (messageId == null)
       {
           messageId = DEFAULT_ERROR_CODE;
       }
       return messageId;
    }

   static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

   /**
    * Same id as CmnErrorCodes.CRITICAL_ERROR.
    */
   protected static final String DEFAULT_ERROR_CODE = "CODIF0666E";

   /**
    * Constructor
    */

    public CmnException(String errorCode, Object[] msgParams)
    {
       super(errorCode);
       // errorCode must not be null, since CmnMessageImpl takes its last character as the message
       // type.
       messageImpl = new CmnMessageImpl(errorCode,msgParams);
    }

    public CmnException(String errorCode, Object[] msgParams, Throwable cause)
    {
       super(errorCode, cause);
       messageImpl = new CmnMessageImpl(errorCode,msgParams);
    }

    public Object[] getTextParameters()
    {
        return messageImpl.getTextParameters();
    }

    public void setMessageSource(Object s)
    {
      messageImpl.setMessageSource(s);
    }

    public String getTMSID()
    {
       return messageImpl.getTMSID();
    }

    public boolean isHelpAvailable()
    {
       return true;
    }

    public Date getCreationDate()
    {
        return messageImpl.getCreationDate();
    }

    public String getClassCreationName()
    {
        return messageImpl.getClassCreationName();
    }

    public String getType()
    {
        return messageImpl.getType();
    }


    public CmnException(CmnException cmnExpt)
    {
       // Copies the other message with Object.clone, so its parameter arrays are shared; no
       // Throwable message or cause is set, so getText returns "null".
       messageImpl = (CmnMessageImpl) cmnExpt.getImplementation().clone();
    }

    protected CmnException()
    {
    }

       public CmnException(String errorCode)
    {
        super(errorCode);
        messageImpl = new CmnMessageImpl(errorCode, null);
    }

    /**
    * Returns the error category.
    */
    public int getErrorCategory()
    {
        return errorCategory;
    }


    public String getText()
    {
       // getLocalizedMessage returns getMessage unless overridden, so with an error code
       // constructor this yields the code, e.g. "CODIF1100E"; a missing message becomes the string
       // "null".
       String message = getLocalizedMessage();
       return message==null ? "null":message;
    }

    public String getExplanation()
    {
       String message = getMessage();
       return message==null ? "null":message;
    }

    public String getAction()
    {
       String message = getMessage();
       return message==null ? "null":message;
    }

    public CmnMessageImpl getImplementation() {
        return messageImpl;
    }

    /**
     * an instance to a TraceFeeder tracer.
     **/
    protected final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(this.getClass());

    private  CmnMessageImpl messageImpl;

    /**
     * Default category; subclasses may assign another value.
     */
    protected int errorCategory = 4;

}
