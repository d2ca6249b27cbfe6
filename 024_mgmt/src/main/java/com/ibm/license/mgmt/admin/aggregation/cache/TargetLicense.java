package com.ibm.license.mgmt.admin.aggregation.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Exclusion settings of one target, ordered by id.
 */
public class TargetLicense implements ExludedTargets, Comparable<TargetLicense> {

    /* -------------------- constants -------------------- */

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /* -------------------- private members -------------------- */

    private Long id;   
    /**
     * @see TargetLicense#isExcluded
     */
    public List<Long> excludedProducts;
    /**
     * Parameter used to quickly says whether all products have to be excluded
     */
    public boolean allExcluded = false;
    
    
    /* -------------------- constructor methods -------------------- */

    public TargetLicense(long id) {
        this.id = id;
    }


    
    /* -------------------- get methods -------------------- */
    
    
    public Long getId() {
        return id;
    }

    
    /* -------------------- public methods -------------------- */
    
    
    /*
     *(non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(TargetLicense target) {
        // Ordering uses only the id, while equals also compares the exclusion state. Two instances
        // with the same id therefore compare as 0 even when equals returns false.
        if (id < target.getId()) return -1;
        if (id > target.getId()) return 1;
        return 0;
    }

    /**
     * Add a product identifier to the list of the exclude product identifiers
     * @param productId
     */
    public void addExcludedProduct(long productId) {
        // -1 stands for all products: it only sets the flag and is not added to the list.
        if (productId == -1l) {
            allExcluded = true;
        }
        else {
            // The list is created on first use, so null means no single product is excluded.
            // Duplicate ids are kept.
            if (excludedProducts == null) {
                excludedProducts = new ArrayList<Long>();
            }
            excludedProducts.add(new Long(productId));
        }
    }
    
    
    /** Indicates whether the target is excluded, in the context of a given product.
     * @param productId  The productId used to eventually select the TargetLicense to check for exclusion
     * @return  TRUE if excluded, FALSE otherwise
     */
    public boolean isExcluded(long productId) {
        // The all-products flag takes precedence over the list.
        if (allExcluded) {
            return true;
        }
        
        // indexOf matches with Long.equals, so ids are compared by value, not by reference.
        if ((excludedProducts != null) && (excludedProducts.indexOf(new Long(productId)) != -1)) {
            return true;
        }
            
        return false;
    }



    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals. 1231 and 1237 are the values Boolean.hashCode
        // gives for true and false.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (allExcluded ? 1231 : 1237);
        result = PRIME * result
                + ((excludedProducts == null) ? 0 : excludedProducts.hashCode());
        result = PRIME * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }



    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final TargetLicense other = (TargetLicense) obj;
        if (allExcluded != other.allExcluded)
            return false;
        // List.equals depends on order, so the same products added in a different order make the
        // two instances unequal.
        if (excludedProducts == null) {
            if (other.excludedProducts != null)
                return false;
        } else if (!excludedProducts.equals(other.excludedProducts))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }


    
    
    
    
    
}
