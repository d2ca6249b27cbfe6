/*
 * Collects three results while a SAX parser walks a software scan document: installed matched
 * signatures grouped by guid, unmatched registry software entries and shared disk entries. A
 * MatchedSignature start creates the current SignatureInfo and opens a section in which Variable
 * children set the install flag, path and file name, and a Metadata block lets module elements set
 * scope and type. The MatchedSignature end stores the signature only if it was flagged installed,
 * then clears the per-signature state. SharedDisk and UnmatchedRegistrySoftware elements are
 * turned into objects straight from their attributes, inside or outside a signature.
 */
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
 * 
 * This class represents SAX XML content handler for SwScan.xml parsing.
 *
 */
public class SwScanSaxParser extends AbstractSaxParser {

	@SuppressWarnings("unused")
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Keyed by the guid attribute; each value is a list because several MatchedSignature elements
	 * can carry the same guid, and only installed ones are added.
	 */
	private Map<String, List<SignatureInfo>> matchedSignatures = null;
	private List<UploadUnknowsSoftware.UnrecognizedPOJO> unmatchedRegistrySoftware = null; 
	private List<SharedDiskInfo> sharedDisks = null;

	/**
	 * Set by a MatchedSignature start and cleared by its end; Variable, Metadata and module
	 * elements are ignored while it is false.
	 */
	private boolean matchedSignatureSection = false;
	/**
	 * Opened by a Metadata start and closed by a Metadata end; a module element sets scope and
	 * type only while this and the signature section are both set.
	 */
	private boolean metadataSection = false;

	// per signature data
	private boolean isInstalled = false; 
	private String guid = null;
	private SignatureInfo signature = null;

	public SwScanSaxParser() {
		super();
		matchedSignatures = new HashMap<String, List<SignatureInfo>>();
		unmatchedRegistrySoftware = new LinkedList<UploadUnknowsSoftware.UnrecognizedPOJO>();
		sharedDisks = new LinkedList<SharedDiskInfo>();
	}

	@Override
	public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException {

		// Each MatchedSignature start replaces the current signature, so Variable and module data
		// always go to the most recently opened signature.
		if (localName.equals("MatchedSignature")) {
			matchedSignatureSection = true;
			guid = attributes.getValue("guid");
			signature = new SignatureInfo(guid);
		}
		else if (localName.equals("SharedDisk")) {
			SharedDiskInfo sdInfo = new SharedDiskInfo();
			sdInfo.setIpAddress(attributes.getValue("server"));
			sdInfo.setExportDir(attributes.getValue("exportDir"));
			sdInfo.setMountPoint(attributes.getValue("mountDir"));
			sharedDisks.add(sdInfo);
		}
		else if (localName.equals("UnmatchedRegistrySoftware")) {
			UploadUnknowsSoftware.UnrecognizedPOJO software = new UploadUnknowsSoftware.UnrecognizedPOJO();
			software.setVendor(attributes.getValue("vendor"));
			software.setPackageName(attributes.getValue("name"));
			software.setPackageVersion(attributes.getValue("version"));
			String installDir = attributes.getValue("installDir");
			if(null == installDir){
				installDir = "";
			}
			software.setInstallPath(installDir);
			unmatchedRegistrySoftware.add(software);
		}
		else {
			if (matchedSignatureSection) {
					
				if (localName.equals("Variable")) {
					String varName = attributes.getValue("name");
					String varValue = attributes.getValue("value");
					// Only the exact lower-case text "true" marks the signature installed; any
					// other value, such as "TRUE", leaves it not installed.
					if (varName.equals("IS_INSTALLED")) {
						isInstalled = varValue.equals("true");
					}
					else if (varName.equals("INSTALL_PATH")) {
						signature.setPath(varValue);
					}
					else if (varName.equals("FILE_NAME")) {
						signature.setFileName(varValue);
					}
				}
				else if (localName.equals("Metadata")) {
					metadataSection = true;
				}
				else if (metadataSection) {
					if (localName.equals("module")) {
						String sigScope = attributes.getValue("scope");
						// The scope text is mapped through SigScope.getByValue, while type is kept
						// as the raw attribute string.
						signature.setScope(SignatureBO.SigScope.getByValue(sigScope));
						signature.setType(attributes.getValue("type"));
					}						
				}
				
			}
			
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equals("MatchedSignature")) {
			// A signature never flagged installed is dropped here, yet the state below is still
			// reset.
			if (isInstalled) {
				// put signatures per guid to map
				List<SignatureInfo> sigs = matchedSignatures.get(guid);
				// The first signature for a guid creates its list; later ones with the same guid
				// are appended to it.
				if (sigs == null) {
					sigs	= new LinkedList<SignatureInfo>();
				}
				sigs.add(signature);
				matchedSignatures.put(guid, sigs);
			}
			// Clearing the section flag and install flag stops Variables outside a signature from
			// changing the last one and keeps one signature's flag from carrying into the next.
			matchedSignatureSection = false;
			guid = null;
			isInstalled = false;
		}
		else if (localName.equals("Metadata")) {
			metadataSection = false;
		}

	}

	/**
	 * @return the matchedSignatures
	 */
	public Map<String, List<SignatureInfo>> getMatchedSignatures() {
		// Returns the same map the handler fills, so results build up over every document this
		// instance parses.
		return matchedSignatures;
	}

	/**
	 * @return the unmatchedRegistrySoftware
	 */
	public List<UploadUnknowsSoftware.UnrecognizedPOJO> getUnmatchedRegistrySoftware() {
		return unmatchedRegistrySoftware;
	}

	public List<SharedDiskInfo> getSharedDisks() {
		return sharedDisks;
	}

}
