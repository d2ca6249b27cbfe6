/*
 * Holds the server credentials returned by a bind, tagged with the bind response type; credentials
 * start empty until setCredentials replaces them.
 */
package com.ibm.daml.model;

/*
 * Encapsulates the parameters of a DAML bind response
 */
public class BindResponse extends Response
{
	private static final long serialVersionUID = -1446649003064291896L;

	private String credentials = "";
	
	public BindResponse()
	{
		super (DsmlConstants.BIND_RESPONSE);
		credentials = "";
	}

	public String getCredentials()
	{
		return credentials;
	}

	public void setCredentials(String cred)
	{
		credentials = cred;
	}
}
