/*
 * Callbacks for walking a Release hierarchy: visitEnter and visitLeave bracket each Release, and
 * the visit overloads receive its components and its two kinds of links.
 */
package com.ibm.license.mgmt.admin.catalog.domain.algorithms;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseComponentLink;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseReleaseLink;

public interface IHierarchicalVisitor {

    public boolean visitEnter(Release current);
    public boolean visitLeave(Release current);
    public boolean visit(Component current);
    public boolean visit(ReleaseReleaseLink rrl);
    public boolean visit(ReleaseComponentLink rcl);
}
