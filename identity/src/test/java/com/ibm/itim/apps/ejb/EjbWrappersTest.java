/*
 * Wires a ConcurrentLockManagerBean into an EJSContainer through the home bean and the home and
 * remote wrapper classes, then uses the lock manager only through the interface the home creates.
 * It checks that a lock name can be held once, that a second create fails while it is held, and
 * that remove frees the name again.
 */
package com.ibm.itim.apps.ejb;

import static org.junit.Assert.fail;

import com.ibm.ejs.container.EJSContainer;
import com.ibm.itim.apps.ejb.concurrentlock.ConcurrentLockManager;
import com.ibm.itim.apps.ejb.concurrentlock.ConcurrentLockManagerBean;
import com.ibm.itim.apps.ejb.concurrentlock.EJSRemoteStatelessenroleejb_ConcurrentLockManagerHHome_a7611c19;
import com.ibm.itim.apps.ejb.concurrentlock.EJSRemoteStatelessenroleejb_ConcurrentLockManagerH_a7611c19;
import com.ibm.itim.apps.ejb.concurrentlock.EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19;
import com.ibm.itim.concurrency.LockDAOException;

import org.junit.Test;

public class EjbWrappersTest {

    @Test
    public void lockManagerThroughHomeAndRemoteWrappers() throws Exception {
        EJSContainer container = new EJSContainer();
        EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19 homeBean =
            new EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19();
        // The home bean must learn the remote class it hands out and the bean class behind it
        // before the home is deployed against it.
        homeBean.initialize(container, EJSRemoteStatelessenroleejb_ConcurrentLockManagerH_a7611c19.class,
                            ConcurrentLockManagerBean.class);
        EJSRemoteStatelessenroleejb_ConcurrentLockManagerHHome_a7611c19 home =
            new EJSRemoteStatelessenroleejb_ConcurrentLockManagerHHome_a7611c19();
        // Deploying pairs the home with its bean; home.create() is only called after this step.
        container.deploy(home, homeBean);

        ConcurrentLockManager locks = home.create();
        locks.create("recon-1");
        try {
            // A second create on a held name must throw LockDAOException; reaching fail means the
            // same lock was granted twice.
            locks.create("recon-1");
            fail("lock held twice");
        } catch (LockDAOException expected) {
            // held
        }
        locks.remove("recon-1");
        // After remove the name is free again, so this create succeeds, and the last remove leaves
        // no lock held.
        locks.create("recon-1");
        locks.remove("recon-1");
    }
}
