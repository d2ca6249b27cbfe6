/*
 * Classifies one timestamped log record from its first line and collects any following lines as
 * its body. The constructor stores the time and first line, then process sets the type: an
 * "Exception thrown :" marker gives EXCEPTION or OOM along with the class name, a hung-thread
 * marker gives HUNG_THREAD along with the thread count, and anything else stays UNKNOWN. Further
 * lines arrive through addLine, and compareTo orders records by time so a list of them can be
 * sorted.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.was;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.util.Date;

public class SystemOutEntry implements Comparable<SystemOutEntry>
{
	public static enum TYPE
	{
		EXCEPTION,
		HUNG_THREAD,
		OOM,
		UNKNOWN
	};
	
	private TYPE type = TYPE.UNKNOWN;
	private Date time;
	private StringBuilder content = new StringBuilder();
	private int threadsCount;
	private String exceptionClass;
	
	public SystemOutEntry(PatchLogger log, Date time, String line)
	{
		this.time = time;
		content.append(line);
		process(log, line);
	}
	
	public void addLine(String line)
	{
		content.append("\n");
		content.append(line);
	}
	
	public StringBuilder getContent()
	{
		return content;
	}
	
	private void process(PatchLogger log, String line)
	{
		int idx = line.indexOf("Exception thrown :");
		if (idx > 0)
		{
			// skip past the 18 characters of the marker text
			exceptionClass = line.substring(idx + 18, line.length()).trim();
			if (exceptionClass.equals("java.lang.OutOfMemoryError"))
				type = TYPE.OOM;
			else
				type = TYPE.EXCEPTION;
		}
		else
		{
			idx = line.indexOf("thread(s) in total in the server that may be hung");
			if (idx > 0)
			{
				type = TYPE.HUNG_THREAD;
				// the thread count is the word just before the marker text
				int end = idx;
				// Searching back from end - 2 steps over the space just before the marker; e.g. in
				// "are 3 thread(s) in total..." it finds the space before "3", so the trimmed
				// substring is "3".
				idx = line.lastIndexOf(' ', end - 2);
				String num = line.substring(idx, end).trim();
				try
				{
					threadsCount = Integer.parseInt(num);
				}
				catch (NumberFormatException e)
				{
					log.traceException(e);
				}
			}
		}
	}

	@Override
	public int compareTo(SystemOutEntry other)
	{
		return time.compareTo(other.time);
	}
	
	public Date getTime()
	{
		return time;
	}
	
	public TYPE getType()
	{
		return type;
	}

	public int getThreadsCount()
	{
		return threadsCount;
	}

	public String getExceptionClass()
	{
		return exceptionClass;
	}
}
