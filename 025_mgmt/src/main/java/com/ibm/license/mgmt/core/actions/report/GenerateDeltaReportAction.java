/*
 * Rebuilds the stored delta between an audit report and the last signed audit report, first per
 * product and then per server. doValidatedAction pairs the two reports' product summaries by
 * product id. It keeps a summary row for each product that is new, dropped, or changed in its
 * capacity values or in its server set, and tags each row with a DeltaType held in a parallel
 * list. persistDeltaReport then replaces the stored summary and detail rows for this report and
 * runs GenerateDeltaReportDetailsAction once per row, passing that row's DeltaType.
 */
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

public class GenerateDeltaReportAction extends AbstractReportDeltaAction
{
	/** Copyright notice. */
	static final String COPYRIGHT =
		"(C) Copyright Example Holdings 2001,2010. All rights reserved.";

	/**
	 * Tells the details action which report to read servers from: both reports, only the last
	 * signed one, or only the current one. One value is recorded for each summary row, at the same
	 * index.
	 */
	enum DeltaType
	{ BOTH_PRODUCTS_EXIST, ONLY_OLD_PRODUCT_EXISTS, ONLY_NEW_PRODUCT_EXISTS }

	public GenerateDeltaReportAction(long reportId)
	{
		this.reportId = reportId;
	}

	@Override
	protected void doValidatedAction() throws SlmException
	{
		trace.entry("doAction");
		long startTime = System.currentTimeMillis();

		validateSignedComparableReportExists();
		
		// result and deltaTypes are kept in step: every add to one is followed by an add to the
		// other, and persistDeltaReport pairs them by index.
		List<DeltaReportSummaryBO> result = new ArrayList<DeltaReportSummaryBO>();
		List<DeltaType> deltaTypes = new ArrayList<DeltaType>();

		List<IBMReportSummaryProductBO> productsInCurrentReport = IBMReportSummaryProductBO
				.findAll(reportId, false);
		IBMReportBO lastSignedAuditReport = getLastSignedAuditReport();
		List<IBMReportSummaryProductBO> productsInLastSignedReport = IBMReportSummaryProductBO
				.findAll(lastSignedAuditReport.getReportId(), false);

		// Holds the ids of old products that found a partner, so the second loop emits old-only
		// rows for the rest. Example: current {A, B} and last signed {B, C} give
		// ONLY_NEW_PRODUCT_EXISTS for A and ONLY_OLD_PRODUCT_EXISTS for C. B gets a
		// BOTH_PRODUCTS_EXIST row only if its values or servers changed.
		Set<Long> processedProductsFromLastSignedReport = new HashSet<Long>();
		products:
		for (IBMReportSummaryProductBO product : productsInCurrentReport)
		{
			for (IBMReportSummaryProductBO productFromLastSignedReport : productsInLastSignedReport)
			{
				if (product.getProductId() != productFromLastSignedReport
						.getProductId())
				{
					continue;
				}
				// Recorded even when nothing differs, so an unchanged product is not later
				// reported as dropped.
				processedProductsFromLastSignedReport
						.add(productFromLastSignedReport.getProductId());
				long productId = product.getProductId();
				long lastSignedAuditReportProductId = productFromLastSignedReport
						.getProductId();
				// productsDiffer is evaluated first; the server comparison, which loads both
				// server lists, runs only when the four capacity values are equal.
				if (productsDiffer(product, productFromLastSignedReport)
						|| productServersDiffer(reportId, productId,
								lastSignedAuditReport.getReportId(),
								lastSignedAuditReportProductId))
				{
					result.add(createBean(product, productFromLastSignedReport));
					deltaTypes.add(DeltaType.BOTH_PRODUCTS_EXIST);
				}
				// Only the first old entry with the same id is used; jumping to the next current
				// product also skips the new-only add below.
				continue products;
			}
			result.add(createBean(product, false));
			deltaTypes.add(DeltaType.ONLY_NEW_PRODUCT_EXISTS);
		}
		for (IBMReportSummaryProductBO product : productsInLastSignedReport)
		{
			if (!processedProductsFromLastSignedReport.contains(product
					.getProductId()))
			{
				result.add(createBean(product, true));
				deltaTypes.add(DeltaType.ONLY_OLD_PRODUCT_EXISTS);
			}
		}
		persistDeltaReport(result, deltaTypes);
		
		// Elapsed milliseconds divided by 1000.0 gives fractional seconds, e.g. 2500 ms logs 2.5.
		trace.jlog("doAction", "Delta reports have been regenerated in: " + (System.currentTimeMillis() - startTime)/1000.0 + " seconds");
		trace.exit("doAction");
	}

