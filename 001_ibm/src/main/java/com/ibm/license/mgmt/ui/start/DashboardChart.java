package com.ibm.license.mgmt.ui.start;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.WebElementManager;

import java.io.CharArrayReader;
import java.util.HashMap;

/**
 * This class allows preparing, creating and displaying "charts" on the 
 * "Getting Started" panel. There are 3 charts, showing the 
 * <ul>
 * <li> infrastucture coverage
 * <li> software scans status
 * <li> agents status.
 * </ul>
 * The chart is build as a two colour bar with percents values and colors for
 * relevant sections described in the hints.
 * <br><br>
 * The class has methods for setting values and labels and
 * displaying the chart.
 * <br><br>
 * ChartData and Label must be set always in pair before call 
 * {@link #render render} method.
 * Colors of the sections are build as percentage values. Label and colors are
 * assigned as 1-st and 2-nd section.
 * <br><br>
 * The class handles properly values 0/any and any/0 by changing
 * from table rendered from two sells to one table with one cell. 
 *
 */
public class DashboardChart implements WebElementManager {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    private static TraceHandler.TraceFeeder trace = 
        new TraceHandler.TraceFeeder(DashboardChart.class);
    /**
     * Counts for the two sections. Only their ratio matters.
     */
    private int firstValue;
    private int secondValue;
    private String colorFirst;
    private String colorSecond;
    public static final String COLOR_RED = "red";
    public static final String COLOR_GREEN = "green";
    public static final String COLOR_WHITE = "white";
    /**
     * Bar size in pixels, used in inline CSS for both the bar and the scale row.
     */
    private final String TABLE_HEIGHT = "15";
    private final String TABLE_WIDTH = "185";
    private String firstLabel;
    private String secondLabel;

    /**
     * Create instance of the  DashboardChart object and assign
     * default colors.
     * 
     */
    public DashboardChart() {
        // By default the first section is the good share (green) and the second the bad share
        // (red).
        this.colorFirst = DashboardChart.COLOR_GREEN;
        this.colorSecond = DashboardChart.COLOR_RED;
    }

    /**
     * Create instance of the  DashboardChart object and assign
     * specified colors.
     * @param colorFirst the color for the first section in table
     * @param colorSecond the color for the second section in table
     * 
     */
    public DashboardChart(String colorFirst, String colorSecond) {
        this.colorFirst = colorFirst;
        this.colorSecond = colorSecond;
    }

    /**
     * Sets values that will be displayed on the chart.
     * @param first the size of the 1-st section on the chart 
     * @param second the size of the 2-nd section on the chart
     */
    public void setChartData(int first, int second) {
        this.firstValue = first;
        this.secondValue = second;
    }
    
    /**
     * Sets values that will be displayed as hints for sections.
     * @param first the hints for 1-st section of the chart 
     * @param second the hints for 2-nd section of the chart
     */
    public void setLabels(String first, String second) {
        this.firstLabel = first;
        this.secondLabel = second;
    }
    /**
     * Wrapper for parse string values to Integer.
     * If input values are invalid the 0 values is assigned.
     * 
     * @param first String value to parse and assign to 1-st section
     * @param second String value to parse and assign to 2-nd section
     */
    public void setChartData(String first, String second) {
        // If either string fails to parse, including null, both values become 0, even one already
        // parsed. The chart then renders as an empty bar.
        try {
            this.firstValue = Integer.parseInt(first);
            this.secondValue = Integer.parseInt(second);
        } catch (NumberFormatException e) {
            trace.jerror("setChartData", e);
            this.firstValue = 0;
            this.secondValue = 0;
        }
    }
    
    /**
     * Overriden methods from {@link com.ibm.ui.framework.WebElementManager WebElementManager} 
     * interface. Does nothing.
     * @param elementId id of the element for which method is invoked 
     * @throws TaskManagerException exception
     * @throws IllegalUserDataException exception
     * 
     */
    public void store(String elementId) throws TaskManagerException,
            IllegalUserDataException {
    }
    
    /**
     * Does nothing.
     * @param elementId id of the element for which method is invoked 
     * @param values value
     * @throws TaskManagerException exception
     * @throws IllegalUserDataException exception
     */
    public void setValues(String elementId, HashMap values)
            throws TaskManagerException, IllegalUserDataException {
    }
    
