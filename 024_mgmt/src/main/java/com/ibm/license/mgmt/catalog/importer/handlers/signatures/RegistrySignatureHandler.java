/*
 * Builds a registry signature from an element holding registry children. The outer start creates
 * the signature, a fresh entry list and the optional operator. Each registry child is delegated to
 * RegistryHandler, which calls setRegistry to append one entry. At the end, a single entry becomes
 * a plain RegistrySignature. Any other count becomes an OtherSignature whose body combines all
 * entries with the operator. setRegistry and handleEnd use the list made at the outer start, so
 * that start must come first.
 */
package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.signatures.OtherSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.RegistrySignature;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureOperator;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandlerFactory;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class RegistrySignatureHandler extends SignatureHandler implements IRegistryableHandler {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private static final String OPERATOR_ATTR = "operator";

    private RegistrySignature signature = null;
    /**
     * Entries from registry children in arrival order; replaced by a new list at each outer start.
     */
    private List<SigRegistry> registries = null;
    /**
     * Stays null when the operator attribute reads as null; it is used only when entries are
     * combined into a body.
     */
    private SignatureOperator operator = null;

    public RegistrySignatureHandler(XMLReader reader, CatalogImporter importer, XmlElement element) {
        super(reader, importer, element);
    }

    /**
     * Appends in call order, so index 0 holds the first registry child; duplicate entries are
     * kept.
     */
    public void setRegistry(String key, String value, SignatureType type) {
        registries.add(new SigRegistry(key, value, type));
    }

    @Override
    protected void onStartElement(String elementName) throws ImportException {
        if (XmlElement.getByName(elementName) == XmlElement.REGISTRY_SIGNATURE) {
            signature = new RegistrySignature();
            registries = new ArrayList<SigRegistry>();

            super.fillCommonAttributes(signature);

            operator = getOperator();
        } else if (XmlElement.getByName(elementName) == XmlElement.REGISTRY)
            ElementHandlerFactory.getInstance().getHandler(XmlElement.REGISTRY).startHandlingEvents(elementName,
                    currentAttributes, this);
    }

    @Override
    protected void handleEnd() throws ImportException {
        // Exactly one entry maps straight onto the signature's name, value and type. Zero entries,
        // or two or more, take the else branch; for example, three entries give one OtherSignature
        // whose body joins all three with the operator.
        if (registries.size() == 1) {
            signature.setName(registries.get(0).getKey());
            signature.setValue(registries.get(0).getValue());
            signature.setType(registries.get(0).getType());

            importer.importSignature(signature);
        } else {
            // This local shadows the field. It is built from this.signature, which holds the
            // common attributes filled at start, and this.signature's GUID feeds the body.
            OtherSignature signature = new OtherSignature(this.signature);

            signature.setBody(BodySignatureProvider.constructRegistriesSignatureBody(this.signature.getGuid(),
                    operator, registries));

            importer.importSignature(signature);
        }
    }

    /**
     * Returns null for a null attribute text instead of passing null into the lookup.
     */
    private SignatureOperator getOperator() {
        String textAttribute = getTextAttribute(OPERATOR_ATTR);
        if (null != textAttribute)
            return SignatureOperator.getByXmlName(textAttribute);

        return null;
    }

    /**
     * Holds the key, value and type of one registry child until handleEnd decides which kind of
     * signature to import.
     */
    public static class SigRegistry {
        static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

        private String key;
        private String value;
        private SignatureType type;

        public SigRegistry(String key, String value, SignatureType type) {
            this.key = key;
            this.value = value;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public SignatureType getType() {
            return type;
        }
    }
}
