package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.TempConfirmBundleDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

public class ConfirmBundleBO extends BO {

    static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Prepares the temporary table that confirmInstances fills through insertTempNewRecords.
     */
    public static void createTempConfirmBundleTable() throws SlmException {
        TempConfirmBundleDAO tcbDAO = (TempConfirmBundleDAO)DAOFactory
                .getOrCreate(TempConfirmBundleDAO.class.getName());
        tcbDAO.prepareTable();
    }

    /*
     * Confirms the given bundle records: stores them in the temporary table, confirms the
     * base properties and queues the affected products for recalculation.
     */
    public static void confirmInstances(long customerId,
            List<TempConfirmBundleDAO.TempConfirmBundleVO> tempConfirmBundle, Date lastSignedReportDate)
            throws SlmException {
        TempConfirmBundleDAO tcbDAO = (TempConfirmBundleDAO)DAOFactory
                .getOrCreate(TempConfirmBundleDAO.class.getName());

        tcbDAO.insertTempNewRecords(tempConfirmBundle);

        // This lookup runs after the new records are inserted and before confirmBaseProperties. It
        // therefore sees the temporary records against the state that has not yet been confirmed.
        // Each product is recalculated from the first not signed day of its report group.
        List<AggrPendingBO> productsForRecalculation = AggrPendingBO
                .findConfirmedProductForRecalculation(customerId);

        tcbDAO.confirmBaseProperties();
        // The products are queued only after the confirmation has been written.
        AggrPendingBO.insertAll(productsForRecalculation);
    }

}
