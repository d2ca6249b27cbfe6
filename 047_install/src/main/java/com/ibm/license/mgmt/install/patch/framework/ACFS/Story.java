/*
 * Immutable name and description pair whose equals and hashCode tolerate nulls, so stories can
 * serve as set members or map keys.
 */
package com.ibm.license.mgmt.install.patch.framework.ACFS;

/**
 * A story delivered by an iteration deliverable: a name and its description, as read from the
 * story element of the registry or definition XML. Two stories are equal when both fields are.
 */
public class Story {

    private String name;
    private String decription;

    public Story(String name, String decription) {
        this.name = name;
        this.decription = decription;
    }

    public String getName() {
        return name;
    }

    public String getDecription() {
        return decription;
    }

    /**
     * Uses the 31-multiplier combination, and a null field contributes 0. For example, a story
     * with both fields null hashes to 31*(31*1+0)+0 = 961, the same for every such story,
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((decription == null) ? 0 : decription.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass means an instance of a subclass is never equal to a Story, even when
        // the fields match.
        if (getClass() != obj.getClass())
            return false;
        Story other = (Story) obj;
        // A null field is equal only to a null field.
        if (decription == null) {
            if (other.decription != null)
                return false;
        } else if (!decription.equals(other.decription))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Story [name=" + name + ", decription=" + decription + "]";
    }
}
