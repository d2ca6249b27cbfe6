/*
 * Stand-in for the task manager of the console toolkit: one task (panel) of a screen.
 * It is built from a panel definition name, the panel, the data beans, the locale and the user
 * context (or the parent task), and it keeps what a renderer shows: the state of each element
 * (shown, enabled, selected, value, caption, hint, formatter, attributes), table rows and
 * selections, and the inline messages. The host delivers user actions with fireActionPerformed,
 * fireSelectionChanged, fireTaskCompleted and fireCancel, and shows the task with render().
 * Custom elements are the WebElementManager values of the properties ("<element>.ELEMENTMANAGER").
 * The panel definition files themselves are not read: the task renders as one form (posted to
 * the portlet's action URL) with the data beans' properties as the panel's elements (a text,
 * number or date property with a setter is a field, a property with XRowCount and XRowAt a
 * table whose rows are chosen as X.selection), the custom elements, and the field _cmd for the
 * command of the action; setValues puts a posted form back into the beans and the custom elements;
 * a choice no form set is the one its data bean gives it.
 */
package com.ibm.ui.framework;

import com.ibm.mdr.DrPortletUser;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.portlet.MimeResponse;

public class UserTaskManager {

    private static final String ELEMENT_MANAGER_SUFFIX = ".ELEMENTMANAGER";

    /** How the form shows and takes the date fields. */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    private static long timeout = 30L * 60L * 1000L;

    private final String taskName;

    private final String panelName;

    private final Properties properties;

    private final DataBean[] dataBeans;

    private final Locale locale;

    private final Object userContext;

    private final UserTaskManager parent;

    private final Map<String, Boolean> shown = new HashMap<String, Boolean>();

    private final Map<String, Boolean> enabled = new HashMap<String, Boolean>();

    private final Map<String, Boolean> selected = new HashMap<String, Boolean>();

    private final Map<String, Boolean> valid = new HashMap<String, Boolean>();

    private final Map<String, String> values = new HashMap<String, String>();

    private final Map<String, String> captionTexts = new HashMap<String, String>();

    private final Map<String, String> captionImages = new HashMap<String, String>();

    private final Map<String, String> hintTexts = new HashMap<String, String>();

    private final Map<String, DataFormatter> formatters = new HashMap<String, DataFormatter>();

    private final Map<String, Map<Integer, String>> attributes = new HashMap<String, Map<Integer, String>>();

    private final Map<String, int[]> selectedRows = new HashMap<String, int[]>();

    private final Map<String, Map<Integer, ItemDescriptor[]>> rows = new HashMap<String, Map<Integer, ItemDescriptor[]>>();

    private final Map<String, String[]> selectedElementNames = new HashMap<String, String[]>();

    private final Map<String, Integer> visibleIndexes = new HashMap<String, Integer>();

    private final List<TaskInformation> taskInformation = new ArrayList<TaskInformation>();

    private final List<TaskActionListener> actionListeners = new ArrayList<TaskActionListener>();

    private final List<TaskActionListener> cancelListeners = new ArrayList<TaskActionListener>();

    private final Map<String, List<TaskSelectionListener>> selectionListeners = new HashMap<String, List<TaskSelectionListener>>();

    private final Map<String, List<TaskNotifyCompleteListener>> completeListeners = new HashMap<String, List<TaskNotifyCompleteListener>>();

    private boolean invoked;

    private boolean disposed;

    public UserTaskManager(String taskName, String panelName, DataBean[] dataBeans, Locale locale,
            Object parentOrUserContext) {
        this(taskName, null, panelName, dataBeans, locale, parentOrUserContext);
    }

    public UserTaskManager(String taskName, String panelName, DataBean[] dataBeans, Object parentOrUserContext) {
        this(taskName, null, panelName, dataBeans, null, parentOrUserContext);
    }

