package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.FSScanInfoBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class RemoteInventoryMapper {
	
	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	private static TraceHandler.TraceFeeder trace = 
		new TraceHandler.TraceFeeder(RemoteInventoryMapper.class);
		
	// TAGS
	private static final String GUID_TAG = "%GUID%";
	private static final String SCOPE_TAG = "%SCOPE%";
	private static final String TYPE_TAG  = "%TYPE%";
	private static final String PATH_TAG  = "%PATH%";
	

	// STRINGS USED FOR MATCHED SIGNATURES GENERATION
	private static final String XML_BEGIN_STRING = 
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	
	private static final String MATCHED_SIGNATURES_BEGIN_STRING
		= "<MatchedSignatures>";

	private static final String MATCHED_SIGNATURES_END_STRING 
		= "</MatchedSignatures>";

	/**
	 * Placeholders are filled with String.replace, which replaces every literal occurrence. Later
	 * replacements also scan text inserted by earlier ones, so the guid must be substituted first.
	 */
	private static final String MATCHED_SIGNATURE_STRING 
		= "<MatchedSignature guid=\"" + GUID_TAG + "\">"
		  + "<Metadata>"
		  + "<module scope=\"" + SCOPE_TAG + "\" type=\"" + TYPE_TAG + "\"/>"
		  + "</Metadata>"
		  + "<Variable name=\"INSTALL_PATH\" value=\"" + PATH_TAG + "\"/>"
		  + "<Variable name=\"IS_INSTALLED\" value=\"true" + "\"/>"
		  + "</MatchedSignature>";
	/**
	 * Returns a FSScanInfoBO instance whose attributes are valued with the specified values.
	 * 
	 * @param sharedDisk 
	 * 		Shared disk
	 * @param mountPoint 
	 * 		Mount point
	 * @param signatures 
	 * 		List of SignatureInfo objects, used to build the matched signatures.
	 * @param platform 
	 * 		Operating System
	 * @param scanTime 
	 * 		Scan time
	 * @return 
	 * 		A FSScanInfoBO instance.
	 * @throws SlmException if a signature lookup fails
	 */
	public static FSScanInfoBO getFSScanInfo( SharedFileSystemBO sharedDisk, 
											  String mountPoint, 
											  List<SignatureInfo> signatures,
											  String platform,
											  long scanTime) 
	throws SlmException {
		
		// Initial operation
		FSScanInfoBO scanInfoBO = new FSScanInfoBO();
		
		// Set values:
		scanInfoBO.setSharedDiskID(sharedDisk.getOid());
		scanInfoBO.setOperatingSystem(platform);
		// scanTime is taken as milliseconds since the epoch.
		scanInfoBO.setScanTime(new Date(scanTime));
		scanInfoBO.setMountPoint(mountPoint);
		scanInfoBO.setMatchedSignature(
				RemoteInventoryMapper.generateMatchedSignatures(signatures));
		
		// Return statement
		return scanInfoBO;
	}
	
	/**
	 * Returns a String containing the matched signatures from the list of signatures sent in input.
	 * 
	 * @param signatures
	 * 		List of SignatureInfo objects.
	 * @return A String containing the matched signatures from the list of signatures sent in input.
	 * @throws SlmException if a signature lookup fails
	 */
	private static String generateMatchedSignatures(List<SignatureInfo> signatures) 
	throws SlmException {
		
		// String Builder:
		StringBuilder builder = new StringBuilder();
		
		// 1) INITIAL DATA
		//    XML Header + list of matched signatures begin
		builder.append(RemoteInventoryMapper.XML_BEGIN_STRING);
		// With an empty list, the result is just the header and an empty MatchedSignatures
		// element.
		builder.append(RemoteInventoryMapper.MATCHED_SIGNATURES_BEGIN_STRING);
		
		// Duplicates are keyed on agentInternalGuid. When two signatures share it, only the first
		// is emitted, with that first one's scope and path.
		HashSet<String> duplicates = new HashSet<String>();
		
		for (SignatureInfo sigInfo: signatures) {
			
			// A lookup failure throws SlmException and aborts the whole list. Unknown GUIDs are
			// skipped without any trace.
			SignatureBO signatureBO = SignatureBO.findByGuid(sigInfo.getGuid());
			// If no signatures are found => go to next iteration:
			if (signatureBO == null) {
				// Next iteration
				continue;
			}
			
			// 2) MATCHED SIGNATURE DATA
			//    Recover the <code>AGENT_INTERNAL_GUID</code> of the Signature, 
			//    using the GUID as key value.
			String agentInternalGuid = signatureBO.getAgentInternalGuid();
			
			// This check runs before the null fallback below, so null is recorded too. Only the
			// first signature with no agent GUID is emitted, and it gets guid "".
			if(duplicates.contains(agentInternalGuid)){
				continue;
			}
			//Add to duplictes set
			duplicates.add(agentInternalGuid);
		
			if(agentInternalGuid == null){
				trace.jlog("generateMatchedSignatures","AGENT_INTERNAL_GUID is null.");
				agentInternalGuid = "";
			}
			//  Create the matched signature, replacing the guid, scope, type 
			//     and file path appropriately:
			String matchedSignature =  
				RemoteInventoryMapper.MATCHED_SIGNATURE_STRING.replace(
						RemoteInventoryMapper.GUID_TAG, agentInternalGuid)
					.replace(RemoteInventoryMapper.SCOPE_TAG, 
							 sigInfo.getScope().getValue() + "")
					.replace(RemoteInventoryMapper.TYPE_TAG, 
							 signatureBO.getSigType().getValue() + "")
					.replace(RemoteInventoryMapper.PATH_TAG, escapeXmlAttribute(sigInfo.getPath()));
					
			// Append to the matched signatures list (builder):
			builder.append(matchedSignature);
		}
		// Finalize the matched signatures String, appending the end of the 
		//  list of matched signatures:		
		builder.append(RemoteInventoryMapper.MATCHED_SIGNATURES_END_STRING);
		
		return builder.toString();
	}

	/**
	 * Escapes the characters that are not allowed inside a double-quoted XML attribute value.
	 */
	private static String escapeXmlAttribute(String value) {
		if (value == null) {
			return null;
		}
		// "&" must be replaced first; otherwise the entities added by later replacements would be
		// escaped again. For example, "a<b" must become "a&lt;b", not "a&amp;lt;b". Single quotes
		// are left alone because the template uses double-quoted attributes.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

}
