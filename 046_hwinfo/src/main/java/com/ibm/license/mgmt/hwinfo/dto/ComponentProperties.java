package com.ibm.license.mgmt.hwinfo.dto;

/**
 * <pre>
 * Class ComponentProperties.
 * </pre>
 */
public class ComponentProperties {
    // Copyright Header.
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    // Component Id.
    private Long id;

    // Model
    private String model;

    // Serial Number
    private String serialNumber;

    // Manufacturer
    private String manufacturer;

    // Version
    private String version;

    // Type
    private String type;

    // Model Class
    private String modelClass;

    /**
     * <pre>
     * Getter - id.
     * </pre>
     * @return id.
     */
    public Long getId() {
        return id;
    }

    /**
     * <pre>
     * Setter - id.
     * </pre>
     * @param id id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * <pre>
     * Getter - manufacturer.
     * </pre>
     * @return manufacturer.
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * <pre>
     * Setter - manufacturer.
     * </pre>
     * @param manufacturer manufacturer.
     */
    public void setManufacturer(String manufacturer) {
        // Every string setter passes its value through HwInfoDTOUtil.subsrt, so no field is
        // assigned the raw argument; manufacturer uses 64.
        this.manufacturer = HwInfoDTOUtil.subsrt(manufacturer, 64);
    }

    /**
     * <pre>
     * Getter - model.
     * </pre>
     * @return model.
     */
    public String getModel() {
        return model;
    }

    /**
     * <pre>
     * Setter - model.
     * </pre>
     * @param model model.
     */
    public void setModel(String model) {
        // Model uses 128, the only string setter here not using 64.
        this.model = HwInfoDTOUtil.subsrt(model, 128);
    }

    /**
     * <pre>
     * Getter - modelClass.
     * </pre>
     * @return modelClass.
     */
    public String getModelClass() {
        return modelClass;
    }

    /**
     * <pre>
     * Setter - modelClass.
     * </pre>
     * @param modelClass modelClass.
     */
    public void setModelClass(String modelClass) {
        this.modelClass = HwInfoDTOUtil.subsrt(modelClass, 64);
    }

    /**
     * <pre>
     * Getter - serialNumber.
     * </pre>
     * @return serialNumber.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * <pre>
     * Setter - serialNumber.
     * </pre>
     * @param serialNumber serialNumber.
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = HwInfoDTOUtil.subsrt(serialNumber, 64);
    }

    /**
     * <pre>
     * Getter - type.
     * </pre>
     * @return type.
     */
    public String getType() {
        return type;
    }

    /**
     * <pre>
     * Setter - type.
     * </pre>
     * @param type type.
     */
    public void setType(String type) {
        this.type = HwInfoDTOUtil.subsrt(type, 64);
    }

    /**
     * <pre>
     * Getter - version.
     * </pre>
     * @return version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * <pre>
     * Setter - version.
     * </pre>
     * @param version version.
     */
    public void setVersion(String version) {
        this.version = HwInfoDTOUtil.subsrt(version, 64);
    }

    /** {@inheritDoc} */
    public boolean equals(Object o) {
        // Equality depends on id alone: components with equal ids are equal whatever their other
        // fields, and two components with null ids are equal. Anything that is not a
        // ComponentProperties, including null, is unequal.
        if (o instanceof ComponentProperties) {
            ComponentProperties component = (ComponentProperties) o;
            if (id == null) {
                return component.getId() == null;
            }
            // Long.equals compares values, so two separate Long objects holding 7 match.
            return id.equals(component.getId());
        }
        return false;
    }

    // No UCD begin //
    /**
     * <pre>
     * Checks whether all fields are equal.
     * </pre>
     * @param o the component to compare with.
     * @return true if all fields are equal.
     */
    public boolean deepEquals(ComponentProperties o) {
        // (A = B) || (!A && !B)
        return 
            ((id == null) ? (o.id == null) : id.equals(o.id)) && 
            ((model == null) ? (o.model == null) : model.equals(o.model)) && 
            ((serialNumber == null) ? (o.serialNumber == null) : serialNumber.equals(o.serialNumber)) && 
            ((manufacturer == null) ? (o.manufacturer == null) : manufacturer.equals(o.manufacturer)) && 
            ((version == null) ? (o.version == null) : version.equals(o.version)) && 
            ((type == null) ? (o.type == null) : type.equals(o.type)) && 
            ((modelClass == null) ? (o.modelClass == null) : modelClass.equals(o.modelClass)) //
        ;
    }

    // No UCD end //

    /** {@inheritDoc} */
    public String toString() {
        // Unset fields print as "null"; with only id 7 set this gives "[ComponentProperties:
        // id=7;model=null;serialNumber=null;manufacturer=null;version=null;type=null;modelClass=null]".
        StringBuffer buffer = new StringBuffer();

        buffer.append("[ComponentProperties: ");

        buffer.append("id=");
        buffer.append(id);

        buffer.append(";model=");
        buffer.append(model);

        buffer.append(";serialNumber=");
        buffer.append(serialNumber);

        buffer.append(";manufacturer=");
        buffer.append(manufacturer);

        buffer.append(";version=");
        buffer.append(version);

        buffer.append(";type=");
        buffer.append(type);

        buffer.append(";modelClass=");
        buffer.append(modelClass);

        buffer.append("]");

        return buffer.toString();
    } // End toString()

    /** {@inheritDoc} */
    public int hashCode() {
        // A constant hash stays consistent with the id-only equals, null ids included; every
        // instance falls in the same hash bucket.
        return 42;
    }

} // End Class ComponentProperties
