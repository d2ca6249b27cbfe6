/*
 * Extends the JNDI DirContext with one more call, test, which takes a TestRequest and answers with
 * a DirContext.
 */
package com.ibm.daml.jndi;

import com.ibm.daml.model.TestRequest;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * A DirContext that can also send a status (test) request to the agent.
 */
public interface DirContextV2 extends DirContext {

    DirContext test(TestRequest testRequest) throws NamingException;
}
