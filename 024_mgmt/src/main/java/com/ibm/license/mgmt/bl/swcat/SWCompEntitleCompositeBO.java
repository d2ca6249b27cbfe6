/*
 * Exposes component entitlement records from SWCompEntitleCompositeDAO as read-only business
 * objects. Both retrieveComponentEntitlements overloads get an AbstractResultIterator from the DAO
 * and return a BLIteratorWrapper whose convert casts each PersistentVO to SWCompEntitleCompositeVO
 * and wraps it. countComponentEntitlements and getMaxEntilUpdate return DAO values directly. The
 * four-filter overload and the count expand the platform with OsName.getAllMatchingPlatforms
 * before querying.
 */
package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BLIteratorWrapper;
import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.AbstractResultIterator;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.SWCompEntitleCompositeDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

import java.util.Date;

public class SWCompEntitleCompositeBO extends BO {
   /**
    * Constant: Copyright
    */
   static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
   /**
    * trace feeder
    */
   private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
         SWCompEntitleCompositeBO.class);
   /**
    * The VO.
    */
   private SWCompEntitleCompositeDAO.SWCompEntitleCompositeVO vo;
   
   
   private SWCompEntitleCompositeBO(SWCompEntitleCompositeDAO.SWCompEntitleCompositeVO vo) {
      this.vo = vo;
   }
   
   /**
    * Filters by component, vendor, an excluded oid and the expanded platform list.
    * countComponentEntitlements applies the same four arguments and the same platform expansion.
    */
   public static BLIteratorWrapper<SWCompEntitleCompositeBO> retrieveComponentEntitlements(
         long compOid, long vendorOid, long notInOid, String platform) throws SlmException
   {
      AbstractResultIterator iterator = DAOFactory.getSWCompEntitleCompositeDAO()
            .retrieveComponentEntitlements(compOid, vendorOid, notInOid, OsName.getAllMatchingPlatforms(platform));
      
      return new BLIteratorWrapper<SWCompEntitleCompositeBO> (iterator) {
         @Override
         public SWCompEntitleCompositeBO convert(DAO.PersistentVO vo) {
            // The cast assumes the DAO yields only SWCompEntitleCompositeVO objects; any other
            // type throws ClassCastException.
            return new SWCompEntitleCompositeBO((SWCompEntitleCompositeDAO.SWCompEntitleCompositeVO) vo);
         }
      };
   }
   
   /**
    * For given catalog component oid retrieves list of its associated entitlements.
    * If the status equals to 0, entitlements are not based on installation location (<code>max_install</code> is 0)
    * @param status - if equals to 0, component entitlement is not installation based
    * @return list of component entitlements </br>
    * @throws SlmException
    */
   public static BLIteratorWrapper<SWCompEntitleCompositeBO> retrieveComponentEntitlements(long compOid, int status)
         throws SlmException {
      
      // Only this overload traces its call.
      trace.debug("retrieveComponentEntitlements(" + compOid + "," + status + ")");
      
      // No platform filter is applied here. The status is passed unchanged, and per the javadoc 0
      // selects entitlements that are not installation based.
      AbstractResultIterator iterator = DAOFactory.getSWCompEntitleCompositeDAO()
            .retrieveComponentEntitlements(compOid, status);
      
      return new BLIteratorWrapper<SWCompEntitleCompositeBO> (iterator) {
         @Override
         public SWCompEntitleCompositeBO convert(DAO.PersistentVO vo) {
            return new SWCompEntitleCompositeBO((SWCompEntitleCompositeDAO.SWCompEntitleCompositeVO) vo);
         }
      };
   }
  
   public static int countComponentEntitlements(long compOid, long vendorOid, long notInOid, String platform)
         throws SlmException {
      return DAOFactory.getSWCompEntitleCompositeDAO()
            .countComponentEntitlements(compOid, vendorOid, notInOid, OsName.getAllMatchingPlatforms(platform));
   }
   
   /**
    * Returns the DAO's value as is; nothing is converted or cached here.
    */
   public static long getMaxEntilUpdate() throws SlmException {
      return DAOFactory.getSWCompEntitleCompositeDAO()
            .getMaxEntilUpdate();
   }

   /**
    * Returns a boxed Boolean, so unboxing it throws NullPointerException if the VO holds null.
    * isDeleted, by contrast, returns a primitive.
    */
   public Boolean isActive() {
      return vo.isActive();
   }
   
   public long getCompOid() {
      return vo.getCompOid();
   }
   
   public boolean isDeleted() {
      return vo.isDeleted();
   }
   
   public String getDescription() {
      return vo.getDescription();
   }
   
   public String getExtId() {
      return vo.getExtId();
   }
   
   public Date getLastModified() {
      return vo.getLastModified();
   }
   
   /**
    * Also boxed, like isActive, so the same unboxing rule applies.
    */
   public Boolean isMiStatus() {
      return vo.isMiStatus();
   }
   
   public String getName() {
      return vo.getName();
   }
   
   public long getOid() {
      return vo.getOid();
   }
   
   public String getPlatform() {
      return vo.getPlatform();
   }
   
   public long getVendorId() {
      return vo.getVendorId();
   }
   
   public String getVersion() {
      return vo.getVersion();
   }
}
