package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.report.RVUReportDetailsDAO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.RVUAuditReportDetailsServerFilters;

import java.util.Date;

/**
 * The business object for displaying RVU report details. RVU Report based
 */
public class RVUReportDetailsBO extends BO {
    /**
     * Copyright.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Finds the number of servers affected by a product instance.
     * @param productId the product id
     * @param periodStart the period start
     * @param periodEnd the period end
     * @param filters the audit report details server filters
     * @param reportGroupId the report group ID
     * @return the number of matching related servers
     * @throws SlmException general exception
     */
    public static int findServersForProduct_count(final long productId, final Date periodStart, final Date periodEnd,
            final RVUAuditReportDetailsServerFilters filters,
            final long reportGroupId) throws SlmException {
        // Count counterpart of findServersForProduct. Pass the same period, filters and report
        // group id to both so a total matches the listed servers. SlmException from the DAO
        // propagates unchanged.
        RVUReportDetailsDAO dao = DAOFactory.getRVUReportDetailsDAO();
        return dao.findServersForProduct_count(productId, periodStart, periodEnd, filters, reportGroupId);
    }

    /**
     * Finds the audit report details product information for this product.
     * @param productId the product id
     * @param periodStart the period start
     * @param periodEnd the period end
     * @param reportGroupId the report group id
     * @return the general details for this product
     * @throws SlmException general exception
     */
    public static RVUAuditReportDetailsProductBean findAuditReportProductDetails(final long productId,
            final Date periodStart, final Date periodEnd,
            final long reportGroupId) throws SlmException {
        RVUReportDetailsDAO dao = DAOFactory.getRVUReportDetailsDAO();
        // The bean is returned as the DAO built it, null included, with no copy or check.
        RVUAuditReportDetailsProductBean result = dao.findProductDetails(productId, periodStart, periodEnd,
                reportGroupId);
        return result;
    }

    /**
     * Finds the matching servers affected by a product instance.
     * @param productId the product id
     * @param periodStart the period start
     * @param periodEnd the period end
     * @param filters the audit report details server filters
     * @param reportGroupId the report group id
     * @return the related server info
     * @throws SlmException general exception
     */
    public static RVUAuditReportDetailsServerBean[] findServersForProduct(final long productId, final Date periodStart,
            final Date periodEnd, final RVUAuditReportDetailsServerFilters filters,
            final long reportGroupId) throws SlmException {
        // This has the same shape as IBMReportDetailsBO but uses RVU beans and filters. Results
        // are scoped by report group id as well as by period.
        RVUReportDetailsDAO dao = DAOFactory.getRVUReportDetailsDAO();
        return dao.findServersForProduct(productId, periodStart, periodEnd, filters, reportGroupId);
    }
}
