package com.ibm.license.mgmt.rest.bundling.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * 				Bundling option for one software instance
 * 			
 * 
 * <p>Java class for BundlingOptionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BundlingOptionType", propOrder = {
    "softwareInstanceId",
    "options"
})
public class BundlingOptionType {

    // Primitive long, so a missing SoftwareInstanceId element unmarshals as 0, and 0 cannot be
    // told apart from an absent id. The propOrder above writes SoftwareInstanceId before Options,
    // whatever order the fields are declared in.
    @XmlElement(name = "SoftwareInstanceId")
    protected long softwareInstanceId;
    // Required only in the schema sense. This class never checks it, so getOptions can still
    // return null.
    @XmlElement(name = "Options", required = true)
    protected BundlingOptionType.Options options;

    /**
     * Gets the value of the softwareInstanceId property.
     * 
     */
    public long getSoftwareInstanceId() {
        return softwareInstanceId;
    }

    /**
     * Sets the value of the softwareInstanceId property.
     * 
     */
    public void setSoftwareInstanceId(long value) {
        this.softwareInstanceId = value;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link BundlingOptionType.Options }
     *     
     */
    public BundlingOptionType.Options getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link BundlingOptionType.Options }
     *     
     */
    public void setOptions(BundlingOptionType.Options value) {
        this.options = value;
    }


    /**
     * 
     * 						Options for one software instance
     * 					
     * 
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "product"
    })
    public static class Options {

        // Each Product element becomes one entry, in document order. Duplicates are kept as they
        // are.
        @XmlElement(name = "Product")
        protected List<BundlingOptionType.Options.Product> product;

        /**
         * Gets the value of the product property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the product property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getProduct().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link BundlingOptionType.Options.Product }
         * 
         * 
         */
        public List<BundlingOptionType.Options.Product> getProduct() {
            // Created on first access, so this never returns null. No Product elements simply
            // gives an empty list. With no setter, callers change the contents through this live
            // list.
            if (product == null) {
                product = new ArrayList<BundlingOptionType.Options.Product>();
            }
            return this.product;
        }


        /**
         * 
         * 									Product name, it is used if more than product use the same guid
         * 								
         * 
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "productGuid",
            "productName"
        })
        public static class Product {

            // Declared before productGuid, but propOrder puts ProductGuid first in the XML.
            // Reordering these fields does not change the output. Either value may be null when
            // its element is absent.
            @XmlElement(name = "ProductName")
            protected String productName;
            @XmlElement(name = "ProductGuid")
            protected String productGuid;

            /**
             * Gets the value of the productName property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getProductName() {
                return productName;
            }

            /**
             * Sets the value of the productName property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setProductName(String value) {
                this.productName = value;
            }

            /**
             * Gets the value of the productGuid property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getProductGuid() {
                return productGuid;
            }

            /**
             * Sets the value of the productGuid property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setProductGuid(String value) {
                this.productGuid = value;
            }

        }

    }

}
