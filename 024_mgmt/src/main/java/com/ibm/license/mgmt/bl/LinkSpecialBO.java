/*
 * Groups the special links of several agents into one in-memory object per agent, so later lookups
 * need no further DAO calls. getAllSpecialLinksForAgents fetches every link for the given agents
 * with one DAO call and buckets them by agent id. It then fills each object's two indexes: product
 * inventory id to link, and component-and-scope key to a list of links. getLinkType and
 * getInvalidProdIdsExcludingInstances read only these indexes.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.LinkSpecialDAO;
import com.ibm.license.mgmt.dao.LinkSpecialDAO.LinkSpecialVO;
import com.ibm.license.mgmt.dao.LinkSpecialDAO.SpecialLinkType;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory view of the special links of one agent, indexed by product
 * inventory id and by the (component id, scope id) pair.
 */
public class LinkSpecialBO extends BO {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	private Long agentId;

	/**
	 * If two links share a product inventory id, the one met later in the DAO's list replaces the
	 * earlier one.
	 */
	private Map<Long, LinkSpecialVO> prodInvMap = new HashMap<Long, LinkSpecialVO>();

	/**
	 * Keyed by the combined hash from getHashForComponentAndScope rather than by the pair itself.
	 */
	private Map<Integer, List<LinkSpecialVO>> compScopeMap = new HashMap<Integer, List<LinkSpecialVO>>();

	LinkSpecialBO(Long agentId) {
		this.agentId = agentId;
	}

	/** utility function */
	public static List<LinkSpecialBO> getAllSpecialLinksForAgents(
			Set<Long> agentIds) throws SlmException {
		LinkSpecialDAO linkSpecialDAO = (LinkSpecialDAO) DAOFactory
				.getOrCreate(LinkSpecialDAO.class.getName());
		List<LinkSpecialVO> linksForAgents = linkSpecialDAO
				.getLinksForAgents(agentIds);

		// split VOs by agent id
		Map<Long, List<LinkSpecialVO>> agentMap = new HashMap<Long, List<LinkSpecialVO>>(
				agentIds.size());
		for (LinkSpecialVO lsvo : linksForAgents) {
			Long agentId = lsvo.getAgentId();
			List<LinkSpecialVO> list = agentMap.get(agentId);
			if (list == null) {
				list = new ArrayList<LinkSpecialVO>();
				agentMap.put(agentId, list);
			}
			list.add(lsvo);
		}

		// convert to BOs
		List<LinkSpecialBO> result = new ArrayList<LinkSpecialBO>();
		// Only agents that own at least one link get an object, so the result can be shorter than
		// agentIds, or empty.
		for (long agentId : agentMap.keySet()) {
			List<LinkSpecialVO> list = agentMap.get(agentId);
			LinkSpecialBO lsbo = new LinkSpecialBO(agentId);
			for (LinkSpecialVO lsvo : list) {
				// prodInvOid->linkSpecialVO map
				lsbo.prodInvMap.put(lsvo.getProductInventoryId(), lsvo);
				// <componentId, scopeId>->list<linkSpecialVO> map
				Integer key = getHashForComponentAndScope(lsvo.getComponentId(),
						lsvo.getScopeId());
				List<LinkSpecialVO> csList = lsbo.compScopeMap.get(key);
				if (csList == null) {
					csList = new ArrayList<LinkSpecialVO>();
					lsbo.compScopeMap.put(key, csList);
				}
				csList.add(lsvo);
			}
			result.add(lsbo);
		}
		return result;
	}

	public static Set<Long> getProdInvsAffectedBySpecialLinks(Set<Long> agentIds)
			throws SlmException {
		LinkSpecialDAO linkSpecialDAO = (LinkSpecialDAO) DAOFactory
				.getOrCreate(LinkSpecialDAO.class.getName());
		List<LinkSpecialVO> linksForAgents = linkSpecialDAO
				.getLinksForAgents(agentIds);
		// Duplicate inventory ids across links collapse into one entry. The set is empty when the
		// agents have no links.
		HashSet<Long> result = new HashSet<Long>(linksForAgents.size());
		for (LinkSpecialVO ls : linksForAgents) {
			result.add(ls.getProductInventoryId());
		}
		return result;
	}

	/** exclusion logic */
	public Set<Long> getInvalidProdIdsExcludingInstances(long componentId,
			String scopeId, SpecialLinkType linkType,
			Set<Long> excludeInstanceIds) {
		// Fails on a null exclusion set even when no link matches, rather than only once the loop
		// reaches contains.
		if (excludeInstanceIds == null)
			throw new NullPointerException();

		Set<Long> result = new HashSet<Long>();
		Integer key = getHashForComponentAndScope(componentId, scopeId);
		List<LinkSpecialVO> list = compScopeMap.get(key);

		// Returns product ids, not inventory ids. For links (inventory 5, product 7, type X) and
		// (inventory 6, product 8, type X), asking for X with exclusions {5} yields {8}.
		if (list == null || list.size() <= 0)
			return result;
		for (LinkSpecialVO lsvo : list) {
			if (!excludeInstanceIds.contains(lsvo.getProductInventoryId()))
				if (linkType.equals(lsvo.getLinkType()))
					result.add(lsvo.getProductId());
		}
		return result;
	}

	/** get product inventory ids */
	public Set<Long> getProductInventoryIds() {
		// Returns the map's live key view, so removing from it also drops links from this object.
		return prodInvMap.keySet();
	}

	/** get link for instance id */
	public SpecialLinkType getLinkType(Long productInventoryId) {
		// Stays null when the inventory id has no link for this agent.
		SpecialLinkType result = null;
		LinkSpecialVO lsvo = prodInvMap.get(productInventoryId);
		if (lsvo != null) {
			result = lsvo.getLinkType();
		}
		return result;
	}

	// Getters and setters.

	/**
	 * @return the agentId
	 */
	public Long getAgentId() {
		return agentId;
	}

	/**
	 * @param agentId
	 *            the agentId to set
	 */
	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	private static Integer getHashForComponentAndScope(long componentId,
			String scopeId) {
		// Folds the component id, then the scope id, into the seed 23, so the same pair always
		// yields the same key for both filling and lookup.
		int seed = 23;
		seed = HashCodeUtil.hash(seed, componentId);
		seed = HashCodeUtil.hash(seed, scopeId);
		return seed;
	}

}