    /**
     * @param parentOrUserContext the parent task, whose user context this task shares, or the
     *            user context itself
     */
    public UserTaskManager(String taskName, Properties properties, String panelName, DataBean[] dataBeans,
            Locale locale, Object parentOrUserContext) {
        this.taskName = taskName;
        this.properties = properties == null ? new Properties() : properties;
        this.panelName = panelName;
        this.dataBeans = dataBeans == null ? new DataBean[0] : dataBeans.clone();
        if (parentOrUserContext instanceof UserTaskManager) {
            this.parent = (UserTaskManager) parentOrUserContext;
            this.userContext = parent.getUserContext();
        } else {
            this.parent = null;
            this.userContext = parentOrUserContext;
        }
        if (locale != null) {
            this.locale = locale;
        } else if (parent != null) {
            this.locale = parent.getLocale();
        } else if (userContext instanceof DrPortletUser && ((DrPortletUser) userContext).getLocale() != null) {
            this.locale = ((DrPortletUser) userContext).getLocale();
        } else {
            this.locale = Locale.getDefault();
        }
    }

    /** How long an idle task is kept, in milliseconds. */
    public static void setTimeout(long millis) {
        timeout = millis;
    }

    public static long getTimeout() {
        return timeout;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getPanelName() {
        return panelName;
    }

    public Properties getProperties() {
        return properties;
    }

    public UserTaskManager getParent() {
        return parent;
    }

    public Object getUserContext() {
        return userContext;
    }

    public Locale getLocale() {
        return locale;
    }

    public Object[] getDataObjects() {
        return dataBeans.clone();
    }

    /** Loads every data bean of the task. */
    public void initializeDataBeans() {
        for (DataBean bean : dataBeans) {
            bean.load();
        }
    }

    /** Shows the task: it becomes the current task of its user. */
    public void invoke() {
        invoked = true;
        disposed = false;
        if (userContext instanceof DrPortletUser) {
            ((DrPortletUser) userContext).setCurrentTask(this);
        }
    }

    public boolean isInvoked() {
        return invoked;
    }

    /** Closes the task; its parent, if any, becomes the current task again. */
    public void dispose() {
        disposed = true;
        if (userContext instanceof DrPortletUser && ((DrPortletUser) userContext).getCurrentTask() == this) {
            ((DrPortletUser) userContext).setCurrentTask(parent);
        }
    }

    public boolean isDisposed() {
        return disposed;
    }

    // listeners

    public void addTaskActionListener(TaskActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeTaskActionListener(TaskActionListener listener) {
        actionListeners.remove(listener);
    }

    public void addCancelListener(TaskActionListener listener) {
        cancelListeners.add(listener);
    }

    public void addTaskSelectionListener(TaskSelectionListener listener, String elementName) {
        listFor(selectionListeners, elementName).add(listener);
    }

    public void addTaskNotifyCompleteListener(TaskNotifyCompleteListener listener, String elementName) {
        listFor(completeListeners, elementName).add(listener);
    }

    private static <T> List<T> listFor(Map<String, List<T>> map, String key) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<T>();
            map.put(key, list);
        }
        return list;
    }

    /** Delivers an action of the user on an element to the action listeners. */
    public void fireActionPerformed(String elementName, String actionCommand) {
        TaskActionEvent event = new TaskActionEvent(this, elementName, actionCommand);
        for (TaskActionListener l : new ArrayList<TaskActionListener>(actionListeners)) {
            l.actionPerformed(event);
        }
    }

    /** Delivers the cancel (close) of the task to the cancel listeners. */
    public void fireCancel(String elementName, String actionCommand) {
        TaskActionEvent event = new TaskActionEvent(this, elementName, actionCommand);
        for (TaskActionListener l : new ArrayList<TaskActionListener>(cancelListeners)) {
            l.actionPerformed(event);
        }
    }

    public void fireSelectionChanged(String elementName) {
        List<TaskSelectionListener> list = selectionListeners.get(elementName);
        if (list != null) {
            TaskSelectionEvent event = new TaskSelectionEvent(this, elementName);
            for (TaskSelectionListener l : new ArrayList<TaskSelectionListener>(list)) {
                l.selectionChanged(event);
            }
        }
    }

