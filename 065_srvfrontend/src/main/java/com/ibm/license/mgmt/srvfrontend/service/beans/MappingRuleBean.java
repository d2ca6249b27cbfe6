package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * used to create/update a mapping rule between remote agent image path and
 * registered product component
 * 
 */
public class MappingRuleBean
{
	/**
	 * A plain holder; no field is checked, and a null name or target is kept as given.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; //$NON-NLS-1$

	/** mapping rule's name */
	private String mappingRuleName;

	/** mapping rule target path */
	private String target;

	/** the algorithm name that is enabled */
	private String algorithmName;

	/** indicates whether the mapping rule is enabled */
	private boolean enabled;

	/**
	 * Leaves all strings null and the rule disabled until the setters are called.
	 */
	public MappingRuleBean()
	{
	}

	/**
	 * public constructor
	 * 
	 * @param mappingRuleName
	 * @param target
	 * @param algorithmName
	 * @param enabled
	 */
	public MappingRuleBean(String mappingRuleName, String target, String algorithmName, boolean enabled)
	{
		// Values are stored as passed; nothing checks that the algorithm name or target exists.
		this.mappingRuleName = mappingRuleName;
		this.target = target;
		this.algorithmName = algorithmName;
		this.enabled = enabled;
	}

	/**
	 * getter for the algorithm name
	 * 
	 * @return algorithm name
	 */
	public String getAlgorithmName()
	{
		return algorithmName;
	}

	/**
	 * setter for the algorithm name
	 * 
	 * @param algorithmName
	 */
	public void setAlgorithmName(String algorithmName)
	{
		this.algorithmName = algorithmName;
	}

	/**
	 * mapping rule is enabled check
	 * 
	 * @return true, if the rule is enabled, false otherwise
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * enable/disable this mapping rule
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * getter for the mapping rule name
	 * 
	 * @return mapping rule name
	 */
	public String getMappingRuleName()
	{
		return mappingRuleName;
	}

	/**
	 * setter for the mapping rule name
	 * 
	 * @param mappingRuleName
	 */
	public void setMappingRuleName(String mappingRuleName)
	{
		this.mappingRuleName = mappingRuleName;
	}

	/**
	 * getter for the mapping rule target
	 * 
	 * @return mapping rule target
	 */
	public String getTarget()
	{
		return target;
	}

	/**
	 * setter for the mapping rule target
	 * 
	 * @param target
	 */
	public void setTarget(String target)
	{
		this.target = target;
	}

}
