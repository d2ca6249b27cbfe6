package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.swcat.CompSigRelBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SwScanUtil {

	public static short MI_ENABLED = 0;
	public static short UNDEFINED_DISCOVERY_PATH = 1;
	public static short UNDEFINED_USE_PATH = 2;
	public static short IMPOSSIBLE_MI_MATCHING = 3;

	/**
	 * Returns MI_ENABLED unless a matched signature has no path, or the use paths cannot each be
	 * paired with a single discovery path. Every signature GUID in signaturesForComp is expected
	 * to have a list in matchedSignatures.
	 */
	public static int getMiReason(List<CompSigRelBO> signaturesForComp, Map<String, List<SignatureInfo>> matchedSignatures) {
		int miReason = MI_ENABLED;
		List<SignatureInfo> useSignatures = new LinkedList<SignatureInfo>();
		List<SignatureInfo> discoverySignatures = new LinkedList<SignatureInfo>();
		for (CompSigRelBO compSigRel : signaturesForComp) {
			List<SignatureInfo> signatures = matchedSignatures.get(compSigRel.getSignatureGuid());
			for (SignatureInfo signature : signatures) {
				if (signature.getPath() == null) {
					if (signature.getScope() == SignatureBO.SigScope.SCOPE_MONITORING)
						miReason = UNDEFINED_USE_PATH;
					else
						miReason = UNDEFINED_DISCOVERY_PATH;
					// Leaves only this relation's list; later relations are still scanned, so the
					// last path-less signature found sets the reason.
					break;
				}
				if (signature.getScope() == SignatureBO.SigScope.SCOPE_MONITORING) {
					useSignatures.add(signature);
				} else {
					discoverySignatures.add(signature);
				}
			}
		}

		// With only one discovery signature, every use signature pairs with it, so ambiguity is
		// checked only from two upward.
		if (miReason == MI_ENABLED && useSignatures.size() > 0 && discoverySignatures.size() > 1) {
			boolean miMatchingAmbiguous = miMatchingAmbiguous(useSignatures, discoverySignatures);

			if (miMatchingAmbiguous)
				miReason = IMPOSSIBLE_MI_MATCHING;
		}
		return miReason;
	}

	/**
	 * Checks whether there is at least one recognition or any-scope signature
	 * in whole set of signatures from <code>compSigs</code> list.
	 * 
	 * @param compSigs
	 *            list of signatures to be checked
	 * @return true if there is at least one recognition or any-scope signature
	 *         in <code>compSigs</code> list; false otherwise
	 */
	public static boolean hasAtLeastOneRecognitionSignature(List<CompSigRelBO> compSigs) {
		for (CompSigRelBO cs : compSigs) {
			SignatureBO.SigScope scope = SignatureBO.SigScope.getByValue(cs.getSignatureScope());
			if (scope == SignatureBO.SigScope.SCOPE_RECOGINITION || scope == SignatureBO.SigScope.SCOPE_ANY)
				return true;
		}
		return false;
	}

	/**
	 * For each use path, the discovery path sharing the longest prefix wins, and a tie at that
	 * length makes matching ambiguous. For example, use "/opt/a/bin" against "/opt/a/x" (7) and
	 * "/opt/b" (5) picks the first.
	 */
	private static boolean miMatchingAmbiguous(List<SignatureInfo> useSignatures, List<SignatureInfo> discoverySignatures) {
		int max, current;
		boolean miMatchingAmbiguous = false;

		for (SignatureInfo useSig : useSignatures) {
			max = 0; // each use signature is validated separately.
			for (SignatureInfo discoverySig : discoverySignatures) {
				current = indexOfDifference(useSig.getPath(), discoverySig.getPath());
				if (current < 0) {
					current = Integer.MAX_VALUE; // equal paths share the longest prefix
				}
				if (current > max) {
					max = current;
					miMatchingAmbiguous = false;
				} else if (current == max) {
					miMatchingAmbiguous = true;
				}
			}
			if (miMatchingAmbiguous) {
				break;
			}
		}

		return miMatchingAmbiguous;
	}

	/**
	 * Returns the first differing index, or the shorter length when one path is a prefix of the
	 * other ("/opt" vs "/opt/x" gives 4). Returns 0 when only one path is null, and -1 for equal
	 * paths, which the caller counts as the longest prefix.
	 */
	private static int indexOfDifference(String path1, String path2) {
		if (path1 == path2) {
			return -1;
		}
		if (path1 == null || path2 == null) {
			return 0;
		}
		int i = 0;
		for (i = 0; i < path1.length() && i < path2.length(); i++) {
			if (path1.charAt(i) != path2.charAt(i)) {
				break;
			}
		}
		if (i < path2.length() || i < path1.length()) {
			return i;
		}
		return -1;
	}
}
