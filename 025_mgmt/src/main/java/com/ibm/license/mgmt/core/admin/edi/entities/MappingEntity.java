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
 * Carries one agent's deployments between the database and the XML form. links, paths and
 * isLinkToSkipList are parallel lists: entry i of each describes the same link. save() reads all
 * three at the same index, so anything that adds to one must add to the others.
 */
public final class MappingEntity extends Entity implements EntityDefs, XMLEntity, DBEntity {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    // Arrays used to collect the data read from the XML file.
    private List<String> paths = new ArrayList<String>();

    private List<Long> productList = new ArrayList<Long>(); // for the product set

    private List<LinkBO> links = new ArrayList<LinkBO>(); // Links read from the file (the ids may be not valid)

    private List<Boolean> isLinkToSkipList = new ArrayList<Boolean>(); // Used to store "isLinkToSkip" for each link

    // attributes of the Mapping tag.
    private long agentId;

    private long customerId = 0; // The id of the customer to whom the agent belongs

    // If a product tag is missing or is invalid (its id is not found in the database), this variable is
    // set to true, and the link will be ignored and the import of will continue.
    private boolean isLinkToSkip;

    /**
     * Passed as the user to LinkBO.defineAgentDeployment71OrLater when the imported deployment is
     * stored.
     */
    public final static String TSHELL_USER = "TLCM-CLI";

    /**
     * Constructor. NewDTD parameter should be true if we import from the new dtd
     * @param newDTD if true the import is based on external ids
     */
    public MappingEntity(boolean newDTD) {
        this.useExtId = newDTD;
    }

    /**
     * Returns the entity name in singular.
     * The implementation should return "Deployment".
     *
     * @return the entity name.
     */
    public String getName() {
        return "Deployment";
    }

    /**
     * Returns the entity name in plural.
     * The implementation should return "Deployments".
     *
     * @return the entity name in plural.
     */
    public String getNames() {
        return "Deployments";
    }

    /**
     * Used by XML Agent to load Deployment entities into memory.
     * All deployments for a give agent will be loaded from persistent storage.
     *
     * @param oid the agent identifier.
     * @param home a {@link DBHome} structure to be used to access persistent storage.
     */
    @Override
    public void load(long oid, DBHome home) throws EdiException {
        trace.jdebug("load", "entry load deployment for agent id(" + oid + ")");
        // This is also the agent that save() later defines the deployment for.
        agentId = oid;
        try {
            LinkBO[] allLinks = LinkBO.findByAgentId(oid);
            links = new ArrayList<LinkBO>();

            if (allLinks == null || allLinks.length == 0) {
                trace.jlog("load", "No deployments found");
                allLinks = new LinkBO[0];

            }

            paths = new ArrayList<String>();
            isLinkToSkipList = new ArrayList<Boolean>();
            productList = new ArrayList<Long>();
            for (LinkBO link : allLinks) {
                // Links whose branch is deleted are left out of links, paths and isLinkToSkipList,
                // so the lists stay the same length and aligned.
                if (!link.isBranchDel()) {
                    links.add(link);
                    isLinkToSkipList.add(Boolean.FALSE);
                    BranchBO branch = BranchBO.findByID(link.getBranchId());
                    // The branch path is kept instead of product ids; toXML() turns it back into
                    // the product list with buildProductList().
                    paths.add(branch.getPath());
                } else {
                    trace
                            .jdebug("load",
                                    "The following link will be skipped because the corresponding branch have been deleted: "
                                            + link);
                }

            }
        } catch (SlmException e) {
            throw new EdiException(e.getErrorCode(), e.getTextParameters());
        }
        trace.jdebug("load", "exit load(" + oid + ")");
    }

    /**
     * Used by XML Agent to save Mapping entities to persistent storage.
     *
     * For this purpose we don't store the linkBO in the DB. The paths of the links will be used to
     * define the new deployment.
     *
     * @param home a DBHome structure to be used to access persistent storage.
     */
    public void save(DBHome home) throws EdiException {
        trace.jdebug("save", "enter save");
        try {
            int numLinks = links.size();
            Vector<LinkBO> arrayLink = new Vector<LinkBO>(numLinks);

            for (int i = 0; i < numLinks; i++) {
                LinkBO linkBO = links.get(i);
                String path = paths.get(i);
                // Starts from the flag set while parsing, which is true when a product or
                // component external id was not found.
                boolean isSkipped = isLinkToSkipList.get(i);
                BranchBO branchBO = null;

                if (!isSkipped) {
                    // Check the path: the link is skipped (with a log message, without failing
                    // the operation) if no branch is found for it, or if the branch is deleted
                    // or not complex.
                    branchBO = BranchBO.findByPath(path);

                    if (branchBO == null) {
                        trace.jlog("save", "Can't find the branch with the path: " + path
                                + ". The link will be skipped.");
                        isSkipped = true;
                    } else if (branchBO.isDeleted()) {
                        trace.jlog("save", "The branch has been deleted: " + branchBO
                                + ". The link will be skipped.");
                        isSkipped = true;
                    } else if (!branchBO.isComplex()) {
                        trace.jlog("save", "The branch is not complex: " + branchBO
                                + ". The link will be skipped.");
                        isSkipped = true;
                    } else {
                        // The branch id from the file is replaced by the branch found for the
                        // path, so only the path decides the branch.
                        linkBO.setBranchId(branchBO.getOid());
                    }
                }

                if (isSkipped) {
                    trace.jlog("save",
                            "There was a problem during the import. The link will be skipped: " + linkBO);
                } else {
                    arrayLink.add(linkBO);
                }
            }

            // All kept links are handed over in one call after the loop; the call is made even
            // when every link was skipped and arrayLink is empty.
            LinkBO.defineAgentDeployment71OrLater(agentId, arrayLink, TSHELL_USER);

        } catch (SlmException exc) {
            trace.jerror("save", exc);
            throw new EdiException(exc.getErrorCode(), exc.getTextParameters());
        }
        trace.jdebug("save", "exit save");
    }

