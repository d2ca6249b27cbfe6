/*
 * Wraps a component-to-signature relation record from CompSigRelDAO and converts between the
 * record's short status code and the Status enum. The two static finders call the DAO and wrap
 * each returned VO in a new instance. findComponentsBySignatureGuids also splits its input into
 * chunks and merges the per-chunk results into one map. The public constructor starts an empty
 * record that the setters fill before save hands it to the DAO.
 */
package com.ibm.license.mgmt.bl.swcat;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.CompSigRelDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <h1>CompSigRelBO</h1>
 */
public class CompSigRelBO extends BO {
   
   /**
    * Constant: Copyright
    */
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
   
   /**
    * Chunk size for findComponentsBySignatureGuids: each DAO call receives at most this many
    * GUIDs.
    */
   public static final int GUIDS_NUMBER = 100;
   
   private CompSigRelDAO.CompSigRelVO vo;
   
   /**
    * relation status
    */
   public enum Status {
      STATUS_ENABLED((short) 0),
      STATUS_DISABLED_USE((short) 1),
      STATUS_DISABLED_INSTALL((short) 2),
      STATUS_DISABLED_BOTH((short) 3);
      
      private final short value;
      
      private Status(short value) {
         this.value = value;
      }
      
      /**
       * Scans the four constants in turn; a stored code outside 0 to 3 yields null, so getStatus
       * can return null.
       */
      private static Status getByValue(short value) {
         for (Status enumInstance : values()) {
            if (enumInstance.value == value) {
               return enumInstance;
            }
         }
         return null;
      }
      
      public short getValue() {
         return value;
      }
   }
   
   /**
    * Constructor
    */
   public CompSigRelBO() {
      vo = new CompSigRelDAO.CompSigRelVO();
   }
   
   /**
    * Constructor
    */
   private CompSigRelBO(CompSigRelDAO.CompSigRelVO vo) {
      this.vo = vo;
   }
   
   /**
    * For given list of guids of signatures used as cc_discovery, retrieve all components using them.
    * 
    * @param signatureGuids list with guids of signatures
    * @return map with components' according signatures ID 
    * @throws SlmException
    */
   public static Map<Long,List<CompSigRelBO>> findComponentsBySignatureGuids(
         List<String> signatureGuids) throws SlmException {
      
      final CompSigRelDAO compSigRelDAO = DAOFactory.getCompSigRelDAO();
      Map<Long, List<CompSigRelBO>> annotationNamesBySignatureGuids = 
         new HashMap<Long, List<CompSigRelBO>>();
      
      // Query the GUIDs in chunks of at most GUIDS_NUMBER entries.
      int resultFrom = 0;
      // The first chunk's end is capped at the list size. An empty list gives 0, so the loop is
      // skipped and an empty map is returned.
      int resultTo = GUIDS_NUMBER < signatureGuids.size() ? GUIDS_NUMBER : signatureGuids.size();
      while (resultFrom < signatureGuids.size()) 
      {
         Map<Long, List<CompSigRelDAO.CompSigRelVO>> resultMap = compSigRelDAO.findComponentsBySignatureGuids(
               signatureGuids.subList(resultFrom, resultTo));
         for (Long signatureOid : resultMap.keySet()) {
            // A signature ID already filled by an earlier chunk has its existing list extended
            // rather than replaced, so results from all chunks merge under one key.
            List<CompSigRelBO> list = annotationNamesBySignatureGuids.get(signatureOid);
            
            if (list == null) {
               list = new LinkedList<CompSigRelBO>();
            }
            
            for (CompSigRelDAO.CompSigRelVO csrVO : resultMap.get(signatureOid)) {
               list.add(new CompSigRelBO(csrVO));
            }
            
            annotationNamesBySignatureGuids.put(signatureOid, list);
         }
         
         resultFrom = resultTo;
         // Moves the end forward by 100 or by what remains, whichever is smaller. With 250 GUIDs
         // the chunks are 0-100, 100-200 and 200-250; after the last chunk resultFrom reaches 250
         // and the loop stops.
         resultTo += GUIDS_NUMBER < signatureGuids.size() - resultTo ? 
               GUIDS_NUMBER : signatureGuids.size() - resultTo;
      }
      
      return annotationNamesBySignatureGuids;
   }
   
   /**
    * For given component ID, find all signatures used as cc_usage associated with it.
    */
   public static List<CompSigRelBO> findUsageSignaturesByComponentId(long componentId) 
         throws SlmException {
      
      final CompSigRelDAO compSigRelDAO = DAOFactory.getCompSigRelDAO();
      List<CompSigRelBO> comSigRelBOs = new ArrayList<CompSigRelBO>();
      
      // The double cast through a raw List treats the DAO result as a list of CompSigRelVO. Each
      // element is checked only when the loop reads it, which throws ClassCastException for any
      // other type.
      List<CompSigRelDAO.CompSigRelVO> list =
            (List<CompSigRelDAO.CompSigRelVO>) (List) compSigRelDAO.findUsageSignaturesByComponentId(componentId);
      
      for (CompSigRelDAO.CompSigRelVO csrVO : list) {
         comSigRelBOs.add(new CompSigRelBO(csrVO));
      }
      
      return comSigRelBOs;
   }
   
   /**
    * Saves this BO to the database, creating or updating it as needed.
    */
   public void save() throws SlmException {
      DAOFactory.getCompSigRelDAO().save(vo);
   }
   
   
   //
   // Property Accessors
   //
   
   public long getComponentId() {
      return vo.getComponentId();
   }
   
   public Date getLastModified() {
      return vo.getLastModified();
   }
   
   public long getSignatureId() {
      return vo.getSignatureId();
   }
   
   public Status getStatus() {
      return Status.getByValue(vo.getStatus());
   }

   public void setComponentId(long componentId){
      vo.setComponentId(componentId);
   }
   
   public void setSignatureId(long signatureId){
      vo.setSignatureId(signatureId);
   }
   
   /**
    * The status must not be null, because its value is read to store the short code.
    */
   public void setStatus(Status status){
      vo.setStatus(status.getValue());
   }
   
   public Boolean getMiStatus() {
      return vo.getMiStatus();
   }
   
   public String getSignatureGuid() {
      return vo.getSignatureGuid();
   }
   
   public short getSignatureScope() {
      return vo.getSignatureScope();
   }
   
}
