/*
 * Holds a process-wide cache of events read from the database, the aggregation tasks derived from
 * them, and the table models that show filtered views. createEventsList must run first; before
 * that, getEventsList returns null. Each read fetches only events with ids above the highest seen,
 * adds them to the cache, pushes the accepted ones into each registered model, rebuilds the tasks
 * and notifies every model.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.events;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EventsList {
	private List<Event>             theList            = new LinkedList<Event>();
	private List<BackgroundTask>    tasksList          = new LinkedList<BackgroundTask>();
	private DB2JDBCConnection       connection;
	
	/**
	 * Highest event id read; zero means nothing read yet, which also selects newest-first ordering
	 * in read.
	 */
	private long                    lastId             = 0;
	PatchLogger                     log;
	
	private List<AbstractEventsTableModel> tables = new LinkedList<AbstractEventsTableModel>();
	
	private EventsList(PatchLogger log, DB2JDBCConnection connection) {
	    this.log = log;
	    this.connection = connection;
    }

	private static Object sync = new Object();
	private static EventsList instance = null;
	/**
	 * Later calls return the existing instance and ignore their arguments.
	 */
	public static EventsList createEventsList(PatchLogger log, DB2JDBCConnection connection) {
		synchronized (sync) {
			if(instance == null) {
				instance = new EventsList(log, connection);
			}
			return instance;
		}
	}
	
	public static EventsList getEventsList() {
		synchronized (sync) {
			return instance;
		}
	}

	/**
	 * The first read asks for newest first and appends, so the cache runs newest to oldest. Later
	 * reads ask for oldest first and insert each event at index 0, which keeps the newest at the
	 * front: cache [t5,t4] plus rows t6,t7 gives [t7,t6,t5,t4]. A non-null since adds a time
	 * bound, and a non-null maxRows stops reading after that many events.
	 */
	public void read(Date since, Integer maxRows, int fetchSize) throws SQLException {
		connection.setFetchSize(fetchSize);
		boolean addAtStart = false;
		
		String query = "select e.id,e.etime,e.category,e.source,e.source_id,e.msg_id,e.summary,e.stack_trace,a.hostname " + 
				" from adm.event e left outer join adm.agent a on a.id = e.source_id " + 
		        "where e.id > " + lastId;
		
		if(since != null) {
			//format the date to used in the query
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			query += " and e.etime > '" + sdf.format(since) + "'";
		}
		
		if(lastId > 0) {
			addAtStart = true;
			query += " order by e.etime asc with ur";
		}
		else {
			query += " order by e.etime desc with ur";
		}
		
		ResultSet rs = connection.executeQuery(query);

		int count = 0;
		while(rs.next()) {
			Event e = Event.getEvent(rs);
			if(e != null) {
				count++;
				if(addAtStart) {
					theList.add(0, e);
				}
				else {
					theList.add(e);
				}

				
				// Rows are ordered by time rather than id, so lastId is kept as a running maximum.
				if(e.getId() > lastId) {
					lastId = e.getId();
				}

				for(AbstractEventsTableModel model : tables) {
					if(model.accept(e)) {
						model.getTheList().add(0, e);
					}
				}
			}
			
			if(maxRows != null && count == maxRows) {
				log.warning("stop reading after processing maxRows=" + maxRows);
				break;
			}
		}
		
		connection.setFetchSize(0);

		log.finest("Events read #" + count);

		populateTaskList();
		
		log.finest("Tasks #" + this.tasksList.size());
		
		for(AbstractEventsTableModel model : tables) {
			model.fireTableDataChanged();
		}
	}

	/**
	 * Walks the cache from its front, pairing message 25 (end) with message 24 (start). In a
	 * newest-first cache, an end at 10:05 followed by a start at 10:00 yields the task 10:00 to
	 * 10:05. A start later than the remembered end is not paired, so both stay pending.
	 */
	private void populateTaskList() {
		this.tasksList.clear();

        Iterator<Event> it = theList.iterator();
		Date aggrStart = null;
		Date aggrStop  = null;
		
        while(it.hasNext()) {
        	Event event = it.next();
        	
        	// message 25: aggregation ended, message 24: aggregation started
        	if(event.getMsgId() == 25) {
        		aggrStop = event.getTime();
        		if(createAggrTask(aggrStart, aggrStop)) {
        			aggrStop = null;
        			aggrStart = null;
        		}
        	} else if(event.getMsgId() == 24) {
        		aggrStart = event.getTime();
        		if(aggrStop != null) {
        			if(createAggrTask(aggrStart, aggrStop)) {
        				aggrStop = null;
        				aggrStart = null;
        			}
        		}
        	} 
        }
    }

	private boolean createAggrTask(Date start, Date stop) {
		if(start != null && stop != null) {
			if(start.after(stop)) {
				return false;
			}

			tasksList.add(new BackgroundTask(BackgroundTask.TYPE.AGGREGATION, start, stop));
			return true;
		}
		
		return false;
	}

	/**
	 * Before joining future reads, the new model is filled, in cache order, with every cached
	 * event it accepts.
	 */
	public void addTable(AbstractEventsTableModel model) {
		tables.add(model);
		for(Event event : theList) {
			if(model.accept(event)) {
				model.getTheList().add(event);
			}
		}
		
	}
	
	public void removeTable(AbstractEventsTableModel model) {
		tables.remove(model);
		
	}
	
	/**
	 * Drops the singleton so the next createEventsList builds a new one.
	 */
	public static synchronized void reset() {
		instance = null;
	}

	public List<BackgroundTask> getTasksList() {
    	return tasksList;
    }
}
