package com.ibm.license.mgmt.core.actions.reassign;

import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.core.actions.bundle.ApproveDefaultBundlingForMultipleComponentsAction;
import com.ibm.license.mgmt.model.entities.IgnoredInstanceConfirm;
import com.ibm.license.mgmt.model.entities.SkippedInstances;
import com.ibm.license.mgmt.model.entities.SoftwareInstance;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * - In the received input for confirmation, there is a lastModified value.
 * - In case some instance has a lastModified value that is different, it will be skipped, 
 * unless the overwriteAll option is true. In case the option is true, then the instance is confirmed even if lastModified is different.
 * - In case some instance has a lastModified value that is equal, it will be confirmed. Conversely, in case it has no lastModified value,
 *  it is skipped since it was confirmed, with no lastModified, therefore it changed, unless overwrite is true.
 *
 */

public class ConfirmMultipleSoftwareInstancesAction extends ReassignMultipleSoftwareInstancesAbstractAction {
    
    TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
    
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    
    /** the list of softwareInstances to be attached to the action */
    private List<SoftwareInstance> softwareInstances;
    
    /** the object representing all the instances that will be skipped because of different modifiedTime */
    private SkippedInstances skipped;

    /** the overwriteAll option. In case it is true, the instances with different modification time are to be confirmed anyway */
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
     * Confirms each instance that passes the eligibility check and whose lastModified matches the
     * stored one to the second, or that an overwrite flag forces. Every other instance is appended
     * to the skipped list. Confirmation happens in one batched call after the loop.
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        final String METHOD_NAME = "doValidatedAction()";
        trace.entry(METHOD_NAME);
        
        // Null or empty input does nothing, and the skipped list is left untouched.
        if ( ( softwareInstances==null ) || ( softwareInstances.size() == 0 ) )  {
            trace.exit(METHOD_NAME);
            return;
        }
        
        // This is a set, so a product inventory id listed twice is confirmed only once.
        Set<Long> toConfirm = new HashSet<Long>();
        
        for ( SoftwareInstance si : softwareInstances ) {
            
            // Assigns the inherited prodInvId field, which then holds the last processed id.
            prodInvId = si.getProdInvId();
            
            ProductInventoryBO pibo = new ProductInventoryBO();
            pibo.load(prodInvId);
        
            if ( (si.getDBConfirmed() != 1) || (pibo.getLinkId() == null) || (!(pibo.getConfidenceLevel() < 100)) ) {
                
                // skipped must be set before execution, because it is dereferenced whenever an
                // instance is rejected.
                IgnoredInstanceConfirm ignored = new IgnoredInstanceConfirm();
                ignored.setId(prodInvId);
                this.skipped.getIgnored().getIgnoredInstanceConfirm().add(ignored);
                // the instance is ignored unless its DB confirmed flag is 1, it has a link and its confidence level is below 100
                continue;
            }
            
            // we need to check if the lastModified date has changed
            
            Date siDate = new Date();
            // the value of lastModified from the received softwareInstance, if available
            if ( si.getLastModified() != null ) {
                // With no lastModified, siDate stays the current time with its milliseconds
                // untrimmed. It will almost never equal the second-precision stored time, so the
                // instance is skipped unless an overwrite flag is set.
                siDate = trimMiliseconds(si.getLastModified().getTime());
            }
            
            // the value of lastModified for the object in the DB
            Date piDate = trimMiliseconds(pibo.getLastModified().getTime());
            
            // Either the action-wide flag or the per-instance flag bypasses the date comparison.
            if ( this.overwriteAll || si.isOverwrite() ) // if overwriteAll is true, then the instance is confirmed
            {
                toConfirm.add(si.getProdInvId());
            } else {
                // we must be sure that the dates are equal in order to confirm
                if ( piDate.getTime() == siDate.getTime() ) {
                    toConfirm.add(si.getProdInvId());
                } else {
                    // A changed or missing lastModified lands here when neither overwrite flag is
                    // set.
                    IgnoredInstanceConfirm ignored = new IgnoredInstanceConfirm();
                    ignored.setId(prodInvId);
                    this.skipped.getIgnored().getIgnoredInstanceConfirm().add(ignored);
                }
            } 
            
        } // end for
        
        // confirm all the selected invIds
        
        if ( toConfirm.size() > 0 ) {
            // now, we can actually confirm the invIds
            ApproveDefaultBundlingForMultipleComponentsAction action =
                new ApproveDefaultBundlingForMultipleComponentsAction();
            // All collected ids are approved in a single call; nothing is approved if the loop
            // throws first.
            action.setProdInvIds( toConfirm );
            action.setCustomerId( 1L );
            action.executeNoTransaction();
        }
        
        trace.exit(METHOD_NAME);
    
    }
    
    /**
     *  sets to zero the miliseconds of a timestamp
     * @param time the time to be converted
     * @return ret the converted time
     */
    private Date trimMiliseconds(long time) {
        // Both sides are trimmed, so the comparison is to the second. For example, 10:15:30.250
        // and 10:15:30.900 both become 10:15:30.000 and match.
        Calendar gmtCalendar = DateUtil.gmtCalendar(time);
        gmtCalendar.set(Calendar.MILLISECOND, 0);
        return gmtCalendar.getTime();
    }
    
}