    /**
     * Does nothing.
     * @param elementId id of the element for which method is invoked 
     * @throws TaskManagerException exception
     */
    public void load(String elementId) throws TaskManagerException {
    }
    
    /**
     * This method creates the HTML value based on input data.
     * @param elementID id of the element for which method is invoked
     * @param ptm the User Task Manager that handles the element
     * @return the special created chart
     * @throws TaskManagerException exception
     */
    public Object render(String elementID, UserTaskManager ptm)
            throws TaskManagerException {
        trace.entry("render");
        StringBuilder text = new StringBuilder();
        int firstValuePercentage;
        //check input data, both can't be 0
        if (this.firstValue <= 0 && this.secondValue <= 0) {
            // With both values 0 or below, the bar is one white cell. This also avoids dividing by
            // zero below.
            trace.jlog("render", "both chart value are 0");
            text.append("<table style=\"height:");
            text.append(TABLE_HEIGHT).append("px; ");
            text.append("width:").append(TABLE_WIDTH).append("px; ");
            text.append("border:1px black solid;\" cellspacing=\"0\" >");
            text.append("<tr> <td bgcolor=\"").append(COLOR_WHITE).append("\" ");
            text.append("colspan=\"2\" ");
            text.append("width=\"100%\" ");
            text.append("></td></tr></table>");
            // scale row showing 0% and 100%
            text.append("<table border=\"0\" style=\" width:").append(TABLE_WIDTH);
            text.append("px;\" cellspacing=\"0\"><tr><td align=\"left\">0%</td>");
            text.append("<td align=\"right\">100%</td></tr></table>");
            return new CharArrayReader(text.toString().toCharArray());
        }
        // prepare string using html syntax to format the chart
        firstValuePercentage =
            this.firstValue * 100 / (this.firstValue + this.secondValue);
        // The percentage uses integer division and truncates: 1 and 2 give 33, and the second cell
        // gets 67. firstValue times 100 must fit in an int.
        text.append("<table rules=\"cols\" style=\"height:");
        text.append(TABLE_HEIGHT).append("px; ");
        text.append("width:").append(TABLE_WIDTH).append("px; ");
        text.append("border:1px black solid;\" cellspacing=\"0\"><tr> ");
        // A single cell is drawn when one side truncates to nothing. 100 happens only when the
        // second value is 0. 0 happens when the first is 0 or tiny: 1 and 999 give 0, so the first
        // section is not drawn.
        if (firstValuePercentage == 100 || firstValuePercentage == 0) {
            // if one of value are 0 or max then display a single cell
            text.append("<td  ");
            text.append("colspan=\"2\" ");
            text.append("width=\"100%\" ");
            text.append("bgcolor=\"");
            // The single cell takes the color and hint of whichever section fills the bar.
            text.append(firstValuePercentage == 100 ? this.colorFirst
                    : this.colorSecond);
            text.append("\" ");
            text.append("title=\"");
            text.append(firstValuePercentage == 100 ? firstLabel
                    : secondLabel);
            text.append("\"> ");
        } else {
            // if both sides values are greater than 0 and less than max
            text.append("<td width=\"");
            text.append(firstValuePercentage);
            text.append("%\" bgcolor=\"").append(this.colorFirst)
                    .append("\" title=\"").append(firstLabel).append("\"> ");
            text.append("</td> <td width=\"");
            // The two widths always add up to 100%.
            text.append(100 - firstValuePercentage);
            text.append("%\" bgcolor=\"").append(this.colorSecond)
                    .append("\" title=\"").append(secondLabel).append("\"");
            text.append("> </td> ");
        }
        text.append("</tr></table> ");
        // scale row showing 0% and 100%
        text.append("<table border=\"0\" style=\" width:").append(TABLE_WIDTH);
        text.append("px;\"; cellspacing=\"0\"><tr><td align=\"left\">0%</td>");
        text.append("<td align=\"right\">100%</td></tr></table>");
        trace.exit("render");
        // Returned as a reader over the HTML text, not as a String.
        return new CharArrayReader(text.toString().toCharArray());
    }

}
