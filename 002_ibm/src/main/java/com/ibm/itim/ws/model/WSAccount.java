package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An account on a managed service; the WSObject attributes describe it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSAccount", namespace = "http://model.ws.itim.ibm.com", propOrder = {

})
public class WSAccount extends WSObject {
}