	/**
	 * Checks if the values are different.
	 * 
	 * @param product1
	 *            The new Product instance.
	 * @param product2
	 *            The old Product instance.
	 * 
	 * @return true if the values are different otherwise false.
	 */
	private boolean productsDiffer(IBMReportSummaryProductBO product1,
			IBMReportSummaryProductBO product2)
	{
		// Only these four values are compared; a difference in any one marks the product as
		// changed.
		return product1.getPvuFullCapacity() != product2
				.getPvuFullCapacity()
				|| product1.getPvuSubCapacity() != product2
						.getPvuSubCapacity()
				|| product1.getCpuCoreFullCapacity() != product2
						.getCpuCoreFullCapacity()
				|| product1.getCpuCoreSubCapacity() != product2
						.getCpuCoreSubCapacity();
	}

	private boolean productServersDiffer(long newReportId, long newProductId, long oldReportId,
			long oldProductId) throws SlmException
	{
		trace.entry("productServersDiffer");
		// Both product ids come from the matched pair, so they are equal; the report id decides
		// which report's servers are read.
		AuditReportDetailsServerBean[] newServers = getServersForProduct(newReportId,
				newProductId);
		AuditReportDetailsServerBean[] oldServers = getServersForProduct(oldReportId,
				oldProductId);
		boolean result = serversDiffer(newServers, oldServers);
		trace.exit("productServersDiffer");
		return result;
	}

	private boolean serversDiffer(AuditReportDetailsServerBean[] newServers,
			AuditReportDetailsServerBean[] oldServers)
	{
		trace.entry("serversDiffer");
		int length = newServers.length;
		// Unequal counts mean a change without comparing contents, e.g. 3 servers now against 2
		// before returns true at once.
		if (length != oldServers.length)
		{
			return true;
		}
		// Each new server must equal at least one old server under the inherited per-server
		// serversDiffer, wherever it sits in the old array; the first new server with no equal
		// gives true.
		server:
		for (int i = 0; i < length; ++i)
		{
			AuditReportDetailsServerBean newServer = newServers[i];
			for (int j = 0; j < length; ++j)
			{
				AuditReportDetailsServerBean oldServer = oldServers[j];
				if (!serversDiffer(newServer, oldServer))
				{
					continue server;
				}
			}
			return true;
		}
		trace.exit("serversDiffer");
		return false;
	}

	/**
	 * Creates <code>DeltaReportSummaryBO</code> where both product instances
	 * exists.
	 * 
	 * @param newProduct
	 *            The new Product instance.
	 * @param oldProduct
	 *            The old Product instance.
	 * 
	 * @return created <code>DeltaReportSummaryBO</code>.
	 */
	private DeltaReportSummaryBO createBean(
			IBMReportSummaryProductBO newProduct,
			IBMReportSummaryProductBO oldProduct)
	{
		trace
				.entry("createBean(IBMReportSummaryProductBO newProduct, IBMReportSummaryProductBO oldProduct)");
		// The row keeps both sides' values; the report id is this action's report and the product
		// id is taken from the new side, which equals the old side's.
		DeltaReportSummaryBO result = new DeltaReportSummaryBO();
		result.setReportId(reportId);
		result.setProductId(newProduct.getProductId());
		result.setNewPVUFullCapacity(newProduct.getPvuFullCapacity());
		// Sub-capacity values pass through optInt2Integer while full-capacity values are set as
		// they are.
		result.setNewPVUSubCapacity(optInt2Integer(newProduct.getPvuSubCapacity()));
		result.setOldPVUFullCapacity(oldProduct.getPvuFullCapacity());
		result.setOldPVUSubCapacity(optInt2Integer(oldProduct.getPvuSubCapacity()));
		result.setNewCPUCoresFullCapacity(newProduct
				.getCpuCoreFullCapacity());
		result.setNewCPUCoresSubCapacity(optInt2Integer(newProduct.getCpuCoreSubCapacity()));
		result.setOldCPUCoresFullCapacity(oldProduct
				.getCpuCoreFullCapacity());
		result.setOldCPUCoresSubCapacity(optInt2Integer(oldProduct.getCpuCoreSubCapacity()));
		trace
				.exit("createBean(IBMReportSummaryProductBO newProduct, IBMReportSummaryProductBO oldProduct)");
		return result;
	}

