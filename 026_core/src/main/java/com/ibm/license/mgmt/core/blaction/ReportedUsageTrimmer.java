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

/**
 * Trims CIT scan signature results: it drops components with no recognition signature, and it
 * reduces monitoring signatures that collide on the same path and file name to the one closest to
 * a recognition signature of the same component.
 */
public class ReportedUsageTrimmer {
    /*
     * Copyright notice
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved."; //$NON-NLS-1$
    /*
     * Default TraceFeeder
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ReportedUsageTrimmer.class);
    

    /**
     * Remove signatures for components without recognition signatures.
     * @param mapCompIdToSignaturesList
     */
    public static void removeWithoutAtLastRecognitionSignature(Map<Long, List<CompSigRelBO>> mapCompIdToSignaturesList) {
    	trace.entry("removeWithoutAtLastRecognitionSignature");
        int counter=0;
        if (mapCompIdToSignaturesList == null) {
            return;
        }
        // Entries are removed through the key-set iterator. Removing them through the map while
        // iterating would throw ConcurrentModificationException.
        Iterator<Long> compIter = mapCompIdToSignaturesList.keySet().iterator();
        while (compIter.hasNext()) {
            Long compId = compIter.next();
            // A component stays only if its relation list has at least one recognition signature.
            if (!SwScanUtil.hasAtLeastOneRecognitionSignature(mapCompIdToSignaturesList.get(compId))) {
                trace.jtrace("execute", "Component "+compId+" has no recognition signatures therefore was removed.");
                compIter.remove();
                counter++;
            }
        }
		trace.jtrace("removeWithoutAtLastRecognitionSignature", "removed "+counter+" monitoring signatures from cit result witout corresponding inventory signature.");        
        trace.exit("removeWithoutAtLastRecognitionSignature");
    }
    
    /**
     * Remove a signature in a path the duplicate that is common for some component in the whole system.
     * All maps are mandatory.
     * @param mapGuidtoListCitSignatures
     * @param mapComponentIdToExistingSignatures
     */
    public static void trimRedundandSignatures(Map<String, List<SignatureInfo>> mapGuidtoListCitSignatures,
                                               Map<Long, List<CompSigRelBO>> mapComponentIdToExistingSignatures) {
    	trace.entry("trimRedundandSignatures");
        Map<String,List<SignatureInfo>> mapPathToListSignatures = convertGUIDMapToPathMap(mapGuidtoListCitSignatures, mapComponentIdToExistingSignatures);
        
        for (Map.Entry<String, List<SignatureInfo>> signaturesListEntry : mapPathToListSignatures.entrySet()) {
            List<SignatureInfo> signaturesList = signaturesListEntry.getValue();
            // A path key needs at least two signatures, and at least two of them monitoring-scope,
            // before any trimming happens.
            if (signaturesList.size() > 1) {
                List<SignatureInfo> collisionMonitoringSignaturesList = new LinkedList<SignatureInfo>();
                for (SignatureInfo signature : signaturesList) {
                    if (SignatureBO.SigScope.SCOPE_MONITORING.equals(signature.getScope())) {
                        collisionMonitoringSignaturesList.add(signature);
                    }
                }
                if (collisionMonitoringSignaturesList.size() > 1) {
                    // The flat list is rebuilt for every colliding group, so it reflects
                    // signatures already removed for earlier groups.
                    SignatureInfo bestSignature = findBestMatchingSignature(collisionMonitoringSignaturesList,
                                                                           convertMapOfListsToList(mapGuidtoListCitSignatures),
                                                                           mapComponentIdToExistingSignatures);
                    if (bestSignature != null) {
                        // After the winner is taken out, the list holds only the losers. They are
                        // removed from every GUID list by SignatureInfo equality, and emptied GUID
                        // lists keep their keys.
                        collisionMonitoringSignaturesList.remove(bestSignature);
                        trace.jtrace("trimRedundandSignatures", "removed "+collisionMonitoringSignaturesList.size()+" monitoring signatures from cit result for path "+bestSignature.getPath());
                        // erase all use signature add in collisionMonitoringSignaturesList from mapGuidtoListCitSignatures.
                        Set<String> pathKeys = mapGuidtoListCitSignatures.keySet();
                        for (String path : pathKeys) {
                            List<SignatureInfo> l = mapGuidtoListCitSignatures.get(path);
							l.removeAll(collisionMonitoringSignaturesList);
						}
                    }
                }
            }
        }
        trace.exit("trimRedundandSignatures");
    }
    
    /**
     * Create list out of all provided signatures list.
     * @param mapGuidtoListCitSignatures
     * @return
     */
    private static List<SignatureInfo> convertMapOfListsToList(Map<String, List<SignatureInfo>> mapGuidtoListCitSignatures) {
        List<SignatureInfo> resultList = new ArrayList<SignatureInfo>();
        if (mapGuidtoListCitSignatures == null) {
			return resultList;
		}
        Set<Map.Entry<String, List<SignatureInfo>>> guidLists = mapGuidtoListCitSignatures.entrySet();
        for (Map.Entry<String, List<SignatureInfo>> signatureEntryList : guidLists) {
            resultList.addAll(signatureEntryList.getValue());
		}
        return resultList;
    }

