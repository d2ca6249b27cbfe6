/*
 * Migrates links agent by agent. For each id given through setAgentIds, doAction loads that
 * agent's data into one reused MappingEntity via loadTo71 on the inherited transaction. When the
 * entity has links, doAction writes its XML to a file in the tlcm_links directory. fileCount
 * counts only the agents that produced a file.
 */
package com.ibm.license.mgmt.migration.expmap.action;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.service.ServiceException;
import com.ibm.license.mgmt.migration.expmap.utility.MappingEntity;
import com.ibm.license.mgmt.migration.expmap.utility.Utility;
import com.ibm.license.mgmt.migration.expmap.utility.XMLWriter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 
 * Class that starts the process of migrating existing links to 7.1
 * 
 */
public class BundleMigrationAction extends AbstractAction {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);

	/**
	 * Must be set before execute, because doAction reads its length directly.
	 */
	private Long[] agentIds = null;

	// stores the number of created files. used in the static main()
	private int fileCount = 0;

	// --------------------------------------------------------

	private void writeToFile(MappingEntity entity, long agentId)
			throws ServiceException {
		Utility.entry(BundleMigrationAction.class, "writeToFile");

		// The directory is requested again on every write, always under the same name.
		File dir = XMLWriter.createDir("tlcm_links");
		// The file name is built from the agent id, so agent 42 gives Deployment-A42.
		XMLWriter.write("Deployment-A" + agentId, dir, entity.toXML());

		Utility.exit(BundleMigrationAction.class, "writeToFile");
	}

	// --------------------------------------------------------
	@Override
	protected void doAction() throws ServiceException {
		Utility.entry(BundleMigrationAction.class, "doAction");

		// One entity instance is reused for every agent in the loop.
		MappingEntity entity = new MappingEntity();

		for (int i = 0; i < agentIds.length; i++) {

			long agentId = (agentIds[i]).longValue();

			entity.loadTo71(transaction, agentId);

			// have created links during the migration process
			if (entity.hasLinks()) {
				writeToFile(entity, agentId);
				// For agents 5 and 7 where only 7 has links, one file, Deployment-A7, is written
				// and fileCount ends at 1.
				fileCount++;
			}
		}

		Utility.exit(BundleMigrationAction.class, "doAction");
	}

	// --------------------------------------------------------

	public void setAgentIds(Long[] agentIds) {
		this.agentIds = agentIds;
	}

	public int getFileCount() {
		return fileCount;
	}
}
