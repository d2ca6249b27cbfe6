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
 * Action generates report details of delta report and persists them
 * on database.
 */
public class GenerateDeltaReportDetailsAction extends AbstractReportDeltaAction {

	/** Compilation copyright statement. */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/** Delta details of the product. */
	private ReportDeltaDetailsProductBean deltaDetailsProduct;

	/** Product id of product for which delta is generated. */
	private long productId;
	
	/** Type of delta (if product exists is both reports or only in one). */
	private GenerateDeltaReportAction.DeltaType deltaType;
	
	/**
	 * Constructor.
	 * @param reportId Report id.
	 * @param productId Product id.
	 * @param deltaType Type of delta (if product exists is both reports or only in one).
	 */
	public GenerateDeltaReportDetailsAction(final long reportId,
			final long productId, final GenerateDeltaReportAction.DeltaType deltaType) {
		this.reportId = reportId;
		this.productId = productId;
		this.deltaType = deltaType;
	}

	/**
	 * Method retrieves list of servers' details from one report
	 * and the last signed report. The lists are compared and the
	 * result of comparison is saved to database (all details of
	 * changed servers are saved). 
	 * @throws SlmException If exception occurs.
 	 */
	protected void doValidatedAction() throws SlmException {
		trace.entry("doAction"); 
		// If this check throws, no servers are read and no detail rows are saved.
		validateSignedComparableReportExists();
		AuditReportDetailsServerBean[] newServers = null;
		AuditReportDetailsServerBean[] oldServers = null;
		IBMReportBO lastSignedAuditReport = getLastSignedAuditReport();
		// Only the sides where the product exists are read; the missing side gets an empty array,
		// so createServers produces only one-sided rows for it.
		if (deltaType == GenerateDeltaReportAction.DeltaType.BOTH_PRODUCTS_EXIST) {
			newServers = getServersForProduct(reportId, productId);
			// The same productId is looked up in both reports, matching how
			// GenerateDeltaReportAction pairs products by id.
			oldServers = getServersForProduct(lastSignedAuditReport.getReportId(), productId);
		} else if (deltaType == GenerateDeltaReportAction.DeltaType.ONLY_NEW_PRODUCT_EXISTS) {
			newServers = getServersForProduct(reportId, productId);
			oldServers = new AuditReportDetailsServerBean[0];
		} else if (deltaType == GenerateDeltaReportAction.DeltaType.ONLY_OLD_PRODUCT_EXISTS) {
			newServers = new AuditReportDetailsServerBean[0];
			oldServers = getServersForProduct(lastSignedAuditReport.getReportId(), productId);
		}
		List<DeltaReportDetailsBO> reportServers =  
			Arrays.asList(createServers(newServers, oldServers));
		DeltaReportDetailsBO.saveAll(reportServers);
		trace.exit("doAction");
	}

	/**
	 * Method creates instance of DeltaReportDetailsBO and returns it.
	 * @param newDetails Server details from current full capacity report.
	 * @param oldDetails Server details from last signed report.
	 * @return DeltaReportDetailsBO bean.
	 */
	private DeltaReportDetailsBO createBean(
			final AuditReportDetailsServerBean newDetails, 
			final AuditReportDetailsServerBean oldDetails) {
		DeltaReportDetailsBO result = new DeltaReportDetailsBO();
		result.setReportId(reportId);
		result.setProductId(productId);
		// Charged entity and processor ids come from the new side. In createServers both sides
		// always share the charged entity id.
		result.setChargedEntityId(newDetails.getChargedEntityId());
		result.setProcessorId(newDetails.getProcessorId());
		result.setNewCPUCoresSubCapacityLimit(newDetails.getCpuCoresSubCapacityLimit());
		result.setOldCPUCoresSubCapacityLimit(oldDetails.getCpuCoresSubCapacityLimit());
		result.setNewCPUCoresSubCapacity(optInt2Integer(newDetails.getCpuCoresSubCapacity()));
		result.setOldCPUCoresSubCapacity(optInt2Integer(oldDetails.getCpuCoresSubCapacity()));
		result.setNewPVUSubCapacityLimit(newDetails.getPvuSubCapacityLimit());
		result.setOldPVUSubCapacityLimit(oldDetails.getPvuSubCapacityLimit());
		result.setNewPVUSubCapacity(optInt2Integer(newDetails.getPvuSubCapacity()));
		result.setOldPVUSubCapacity(optInt2Integer(oldDetails.getPvuSubCapacity()));
		return result;
	}

