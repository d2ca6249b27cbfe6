package com.ibm.license.mgmt.datacollector.dto.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for could_vm_layer complex type. The report carries the element; neither the collector nor
 * the server reads or writes content of it.
 * 
 * <pre>
 * &lt;complexType name="could_vm_layer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"/>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "could_vm_layer")
public class CouldVmLayer {

}
