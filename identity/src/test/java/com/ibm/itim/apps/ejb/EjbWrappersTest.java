/*
 * Drives two beans through their container wrappers. One test deploys the lock manager via its
 * home and remote wrappers and checks that a lock name cannot be created twice until it is
 * removed. The other stores join directives and checks that getAllowableValues takes the directive
 * of the service's own profile.
 */
package com.ibm.itim.apps.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.ejs.container.EJSContainer;
import com.ibm.itim.apps.ejb.concurrentlock.ConcurrentLockManager;
import com.ibm.itim.apps.ejb.concurrentlock.ConcurrentLockManagerBean;
import com.ibm.itim.apps.ejb.concurrentlock.EJSRemoteStatelessenroleejb_ConcurrentLockManagerHHome_a7611c19;
import com.ibm.itim.apps.ejb.concurrentlock.EJSRemoteStatelessenroleejb_ConcurrentLockManagerH_a7611c19;
import com.ibm.itim.apps.ejb.concurrentlock.EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.policy.EJSRemoteStatelessenroleejb_JoinDirectiveManagerHo_77c4506e;
import com.ibm.itim.apps.ejb.policy.JoinDirectiveManagerBean;
import com.ibm.itim.concurrency.LockDAOException;
import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;

import org.junit.Test;

public class EjbWrappersTest {

    @Test
    public void lockManagerThroughHomeAndRemoteWrappers() throws Exception {
        EJSContainer container = new EJSContainer();
        // The home bean is initialized with the remote wrapper class and the bean class, then
        // deployed with the home wrapper so that create returns a working remote.
        EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19 homeBean =
            new EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19();
        homeBean.initialize(container, EJSRemoteStatelessenroleejb_ConcurrentLockManagerH_a7611c19.class,
                            ConcurrentLockManagerBean.class);
        EJSRemoteStatelessenroleejb_ConcurrentLockManagerHHome_a7611c19 home =
            new EJSRemoteStatelessenroleejb_ConcurrentLockManagerHHome_a7611c19();
        container.deploy(home, homeBean);

        ConcurrentLockManager locks = home.create();
        locks.create("recon-1");
        try {
            // A second create of a name that is still held must throw LockDAOException.
            locks.create("recon-1");
            fail("lock held twice");
        } catch (LockDAOException expected) {
            // held
        }
        // After removal the same name can be taken again, and the lock is released at the end.
        locks.remove("recon-1");
        locks.create("recon-1");
        locks.remove("recon-1");
    }

    @Test
    public void allowableValuesTakeTheServiceProfilesDirective() throws Exception {
        EJSRemoteStatelessenroleejb_JoinDirectiveManagerHo_77c4506e joins =
            new EJSRemoteStatelessenroleejb_JoinDirectiveManagerHo_77c4506e();
        new EJSContainer().deploy(joins, new JoinDirectiveManagerBean());
        AuthenticationObject admin = new AuthenticationObject("admin");
        // ldap-b has only a cn directive, which names profile beta, so beta's mail directive
        // applies and alpha's is skipped; the result is priority rather than union.
        joins.modify(admin, new JoinDirectiveInfo("alpha", null, "mail", "union"));
        joins.modify(admin, new JoinDirectiveInfo("beta", null, "mail", "priority"));
        joins.modify(admin, new JoinDirectiveInfo("beta", "ldap-b", "cn", "union"));

        JoinDirectiveInfo mail = (JoinDirectiveInfo) joins.getAllowableValues(admin, "ldap-b").get("mail");
        assertEquals("priority", mail.getDirective());
    }
}
