package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A managed service; the WSObject attributes describe it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSService", namespace = "http://model.ws.itim.ibm.com", propOrder = {

})
public class WSService extends WSObject {
}
