/*
 * Carries a bind's name, version and credentials; the simple or SASL flag is raised only by the
 * password constructor or by the setters, so callers read the flags rather than testing the
 * strings.
 */
package com.ibm.daml.model;

/*
 * Encapsulates the parameters of a DAML BindRequest request
 */
public class BindRequest extends Request
{
	private String name = "";
	private String version = "";
	private String password = "";
	private String mechanism = "";
	private String credentials = "";
	
	private boolean simpleAuthSpecified = false;
	private boolean SASLCredSpecified = false;
	
	// simple constructor specifying name and version
	public BindRequest(String dn, String ver)
	{
		this.name = dn;
		this.version = ver;
		
		mechanism = "";
		credentials = "";
		
		password = "";
	}
	
	public BindRequest(String dn, String ver, String pwd)
	{
		this.name = dn;
		this.version = ver;
		this.password = pwd;
		
		// Unlike the two-argument form, which leaves them empty, mechanism and credentials are
		// null here, so read them only when isSASLCredential() is true.
		mechanism = null;
		credentials = null;
		simpleAuthSpecified = true;
	}
	
	public boolean isSimpleAuthentication()
	{
		return simpleAuthSpecified;
	}
	
	public boolean isSASLCredential()
	{
		return SASLCredSpecified;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public String getMechanism()
	{
		return mechanism;
	}
	
	public String getCredentials()
	{
		return credentials;
	}
	
	public void setName(String name)
	{
		this.name=name;
	}
	
	public void setPassword(String password)
	{
		this.password=password;
		simpleAuthSpecified = true;
	}
	
	public void setMechanism(String mechanism)
	{
		this.mechanism=mechanism; 
		// Nothing clears simpleAuthSpecified, so after setPassword and setMechanism both flags are
		// true.
		SASLCredSpecified = true;
	}
		
	public void setCredentials(String credentials)
	{
		this.credentials=credentials;
		SASLCredSpecified = true;
	}
	
	@Override
	public String toString()
	{
		// Only the name is printed; the password and credentials stay out of the string.
		return getClass().getName() + "(" + name + ")";
	}
}
