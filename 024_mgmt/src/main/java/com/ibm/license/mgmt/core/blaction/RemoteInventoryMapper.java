/*
 * Turns a scan that an agent ran against a shared file system into an FSScanInfoBO. The result
 * gets the disk oid, the OS type, the scan time and the mount point. The matched signatures become
 * one XML string: generateMatchedSignatures looks each one up by guid in the catalog, skips
 * unknown signatures and repeated agent-internal guids, and fills a template per signature.
 * escapeXml makes the attribute values valid XML. Every member is static, so there is no state
 * between calls.
 */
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

/**
 * Map remote inventory (which is actually a scan and signature matching at the agent side)
 * istances to FSScanInfoBO
 * No logic.
 *
 * Since the server uses the idea of shared Filesystem for remote inventory
 * the object hierarchy does not fit well with the one used for generating objects
 * at the agent side.
 */
public class RemoteInventoryMapper {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(RemoteInventoryMapper.class);

    private static final String GUID_TAG = "%GUID%";
    private static final String SCOPE_TAG = "%SCOPE%";
    private static final String TYPE_TAG = "%TYPE%";
    private static final String PATH_TAG = "%PATH%";

    private static final String XML_BEGIN_STRING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String MATCHED_SIGNATURES_BEGIN_STRING = "<MatchedSignatures>";
    private static final String MATCHED_SIGNATURES_END_STRING = "</MatchedSignatures>";
    /**
     * Per-signature template in which each %...% tag is replaced once. The guid and type come from
     * the catalog SignatureBO, while the scope and path come from the agent's SignatureInfo.
     * IS_INSTALLED is written as "true" for every entry.
     */
    private static final String MATCHED_SIGNATURE_STRING =
                    "<MatchedSignature guid=\"%GUID%\">" +
                    "<Metadata>" +
                    "<module scope=\"%SCOPE%\" type=\"%TYPE%\"/>" +
                    "</Metadata>" +
                    "<Variable name=\"INSTALL_PATH\" value=\"%PATH%\"/>" +
                    "<Variable name=\"IS_INSTALLED\" value=\"true\"/>" +
                    "</MatchedSignature>";

    public static FSScanInfoBO getFSScanInfo(final SharedFileSystemBO sharedFileSystemBO, final String mountPoint, final List<SignatureInfo> matchedSignatures, final String osType, final long scanTime) throws SlmException {
        FSScanInfoBO result = new FSScanInfoBO();
        result.setSharedDiskID(sharedFileSystemBO.getOid());
        result.setOperatingSystem(osType);
        // scanTime is taken as epoch milliseconds, which is what the Date(long) constructor
        // expects.
        result.setScanTime(new Date(scanTime));
        result.setMountPoint(mountPoint);
        result.setMatchedSignature(generateMatchedSignatures(matchedSignatures));
        return result;
    }

    private static String generateMatchedSignatures(final List<SignatureInfo> matchedSignatures) throws SlmException {
        StringBuilder buffer = new StringBuilder();
        buffer.append(XML_BEGIN_STRING);
        buffer.append(MATCHED_SIGNATURES_BEGIN_STRING);
        // The set is keyed by the raw agent-internal guid, including null, so only the first
        // signature with a null guid is written.
        HashSet<String> addedGuids = new HashSet<String>();
        for (SignatureInfo matchedSignature : matchedSignatures) {
            SignatureBO sig = SignatureBO.findByGuid(matchedSignature.getGuid());
            // Signatures that the catalog does not know are dropped. With an empty list or no
            // known signatures, the result holds only the XML declaration and an empty
            // MatchedSignatures element.
            if (sig == null) {
                continue;
            }
            String signatureGuid = sig.getAgentInternalGuid();
            if (addedGuids.contains(signatureGuid)) {
                continue;
            }
            addedGuids.add(signatureGuid);
            if (signatureGuid == null) {
                trace.jlog("generateMatchedSignatures", "AGENT_INTERNAL_GUID is null.");
                signatureGuid = "";
            }
            String matchedSignatureString =
            MATCHED_SIGNATURE_STRING.replace(GUID_TAG, escapeXml(signatureGuid));
            // Scope and type are turned into text by string concatenation and are not escaped.
            matchedSignatureString =
            matchedSignatureString.replace(SCOPE_TAG, "" + matchedSignature.getScope().getValue());
            matchedSignatureString =
            matchedSignatureString.replace(TYPE_TAG, "" + sig.getSigType().getValue());
            // If the path is null, escapeXml returns null, and String.replace with a null
            // replacement throws NullPointerException.
            matchedSignatureString =
            matchedSignatureString.replace(PATH_TAG, escapeXml(matchedSignature.getPath()));
            buffer.append(matchedSignatureString);
        }
        buffer.append(MATCHED_SIGNATURES_END_STRING);
        return buffer.toString();
    }

    // Escapes characters that are not allowed inside XML attribute values
    private static String escapeXml(final String value) {
        // A null value goes through unchanged, and callers see the null.
        if (value == null) {
            return null;
        }
        // & has to be replaced first. Otherwise the entities made by the later replacements would
        // be escaped again, for example "<" to "&lt;" to "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
