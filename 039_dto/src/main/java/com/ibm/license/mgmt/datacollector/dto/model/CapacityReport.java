package com.ibm.license.mgmt.datacollector.dto.model;

import com.ibm.license.mgmt.datacollector.dto.converter.XMLGregorianCalendarConversionUtil;
import com.ibm.license.mgmt.vmmanager.model.VirtualizationType;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for capacity_report complex type.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="capacity_report">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="virtual_technology" type="{}virtualization_type"/>
 *         &lt;element name="source" type="{}source"/>
 *         &lt;element name="protocol_version">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}int">
 *               &lt;pattern value="([1-9][0-9]?)+\.([0-9][0-9]?)+"/>
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="reportType" type="{}report_type"/>
 *         &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="login" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="status" type="{}status"/>
 *         &lt;element name="url" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="period_start_time" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="cluster_layer" type="{}cluster_layer" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="decommissioning" type="{}decommissioning" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="host_layer" type="{}host_layer" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="cloud_layer" type="{}cloud_layer" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "capacity_report")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "capacity_report", propOrder = { "id", "virtualTechnology", "source", "protocolVersion",
        "reportType", "timestamp", "login", "status", "url", "periodStartTime", "clusterLayer", "decommissioning",
        "hostLayer", "cloudLayer", "comment" })
public class CapacityReport {

    public CapacityReport() {
        
    }

    @XmlElement(required = true)
    protected Long id;
    
    @XmlElement(name = "virtual_technology", required = true)
    protected VirtualizationType virtualTechnology;
    
    @XmlElement(required = true)
    protected Source source;
    
    // A primitive int, so a missing protocol_version reads back as 0.
    @XmlElement(name = "protocol_version")
    protected int protocolVersion;
    
    @XmlElement(required = true)
    protected ReportType reportType;
    
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;
    
    @XmlElement(required = true)
    protected String login;
    
    @XmlElement(required = true)
    protected Status status;
    
    @XmlElement(required = true)
    protected String url;

    @XmlElement(name = "period_start_time")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar periodStartTime;

    @XmlElement(name = "cluster_layer")
    protected List<ClusterLayer> clusterLayer;
    
    // With FIELD access and no @XmlElement, this maps to an element named decommissioning.
    protected List<Decommissioning> decommissioning;
    
    @XmlElement(name = "host_layer")
    protected List<HostLayer> hostLayer;
    
    @XmlElement(name = "cloud_layer")
    protected List<CloudLayer> cloudLayer;

    // Listed last in propOrder, so it is marshalled after cloud_layer.
    protected String comment;

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    public void setId(Long value) {
        this.id = value;
    }

    /**
     * Gets the value of the virtualTechnology property.
     * 
     * @return possible object is {@link VirtualizationType }
     * 
     */
    public VirtualizationType getVirtualTechnology() {
        return virtualTechnology;
    }

    /**
     * Sets the value of the virtualTechnology property.
     * 
     * @param value
     *            allowed object is {@link VirtualizationType }
     * 
     */
    public void setVirtualTechnology(VirtualizationType value) {
        this.virtualTechnology = value;
    }

    /**
     * Gets the value of the source property.
     * 
     * @return possible object is {@link Source }
     * 
     */
    public Source getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *            allowed object is {@link Source }
     * 
     */
    public void setSource(Source value) {
        this.source = value;
    }

    /**
     * Gets the value of the protocolVersion property.
     * 
     */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Sets the value of the protocolVersion property.
     * 
     */
    public void setProtocolVersion(int value) {
        this.protocolVersion = value;
    }

    /**
     * Gets the value of the reportType property.
     * 
     * @return possible object is {@link ReportType }
     * 
     */
    public ReportType getReportType() {
        return reportType;
    }

    /**
     * Sets the value of the reportType property.
     * 
     * @param value
     *            allowed object is {@link ReportType }
     * 
     */
    public void setReportType(ReportType value) {
        this.reportType = value;
    }