    public void fireTaskCompleted(String elementName) {
        List<TaskNotifyCompleteListener> list = completeListeners.get(elementName);
        if (list != null) {
            TaskNotifyCompleteEvent event = new TaskNotifyCompleteEvent(this, elementName);
            for (TaskNotifyCompleteListener l : new ArrayList<TaskNotifyCompleteListener>(list)) {
                l.taskCompleted(event);
            }
        }
    }

    // inline messages

    public void addTaskInformation(TaskInformation information) {
        taskInformation.add(information);
    }

    public TaskInformation[] getTaskInformation() {
        return taskInformation.toArray(new TaskInformation[taskInformation.size()]);
    }

    public void removeTaskInformation(TaskInformation information) {
        taskInformation.remove(information);
    }

    public void removeAllTaskInformation() {
        taskInformation.clear();
    }

    // refresh and store: custom elements reload from, and store into, their beans

    public void refreshAllElements() {
        for (Map.Entry<String, WebElementManager> e : elementManagers().entrySet()) {
            e.getValue().load(e.getKey());
        }
    }

    public void refreshElement(String elementName) {
        WebElementManager manager = elementManagers().get(elementName);
        if (manager != null) {
            manager.load(elementName);
        }
    }

    public void refreshContainer(String containerName) {
        for (Map.Entry<String, WebElementManager> e : elementManagers().entrySet()) {
            if (e.getKey().startsWith(containerName + ".")) {
                e.getValue().load(e.getKey());
            }
        }
    }

    public void storeAllElements() throws IllegalUserDataException {
        for (Map.Entry<String, WebElementManager> e : elementManagers().entrySet()) {
            e.getValue().store(e.getKey());
        }
    }

    public void storeElement(String elementName) throws IllegalUserDataException {
        WebElementManager manager = elementManagers().get(elementName);
        if (manager != null) {
            manager.store(elementName);
        }
    }

    public void storeContainer(String containerName) throws IllegalUserDataException {
        for (Map.Entry<String, WebElementManager> e : elementManagers().entrySet()) {
            if (e.getKey().startsWith(containerName + ".")) {
                e.getValue().store(e.getKey());
            }
        }
    }

    /** The custom elements of the task by element name. */
    public Map<String, WebElementManager> elementManagers() {
        Map<String, WebElementManager> result = new HashMap<String, WebElementManager>();
        for (Map.Entry<Object, Object> e : properties.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (key.endsWith(ELEMENT_MANAGER_SUFFIX) && e.getValue() instanceof WebElementManager) {
                result.put(key.substring(0, key.length() - ELEMENT_MANAGER_SUFFIX.length()), (WebElementManager) e.getValue());
            }
        }
        return result;
    }

    // element state

    public void setShown(String elementName, boolean isShown) {
        shown.put(elementName, Boolean.valueOf(isShown));
    }

    public boolean isShown(String elementName) {
        Boolean b = shown.get(elementName);
        return b == null || b.booleanValue();
    }

    public void setEnabled(String elementName, boolean isEnabled) {
        enabled.put(elementName, Boolean.valueOf(isEnabled));
    }

    public boolean isEnabled(String elementName) {
        Boolean b = enabled.get(elementName);
        return b == null || b.booleanValue();
    }

    public void setSelected(String elementName, boolean isSelected) {
        selected.put(elementName, Boolean.valueOf(isSelected));
    }

    public boolean isSelected(String elementName) {
        Boolean b = selected.get(elementName);
        return b != null && b.booleanValue();
    }

    public void setValid(String elementName, boolean isValid) {
        valid.put(elementName, Boolean.valueOf(isValid));
    }

    public boolean isValid(String elementName) {
        Boolean b = valid.get(elementName);
        return b == null || b.booleanValue();
    }

    public void setValue(String elementName, String value) {
        values.put(elementName, value);
    }

