package com.ibm.license.mgmt.core.common.io;

/**
 * Holds the name, time stamp and size of a file, providing comparison
 * functionality based on the time stamp.
 */
public class ComparableFile implements Comparable {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	//time stamp of the file
	private long timeStamp;
	
	//name of the file
	private String name;
	
	private long fileSize;
	
	/**
	 * Getter for the file name.
	 * 
	 * @return the name of this file.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Getter for the time stamp of the file.
	 * 
	 * @return the time stamp of the file
	 */
	public long getTimeStamp(){
		return timeStamp;
	}
	
	/**
	 * Retrieves the size of this file.
	 * 
	 * @return the size of this file.
	 */
	public long getSize() {
		return fileSize;
	}
	
	/**
	 * Creates a new ComparableFile instance.
	 * 
	 * @param name		The name of the file
	 * @param timeStamp The time stamp of the file
	 * @param size		The size of the file.
	 */
	public ComparableFile(String name, long timeStamp, long size) {
		this.timeStamp = timeStamp;
		this.name = name;
		fileSize = size;
	}
	
	/**
	 * Compares the time stamp of this object to the time stamp of the
	 * specified ComparableFile.
	 * 
	 * @param obj The obj to compare with this ComparableFile
	 * @return    0 if both have the same time stamp, -1 if this
	 * 			  time stamp is earlier, 1 otherwise.
	 */
	public final int compareTo(Object obj) {
		// Ordering uses only the time stamp, so files with different names but equal stamps
		// compare as 0 while equals returns false. A non-ComparableFile argument throws
		// ClassCastException here, and null throws NullPointerException.
		ComparableFile comparableObj = (ComparableFile) obj;
		// Explicit comparisons instead of subtraction: the difference of two longs cast to int
		// could overflow and flip the sign.
		return timeStamp == comparableObj.timeStamp ? 0 :
			   (timeStamp < comparableObj.timeStamp ? -1 : 1);
	}
	
	/**
	 * Compares this object to the specified object. The result
	 * is <code>true</code> if and only if the argument is not
	 * <code>null</code> and is a ComparableFile object that represents
	 * the same name, time stamp and size as this object.
	 * 
	 * @param obj The obj to compare with this ComparableFile
	 * @return 	  <code>true</code> if the objects are the same; 
	 * 			  <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		//check if the object is a ComparableFile
		if ( !(obj instanceof ComparableFile) ) {
			return false;
		}
		
		ComparableFile casted = (ComparableFile) obj;
		// A null name makes this throw NullPointerException instead of returning false.
		return ((name.equals(casted.getName()))) &&
				(timeStamp == casted.getTimeStamp()) &&
				(fileSize == casted.getSize());
	}
	
	public int hashCode(){
		// The hash uses the same three fields as equals, so equal objects hash alike. Any zero
		// factor gives 0; for example, time stamp 0 with size 500 yields 0 whatever the name.
		long hashcode = timeStamp * fileSize * name.hashCode();
		
		// The cast keeps only the low 32 bits of the product.
		return (int) hashcode;
	}
	
}
