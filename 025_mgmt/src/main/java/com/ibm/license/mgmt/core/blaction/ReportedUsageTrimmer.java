package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.swcat.CompSigRelBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.parser.swscan.SignatureInfo;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportedUsageTrimmer {
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			ReportedUsageTrimmer.class);

	/**
	 * Drops every component whose signature list has no recognition or any-scope signature, as
	 * decided by SwScanUtil. The map passed in is changed in place, and a null map is left alone.
	 */
	public static void removeWithoutAtLastRecognitionSignature(
			Map<Long, List<CompSigRelBO>> mapCompIdToSignaturesList) {
		trace.entry("removeWithoutAtLastRecognitionSignature");
		int counter = 0;
		if (mapCompIdToSignaturesList == null) {
			return;
		}
		Iterator<Long> compIter = mapCompIdToSignaturesList.keySet().iterator();
		while (compIter.hasNext()) {
			Long compId = compIter.next();
			if (!SwScanUtil
					.hasAtLeastOneRecognitionSignature(mapCompIdToSignaturesList
							.get(compId))) {
				trace.jtrace("execute", "Component " + compId
						+ " has no recognition signatures therefore was removed.");
				// Removing through the iterator keeps the key set traversal valid; removing from
				// the map directly inside this loop would break it for the standard map types.
				compIter.remove();
				++counter;
			}
		}
		trace.jtrace("removeWithoutAtLastRecognitionSignature", "removed "
				+ counter
				+ " monitoring signatures from cit result witout corresponding inventory signature.");
		trace.exit("removeWithoutAtLastRecognitionSignature");
	}

	/**
	 * In case a file collision happened in cit between monitoring signatures,
	 * remove the monitoring signatures that are less likely to be the file, as
	 * found by comparing their paths with the recognition signatures of the
	 * same components.
	 * 
	 * @param mapGuidtoListCitSignatures
	 *            signatures detected by CIT, grouped by GUID
	 * @param mapComponentIdToExistingSignatures
	 *            the mapping of component IDs to their signatures
	 */
	public static void trimRedundandSignatures(
			Map<String, List<SignatureInfo>> mapGuidtoListCitSignatures,
			Map<Long, List<CompSigRelBO>> mapComponentIdToExistingSignatures) {
		trace.entry("trimRedundandSignatures");
		// Signatures are grouped by path plus catalog file name, and only groups with more than
		// one entry are collisions. A null path becomes the text "null" in the key.
		Map<String, List<SignatureInfo>> mapPathToListSignatures = convertGUIDMapToPathMap(
				mapGuidtoListCitSignatures, mapComponentIdToExistingSignatures);
		for (Map.Entry<String, List<SignatureInfo>> signaturesListEntry : mapPathToListSignatures
				.entrySet()) {
			List<SignatureInfo> signaturesList = signaturesListEntry.getValue();
			if (signaturesList.size() > 1) // more than 1 signature in the same
											// file
			{
				List<SignatureInfo> collisionMonitoringSignaturesList = new LinkedList<SignatureInfo>();
				for (SignatureInfo signature : signaturesList) {
					if (SignatureBO.SigScope.SCOPE_MONITORING.equals(signature
							.getScope())) {
						collisionMonitoringSignaturesList.add(signature);
					}
				}
				// more than 1 monitoring signature in the same file, try to
				// remove extras
				if (collisionMonitoringSignaturesList.size() > 1)
				{
					// The flattened list is rebuilt for every group, so it reflects signatures
					// already removed for earlier groups.
					SignatureInfo bestSignature = findBestMatchingSignature(
							collisionMonitoringSignaturesList,
							convertMapOfListsToList(mapGuidtoListCitSignatures),
							mapComponentIdToExistingSignatures);
					if (bestSignature != null) {
						// remove all monitoring signatures except the best one
						collisionMonitoringSignaturesList
								.remove(bestSignature);
						trace.jtrace("trimRedundandSignatures", "removed "
								+ collisionMonitoringSignaturesList.size()
								+ " monitoring signatures from cit result for path " + bestSignature.getPath());
						// remove others
						Set<String> pathKeys = mapGuidtoListCitSignatures
								.keySet();
						// The keys of this map are GUIDs. Losing signatures are removed from every
						// list by equals, so the caller's map is changed. Keys whose lists become
						// empty stay in the map.
						for (String path : pathKeys) {
							List<SignatureInfo> l = mapGuidtoListCitSignatures
									.get(path);
							l.removeAll(collisionMonitoringSignaturesList);
						}
					} // else, keep them all
				}
			}
		}
		trace.exit("trimRedundandSignatures");
	}

	/**
	 * Always returns a new list, empty for a null map, holding the signatures of all GUIDs in map
	 * iteration order.
	 */
	private static List<SignatureInfo> convertMapOfListsToList(
			Map<String, List<SignatureInfo>> mapGuidtoListCitSignatures) {
		List<SignatureInfo> resultList = new ArrayList<SignatureInfo>();

		if (mapGuidtoListCitSignatures == null) {
			return resultList;
		}

		Set<Map.Entry<String, List<SignatureInfo>>> guidLists = mapGuidtoListCitSignatures
				.entrySet();
		for (Map.Entry<String, List<SignatureInfo>> signatureEntryList : guidLists) {
			resultList.addAll(signatureEntryList.getValue());
		}

		return resultList;
	}

	/**
	 * 
	 * @param collisionMonitoringSignaturesList
	 *            a list of monitoring signatures with the same location on disk
	 *            (collision)
	 * @param listAllDetectedCitSignatures
	 *            all signatures detected by CIT
	 * @param mapComponentIdToExistingSignatures
	 *            the mapping of component IDs to their signatures
	 * @return the monitoring signature whose path best matches a recognition
	 *         signature of the same component, or null if there is no single
	 *         best one
	 */
	private static SignatureInfo findBestMatchingSignature(
			List<SignatureInfo> collisionMonitoringSignaturesList,
			List<SignatureInfo> listAllDetectedCitSignatures,
			Map<Long, List<CompSigRelBO>> mapComponentIdToExistingSignatures) {

		// Only collided signatures that resolve to a component take part. Ties are counted per
		// pair of signatures, so one candidate that matches two recognition signatures equally
		// well also counts as a tie, unless a longer prefix is found afterwards.
		SignatureInfo foundBestSignature = null;
		boolean alsoEqualGoodFound = false;
		int commonPrefixSize = 0;
		// iterate over all signatures in the same path that were detected in
		// CIT
		for (SignatureInfo currentSignature : collisionMonitoringSignaturesList) {
			Long currentCompIdOfCollisionSignatureInfo = getCompIdByGuid(
					mapComponentIdToExistingSignatures,
					currentSignature.getGuid());

			// compare with the recognition signatures of the same component
			for (SignatureInfo toCompareInventorySignature : listAllDetectedCitSignatures) {
				if (SignatureBO.SigScope.SCOPE_RECOGINITION
						.equals(toCompareInventorySignature.getScope())
						// if it is null, no component found for that signature
						&& currentCompIdOfCollisionSignatureInfo != null
						&& currentCompIdOfCollisionSignatureInfo
								.equals(getCompIdByGuid(
										mapComponentIdToExistingSignatures,
										toCompareInventorySignature.getGuid()))) {
					// the longer the common path prefix, the better the
					// match; equally long prefixes make the result ambiguous
					if (foundBestSignature == null) {
						foundBestSignature = currentSignature;
						commonPrefixSize = TextUtil.getCommonPrefixSize(
								currentSignature.getPath(),
								toCompareInventorySignature.getPath());
					} else // foundBestSignature != null
					{
						if (commonPrefixSize < TextUtil.getCommonPrefixSize(currentSignature.getPath(), toCompareInventorySignature.getPath()))
						{
							foundBestSignature = currentSignature;
							commonPrefixSize = TextUtil.getCommonPrefixSize(
									currentSignature.getPath(),
									toCompareInventorySignature.getPath());
							alsoEqualGoodFound = false;
						} 
						else if (commonPrefixSize == TextUtil.getCommonPrefixSize(currentSignature.getPath(),
									toCompareInventorySignature.getPath()))
						{
							alsoEqualGoodFound = true;
						}
					}
				}
			}
		}

		// A tie at the longest prefix yields null, and the caller then keeps every signature of
		// the group.
		if (alsoEqualGoodFound) {
			foundBestSignature = null;
		}
		if (foundBestSignature != null)
		{
			trace.jtrace("findBestMatchingSignature", "For use signature in " + 
					foundBestSignature.getPath() + foundBestSignature.getFileName() + 
					" found the best with guid " + foundBestSignature.getGuid() + 
					", discarding other use signatures.");
			return foundBestSignature;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Linear search over all relations; the first match wins, and null is returned when no
	 * relation has the GUID. Unlike getFileName, GUIDs are compared case-sensitively here.
	 */
	private static Long getCompIdByGuid(
			Map<Long, List<CompSigRelBO>> compSigs, String guid) {
		Set<Map.Entry<Long, List<CompSigRelBO>>> allCompSigs = compSigs
				.entrySet();
		for (Map.Entry<Long, List<CompSigRelBO>> compSignsList : allCompSigs) {
			for (CompSigRelBO compSignBo : compSignsList.getValue()) {
				if (compSignBo.getSignatureGuid().equals(guid)) {
					return compSignBo.getComponentId();
				}
			}
		}
		return null;
	}

	/**
	 * @param mapGuidtoListCitSignatures
	 *            the list of all signatures detected in the machine by cit
	 * @param mapComponentIdToExistingSignatures
	 *            the mapping of component IDs to their signatures
	 * @return group signatures by their path on file system
	 */
	private static Map<String, List<SignatureInfo>> convertGUIDMapToPathMap(
			Map<String, List<SignatureInfo>> mapGuidtoListCitSignatures,
			Map<Long, List<CompSigRelBO>> mapComponentIdToExistingSignatures) {
		Map<String, List<SignatureInfo>> pathMap = new HashMap<String, List<SignatureInfo>>();

		Set<Map.Entry<String, List<SignatureInfo>>> guidLists = mapGuidtoListCitSignatures
				.entrySet();
		for (Map.Entry<String, List<SignatureInfo>> signatureEntryList : guidLists) {
			for (SignatureInfo signature : signatureEntryList.getValue()) {
				String fileName = getFileName(signature.getGuid(),
						mapComponentIdToExistingSignatures);
				if (fileName == null) {
					trace.jtrace("getPathMap",
							"no file name for signature in "
									+ signature.getPath() + " guid "
									+ signature.getGuid());
				}
				// key to a path map is path+filename (or just path if the
				// file name is missing)
				List<SignatureInfo> pathList = pathMap.get(signature.getPath()
						+ (fileName == null ? "" : fileName));
				if (pathList == null) {
					pathList = new LinkedList<SignatureInfo>();
					pathMap.put(signature.getPath()
							+ (fileName == null ? "" : fileName), pathList);
				}
				pathList.add(signature);
			}
		}
		return pathMap;
	}

	/**
	 * GUIDs are compared ignoring case, and the first matching relation's file name is returned.
	 * When none matches, null is returned and the path alone forms the group key.
	 */
	private static String getFileName(String guid,
			Map<Long, List<CompSigRelBO>> mapComponentIdToExistingSignatures) {
		Set<Map.Entry<Long, List<CompSigRelBO>>> allCompSigs = mapComponentIdToExistingSignatures
				.entrySet();
		for (Map.Entry<Long, List<CompSigRelBO>> compSignsList : allCompSigs) {
			for (CompSigRelBO compSignBo : compSignsList.getValue()) {
				if (guid.equalsIgnoreCase(compSignBo.getSignatureGuid())) {
					return compSignBo.getFileName();
				}
			}
		}
		return null;

	}

}
