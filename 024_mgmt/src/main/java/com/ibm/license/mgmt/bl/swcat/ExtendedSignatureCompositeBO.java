/*
 * Exposes extended signature records from ExtendedSignatureDAO as read-only business objects. Each
 * retrieve method gets an AbstractResultIterator from the DAO and returns a BLIteratorWrapper
 * whose convert override casts each PersistentVO to ExtendedSignatureCompositeVO and wraps it;
 * findByGuid wraps a single DAO result. Methods that take a platform first expand it with
 * OsName.getAllMatchingPlatforms and pass the resulting list to the DAO. Instances are built only
 * by the private constructor, and every getter reads straight from the wrapped VO.
 */
package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BLIteratorWrapper;
import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.AbstractResultIterator;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.ExtendedSignatureCompositeDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Has no setters and no save, so instances only carry data loaded by the DAO.
 */
public class ExtendedSignatureCompositeBO extends BO {
   
   /**
    * Constant: Copyright
    */
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
   
   /**
    * Signature max length of fixed toxic extended signatures
    */
   public static final int FIXED_TOXIC_EXTENDED_SIGNATURE_LENGTH = 995;
   
   /**
    * Max signature entry length for agent cache
    */
   public static final int MAX_AGENT_CACHE_SIGNATURE_ENTRY_LENGTH = 2065;
   
   /**
    * Max I5 Signature length
    */
   public static final int MAX_I5_EXTENDED_SIGNATURE_LENGTH = 1023;
   
