package com.ibm.license.mgmt.admin.catalog.domain;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.AppServerSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.ExtSigSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.FileSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.InstRegSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.J2EEAppSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.WinRegSignature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.XslmIdSignature;

/**
 * This interface must be implemented by all visitors
 * the domain objects.
 * 
 * In this context, displayable means it is an element of one
 * of the tree in the UI (either custom or default catalog)
 * 
 */
public interface IDisplayableElementVisitor
{
	/**
	 * Overloads are chosen from the static argument type, so each element's accept, by passing
	 * this, selects its own concrete visit.
	 */
	public void visit(Signature         element);

	public void visit(FileSignature     element);
	public void visit(InstRegSignature  element);
	public void visit(WinRegSignature   element);
	public void visit(ExtSigSignature   element);
	public void visit(XslmIdSignature   element);
	public void visit(J2EEAppSignature  element);
	public void visit(AppServerSignature element);

	public void visit(Component         element);
	public void visit(Product           element);
	public void visit(Version           element);
	public void visit(Release           element);
	
	public void visit(ReleaseComponentLink element);
	public void visit(ReleaseReleaseLink   element);
	public void visit(ComponentSignatureLink element);

	/**
	 * Reached only when the argument's static type is AbstractElement; Component.accept, for
	 * example, calls visit(Component) instead.
	 */
	public void visit(AbstractElement   element);
}
