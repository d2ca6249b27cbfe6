package com.ibm.license.mgmt.core.parser;

import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.blaction.UploadUnknowsSoftware;
import com.ibm.license.mgmt.core.parser.swscan.SharedDiskInfo;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is a SAX parser that will parse the software scan xml file
 * and will put the data inside of objects.
 */
public class SwScanSaxParser extends AbstractSaxParser {

    // nls_ignore
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    // pointer to the matched signatures
    private Map<String, List<SignatureInfo>> matchedSignatures = null;

    // pointer to the unmatched registry software
    private List<UploadUnknowsSoftware.UnrecognizedPOJO> unmatchedRegistrySoftware = null;

    // pointer to the list of shared disks encoutered
    private List<SharedDiskInfo> sharedDisks = null;

    // flag for marking that the current elements is made part of the matched
    // signature list
    private boolean matchedSignatureSection = false;

    // flag for marking that the current elements is part of the signature
    // metadata
    private boolean metadataSection = false;

    // flag for saying if a product is installed or not
    private boolean isInstalled = false;

    // guid of the parsed signature
    private String guid = null;

    // the signature info we get form the files
    private SignatureInfo signature = null;

    /**
     * Constructor
     */
    public SwScanSaxParser() {
        // These three collections are created once and filled across the whole document. The
        // getters return these same instances, so one parser instance holds the results of one
        // parse.
        matchedSignatures = new HashMap<String, List<SignatureInfo>>();
        unmatchedRegistrySoftware = new LinkedList<UploadUnknowsSoftware.UnrecognizedPOJO>();
        sharedDisks = new LinkedList<SharedDiskInfo>();
    }

    /**
     * This method is called by the XML parser when a new start element tag is
     * encountered.
     * 
     * @param uri
     *            the namespace for element
     * @param localName
     *            the local name
     * @param qName
     *            the qualified name
     * @param attributes
     *            all the attributes of the element
     * @throws SAXException
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // MatchedSignature, SharedDisk and UnmatchedRegistrySoftware are tested before the section
        // flag. Those elements are therefore recorded even when nested inside a matched signature,
        // and only the other elements depend on matchedSignatureSection.
        if (localName.equals("MatchedSignature")) {
            matchedSignatureSection = true;
            // The guid is both the id of the new SignatureInfo and the key under which endElement
            // groups it. A fresh SignatureInfo is made for each MatchedSignature, so its Variable
            // and module children write into it.
            guid = attributes.getValue("guid");

            signature = new SignatureInfo(guid);
        } else if (localName.equals("SharedDisk")) {
            // Each SharedDisk element adds one entry. An attribute missing from the element is
            // stored as null, because Attributes.getValue returns null for it.
            SharedDiskInfo sharedDisk = new SharedDiskInfo();
            sharedDisk.setIpAddress(attributes.getValue("server"));
            sharedDisk.setExportDir(attributes.getValue("exportDir"));
            sharedDisk.setMountPoint(attributes.getValue("mountDir"));
            sharedDisks.add(sharedDisk);
        } else if (localName.equals("UnmatchedRegistrySoftware")) {
            UploadUnknowsSoftware.UnrecognizedPOJO unmatchedSignature = new UploadUnknowsSoftware.UnrecognizedPOJO();
            unmatchedSignature.setVendor(attributes.getValue("vendor"));
            unmatchedSignature.setPackageName(attributes.getValue("name"));            
            unmatchedSignature.setPackageVersion(attributes.getValue("version"));
            // A missing installDir is stored as an empty string. Vendor, name and version are
            // passed through as found and may be null.
            String installDir = attributes.getValue("installDir");
            if(null == installDir) {
                installDir = "";
            }
            unmatchedSignature.setInstallPath(installDir);
            unmatchedRegistrySoftware.add(unmatchedSignature);
        } else if (matchedSignatureSection) {
            // Variable names other than the three handled here are ignored. Only the exact text
            // "true" marks the signature installed; "TRUE" or any other text leaves it not
            // installed.
            if (localName.equals("Variable")) {
                String variableName = attributes.getValue("name");
                String variableValue = attributes.getValue("value");
                if (variableName.equals("IS_INSTALLED")) {
                    isInstalled = variableValue.equals("true");
                } else if (variableName.equals("INSTALL_PATH")) {
                    signature.setPath(variableValue);
                } else if (variableName.equals("FILE_NAME")) {
                    signature.setFileName(variableValue);
                }
            } else if (localName.equals("Metadata")) {
                metadataSection = true;
            } else if (metadataSection && localName.equals("module")) {
                String sigScope = attributes.getValue("scope");
                signature.setScope(SignatureBO.SigScope.getByValue(sigScope));
                signature.setType(attributes.getValue("type"));
            }
        }
    }

    /**
     * this method is called by the parser when a end element tag is found.
     * 
     * @param uri
     *            the namespace for element
     * @param localName
     *            the local name
     * @param qName
     *            the qualified name
     * @throws SAXException
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // The signature is kept only if an IS_INSTALLED variable with value "true" was seen;
        // otherwise it is dropped. Signatures sharing a guid are appended to one list in document
        // order.
        if (localName.equals("MatchedSignature")) {
            if (isInstalled) {
                List<SignatureInfo> signaturesList = matchedSignatures.get(guid);
                if (signaturesList == null) {
                    signaturesList = new LinkedList<SignatureInfo>();
                }
                signaturesList.add(signature);

                matchedSignatures.put(guid, signaturesList);
            }

            // This resets the per-signature state so the next MatchedSignature starts as not
            // installed. The signature field is not cleared here; the next start tag replaces it.
            matchedSignatureSection = false;
            guid = null;
            isInstalled = false;
        } else if (localName.equals("Metadata")) {
            metadataSection = false;
        }
    }

    /**
     * This method should be called only after the finish of the parsing. It
     * returns the signature matches bellow the signature ids.
     * 
     * @return the signatures organized bellow the signature id taken by the
     *         scanner
     */
    public Map<String, List<SignatureInfo>> getMatchedSignatures() {
        // Returns the live map, which holds only guids with at least one installed signature. The
        // map is empty if none were installed.
        return matchedSignatures;
    }

    /**
     * 
     * @return a list containing the unmatched registry based software
     */
    public List<UploadUnknowsSoftware.UnrecognizedPOJO> getUnmatchedRegistrySoftware() {
        return unmatchedRegistrySoftware;
    }

    /**
     * Get the list of shared disks
     * 
     * @return a list of shared disks
     */
    public List<SharedDiskInfo> getSharedDisks() {
        return sharedDisks;
    }
}
