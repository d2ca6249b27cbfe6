/*
 * Runs the core bundling-options action for a set of software instance ids and reshapes its result
 * into the JAXB BundlingOptionsType that the REST resource returns. Each map entry from the action
 * becomes one BundlingOption holding the instance id and one Product per bean, in the map's
 * iteration order.
 */
package com.ibm.license.mgmt.rest.bundling;

import com.ibm.license.mgmt.core.actions.bundle.GetBundlingOptionsForRESTMultipleComponentsAction;
import com.ibm.license.mgmt.core.service.impl.ServiceUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rest.bundling.generated.BundlingOptionType;
import com.ibm.license.mgmt.rest.bundling.generated.BundlingOptionsType;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionBean;

import java.util.Map;
import java.util.Set;

public class BundlingHelper {

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(BundlingHelper.class);

    public static BundlingOptionsType getBundlingOptions(Set<Long> ids)
            throws ServiceException {
        trace.entry("getBundlingOptions");
        
        BundlingFactory bf = new BundlingFactory();
        BundlingOptionsType result = bf.createBundlingOptionsType();
        GetBundlingOptionsForRESTMultipleComponentsAction action =
                new GetBundlingOptionsForRESTMultipleComponentsAction();
        // The ids must be set before execute(), and getBundlingOptions() is read only after
        // execute() succeeds.
        action.setProdInvIds(ids);
        try {
            action.execute();
        } catch (SlmException e) {
            trace.error(e);
            throw ServiceUtility.convertSlmException(e);
        }
        
        Map<Long, BundlingOptionBean[]> bundlingOptions =
                action.getBundlingOptions();
        
        // A null map gives an empty BundlingOptions rather than an error.
        if (bundlingOptions != null) {
            for (Map.Entry<Long, BundlingOptionBean[]> entry : bundlingOptions
                    .entrySet()) {
                BundlingOptionType bundlingOptionType =
                        bf.createBundlingOptionType();
                // The option is added to the result before it is filled in; the list holds the
                // same object, so the setters called later still show in the output.
                result.getBundlingOption().add(bundlingOptionType);

                bundlingOptionType.setSoftwareInstanceId(entry.getKey().longValue());
                BundlingOptionBean[] bobs = entry.getValue();

                if (result != null) {
                    bundlingOptionType
                            .setOptions(bf.createBundlingOptionTypeOptions());
                    for (BundlingOptionBean bob : bobs) {
                        BundlingOptionType.Options.Product release =
                                bf.createBundlingOptionTypeOptionsProduct();
                        // Name and version are joined with one space, so "Server" and "8.0" give
                        // "Server 8.0"; a null part appears as the text "null".
                        release.setProductName(bob.getProductName() + " "
                                + bob.getProductVersion());
                        release.setProductGuid(bob.getGuid());
                        bundlingOptionType.getOptions().getProduct().add(
                                release);
                    }
                }
            }
        }
        trace.exit("getBundlingOptions");

        return result;
    }
}
