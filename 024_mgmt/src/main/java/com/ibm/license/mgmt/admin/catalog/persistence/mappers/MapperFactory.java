package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.PartNumber;
import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.Supersede;
import com.ibm.license.mgmt.admin.catalog.domain.Unknown;
import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.domain.algorithms.Branch;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.AppServerSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.ExtSigSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.FileSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.InstRegSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.J2EEAppSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.WinRegSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.XslmIdSignature;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one mapper per key, created eagerly when the class is initialized. All static accessors
 * read from that single map.
 */
public class MapperFactory {

    /**
     * The Copyright notice
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /**
     * This factory's sole instance.
     */
    private static MapperFactory soleInstance = new MapperFactory();

    /**
     * Keys are mostly domain classes. SwareSigMapMapper is the exception and is keyed by its own
     * class.
     */
    private Map mappers = null;

    /**
     * Constructor for this factory. This constructor is private.
     *  
     */
    private MapperFactory() {
        // The map must exist before loadMappers runs, because every registration writes into it.
        mappers = new HashMap();
        loadMappers();
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // MapperFactory static methods for returning the mappers.

    /**
     * Answers a Map containing all the Mappers. The Mappers are indexed by
     * their Business class.
     * 
     * @return The Map of Mappers.
     */
    public static Map getAllMappers() {
        // Returns the factory's own map, not a copy, so changes made by a caller are seen by every
        // later lookup.
        return soleInstance.mappers;
    }

    public static IMapper getMapper(Class persistenceClass) {
        // Lookup is by exact Class. A subclass that has no entry of its own gets null, even if its
        // superclass is registered.
        IMapper mapper = (IMapper) soleInstance.mappers.get(persistenceClass);
        return mapper;
    }

    /**
     * Answers the Mapper for the Platform business class.
     * 
     * @return The PlatformMapper
     */
    public static PlatformMapper platform() {
        // Returns null if nothing is registered for the key. Throws ClassCastException if a mapper
        // of another type is registered under it.
        return (PlatformMapper) soleInstance.mappers.get(Platform.class);

    }

    /**
     * Answers the Mapper for the Vendor business class.
     * 
     * @return The VendorMapper
     */
    public static VendorMapper vendor() {
        return (VendorMapper) soleInstance.mappers.get(Vendor.class);

    }

    /**
     * Answers the Mapper for the Signature business class.
     * 
     * @return The SignatureMapper
     */
    public static SignatureMapper signature() {
        return (SignatureMapper) soleInstance.mappers.get(Signature.class);
    }

    /**
     * Answers the Mapper for the Supersede business class.
     * 
     * @return The SupersedeMapper
     */
    public static SupersedeMapper superSede() {
        return (SupersedeMapper) soleInstance.mappers.get(Supersede.class);
    }

    /**
     * Answers the Mapper for the Component business class.
     * 
     * @return The ComponentMapper
     */
    public static ComponentMapper component() {
        return (ComponentMapper) soleInstance.mappers.get(Component.class);
    }

    /**
     * Answers the Mapper for the Product business class.
     * 
     * @return The ProductMapper
     */
    public static ProductMapper product() {
        return (ProductMapper) soleInstance.mappers.get(Product.class);
    }

    /**
     * Answers the Mapper for the Version business class.
     * 
     * @return The VersionMapper
     */
    public static VersionMapper version() {
        return (VersionMapper) soleInstance.mappers.get(Version.class);
    }

    /**
     * Answers the Mapper for the Release business class.
     * 
     * @return The ReleaseMapper
     */
    public static ReleaseMapper release() {
        return (ReleaseMapper) soleInstance.mappers.get(Release.class);
    }

    /**
     * Answers the Mapper for the Branch business class.
     * 
     * @return The BranchMapper
     */
    public static BranchMapper branch() {
        return (BranchMapper) soleInstance.mappers.get(Branch.class);
    }

    public static UnknownMapper unknown() {
        return (UnknownMapper) soleInstance.mappers.get(Unknown.class);
    }

    public static SwareSigMapMapper swaresigmap() {
        // Unlike the other accessors, this one looks up by the mapper class itself, matching how
        // it is registered in loadMappers.
        return (SwareSigMapMapper) soleInstance.mappers
                .get(SwareSigMapMapper.class);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // MapperFactory private methods for initializing the mappers.

    /**
     * Loads all the mapper for their respective Business Class.
     */
    private void loadMappers() {
        mappers.put(Platform.class, new PlatformMapper());
        mappers.put(Vendor.class, new VendorMapper());
        mappers.put(Component.class, new ComponentMapper());
        // PartNumber and PID have no typed accessor and are reached only through getMapper.
        mappers.put(PartNumber.class, new PartNumberMapper());
        mappers.put(PID.class, new PIDMapper());
        mappers.put(Product.class, new ProductMapper());
        mappers.put(Version.class, new VersionMapper());
        mappers.put(Release.class, new ReleaseMapper());
        mappers.put(Branch.class, new BranchMapper());
        mappers.put(Unknown.class, new UnknownMapper());
        // Signature.class maps to the general SignatureMapper. Each signature subclass below needs
        // its own entry because lookup does not follow inheritance.
        mappers.put(Signature.class, new SignatureMapper());
        mappers.put(WinRegSignature.class, new WinRegSignatureMapper());
        mappers.put(FileSignature.class, new FileSignatureMapper());
        mappers.put(InstRegSignature.class, new InstRegSignatureMapper());
        mappers.put(J2EEAppSignature.class, new J2EEAppSignatureMapper());
        mappers
                .put(AppServerSignature.class, new AppServerSignatureMapper());
        mappers.put(XslmIdSignature.class, new XslmIdSignatureMapper());
        mappers.put(ExtSigSignature.class, new ExtSigSignatureMapper());
        mappers.put(Supersede.class, new SupersedeMapper());
        // Registering a second mapper under an existing key replaces the first, because the map
        // holds one value per class.
        mappers.put(SwareSigMapMapper.class, new SwareSigMapMapper());

    }

}
