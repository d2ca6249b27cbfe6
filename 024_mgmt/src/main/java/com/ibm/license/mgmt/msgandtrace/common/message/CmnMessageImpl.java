package com.ibm.license.mgmt.msgandtrace.common.message;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * Class Implementation of a generic Message.
 */
public class CmnMessageImpl
    implements CmnMessageTypes, CmnMessage, Cloneable {

  /** Software revision identifier */
  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

  /** Unique identifier of the message */
  protected String tmsId = null;

  /** Message typefor this instance */
  protected String type = null;

  /** The text of the message, (English version anyway) */
  protected String text = null;

  /** Message parameters */
  protected Object[] msgParms = null;

  /** Explanation parameters */
  protected Object[] explParms = null;

  /** Action parameters */
  protected Object[] actnParms = null;

  /** Creation date of the message */
  protected Date creationTime = null;

  /** Help available */
  protected boolean isHelpAvailable = true;
  
  /** Name of the Class in which the instance has been created */
  private String className = null;
  
  /** TraceFeeder */
  protected static TraceHandler.TraceFeeder tracer = null;

  /**
   * The message type is taken from the last character of the message id,
   * defaulting to error when it is not a known type.
   */
  public CmnMessageImpl(String messageId, Object[] msgParms) {
    creationTime = new Date();
    tmsId = messageId;
    this.msgParms = msgParms;
    // The type is the last character of the id, for example "CODIF1100E" gives "E". A null id
    // throws NullPointerException and an empty id throws StringIndexOutOfBoundsException.
    type = tmsId.substring(tmsId.length() - 1, tmsId.length());
    if(!type.equals(CmnMessageTypes.types[ERROR]) && 
       !type.equals(CmnMessageTypes.types[WARNING]) &&
       !type.equals(CmnMessageTypes.types[INFORMATION])) {
      type = CmnMessageTypes.types[ERROR];
    }
    // The tracer is static, so every new instance replaces the one shared by all instances.
    tracer = new TraceHandler.TraceFeeder(getClass());

  }
  
  /**
   * Same typing rules as the two-argument constructor. The explanation and action parameters are
   * stored but have no getter here.
   */
  public CmnMessageImpl(String messageId, Object[] msgParms,
      Object[] explParms, Object[] actnParms) {
    creationTime = new Date();
    tmsId = messageId;
    this.msgParms = msgParms;
    this.explParms = explParms;
    this.actnParms = actnParms;
    type = tmsId.substring(tmsId.length() - 1, tmsId.length());
    if(!type.equals(CmnMessageTypes.types[ERROR]) && 
       !type.equals(CmnMessageTypes.types[WARNING]) &&
       !type.equals(CmnMessageTypes.types[INFORMATION])) {
      type = CmnMessageTypes.types[ERROR];
    }
    tracer = new TraceHandler.TraceFeeder(getClass());

  }

  /**
   * Public implementation of the setMessageSource
   */
  public void setMessageSource(Object source) {
    // A Class argument gives that class's name; any other object gives its runtime class name. A
    // null source throws NullPointerException.
    if(source instanceof Class) {
      className = ((Class) source).getName();
    }
    else {
      className = source.getClass().getName();
    }
  }

  /**
   * Public implementation of the getTMSID method
   */
  public String getTMSID() {
    return tmsId;
  }

  /**
   * Clone method to allow duplication of the current instance.
   */
  public Object clone() {
    try {
      // Object.clone copies fields only, so the copy shares the parameter arrays and the Date with
      // this instance.
      return super.clone();
    }
    catch(CloneNotSupportedException e) {
      // Cannot happen while this class implements Cloneable.
      throw new InternalError(e.toString());
    }
  }

  /**
   * Get a reference on the Parameters used when building the message.
   */
  public Object[] getTextParameters() {
    // Returns the stored array itself, not a copy.
    return msgParms;
  }

  public boolean isHelpAvailable() {
    return isHelpAvailable;
  }

  public Date getCreationDate() {
    return creationTime;
  }

  public String getClassCreationName() {
    return className;
  }

  public String getType() {
    return type;
  }
}
