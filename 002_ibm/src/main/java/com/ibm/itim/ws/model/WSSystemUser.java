package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A system user (login account) of a person; the WSObject attributes describe it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSSystemUser", namespace = "http://model.ws.itim.ibm.com", propOrder = {

})
public class WSSystemUser extends WSObject {
}
