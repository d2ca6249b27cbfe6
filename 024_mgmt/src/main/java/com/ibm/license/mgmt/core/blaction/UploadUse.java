/*
 * Stores one agent's use-scan results. The XML payload is parsed into use entries, and each entry
 * becomes temporary usage rows for the components linked to its signature guid, marked as late or
 * not against the first day still pending aggregation. The temporary rows are inserted and moved
 * into the usage tables under a class-wide lock, then the agent's temporary rows are deleted. The
 * transaction isolation is changed for this work and restored afterwards. Parse or database
 * failures set return code -999 and return false.
 */
package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.TempUsageCompBO;
import com.ibm.license.mgmt.bl.UsageCompBO;
import com.ibm.license.mgmt.bl.swcat.SWComponentBO;
import com.ibm.license.mgmt.core.parser.UseScanSaxParser;
import com.ibm.license.mgmt.core.parser.usescan.UseInfo;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * UploadUse class is responsible for receiving use scans.
 */
public class UploadUse extends UploadMessage {

    final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    
    /**
     * Set from the first message at the start of doAction and read by the helper methods.
     */
    private long agentId;

    public boolean doAction() throws SlmException {
        
        trace.entry("doAction");
        
        agentId = message.get(0).getAgentId();
        trace.entry("The use scan's result is being uploaded by the agent: " + agentId);
        byte[] payload = message.get(0).getPayload();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
        UseScanSaxParser parser = new UseScanSaxParser();
        try {
            parser.init(inputStream);
        } catch (SAXParseException e) {
            trace.jdebug("doAction", "Invalid XML file with use scan");
            setReturnCode(-999);
            return false;
        } catch (Exception e) {
            trace.jdebug("doAction", "Unexpected exception occured during parsing of XML file.");
            setReturnCode(-999);
            return false;
        }        
        
		// Also removes zero-length entries from the parser's list.
		Set<TempUsageCompBO> tempUse = getTempUse(parser.getUseInfoList());
		//change the isolation level for the upload and restore it afterwards
		int previousIsolation = -1;
		try {
		    previousIsolation = tm.getIsolation();
		    tm.setIsolation(1);
		    // Insert, regular move and late move run as one serialized step across threads.
		    // Deleting the temporary rows happens outside the lock.
		    synchronized (UploadUse.class) {
		        TempUsageCompBO.insert(tempUse);
		        UsageCompBO.moveUsage(agentId);
		        UsageCompBO.moveLateUsage(agentId);
		    }
		    TempUsageCompBO.deleteByAgent(agentId);
		} catch (TransactionException e) {
			trace.error(e);
			setReturnCode(-999);
			return false;
		} catch (SlmException e) {
			trace.error(e);
			setReturnCode(-999);
			return false;
		} finally {
		    //set the previous isolation level
		    if (previousIsolation != -1) {
		        try {
                    tm.setIsolation(previousIsolation);
                } catch (TransactionException e) {
                    // An exception thrown from finally replaces any pending return value or
                    // exception.
                    throw new SlmException(e.getErrorCode());
                }
		    }
		}
        trace.exit("doAction");
        return true;
    }

