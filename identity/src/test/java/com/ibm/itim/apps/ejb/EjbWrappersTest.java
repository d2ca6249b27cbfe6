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

import java.util.Map;

import org.junit.Test;

public class EjbWrappersTest {

    @Test
    public void lockManagerThroughHomeAndRemoteWrappers() throws Exception {
        EJSContainer container = new EJSContainer();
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
            locks.create("recon-1");
            fail("lock held twice");
        } catch (LockDAOException expected) {
            // held
        }
        locks.remove("recon-1");
        locks.create("recon-1");
        locks.remove("recon-1");
    }

    @Test
    public void joinDirectivesThroughRemoteWrapper() throws Exception {
        EJSContainer container = new EJSContainer();
        EJSRemoteStatelessenroleejb_JoinDirectiveManagerHo_77c4506e manager =
            new EJSRemoteStatelessenroleejb_JoinDirectiveManagerHo_77c4506e();
        container.deploy(manager, new JoinDirectiveManagerBean());
        AuthenticationObject admin = new AuthenticationObject("admin");

        manager.modify(admin, new JoinDirectiveInfo("PosixAccount", "unix1", "erPosixGroups", "union"));
        manager.modify(admin, new JoinDirectiveInfo("PosixAccount", null, "erPosixShell", "priority"));

        Map byService = manager.getByService(admin, "unix1", "erPosix*");
        assertEquals(1, byService.size());
        Map allowed = manager.getAllowableValues(admin, "unix1");
        assertEquals("union", ((JoinDirectiveInfo) allowed.get("erPosixGroups")).getDirective());
        assertEquals("priority", ((JoinDirectiveInfo) allowed.get("erPosixShell")).getDirective());
    }
}
