/*
 * A JAXB-bound pair of strings for error replies; JAXB fills it through the no-argument
 * constructor and the setters, and propOrder puts code before text in the XML.
 */
package com.ibm.license.mgmt.rest;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The body of an error reply: the message code and its localized text. In XML it is
 * &lt;message&gt;&lt;code/&gt;&lt;text/&gt;&lt;/message&gt;, in JSON {"message":{"code":...,"text":...}}
 * (see RestUtils.messageToJSONObject).
 */
@XmlRootElement(name = "message")
@XmlType(name = "MessageType", propOrder = { "code", "text" })
public class Message {
    public final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";

    private String code;

    private String text;

    // Required by JAXB, which creates the object before calling the setters when it unmarshals.
    public Message() {
    }

    // Both values are stored as given; a null one leaves its element out of the XML.
    public Message(String code, String text) {
        this.code = code;
        this.text = text;
    }

    @XmlElement(name = "code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @XmlElement(name = "text")
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
