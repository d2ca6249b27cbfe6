package com.ibm.license.mgmt.srvfrontend.service;

/**
 * Serialization Proxy for com.ibm.license.mgmt.srvfrontend.service.ServiceException. 
 * The handler for serialization must be able to create class instances and fill the member variables.
 * After this class is filled the com.ibm.license.mgmt.srvfrontend.service.ServiceException class is instantiated with the data from
 * this class.
 */
public class ServiceException_DeserProxy extends Exception {
  /**
   * All three fields stay null until their setters run, and convert passes them on unchanged.
   */
  private java.lang.String messageCode;
  private com.ibm.license.mgmt.srvfrontend.service.MsgParam[] msgParams;
  private java.lang.String varLenParamFormatStrLabel;

  /**
   * Default Constructor for Serialization Proxy
   */
  public ServiceException_DeserProxy () 
  {
  }

  /**
   * The getMessageCode method returns an instance of the messageCode member variable
   */
  public java.lang.String getMessageCode() {
    return messageCode;
  }

  /**
   * The setMessageCode method sets member variable messageCode.
   */
  public void setMessageCode(java.lang.String messageCode) {
    this.messageCode = messageCode;
  }

  /**
   * The getMsgParams method returns an instance of the msgParams member variable
   */
  public com.ibm.license.mgmt.srvfrontend.service.MsgParam[] getMsgParams() {
    return msgParams;
  }

  /**
   * The setMsgParams method sets member variable msgParams.
   */
  public void setMsgParams(com.ibm.license.mgmt.srvfrontend.service.MsgParam[] msgParams) {
    // The array is stored by reference, not copied, so later changes by the caller show through
    // getMsgParams and convert.
    this.msgParams = msgParams;
  }

  /**
   * The getVarLenParamFormatStrLabel method returns an instance of the varLenParamFormatStrLabel member variable
   */
  public java.lang.String getVarLenParamFormatStrLabel() {
    return varLenParamFormatStrLabel;
  }

  /**
   * The setVarLenParamFormatStrLabel method sets member variable varLenParamFormatStrLabel.
   */
  public void setVarLenParamFormatStrLabel(java.lang.String varLenParamFormatStrLabel) {
    this.varLenParamFormatStrLabel = varLenParamFormatStrLabel;
  }

 /**
  * Creates the real instance of ServiceException from the data set on this proxy.
  *
  * @return the ServiceException built from this proxy's fields
  */ 
  public Object convert() {
    // The argument order must match the ServiceException constructor: message code, then
    // parameters, then format label.
    com.ibm.license.mgmt.srvfrontend.service.ServiceException _e = 
      new com.ibm.license.mgmt.srvfrontend.service.ServiceException(getMessageCode(), getMsgParams(), getVarLenParamFormatStrLabel());
    return _e;
  }
 
}