    /**
     * Gets the value of the timestamp property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    // Converts the stored calendar through XMLGregorianCalendarConversionUtil, while getTimestamp
    // returns the raw calendar.
    public Date getTimestampAsDate() {
        return XMLGregorianCalendarConversionUtil.asDate(timestamp);
    }

    /**
     * Sets the value of the timestamp property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    // Overload for callers holding a Date. Conversion failures surface as
    // DatatypeConfigurationException.
    public void setTimestamp(Date date) throws DatatypeConfigurationException {
        this.timestamp = XMLGregorianCalendarConversionUtil.asXMLGregorianCalendar(date);
    }

    /**
     * Gets the value of the login property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLogin() {
        return login;
    }

    /**
     * Sets the value of the login property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLogin(String value) {
        this.login = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link Status }
     * 
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *            allowed object is {@link Status }
     * 
     */
    public void setStatus(Status value) {
        this.status = value;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUrl(String value) {
        this.url = value;
    }

    public XMLGregorianCalendar getPeriodStartTime() {
        return periodStartTime;
    }

    public void setPeriodStartTime(XMLGregorianCalendar value) {
        this.periodStartTime = value;
    }

    /**
     * Gets the value of the clusterLayer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the clusterLayer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getClusterLayer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ClusterLayer }
     * 
     * 
     */
    public List<ClusterLayer> getClusterLayer() {
        // Lazy creation means any call to this getter turns a null field into an empty list, which
        // md5HashCode then treats as present.
        if (clusterLayer == null) {
            clusterLayer = new ArrayList<ClusterLayer>();
        }
        return this.clusterLayer;
    }

    /**
     * Gets the value of the decommissioning property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the decommissioning property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDecommissioning().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Decommissioning }
     * 
     * 
     */
    public List<Decommissioning> getDecommissioning() {
        if (decommissioning == null) {
            decommissioning = new ArrayList<Decommissioning>();
        }
        return this.decommissioning;
    }

    /**
     * Gets the value of the hostLayer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the hostLayer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getHostLayer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link HostLayer }
     * 
     * 
     */
    public List<HostLayer> getHostLayer() {
        if (hostLayer == null) {
            hostLayer = new ArrayList<HostLayer>();
        }
        return this.hostLayer;
    }

    /**
     * Gets the value of the cloudLayer property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the cloudLayer property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getCloudLayer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CloudLayer }
     * 
     * 
     */
    public List<CloudLayer> getCloudLayer() {
        if (cloudLayer == null) {
            cloudLayer = new ArrayList<CloudLayer>();
        }
        return this.cloudLayer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    // Hashes the identifying fields, plus the sums of the cluster and host hashes, into one MD5
    // value. It reads the fields directly, so lists that no getter has touched stay null and are
    // skipped. Source, protocol version, report type, timestamps, decommissioning and cloud layers
    // do not affect the result.
    public static synchronized BigInteger md5HashCode(CapacityReport cr) throws NoSuchAlgorithmException, CloneNotSupportedException {

		// Works on a cloned instance, and clone can throw CloneNotSupportedException, which the
		// method declares.
		MessageDigest digest = (MessageDigest) MessageDigest.getInstance("MD5").clone();

		if (cr.id != null) {
			// getBytes uses the platform default charset, so non-ASCII values may hash differently
			// on JVMs with different defaults.
			digest.update(cr.id.toString().getBytes());
		}
		if (cr.virtualTechnology != null) {
			digest.update(cr.virtualTechnology.getText().getBytes());
		}
		if (cr.login != null) {
			digest.update(cr.login.getBytes());
		}
		if (cr.status != null) {
			digest.update(cr.status.toString().getBytes());
		}
		if (cr.url != null) {
			digest.update(cr.url.getBytes());
		}
		if (cr.comment != null) {
			digest.update(cr.comment.getBytes());
		}

		// sum cluster hash codes

		BigInteger sum = new BigInteger("0");

		if (cr.clusterLayer != null) {
			for (ClusterLayer cl : cr.clusterLayer) {
				sum = sum.add(cl.md5HashCode());
			}
			// An empty but non-null list still feeds "0", so it hashes differently from a null
			// list.
			digest.update(sum.toString().getBytes());
		}

		// sum host hash codes

		sum = new BigInteger("0");
		if (cr.hostLayer != null) {
			for (HostLayer hl : cr.hostLayer) {
				sum = sum.add(hl.md5HashCode());
			}
			digest.update(sum.toString().getBytes());
		}

		// The byte array is read as signed two's complement, so the result is negative whenever
		// the first digest byte is 0x80 or higher.
		return new BigInteger(digest.digest());

	}
}
