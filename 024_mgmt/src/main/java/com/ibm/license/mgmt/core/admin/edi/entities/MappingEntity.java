package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.LinkBO;
import com.ibm.license.mgmt.bl.swcat.BranchBO;
import com.ibm.license.mgmt.bl.swcat.SWComponentBO;
import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.core.admin.edi.db.DBEntity;
import com.ibm.license.mgmt.core.admin.edi.db.DBHome;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Represents a mapping between an agent and a product's component entity of the
 * EDI.
 */
public final class MappingEntity extends Entity
                                 implements EntityDefs, XMLEntity, DBEntity {
  static final String       COPYRIGHT = "(C) Copyright Example Software Ltd 2001,2010. All rights reserved.";

  /**
   * This is the user name passed with every deployment saved by this class.
   */
  public static final String TSHELL_USER = "TLCM-CLI";

  // branch paths of the links: product ids followed by the component id,
  // separated by blanks
  private List<String>         paths;

  // product ids of the current deployment
  private List<Long>           productList;

  /**
   * links, paths and isLinkToSkipList are parallel. Index i in each describes the same deployment,
   * so they are appended together on a Deployment element and cleared together on an AgentId.
   */
  private List<LinkBO> links;

  private List<Boolean> isLinkToSkipList;

  /**
   * These fields collect the branch of the deployment being read. They are reset on each
   * ComponentId and used to build the LinkBO at the Deployment end.
   */
  private long curBranchId;
   private long curBranchAgentId;
   private long curBranchProdId;
   private long curBranchCompId;
   private String curBranchScope;
   private String curBranchScopeId;
   private short curBranchType;
   private boolean curBranchDeleted; 

  private long               agentId;

  private long               componentId;

  /**
   * This stays 0 until an AgentId has been read.
   */
  private long               customerId     = 0L;

  /** string separator */
  final String              separator     = " ";
  
  // True if product and component ids are external ids
  private boolean           useExtId;
  
  //True if there was a problem during reading the link 
  // (the corresponding links should be skipped)
  private boolean         isLinkToSkip;

  /**
   * Creates a new MappingEntity instance.
   */
  public MappingEntity(boolean useExtId) {

    paths = new ArrayList<String>();

    productList = new ArrayList<Long>();

    links = new ArrayList<LinkBO>();

    isLinkToSkipList = new ArrayList<Boolean>();

    this.useExtId = useExtId;
  }

  /**
   * Gets the name which identifies this entity kind.
   * 
   * @return entity name
   */
  public String getName() {

    return BUNDLE;

  }

  /**
   * Get the names which identifies the entity kind.
   * 
   * @return entity names
   */
  @Override
  public String getNames() {

    return BUNDLES;

  }

  /**
   * Loads the deployments of the given agent.
   * 
   * @param agentId do not pass an external Id
   * @param dbHome
   *          database home
   * @exception EdiException
   *              EdiException
   */
  public void load(long    agentId,
                   DBHome  dbHome)
          throws EdiException {

    trace.jdebug("load", "entry load deployment for agent id(" + agentId + ")");
    
    this.agentId = agentId;

    // Load the links attached to this agent
    try {
      LinkBO[] linkBOs = LinkBO.findByAgentId(agentId);
      
      links = new ArrayList<LinkBO>();
      if (linkBOs == null || linkBOs.length == 0) {
        trace.jlog("load", "No deployments found");
        linkBOs = new LinkBO[0];
      }
      paths = new ArrayList<String>();
      productList = new ArrayList<Long>();
      for (LinkBO linkBO: linkBOs) {
        // A link whose branch is deleted is left out of both links and paths, which keeps the two
        // lists at matching indexes.
        if (!linkBO.isBranchDel()){
          links.add(linkBO);
          BranchBO branch = BranchBO.findByID(linkBO.getBranchId());
          paths.add(branch.getPath());
        }else {
          trace.jdebug("load", "The following link will be skipped because the corresponding branch have been deleted: "+ linkBO);
        }
      }

    } catch (SlmException se) {
      throw new EdiException(se.getErrorCode(), se.getTextParameters());
    }

    trace.jdebug("load", "exit load(" + agentId + ")");
  }

  /**
   * Saves (insert or update) this MappingEntity.
   * 
   * @param dbHome
   *          db home
   * @exception EdiException
   *              EdiException
   * @pre This MappingEntity must have been loaded through the setAttribute
   *      method.
   */
  public void save(DBHome dbHome) throws EdiException {

    trace.jdebug("save", "enter save");

    BranchBO        branch;
    LinkBO          linkBO;
    // This local variable hides the field of the same name. Only the per-deployment flag from
    // isLinkToSkipList is used here.
    boolean         isLinkToSkip;
    String          path;
    int             size;
    Vector<LinkBO>   linksToSave;

    try {
      // paths and isLinkToSkipList are read at the same index as links. They must therefore have
      // been filled together by setAttribute, because load does not fill isLinkToSkipList.
      size = links.size();
      linksToSave = new Vector<LinkBO>(size);
      for (int i = 0; i < size; i++) {
        linkBO       = links.get(i);
        path         = paths.get(i);
        isLinkToSkip = isLinkToSkipList.get(i).booleanValue();
        if (! isLinkToSkip) {
          // The path string, e.g. "12 34 56", locates the branch. Only a branch that exists, is
          // not deleted and is complex is linked, and its oid replaces the link's branch id.
          branch = BranchBO.findByPath(path);
          if (branch == null) {
            trace.jlog("save", "Can't find the branch with the path: "
                + path + ". The link will be skipped.");
            isLinkToSkip = true;
          } else if (branch.isDeleted()) {
            trace.jlog("save", "The branch has been deleted: "
                + branch + ". The link will be skipped.");
            isLinkToSkip = true;
          } else if (! branch.isComplex()){
            trace.jlog("save", "The branch is not complex: "
                + branch + ". The link will be skipped.");
            isLinkToSkip = true;
          } else {
            linkBO.setBranchId(branch.getOid());
          }
        }
        if (isLinkToSkip) {
          trace.jlog("save", "There was a problem during the import. The link will be skipped: "
              + linkBO); 
        } else {
          linksToSave.add(linkBO);
        }
      }
      // All remaining links are passed in a single call, even when every link was skipped and the
      // vector is empty.
      LinkBO.defineAgentDeployment71OrLater(
          agentId, linksToSave, TSHELL_USER);
    } catch(SlmException se) {
      trace.jerror("save", se);
      throw new EdiException(se.getErrorCode(), se.getTextParameters());
    }

    trace.jdebug("save", "exit save");

  }

  /**
   * Generates an XML representation of this Product's component entity.
   * 
   * @return xml
   * @throws EdiException
   */
  public String toXML() throws EdiException {
    
    trace.entry("toXML (" + extId + ", " + customerName + ")");
    
    StringBuffer xml = new StringBuffer();
    
    LinkBO                      link;
    SWComponentBO                component;
    String                      componentExtID;
    SWProductBO                 product;
    String                      productExtID;
    
    try {
      xml.append(XML_SPACE_CHAR).append(openTag(AGENT_ID)).append(agentId)
      .append(closeTag(AGENT_ID));

      for (int i = 0; i < links.size(); i++) {
        link = links.get(i);
        // This overwrites productList with the products of link i. paths must stay aligned with
        // links.
        buildProductList(paths.get(i));
        // create Deployment
        xml.append(XML_SPACE_CHAR).append(openTag(BUNDLE)).append(NEW_LINE);
        for (int i1 = 0; i1 < productList.size(); i1++) {
          // create ProductID
          if (useExtId) {
            product = new SWProductBO();
            product.load(productList.get(i1).longValue());
            productExtID = product.getExtId();
          } else {
            productExtID = productList.get(i1).toString();
          }
          xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(RELEASE_ID))
          .append(productExtID).append(closeTag(RELEASE_ID));
        }
        // create Component
        xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(COMPONENT))
        .append(NEW_LINE);
        if (useExtId) {
          component = SWComponentBO.findByID(link.getComponentId());
          componentExtID = component.getExtID();
        } else {
          componentExtID = "" + link.getComponentId();
        }
        xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(
            openTag(COMPONENT_ID)).append(componentExtID).append(
            closeTag(COMPONENT_ID));
        xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(
            openTag(COMPONENT_SCOPE)).append(link.getScope()).append(
            closeTag(COMPONENT_SCOPE));
        xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(
            openTag(COMPONENT_SCOPE_ID)).append(link.getScopeId()).append(
            closeTag(COMPONENT_SCOPE_ID));
        // The Component and Deployment closing tags share one line, with a tab between them.
        xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(closeTag(COMPONENT)).append(XML_SPACE_CHAR)
        .append(closeTag(BUNDLE));
      }
    }catch (SlmException se) {
      trace.jerror("toXML", se);
      throw new EdiException(se.getErrorCode(), se.getTextParameters());
    }

    return xml.toString();
  }

  /**
   * -1 and null mark a value that has not been read yet for the current deployment.
   */
  private void clearCurBranch() {
    curBranchCompId    = -1L;
    curBranchId        = -1L;
    curBranchAgentId   = -1L;
    curBranchProdId    = -1L;
    curBranchScope     = null;
    curBranchScopeId   = null;
    curBranchType      = -1 ;
    curBranchDeleted   = false;
  }


  /**
   * Sets the value of the specified deployment attribute.
   * 
   * @param attributeName
   *          the attribute name
   * @param attributeValue
   *          the attribute value
   * @exception EdiException
   *              if the agent does not exist or the attribute is unknown
   */
  public void setAttribute(String attributeName, String attributeValue)
      throws EdiException {

    trace.jtrace("setAttribute", "setAttribute (" 
        +  attributeName + ", " + attributeValue + ")");

    try {
    if (attributeName.equals(AGENT_ID)) {
      // A non-numeric value throws NumberFormatException, which is not converted to EdiException.
      agentId = Long.parseLong(attributeValue);
      if (!AgentBO.checkExistence(agentId)) {
        trace.jerror("setAttribute", new Throwable("Can't find in database the agent with id=" + attributeValue));
        throw new EdiException("CODCL7021E", new Object[] { 
            "Agent", attributeValue});
      } 
      customerId      = AgentBO.findByID(agentId).getCustomerOid();

      links.clear();
      paths.clear();
      isLinkToSkipList.clear();
      isLinkToSkip = false;
    } else if (attributeName.equals(RELEASE_ID)) {
      if (useExtId) {
        SWProductBO product = SWProductBO.findByExtID(attributeValue);
        if (product == null) {
          trace.jlog("setAttribute", "Can't find in database the product with"
              + " ext_id=" + attributeValue
              + ". The link will be skipped.");
          // A 0 placeholder keeps the product's position in the path. The whole link is flagged to
          // be skipped.
          productList.add(0L);
          isLinkToSkip = true;
        } else {
          productList.add(product.getOID());
        }
      } else {
        productList.add(new Long(Long.parseLong(attributeValue)));
      }
    } else if (attributeName.equals(COMPONENT_ID)) {

      // Within a deployment, ComponentId must come before ComponentScope and ComponentScopeId,
      // because the clearCurBranch call below resets both.
      if (useExtId) {
        SWComponentBO component = SWComponentBO.findByExtID(attributeValue);
        if (component == null) {
          trace.jlog("setAttribute", "Can't find in database the component with"
              + " ext_id=" + attributeValue
              + ". The link will be skipped.");
          componentId   = 0;
          isLinkToSkip = true;
        } else {
          componentId = component.getOid();
        }
      } else {
        componentId = Long.parseLong(attributeValue);
      }

      // a new component starts a new branch
      clearCurBranch();
      curBranchCompId = componentId;
      curBranchAgentId = agentId;


    } else if (attributeName.equals(COMPONENT_SCOPE)) {

      // The text "null" becomes a null scope. This matches toXML, where appending a null String
      // writes "null".
      if (attributeValue.equals("null")) {
        curBranchScope     = null;
      } else {
        curBranchScope = attributeValue;
      }


    } else if (attributeName.equals(COMPONENT_SCOPE_ID)) {

      if (attributeValue.equals("null")) {
        curBranchScopeId     = null;
      } else {
        curBranchScopeId = attributeValue;
      }

    } else if (attributeName.equals(COMPONENT)
        || attributeName.equals(PRODUCT)) {

      // ignore

    } else if (attributeName.equals(BUNDLE)) {
      // the first product of the deployment
      if (productList.size() > 0) {
        // The first product is used, e.g. products [12, 34] give 12. With no products, the value
        // stays as it was, -1 after clearCurBranch.
        curBranchProdId = productList.get(0).longValue();
      }

      LinkBO link = new LinkBO(null, curBranchScope, curBranchScopeId, 
          curBranchCompId, curBranchAgentId, 
          curBranchType, curBranchId, customerId, curBranchProdId,
          curBranchDeleted); 
      
      links.add(link);
      // The path must be built before productList is cleared below.
      paths.add(buildStringPath(productList));
      isLinkToSkipList.add(isLinkToSkip);
      productList.clear();
      // The next deployment starts unflagged.
      isLinkToSkip = false;
      
    } else {
      throw new EdiException("CODCL7052E", new Object[] { attributeName });
    }
    } catch (SlmException se) {
      throw new EdiException(se.getErrorCode(), se.getTextParameters());
    }
  }


  /**
   * This function translate a list of product ids into a single string
   * 
   * @param idsList list of product ids
   * @return a blank space delimiter list of products 
   */
  private String buildStringPath(List idsList) {
    // For example, products [12, 34] and componentId 56 give "12 34 56".
    String  path = "";
    for (int i = 0; i < idsList.size(); i++) {
      path += idsList.get(i).toString() + separator;
    }

    // This uses the componentId field, so it must be called before the next ComponentId overwrites
    // it.
    path += componentId;
    return path;
  }

  /**
   * Set a list from a blank space delimiter string
   * @param path blank space delimiter list of products
   */
  private void buildProductList(String path) {
    String curProduct;

    productList.clear();
    // This is the inverse of buildStringPath: "12 34 56" gives [12, 34]. The last token, the
    // component id, has no separator after it and is not added. A path with no blank gives an
    // empty list.
    while (path.indexOf(separator) != -1) {
      // product id is a long type on the table
      // but it is saved as string.
      curProduct = path.substring(0,path.indexOf(separator));

      productList.add(new Long(curProduct));

      path = path.substring(path.indexOf(separator)+1, path.length());
    }
  }

  /**
   * @return the agentId
   */
  public long getAgentId() {
    return agentId;
  }
}
