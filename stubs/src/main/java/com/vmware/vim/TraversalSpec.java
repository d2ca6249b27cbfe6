/*
 * Stand-in for the VMware VI SDK (not served by any registry): a traversal from objects of one type along one property path.
 */
package com.vmware.vim;

public class TraversalSpec extends SelectionSpec {

    private String type;

    private String path;

    private Boolean skip;

    private SelectionSpec[] selectSet;

    public TraversalSpec(String dynamicType, DynamicProperty[] dynamicProperty, String name, String type,
            String path, Boolean skip, SelectionSpec[] selectSet) {
        super(dynamicType, dynamicProperty, name);
        this.type = type;
        this.path = path;
        this.skip = skip;
        this.selectSet = selectSet;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public Boolean getSkip() {
        return skip;
    }

    public SelectionSpec[] getSelectSet() {
        return selectSet;
    }
}