	/**
	 * Classifies each use entry by arrival status. Status 2 is discarded as too old, 0 gives an
	 * on-time row and 1 gives a late row. A late entry also gets an on-time row when its end date
	 * falls on or after the first pending day (day precision) and aggregation is not running. Any
	 * other status adds nothing. An entry whose path is or becomes null yields rows for only the
	 * first component reached. Example: components A then B, where A's inventory row has no scope;
	 * the path is cleared at A, A gets a row, and B is skipped.
	 */
	private Set<TempUsageCompBO> getTempUse(List<UseInfo> useInfoList) throws SlmException {
		trace.entry("getTempUse");
		Date firstDate = AggrPendingBO.getFirstToAggregateDay();
		boolean isAggrRunning = AggrPendingBO.isAggregationRun();
		Set<TempUsageCompBO> result = new HashSet<TempUsageCompBO>();
		Set<UseInfo> emptyPaths = new HashSet<UseInfo>();
		Iterator<UseInfo> it = useInfoList.iterator();
		while (it.hasNext()) {
		    UseInfo useInfo = it.next();
			//Skip entries whose start and end times are equal.
			if (useInfo.getStartDate().getTime() == useInfo.getEndDate().getTime()) {
				it.remove();
				continue;
			}
			List<SWComponentBO> components = SWComponentBO.findComponentsBySignatureGuid(useInfo.getGuid());
			int status = UsageCompBO.getUsageArrivalStatus(useInfo.getStartDate(), firstDate);
			if (status == 2) {
				trace.jlog("getTempUse", "Usage is discarded because it is too old (startTime=" 
						+ DB2Utility.formatDate(useInfo.getStartDate()) + ")");
				continue;
			}
			List<AgentInventoryBO> agentInv = AgentInventoryBO.findByAgentId(agentId);
			//usage without path is recorded for one component only
			for (SWComponentBO component : components) {
			    AgentInventoryBO ai = fingProperAgentInv(agentInv, component.getOid());
			    if (ai != null && ai.getScopeId() == null) {
			        // This mutates the shared entry, so later components in this loop also see no
			        // path.
			        useInfo.setPath(null);
			    }
				if (useInfo.getPath() == null) {
					if (emptyPaths.contains(useInfo)) {
						continue;
					} else {
						emptyPaths.add(useInfo);
					}
				}
				if (status == 0) {
					result.add(getTempUseCompRecord(useInfo, component, false));
				} else if (status == 1) {
					result.add(getTempUseCompRecord(useInfo, component, true));
				
					//if it has not been aggregated yet, add it as on time too
					if (DB2Utility.compareDatesWithDayPrecision(useInfo.getEndDate(), firstDate) >= 0
							&& !isAggrRunning) {
						result.add(getTempUseCompRecord(useInfo, component, false));
					}
				}
			}
		}
		trace.exit("getTempUse");
		return result;
	}

    /**
     * Returns the first inventory row for the component, or null when the list is null or holds no
     * match.
     */
    private AgentInventoryBO fingProperAgentInv(List<AgentInventoryBO> agentInv, long componentId) {
        if (agentInv == null) {
            return null;
        }
        for (AgentInventoryBO ai : agentInv) {
            if (ai.getComponentId() == componentId) {
                return ai;
            }
        }
        return null;
    }

	/**
	 * Builds one temporary row. The scope is an MD5-based positive integer of the path with the
	 * signature name stripped from its end. Example: path "/opt/app/bin/tool" with signature name
	 * "tool" hashes "/opt/app/bin/". A null or empty path gives a null scope.
	 */
	private TempUsageCompBO getTempUseCompRecord(UseInfo useInfo, SWComponentBO component, boolean late) {
		TempUsageCompBO tempUsage = new TempUsageCompBO();
		tempUsage.setAgentOid(agentId);
		tempUsage.setComponentOid(component.getOid());
		String scopeOid = null;
		if (useInfo.getPath() != null && useInfo.getPath().length() > 0) {
			String path;
			if (useInfo.getPath().endsWith(component.getSignatureName())) {
				path = useInfo.getPath().substring(0, useInfo.getPath().length() - component.getSignatureName().length());
			} else {
				path = useInfo.getPath();
			}
			scopeOid = "" + EncryptionAlgorithm.md5HashPositiveInt(path);
		}
		tempUsage.setScopeOid(scopeOid);
		tempUsage.setUserName(useInfo.getUserName());
		tempUsage.setStartTime(useInfo.getStartDate());
		tempUsage.setEndTime(useInfo.getEndDate());
		tempUsage.setLate(late);
		Long pid = useInfo.getPid();
		if (pid == null) {
			//generate random key to avoid pk violation
			pid = new Random().nextLong();
		}
		tempUsage.setPid(pid);
		return tempUsage;
	}

}
