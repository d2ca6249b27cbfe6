package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.EventBO;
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
 * 
 * The action of uploading software usage data coming from agent. 
 */
public class UploadUse extends UploadMessage
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    private long agentId;

    /**
     * Parses the first message's payload as a use scan, builds temp usage records from it and
     * moves them into the usage tables for this agent. Any parse or database failure sets return
     * code -999, saves an agent error event and returns false. True means the usage was moved and
     * the temp rows deleted.
     */
    @Override
    public boolean doAction() throws SlmException
    {
        trace.entry("doAction");

        // id of the agent that sent the message
        this.agentId = message.get(0).getAgentId();
        trace.entry("The use scan's result is being uploaded by the agent: "
                + agentId);

        // prepare payload to use in parser
        byte[] bytes = message.get(0).getPayload();
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        // prepare parser and finish it's initialization
        UseScanSaxParser parser = new UseScanSaxParser();
        try
        {
            parser.init(bais);
        }
        catch (SAXParseException e)
        {
            trace.jdebug("doAction", "Invalid XML file with use scan");
            this.setReturnCode(-999);
            EventBO.saveAgentRelatedError(this.agentId,
                    EventBO.EVENT_MSG.AGT_USE_1,
                    "Upload use service completed with return code: "
                            + getReturnCode(), e);
            return false;
        }
        catch (Exception e)
        {
            trace
                    .jdebug("doAction",
                            "Unexpected exception occured during parsing of XML file.");
            this.setReturnCode(-999);
            EventBO.saveAgentRelatedError(this.agentId,
                    EventBO.EVENT_MSG.AGT_USE_1,
                    "Upload use service completed with return code: "
                            + getReturnCode(), e);
            return false;
        }

        // get a list of UseInfo records
        List<UseInfo> useInfoList = parser.getUseInfoList();

        // use UseInfo and Agent to get a set of TempUsage
        Set<TempUsageCompBO> tempUseList = getTempUse(useInfoList);

        // -1 means the current level was never read, so the finally block restores only a level
        // that getIsolation actually returned.
        int oldTransactionIsolation = -1;
        try
        {
            // switch to isolation level 1 while moving the usage; the
            // original level is restored in the finally block
            oldTransactionIsolation = tm.getIsolation();
            tm.setIsolation(1);

            // only one thread at a time moves usage
            synchronized (UploadUse.class)
            {

                // insert the temp usage records
                TempUsageCompBO.insert(tempUseList);
                // move usage marked as fresh to real usage table
                UsageCompBO.moveUsage(agentId);

                // move usage marked as late to real usage table
                UsageCompBO.moveLateUsage(agentId);
            }

            // delete TempUsage
            TempUsageCompBO.deleteByAgent(agentId);

        }
        catch (TransactionException te)
        {
            trace.error(te);
            this.setReturnCode(-999);
            EventBO.saveAgentRelatedError(this.agentId,
                    EventBO.EVENT_MSG.AGT_USE_2,
                    "Upload use service completed with return code: "
                            + getReturnCode(), te);
            return false;
        }
        catch (SlmException slme)
        {
            // SlmExceptions are traced and reported with the same return
            // code as transaction exceptions.
            trace.error(slme);
            this.setReturnCode(-999);
            EventBO.saveAgentRelatedError(this.agentId,
                    EventBO.EVENT_MSG.AGT_USE_2,
                    "Upload use service completed with return code: "
                            + getReturnCode(), slme);
            return false;
        }
		finally
		{
			if (oldTransactionIsolation != -1)
			{
				try
				{
					// reset the original transaction isolation level
					tm.setIsolation(oldTransactionIsolation);
				}
				catch (TransactionException e)
				{
					// An exception thrown from finally replaces whatever the try or catch blocks
					// returned, including the false from a failed move.
					throw new SlmException(e.getErrorCode());
				}
			}
		}

        trace.exit("doAction");
        return true;
    }

    /**
     * Creates the temp usage records for the uploaded uses.
     * 
     * @param useInfoList uses reported by the agent
     * @return TempUsage records to insert
     */
    private Set<TempUsageCompBO> getTempUse(List<UseInfo> useInfoList)
            throws SlmException
    {
        trace.entry("getTempUse");

        // Read once per upload so that every use is classified against the same first day and the
        // same aggregation state.
        Date firstToAggregateDay = AggrPendingBO.getFirstToAggregateDay();
        boolean isAggregationRun = AggrPendingBO.isAggregationRun();

        Set<TempUsageCompBO> tempUseSet = new HashSet<TempUsageCompBO>();
        // Uses whose path is null are deduplicated through UseInfo equality, so equal pathless
        // uses add records only once.
        Set<UseInfo> duplicatesEliminationSet = new HashSet<UseInfo>();

        for (Iterator<UseInfo> iterator = useInfoList.iterator(); iterator
                .hasNext();)
        {
            UseInfo use = iterator.next();

            // Remove from the list the usages with the start and enddate fields
            // equal.
            if (use.getStartDate().getTime() == use.getEndDate().getTime())
            {
                // This removes the entry from useInfoList itself. Zero-length uses never produce
                // usage.
                iterator.remove();
                continue;
            }

            // get component OID
            List<SWComponentBO> components = SWComponentBO
                    .findComponentsBySignatureGuid(use.getGuid());

            // get usage arrival status (0 on time, 1 late, 2 too late)
            int arrivalStatus = UsageCompBO.getUsageArrivalStatus(use
                    .getStartDate(), firstToAggregateDay);

            // discard usage for days before data is expuned
            if (arrivalStatus == 2)
            {
                // Too-old usage is only logged. It produces no record and no event.
                trace.jlog("getTempUse",
                        "Usage is discarded because it is too old (startTime="
                                + DB2Utility.formatDate(use.getStartDate())
                                + ")");
                continue;
            }

            //get AgentInventory to get the scope for every component
            List<AgentInventoryBO> agentInventories = AgentInventoryBO
                    .findByAgentId(this.agentId);

            // set once this use itself entered the duplicate check
            boolean addedThisUse = false;

            // create a TempUsageCompBO per component
            for (SWComponentBO comp : components)
            {

                //find proper agent inventory for the comp
                AgentInventoryBO agentInvBo = fingProperAgentInv(
                        agentInventories, comp.getOid());

                // This changes the use itself, so the null path also holds for the remaining
                // components of this use and counts in the duplicate check below. When no
                // inventory entry matches, the reported path is kept.
                if (null != agentInvBo && null == agentInvBo.getScopeId())
                {
                    //reset the path to null because this will make generated Usage to become Global 
                    use.setPath(null);
                }

                //remove duplicate measurements if it was reported for Global Indicator
                if (null == use.getPath())
                {
                    if (!addedThisUse && duplicatesEliminationSet.contains(use))
                    {
                        continue;
                    }
                    else
                    {
                        duplicatesEliminationSet.add(use);
                        addedThisUse = true;
                    }
                }

                // on time usage is written as not late
                if (arrivalStatus == 0)
                {
                    tempUseSet.add(getTempUseCompRecord(use, comp, false));

                }
                else if (arrivalStatus == 1)
                {
                    // late usage is always written to TempUsage
                    tempUseSet.add(getTempUseCompRecord(use, comp, true));

                    // if late usage ends on or after the first day to
                    // aggregate and no aggregation is running, on time
                    // usage is added as well
                    if (DB2Utility.compareDatesWithDayPrecision(use
                            .getEndDate(), firstToAggregateDay) >= 0
                            && !isAggregationRun)
                    {
                        // Late usage that reaches into the days still open for aggregation yields
                        // two records with the same times, one late and one on time.
                        tempUseSet.add(getTempUseCompRecord(use, comp, false));
                    }
                }
            }
        }

        trace.exit("getTempUse");
        return tempUseSet;
    }
    
    /**
     * Returns the first inventory entry for the component, or null when the list is null or has no
     * entry for it.
     */
    private AgentInventoryBO fingProperAgentInv(List<AgentInventoryBO>agentInventories, long compid)
    {
        if(null == agentInventories)
        {
            return null;
        }
        
        for(AgentInventoryBO agentInvBo : agentInventories)
        {
            if(agentInvBo.getComponentId() == compid)
            {
                return agentInvBo;
            }
        }
        return null;
    }

    /**
     * Creates one object for one record to write to the TEMP_USAGE_COMP table.
     * 
     * @param use information from agent (one device, general usage information,
     *            list of components)
     * @param comp Software Component with usage
     * @param isLate indicates if this record to write to USAGE_COMP or LATE_USAGE_COMP
     * @return the temp usage record
     */
    private TempUsageCompBO getTempUseCompRecord(UseInfo use,
            SWComponentBO comp, boolean isLate)
    {
        // Example: path "/opt/app/bin/tool" with signature name "tool" is cut to "/opt/app/bin/",
        // and its positive MD5 int becomes the scope oid as a decimal string. A null or empty path
        // leaves the scope oid null.
        TempUsageCompBO tempUseBO = new TempUsageCompBO();
        tempUseBO.setAgentOid(this.agentId);
        tempUseBO.setComponentOid(comp.getOid());
        String usePathId = null;
        if (use.getPath() != null && use.getPath().length() > 0)
        {
            //remove the catalog entry name last portion in order to compose the scope paths 
            if (use.getPath().endsWith(comp.getSignatureName()))
            {
                usePathId = use.getPath().substring(0,
                        use.getPath().length() - comp.getSignatureName().length());
            }
            else
            {
                usePathId = use.getPath();
            }
            usePathId = ""
                    + EncryptionAlgorithm.md5HashPositiveInt(usePathId);
        }
        tempUseBO.setScopeOid(usePathId);
        tempUseBO.setUserName(use.getUserName());
        tempUseBO.setStartTime(use.getStartDate());
        tempUseBO.setEndTime(use.getEndDate());
        tempUseBO.setLate(isLate);
        Long pid = use.getPid();
        if (pid == null)
        {
            // put some random number into the DB
            Random rand = new Random(System.currentTimeMillis());
            // When the agent sent no pid, any long value, negative included, may be stored.
            pid = rand.nextLong();
        }
        tempUseBO.setPid(pid);
        return tempUseBO;
    }
    
    
}
