/*
 * Declares the JAX-RPC Service view of CLIService: its endpoint address, plus proxies for the
 * default address or a given URL.
 */
package com.ibm.license.mgmt.cli.service;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface CLIServiceService extends Service{
	public String getCLIServiceAddress();

	public CLIService getCLIService() throws ServiceException;

	public CLIService getCLIService(URL portAddress) throws ServiceException;
}
