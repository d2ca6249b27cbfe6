package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.AgentIPAddressesDAO;
import com.ibm.license.mgmt.dao.AgentIPAddressesDAO.AgentIPAddressVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;

public class AgentIpBO extends BO {

	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. " + 
		"All rights reserved.";
	
	private AgentIPAddressVO vo;
	
	public AgentIpBO(long computerOid) {
		vo = new AgentIPAddressVO(computerOid);
	}
	private AgentIpBO(AgentIPAddressVO vo) {
		this.vo = vo;
	}
	
	public long getAgentId() {
		return vo.getAgentId();
	}
	public String getIpAddress() {
		return vo.getIpAddress();
	}
	public void setAgentId(long computerOid) {
		vo.setAgentId(computerOid);
	}
	public void setIpAddress(String ipAddress) {
		vo.setIpAddress(subsrt(ipAddress, 39));
	}
	public String toString() {
		return vo.toString();
	}

	
	/**
	 * Used to update the list of IP addresses for computerOid
	 * It insert new IP addresses, remove old and keep the ones that came from user and that remain in DB.
	 * 
	 * @param ipAddresses a list of IP addresses (keep the IP addresses that the user gave and they are in DB)
	 * @param computerOid
	 * 
	 * @throws SlmException
	 */
	public static void update(List<String> ipAddresses, long computerOid) throws SlmException
	{
	    AgentIPAddressesDAO ipDao =  DAOFactory.getAgentIpAddressDAO();
	    List<AgentIPAddressVO> ipsFromDB = ipDao.findAllAgentIps(computerOid);

	    // create a vo list from the IP addresses array
	    List<AgentIPAddressVO> vos = toVoList(ipAddresses, computerOid);

	    // check whether there are IPs in the received list that are not in the DB
	    List<AgentIPAddressVO> voForInsert = getExtractIps(vos, ipsFromDB);
	    
	    // check whether there are IPs in the DB that are not in the received list
	    List<AgentIPAddressVO> voForDelete = getExtractIps(ipsFromDB, vos);
	   
	    if ( voForDelete != null && voForDelete.size() > 0 ) {
	    	deleteAll(voForDelete);
	    }
		    
	    if ( ( voForInsert != null ) && ( voForInsert.size() > 0 ) ) {  
		    saveAll(voForInsert);
	    }
	}
	
	public static List<AgentIpBO> load(long computerOid) throws SlmException
	{
	    AgentIPAddressesDAO dao =  DAOFactory.getAgentIpAddressDAO();
	    List<AgentIPAddressVO> vos = dao.findAllAgentIps(computerOid);
	    List<AgentIpBO> bos = new ArrayList<AgentIpBO>();
	    for (AgentIPAddressVO vo: vos) {
	    	bos.add(new AgentIpBO(vo));
	    }
	    return bos;
	}
	
	private static List<AgentIPAddressVO> toVoList( List<String> ipAddresses, long computerOid )
	{
		ArrayList<AgentIPAddressVO> vos = new ArrayList<AgentIPAddressVO>();
		
		if(ipAddresses != null && !ipAddresses.isEmpty())
		{
			for(String ipAddress : ipAddresses) {
				vos.add(new AgentIPAddressVO(computerOid, subsrt(ipAddress, 39)));				
			}		
		}
		
		return vos;
	}
	
	/**
	 * Returns the items of src that are not in trg, each only once, using the equals of the VO.
	 * trg must not be null when src has items.
	 */
	private static List<AgentIPAddressVO> getExtractIps( List<AgentIPAddressVO> src, List<AgentIPAddressVO> trg )
	{
		List<AgentIPAddressVO> ret = new ArrayList<AgentIPAddressVO>();
	
		if ( src != null && src.size() > 0 )
		{
			for ( AgentIPAddressVO item : src )
			{
				if ( trg.contains(item) == false && ret.contains(item) == false ) {
					ret.add(item);
				}
			}
		}
		
		
		
		return ret;
	}
	
	/**
	 * Makes one DAO delete per item, in list order.
	 */
	private static void deleteAll( List<AgentIPAddressVO> items ) throws SlmException
	{
		AgentIPAddressesDAO dao =  DAOFactory.getAgentIpAddressDAO();
		for(AgentIPAddressVO item : items) {			
			dao.delete(item);
		}
	}
	
	/**
	 * Makes one DAO save per item, in list order.
	 */
	private static void saveAll( List<AgentIPAddressVO> items ) throws SlmException
	{
		AgentIPAddressesDAO dao =  DAOFactory.getAgentIpAddressDAO();
		for(AgentIPAddressVO item : items) {			
			dao.save(item);
		}
	}
	
}
