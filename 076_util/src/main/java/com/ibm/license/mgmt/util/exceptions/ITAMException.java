/*
 * Base checked exception that keeps its error code, message parameters and creation metadata in a
 * MessageImpl and exposes them through the message interfaces by delegating to it. Each
 * constructor builds a new MessageImpl or clones one, and the accessors then read from it. No
 * constructor passes a detail message to Exception, so the text accessors depend on getMessage and
 * getLocalizedMessage. When those return null, the accessors fall back to the literal string
 * "null".
 */
package com.ibm.license.mgmt.util.exceptions;

import com.ibm.license.mgmt.util.logging.msg.IErrorCategories;
import com.ibm.license.mgmt.util.logging.msg.IMessage;
import com.ibm.license.mgmt.util.logging.msg.IMessageException;
import com.ibm.license.mgmt.util.logging.msg.MessageImpl;

import java.util.Date;

public class ITAMException extends java.lang.Exception implements IErrorCategories, IMessageException, IMessage 
{

  public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

  protected static final String DEFAULT_ERROR_CODE = "CODDB3013E";

  protected int errorCategory = 4;
  
  private MessageImpl messageImpl;

  /**
   * Falls back to DEFAULT_ERROR_CODE when the message implementation has no TMSID, so this method
   * does not return null.
   */
  public String getErrorCode(){
    String code = messageImpl.getTMSID();
    return ((code != null) ? code : DEFAULT_ERROR_CODE);
  }

  public int getErrorCategory(){
    return errorCategory;
  }


  public String getText(){
    String msg = getLocalizedMessage();
    return (msg == null ? "null" : msg);
  }

  public String getExplanation(){
    String msg = getMessage();
    return (msg == null ? "null" : msg);
  }

  public String getAction(){
    String msg = getMessage();
    return (msg == null ? "null" : msg);
  }

  public ITAMException(String errorCode)
  {
    messageImpl = new MessageImpl(errorCode, null);
  }

  public ITAMException(String errorCode, Object[] msgParms)
  {
    messageImpl = new MessageImpl(errorCode, msgParms);
  }

  /**
   * Uses a clone of the other exception's MessageImpl rather than the same object, which keeps its
   * code and parameters; errorCategory is not copied and starts again at its default.
   */
  public ITAMException(ITAMException exception)
  {
    messageImpl = (MessageImpl)exception.getImplementation().clone();
  }

    /**
     * Returns the underlying message implementation.
     */
    public MessageImpl getImplementation()
    {
        return messageImpl;
    }  

  public Object[] getTextParameters()
  {
    return messageImpl.getTextParameters();
  }

  public void setMessageSource(String source)
  {
    messageImpl.setMessageSource(source);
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

}
