/*
 * Builds the software scan file for an agent that is scanned remotely. generateFile first checks
 * that an agent ID is set. It then adds a file-system scanner to the inherited XML document and
 * lists the agent's shared disks under it when the agent configuration enables remote scanning. It
 * adds fixed attributes to the signatures element and serializes the document into fileContent.
 * includeSharedDiskInfo must run after appendFSScanner, because the shared-disk attributes go
 * under the scanner element that call returns.
 */
package com.ibm.license.mgmt.msghandler.core.blaction.filegenerators;

import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.actions.filegenerators.SoftwareScanFileGenerator;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generates full software scan file for remote scans.
 */
public class RemoteSoftwareScanFileGenerator extends SoftwareScanFileGenerator 
{
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	public static final String INCLUDE_REMOTE_DIR_ATTRIBUTE = "includeRemoteDirectory";
	public static final String FILTER_TYPE_ATTRIBUTE = "filterType";
	public static final String VALUE_TYPE_FILES_SIGNATURE = "FilesSignature";

	public RemoteSoftwareScanFileGenerator() throws SlmException 
	{
		super();
	}

	@Override
	public void generateFile() throws SlmException 
	{
		// Runs first because includeSharedDiskInfo unboxes agentId into a long array, which would
		// fail on a null ID.
		validate();
		
		Element element = appendFSScanner(getDocument(), getPluginsElement(), true);
		includeSharedDiskInfo(getDocument(), element);
		skipTheSameGuids(getDocument(), getSignaturesElement());
		reportSharedDisk(getDocument(), getSignaturesElement());
		filterType(getDocument(), getSignaturesElement());
		
		fileContent = generateFileContent(getDocument());
	}

	protected void validate() throws SlmException {
		if (null == agentId) 
		{
			trace.jlog("validate", "Agent ID is null.");
			// Only the logged trace shows the cause; the exception carries just the message key.
			throw new SlmException("CODDB3013E");
		}
	}

	private void includeSharedDiskInfo(Document xmlDocument, Element parent) throws SlmException
	{
        GetAgentConfAction getAgentConfAction = new GetAgentConfAction();
		getAgentConfAction.setAgentIds(new long [] { agentId });
		getAgentConfAction.executeNoTransaction();
        
		// The configuration is read for this single agent; if the key is absent, no shared-disk
		// attributes are added.
		String remoteScanEnabled = getAgentConfAction.getAgentConfResultsMap().get("remote_scan_enabled");
		if (remoteScanEnabled != null)
		{
			// Only the value 1 turns on shared-disk listing; a non-numeric value makes parseInt
			// throw NumberFormatException, which this method does not catch.
			if (Integer.parseInt(remoteScanEnabled) == 1)
			{
				List<SharedFileSystemBO> sharedFileSystems = SharedFileSystemBO.findByAgentID(agentId);
				if (sharedFileSystems == null || sharedFileSystems.size() == 0)
				{
					trace.jlog("includeSharedDiskInfo", "There are no shared disks assigned for the agent " + agentId);
				}
				else
				{
					for (SharedFileSystemBO sharedFileSystemBO : sharedFileSystems)
					{
						// One Attribute element is added per shared file system, in the order
						// findByAgentID returns them.
						Element includeRemoteDir = xmlDocument.createElement("Attribute");
						includeRemoteDir.setAttribute("name", INCLUDE_REMOTE_DIR_ATTRIBUTE);
						// Host and exported directory are joined by a colon, so host nas1 and
						// directory /export/sw give "nas1:/export/sw".
						includeRemoteDir.setAttribute("value",
							sharedFileSystemBO.getHostName() + ":" + sharedFileSystemBO.getExportedDirectory());
						
						parent.appendChild(includeRemoteDir);
					}
				}
			}
		}
	}

	/**
	 * Adds reportSharedDisk=true to the signatures element on every call, whatever the agent
	 * configuration says.
	 */
	protected void reportSharedDisk(Document xmlDocument, Element parent) {
		trace.jlog ("reportSharedDisk", "start");
		Element reportSharedDiskElem = xmlDocument.createElement("Attribute");
		reportSharedDiskElem.setAttribute("name", "reportSharedDisk");
		reportSharedDiskElem.setAttribute("value", "true");
		parent.appendChild(reportSharedDiskElem);
		trace.jlog ("reportSharedDisk", "end");
	}

	/**
	 * Adds filterType=FilesSignature to the signatures element on every call.
	 */
	protected void filterType(Document xmlDocument, Element parent) {
		trace.jlog ("filterType", "start");
		Element filterTypeElem = xmlDocument.createElement("Attribute");
		filterTypeElem.setAttribute("name", FILTER_TYPE_ATTRIBUTE);
		filterTypeElem.setAttribute("value", VALUE_TYPE_FILES_SIGNATURE);
		parent.appendChild(filterTypeElem);
		trace.jlog ("filterType", "end");
	}
}
