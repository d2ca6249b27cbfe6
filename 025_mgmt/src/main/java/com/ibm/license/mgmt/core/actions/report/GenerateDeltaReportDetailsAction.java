package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.DeltaReportDetailsBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsProductBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the per-server detail rows for one product of the delta report. The server lists compared
 * depend on deltaType.
 */
public class GenerateDeltaReportDetailsAction extends AbstractReportDeltaAction
{
	/** Copyright notice. */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long productId;
	private ReportDeltaDetailsProductBean deltaDetailsProduct;
	private GenerateDeltaReportAction.DeltaType deltaType;

	/**
	 * Creates an instance
	 * 
	 * @param reportId
	 *            The audit report id.
	 */
	public GenerateDeltaReportDetailsAction(long reportId, long productId, GenerateDeltaReportAction.DeltaType deltaType)
	{
		this.reportId = reportId;
		this.productId = productId;
		this.deltaType = deltaType;
	}

	@Override
	protected void doValidatedAction() throws SlmException
	{
		trace.entry("doAction");
		// Must run before the last signed report's id is read below.
		validateSignedComparableReportExists();

		AuditReportDetailsServerBean[] newServers = null;
		AuditReportDetailsServerBean[] oldServers = null;
		IBMReportBO lastSignedAuditReport = getLastSignedAuditReport();

		// deltaType must be non-null; otherwise both arrays stay null and createServers cannot
		// iterate them.
		if (deltaType == GenerateDeltaReportAction.DeltaType.BOTH_PRODUCTS_EXIST)
		{
			newServers = getServersForProduct(reportId, productId);
			oldServers = getServersForProduct(
					lastSignedAuditReport.getReportId(), productId);
		}
		else if (deltaType == GenerateDeltaReportAction.DeltaType.ONLY_NEW_PRODUCT_EXISTS)
		{
			newServers = getServersForProduct(reportId, productId);
			// An empty array rather than null, so createServers reports every current server as
			// added.
			oldServers = new AuditReportDetailsServerBean[0];
		}
		else if (deltaType == GenerateDeltaReportAction.DeltaType.ONLY_OLD_PRODUCT_EXISTS)
		{
			newServers = new AuditReportDetailsServerBean[0];
			oldServers = getServersForProduct(
					lastSignedAuditReport.getReportId(), productId);
		}
		DeltaReportDetailsBO[] serverBeans = createServers(
				newServers, oldServers);
		// Only saves rows. Existing details for the report are deleted beforehand by
		// GenerateDeltaReportAction.
		DeltaReportDetailsBO.saveAll(Arrays.asList(serverBeans));
		trace.exit("doAction");
	}

	/**
	 * Creates a <code>DeltaReportDetailsBO</code> instance for given servers
	 * pair.
	 * 
	 * @param newServer
	 *            The server element from the new report data.
	 * @param oldServer
	 *            The server element from the last signed report data.
	 * 
	 * @return The created <code>DeltaReportDetailsBO</code> instance.
	 */
	private DeltaReportDetailsBO createBean(
			AuditReportDetailsServerBean newServer,
			AuditReportDetailsServerBean oldServer)
	{
		// Ids are taken from newServer. createServers pairs servers only when their charged entity
		// ids are equal. Limits are copied as they are; sub-capacities go through optInt2Integer.
		DeltaReportDetailsBO result = new DeltaReportDetailsBO();
		result.setReportId(reportId);
		result.setProductId(productId);
		result.setChargedEntityId(newServer.getChargedEntityId());
		result.setProcessorId(newServer.getProcessorId());
		result.setNewCPUCoresSubCapacityLimit(newServer.getCpuCoresSubCapacityLimit());
		result.setOldCPUCoresSubCapacityLimit(oldServer.getCpuCoresSubCapacityLimit());
		result.setNewCPUCoresSubCapacity(optInt2Integer(newServer.getCpuCoresSubCapacity()));
		result.setOldCPUCoresSubCapacity(optInt2Integer(oldServer.getCpuCoresSubCapacity()));
		result.setNewPVUSubCapacityLimit(newServer.getPvuSubCapacityLimit());
		result.setOldPVUSubCapacityLimit(oldServer.getPvuSubCapacityLimit());
		result.setNewPVUSubCapacity(optInt2Integer(newServer.getPvuSubCapacity()));
		result.setOldPVUSubCapacity(optInt2Integer(oldServer.getPvuSubCapacity()));
		return result;
	}