    public String getValue(String elementName) {
        return values.get(elementName);
    }

    public void setCaptionText(String elementName, String text) {
        captionTexts.put(elementName, text);
    }

    public String getCaptionText(String elementName) {
        return captionTexts.get(elementName);
    }

    public void setCaptionImageSrc(String elementName, String src) {
        captionImages.put(elementName, src);
    }

    public String getCaptionImageSrc(String elementName) {
        return captionImages.get(elementName);
    }

    public void setHintText(String elementName, String text) {
        hintTexts.put(elementName, text);
    }

    public String getHintText(String elementName) {
        return hintTexts.get(elementName);
    }

    /**
     * @param forInput whether the formatter also parses what the user enters
     */
    public void setFormatter(String elementName, DataFormatter formatter, boolean forInput) {
        formatters.put(elementName, formatter);
    }

    public DataFormatter getFormatter(String elementName) {
        return formatters.get(elementName);
    }

    /** Sets an attribute of an element, e.g. 16 the selection mode of a table, 25 the maximum length of a field. */
    public void setAttribute(String elementName, int attribute, String value) {
        Map<Integer, String> map = attributes.get(elementName);
        if (map == null) {
            map = new HashMap<Integer, String>();
            attributes.put(elementName, map);
        }
        map.put(Integer.valueOf(attribute), value);
    }

    public String getAttribute(String elementName, int attribute) {
        Map<Integer, String> map = attributes.get(elementName);
        return map == null ? null : map.get(Integer.valueOf(attribute));
    }

    // tables and lists

    public void setSelectedRows(String tableName, int[] rowIndexes) {
        selectedRows.put(tableName, rowIndexes == null ? new int[0] : rowIndexes.clone());
    }

    /**
     * The rows set for the table element, else those chosen in the data beans' table (its XSelection)
     * of that name or, as the panel definitions that bind the panel's tables to the beans' are not
     * read, in the task's only table.
     */
    public int[] getSelectedRows(String tableName) {
        int[] r = selectedRows.get(tableName);
        if (r == null) {
            List<int[]> tables = new ArrayList<int[]>();
            for (DataBean bean : dataBeans) {
                for (Method m : bean.getClass().getMethods()) {
                    String name = m.getName();
                    if (name.startsWith("get") && name.endsWith("Selection") && m.getParameterTypes().length == 0
                            && m.getReturnType() == int[].class) {
                        try {
                            r = (int[]) m.invoke(bean);
                        } catch (ReflectiveOperationException e) {
                            throw new TaskManagerException(e.getMessage(), e);
                        }
                        if (name.equals("get" + tableName + "Selection")) {
                            return r == null ? new int[0] : r.clone();
                        }
                        tables.add(r);
                    }
                }
            }
            r = tables.size() == 1 ? tables.get(0) : null;
        }
        return r == null ? new int[0] : r.clone();
    }

    /** Puts a row of a table as the renderer shows it. */
    public void setRow(String tableName, int rowIndex, ItemDescriptor[] cells) {
        Map<Integer, ItemDescriptor[]> table = rows.get(tableName);
        if (table == null) {
            table = new HashMap<Integer, ItemDescriptor[]>();
            rows.put(tableName, table);
        }
        table.put(Integer.valueOf(rowIndex), cells);
    }

    public ItemDescriptor[] getRow(String tableName, int rowIndex) {
        Map<Integer, ItemDescriptor[]> table = rows.get(tableName);
        ItemDescriptor[] cells = table == null ? null : table.get(Integer.valueOf(rowIndex));
        if (cells == null) {
            throw new TaskManagerException("No row " + rowIndex + " in " + tableName);
        }
        return cells;
    }

    public void ensureIndexIsVisible(String tableName, int rowIndex) {
        visibleIndexes.put(tableName, Integer.valueOf(rowIndex));
    }

    /** Sets the names of the selected items of a list, combo box or choice group. */
    public void setSelectedElementNames(String elementName, String[] names) {
        selectedElementNames.put(elementName, names == null ? new String[0] : names.clone());
    }