   /**
    * trace feeder
    */
   private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
         ExtendedSignatureCompositeBO.class);
   
   /**
    * The source of every getter's value; it is set once in the constructor and never replaced.
    */
   private ExtendedSignatureCompositeDAO.ExtendedSignatureCompositeVO vo;
   
   private ExtendedSignatureCompositeBO(
         ExtendedSignatureCompositeDAO.ExtendedSignatureCompositeVO vo) {
      this.vo = vo;
   }
   
   /**
    * Passes both bounds to the DAO unchanged; nothing here checks that fromExclusive is below
    * toInclusive.
    */
   public static BLIteratorWrapper<ExtendedSignatureCompositeBO> retrieveSignaturesByUpdate(
         int fromExclusive, int toInclusive) throws SlmException {
      
      AbstractResultIterator iterator = DAOFactory.getExtendedSignatureDAO()
            .retrieveSignaturesByUpdate(fromExclusive, toInclusive);
      
      // A new anonymous subclass is created on each call, and all four retrieve methods repeat the
      // same convert body.
      return new BLIteratorWrapper<ExtendedSignatureCompositeBO>(iterator) {
         
         // The cast assumes the DAO iterator yields only composite VOs; any other PersistentVO
         // type throws ClassCastException here.
         @Override
         public ExtendedSignatureCompositeBO convert(DAO.PersistentVO vo) {
            return new ExtendedSignatureCompositeBO(
                  (ExtendedSignatureCompositeDAO.ExtendedSignatureCompositeVO) vo);
         }
      };
   }
   
   /**
    * The GUID list goes to the DAO as given and is not split into chunks here.
    */
   public static BLIteratorWrapper<ExtendedSignatureCompositeBO> retrieveSignaturesByGuids(
         ArrayList<String> guilds) throws SlmException {
      
      AbstractResultIterator iterator = DAOFactory.getExtendedSignatureDAO()
            .retrieveSignaturesByGuids(guilds);
      
      return new BLIteratorWrapper<ExtendedSignatureCompositeBO>(iterator) {
         
         @Override
         public ExtendedSignatureCompositeBO convert(DAO.PersistentVO vo) {
            return new ExtendedSignatureCompositeBO(
                  (ExtendedSignatureCompositeDAO.ExtendedSignatureCompositeVO) vo);
         }
      };
   }
   
   public static BLIteratorWrapper<ExtendedSignatureCompositeBO> retrieveCatalogSignatures(
         long compOid, long vendorOid, String platform) throws SlmException {
      
      // Traces the platform name as it was passed in, before it is expanded to its matching
      // platforms.
      trace.debug("retrieveCatalogSignatures(" + compOid + "," + vendorOid + "," + platform + ")");
      
      // Queries with every platform that OsName matches for the given name, not only the exact
      // name.
      AbstractResultIterator iterator = DAOFactory.getExtendedSignatureDAO()
            .retrieveCatalogSignatures(compOid, vendorOid, OsName.getAllMatchingPlatforms(platform));
      
      return new BLIteratorWrapper<ExtendedSignatureCompositeBO>(iterator) {
         
         @Override
         public ExtendedSignatureCompositeBO convert(DAO.PersistentVO vo) {
            return new ExtendedSignatureCompositeBO(
                  (ExtendedSignatureCompositeDAO.ExtendedSignatureCompositeVO) vo);
         }
      };
   }
   
   /**
    * Applies no component, vendor or platform filter, so the DAO alone decides which rows are
    * returned.
    */
   public static BLIteratorWrapper<ExtendedSignatureCompositeBO> getFullCatalogSignatures()
         throws SlmException {
      
      AbstractResultIterator iterator = DAOFactory.getExtendedSignatureDAO()
            .getFullCatalogSignatures();
      
      return new BLIteratorWrapper<ExtendedSignatureCompositeBO>(iterator) {
         
         @Override
         public ExtendedSignatureCompositeBO convert(DAO.PersistentVO vo) {
            return new ExtendedSignatureCompositeBO(
                  (ExtendedSignatureCompositeDAO.ExtendedSignatureCompositeVO) vo);
         }
      };
   }
   
   public static int countSignaturesUpdateTimeThresholdOS(long vendorOid, long updateThreshold,
         String platform) throws SlmException {
      
      // Expands the platform the same way retrieveCatalogSignatures does, so a count and a
      // retrieval for the same platform use the same platform list.
      List<String> matchingPlatforms = OsName.getAllMatchingPlatforms(platform);
      return DAOFactory.getExtendedSignatureDAO().countSignaturesUpdateThresholdOS(vendorOid,
            updateThreshold, matchingPlatforms);
   }
   
   
   /**
    * Retrieves ExtendedSignatureCompositeBO object which equals to in parameter
    * 
    * If there is more than one object which matches the parameter then first item is returned
    * 
    * @param guid
    * @return
    * @throws SlmException
    */
   public static ExtendedSignatureCompositeBO findByGuid(String guid)
         throws SlmException {
      
      // The javadoc says the first match is returned when several exist; choosing that match is
      // left to the DAO.
      return new ExtendedSignatureCompositeBO(
            DAOFactory.getExtendedSignatureDAO().findByGuid(guid));
   }
   
   
   public String getDescription() {
      return vo.getDescription();
   }

   
   public String getEsBody() {
      return vo.getEsBody();
   }
   
   public long getFileSize() {
      return vo.getFileSize();
   }

   public Date getLastModified() {
      return vo.getLastModified();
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

   public short getSigScope() {
      return vo.getSigScope();
   }

   public int getSigType() {
      return vo.getSigType();
   }
   
   public String getSigValue(){
      return vo.getSigValue();
   }

   public String getVersion() {
      return vo.getVersion();
   }
   
   public boolean isEnabled() {
      return vo.isEnabled();
   }
   
   public boolean isIbmSource() {
      return vo.isIbmSource();
   }
   
   public long getComponentOid() {
      return vo.getComponentOid();
   } 

   public int getDeleted() {
      return vo.getDeleted();
   }
   
   public String getComponentPlatform() {
      return vo.getComponentPlatform();
   }
   
   public String getAgentInternalGuid() {
      return vo.getAgentInternalGuid();
   }
   
   public String getGuid() {
      return vo.getGuid();
   }
   
   public int getUpdateTime() {
      return vo.getUpdateTime();
   }
   
   @Override
   public String toString() {
      // Prints only the GUID, platform, name and body, leaving out the other fields.
      return new StringBuilder()
            .append("ExtendedSignatureCompositeBO - ")
            .append("guid:").append(vo.getGuid()).append(", ")
            .append("platform:").append(vo.getPlatform()).append(", ")
            .append("name:").append(vo.getName()).append(", ")
            .append("body:").append(vo.getEsBody())
            .toString();
   }
}