	/**
	 * Creates <code>DeltaReportSummaryBO</code> where only one product
	 * instance exists.
	 * 
	 * @param product
	 *            The Product instance.
	 * @param oldProduct
	 *            True if this is the old product instance otherwise false.
	 * 
	 * @return created <code>DeltaReportSummaryBO</code>.
	 */
	private DeltaReportSummaryBO createBean(
			IBMReportSummaryProductBO product, boolean oldProduct)
	{
		trace.entry("createBean(IBMReportSummaryProductBO product, boolean oldProduct)");
		DeltaReportSummaryBO result = new DeltaReportSummaryBO();
		result.setReportId(reportId);
		result.setProductId(product.getProductId());
		// The missing side gets 0 for full capacity. For sub capacity it gets null when the
		// present product's value is -1, otherwise 0. For example, a dropped product with PVU sub
		// capacity -1 gets new PVU sub capacity null.
		if (oldProduct)
		{
			result.setNewPVUFullCapacity(0);
			result.setNewPVUSubCapacity(product.getPvuSubCapacity() == -1 ? null : Integer.valueOf(0));
			result.setNewCPUCoresFullCapacity(0);
			result.setNewCPUCoresSubCapacity(product.getCpuCoreSubCapacity() == -1 ? null : Integer.valueOf(0));
			result.setOldPVUFullCapacity(product
					.getPvuFullCapacity());
			result.setOldPVUSubCapacity(optInt2Integer(product.getPvuSubCapacity()));
			result.setOldCPUCoresFullCapacity(product
					.getCpuCoreFullCapacity());
			result.setOldCPUCoresSubCapacity(optInt2Integer(product.getCpuCoreSubCapacity()));
		}
		else
		{
			result.setNewPVUFullCapacity(product
					.getPvuFullCapacity());
			result.setNewPVUSubCapacity(optInt2Integer(product.getPvuSubCapacity()));
			result.setNewCPUCoresFullCapacity(product
					.getCpuCoreFullCapacity());
			result.setNewCPUCoresSubCapacity(optInt2Integer(product.getCpuCoreSubCapacity()));
			result.setOldPVUFullCapacity(0);
			result.setOldPVUSubCapacity(product.getPvuSubCapacity() == -1 ? null : Integer.valueOf(0));
			result.setOldCPUCoresFullCapacity(0);
			result.setOldCPUCoresSubCapacity(product.getCpuCoreSubCapacity() == -1 ? null : Integer.valueOf(0));
		}
		trace.exit("createBean(IBMReportSummaryProductBO product, boolean oldProduct)");
		return result;
	}

	private void persistDeltaReport(List<DeltaReportSummaryBO> newSummaries,
			List<DeltaType> deltaTypes) throws SlmException
	{
		// Old summaries and all detail rows for this report are removed before saving, so
		// rerunning replaces the delta instead of adding to it.
		List<DeltaReportSummaryBO> oldSummariesList = DeltaReportSummaryBO
				.findByReportId(reportId);
		DeltaReportSummaryBO.deleteAll(oldSummariesList);
		DeltaReportDetailsBO.deleteByReportId(reportId);
		DeltaReportSummaryBO.saveAll(newSummaries);
		GenerateDeltaReportDetailsAction generateDetailsAction = null;
		// Details are generated after the summaries are saved, one action per row;
		// deltaTypes.get(i) must describe newSummaries.get(i).
		for (int i = 0; i < newSummaries.size(); ++i)
		{
			DeltaReportSummaryBO summary = newSummaries.get(i);
			DeltaType summaryType = deltaTypes.get(i);
			generateDetailsAction = new GenerateDeltaReportDetailsAction(
					summary.getReportId(), summary.getProductId(), summaryType);
			generateDetailsAction.executeNoTransaction();
		}
	}
}
