/*
 * JAXB object factory for the bundling XML types. @XmlRegistry lets a JAXB context find it, and
 * the plain create methods return new instances of each generated type, including the nested
 * Options and Product classes. The @XmlElementDecl methods declare the three element names that
 * can wrap those types.
 */
package com.ibm.license.mgmt.rest.bundling;

import com.ibm.license.mgmt.rest.bundling.generated.BundlingOptionType;
import com.ibm.license.mgmt.rest.bundling.generated.BundlingOptionsType;
import com.ibm.license.mgmt.rest.bundling.generated.SoftwareInstanceIdsType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class BundlingFactory {

    /**
     * These element names are in the empty namespace, so the XML carries unqualified tags such as
     * <BundlingOptions>.
     */
    private final static QName _SoftwareInstanceIds_QNAME = new QName("",
            "SoftwareInstanceIds");

    private final static QName _BundlingOptions_QNAME = new QName("",
            "BundlingOptions");

    private final static QName _BundlingOption_QNAME = new QName("",
            "BundlingOption");

    public BundlingOptionType createBundlingOptionType() {
        return new BundlingOptionType();
    }

    public BundlingOptionType.Options createBundlingOptionTypeOptions() {
        return new BundlingOptionType.Options();
    }

    public BundlingOptionsType createBundlingOptionsType() {
        return new BundlingOptionsType();
    }

    public BundlingOptionType.Options.Product createBundlingOptionTypeOptionsProduct() {
        return new BundlingOptionType.Options.Product();
    }

    /**
     * Wraps a value as a BundlingOptions element; the null scope makes it a global declaration,
     * not one local to another type.
     */
    @XmlElementDecl(namespace = "", name = "BundlingOptions")
    public JAXBElement<BundlingOptionsType> createBundlingOptions(
            BundlingOptionsType value) {
        return new JAXBElement<BundlingOptionsType>(_BundlingOptions_QNAME,
                BundlingOptionsType.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "BundlingOption")
    public JAXBElement<BundlingOptionType> createBundlingOption(
            BundlingOptionType value) {
        return new JAXBElement<BundlingOptionType>(_BundlingOption_QNAME,
                BundlingOptionType.class, null, value);
    }

    public SoftwareInstanceIdsType createSoftwareInstanceIdsType() {
        return new SoftwareInstanceIdsType();
    }

    @XmlElementDecl(namespace = "", name = "SoftwareInstanceIds")
    public JAXBElement<SoftwareInstanceIdsType> createSoftwareInstanceIds(
            SoftwareInstanceIdsType value) {
        return new JAXBElement<SoftwareInstanceIdsType>(
                _SoftwareInstanceIds_QNAME, SoftwareInstanceIdsType.class,
                null, value);
    }

}