    /**
     * Creates the Mapping element in XML format from the Deployment entities
     * loaded into memory.
     *
     * @return a string reoresenting the entity in XML format.
     */
    public String toXML() throws EdiException {
        trace.entry("toXML (" + extId + ", " + customerName + ")");
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append('\t').append(openTag("AgentId")).append(agentId).append(closeTag("AgentId"));
            for (int n = 0; n < links.size(); n++) {

                LinkBO currLink = links.get(n);
                String path = paths.get(n);
                // Refills productList from this link's path, overwriting its previous content; the
                // last path token is the component and is not added.
                buildProductList(path);

                buffer.append('\t').append(openTag("Deployment")).append(NEW_LINE);

                String release;
                for (int i = 0; i < productList.size(); i++) {

                    // Ids are written in the form setAttribute reads for the same useExtId
                    // setting: external ids when true, database ids otherwise.
                    if (useExtId) {
                        SWProductBO bo = new SWProductBO();

                        // One database load per product of every link.
                        bo.load(productList.get(i).longValue());

                        release = bo.getExtId();
                    } else {
                        release = productList.get(i).toString();
                    }

                    buffer.append('\t').append('\t').append(openTag("ReleaseId")).append(release)
                            .append(closeTag("ReleaseId"));
                }

                buffer.append('\t').append('\t').append(openTag("Component")).append(NEW_LINE);

                String componentId;
                if (useExtId) {
                    SWComponentBO bo = SWComponentBO.findByID(currLink.getComponentId());

                    componentId = bo.getExtID();
                } else {
                    componentId = ("" + currLink.getComponentId());
                }

                buffer.append('\t').append('\t').append('\t').append(openTag("ComponentId")).append(componentId)
                        .append(closeTag("ComponentId"));

                buffer.append('\t').append('\t').append('\t').append(openTag("Scope")).append(
                        currLink.getScope()).append(closeTag("Scope"));

                buffer.append('\t').append('\t').append('\t').append(openTag("ScopeId")).append(
                        currLink.getScopeId()).append(closeTag("ScopeId"));

                buffer.append('\t').append('\t').append(closeTag("Component")).append('\t').append(
                        closeTag("Deployment"));
            }
        } catch (SlmException e) {
            trace.jerror("toXML", e);
            throw new EdiException(e.getErrorCode(), e.getTextParameters());
        }
        return buffer.toString();
    }

    /**
     * Paths have the form "product product ... component"; for example, products 12 and 34 with
     * component 7 give "12 34 7". buildProductList() advances by indexOf + 1, so the separator
     * must stay one character long.
     */
    final String separator = " "; // used to separate the ids of products in a path

    // The parameters of the current branch

    private long curBranchId;

    private long curBranchAgentId;

    private long curBranchProdId;

    private long curBranchCompId;

    private String curBranchScope;

    private String curBranchScopeId;

    private short curBranchType;

    private boolean curBranchDeleted;

    private boolean useExtId;

    private long componentId;

    /**
     * -1 marks a value not yet set. curBranchId, curBranchType and curBranchDeleted are set only
     * here, so every link built from the file gets these values.
     */
    private void clearCurBranch() {
        curBranchCompId = -1L;
        curBranchId = -1L;
        curBranchAgentId = -1L;
        curBranchProdId = -1L;
        curBranchScope = null;
        curBranchScopeId = null;
        curBranchType = -1;
        curBranchDeleted = false;
    }

    /**
     * Defines/modifies values for an attribute of a Deployment entity.
     *
     * @param attrName the name of the attribute.
     * @param attrValue the value of the attribute.
     */
    public void setAttribute(String attrName, String attrValue) throws EdiException {
        trace.jtrace("setAttribute", "setAttribute (" + attrName + ", " + attrValue + ")");
        try {
            if (attrName.equals("AgentId")) {
                // A non-numeric value throws NumberFormatException, which is not an SlmException
                // and leaves this method unconverted.
                agentId = Long.parseLong(attrValue);
                if (!AgentBO.checkExistence(agentId)) {
                    trace.jerror("setAttribute", new Throwable(
                            "Can't find in database the agent with id=" + attrValue));
                    throw new EdiException("CODCL7021E", new Object[] {
                            "Agent", attrValue });
                }
                // get the agent customer id
                AgentBO agent = AgentBO.findByID(agentId);
                // customerId stays 0 until an AgentId has been read.
                customerId = agent.getCustomerOid();

                // clean already processed deployments, to be ontained from this document.
                links.clear();
                paths.clear();
                isLinkToSkipList.clear();
                isLinkToSkip = false;
            } else if (attrName.equals("ReleaseId")) {
                if (useExtId) {
                    SWProductBO bo = SWProductBO.findByExtID(attrValue);
                    if (bo == null) {
                        trace.jlog("setAttribute",
                                "Can't find in database the product with ext_id=" + attrValue
                                        + ". The link will be skipped.");
                        // A 0 placeholder keeps a token in the path for the missing product while
                        // the link is marked to be skipped.
                        productList.add(0L);
                        isLinkToSkip = true;
                    } else {
                        productList.add(bo.getOID());
                    }
                } else {
                    productList.add(new Long(Long.parseLong(attrValue)));
                }
            } else if (attrName.equals("ComponentId")) {
                if (useExtId) {
                    SWComponentBO bo = SWComponentBO.findByExtID(attrValue);
                    if (bo == null) {
                        trace.jlog("setAttribute",
                                "Can't find in database the component with ext_id=" + attrValue
                                        + ". The link will be skipped.");
                        // The 0 still ends up as the last path token, and the link is marked to be
                        // skipped.
                        componentId = 0;
                        isLinkToSkip = true;
                    } else {
                        componentId = bo.getOid();
                    }
                } else {
                    componentId = Long.parseLong(attrValue);
                }

                // Resets the scope values, so Scope and ScopeId must follow ComponentId within a
                // Deployment to be kept. The agent id is the one from the last AgentId read.
                clearCurBranch();

                curBranchCompId = componentId;
                curBranchAgentId = agentId;
            } else if (attrName.equals("Scope")) {
                // The literal text "null" stands for no scope.
                if (attrValue.equals("null")) {
                    curBranchScope = null;
                } else {
                    curBranchScope = attrValue;
                }
            } else if (attrName.equals("ScopeId")) {
                if (attrValue.equals("null")) {
                    curBranchScopeId = null;
                } else {
                    curBranchScopeId = attrValue;
                }
            } else if (attrName.equals("Component") || attrName.equals("Product")) {
                // container tags, nothing to store
            } else if (attrName.equals("Deployment")) {
                // Save the current values for the link
                if (productList.size() > 0) {
                    // Only the first product becomes the link's product id. With no ReleaseId,
                    // curBranchProdId keeps its earlier value, which is -1 after a ComponentId.
                    curBranchProdId = productList.get(0);
                }
                LinkBO branch = new LinkBO(null, curBranchScope, curBranchScopeId, curBranchCompId,
                        curBranchAgentId, curBranchType, curBranchId, customerId, curBranchProdId,
                        curBranchDeleted);
                links.add(branch);
                // Must run before productList.clear(), since the path is built from the products
                // gathered for this Deployment.
                paths.add(buildStringPath(productList));
                isLinkToSkipList.add(isLinkToSkip);
                productList.clear();
                // The product list and the skip flag are reset so they apply to one Deployment
                // only.
                isLinkToSkip = false;
            } else {
                throw new EdiException("CODCL7052E", new Object[] {
                    attrName });
            }

        } catch (SlmException e) {
            throw new EdiException(e.getErrorCode(), e.getTextParameters());
        }
    }

    /**
     * Builds a path starting from a list of products ids, and adding at the end the resource id.
     */
    private String buildStringPath(List productList) {

        // The componentId field is used, set by the last ComponentId attribute. With an empty list
        // the path is just the component id, for example "7".
        String path = "";
        for (int i = 0; i < productList.size(); i++) {
            path += productList.get(i).toString() + separator;
        }

        path += componentId;
        return path;

    }

    /**
     * Builds a list of product ids from a path.
     * The list will be used to store in the xml file only the prouducts (the last token is the
     * resource).
     */
    private void buildProductList(String path) {
        // A path with no separator yields an empty list. A token that is not a number, including
        // the empty one between two adjacent separators, makes new Long throw
        // NumberFormatException.
        productList.clear();
        while (path.indexOf(separator) != -1) {
            String productString = path.substring(0, path.indexOf(separator));
            productList.add(new Long(productString));
            path = path.substring((path.indexOf(separator) + 1), path.length());
        }
    }

    public long getAgentId() {
        return agentId;
    }
}
