/*
 * Exception base that stores a message id and its parameters in a CmnMessageImpl and answers both
 * the CmnMessage and MessageException queries by delegating to that object. Each public
 * constructor passes the id to Exception as the detail message and also to CmnMessageImpl, which
 * takes the message type from the id's last character. The error category starts as
 * UNEXPECTED_ERROR, and subclasses may change the protected field.
 */
package com.ibm.license.mgmt.msgandtrace.common;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessage;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessageImpl;
import com.ibm.license.mgmt.msgandtrace.common.message.MessageException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/** Base class for exceptions of LUM application.
 * Extends Exception.<p>
 *
 * Used to construct and keep messages for exceptions.
 */
public class CmnException
    extends Exception
    implements CmnErrorCategories, MessageException, CmnMessage {

  /** Software revision identifier */
  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

  /** Trace handler */
  protected final TraceHandler.TraceFeeder tracer =
      new TraceHandler.TraceFeeder(getClass());

  /** Error category */
  protected int errorCategory = UNEXPECTED_ERROR;

  /** Message implementation */
  private CmnMessageImpl messageImpl;

  /** Default error code */
  protected static final String DEFAULT_ERROR_CODE = "CODIF0666E";

  /** Constructors */
  protected CmnException() {
    // Leaves the message implementation null, so the delegating getters below only work after one
    // of the public constructors.
    super();
  }

  public CmnException(String errorCode) {
    super(errorCode);
    messageImpl = new CmnMessageImpl(errorCode, null);
  }

  public CmnException(String error, Object[] msgParms) {
    super(error);
    messageImpl = new CmnMessageImpl(error, msgParms);
  }

  public CmnException(String error, Object[] msgParms, Throwable cause) {
    super(error, cause);
    messageImpl = new CmnMessageImpl(error, msgParms);
  }

  /**
   * Takes a shallow clone of the source's message implementation, so the parameter array is
   * shared. The detail message and cause are not copied, so getMessage returns null and getText
   * returns "null".
   */
  public CmnException(CmnException source) {
    messageImpl = (CmnMessageImpl) source.getImplementation().clone();
  }

  /** Access methods */

  public int getErrorCategory() {
    return errorCategory;
  }

  /** Access methods for messages. */

  public String getErrorCode() {
    // A null id falls back to DEFAULT_ERROR_CODE, so callers always get a non-null code.
    String tmsId = messageImpl.getTMSID();
    if(tmsId != null) {
      return tmsId;
    }
    else {
      return DEFAULT_ERROR_CODE;
    }
  }

  /**
   * Returns the literal string "null" instead of null when no detail message exists.
   */
  public String getText() {
    String msg = getLocalizedMessage();
    if(msg == null) {
      return "null";
    }
    return msg;
  }

  public String getExplanation() {
    String msg = getMessage();
    if(msg == null) {
      return "null";
    }
    return msg;
  }

  /**
   * Returns the same detail message that getExplanation returns.
   */
  public String getAction() {
    String msg = getMessage();
    if(msg == null) {
      return "null";
    }
    return msg;
  }

  /** Methods defining CmnMessage interface */

  public void setMessageSource(java.lang.Object object) {
    messageImpl.setMessageSource(object);
  }

  public java.lang.String getTMSID() {
    return messageImpl.getTMSID();
  }

  /**
   * Always returns true and ignores the implementation's isHelpAvailable flag.
   */
  public boolean isHelpAvailable() {
    return true;
  }

  public Date getCreationDate() {
    return messageImpl.getCreationDate();
  }

  public String getClassCreationName() {
    return messageImpl.getClassCreationName();
  }

  public String getType() {
    return messageImpl.getType();
  }

  public java.lang.Object[] getTextParameters() {
    return messageImpl.getTextParameters();
  }

  /** Returns the underlying message implementation.
   **/
  public CmnMessageImpl getImplementation() {
    return messageImpl;
  }
}
