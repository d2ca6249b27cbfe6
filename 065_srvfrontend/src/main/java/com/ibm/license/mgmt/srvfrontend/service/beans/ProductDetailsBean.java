package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.util.SlmUtil;

import java.util.Dictionary;

public class ProductDetailsBean
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; //$NON-NLS-1$

	/**
	 * array passport advantage numbers corresponding to this product
	 */
	private String[] passportAdvantageNumbers;

	private String[] pids;

	/**
	 * a concatenation of all the passport advantage numbers
	 */
	private String concatenatedPassportAdvantageNumbers;

	/**
	 * a concatenation of all the pids
	 */
	private String concatenatedPids;

	/** product details, additional properties as key => value information */
	private Dictionary<String, Dictionary<String, String>> productDetails;

	/**
	 * getter for the passport advantage numbers
	 * 
	 * @return array of passport advantage numbers
	 */
	public String[] getPassportAdvantageNumbers()
	{
		return passportAdvantageNumbers;
	}

	/**
	 * setter for the passport advantage numbers. When this method is called,
	 * the concatenated passport advantage numbers string is also updated.
	 * 
	 * @param partNumbers
	 */
	public void setPassportAdvantageNumbers(String[] partNumbers)
	{
		this.passportAdvantageNumbers = partNumbers;
		// The concatenated string is refreshed only here. Changing the array's elements later
		// leaves it stale.
		concatenatedPassportAdvantageNumbers = SlmUtil.concatenate(partNumbers);
	}

	/**
	 * @return pids
	 */
	public String[] getPids()
	{
		return pids;
	}

	/**
	 * @param pids
	 *            The pids to set.
	 */
	public void setPids(String[] pids)
	{
		this.pids = pids;
		// The concatenated string is refreshed only here. Changing the array's elements later
		// leaves it stale.
		concatenatedPids = SlmUtil.concatenate(pids);
	}

	/**
	 * @return the concatenated passport advantage numbers string
	 */
	public String getConcatenatedPassportAdvantageNumbers()
	{
		return concatenatedPassportAdvantageNumbers;
	}

	/**
	 * @return the concatenated pids string.
	 */
	public String getConcatenatedPids()
	{
		return concatenatedPids;
	}

	public Dictionary<String, Dictionary<String, String>> getProductDetails()
	{
		return productDetails;
	}

	public void setProductDetails(Dictionary<String, Dictionary<String, String>> productDetails)
	{
		// Outer keys map to inner key-to-value dictionaries. The caller's dictionary is stored,
		// not copied.
		this.productDetails = productDetails;
	}
}