	/**
	 * Method creates instance of DeltaReportDetailsBO and returns it.
	 * @param server Server details.
	 * @param oldServer Parameter indicates if server exists only in current
	 * full capacity report or only in last signed report.
	 * @return DeltaReportDetailsBO bean.
	 */
	private DeltaReportDetailsBO createBean(final AuditReportDetailsServerBean server, 
			final boolean oldServer) {
		DeltaReportDetailsBO result = new DeltaReportDetailsBO();
		result.setReportId(reportId);
		result.setProductId(productId);
		result.setChargedEntityId(server.getChargedEntityId());
		result.setProcessorId(server.getProcessorId());
		// The side where the server is absent gets limits of 0 and sub-capacities of 0. A
		// sub-capacity is null instead of 0 when the present server's value is -1, the same rule
		// used for product summary rows.
		if (oldServer) {
			result.setNewCPUCoresSubCapacityLimit(0);
			result.setNewCPUCoresSubCapacity(server.getCpuCoresSubCapacity() == -1 ? null : 0);
			result.setNewPVUSubCapacityLimit(0);		
			result.setNewPVUSubCapacity(server.getPvuSubCapacity() == -1 ? null : 0);
			result.setOldCPUCoresSubCapacityLimit(server.getCpuCoresSubCapacityLimit());
			result.setOldCPUCoresSubCapacity(optInt2Integer(server.getCpuCoresSubCapacity()));
			result.setOldPVUSubCapacityLimit(server.getPvuSubCapacityLimit());
			result.setOldPVUSubCapacity(optInt2Integer(server.getPvuSubCapacity()));
		} else {
			result.setNewCPUCoresSubCapacityLimit(server.getCpuCoresSubCapacityLimit());
			result.setNewCPUCoresSubCapacity(optInt2Integer(server.getCpuCoresSubCapacity()));
			result.setNewPVUSubCapacityLimit(server.getPvuSubCapacityLimit());
			result.setNewPVUSubCapacity(optInt2Integer(server.getPvuSubCapacity()));
			result.setOldCPUCoresSubCapacityLimit(0);
			result.setOldCPUCoresSubCapacity(server.getCpuCoresSubCapacity() == -1 ? null : 0);
			result.setOldPVUSubCapacityLimit(0);
			result.setOldPVUSubCapacity(server.getPvuSubCapacity() == -1 ? null : 0);
		}
		return result;
	}
	
	/**
	 * Method indicates if between two lists of servers there are some
	 * differences and creates the result:
	 * servers, which differ on capacity properties between two reports
	 * and servers which exist only in current full capacity report
	 * or only in last signed report.
	 * @param newServers List of server details from current full capacity report.
	 * @param oldServers List of server details from last signed report.
	 * @return Differences between the lists of servers.
	 */
	private DeltaReportDetailsBO[] createServers(
			final AuditReportDetailsServerBean[] newServers,
			final AuditReportDetailsServerBean[] oldServers) {
		trace.entry("createServers"); 
		List<DeltaReportDetailsBO> result = new ArrayList<DeltaReportDetailsBO>();
		// Charged entity ids of old servers that some new server matched. Old servers not in this
		// set become "only old" rows.
		Set<Long> differentCeIds = new HashSet<Long>();
		sp_loop:
		for (AuditReportDetailsServerBean reportServer : newServers) {
			for (AuditReportDetailsServerBean oldServer : oldServers) {
				// Servers are paired by charged entity id alone, and the first old server with
				// that id is used. Ids are primitive longs, so this compares values.
				if (reportServer.getChargedEntityId() != 
						oldServer.getChargedEntityId()) {
					continue;
				} 
				differentCeIds.add(oldServer.getChargedEntityId());
				// A matched server gives a row only when it changed; unchanged servers produce
				// nothing.
				if (serversDiffer(reportServer, oldServer)) {
					result.add(createBean(reportServer, oldServer));
				}
				continue sp_loop;
			}
			result.add(createBean(reportServer, false));
		}
		// Servers found only in the last signed report come after all new-report rows.
		for (AuditReportDetailsServerBean oldServer : oldServers) {
			if (!(differentCeIds.contains(oldServer.getChargedEntityId()))) {
				result.add(createBean(oldServer, true));
			}
		}
		DeltaReportDetailsBO[] resultArray = new DeltaReportDetailsBO[result.size()];
		result.toArray(resultArray);
		trace.exit("createServers");
		return resultArray;
	}
	
	/**
	 * @return the deltaDetailsProduct
	 */
	public ReportDeltaDetailsProductBean getDeltaDetailsProduct() {
		return deltaDetailsProduct;
	}

	/**
	 * @return the productId
	 */
	public long getProductId() {
		return productId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}
}
