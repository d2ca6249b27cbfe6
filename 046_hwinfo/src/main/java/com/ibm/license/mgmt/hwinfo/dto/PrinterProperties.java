package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Holds one printer. id holds the printer name and is the only field equals compares.
 */
public class PrinterProperties {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";    //$NON-NLS-1$

	private String id;									//Printer name
	private String model;

	//Getters and Setters
	/**
	 * @return String containing printer model description
	 */
	public String getModel() {
		return model;
	}
	/**
	 * @param model
	 * String containing printer model description
	 */
	public void setModel(String model) {
		this.model = HwInfoDTOUtil.subsrt(model,254);
	}
	/**
	 * @return String containing printer name
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id
	 * String containing printer name
	 */
	public void setId(String id) {
		// The name goes through HwInfoDTOUtil.subsrt with a limit of 32, the model with 254.
		this.id = HwInfoDTOUtil.subsrt(id, 32);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 * Compare only the printer name
	 */
	public boolean equals(Object o){
		if(o instanceof PrinterProperties)
		{
			PrinterProperties printer = (PrinterProperties) o;
			// Null-safe, so two printers without a name are equal.
			return (this.id == null ? printer.getId() == null : this.id.equals(printer.getId()) );
		}
		else return false;
	}

	/**
	 * Compare all fields of the bean
	 */
	public boolean deepEquals(PrinterProperties other){
		// other must not be null.
		boolean result = 
						(this.id == null ? other.id == null : this.id.equals(other.id)) &&
						(this.model == null ? other.model == null : this.model.equals(other.model));
		return result;				
	}

	public String toString(){

		StringBuffer buffer = new StringBuffer();
		buffer.append("[PrinterProperties: "); 	//$NON-NLS-1$		
		buffer.append("id="); 	//$NON-NLS-1$
		buffer.append(this.getId());
		buffer.append(";model="); 	//$NON-NLS-1$
		buffer.append(this.getModel());
		buffer.append(";model="); 	//$NON-NLS-1$
		buffer.append("]"); 	//$NON-NLS-1$	
		return buffer.toString();
	}

	/**
	 * Returns a constant hash code
	 */
	public int hashCode(){
		// Constant hash stays consistent with equals on the name alone.
		return 42;
	}
}
