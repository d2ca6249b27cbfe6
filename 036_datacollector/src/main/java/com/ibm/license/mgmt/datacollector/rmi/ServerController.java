/*
 * Runs the collector and its control channel. start opens an SSL server socket on the configured
 * host and port, builds the scheduler and submits one VMCollectorTask per VM configuration. serve
 * then loops on accept and hands each connection to a JSON_RMI thread holding a fresh
 * RMIImplementation of this controller. The volatile acting flag ties them together: start sets it
 * last, serve checks it before and after every accept, and stopServerFlagsAndScheduler clears it
 * before shutting the scheduler down. start must finish before serve runs, because serve uses the
 * socket that start opens.
 */
package com.ibm.license.mgmt.datacollector.rmi;

import com.ibm.license.mgmt.datacollector.configuration.Configuration;
import com.ibm.license.mgmt.datacollector.configuration.VMConfiguration;
import com.ibm.license.mgmt.datacollector.tasks.VMCollectorTask;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.scheduler.SchedulerService;
import com.ibm.license.mgmt.scheduler.Task;
import com.ibm.license.mgmt.scheduler.impl.SchedulerServiceImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * The running data collector: it schedules one collector task per VM manager configuration and
 * serves the control channel, JSON calls of {@link RMIInterface} over SSL on the loopback address
 * and the port of the main configuration (vmm_rmi_ssl_port), until it is told to stop.
 */
public class ServerController {

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ServerController.class);

	private final Configuration configuration;

	private volatile SchedulerService scheduler;

	/**
	 * Volatile because the serving thread reads it while another thread clears it through
	 * stopServerFlagsAndScheduler.
	 */
	private volatile boolean acting = false;

	private ServerSocket serverSocket;

	/**
	 * @param configuration the full configuration of the collector
	 */
	public ServerController(final Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Opens the control channel and schedules the collector tasks.
	 * 
	 * @throws IOException when the control port cannot be opened (e.g. a collector already runs)
	 */
	public synchronized void start() throws IOException {
		final InetAddress host = configuration.getMainConfiguration().getHost();
		final int port = configuration.getMainConfiguration().getPort();
		// Opened before the scheduler exists, so a taken port fails start with nothing scheduled;
		// 50 is the backlog of pending connections.
		serverSocket = SSLServerSocketFactory.getDefault().createServerSocket(port, 50, host);
		trace.jlog("start()", "Control channel open on " + host + ":" + port);
		scheduler = new SchedulerServiceImpl(configuration.getMainConfiguration().getThreadPoolSize(), null);
		scheduleTasks();
		// Set only after the tasks are scheduled, so isActing stays false when start throws.
		acting = true;
	}

	/**
	 * Submits one task per VM manager configuration: duplicated ones run once (to record their
	 * status), the others every polling interval.
	 */
	private void scheduleTasks() {
		// Called before any task is built, with the count of all configurations, duplicates
		// included.
		VMCollectorTask.setupStaticFields(configuration.getVmConfiguraions().size());
		for (final VMConfiguration vmconf : configuration.getVmConfiguraions()) {
			Task task = new VMCollectorTask(vmconf, configuration.getMainConfiguration().getScanOutputDir(),
					configuration.getMainConfiguration().getPoolingTimeInterval(), false);
			if (vmconf.isDuplicate() || vmconf.isDuplicatedID()) {
				scheduler.submitTask(task);
			} else {
				scheduler.submitTaskAtFixedRate(task);
			}
		}
	}

	/**
	 * Serves control-channel calls, each on its own thread, until the collector is stopped.
	 */
	public void serve() {
		final InetAddress host = configuration.getMainConfiguration().getHost();
		final int port = configuration.getMainConfiguration().getPort();
		try {
			while (acting) {
				Socket socket;
				try {
					socket = serverSocket.accept();
				} catch (IOException e) {
					// While still acting, a failed accept is logged and tried again; once the flag
					// is cleared, the failure ends serving.
					if (acting) {
						trace.jerror("serve()", e);
						continue;
					}
					break;
				}
				// A connection accepted after the flag was cleared is closed without a call
				// thread, and the loop ends.
				if (!acting) {
					socket.close();
					break;
				}
				// One thread and one RMIImplementation per connection, so accept resumes at once
				// and calls run side by side.
				Thread call = new Thread(new JSON_RMI(host, port, socket, new RMIImplementation(this)), "vmman-rmi");
				call.start();
			}
		} catch (IOException e) {
			trace.jerror("serve()", e);
		} finally {
			try {
				// Closed on every way out of the loop, which frees the port for a later collector.
				serverSocket.close();
			} catch (IOException e) {
				trace.jerror("serve()", e);
			}
			trace.jlog("serve()", "Control channel closed.");
		}
	}

	/**
	 * Stops the scheduler and ends serving: the call that asked for it wakes the waiting accept
	 * once its answer is written.
	 */
	public void stopServerFlagsAndScheduler() {
		acting = false;
		if (scheduler != null) {
			scheduler.shutdown();
		}
		JSON_RMI.requestShutdown();
	}

	/**
	 * @return true while the collector runs and serves the control channel
	 */
	public boolean isActing() {
		return acting;
	}

	public SchedulerService getScheduler() {
		return scheduler;
	}

	public void setScheduler(SchedulerService scheduler) {
		this.scheduler = scheduler;
	}

	public Configuration getConfiguration() {
		return configuration;
	}
}
