package com.ibm.license.mgmt.util.admin;

/**
 * A processor classification (vendor, brand, type, model) with the value units the value unit
 * table gives it. Two values are equal when their four classification fields are equal, ignoring
 * case; the oid and the value units are left out, so a searcher built from a measure finds the
 * table entry with the same classification in a hash map. A null type or model is a field of
 * its own ("any"), equal only to another null.
 */
public class ProcessorValue {

	/**
	 * Separator of the fields of a processor type measure qualifier:
	 * vendor, brand, type (cores per package) and model.
	 */
	public static final String QUALIFIER_SEPARATOR = "\u0007";

	/** Internal values of the unknown processor entry of the value unit table. */
	private static final String UNKNOWN = "UNK";

	private static final String UNKNOWN_TYPE = "0";

	/** Value units used when the table has no entry for the unknown processor either. */
	private static final long UNAVAILABLE_VALUE_UNITS = 100L;

	private final long oid;

	private final String vendor;

	private final String brand;

	private final String type;

	private final String model;

	private final Long valueUnits;

	/**
	 * Empty type and model are kept as null.
	 */
	public ProcessorValue(long oid, String vendor, String brand, String type, String model,
			Long valueUnits) {
		this.oid = oid;
		this.vendor = vendor;
		this.brand = brand;
		this.type = emptyToNull(type);
		this.model = emptyToNull(model);
		this.valueUnits = valueUnits;
	}

	/**
	 * Builds a processor from a processor type measure qualifier, vendor BEL brand BEL type BEL
	 * model (BEL is \u0007). Missing or empty fields are null.
	 * 
	 * @param qualifier the measure qualifier
	 * @param brand when not null, used in place of the brand of the qualifier (e.g. the system
	 *        model, or the brand with a socket count such as "Xeon; 2S")
	 * @return the processor, with oid 1 and value units -1, or null for a null qualifier
	 */
	public static ProcessorValue parseQualifier(String qualifier, String brand) {
		if (qualifier == null) {
			return null;
		}
		String[] fields = qualifier.split(QUALIFIER_SEPARATOR, -1);
		String qualifierBrand = field(fields, 1);
		return new ProcessorValue(1L, field(fields, 0), brand != null ? brand : qualifierBrand,
				field(fields, 2), field(fields, 3), new Long(-1L));
	}

	/**
	 * @return the classification of the unknown processor entry (UNK, UNK, 0, UNK)
	 */
	public static ProcessorValue getUnkProcValue() {
		return new ProcessorValue(-1L, UNKNOWN, UNKNOWN, UNKNOWN_TYPE, UNKNOWN, new Long(-1L));
	}

	/**
	 * @return the value used when even the unknown processor entry is missing: the unknown
	 *         classification with 100 value units
	 */
	public static ProcessorValue getUnavailProcValue() {
		return new ProcessorValue(-1L, UNKNOWN, UNKNOWN, UNKNOWN_TYPE, UNKNOWN, new Long(
				UNAVAILABLE_VALUE_UNITS));
	}

	/**
	 * @return the classification of the processors of an x86 cluster (All, Cluster, x86, All),
	 *         the one the cluster measures carry
	 */
	public static ProcessorValue getx86ProcValue() {
		return new ProcessorValue(-1L, "All", "Cluster", "x86", "All", new Long(-1L));
	}

	private static String field(String[] fields, int index) {
		return index < fields.length ? emptyToNull(fields[index]) : null;
	}

	private static String emptyToNull(String value) {
		return value == null || value.length() == 0 ? null : value;
	}

	public long getOid() {
		return oid;
	}

	public String getVendor() {
		return vendor;
	}

	public String getBrand() {
		return brand;
	}

	public String getType() {
		return type;
	}

	public String getModel() {
		return model;
	}

	public Long getValueUnits() {
		return valueUnits;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProcessorValue)) {
			return false;
		}
		ProcessorValue other = (ProcessorValue) obj;
		return same(vendor, other.vendor) && same(brand, other.brand) && same(type, other.type)
				&& same(model, other.model);
	}

	public int hashCode() {
		return new StringBuffer().append(vendor).append(brand).append(type).append(model)
				.toString().toLowerCase().hashCode();
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public String toString() {
		return new StringBuffer("ProcessorValue[oid=").append(oid).append(", vendor=").append(
				vendor).append(", brand=").append(brand).append(", type=").append(type).append(
				", model=").append(model).append(", valueUnits=").append(valueUnits).append(']')
				.toString();
	}
}
