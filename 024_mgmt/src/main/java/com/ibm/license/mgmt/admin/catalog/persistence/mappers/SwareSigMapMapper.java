/*
 * Writes rows of SWCAT.SWARE_SIG_MAP, each tying a file signature's local id to an MD5 key derived
 * from its file name and size and to the name of its target platform. Insert and update both
 * compute that key through md5HashCalculate and toHex and bind it together with the platform name;
 * the update binds the id last as the key value. Loading, deleting and object creation are not
 * implemented here and return null.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.FileSignature;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SwareSigMap mapper.
 */
public class SwareSigMapMapper extends AbstractMapper {

   static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

   protected static final String TABLE_NAME = "SWCAT.SWARE_SIG_MAP";

   /**
    * The order matches doInsert's parameters: local id 1, hash 2, platform name 3.
    */
   private static final String[] COLUMNS = new String[] { "ID", "FILE_DESC_ID", "OS_NAME" };

   /**
    * ID is left out here because createUpdateStatement receives it as the key column, which is why
    * doUpdate binds it last as parameter 3.
    */
   private static final String[] UPDATABLE_COLUMNS = new String[] { "FILE_DESC_ID", "OS_NAME" };

   /**
    * Constructor.
    */
   protected SwareSigMapMapper() {
      // md5HashCalculate needs this trace feeder to log a missing MD5 algorithm.
      trace = new TraceHandler.TraceFeeder(this);
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#doInsert
    * (com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject,
    * java.sql.PreparedStatement)
    */
   protected void doInsert(PersistentObject object, PreparedStatement pstmt) throws SQLException,
            PersistenceException {

      FileSignature fileSig = (FileSignature) object;
      pstmt.setLong(1, fileSig.getLocalOID());
      pstmt.setString(2, md5HashCalculate(fileSig));
      pstmt.setString(3, fileSig.getTargetPlatform().getName());
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#doUpdate
    * (com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject,
    * java.sql.PreparedStatement)
    */
   protected void doUpdate(PersistentObject object, PreparedStatement preparedStatement) throws SQLException,
            PersistenceException {

      FileSignature fileSig = (FileSignature) object;

      preparedStatement.setString(1, md5HashCalculate(fileSig));
      preparedStatement.setString(2, fileSig.getTargetPlatform().getName());

      preparedStatement.setLong(3, fileSig.getLocalOID());
   }

     /**
      * Hashes the UTF-8 name, a zero byte, the decimal file size in UTF-8 and a final zero byte.
      * For the name "a.exe" and size 12, the input is the 9 bytes a . e x e 0 1 2 0. Any change to
      * this layout changes every stored key.
      */
     private String md5HashCalculate(FileSignature object) throws PersistenceException{
      String nameString = object.getNaturalKey().getName();
      String sizeString = object.getNaturalKey().getFileSize().toString();
      byte[] arrBytes = null;
      try {
         byte[] nameBytes = nameString.getBytes("UTF-8");
         byte[] sizeBytes = sizeString.getBytes("UTF-8");
         // The extra byte after each part holds its zero terminator.
         arrBytes = new byte[nameBytes.length+1+sizeBytes.length+1];
         System.arraycopy(nameBytes, 0, arrBytes, 0,   nameBytes.length);
         arrBytes[nameBytes.length] = 0;
         System.arraycopy(sizeBytes, 0, arrBytes, nameBytes.length+1,   sizeBytes.length);
         arrBytes[arrBytes.length-1] = 0;
         nameBytes = null;sizeBytes=nameBytes;
      } catch (UnsupportedEncodingException e1) {
         throw new PersistenceException(e1);
      }
      
      MessageDigest md;
      try {
         // Encoding failures and a missing MD5 provider both surface as PersistenceException, so
         // callers see a single exception type.
         md = MessageDigest.getInstance("MD5");
              md.update(arrBytes);
              byte[] digest=md.digest();
              md.reset();
              return toHex(digest);
            } catch (NoSuchAlgorithmException e) {
               trace.jerror("md5HashCalculate", e);
               throw new PersistenceException(e);
            }

      
      
   }
   /**
    * Turns each byte into two lowercase hex digits, high nibble first, so a 16-byte MD5 digest
    * becomes 32 characters. The & 0xf mask drops sign extension: byte -85 gives nibbles 10 and 11,
    * which is "ab".
    */
   private String toHex(byte[] data) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < data.length; i++) {
         buffer.append(("0123456789abcdef").charAt(data[i] >> 4 & 0xf));
         buffer.append(("0123456789abcdef").charAt(data[i] & 0xf));
      }
      return buffer.toString();
   }
   /*
    * (non-Javadoc)
    * 
    * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#insertStatement
    * ()
    */
   protected String insertStatement() {
      return createInsertStatement(COLUMNS, TABLE_NAME);
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#updateStatement()
    */
   protected String updateStatement() {
      return createUpdateStatement(UPDATABLE_COLUMNS, TABLE_NAME, "ID");
   }

   /**
    * {@inheritDoc}
    */
   protected PersistentObject createPersistentObject() {
      // Returns no instance, so this mapper cannot build objects for loading; loadStatement,
      // doLoad, deleteStatement and load likewise return null.
      return null;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#loadStatement()
    */
   protected String loadStatement() {
      return null;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#doLoad
    * (java.sql.ResultSet)
    */
   protected PersistentObject doLoad(ResultSet rs) throws SQLException, PersistenceException {
      return null;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#deleteStatement
    * ()
    */
   protected String deleteStatement() {
      return null;
   }

   /*
    * (non-Javadoc)
    * 
    * @see
    * com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#load(com.ibm
    * .license.mgmt.admin.catalog.persistence.PersistentObject)
    */
   public PersistentObject load(PersistentObject object) throws PersistenceException {
      return null;
   }
}
