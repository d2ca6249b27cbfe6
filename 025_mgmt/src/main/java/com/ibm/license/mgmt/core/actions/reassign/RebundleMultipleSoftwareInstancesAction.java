package com.ibm.license.mgmt.core.actions.reassign;

import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.core.actions.bundle.RebundleInstancesAction;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.model.entities.IgnoredInstanceRebundle;
import com.ibm.license.mgmt.model.entities.SkippedInstances;
import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RebundleMultipleSoftwareInstancesAction extends
        ReassignMultipleSoftwareInstancesAbstractAction {
    
    TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
    
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    
    private List<SoftwareInstance> softwareInstances;
    
    private SkippedInstances skipped;
    
    private boolean overwriteAll;
    
    /**
     * Sets the list of software instances to be matched against the Product Inventory
     */
    public void setSoftwareInstances(List<SoftwareInstance> softwareInstances) {
        this.softwareInstances = softwareInstances;
    }
    
    /**
     * Sets the object representing the skipped instances 
     */
    public void setSkippedInstances(SkippedInstances skipped) {
        this.skipped = skipped;
    }
    
    /**
     * return the ignored object
     */
    public SkippedInstances getSkippedInstances() {
        return this.skipped;
    }
    
    /**
     * 
     * @return Returns true if we need to overwrite modified instances
     */
    public boolean isOverwriteAll() {
        return overwriteAll;
    }
    
    /**
     * Sets overwrite flag
     * @param overwriteAll
     */
    public void setOverwriteAll(boolean overwriteAll) {
        this.overwriteAll = overwriteAll;
    }
    
    
    /**
     * Moves each instance to the product its GUID resolves to, when that differs from the stored
     * product. The same lastModified rule as confirmation applies. Unresolved or unchanged
     * instances go to the skipped list.
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        final String METHOD_NAME = "doValidatedAction()";
        trace.entry(METHOD_NAME);
        
        if ( ( softwareInstances == null ) || ( softwareInstances.size() == 0 ) ) {
            trace.exit(METHOD_NAME);
            return;
        }
        
        // Distinct GUIDs are resolved in one DAO call rather than one lookup per instance.
        Set<String> productGuids = new HashSet<String>(softwareInstances.size());
        for ( SoftwareInstance si : softwareInstances ) {
            productGuids.add( si.getProductGuid() );
        }
        Map<String,Long> productIdsForGuids = DAOFactory.getSWProductDAO().findProductIdsForGuids(productGuids);
        productGuids = null;

        for ( SoftwareInstance si : softwareInstances ) {
            
            prodInvId = si.getProdInvId();
            
            ProductInventoryBO pibo = new ProductInventoryBO();
            pibo.load(prodInvId);
            
            // -1 marks a GUID that resolved to no product id.
            long productId = -1;
            if ( productIdsForGuids.get( si.getProductGuid() ) != null ) {
                productId = productIdsForGuids.get( si.getProductGuid() ).longValue();
            } else {
                trace.jtrace(METHOD_NAME, "Product Id not found for GUID: " + si.getProductGuid());
            }
            
            // we need to check if the productId is different and if the lastModified time is changed
            if ( (productId == -1) || ( pibo.getProductId() == productId ) ) {
                // Reached for an unknown GUID or when the instance already belongs to the resolved
                // product. skipped must be set before execution.
                IgnoredInstanceRebundle ignored = new IgnoredInstanceRebundle();
                ignored.setId(prodInvId);
                this.skipped.getIgnored().getIgnoredInstanceRebundle().add(ignored);
                continue;
            }
            
            // Without lastModified this untrimmed current time is compared, so the instance is
            // skipped unless an overwrite flag is set.
            Date siDate = new Date();
            
            if ( si.getLastModified() != null ) {
                siDate = trimMiliseconds(si.getLastModified().getTime());
            }
            
            Date piDate = trimMiliseconds(pibo.getLastModified().getTime());
          
            // Either the action-wide flag or the per-instance flag forces the rebundle regardless
            // of dates.
            if ( this.overwriteAll || si.isOverwrite() ) {
                // we force rebundle
                RebundleInstancesAction action = new RebundleInstancesAction();
                action.setCustomerId(1);
                action.setBundleId( productId );
                // Each instance is rebundled on its own as soon as it passes, not batched.
                // Instances handled before an exception have already been processed.
                action.setProdInvIds( new long[]{prodInvId} );
                action.executeNoTransaction();
                
            } else {
                // we must be sure that the dates are equal in order to rebundle
                if ( piDate.getTime() == siDate.getTime() ) {
                    RebundleInstancesAction action = new RebundleInstancesAction();
                    action.setCustomerId(1);
                    action.setBundleId( productId );
                    action.setProdInvIds( new long[]{prodInvId} );
                    action.executeNoTransaction();
                } else {
                    IgnoredInstanceRebundle ignored = new IgnoredInstanceRebundle();
                    ignored.setId(prodInvId);
                    this.skipped.getIgnored().getIgnoredInstanceRebundle().add(ignored);
                }
            }

        } // end for
        
        trace.exit(METHOD_NAME);
    
    }

    /**
     *  sets to zero the miliseconds of a timestamp
     * @param time the time to be converted
     * @return ret the converted time
     */
    private Date trimMiliseconds(long time) {
        // Trimming gives second precision: 10:15:30.250 and 10:15:30.900 both become 10:15:30.000.
        Calendar gmtCalendar = DateUtil.gmtCalendar(time);
        gmtCalendar.set(Calendar.MILLISECOND, 0);
        return gmtCalendar.getTime();
    }
    
}