    /**
     * Find the best matching use signature in collisionMonitoringSignaturesList out of all signatures in listAllDetectedCitSignatures.
     * only signatures the have use signature of same component should be considered.
     * Dependency on same group is not checked.
     * If found - return.
     * If none found - return null
     * All collections are mandatory.
     * @param collisionMonitoringSignaturesList
     * @param listAllDetectedCitSignatures
     * @param mapComponentIdToExistingSignatures
     * @return null if one is not found.
     */
    private static SignatureInfo findBestMatchingSignature(List<SignatureInfo> collisionMonitoringSignaturesList,
                                                           List<SignatureInfo> listAllDetectedCitSignatures,
                                                           Map<Long, List<CompSigRelBO>> mapComponentIdToExistingSignatures) {
        //This is the best one. Should be overridden if found better match.
        SignatureInfo foundBestSignature=null;
        //If found two as good during the search the best is not found.
        boolean alsoEqualGoodFound=false;
        //Max common prefix size of already found better candidate.
        int commonPrefixSize = 0;
        // Each candidate is scored against every recognition-scope signature of its own component
        // by the length of the common path prefix. A strictly higher score replaces the best
        // candidate and clears the tie flag. An equal score from a different candidate sets the
        // tie flag.
        for (SignatureInfo currentSignature : collisionMonitoringSignaturesList) {
            Long currentCompIdOfCollisionSignatureInfo = getCompIdByGuid(mapComponentIdToExistingSignatures,
                                                                                 currentSignature.getGuid());
            for (SignatureInfo toCompareInventorySignature : listAllDetectedCitSignatures) {
                if (SignatureBO.SigScope.SCOPE_RECOGINITION.equals(toCompareInventorySignature.getScope())) {
                    // when full guids are not match this will help to remove signatures for components we're not interested in.
                    if (currentCompIdOfCollisionSignatureInfo != null) {
                        if (currentCompIdOfCollisionSignatureInfo.equals(getCompIdByGuid(mapComponentIdToExistingSignatures,
                                                                                         toCompareInventorySignature.getGuid()))) {
                            if (foundBestSignature == null) {
                                //Required so at least one found.
                                foundBestSignature=currentSignature;
                                //Max common prefix size of already found better candidate.
                                commonPrefixSize = TextUtil.getCommonPrefixSize(currentSignature.getPath(), toCompareInventorySignature.getPath());
                            }else {
                                // Worked example: candidate "/opt/a/bin/" against recognition
                                // "/opt/a/lib/" shares "/opt/a/" (7). Candidate "/opt/b/bin/"
                                // shares only "/opt/" (5), so the first candidate stays best.
                                if (commonPrefixSize <
                                    TextUtil.getCommonPrefixSize(currentSignature.getPath(), toCompareInventorySignature.getPath())) {
                                    foundBestSignature=currentSignature;
                                    commonPrefixSize = TextUtil.getCommonPrefixSize(currentSignature.getPath(), toCompareInventorySignature.getPath());
                                    alsoEqualGoodFound = false;
                                }else {
                                    if (commonPrefixSize == 
                                    TextUtil.getCommonPrefixSize(currentSignature.getPath(), toCompareInventorySignature.getPath())
                                    && currentSignature != foundBestSignature)
                                    {
                                        //Best one not found
                                        alsoEqualGoodFound=true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //There is some other signature with same quality as best signature.
        if (alsoEqualGoodFound) {
            foundBestSignature = null;
        }
        if (foundBestSignature != null) {
            trace.jtrace("findBestMatchingSignature", "For use signature in "+foundBestSignature.getPath()+foundBestSignature.getFileName()+" found the best with guid "+foundBestSignature.getGuid() +", discarding other use signatures.");
        }
        return foundBestSignature;
    }
    
    /**
     * Linear scan of all relations; the first exact, case-sensitive GUID match wins. Returns null
     * when no relation has the GUID.
     */
    private static Long getCompIdByGuid(Map<Long, List<CompSigRelBO>> compSigs, String guid) {
        Set<Map.Entry<Long, List<CompSigRelBO>>> allCompSigs = compSigs.entrySet();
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
     * map must be not null
     * @param mapGuidtoListCitSignatures
     * @param mapComponentIdToExistingSignatures
     * @return
     */
    private static Map<String, List<SignatureInfo>> convertGUIDMapToPathMap(
            Map<String, List<SignatureInfo>> mapGuidtoListCitSignatures, Map<Long, List<CompSigRelBO>> mapComponentIdToExistingSignatures) {
        
        Map<String, List<SignatureInfo>> pathMap = new HashMap<String, List<SignatureInfo>>();
        
        Set<Map.Entry<String, List<SignatureInfo>>> guidLists = mapGuidtoListCitSignatures.entrySet();
        for (Map.Entry<String, List<SignatureInfo>> signatureEntryList : guidLists) {
            for (SignatureInfo signature : signatureEntryList.getValue()) {
                // A missing file name is only traced, and the signature is still grouped by its
                // path.
                String fileName = getFileName(signature.getGuid(), mapComponentIdToExistingSignatures);
                if (fileName == null) {
                    trace.jtrace("getPathMap", "no file name for signature in "+signature.getPath()+" guid "+signature.getGuid());
                }
                //Add file name because signature may contain multiple components watches.
                List<SignatureInfo> pathList = pathMap.get(signature.getPath() + (fileName==null?"":fileName));
                if (pathList == null) {
                    pathList = new LinkedList<SignatureInfo>();
                    pathMap.put(signature.getPath() + (fileName==null?"":fileName), pathList);
                }
                pathList.add(signature);
            }
        }
        return pathMap;
    }
    
    /**
     * Retrieve file name from list of CompSigRelBO These file names have same guids.
     * @param guid
     * @param mapComponentIdToExistingSignatures
     * @return
     */
    private static String getFileName(String guid, Map<Long, List<CompSigRelBO>> mapComponentIdToExistingSignatures) {
        // The GUID is matched ignoring case. The first matching relation in map iteration order
        // supplies the file name.
        Set<Map.Entry<Long, List<CompSigRelBO>>> allCompSigs = mapComponentIdToExistingSignatures.entrySet();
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
