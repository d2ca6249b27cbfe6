package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.DeltaReportDetailsBO;
import com.ibm.license.mgmt.bl.report.DeltaReportSummaryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportSummaryProductBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Action reads the products of a report and of the last signed
 * audit report. Then it compares two reports and based on this
 * comparison action removes old delta report and generates a new one.
 */
public class GenerateDeltaReportAction extends AbstractReportDeltaAction {

	/** Compilation copyright statement. */
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Constructor.
	 * @param reportId Id of report.
	 */
	public GenerateDeltaReportAction(final long reportId) {
		this.reportId = reportId;
	}

	/**
	 * Method checks if list of products in the report differs from the
	 * lists of products in last signed report. List of products differ
	 * when products exist in only one report, product capacities differ
	 * or for some product list of servers differ.
	 * @throws SlmException If exception occurs.
	 */
	protected void doValidatedAction() throws SlmException {
		trace.entry("doAction"); 
		long start = System.currentTimeMillis();
		// If this check throws, nothing below runs and the delta report already stored for this
		// report is left unchanged.
		validateSignedComparableReportExists();
		List<DeltaReportSummaryBO> newBeans = new ArrayList<DeltaReportSummaryBO>();
		// Kept parallel to newBeans: entry i is the delta type of bean i, and persistDeltaReport
		// pairs them by index, so every add to one list must come with an add to the other.
		List<DeltaType> deltaTypes = new ArrayList<DeltaType>();
		List<IBMReportSummaryProductBO> newProducts =
			IBMReportSummaryProductBO.findAll(reportId, false);
		IBMReportBO lastSignedAuditReport = getLastSignedAuditReport();
		List<IBMReportSummaryProductBO> oldProducts =
			IBMReportSummaryProductBO.
				findAll(lastSignedAuditReport.getReportId(), false);
		// Ids of old products that some new product matched, whether or not they changed. Old
		// products missing from this set exist only in the signed report.
		Set<Long> differentProductIds = new HashSet<Long>();
		
		// The label lets a matched product jump straight to the next new product, so it never
		// reaches the "only new" handling after the inner loop.
		sp_loop:
		for (IBMReportSummaryProductBO newProduct : newProducts) {
			for (IBMReportSummaryProductBO oldProduct : oldProducts) {
				// Product ids are primitive longs, so this compares values. Only the first old
				// product with the same id is paired with the new one.
				if (newProduct.getProductId() != oldProduct.getProductId()) {
					continue;
				}
				differentProductIds.add(oldProduct.getProductId());
				long newProductId = newProduct.getProductId();
				long oldProductId = oldProduct.getProductId();
				// A matched product gets a summary row only when its capacities or its server list
				// changed. Because of short-circuiting, server lists are read only when all four
				// capacities are equal.
				if (productsDiffer(newProduct, oldProduct) || 
					productServersDiffer(reportId, newProductId,
						lastSignedAuditReport.getReportId(), oldProductId)) {
					newBeans.add(createBean(newProduct, oldProduct));
					deltaTypes.add(DeltaType.BOTH_PRODUCTS_EXIST);
				}
				continue sp_loop;
			}
			// Reached only when no old product has this product id.
			newBeans.add(createBean(newProduct, false));
			deltaTypes.add(DeltaType.ONLY_NEW_PRODUCT_EXISTS);
		}
		// Products found only in the signed report are added after all new-report products, so the
		// rows keep new-report order first.
		for (IBMReportSummaryProductBO oldProduct : oldProducts) {
			if (!(differentProductIds.contains(oldProduct.getProductId()))) {
				newBeans.add(createBean(oldProduct, true));
				deltaTypes.add(DeltaType.ONLY_OLD_PRODUCT_EXISTS);
			}
		}
		persistDeltaReport(newBeans, deltaTypes);
		long stop = System.currentTimeMillis();
		trace.jlog("doAction", 
			"Delta reports have been regenerated in: " + 
			((double) (stop - start)) / 1000.0 +  " seconds");
		trace.exit("doAction");
	}

