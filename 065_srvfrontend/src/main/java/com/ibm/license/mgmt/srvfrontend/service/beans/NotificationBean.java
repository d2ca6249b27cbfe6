/*
 * A mutable holder of one subscriber's row values, with no checks of its own; unset longs read 0.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * An e-mail subscriber of notifications; subscriptions holds the subscribed notification types as bits.
 */
public class NotificationBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long id;
	private long customerOid;
	private String name;
	private String email;
	private int subscriptions;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getCustomerOid()
	{
		return customerOid;
	}

	public void setCustomerOid(long customerOid)
	{
		this.customerOid = customerOid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getEmail()
	{
		return email;
	}

	/**
	 * The address is stored as given; no format check happens here.
	 */
	public void setEmail(String email)
	{
		this.email = email;
	}

	public int getSubscriptions()
	{
		return subscriptions;
	}

	/**
	 * Stored as given; no bit is set or tested here, and the default 0 has no bit set.
	 */
	public void setSubscriptions(int subscriptions)
	{
		this.subscriptions = subscriptions;
	}
}