	/**
	 * Creates a <code>DeltaReportDetailsBO</code> instance for servers which
	 * exist in only one audit report data.
	 * 
	 * @param server
	 *            The server element from either the new report data or the last
	 *            signed report data.
	 * @param oldServer
	 *            True if the server is from the last signed report
	 * 
	 * @return The created <code>DeltaReportDetailsBO</code> instance.
	 */
	private DeltaReportDetailsBO createBean(
			AuditReportDetailsServerBean server, boolean oldServer)
	{
		// The missing side gets 0 limits. Its sub-capacities are null when the present server's
		// value is -1, and 0 otherwise, matching the product-level rule.
		DeltaReportDetailsBO result = new DeltaReportDetailsBO();
		result.setReportId(reportId);
		result.setProductId(productId);
		result.setChargedEntityId(server.getChargedEntityId());
		result.setProcessorId(server.getProcessorId());
		if (oldServer)
		{
			result.setNewCPUCoresSubCapacityLimit(0);
			result.setNewCPUCoresSubCapacity(server.getCpuCoresSubCapacity() == -1 ? null : Integer.valueOf(0));
			result.setNewPVUSubCapacityLimit(0);
			result.setNewPVUSubCapacity(server.getPvuSubCapacity() == -1 ? null : Integer.valueOf(0));
			result.setOldCPUCoresSubCapacityLimit(server
					.getCpuCoresSubCapacityLimit());
			result.setOldCPUCoresSubCapacity(optInt2Integer(server.getCpuCoresSubCapacity()));
			result.setOldPVUSubCapacityLimit(server
					.getPvuSubCapacityLimit());
			result.setOldPVUSubCapacity(optInt2Integer(server.getPvuSubCapacity()));
		}
		else
		{
			result.setNewCPUCoresSubCapacityLimit(server
					.getCpuCoresSubCapacityLimit());
			result.setNewCPUCoresSubCapacity(optInt2Integer(server.getCpuCoresSubCapacity()));
			result.setNewPVUSubCapacityLimit(server
					.getPvuSubCapacityLimit());
			result.setNewPVUSubCapacity(optInt2Integer(server.getPvuSubCapacity()));
			result.setOldCPUCoresSubCapacityLimit(0);
			result.setOldCPUCoresSubCapacity(server.getCpuCoresSubCapacity() == -1 ? null : Integer.valueOf(0));
			result.setOldPVUSubCapacityLimit(0);
			result.setOldPVUSubCapacity(server.getPvuSubCapacity() == -1 ? null : Integer.valueOf(0));
		}
		return result;
	}

	/**
	 * Generates the delta for the servers.
	 * 
	 * @param newServers
	 *            The servers table from the new audit report.
	 * @param oldServers
	 *            The servers table from the last signed audit report.
	 * 
	 * @return the table of created <code>DeltaReportDetailsBO</code> instances.
	 */
	private DeltaReportDetailsBO[] createServers(
			AuditReportDetailsServerBean[] newServers,
			AuditReportDetailsServerBean[] oldServers)
	{
		// Servers are matched by charged entity id. Changed pairs and servers present in only one
		// report produce rows; equal pairs produce none. Two empty arrays give an empty result.
		trace.entry("createServers");
		List<DeltaReportDetailsBO> result = new ArrayList<DeltaReportDetailsBO>();
		Set<Long> processedOldNodeIds = new HashSet<Long>();
		servers:
		for (AuditReportDetailsServerBean newServer : newServers)
		{
			for (AuditReportDetailsServerBean oldServer : oldServers)
			{
				if (newServer.getChargedEntityId() != oldServer
						.getChargedEntityId())
				{
					continue;
				}
				// Records the old server as matched so the second loop does not also report it as
				// removed.
				processedOldNodeIds.add(oldServer.getChargedEntityId());
				if (serversDiffer(newServer, oldServer))
				{
					result.add(createBean(newServer, oldServer));
				}
				// A matched server is finished even when unchanged; falling through would report
				// it as added.
				continue servers;
			}
			result.add(createBean(newServer, false));
		}
		for (AuditReportDetailsServerBean oldServer : oldServers)
		{
			if (!processedOldNodeIds.contains(oldServer.getChargedEntityId()))
			{
				result.add(createBean(oldServer, true));
			}
		}
		// The array is sized to the list, so toArray fills it in place.
		DeltaReportDetailsBO[] resultArray = new DeltaReportDetailsBO[result
				.size()];
		result.toArray(resultArray);
		trace.exit("createServers");
		return resultArray;
	}

	/**
	 * Returns the deltaDetailsProduct.
	 * 
	 * @return the deltaDetailsProduct.
	 */
	public ReportDeltaDetailsProductBean getDeltaDetailsProduct()
	{
		return deltaDetailsProduct;
	}

	/**
	 * Returns the productId.
	 * 
	 * @return the productId.
	 */
	public long getProductId()
	{
		return productId;
	}

	/**
	 * Sets the productId.
	 * 
	 * @param productId
	 *            the productId to set.
	 */
	public void setProductId(long productId)
	{
		this.productId = productId;
	}
}