	/**
	 * Method indicates if capacity properties of products differ
	 * between newProduct and oldProduct.
	 * @param newProduct Product from current full capacity report.
	 * @param oldProduct Product from last signed report.
	 * @return True if properties differ.
	 */
	private boolean productsDiffer(final IBMReportSummaryProductBO newProduct, 
			final IBMReportSummaryProductBO oldProduct) { 
		// Plain value comparison, so a sub-capacity of -1 on one side and any other value on the
		// other side counts as a difference.
		return (newProduct.getPvuFullCapacity() != oldProduct.getPvuFullCapacity() || 
				newProduct.getPvuSubCapacity() != oldProduct.getPvuSubCapacity() ||
				newProduct.getCpuCoreFullCapacity() != oldProduct.getCpuCoreFullCapacity() || 
				newProduct.getCpuCoreSubCapacity() != oldProduct.getCpuCoreSubCapacity());
	}

	/** 
	 * Method indicates if two product have different server lists
	 * (number of servers or ids of servers).
	 * @param reportId Id of current full capacity report.
	 * @param reportProductId Id of product in current full capacity report.
	 * @param lsccReportId Id of last signed comparable report.
	 * @param lsccProductId Id of product in last signed comparable report.
	 * @return True if server lists are different.
	 * @throws SlmException If error occurs.
	 */
	private boolean productServersDiffer(final long reportId,
			final long reportProductId, final long lsccReportId,
			final long lsccProductId) throws SlmException {
		trace.entry("productServersDiffer"); 
		boolean result = 
			serversDiffer(getServersForProduct(reportId, reportProductId), 
				getServersForProduct(lsccReportId, lsccProductId));
		trace.exit("productServersDiffer");
		return result;
	}

	/**
	 * Method indicates if between lists of servers from two reports there
	 * are some differences: number of servers in both lists is different
	 * or a server is on list of servers from the first report but does not
	 * exist on the list of servers from the second list of servers.
	 * @param reportServers List of servers from current full capacity report.
	 * @param lsccServers List of servers in last signed comparable report.
	 * @return True if there are not identical servers on the list.
	 */
	private boolean serversDiffer(final AuditReportDetailsServerBean[] reportServers, 
			final AuditReportDetailsServerBean[] lsccServers) {
		trace.entry("serversDiffer");
		// A different number of servers is a difference without comparing the servers themselves.
		if (reportServers.length != lsccServers.length) {
			return true;
		}
		int i = 0;
		int length = reportServers.length;
		// Each report server must find some lsccServers entry that does not differ. The first
		// report server with no such entry ends the check with true. The lists have equal length,
		// but a one-to-one pairing is not required.
		sv_loop:
		while (i < length) {
			AuditReportDetailsServerBean reportServer = reportServers[i];
			for (int j = 0; j < length; ++j) {
				if (!serversDiffer(reportServer, lsccServers[j])) {
					i++;
					continue sv_loop;
				}
			}
			return true;
		}
		trace.exit("serversDiffer");
		return false;
	}

	/**
	 * Method creates instance of DeltaReportSummaryBO
	 * which represents changes in product between 
	 * two given reports.
	 * @param newProduct Product from current full capacity report.
	 * @param oldProduct Product from last signed comparable report.
	 * @return Instance of DeltaReportSummaryBO.
	 */
	private DeltaReportSummaryBO createBean(
			final IBMReportSummaryProductBO newProduct, 
			final IBMReportSummaryProductBO oldProduct) {
		trace.entry("createBean(IBMReportSummaryProductBO newProduct, IBMReportSummaryProductBO oldProduct)");
		DeltaReportSummaryBO result = new DeltaReportSummaryBO();
		result.setReportId(reportId);
		result.setProductId(newProduct.getProductId());
		result.setNewPVUFullCapacity(newProduct.getPvuFullCapacity());
		// The new side comes from newProduct and the old side from oldProduct; the product id is
		// taken from newProduct, which matched oldProduct by id.
		result.setNewPVUSubCapacity(optInt2Integer(newProduct.getPvuSubCapacity()));
		result.setOldPVUFullCapacity(oldProduct.getPvuFullCapacity());
		result.setOldPVUSubCapacity(optInt2Integer(oldProduct.getPvuSubCapacity()));
		result.setNewCPUCoresFullCapacity(newProduct.getCpuCoreFullCapacity());
		result.setNewCPUCoresSubCapacity(optInt2Integer(newProduct.getCpuCoreSubCapacity()));
		result.setOldCPUCoresFullCapacity(oldProduct.getCpuCoreFullCapacity());
		result.setOldCPUCoresSubCapacity(optInt2Integer(oldProduct.getCpuCoreSubCapacity()));
		trace.exit("createBean(IBMReportSummaryProductBO newProduct, IBMReportSummaryProductBO oldProduct)");
		return result;
	}