    /**
     * The names set for the element, else the choice its data bean gives it: the value of the
     * bean's XList item whose title is the bean's X, for the X that ends the element's name (as the
     * panel definitions that bind the panel's choices to the beans' are not read), else none.
     */
    public String[] getSelectedElementNames(String elementName) {
        String[] names = selectedElementNames.get(elementName);
        if (names != null) {
            return names.clone();
        }
        for (DataBean bean : dataBeans) {
            for (Method m : bean.getClass().getMethods()) {
                String p = m.getName().replaceAll("^get(\\w+)List$", "$1");
                if (m.getReturnType() == ValueDescriptor[].class && m.getParameterTypes().length == 0
                        && !p.equals(m.getName()) && elementName.endsWith(p)) {
                    try {
                        Object title = bean.getClass().getMethod("get" + p).invoke(bean);
                        for (ValueDescriptor v : (ValueDescriptor[]) m.invoke(bean)) {
                            if (v.getTitle().equals(title)) {
                                return new String[] { v.getValue() };
                            }
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new TaskManagerException(e.getMessage(), e);
                    }
                }
            }
        }
        return new String[0];
    }

    // rendering

    /**
     * Renders the task as plain HTML: a form with the inline messages that are not closed, the
     * data beans' fields and tables, the markup of each shown custom element and the command field.
     */
    public String render() {
        StringBuilder sb = new StringBuilder();
        sb.append("<div class=\"task\" data-task=\"").append(escape(taskName)).append("\" data-panel=\"")
                .append(escape(panelName)).append("\">\n");
        String action = actionUrl();
        if (action != null) {
            sb.append("<form method=\"post\" action=\"").append(escape(action)).append("\">\n");
        }
        for (TaskInformation ti : taskInformation) {
            if (!ti.isClosed()) {
                sb.append("<div class=\"message type").append(ti.getType()).append("\"><b>")
                        .append(escape(ti.getTitle())).append("</b> ").append(escape(ti.getMessage())).append("</div>\n");
            }
        }
        for (DataBean bean : dataBeans) {
            renderBean(sb, bean);
        }
        for (Map.Entry<String, WebElementManager> e : elementManagers().entrySet()) {
            if (isShown(e.getKey())) {
                sb.append("<div class=\"element\" data-element=\"").append(escape(e.getKey())).append("\">");
                sb.append(markup(e.getValue().render(e.getKey(), this)));
                sb.append("</div>\n");
            }
        }
        if (action != null) {
            sb.append("<p><label>Command <input name=\"_cmd\"></label> <input type=\"submit\" value=\"OK\"></p>\n</form>\n");
        }
        sb.append("</div>\n");
        return sb.toString();
    }

    /** The action URL of the portlet that shows the task, or null outside a portlet. */
    private String actionUrl() {
        Object response = userContext instanceof DrPortletUser
                && ((DrPortletUser) userContext).getWebApplicationAdapter() != null
                ? ((DrPortletUser) userContext).getWebApplicationAdapter().getResponse() : null;
        Object url = response instanceof MimeResponse ? ((MimeResponse) response).createActionURL() : null;
        return url == null ? null : url.toString();
    }

    /**
     * The bean's tables (XRowCount, XRowAt, XRowStructure) and fields (getX with setX of a text, a
     * number or a date: numbers as Java writes doubles, dates as yyyy-MM-dd HH:mm).
     */
    private static void renderBean(StringBuilder sb, DataBean bean) {
        Map<String, Method> methods = new TreeMap<String, Method>();
        for (Method m : bean.getClass().getMethods()) {
            methods.put(m.getName() + m.getParameterTypes().length, m);
        }
        for (Map.Entry<String, Method> e : methods.entrySet()) {
            String key = e.getKey();
            try {
                if (key.startsWith("get") && key.endsWith("RowCount0") && methods.containsKey(key.replace("RowCount0", "RowAt1"))) {
                    String table = key.substring(3, key.length() - "RowCount0".length());
                    renderTable(sb, bean, table, methods);
                } else if (key.startsWith("get") && key.endsWith("0")
                        && e.getValue().getReturnType() == fieldType(bean, key.substring(3, key.length() - 1))) {
                    String field = key.substring(3, key.length() - 1);
                    Object value = e.getValue().invoke(bean);
                    sb.append("<p><label>").append(escape(field)).append(" <input name=\"").append(escape(field))
                            .append("\" value=\"").append(escape(fieldText(value))).append("\"></label></p>\n");
                }
            } catch (Exception ex) {
                sb.append("<!-- ").append(escape(key)).append(": ").append(escape(String.valueOf(ex))).append(" -->\n");
            }
        }
    }

    private static void renderTable(StringBuilder sb, DataBean bean, String table, Map<String, Method> methods)
            throws Exception {
        int rows = ((Number) methods.get("get" + table + "RowCount0").invoke(bean)).intValue();
        Method page = methods.get("set" + table + "RowsToBeRetrieved2");
        if (page != null && rows > 0) {
            page.invoke(bean, Integer.valueOf(0), Integer.valueOf(rows));
        }
        boolean selectable = hasSetter(bean, table + "Selection", int[].class);
        sb.append("<table border=\"1\" data-table=\"").append(escape(table)).append("\">\n");
        Method structure = methods.get("get" + table + "RowStructure0");
        ColumnDescriptor[] columns = structure == null ? null : (ColumnDescriptor[]) structure.invoke(bean);
        if (columns != null) {
            sb.append("<tr>").append(selectable ? "<th></th>" : "");
            for (ColumnDescriptor c : columns) {
                sb.append("<th>").append(escape(c.getTitle())).append("</th>");
            }
            sb.append("</tr>\n");
        }
        for (int i = 0; i < rows; i++) {
            ItemDescriptor[] cells = (ItemDescriptor[]) methods.get("get" + table + "RowAt1").invoke(bean, Integer.valueOf(i));
            sb.append("<tr>");
            if (selectable) {
                sb.append("<td><input type=\"checkbox\" name=\"").append(escape(table)).append(".selection\" value=\"")
                        .append(i).append("\"></td>");
            }
            for (ItemDescriptor cell : cells == null ? new ItemDescriptor[0] : cells) {
                sb.append("<td>").append(escape(cell == null ? "" : cell.getTitle())).append("</td>");
            }
            sb.append("</tr>\n");
        }
        sb.append("</table>\n");
        if (selectable) {
            sb.append("<input type=\"hidden\" name=\"").append(escape(table)).append(".selection\" value=\"\">\n");
        }
    }

    /** The type of the bean's field of that name (a text, a number or a date), or null. */
    private static Class<?> fieldType(Object bean, String property) {
        for (Class<?> type : new Class<?>[] { String.class, double.class, Calendar.class }) {
            if (hasSetter(bean, property, type)) {
                return type;
            }
        }
        return null;
    }

    private static String fieldText(Object value) {
        if (value instanceof Calendar) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            format.setTimeZone(((Calendar) value).getTimeZone());
            return format.format(((Calendar) value).getTime());
        }
        return value == null ? null : value.toString();
    }

