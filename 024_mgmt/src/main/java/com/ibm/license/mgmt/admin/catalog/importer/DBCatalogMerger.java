/*
 * Writes the outcome of a resolved signature conflict to the database through PersistenceFacade.
 * For an IMPORT pair, each old component loses its link to the old signature and is stored, the
 * new signature is updated, and each new component is relinked from the old signature to the new
 * one. For a SKIP pair, each new component may gain a disabled link to the old signature. Both
 * branches run the superclass merge first, cast the pair to ConflictEntry, and then insert or
 * update every new component. A pair with any other action, such as UNDETERMINED, is left
 * untouched.
 */
package com.ibm.license.mgmt.admin.catalog.importer;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.ComponentSignatureLink;
import com.ibm.license.mgmt.admin.catalog.model.comparator.ComparablePair;
import com.ibm.license.mgmt.admin.catalog.model.comparator.ComparisonActionType;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceFacade;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.List;
import java.util.Set;

public class DBCatalogMerger extends BaseCatalogMerger
{
  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

  private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
  
  public DBCatalogMerger()
  {
    super();
    trace.trace("DBCatalogMerger");
  }
  
  public void mergeElements(ComparablePair pair) throws PersistenceException
  {
    if (pair.getAction().equals(ComparisonActionType.IMPORT)) 
    {
      super.mergeElements(pair);
      ConflictEntry conflict = (ConflictEntry)pair;
      for (Component oldComponent : (List<Component>)conflict.getOldComponents())
      {
        for (ComponentSignatureLink link : (Set<ComponentSignatureLink>)oldComponent.getSignatureLinks())
        {
          if (link.getLinkedSignature().equals(conflict.getOldSignature()))
          {
            // Only the first link pointing at the old signature is removed. The break leaves the
            // for-each at once, so its iterator is not advanced over the set it just changed.
            oldComponent.getSignatureLinks().remove(link);
            break;
          }
        }
        PersistenceFacade.store(oldComponent);
        trace.jdata("mergeElements", "Updated/old: {0}", oldComponent);
      }
      PersistenceFacade.update(conflict.getNewSignature());
      trace.jdata("mergeElements", "Updated/signature: {0}", conflict.getNewSignature());
      for (Component newComponent : (List<Component>)conflict.getNewComponents())
      {
        // Replaces the component's link to the old signature with a link to the new signature
        // before the component is persisted.
        newComponent.removeSignatureLink(new ComponentSignatureLink(conflict.getOldSignature()));
        newComponent.addSignatureLink(new ComponentSignatureLink(conflict.getNewSignature()));
        // No local OID means insert and an existing OID means update; the SKIP branch applies the
        // same rule.
        if (newComponent.getLocalOID() == null) 
        {
          PersistenceFacade.insert(newComponent);
          trace.jdata("mergeElements", "Inserted(IMPORT)/new: {0}", newComponent);
        } 
        else
        {
          PersistenceFacade.update(newComponent);
          trace.jdata("mergeElements", "Updated(IMPORT)/new: {0}", newComponent);
        }
      }
    }
    else if (pair.getAction().equals(ComparisonActionType.SKIP)) 
    {
      super.mergeElements(pair);
      ConflictEntry conflict = (ConflictEntry)pair;
      for (Component newComponent : (List<Component>)conflict.getNewComponents())
      {
        // The old signature is kept as a disabled link only when both signatures target the same
        // platform, and its disabled scope comes from the new signature's scope. The component is
        // persisted either way.
        if (conflict.getOldSignature().getTargetPlatform().equals(conflict.getNewSignature().getTargetPlatform()))
        {
          ComponentSignatureLink link = new ComponentSignatureLink(conflict.getOldSignature());
          link.setEnabled(false);
          link.setDisabledScopeFromSignatureScope(conflict.getNewSignature().getScope());
          newComponent.addSignatureLink(link);
        }
        if (newComponent.getLocalOID() == null) 
        {
          PersistenceFacade.insert(newComponent);
          trace.jdata("mergeElements", "Inserted(SKIP)/new: {0}", newComponent);
        } 
        else
        {
          PersistenceFacade.update(newComponent);
          trace.jdata("mergeElements", "Updated(SKIP)/new: {0}", newComponent);
        }
      }
    }
  }

}
