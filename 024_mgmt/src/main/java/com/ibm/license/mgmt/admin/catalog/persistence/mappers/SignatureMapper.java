/*
 * Sends signature persistence calls to a separate mapper for each signature type. Calls that
 * receive an object choose the mapper through MapperFactory from the object's runtime class. Calls
 * that receive only an ID first find that row's SIG_TYPE code, read together with the ID from
 * SWCAT.SIGNATURE and looked up as a SignatureType in PORegistry. They then pick the type mapper
 * whose TYPE_CODES contain that code. The constructor loads these ID and type pairs once, and they
 * are reloaded when a lookup misses. This class's own statement hooks return null or do nothing;
 * only doLoad does real work, building the ID and type pairs.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.AppServerSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.ExtSigSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.FileSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.InstRegSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.J2EEAppSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureFinder;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.WinRegSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.XslmIdSignature;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class SignatureMapper extends AbstractMapper implements
		SignatureFinder {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

	/**
	 * This order sets the order of the combined list returned by findAll().
	 */
	private Class[] signatureClasses;

	protected SignatureMapper() {
		this.trace = new TraceHandler.TraceFeeder(this);
		signatureClasses = new Class[] { FileSignature.class,
				WinRegSignature.class, InstRegSignature.class,
				AppServerSignature.class, J2EEAppSignature.class,
				XslmIdSignature.class, ExtSigSignature.class, };

		// Populate the object registry with all registered signature types
		this.loadAllSignatureTypes();
	}

	/**
	 * The object's runtime class must be one that MapperFactory has a mapper for.
	 */
	public Long insert(PersistentObject obj) throws PersistenceException {
		return getMapperFor(obj).insert(obj);
	}

	public Long insert(Connection conn, PersistentObject obj)
			throws PersistenceException {
		return getMapperFor(obj).insert(conn, obj);
	}

	public PersistentObject load(long localOID) throws PersistenceException {
		return load(new Long(localOID));
	}

	/**
	 * Resolving the type mapper can trigger up to two full reloads of the ID and type table before
	 * the actual load.
	 */
	public PersistentObject load(Long localOID) throws PersistenceException {
		return getMapperFor(localOID).load(localOID);
	}

	public void update(PersistentObject obj) throws PersistenceException {
		getMapperFor(obj).update(obj);
	}

	public void update(Connection conn, PersistentObject obj)
			throws PersistenceException {
		getMapperFor(obj).update(conn, obj);
	}

	public void delete(long localOID) throws PersistenceException {
		delete(new Long(localOID));
	}

	public void delete(Long localOID) throws PersistenceException {
		super.delete(localOID);
	}

	/**
	 * @param localOID
	 * @return
	 */
	public Signature findByLocalOID(long localOID) {
		return findByLocalOID(new Long(localOID));
	}

	/**
	 * @param localOID
	 * @return
	 */
	public Signature findByLocalOID(Long localOID) {
		try {
			return (Signature) this.load(localOID);
		} catch (PersistenceException e) {
			trace.jerror("findByLocalOID", e);
			trace.jerror("findByLocalOID:embeddedEx", e.getException());
			return null;
		}
	}

	/**
	 * Concatenates the results type by type, for example every FileSignature first and every
	 * ExtSigSignature last.
	 */
	public List findAll() {
		List allSignatures = new LinkedList();
		Iterator it = Arrays.asList(signatureClasses).iterator();
		while (it.hasNext()) {
			Class cls = (Class) it.next();
			allSignatures.addAll(findAll(cls));
		}

		return allSignatures;
	}

	/**
	 * Creates a new type mapper on each call. A class not matched below, or a null result from the
	 * mapper, gives the shared immutable Collections.EMPTY_LIST.
	 */
	public List findAll(Class clazz) {
		List foundList = null;

		if (clazz.equals(FileSignature.class)) {
			FileSignatureMapper mapper = new FileSignatureMapper();
			foundList = mapper.findAll();
		} else if (clazz.equals(WinRegSignature.class)) {
			WinRegSignatureMapper mapper = new WinRegSignatureMapper();
			foundList = mapper.findAll();
		} else if (clazz.equals(InstRegSignature.class)) {
			InstRegSignatureMapper mapper = new InstRegSignatureMapper();
			foundList = mapper.findAll();
		} else if (clazz.equals(AppServerSignature.class)) {
			AppServerSignatureMapper mapper = new AppServerSignatureMapper();
			foundList = mapper.findAll();
		} else if (clazz.equals(J2EEAppSignature.class)) {
			J2EEAppSignatureMapper mapper = new J2EEAppSignatureMapper();
			foundList = mapper.findAll();
		} else if (clazz.equals(XslmIdSignature.class)) {
			XslmIdSignatureMapper mapper = new XslmIdSignatureMapper();
			foundList = mapper.findAll();
		} else if (clazz.equals(ExtSigSignature.class)) {
			ExtSigSignatureMapper mapper = new ExtSigSignatureMapper();
			foundList = mapper.findAll();
		}

		if (foundList != null) {
			return foundList;
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Works in two steps: the natural-key query returns only the ID and type code, and the full
	 * signature is then loaded through the matching type mapper. Returns null when nothing matches
	 * or on failure; only the first match is used.
	 */
	public Signature findByNaturalKey(String name, Long fileSize,
			String platform, String value) {
		try {
			SignatureType st = (SignatureType) abstractFindSingle(new FindByNaturalKey(
					name, fileSize, platform, value));
			if (st == null) {
				return null;
			}
			return (Signature) this.load(st.getLocalOID());
		} catch (PersistenceException e) {
			trace.jerror("findByNaturalKey", e);
			trace.jerror("findByNaturalKey:embeddedEx", e.getException());
			return null;
		}
	}

	/**
	 * Records are loaded from signature table.
	 * 
	 */
	public List loadAllSignatureTypes() {
		try {
			return abstractFindMultiple(new AllSignatureTypesLoader());
		} catch (PersistenceException e) {
			trace.jerror("loadAllSignatureTypes", e);
		}
		return null;
	}

	/**
	 * Linear scan, enough for the small TYPE_CODES arrays of each mapper.
	 */
	private boolean isTypeCodeIn(int[] arr, int el) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == el) {
				return true;
			}
		}
		return false;
	}

	private IMapper getMapperFor(java.lang.Class clazz) {
		return MapperFactory.getMapper(clazz);
	}

	private IMapper getMapperFor(PersistentObject obj) {
		return getMapperFor(obj.getClass());
	}

	/**
	 * The full ID-to-type table is reloaded when the registry holds no SignatureType data or has no
	 * entry for the ID. An ID still without an entry after that, or a type code no
	 * mapper claims, raises PersistenceException.
	 */
	private IMapper getMapperFor(Long localOID) throws PersistenceException {
		IMapper mapper = null;
		// First, check if we have any data loaded inside of registry
		if (!com.ibm.license.mgmt.admin.catalog.persistence.PORegistry
				.hasDataFor(SignatureType.class)) {
			loadAllSignatureTypes();
		}
		SignatureType st = (SignatureType) PORegistry.get(SignatureType.class,
				localOID);
		// A second reload picks up signature rows added since the last load. For example, with an
		// empty registry and an unknown ID the table is read twice before the exception is thrown.
		if (st == null) {
			loadAllSignatureTypes();
			st = (SignatureType) PORegistry.get(SignatureType.class, localOID);
		}
		if (st == null) {
			throw new PersistenceException(
					"Unable to determine signature type for localOID="
							+ localOID);
		}

		// The checks run in a fixed order and the first mapper whose TYPE_CODES contain the code
		// wins, so a code listed by both the WinReg and File mappers would go to
		// WinRegSignatureMapper.
		if (isTypeCodeIn(WinRegSignatureMapper.TYPE_CODES,
				st.getTypeCode())) {
			mapper = getMapperFor(WinRegSignature.class);
		} else if (isTypeCodeIn(FileSignatureMapper.TYPE_CODES,
				st.getTypeCode())) {
			mapper = getMapperFor(FileSignature.class);
		} else if (isTypeCodeIn(InstRegSignatureMapper.TYPE_CODES,
				st.getTypeCode())) {
			mapper = getMapperFor(InstRegSignature.class);
		} else if (isTypeCodeIn(AppServerSignatureMapper.TYPE_CODES,
				st.getTypeCode())) {
			mapper = getMapperFor(AppServerSignature.class);
		} else if (isTypeCodeIn(J2EEAppSignatureMapper.TYPE_CODES,
				st.getTypeCode())) {
			mapper = getMapperFor(J2EEAppSignature.class);
		} else if (isTypeCodeIn(XslmIdSignatureMapper.TYPE_CODES,
				st.getTypeCode())) {
			mapper = getMapperFor(XslmIdSignature.class);
		} else if (isTypeCodeIn(ExtSigSignatureMapper.TYPE_CODES,
				st.getTypeCode())) {
			mapper = getMapperFor(ExtSigSignature.class);
		} else {
			throw new PersistenceException("Unknown signature type.");
		}
		return mapper;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#createPersistentObject()
	 */
	protected PersistentObject createPersistentObject() {
		return new SignatureType();
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#insertStatement()
	 */
	protected String insertStatement() {
		return null;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#doInsert(com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject,
	 *      java.sql.PreparedStatement)
	 */
	protected void doInsert(PersistentObject obj, PreparedStatement stmt)
			throws SQLException {
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#loadStatement()
	 */
	protected String loadStatement() {
		return null;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#doLoad(java.sql.ResultSet)
	 */
	protected PersistentObject doLoad(ResultSet rs) throws SQLException {
		// Column 1 is ID and column 2 is SIG_TYPE, the order both SELECT statements in this class
		// use.
		SignatureType sigType = (SignatureType) createPersistentObject();
		sigType.setLocalOID(rs.getLong(1));
		sigType.setTypeCode(rs.getInt(2));
		return sigType;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#updateStatement()
	 */
	protected String updateStatement() {
		return null;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#doUpdate(com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject,
	 *      java.sql.PreparedStatement)
	 */
	protected void doUpdate(PersistentObject obj, PreparedStatement stmt)
			throws SQLException {
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#deleteStatement()
	 */
	protected String deleteStatement() {
		return null;
	}

	/**
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#load(com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject)
	 */
	public PersistentObject load(PersistentObject obj)
			throws PersistenceException {
		return null;
	}

	/**
	 * Place holder class used just to load signature type
	 * 
	 */
	private final class SignatureType extends PersistentObject {
		private int typeCode;

		/**
		 * @return
		 */
		public int getTypeCode() {
			return typeCode;
		}

		/**
		 * @param i
		 */
		public void setTypeCode(int i) {
			typeCode = i;
		}

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(" SignatureType[").append(super.toString());
			sb.append(" typeCode=").append(typeCode);
			sb.append(" ]");
			return sb.toString();
		}

		/**
		 * @see com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject#isDeleted()
		 */
		public boolean isDeleted() {
			return false;
		}

	}

	/**
	 * Selects every signature row without any filter or parameters, giving one SignatureType per
	 * row.
	 */
	private static class AllSignatureTypesLoader implements IStatementSource {
		public String sqlStatement() {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT ID, SIG_TYPE FROM SWCAT.SIGNATURE");
			return sb.toString();
		}

		public Object[] parameters() {
			return new Object[] {};
		}
	}

	/**
	 * Matches name, platform and value without regard to case, and file size exactly; a null
	 * fileSize compared with = matches no row.
	 */
	private static class FindByNaturalKey implements IStatementSource {
		private String name = null;

		private Long fileSize = null;

		private String platform = null;

		private String value = null;

		public FindByNaturalKey(String name, Long fileSize, String platform,
				String value) {
			this.name = name;
			this.fileSize = fileSize;
			this.platform = platform;
			this.value = value;
		}

		/**
		 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.IStatementSource#sqlStatement()
		 */
		public String sqlStatement() {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT ID, SIG_TYPE FROM SWCAT.SIGNATURE WHERE");
			// The CAST gives the bound parameter a declared character type inside UPPER.
			sb.append(" UPPER(NAME) = UPPER(CAST(? AS VARCHAR(254)))");
			sb.append(" AND  FILE_SIZE = ?");
			sb.append(" AND  UPPER(PLATFORM) = UPPER(CAST(? AS VARCHAR(50)))");
			// A null value cannot be compared with =, so it becomes IS NULL and parameters()
			// leaves out the fourth placeholder; for example, value null gives three placeholders
			// and three parameters.
			if (value == null) {
				sb.append(" AND SIG_VALUE IS NULL");
			} else {
				sb.append(" AND UPPER(SIG_VALUE) = UPPER(CAST(? AS VARCHAR(254))) ");
			}
			return sb.toString();
		}

		/**
		 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.IStatementSource#parameters()
		 */
		public Object[] parameters() {
			// The number of parameters must match the placeholders that sqlStatement produced for
			// the same value.
			if (value == null) {
				return new Object[] { name, fileSize, platform };
			} else {
				return new Object[] { name, fileSize, platform, value };
			}
		}

	}
}
