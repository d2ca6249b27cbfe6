/*
 * Acts as the static entry point to the catalog persistence layer. It routes loads, stores and
 * deletes of catalog objects to per-class mappers, and exposes signature, component, supersede and
 * control-table operations. The generic operations find a mapper in a map keyed by the object's
 * exact runtime class; a private singleton fills that map once, when the class is initialised. The
 * typed finders call the MapperFactory accessors directly. Insert callers are meant to call
 * checkIfDeleted to reuse a soft-deleted row's OID and checkIfExist to detect a live duplicate,
 * and initialize must run before elements read the RDNLY vendor set.
 */
package com.ibm.license.mgmt.admin.catalog.persistence;

import com.ibm.license.mgmt.admin.catalog.DBCorruptedException;
import com.ibm.license.mgmt.admin.catalog.domain.AbstractElement;
import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.Supersede;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.domain.algorithms.ComplexProductsFlagBuilder;
import com.ibm.license.mgmt.admin.catalog.domain.algorithms.ProductsAugmenter;
import com.ibm.license.mgmt.admin.catalog.domain.algorithms.UnlinkedComponentsCleaner;
import com.ibm.license.mgmt.admin.catalog.domain.algorithms.UnlinkedSignatureCleaner;
import com.ibm.license.mgmt.admin.catalog.domain.enums.HierarchyLevelType;
import com.ibm.license.mgmt.admin.catalog.domain.enums.SignatureScopeType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.AppServerSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.FileSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.InstRegSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.J2EEAppSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureNaturalKey;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.WinRegSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.XslmIdSignature;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.AppServerSignatureMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.FileSignatureMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.IMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.InstRegSignatureMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.J2EEAppSignatureMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.MapperFactory;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.WinRegSignatureMapper;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.XslmIdSignatureMapper;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.utils.StepsErrorHandler;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PersistenceFacade
{
    /**
     * The single instance is built eagerly during class initialisation, so the mapper map is
     * filled before any static method can read it.
     */
    private static PersistenceFacade soleInstance = new PersistenceFacade();
        
    // Map of PersistentClass to Mapper
    private Map mappers;
    
    /**
     * Every class passed to the generic load, store, insert, update, delete and check methods
     * needs an entry in the map built here, because lookups are by exact class.
     */
    private PersistenceFacade() {
        this.mappers = MapperFactory.getAllMappers();
    }

    public static PersistentObject load( Long localOID, Class persistentClass )
        throws PersistenceException {
        
        // The class argument is the map key; the mapper then reads the row with that local OID.
        IMapper mapper = (IMapper)soleInstance.mappers.get(persistentClass);
        return mapper.load(localOID);
    }

    public static PersistentObject load(long localOID, Class persistentClass)
        throws PersistenceException {
    
        // Boxes the primitive OID and delegates to the Long overload, so both overloads share one
        // lookup path.
        return load(new Long(localOID), persistentClass);
    }

    public static PersistentObject load(String externalOID, Class persistentClass)
        throws PersistenceException {

        // Dispatch compares Class objects with equals, so only these four exact classes are
        // accepted; a subclass or any other class, such as Platform, gets a PersistenceException
        // naming the class.
        if(persistentClass.equals(Component.class))
            return loadComponent(externalOID);
        else if(persistentClass.equals(Product.class))
            return loadProduct(externalOID);
        else if(persistentClass.equals(Version.class))
            return loadVersion(externalOID);
        else if(persistentClass.equals(Release.class))
            return loadRelease(externalOID);
        else
            throw new PersistenceException(persistentClass.getName() + " doesn't support load by externalOID");
    }

    public static PersistentObject load( PersistentObject po )
        throws PersistenceException {

        // The mapper is chosen from the object's runtime class, and that mapper decides which of
        // the object's fields identify the row to read.
        IMapper mapper = (IMapper)soleInstance.mappers.get(po.getClass());
        return mapper.load(po);
    }

    public static Component loadComponent( String extOID )
        throws PersistenceException {
        
        return MapperFactory.component().findByExternalOID(extOID);
    }
    
    public static Product loadProduct( String extOID )
        throws PersistenceException {
        
        return MapperFactory.product().findByExternalOID(extOID);
    }

    public static Version loadVersion( String extOID )
		 throws PersistenceException {

		 return MapperFactory.version().findByExternalOID(extOID);
	 }
          
    public static Release loadRelease( String extOID )
      throws PersistenceException {

	      return MapperFactory.release().findByExternalOID(extOID);
      }

    public static Long store ( PersistentObject po )
        throws PersistenceException {

        Long retOID = null;
        IMapper mapper = (IMapper)soleInstance.mappers.get(po.getClass());
        // Insert or update is chosen only by isNew, that is by localOID being null, so an object
        // carrying any local OID takes the update path.
        if ((po != null) && (po.isNew())) {
            //NEW
            retOID = mapper.insert(po);
        } else {
            //UPDATE
            mapper.update(po);
            // On update the result is the OID the object already carried, whereas on insert it is
            // whatever the mapper's insert returns.
            retOID = po.getLocalOID();
        }
        return retOID;
    }

    public static Long insert( PersistentObject po )
        throws PersistenceException {

        // A null object is ignored and gives null rather than reaching a mapper.
        if( po == null )
            return null;
        IMapper m = (IMapper)soleInstance.mappers.get(po.getClass());
        return m.insert(po);
    }

    public static Long update( PersistentObject po )
        throws PersistenceException {

        if( po == null )
            return null;
        IMapper m = (IMapper)soleInstance.mappers.get(po.getClass());
        // The returned value is the object's own local OID read after the mapper call.
        m.update(po);
        return po.getLocalOID();
    }

    public static void delete( PersistentObject po )
        throws PersistenceException {

        if( po == null )
            return;
        IMapper m = (IMapper)soleInstance.mappers.get(po.getClass());
        // Rows are deleted by local OID alone; other fields of the object play no part in choosing
        // the row.
        m.delete(po.getLocalOID());
    }

    public static List loadAllPlatforms() {

        // Each loadAll method returns the mapper's findAll list as is, with no filtering or
        // sorting here.
        return MapperFactory.platform().findAll();
    }

    public static List loadAllVendors() {

	      return MapperFactory.vendor().findAll();
      }

    public static List loadAllSignatures() {

	      return MapperFactory.signature().findAll();
      }

    public static List loadAllComponents() {

	      return MapperFactory.component().findAll();
      }

    public static List loadAllReleases() {

	    return MapperFactory.release().findAll();
    }

    public static List loadAllVersions() {

	    return MapperFactory.version().findAll();
    }

    public static List loadAllProducts() {

	    return MapperFactory.product().findAll();
    }

    public static void markProductDeleted(Long rootOID) throws PersistenceException
    {
        // ProductHierManager marks the whole tree below the given product OID, not only the
        // product row.
        ProductHierManager.markProductTreeDeleted(rootOID);
    }

    public static void markVersionDeleted(Long rootOID) throws PersistenceException
    {
        // Same tree marking as for products, rooted at a version OID.
        ProductHierManager.markVersionTreeDeleted(rootOID);
    }

    public static void markDeleted( Release release )
        throws PersistenceException {

        // Releases are marked by external OID, so the release must have its external OID set.
        MapperFactory.release().markDeleted(release.getExternalOID());
    }

    /**
     * @return List of FileSignature
     * @throws PersistenceException
     */
    public static List loadFileSignatures( String fileName, String fileDate, Long size, String fileHash, String hashType, SignatureScopeType scopeType )
      throws PersistenceException {

        // Returns live file signatures matching the given properties, with no component
        // restriction.
        FileSignatureMapper fsm = (FileSignatureMapper)MapperFactory.getMapper(FileSignature.class);
        return fsm.findByProperties(
            fileName,
            fileDate,
            size,
            fileHash,
            hashType,
            scopeType,
            true,       //not deleted
            false,      //not linkable
            null);      //no componentOID
    }

    public static List loadDisabledFileSignatures( String fileName, String fileDate, Long size, String fileHash, String hashType, SignatureScopeType scopeType )
      throws PersistenceException {

        // Same search as loadFileSignatures except for the false deleted flag, which selects
        // soft-deleted rows.
        FileSignatureMapper fsm = (FileSignatureMapper)MapperFactory.getMapper(FileSignature.class);
        return fsm.findByProperties(
            fileName,
            fileDate,
            size,
            fileHash,
            hashType,
            scopeType,
            false,      //deleted
            false,      //not linkable
            null);      //no componentOID
    }

    public static List loadDisabledJ2EESignatures( String jarhash )
        throws PersistenceException {

        // Soft-deleted J2EE signatures with this jar hash, using the same flag pattern as the
        // disabled file search.
        J2EEAppSignatureMapper j2m = (J2EEAppSignatureMapper)MapperFactory.getMapper(J2EEAppSignature.class);
        return j2m.findByProperties(
            jarhash,
            false,      //deleted
            false,      //not linkable
            null);      //no componentOID
    }

    public static List loadDisabledAppServerSignatures( String name )
        throws PersistenceException {

        // Soft-deleted application-server signatures with this name.
        AppServerSignatureMapper asm = (AppServerSignatureMapper)MapperFactory.getMapper(AppServerSignature.class);
        return asm.findByProperties(
            name,
            false,      //deleted
            false,      //not linkable
            null);      //no componentOID
    }

    /**
     * @return List of FileSignature
     * @throws PersistenceException
     */
    public static List loadLinkableFileSignatures( Component comp, String fileName, String fileDate )
        throws PersistenceException {

        FileSignatureMapper fsm = (FileSignatureMapper)MapperFactory.getMapper(FileSignature.class);
        List l;
        // IBM-sourced components restrict the search with their own local OID; for other
        // components the call is the same except that null is passed as the component OID.
        if (comp.isIbmSource()) {
            l = fsm.findByProperties(
                    fileName,
                    null, //fileDate,
                    null, //size
                    null, //fileHash
                    fileDate,       //localHash will come here as fileDate
                    null, //scopeType
                    true,       //not deleted
                    true,      //linkable
                    comp.getLocalOID());               //componentOID                
        } else {
            // Non-IBM components search linkable signatures without a component restriction.
            l = fsm.findByProperties(
                fileName,
                null, //fileDate,
                null, //size
                null, //fileHash
                fileDate,       //localHash will come here as fileDate
                null, //scopeType
                true,       //not deleted
                true,      //linkable
                null);               //no componentOID    
        }
        return l;
    }

    /**
     * @return List of WinRegSignature
     * @throws PersistenceException
     */
    public static List loadLinkableWinRegSignatures( Component comp, String winRegPath )
        throws PersistenceException {

        WinRegSignatureMapper wrm = (WinRegSignatureMapper)MapperFactory.getMapper(WinRegSignature.class);
        List l;
        // Same rule as for file signatures: only an IBM-sourced component passes its local OID.
        if (comp.isIbmSource()) {
            l = wrm.findByProperties(
                    winRegPath,
                    null,
                    true,
                    comp.getLocalOID());  //componentOID    
        } else {
            l = wrm.findByProperties(
                winRegPath,
                null,
                true,
                null);  //no componentOID    
        }

        return l;

    }

    /**
     * @return List of InstRegSignature
     * @throws PersistenceException
     */
    public static List loadLinkableInstRegSignatures( Component comp, String key, String value )
        throws PersistenceException {

        InstRegSignatureMapper irm = (InstRegSignatureMapper)MapperFactory.getMapper(InstRegSignature.class);
        List l;
        
        // The key goes in the first slot and the value in the third, with the second left null,
        // and only IBM-sourced components pass their OID.
        if (comp.isIbmSource()) {
        l = irm.findByProperties(
            key,
            null,
            value, //value_name              
            true,
            comp.getLocalOID());  //componentOID
        }
        else {
        l = irm.findByProperties(
                key,
                null,
                value, //value_name              
                true,
                null);  //no componentOID
            
        }

        return l;

    }

    public static List loadLinkedReleases(Long componentOID) throws PersistenceException {

        // Releases are found through the component's local OID.
        return MapperFactory.release().loadByComponentOID(componentOID);

    }

    public static List loadAllSignatures(Class signatureClass) throws PersistenceException {
        
        // Limits findAll to the given signature class, while the no-argument overload returns
        // every signature.
        return MapperFactory.signature().findAll(signatureClass);
    }
    
    /**
     * @return List of XslmIdSignature
     * @throws PersistenceException
     */
    public static List loadXslmIdSignatures( String XslmId,
    		String sppXslmId,
    		String xpXslmId,
    		String vistaXslmId,
    		String CE51XslmId )
        throws PersistenceException {

        XslmIdSignatureMapper xsm = (XslmIdSignatureMapper)MapperFactory.getMapper(XslmIdSignature.class);
        // The five XSLM identifiers are passed by position, so their order must match the mapper's
        // parameter order.
        return xsm.findByProperties(
        		XslmId,
        		sppXslmId,
        		xpXslmId,
        		vistaXslmId,
        		CE51XslmId);
    }

    public static List loadInstRegSignatures( String name, String key, String value )
    throws PersistenceException {

        InstRegSignatureMapper irm = (InstRegSignatureMapper)MapperFactory.getMapper(InstRegSignature.class);
        // Passes false for the linkable flag and no component OID. loadLinkableInstRegSignatures
        // instead passes true and, for IBM-sourced components, the component OID.
        return irm.findByProperties(
        		name,
        		key,
        		value,
        		false,
        		null );
    }

    public static List loadWinRegSignatures( String name, String value )
    throws PersistenceException {

    	WinRegSignatureMapper irm = (WinRegSignatureMapper)MapperFactory.getMapper(WinRegSignature.class);
    	// Name and value are searched with the linkable flag off and no component restriction.
    	return irm.findByProperties(
    			name,
    			value,
    			false,
    			null );
    }
    
    public static List loadJ2EESignatures( String name )
    	throws PersistenceException {
    	
    	List signatures = null;
    	AppServerSignatureMapper as_mapper = (AppServerSignatureMapper)MapperFactory.getMapper(AppServerSignature.class);
    	// J2EE application matches are appended to the list returned by the application-server
    	// mapper, so that list must be modifiable.
    	signatures = as_mapper.findByProperties(name);
    	J2EEAppSignatureMapper j2_mapper = (J2EEAppSignatureMapper)MapperFactory.getMapper(J2EEAppSignature.class);
    	signatures.addAll(j2_mapper.findByProperties(name));
    	// Sorts the merged list by natural-key name with String.compareTo, so ordering is
    	// case-sensitive, for example "Zeta" before "alpha". Equal names keep their merge order
    	// because Collections.sort is stable.
    	Collections.sort(signatures, 
    			new Comparator() {
    				public int compare(Object arg0, Object arg1)
    				{
    					// Every element must be a Signature with a non-null natural key and name,
    					// or the cast or compareTo throws.
    					return (((Signature) arg0).getNaturalKey().getName()).
    					compareTo(
    							((Signature) arg1).getNaturalKey().getName()
    							);
    				}
    			});
    	return signatures;
    }
    
    /**
     * Returns a List of signatures that can be linked to a component.
     * @param comp Component, which is a linking parent
     * @param jarhash
     * @return List of J2EEAppSignature
     * @throws PersistenceException
     */
    public static List loadLinkableJ2EESignatures( Component comp, String jarhash )
        throws PersistenceException {

    	J2EEAppSignatureMapper jem = (J2EEAppSignatureMapper)MapperFactory.getMapper(J2EEAppSignature.class);
        // Unlike the file and registry variants, this passes the component OID whether or not the
        // component is IBM-sourced.
        List l = jem.findByProperties(
        		jarhash,
        		true, // Find not deleted
        		true, // Find unlinked 
        		comp.getLocalOID());

        return l;

    }
    
    /**
     * Returns a List of signatures that can be linked to a component.
     * @param comp Component, which is a linking parent
     * @param name
     * @return List of AppServerSignature
     * @throws PersistenceException
     */
    public static List loadLinkableAppServerSignatures( Component comp, String name )
        throws PersistenceException {
    	
        AppServerSignatureMapper asm = (AppServerSignatureMapper)MapperFactory.getMapper(AppServerSignature.class);
        // Uses the same flags and component restriction as loadLinkableJ2EESignatures.
        List l = asm.findByProperties(
        		name,
        		true, // Find not deleted
        		true, // Find unlinked 
        		comp.getLocalOID());

        return l;

    }
    
    
  public static List loadComponentsBySignature( Long signatureOID,int collisionLevel )
      throws PersistenceException {

    
      // The collision level is passed straight to the mapper.
      List list = MapperFactory.component().findBySignatureOID(signatureOID,collisionLevel);
      
      // Load the components after... 
      for (int i=0;i<list.size();i++) {
          // Replaces each entry in place with a fresh load by its external OID, so the list holds
          // components as loadComponent builds them rather than the mapper's first results.
          list.set(i, loadComponent(((Component)list.get(i)).getExternalOID()));
      }
      
      return list;
      
  }

  public static List loadComponents(String mustBeLinkableName,Long exclosedOID,String subString,String externalOID)
        throws PersistenceException  
  {

	  // Arguments go in a different order from the parameters (subString, externalOID,
	  // exclosedOID, mustBeLinkableName). The final false is what separates this search from
	  // loadCustomerComponents, which passes true.
	  return MapperFactory.component().findByProperties(subString,externalOID,exclosedOID,mustBeLinkableName,false);
        
  }
  
  public static List loadLinkableComponents(Signature targetSignature, String mustBeLinkableName,Long exclosedOID,String subString)
        throws PersistenceException  
  {
	  List linkableComponents = null;
	  // IBM-private signatures find candidate components through the signature itself at collision
	  // level 2. Other signatures use the name and substring search with no external OID.
	  if( targetSignature.isIbmPrivate() )
	  {
		  linkableComponents = PersistenceFacade.loadComponentsBySignature(targetSignature.getLocalOID(),2);
	  }
	  else
	  {
		  linkableComponents = PersistenceFacade.loadComponents(mustBeLinkableName,exclosedOID,subString,null);
	  }
	  // Either branch may return null; replacing it with an empty LinkedList lets callers iterate
	  // the result without a null check.
	  if (linkableComponents == null )
	  {
		  linkableComponents = new LinkedList();
	  }
	  return linkableComponents; 
  }

  public static List loadCustomerComponents(String mustBeLinkableName,Long exclosedOID,String subString,String externalOID)
          throws PersistenceException  
  {
  
  	  // Same component search as loadComponents, differing only in the true flag.
  	  return MapperFactory.component().findByProperties(subString,externalOID,exclosedOID,mustBeLinkableName,true);
          
  }

  public static List loadPlatformByName( String nameSubString)
  {
      return MapperFactory.platform().findByName(nameSubString);
  }
  
  public static List loadUnknownFiles( Platform platform, String fileName, String fileDate)
  {
      // Unknown files are searched by platform, name and date.
      return MapperFactory.unknown().findAllUnkFilesByPlatformNameDesc(platform, fileName, fileDate);
  }
    
  public static List loadUnknownJ2EE( String extra )
  {
      return MapperFactory.unknown().findAllUnkJ2EEByName(extra);
  }
  
  /**
   * Each fix method creates a new algorithm object per call, so no state carries over between
   * runs.
   */
  public static void fixComplexProducts() throws PersistenceException, com.ibm.license.mgmt.admin.catalog.DBCorruptedException 
  {
      new ComplexProductsFlagBuilder().buildComplexFlag();
  }

  public static void fixUnlinkedComponents() throws PersistenceException, com.ibm.license.mgmt.admin.catalog.DBCorruptedException
  {
      new UnlinkedComponentsCleaner().cleanUnlinkedComponents();
  }
  
  public static void fixUnlinkedSignatures() throws PersistenceException, com.ibm.license.mgmt.admin.catalog.DBCorruptedException 
  {
      new UnlinkedSignatureCleaner().cleanUnlinkedSignatures();
  }

  /**
   * @param augmentionLevel unused
   * @throws PersistenceException
   */
  public static void augmentProducts(int augmentionLevel) throws PersistenceException 
  {
      new ProductsAugmenter().augmentProductsWithIsMonitored();
  }


  public static boolean hasFailedTasks() throws PersistenceException, com.ibm.license.mgmt.admin.catalog.DBCorruptedException
  {
      // Returns true when the step handler reports at least one failed step; an empty array gives
      // false.
      return (StepsErrorHandler.getInstance().getFailedSteps().length != 0);
  }
  
  /**
   * Method takes care of loading all super seded
   * @throws PersistenceException
   */
  public static Supersede[] loadAllSuperSedes() throws PersistenceException
  {
	  // toArray with a zero-length Supersede array returns a correctly typed array sized to the
	  // list; an empty table gives an empty array.
	  return (Supersede[])MapperFactory.superSede().findAll().toArray(new Supersede[0]);	  
  }
  
  public static Supersede[] fillWithLocalIDs(Supersede[] versions) throws PersistenceException
  {
	  // The mapper resolves local IDs from the external IDs, and the array it returns is passed
	  // back unchanged.
	  return MapperFactory.superSede().fillByExtIDs(versions);
  }
  
  public static void deleteSuperSedes(Supersede[] versions) throws PersistenceException
  {
	  // Deletes each supersede pair by its new and old IDs, with one mapper call per entry and no
	  // transaction opened here.
	  for (short i = 0; i < versions.length; i++)
		  MapperFactory.superSede().delete(versions[i].getNewID(), versions[i].getOldID());
  }
  
  public static void insertSupersede(Supersede[] versions) throws PersistenceException
  {
	  // Inserts entries in array order; an exception stops the loop, and entries already handed to
	  // the mapper stay as the mapper left them.
	  for (short i = 0; i < versions.length; i++)
	      MapperFactory.superSede().insert(versions[i]);
  }

  public static void markSuperseded(String externalOID) throws PersistenceException
  {
      // This method allows to identify the hierarchy level based on OID.
      HierarchyLevelType level = com.ibm.license.mgmt.admin.catalog.persistence.ProductHierManager.getHierarchyLevel(externalOID);
      // An external OID whose hierarchy level cannot be determined is ignored without error.
      if (level == null) return;
      // The level picks which mapper marks the element; any other level value reaches default and
      // changes nothing.
      switch (level.getValue())
      {
          case HierarchyLevelType.PRODUCT_LVL: // product
              MapperFactory.product().markSuperseded(externalOID);
              break;
          case HierarchyLevelType.VERSION_LVL: // version
              MapperFactory.version().markSuperseded(externalOID);
              break;
          case HierarchyLevelType.RELEASE_LVL: // release
              MapperFactory.release().markSuperseded(externalOID);
              break;
          default:
              break;
    }        
  }

  /** searches database for an existing signature
   * @param signature - signature object to use as basis for search
   * @param mapper mapper world specific mapper to the signature object
   * @return the signature if found or null
   */
  public static Signature searchForExistingSignature(Signature signature, IMapper mapper) throws com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException {
      // Casting a null mapper succeeds, so the null branch below is reachable. A non-null mapper
      // that is not an AbstractSignatureMapper throws ClassCastException here.
      AbstractSignatureMapper realMapper = (AbstractSignatureMapper) mapper;
      SignatureNaturalKey key = signature.getNaturalKey();
      Class c = signature.getClass();
      // Without a mapper, the signature is found in PORegistry by its class and natural key.
      // Otherwise the mapper loads the stored row that matches the signature object.
      if (mapper == null)
    	  return PORegistry.getSignature(c, key);
      else 
    	  return (Signature) realMapper.load(signature);
  }

  /**
	 * This method is used when there is an insert being performed - determine if a soft deletion should be overriden by this insertion
	 * 
     * @param po object to check
     * @return the OID or null if not existing.  MUST BE USED BY AN INSERT CALLER to pick up any previously deleted OID to be reused for the insert
	 */
	public static Long checkIfDeleted(PersistentObject po) throws PersistenceException
	{
        Long oid = null;

	    if (po == null) return oid;
	    
	    // Signatures are matched through searchForExistingSignature and other objects through
	    // their mapper's load, the same lookup checkIfExist uses.
	    IMapper mapper = (IMapper)soleInstance.mappers.get(po.getClass());
        PersistentObject existingPO = null;
        
        if ( po instanceof Signature  )
        {
            existingPO = searchForExistingSignature((Signature) po, mapper);
        }
        else
        {
            existingPO = mapper.load(po);
        }

        // Only a soft-deleted match counts; a live row or no row leaves oid null, which tells the
        // insert caller to use a fresh OID.
        if ( existingPO != null && existingPO.isDeleted())
        {
        	// The deleted row's OID is copied onto the object before fixExternalOID runs, so that
        	// method sees the reused OID. The returned value is the object's local OID after that
        	// call, not necessarily the one read from the row.
        	oid =existingPO.getLocalOID();
        	// pick up previous OID for deleted row
        	po.setLocalOID(oid);
        	
            AbstractMapper.fixExternalOID(po);

        	// pick up generated OID from soft deleted row
            oid = po.getLocalOID();
        }
        
	    return oid;
	}
	
	/**
	 * This method used when there is an insert being performed - determine if a row already exists 
     * @param po object to check
	 * 
     * @return true if a row that is not soft deleted already exists
	 */
	public static boolean checkIfExist(PersistentObject po) throws PersistenceException
	{
	    boolean exist = false; // assume non existing 
	    
	    if (po == null) return exist;
	    
	    IMapper mapper = (IMapper)soleInstance.mappers.get(po.getClass());
        PersistentObject existingPO = null;
        
        if ( po instanceof Signature  )
        {
            existingPO = searchForExistingSignature((Signature) po, mapper);
        }
        else
        {
            existingPO = mapper.load(po);
        }

        // A soft-deleted match counts as absent. When a match exists, exactly one check reports
        // it: this method when the row is live, checkIfDeleted when it is soft-deleted.
        if ( existingPO != null && !existingPO.isDeleted())
        {
        	exist = true;
        }
        
	    return exist;
	}
	

    public static void updateMetadata(String lastModifTime, long newSeqNo, String lastChangeTS, String orgId, String orgName) throws com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException {
          
        // Writes the five control properties by separate calls in this order; the sequence number
        // is stored as its decimal text, so 42 becomes "42".
        ControlTableHandler.setValue(ControlProperty.CATALOG_UPDATE, lastModifTime);
        ControlTableHandler.setValue(ControlProperty.DATA_VERSION, String.valueOf(newSeqNo));
        ControlTableHandler.setValue(ControlProperty.LAST_DATA_MODIFICATION, lastChangeTS);
        ControlTableHandler.setValue(ControlProperty.DATABASE_INSTANCE_ID, orgId);
        ControlTableHandler.setValue(ControlProperty.DATABASE_INSTANCE_NAME, orgName);
     }

    /**
     * The value is written raw so DB2 evaluates the expression itself: the current timestamp is
     * shifted by the instance time zone, formatted to whole seconds, and ".999999" is appended as
     * the fraction.
     */
    public static void updateCatalogLastModifiedTime() throws com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException {
        // CURRENT TIMESTAMP is in the local time zone of the DB2 instance, so the GMT time is calculated
        ControlTableHandler.setValueRaw(ControlProperty.CATALOG_LAST_MODIFIED, " (VARCHAR_FORMAT(CURRENT TIMESTAMP - CURRENT TIMEZONE, 'YYYY-MM-DD HH24:MI:SS') concat '.999999') " );
    }
    
    public static void updateBranches( Release release ) 
    	throws PersistenceException {

    	Connection c = null;

    	try{
    		c = DatabaseManager.getConnection();
    		// With auto-commit off, all branch links written by the mapper commit together or, on
    		// an SQLException, roll back together.
    		c.setAutoCommit(false);
    		MapperFactory.release().linkBranches( c, release );
    		c.commit();
    	} catch ( SQLException sqe ){
    		DatabaseManager.rollback( c );
    		throw new PersistenceException("Error updating branches for release:"+release.getExternalOID(), sqe); 
    	} finally {
    		// The connection is released on every path, including after a rollback.
    		DatabaseManager.cleanUp( c );
    	}
    	return;
    }
    
    
    /**
     * Static method to retrieve from adm.control whether the catalog is for IBM use only
     * @throws PersistenceException
     */
    public static boolean isIbmUseOnly() throws PersistenceException
    {
        boolean bIbmUseOnly = false;
        // Boolean.valueOf gives true only for "true" in any letter case, so "TRUE" yields true
        // while "yes", "1" or a missing row yield false.
        String sIbmUseOnly = com.ibm.license.mgmt.admin.catalog.persistence.ControlTableHandler.getValue(ControlProperty.IBM_USE_ONLY);
        if (sIbmUseOnly!=null) {
            bIbmUseOnly = Boolean.valueOf(sIbmUseOnly).booleanValue();
        }
        return bIbmUseOnly;
    }
    
    /**
     * Get the Catalog version in JAVA dateformat
     * 
     * @throws PersistenceException
     * @throws ParseException
     */
    public static Date getCurrentCatalogVersion() throws PersistenceException, ParseException
    {
        String utcCatalogUpdate = com.ibm.license.mgmt.admin.catalog.persistence.ControlTableHandler.getValue(ControlProperty.CATALOG_UPDATE);
        // Parse utcCatalogUpdate
        SimpleDateFormat fm2 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US); 
        // The pattern has no zone, so the text is read in the JVM default time zone. A
        // ParseException is thrown if the start of the text does not match, and any text after the
        // seconds is ignored.
        return fm2.parse(utcCatalogUpdate);    
    }

    /**
     * Method that is used to initialize resources upon catalog API startup
     */
    public static void initialize() throws PersistenceException {
    	// Ask vendor to load RDNLY attributes so that Elements can use them from the runtime
    	MapperFactory.vendor().loadRDNLY();
        // loadRDNLY must run first so that getRDNLYVendors hands AbstractElement the freshly
        // loaded vendor set.
        AbstractElement.setRDNLYVendors(MapperFactory.vendor().getRDNLYVendors());
    }
    
    /**
     * Method that is used to rebuild the RDNLY vendors upon catalog update
     * @param vendorsAddedToRDNLY 
     */
    public static void rebuildRDNLYVendors(Set<Vendor> vendorsAddedToRDNLY) throws PersistenceException {
    	// Ask vendor to update RDNLY attributes in the runtime
    	MapperFactory.vendor().setRDNLY(vendorsAddedToRDNLY);
    	
    	try {
            // step 8 stays marked as failed until the disabled links are removed
            StepsErrorHandler.getInstance().setSetpFailed (StepsErrorHandler.CLEAN_DISABLE_LINKS);
            // A PersistenceException from the removal passes through with the step still marked
            // failed. A DBCorruptedException from marking, removing or resetting is rewrapped as a
            // PersistenceException.
            removeAllDisabledLinks();
            StepsErrorHandler.getInstance().resetStep(StepsErrorHandler.CLEAN_DISABLE_LINKS);
    	} catch (DBCorruptedException dbcE) {
    	    throw new PersistenceException(dbcE);
    	}
    }

    /**
     * Removes the disabled links of components for vendors that are not RDNLY.
	 */
	private static void removeAllDisabledLinks() throws PersistenceException {
		// Runs after setRDNLY has updated the vendor attributes, because rebuildRDNLYVendors calls
		// the two in that order.
		MapperFactory.component().removeDisabledLinksForNot_RDNLYVendors();
	}

    /**
     * loads catalog_update_seq_number from adm.control
     * Also increases it by 1 and persists changed value
     * @return catalog_update_seq_number
     */
    public static int loadCatalogUpdateTime() throws PersistenceException {        
        String loadNumberSQL = "SELECT value FROM adm.control WHERE name = ?";
        String updateNumberSQL = "UPDATE adm.control SET value = ? WHERE name = ?";

        Connection con = null;
        PreparedStatement pstmt = null;
        PreparedStatement updstmt = null;
        ResultSet rs = null;

        // -1 is only a start value; a failure throws instead of returning it.
        int seq_number = -1;
        try {
            con = DatabaseManager.getConnection();
            // set key
            pstmt = con.prepareStatement(loadNumberSQL);
            pstmt.setString(1, "CATALOG_UPDATE_SEQ_NUMBER");
            // load data
            rs = pstmt.executeQuery();
            // forceNextResultSet is called on the result set before column 1 of the single control
            // row is read.
            DB2Utility.forceNextResultSet(rs);
            // return seq number
            seq_number = Integer.parseInt(rs.getString(1));
            // increase
            seq_number++;
            // update table
            updstmt = con.prepareStatement(updateNumberSQL);
            // The stored text is parsed, incremented and written back, so a stored "41" becomes
            // 42, which is also the value returned.
            updstmt.setInt(1, seq_number);
            updstmt.setString(2, "CATALOG_UPDATE_SEQ_NUMBER");
            updstmt.executeUpdate();

            // The read and the update share one connection and commit together; an SQLException
            // rolls both back.
            DatabaseManager.commit(con);
        } catch (SQLException sqle) {
            DatabaseManager.rollback(con); 
            throw new PersistenceException("Unable to find catalog update time in control table.", sqle);
        } finally {
           // Resources are released in the reverse order of acquisition, whether or not the work
           // succeeded.
           DatabaseManager.cleanUp(rs);
           DatabaseManager.cleanUp(updstmt);
           DatabaseManager.cleanUp(pstmt);
           DatabaseManager.cleanUp(con); 
        }
        return seq_number;
    }
}
