/*
 * Describes one logical partition as an SDO data object, with string IDs for the partition, its
 * shared pool and its serial number, six capacity figures (node, partition and shared pool, each
 * given as a plain value and in cores), a timestamp and a version. Each capacity is a primitive
 * double and so can't be null, which is why every capacity has an unset method and an isSet query.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import java.math.BigInteger;

public interface LparType {

	String getLparID();	
	

	void setLparID(String value);

	String getSharedPoolID();

	void setSharedPoolID(String value);

	double getNodeCapacity();

	void setNodeCapacity(double value);

	void unsetNodeCapacity();

	boolean isSetNodeCapacity();

	double getNodeCapacityInCores();

	void setNodeCapacityInCores(double value);

	void unsetNodeCapacityInCores();

	boolean isSetNodeCapacityInCores();

	double getLparCapacity();

	void setLparCapacity(double value);

	void unsetLparCapacity();

	boolean isSetLparCapacity();

	double getLparCapacityInCores();

	void setLparCapacityInCores(double value);

	void unsetLparCapacityInCores();

	boolean isSetLparCapacityInCores();

	double getSharedPoolCapacity();

	void setSharedPoolCapacity(double value);

	void unsetSharedPoolCapacity();

	boolean isSetSharedPoolCapacity();

	double getSharedPoolCapacityInCores();

	void setSharedPoolCapacityInCores(double value);

	void unsetSharedPoolCapacityInCores();

	boolean isSetSharedPoolCapacityInCores();

	String getSerialNumber();

	void setSerialNumber(String value);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger value);

	String getVersion();

	void setVersion(String value);

	commonj.sdo.Sequence getAnyAttribute();

}
