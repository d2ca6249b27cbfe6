package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.swcat.CompSigRelBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SwScanUtil {

    /**
     * Reason codes returned by getMiReason; 0 means monitoring and recognition paths can be
     * matched.
     */
    public static short MI_ENABLED = 0;
    public static short UNDEFINED_DISCOVERY_PATH = 1;
    public static short UNDEFINED_USE_PATH = 2;
    public static short IMPOSSIBLE_MI_MATCHING = 3;

    /**
     * Checks the matched signatures of a component and returns the reason why
     * monitoring and recognition signatures cannot be matched, or MI_ENABLED
     */
    public static int getMiReason(final List<CompSigRelBO> matchedSignatures, final Map<String, List<SignatureInfo>> matchedInfo) {
        short result = MI_ENABLED;
        List<SignatureInfo> monInfo = new LinkedList<SignatureInfo>();
        List<SignatureInfo> recInfo = new LinkedList<SignatureInfo>();
        for (CompSigRelBO matchedSignature : matchedSignatures) {
            // Every signature GUID must have an entry in matchedInfo. A missing entry gives null
            // and the inner loop throws.
            List<SignatureInfo> sigInfos = matchedInfo.get(matchedSignature.getSignatureGuid());
            for (SignatureInfo sigInfo : sigInfos) {
                if (sigInfo.getPath() == null) {
                    result = sigInfo.getScope() == SignatureBO.SigScope.SCOPE_MONITORING ? UNDEFINED_USE_PATH : UNDEFINED_DISCOVERY_PATH;
                    // The break leaves only the inner loop, so a later null path can overwrite the
                    // result; the last one seen decides the code.
                    break;
                }
                // Every scope other than monitoring, including any scope, counts as recognition
                // here.
                if (sigInfo.getScope() == SignatureBO.SigScope.SCOPE_MONITORING) {
                    monInfo.add(sigInfo);
                } else {
                    recInfo.add(sigInfo);
                }
            }
        }
        // With a single recognition path every monitoring path maps to it, so ambiguity is only
        // checked for two or more.
        if (result == MI_ENABLED &&
            monInfo.size() > 0 && recInfo.size() > 1 &&
            miMatchingAmbiguous(monInfo, recInfo)) {
            result = IMPOSSIBLE_MI_MATCHING;
        }
        return result;
    }

    // true if any of the signatures has the recognition or any scope
    public static boolean hasAtLeastOneRecognitionSignature(final List<CompSigRelBO> matchedSignatures) {
        for (CompSigRelBO matchedSignature : matchedSignatures) {
            SignatureBO.SigScope relScope = SignatureBO.SigScope.getByValue(matchedSignature.getSignatureScope());
            if (relScope == SignatureBO.SigScope.SCOPE_RECOGINITION || relScope == SignatureBO.SigScope.SCOPE_ANY) {
                return true;
            }
        }
        return false;
    }

    private static boolean miMatchingAmbiguous(final List<SignatureInfo> monitoring, final List<SignatureInfo> recognition) {
        /**
         * Monitoring signature path matches recognition one if their paths 
         * share the longest common prefix with all other paths of
         * recognition signatures.
         * 
         * However, if there are more that one recognition signatures with the same common prefix 
         * with the monitoring one it's ambiguous situation. 
         */
        boolean isAmbiguous = false;
        for (SignatureInfo monitoringInfo : monitoring) {
            // maxLength starts at 0, so a recognition path with no common prefix counts as a tie
            // until a longer prefix resets the flag. Example: monitoring "/opt/z/bin" against
            // "/opt/x" and "/opt/y" gives 5 and 5, which is ambiguous.
            int maxLength = 0;
            for (SignatureInfo recognitionInfo : recognition) {
                int currentLength = indexOfDifference(monitoringInfo.getPath(), recognitionInfo.getPath());
                if (currentLength < 0) { currentLength = Integer.MAX_VALUE; }
                if (currentLength > maxLength) {
                    maxLength = currentLength;
                    isAmbiguous = false;
                } else if (currentLength == maxLength) {
                    isAmbiguous = true;
                }
            }
            if (isAmbiguous) {
                // ambiguous situation detected on current monitoring
                // not going to check other monitoring signatures
                break;
            }
        }
        return isAmbiguous;
    }

    /**
     * @return index of the first difference character occurrence
     * or -1 if both strings are equal
     */
    private static int indexOfDifference(final String seq1, final String seq2) {
    	// Returns the common prefix length of unequal strings, 0 when exactly one is null.
    	// ("/opt/a", "/opt/ab") gives 6, because the shorter string is a prefix.
    	if (seq1 == seq2) {
    		return -1;
    	}
    	if (seq1 == null || seq2 == null) {
    		return 0;
    	}
    	int i;
    	for (i = 0; i < seq1.length() && i < seq2.length(); ++i) {
    		if (seq1.charAt(i) != seq2.charAt(i)) {
    			break;
    		}
    	}
    	if (i < seq2.length() || i < seq1.length()) {
    		return i;
    	}
    	return -1;
    }
}
