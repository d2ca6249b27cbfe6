/*
 * A background thread polls the adm.agent table and counts agents by the age of their last scan
 * and their last activity. The run loop calls fetch, then sleeps for the interval, and repeats
 * until setStop is called or the thread is interrupted during the sleep. fetch opens the data
 * source's DB2 connection and runs only the count queries whose thresholds are configured. It
 * prints each count to standard output, hands the counts to dumpCSV when a CSV path is set, and
 * closes the connection in finally. dumpCSV appends one timestamped row and renames the file to
 * ".old" once it grows past 10 MB.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.SLMRootDataSource;

import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.Calendar;

public class AgentsCount extends Thread {

    private PatchLogger log;
    private SLMRootDataSource ds;
    /**
     * Milliseconds passed to Thread.sleep; it is read again before every sleep, so setInterval
     * changes the pause that follows the next fetch.
     */
    private long interval;
    /**
     * Path of the CSV file that receives one row per poll; null turns CSV output off.
     */
    private String csv;
    /**
     * Age threshold in days for last_modified; zero or a negative value skips that query, and its
     * CSV column stays empty.
     */
    int inactive_days;
    /**
     * Age threshold in days for scan_time, with the same rule: zero or less skips the query.
     */
    int noscans_days;
    /**
     * Timestamp text compared against scan_time and last_modified; null skips both of those
     * queries.
     */
    String date_zero;
    

    /**
     * Volatile, so a setStop call from another thread is seen by the loop in run.
     */
    private volatile boolean stop = false;

    public AgentsCount(PatchLogger log, SLMRootDataSource ds, long interval, String csv, int inactive_days, int noscans_days, String date_zero) {
        this.log = log;
        this.ds = ds;
        this.interval = interval;
        this.csv = csv;
        this.inactive_days=inactive_days;
        this.noscans_days=noscans_days;
        this.date_zero=date_zero;
    }

    public void run() {
        // stop is checked only between iterations, so a fetch already running finishes, and one
        // more sleep may follow it.
        while (!stop) {
            try {
                fetch();
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                log.traceException(e);
                stop = true;
            }
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * This only sets the flag and does not interrupt the thread, so it exits after its current
     * sleep.
     */
    public void setStop() {
        stop = true;
    }

    /**
     * Returns false only when the connection fails to open; it returns true otherwise, even when a
     * query threw and the exception was only logged.
     */
    private boolean fetch() {

        try {
            if (ds.getDB2JDBCConnection().open() == DB2JDBCConnection.CONN_SUCCESS) {
                
                // These stay null for skipped queries, and dumpCSV writes null values as empty
                // fields.
                Long oldScans = null;
                Long oldAgents = null;
                Long oldScansZero = null;
                Long oldAgentsZero = null;
                
                
                // With noscans_days = 30 the condition becomes "scan_time < (CURRENT_TIMESTAMP -
                // 30 DAY)", which counts agents whose last scan is older than 30 days; "with ur"
                // reads with DB2 uncommitted-read isolation.
                String query1 = "select count(*) from adm.agent where scan_time < (CURRENT_TIMESTAMP - " + noscans_days + " DAY) with ur";
                String query2 = "select count(*) from adm.agent where last_modified < (CURRENT_TIMESTAMP - " + inactive_days + " DAY) with ur";
                // Strictly newer than date_zero; a row exactly equal to it is not counted.
                String query3 = "select count(*) from adm.agent where scan_time > \'" + date_zero + "\' with ur";
                String query4 = "select count(*) from adm.agent where last_modified > \'" + date_zero + "\' with ur";
                ResultSet rs;
                
                // The timestamp heads each console block; the dashed line at the end closes it.
                System.out.println(Calendar.getInstance().getTime().toString());
                
                if (noscans_days > 0) {
                    rs = ds.getDB2JDBCConnection()
                    .executeQuery(query1);
                    rs.beforeFirst();
                    if (rs.next())
                    {
                        oldScans = rs.getLong(1);
                            System.out.println(oldScans + " : Agents with last scan older than " + noscans_days + " days");
                    }
                }
                
                if (inactive_days > 0) {
                    rs = ds.getDB2JDBCConnection()
                    .executeQuery(query2);
                    rs.beforeFirst();
                    if (rs.next())
                    {
                        oldAgents = rs.getLong(1);
                            System.out.println(oldAgents  + " : Agents with last activity older than " + inactive_days + " days");
                    }
                }
                if (date_zero != null) {
                    rs = ds.getDB2JDBCConnection()
                    .executeQuery(query3);
                    rs.beforeFirst();
                    if (rs.next())
                    {
                        oldScansZero = rs.getLong(1);
                            System.out.println(oldScansZero  + " : Agents with last scan newer than " + date_zero);
                    }
                }
                if (date_zero != null) {
                    rs = ds.getDB2JDBCConnection()
                    .executeQuery(query4);
                    rs.beforeFirst();
                    if (rs.next())
                    {
                        oldAgentsZero = rs.getLong(1);
                            System.out.println(oldAgentsZero  + " : Agents with last activity newer than " + date_zero);
                    }        
                }
                System.out.println("----------------------------------------------------");
                if (csv != null)
                {
                    dumpCSV(oldScans, oldAgents, oldScansZero, oldAgentsZero);
                }

            }
            else {

                return false;
            }

        } catch (Exception e) {
            log.traceException(e);
            return true;
        }
        finally {
            try
            {
                // Close also runs after a failed open, and any close error is only logged, so the
                // polling thread keeps going.
                ds.getDB2JDBCConnection().close();
            }
            catch (Exception e)
            {
                log.traceException(e);
            }
        }
        return true;

    }

    private void dumpCSV(Long oldScans, Long oldAgents, Long oldScansZero, Long oldAgentsZero)
    {
        try
        {
            // true opens the file in append mode, so each poll adds a row and keeps earlier ones.
            FileWriter fw = new FileWriter(csv, true);
            
            // Falls back to "\n" when the line.separator property is missing.
            String ls = System.getProperty("line.separator");
            if (ls == null)
                ls = "\n";
            // Column order is time, old scans, old agents, newer scans, newer agents; for example
            // counts 12, null, 3, 5 give "<time>,12,,3,5".
            fw.write(Calendar.getInstance().getTime().toString()
                     + "," + (oldScans == null ? "" : oldScans) + "," + (oldAgents == null ? "" : oldAgents)
                     + "," + (oldScansZero == null ? "" : oldScansZero) + "," + (oldAgentsZero == null ? "" : oldAgentsZero)
                     + ls);
            
            fw.flush();
            fw.close();
            
            File fDump = new File(csv);
            
            // The size is checked after writing, against 10 × 1024 × 1024 = 10485760 bytes; after
            // the rename, the next append creates a new file at the original path.
            if (fDump.length() > 1024*1024*10) // limit size of csv file - to 10 MB
                fDump.renameTo(new File(csv + ".old"));
        }
        catch (Exception e)
        {
            // Errors are printed, not logged, and polling carries on.
            e.printStackTrace();
        }
    }
}
