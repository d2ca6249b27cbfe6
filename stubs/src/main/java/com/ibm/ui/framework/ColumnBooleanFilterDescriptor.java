/*
 * Stand-in for the console toolkit that the console screens are built on: a check-box filter: the value must equal the checked state.
 */
package com.ibm.ui.framework;

public class ColumnBooleanFilterDescriptor extends ColumnFilterDescriptor {

    private final boolean checked;

    public ColumnBooleanFilterDescriptor(String columnName, boolean checked) {
        super(columnName);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean matches(Object value) {
        return value != null && Boolean.valueOf(value.toString()).booleanValue() == checked;
    }
}
