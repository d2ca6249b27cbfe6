/*
 * Keeps a per-thread agent id in a public static ThreadLocal, which reads null on each thread
 * until it is set.
 */
package com.ibm.license.mgmt.util.agentId;

/**
 * Holds the id of the agent whose request the current thread is serving. The request handlers
 * set it, the trace handler adds it to every line the thread writes.
 */
public final class AgentIDThreadLocalContainer {

	public static final ThreadLocal<Long> agentIdContainer = new ThreadLocal<Long>();

	private AgentIDThreadLocalContainer() {
	}
}