	/**
	 * Method creates instance of DeltaReportSummaryBO
	 * which represents new or deleted product in current
	 * full capacity report comparatively to last signed comparable
	 * report.
	 * @param product Product from a report.
	 * @param oldProduct Parameter indicates if product is new in 
	 * current full capacity report or deleted in current report.
	 * @return Instance of DeltaReportSummaryBO.
	 */
	private DeltaReportSummaryBO createBean(
			final IBMReportSummaryProductBO product, final boolean oldProduct) {
		trace.entry("createBean(IBMReportSummaryProductBO product, boolean oldProduct)");
		DeltaReportSummaryBO result  = new DeltaReportSummaryBO();
		result.setReportId(reportId);
		result.setProductId(product.getProductId());
		// The side where the product is absent gets 0 capacities. Its sub-capacities are null
		// instead of 0 when the present product's value is -1. For example, sub-capacity 40 gives
		// 0 on the absent side, and -1 gives null.
		if (oldProduct) {
			result.setNewPVUFullCapacity(0);
			result.setNewPVUSubCapacity(product.getPvuSubCapacity() == -1 ? null : 0);
			result.setNewCPUCoresFullCapacity(0);
			result.setNewCPUCoresSubCapacity(product.getCpuCoreSubCapacity() == -1 ? null : 0);
			result.setOldPVUFullCapacity(product.getPvuFullCapacity());
			result.setOldPVUSubCapacity(optInt2Integer(product.getPvuSubCapacity()));
			result.setOldCPUCoresFullCapacity(product.getCpuCoreFullCapacity());
			result.setOldCPUCoresSubCapacity(optInt2Integer(product.getCpuCoreSubCapacity()));
		} else {
			result.setNewPVUFullCapacity(product.getPvuFullCapacity());
			result.setNewPVUSubCapacity(optInt2Integer(product.getPvuSubCapacity()));
			result.setNewCPUCoresFullCapacity(product.getCpuCoreFullCapacity());
			result.setNewCPUCoresSubCapacity(optInt2Integer(product.getCpuCoreSubCapacity()));
			result.setOldPVUFullCapacity(0);
			result.setOldPVUSubCapacity(product.getPvuSubCapacity() == -1 ? null : 0);
			result.setOldCPUCoresFullCapacity(0);
			result.setOldCPUCoresSubCapacity(product.getCpuCoreSubCapacity() == -1 ? null : 0);
		}
		trace.exit("createBean(IBMReportSummaryProductBO product, boolean oldProduct)");
		return result;
	}

	/**
	 * Replaces the stored delta report of the report with the new one
	 * and generates its details.
	 * @param newBeans New instances of products delta summary.
	 * @param deltaTypes Delta types of products.
	 * @throws SlmException If exception occurs
	 */
	private void persistDeltaReport(final List<DeltaReportSummaryBO> newBeans, 
			final List<DeltaType> deltaTypes) throws SlmException {
		List<DeltaReportSummaryBO> oldBeans =
			DeltaReportSummaryBO.findByReportId(reportId);
		// Old summary rows and all detail rows of the report are deleted before the new rows are
		// saved, so a rerun replaces the delta rather than adding to it. An empty newBeans leaves
		// the report with no delta rows.
		DeltaReportSummaryBO.deleteAll(oldBeans);
		DeltaReportDetailsBO.deleteByReportId(reportId);
		DeltaReportSummaryBO.saveAll(newBeans);
		Object t = null;
		for (int i = 0; i < newBeans.size(); ++i) {
			DeltaReportSummaryBO bean = newBeans.get(i);
			// Pairs each saved bean with its delta type by index; the details action uses the type
			// to decide which side's servers to read.
			DeltaType deltaType = deltaTypes.get(i);
			GenerateDeltaReportDetailsAction action =
				new GenerateDeltaReportDetailsAction(bean.getReportId(), 
						bean.getProductId(), deltaType);
			action.executeNoTransaction();
		}
	}

	/**
	 * Enum which determines type of products in two reports.
	 */
	enum DeltaType {
		BOTH_PRODUCTS_EXIST,
		ONLY_OLD_PRODUCT_EXISTS,
		ONLY_NEW_PRODUCT_EXISTS,
	};	
}
