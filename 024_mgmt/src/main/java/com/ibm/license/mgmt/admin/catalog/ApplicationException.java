/*
 * Wraps an application error with an optional message and an optional embedded exception, and
 * extends stack-trace printing so an embedded SQLException is printed with its message, error
 * code, SQL state and each exception chained through getNextException. The message constructors
 * store a null message as an empty string. Only the exception-only constructor leaves the message
 * null, which makes getMessage use the embedded exception's message.
 */
package com.ibm.license.mgmt.admin.catalog;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

/**
 * Application exception.
 */
public class ApplicationException extends Exception
{

	private static final long serialVersionUID = -4021946998662652358L;
	/**
	 * Null only when built from an exception alone; getMessage uses that to pick which message to
	 * return.
	 */
	private String message = null;
	private Exception embeddedEx = null;

	public ApplicationException(String msg)
	{
		if (msg == null)
		{
			message = "";
		}
		else
		{
			message = msg;
		}
	}

	public ApplicationException(Exception ex)
	{
		super(ex);
		embeddedEx = ex;
	}

	public ApplicationException(String msg, Exception ex)
	{
		super(ex);
		if (msg == null)
		{
			message = "";
		}
		else
		{
			message = msg;
		}
		embeddedEx = ex;
	}

	public String getMessage()
	{
		if (this.message != null)
		{
			return this.message;
		}
		else
		{
			return embeddedEx.getMessage();
		}
	}

	public Exception getException()
	{
		return embeddedEx;
	}

	/**
	 * Prints this exception's trace first, then the embedded one; the PrintWriter overload below
	 * does the same.
	 */
	public void printStackTrace(java.io.PrintStream ps)
	{
		super.printStackTrace(ps);
		if (embeddedEx != null)
		{
			if (embeddedEx instanceof SQLException)
			{
				printFullSqlException((SQLException) embeddedEx, ps);
			}
			else
			{
				embeddedEx.printStackTrace(ps);
			}
		}
	}

	public void printStackTrace(PrintWriter pw)
	{
		super.printStackTrace(pw);
		if (embeddedEx != null)
		{
			if (embeddedEx instanceof SQLException)
			{
				printFullSqlException((SQLException) embeddedEx, pw);
			}
			else
			{
				embeddedEx.printStackTrace(pw);
			}
		}
	}

	/**
	 * Recurses along getNextException with a header before each link, so three chained SQL errors
	 * print three detail blocks.
	 */
	public static void printFullSqlException(SQLException ex, PrintWriter pw)
	{
		if (ex != null)
		{
			pw.println("SQLException -> SQL message   : " + ex.getMessage());
			pw.println("             -> SQL errorcode : " + ex.getErrorCode());
			pw.println("             -> SQL state     : " + ex.getSQLState());
			ex.printStackTrace(pw);
			if (ex.getNextException() != null)
			{
				pw.println("Chained exception: ");
				printFullSqlException(ex.getNextException(), pw);
			}
		}
	}

	public static void printFullSqlException(SQLException ex, PrintStream ps)
	{
		if (ex != null)
		{
			ps.println("SQLException -> SQL message   : " + ex.getMessage());
			ps.println("             -> SQL errorcode : " + ex.getErrorCode());
			ps.println("             -> SQL state     : " + ex.getSQLState());
			ex.printStackTrace(ps);
			if (ex.getNextException() != null)
			{
				ps.println("Chained exception: ");
				printFullSqlException(ex.getNextException(), ps);
			}
		}
	}
}