    /** The posted text as a value of the field's type; a text that is none is refused. */
    private static Object fieldValue(Object bean, String property, Class<?> type, String text) {
        try {
            if (type == double.class) {
                return Double.valueOf(text.trim());
            } else if (type == Calendar.class) {
                Calendar value = (Calendar) bean.getClass().getMethod("get" + property).invoke(bean);
                value = value == null ? Calendar.getInstance() : (Calendar) value.clone();
                SimpleDateFormat format = new SimpleDateFormat(text.trim().length() > 10 ? DATE_FORMAT : "yyyy-MM-dd");
                format.setTimeZone(value.getTimeZone());
                format.setLenient(false);
                value.setTime(format.parse(text.trim()));
                return value;
            }
            return text;
        } catch (NumberFormatException e) {
            throw refusal(property, "not a number: " + text);
        } catch (ParseException e) {
            throw refusal(property, "not a date (" + DATE_FORMAT + "): " + text);
        } catch (ReflectiveOperationException e) {
            throw new TaskManagerException(e.getMessage(), e);
        }
    }

    private static IllegalUserDataException refusal(String element, String message) {
        IllegalUserDataException e = new IllegalUserDataException(message);
        e.setFailingElement(element);
        return e;
    }

    private static boolean hasSetter(Object bean, String property, Class<?> type) {
        try {
            bean.getClass().getMethod("set" + property, type);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Puts a posted form into the task: each shown custom element (those of the form) gets the
     * values; a value whose name is a String property of a data bean is set into it, X.selection
     * the chosen rows of the table X; any other value names the chosen items of the element of its
     * name. What a bean refuses (IllegalUserDataException) becomes an error message of the task,
     * and the other values are still put.
     *
     * @param parameters the posted values by name (names starting with "_" are the host's)
     * @return whether every value was taken (else the action of the form is not delivered)
     */
    public boolean setValues(Map<String, String[]> parameters) {
        int messages = taskInformation.size();
        HashMap<String, String> single = new HashMap<String, String>();
        for (Map.Entry<String, String[]> e : parameters.entrySet()) {
            single.put(e.getKey(), e.getValue().length == 0 ? "" : e.getValue()[0]);
        }
        for (Map.Entry<String, WebElementManager> e : elementManagers().entrySet()) {
            if (!isShown(e.getKey())) {
                continue;
            }
            try {
                e.getValue().setValues(e.getKey(), single);
            } catch (IllegalUserDataException ex) {
                refused(ex);
            }
        }
        for (Map.Entry<String, String[]> e : parameters.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                try {
                    if (!setBeanValue(e.getKey(), e.getValue())) {
                        setSelectedElementNames(e.getKey(), e.getValue());
                    }
                } catch (IllegalUserDataException ex) {
                    refused(ex);
                }
            }
        }
        return taskInformation.size() == messages;
    }

    private void refused(IllegalUserDataException e) {
        addTaskInformation(new TaskInformation(3, e.getFailingElement(), e.getMessage(), null, null, null, null));
    }

    private boolean setBeanValue(String name, String[] values) {
        boolean selection = name.endsWith(".selection");
        String property = selection ? name.substring(0, name.length() - ".selection".length()) + "Selection" : name;
        for (DataBean bean : dataBeans) {
            try {
                if (selection) {
                    List<Integer> rows = new ArrayList<Integer>();
                    for (String v : values) {
                        if (v.length() > 0) {
                            rows.add(Integer.valueOf(v));
                        }
                    }
                    int[] indexes = new int[rows.size()];
                    for (int i = 0; i < indexes.length; i++) {
                        indexes[i] = rows.get(i).intValue();
                    }
                    bean.getClass().getMethod("set" + property, int[].class).invoke(bean, (Object) indexes);
                } else {
                    Class<?> type = fieldType(bean, property);
                    if (type == null) {
                        continue;
                    }
                    bean.getClass().getMethod("set" + property, type)
                            .invoke(bean, fieldValue(bean, property, type, values[0]));
                }
                return true;
            } catch (NoSuchMethodException e) {
                continue;
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof IllegalUserDataException) {
                    throw (IllegalUserDataException) e.getCause();
                }
                throw new TaskManagerException(e.getCause().getMessage(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new TaskManagerException(e.getMessage(), e);
            }
        }
        return false;
    }

    private static String markup(Object rendered) {
        if (rendered instanceof Reader) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            try {
                Reader r = (Reader) rendered;
                for (int n; (n = r.read(buf)) > 0;) {
                    sb.append(buf, 0, n);
                }
            } catch (IOException e) {
                throw new TaskManagerException(e.getMessage(), e);
            }
            return sb.toString();
        }
        return rendered == null ? "" : rendered.toString();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
