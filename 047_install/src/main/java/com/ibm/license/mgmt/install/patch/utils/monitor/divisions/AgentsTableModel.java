/*
 * Adapts a list of Agent objects to a five-column Swing table model: the hostname, then the last
 * activity, plugin, last scan and catalog times formatted with the long day format. Column headers
 * are looked up from message keys once, when the model is built. The list is held by reference, so
 * AgentsTable's renderer and this model see the same rows in the same order.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.divisions;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class AgentsTableModel extends AbstractTableModel {

	private List<Agent> agents;

	/**
	 * Header order fixes the column indexes used by getValueAt's switch and by the renderers in
	 * AgentsTable.
	 */
	private String[] columns = { 
			MonitorResources.getInstance().getMessageText("label.hostname"), 
			MonitorResources.getInstance().getMessageText("label.time.lastactivity"),
			MonitorResources.getInstance().getMessageText("label.time.plugin"), 
			MonitorResources.getInstance().getMessageText("label.time.lastscan"),
			MonitorResources.getInstance().getMessageText("label.time.catalog") 
			};

	public AgentsTableModel(List<Agent> agents) {
		super();
		this.agents = agents;
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public int getRowCount() {
		return agents.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		if (rowIndex < 0) {
			return "";
		}

		Agent agent = agents.get(rowIndex);
		
		switch (columnIndex) {
		case 0:
			return agent.getHostname();
		case 1:
			return MonitorResources.getDateformatLongDay()
			.format(agent.getTimeLastActivity());
		case 2:
			return MonitorResources.getDateformatLongDay()
			.format(agent.getTimePlugin());
		case 3:
			// Only the scan and catalog columns fall back to the no-data label when their time is
			// null; any column index above 4 gives an empty string.
			if (agent.getTimeScan() == null) {
				return MonitorResources.getInstance().getMessageText(
						"label.nodata");
			} else {
				return MonitorResources.getDateformatLongDay().format(
						agent.getTimeScan());
			}
		case 4:
			if (agent.getTimeCatalog() == null) {
				return MonitorResources.getInstance().getMessageText(
				"label.nodata");
			} else {
				return MonitorResources.getDateformatLongDay()
				.format(agent.getTimeCatalog());
			}
		}
		
		return "";
	}

	public List<Agent> getAgents() {
		return agents;
	}

}
