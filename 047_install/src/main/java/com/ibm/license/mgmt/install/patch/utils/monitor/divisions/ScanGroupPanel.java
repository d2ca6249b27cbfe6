/*
 * Shows one scan group as a bar chart of four agent counts (missing, new plugin, not active, old
 * catalog) above a table of agents. Clicking a bar switches the table to that bar's agent list.
 * The four localized labels serve both as chart row keys and as the selectors that setTableModel
 * matches, so the click handler can pass a bar's row key straight through. The table starts on the
 * missing list and is given a new model only when the chosen list changes.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.divisions;

import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public class ScanGroupPanel extends JPanel {
	
	private ScanGroup scanGroup;
	private AgentsTable table;
	private AgentsTableModel model;

	/**
	 * These four strings are the chart's row keys and also the values setTableModel compares
	 * against, so a clicked bar's row key text maps straight back to its list.
	 */
	private final String labelMissing = MonitorResources.getInstance().getMessageText("label.agents.missing");
	private final String labelNewPlug = MonitorResources.getInstance().getMessageText("label.agents.newplug");
	private final String labelNoActive = MonitorResources.getInstance().getMessageText("label.agents.noactiv");
	private final String labelOldCatalog = MonitorResources.getInstance().getMessageText("label.agents.oldcatalog");

	public ScanGroupPanel(ScanGroup scanGroup) {
		super();
		this.scanGroup = scanGroup;
		initialize();
	}

	private void initialize() {
		setBackground(Color.WHITE);
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();

		// Each bar's row key is its label and its column key is the group name, so all four bars
		// sit in a single category.
		dataset.addValue(scanGroup.getAgents().size(), labelMissing, scanGroup.getName());
		dataset.addValue(scanGroup.getAgentsNewPlugin().size(), labelNewPlug, scanGroup.getName());
		dataset.addValue(scanGroup.getAgentsNotActive().size(), labelNoActive, scanGroup.getName());
		dataset.addValue(scanGroup.getAgentsOldCatalog().size(), labelOldCatalog, scanGroup.getName());

		JFreeChart chart = ChartFactory.createBarChart(MonitorResources.getInstance().getMessageText("label.agents.missing"), "", MonitorResources.getInstance().getMessageText("label.amount"), dataset,
				PlotOrientation.VERTICAL, true, true, false);

		ChartPanel CP = new ChartPanel(chart);
		final class CustomChartMouseListener implements ChartMouseListener {

			public void chartMouseMoved(ChartMouseEvent event) {
			}

			public void chartMouseClicked(ChartMouseEvent event) {
				// Clicks on anything other than a bar, such as the legend or the background, leave
				// the table unchanged.
				if ((event.getEntity() != null) && (event.getEntity() instanceof CategoryItemEntity)) {
					CategoryItemEntity entity = (CategoryItemEntity) event.getEntity();

					setTableModel(entity.getRowKey().toString());
				}

			}
		}
		CP.addChartMouseListener(new CustomChartMouseListener());

		table = new AgentsTable();
		// The table must exist before this call, because setTableModel assigns the model to it.
		setTableModel(labelMissing);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane spTable = new JScrollPane(table);
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Both cells get weightx 1, weighty 0.3 and fill BOTH, so the chart and the table share
		// extra space equally.
		c.weighty = 0.3;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		add(CP, c);

		c.gridx = 0;
		c.gridy = 1;
		add(spTable, c);
	}

	private void setTableModel(String label) {
		List<Agent> agents = scanGroup.getAgents();

		// Any label not matched below, including labelMissing, keeps the getAgents() list.
		if (label.equals(labelNewPlug))
			agents = scanGroup.getAgentsNewPlugin();
		else if (label.equals(labelNoActive))
			agents = scanGroup.getAgentsNotActive();
		else if (label.equals(labelOldCatalog))
			agents = scanGroup.getAgentsOldCatalog();

		// The test compares references, so clicking the bar already shown returns the same list
		// object and skips setModel.
		if ((model == null) || (model.getAgents() != agents)) {

			model = new AgentsTableModel(agents);
			table.setModel(model);
		}
	}
}
