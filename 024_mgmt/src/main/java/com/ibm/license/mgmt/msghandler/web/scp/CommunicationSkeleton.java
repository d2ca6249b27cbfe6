package com.ibm.license.mgmt.msghandler.web.scp;

import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.core.common.util.Convert;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msghandler.core.scp.util.CommunicationSkeletonHelper;
import com.ibm.license.mgmt.msghandler.core.scp.util.LineAssembler;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpContainer;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * The CommunicationSkeleton class is the base class for all
 * classes that handle the
 * SCP communication messages, and
 * is responsible for all read/write 
 * ( read/write line of bytes and flush streams flush ).
 * Subclasses write directly
 * to the output stream by using the
 * putLine ... write methods
 */
public abstract class CommunicationSkeleton implements Cloneable {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	
	/**
	 * The feeder is built with the runtime class, so trace entries name the concrete subclass.
	 */
	protected final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	/**
	 * event log feeder
	 */
	protected LogHandler.LogFeeder log;

	/**
	 * input stream of the connection
	 */
	private InputStream in;

	/**
	 * output stream of the connection
	 */
	private OutputStream out;

	/**
	 * flag set when an End Table is found
	 */
	private boolean endTable = false;

	/**
	 * flag set when a Start Table is found
	 */
	private boolean startTable = false;

	/**
	 * flag set when a normal End Response is received
	 */
	private boolean wellEndedResponse = false;

	/**
	 * flag set when a normal End Request is received
	 */
	private boolean wellEndedRequest = false;

	/**
	 * scp local return code
	 */
	private int localScpReturnCode = 0;

	/**
	 * scp return code received from the server
	 */
	private int remoteScpReturnCode;

	/**
	 * service return code received from the server
	 */
	private int remoteServiceReturnCode;

	/**
	 * error message received by the server
	 */
	private String responseErrorMessage;

	/**
	 * table name ( start or end )
	 */
	private String tableName;

	/**
	 * the last line read from the input stream, not yet decoded
	 */
	private String lastStringRead;

	/**
	 * did the last read cycle find some characters in the input stream ?
	 */
	private boolean moreCharacters = false;

	/**
	 * Constructor of the CommunicationSkeleton class
	 */
	public CommunicationSkeleton()
	{
		log = new LogHandler.LogFeeder();
	}

	/**
	 * clone the object
	 */
	protected Object clone()
	{
		try
		{
			// Object.clone is shallow: the copy shares the streams, the log feeder and the current
			// parse flags with the original.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Read a single line (terminated by CR LF) from the input stream
	 * 
	 * @return the read line decoded from UTF-8, or null if the
	 *         stream ended before a complete line
	 * @throws IOException
	 *         if the underlying read fails
	 */
	private String fetchLine() throws IOException
	{

		// Bytes are read up to a CR immediately followed by LF. Any CR, and any LF not preceded by
		// CR, is dropped and does not end the line; for example, the bytes "a\nb\r\n" yield "ab".
		// A null input stream yields null, just as end of stream does.
		if (in == null)
		{
			trace.log("Cannot read fron input buffer, connection may have failed !");
			return null;
		}

		ByteArrayOutputStream temp = new ByteArrayOutputStream(50);
		int currentByteIn;
		int previousByteIn = 0;
		boolean endLine = false;

		// This is set as soon as any byte is consumed, even when no complete line follows;
		// validateEnding relies on it.
		moreCharacters = false;
		while ((endLine == false) && ((currentByteIn = in.read()) != -1))
		{
			if (currentByteIn == '\n')
			{
				if (previousByteIn == '\r')
				{
					endLine = true;
				}
			}
			else if (currentByteIn != '\r')
			{
				temp.write(currentByteIn);
			}

			previousByteIn = currentByteIn;
			moreCharacters = true;
		}

		// Bytes are decoded only after the whole line is collected, so multi-byte UTF-8 characters
		// are never split. lastStringRead keeps a partial line even when null is returned.
		lastStringRead = temp.toString("UTF8");

		if (endLine)
		{
			return lastStringRead;
		}
		else
		{
			return null;
		}
	}

	/**
	 * flush and close the output stream
	 * 
	 * @throws IOException
	 *         if internal flush fails
	 */
	protected void flush() throws IOException
	{
		if (out != null)
		{
			out.flush();
			out.close();
		}
	}

	/**
	 * @return the last read line, decoded
	 */
	protected String getLastString()
	{
		return decode(lastStringRead);
	}

	/**
	 * Get a complex line from the SCP server.
	 * A complex line is split and returned as an
	 * iterator of values.
	 * 
	 * @return iterator of values
	 * @throws IOException
	 *         if there's any IO error while
	 *         reading
	 */
	public ScpIterator getComplexLine() throws IOException
	{
		// The raw line is passed on undecoded, together with the protocol version in use.
		String line = getLineInternal(false);

		if (line == null)
		{
			return null;
		}

		return LineAssembler.getComplexLine(line, getVersionInUse());
	}
	
	/**
	 * Get a line from the SCP server.
	 * 
	 * @return the read string.
	 * @throws IOException
	 *         if a read error occurred
	 * @see CommunicationSkeleton#getLine(boolean)
	 */
	public String getLine() throws IOException
	{
		return getLine(false);
	}

	/**
	 * Get a line from the SCP server.
	 * 
	 * @param silent
	 *        set it to true if you don't want an error in
	 *        case of EOF
	 * @return the read string
	 * @throws IOException
	 *         if an
	 *         I/O error occurs
	 */
	public String getLine(boolean silent) throws IOException
	{
		return decode(getLineInternal(silent));
	}

	/**
	 * Returns null both at end of stream and when the line was a control tag (end response, end
	 * request, start or end table). Callers tell these apart through the flags and return codes.
	 * With silent false, end of stream sets the local return code to 2.
	 */
	public String getLineInternal(boolean silent) throws IOException
	{
		String line = fetchLine();

		if (line == null)
		{
			if (silent == false)
			{
				localScpReturnCode = 2;
				trace.log("No more bytes to read");
			}

			return line;
		}

		/* Reset table flags */
		this.endTable = false;
		this.startTable = false;

		// End Content Tag found ( an XML tag ) ?
		if ((line.startsWith("<")) && (line.endsWith(">")))
		{
			// Tags are split on ":". For example, "<response:0,5:msg>" gives "<response", "0,5"
			// and "msg>", with the closing '>' kept on the last token.
			StringTokenizer tagFields = new StringTokenizer(
				line, ":");

			int numberOfTokens = tagFields.countTokens();

			// Response Found ?
			if (numberOfTokens == 3)
			{
				String tagName = tagFields.nextToken();

				if (tagName.trim().equalsIgnoreCase(
					"<" + ScpProtocolNames.ENDRESPONSECONTENTPREFIX))
				{
					// code,code
					String errorCodes = tagFields.nextToken();

					localScpReturnCode = parseErrorCodes(errorCodes);
					responseErrorMessage = tagFields.nextToken();

					if (SCPerror.isSuccessfull(this.localScpReturnCode) != true)
					{
						trace.log("Wrong error codes =" + errorCodes);
					}

					return null;
				}
			}
			else if (numberOfTokens == 2)
			{
				String tagName = tagFields.nextToken();

				if (tagName
					.equalsIgnoreCase("<" + ScpProtocolNames.ENDREQUESTCONTENTPREFIX))
				{
					String errorCodes = tagFields.nextToken();

					// The second token keeps the closing '>', hence the prefix test:
					// "<request:error>" marks the request as failed, while "<request:ok>" goes on
					// to validateEnding.
					if (errorCodes
						.startsWith(ScpProtocolNames.ENDREQUESTCONTENTFAILURE))
					{
						wellEndedRequest = false;
					}
					else
					{
						wellEndedRequest = validateEnding();
					}

					return null;
				}
			}
			else
			{
				// Tags with one token are table tags. Tags with more than three tokens make
				// parseTableTag return 3.
				localScpReturnCode = parseTableTag(tagFields);
				return null;
			}
		}

		return line;
	}

	/**
	 * Checks if all stream was
	 * completely read.
	 * 
	 * @return false if character are in the input socket buffer
	 * @throws IOException
	 */
	protected boolean validateEnding() throws IOException
	{
		// Reads one more line. The request counts as well ended only if that read consumed no
		// bytes, that is, if the input was already at end of stream. This read also replaces
		// lastStringRead.
		fetchLine();

		wellEndedRequest = true;

		if (moreCharacters == true)
		{
			wellEndedRequest = false;
		}

		return wellEndedRequest;
	}

	/**
	 * Returns the service error code
	 * received from the server in the
	 * translated error format of SCP
	 * 
	 * @return error code
	 */
	protected int getRemoteServiceReturnCode()
	{
		// 2 is returned when no well-formed response tag was parsed, the same value that is set
		// for a failed read.
		if (wellEndedResponse == false)
		{
			trace.log("Not Well Ended Response !");
			return 2;
		}

		return remoteServiceReturnCode;
	}

	/**
	 * Return the scp error code
	 * received from the server in the
	 * translated error format of SCP
	 * 
	 * @return the error code
	 */
	protected int getRemoteScpReturnCode()
	{
		if (wellEndedResponse == false)
		{
			trace.debug("Not Well Ended Response !");
			return 2;
		}

		return remoteScpReturnCode;
	}

	/**
	 * return true or false whether
	 * the last parsed line was a end
	 * content tag ( an XML tag ).
	 * 
	 * @return true if is an end
	 *         content tag ( an XML tag )
	 */
	protected boolean isEndTable()
	{
		return endTable;
	}

	/**
	 * return true or false whether
	 * the last parsed line was a end content
	 * tag ( an XML tag ) with a tag name equal
	 * to tableName parameter.
	 * 
	 * @param tableName
	 *        to be checked
	 * @return true if both the conditions are
	 *         satisfied.
	 */
	public boolean isEndTable(String tableName)
	{
		// tableName must not be null. The stored name already has the tag brackets stripped.
		if (this.endTable == true
			&& tableName.equalsIgnoreCase(this.tableName))
		{
			return true;
		}

		return false;
	}

	/**
	 * true if the last parsed line was a start content tag ( an XML tag )
	 * 
	 * @return true or false
	 */
	protected boolean isStartTable()
	{
		return startTable;
	}

	/**
	 * return true or false whether
	 * the last parsed line was a start
	 * content tag ( an XML tag ) with a
	 * tag name equal to tableName parameter.
	 * 
	 * @param tableName
	 *        table name to check.
	 */
	public boolean isStartTable(String tableName)
	{
		if (this.startTable == true
			&& tableName.equalsIgnoreCase(this.tableName))
		{
			return true;
		}

		return false;
	}

	/**
	 * 
	 * @return true if a normal end
	 *         request packet was received
	 */
	protected boolean isWellEndedRequest()
	{
		return wellEndedRequest;
	}

	/**
	 * 
	 * @return true if a normal end
	 *         response packet was received
	 */
	protected boolean isWellEndedResponse()
	{
		return wellEndedResponse;
	}

	/**
	 * 
	 * The format of the returned errorCodes
	 * is first the scp error code and then
	 * the service error code.
	 * 
	 * @param errorCodes
	 *        error code string
	 * @return scp error codes
	 */
	private int parseErrorCodes(String errorCodes)
	{
		// code,code
		try
		{
			StringTokenizer errorCodeFields = new StringTokenizer(
				errorCodes, ScpProtocolNames.ENDCONTENTTAGSUBSEPARATOR);

			// Exactly two comma-separated fields are accepted. "0,5" stores Scp 0 and Service 5
			// and returns 0; "0" or "0,5,1" returns 3; a non-numeric field returns 2.
			// wellEndedResponse becomes true only in the first case.
			if (errorCodeFields.countTokens() == 2)
			{
				remoteScpReturnCode = Integer.parseInt(
					errorCodeFields.nextToken());

				// If this parse fails, remoteScpReturnCode has already been overwritten while
				// wellEndedResponse stays false.
				remoteServiceReturnCode = Integer.parseInt(
					errorCodeFields.nextToken());

				trace.data("Return codes received: Scp={0} Service={1}", 
					new Object[] {
						Integer.toString(remoteScpReturnCode),
						Integer.toString(remoteServiceReturnCode) 
					}
				);

				wellEndedResponse = true;
				return 0;
			}
			else
			{
				trace.log("Malformed error code response: value =" + errorCodes);
				return 3;
			}
		}
		catch (Exception e)
		{
			this.trace.error(e);
			return 2;
		}
	}

	/**
	 * Parse the tag of a XML tag in the
	 * SCP format and lets the object know if
	 * it was a Start or End Content Tag.
	 * 
	 * @param tokenizedContentTag
	 *        content Tag tokenized by ":"
	 * @return error code or 0 on success
	 */
	private int parseTableTag(StringTokenizer tokenizedContentTag)
	{
		try
		{
			// For example, "</Table>" sets endTable with the name "Table", and "<Table>" sets
			// startTable with the name "Table".
			if (tokenizedContentTag.countTokens() == 1)
			{
				String tableNameTag = tokenizedContentTag.nextToken();

				if (tableNameTag.startsWith("</"))
				{
					tableName = tableNameTag.substring(2, tableNameTag.length()
						- 1);

					endTable = true;
					trace.data("End Table {0}", tableName);
				}
				else
				{
					tableName = tableNameTag.substring(1, tableNameTag.length()
						- 1);

					startTable = true;
					trace.data("Start Table {0}", tableName);
				}

				return 0;
			}
			else
			{
				trace.log("Start or end table missing");
				return 3;
			}
		}
		catch (Exception e)
		{
			this.trace.error(e);
			return 2;
		}
	}	

	/*
	 *  OUTPUT LINE METHODS
	 */

	/**
	 * Write directly using the socket stream the specified string,
	 * it doesn't do any SCP encoding,
	 * and write a CR LF at the end of the string.
	 * 
	 * @param line
	 *        to write
	 * @throws IOException
	 *         if an IO error occurs
	 */
	protected final void putLineWithoutEncoding(String line) throws IOException
	{
		sendLine(line);
	}
	
	/**
	 * Write directly using the socket stream the specified string
	 * after SCP encoding
	 * and write a CR LF at the end of the string.
	 * 
	 * @param line
	 *        to write
	 * @throws IOException
	 *         if an IO error occurs
	 */
	protected final void putLine(String line) throws IOException
	{
		// The text is encoded through the helper before sending; putLineWithoutEncoding sends it
		// as is.
		sendLine(CommunicationSkeletonHelper.putLine(line));
	}

	/**
	 * Write directly using the socket stream the specified long.
	 * 
	 * @param line
	 *        long value to write
	 * @throws IOException
	 *         if an I/O error occurs
	 */
	protected final void putLine(long line) throws IOException
	{
		putLine(Long.toString(line));
	}

	/**
	 * Put directly a <key, value> line using the socket connection.
	 * 
	 * @param key
	 * @param value
	 * @throws IOException
	 */
	protected final void putKeyValueLine(String key, String value)
		throws IOException
	{
		sendLine(CommunicationSkeletonHelper.putKeyValueLine(key, value));
	}

	/**
	 * Put directly a numeric <key, value> line using the socket connection.
	 * 
	 * @param key
	 * @param value
	 * @throws IOException
	 */
	protected final void putKeyValueLine(String key, long value)
		throws IOException
	{
		putKeyValueLine(key, Long.toString(value));
	}

	/**
	 * Put directly a "SCP" complex line, built from the iterator
	 * passed
	 * 
	 * @param iterator
	 *        of values.
	 * @throws IOException
	 */
	protected final void putComplexLine(Iterator<Object> iterator) throws IOException
	{
		sendLine(CommunicationSkeletonHelper.putComplexLine(iterator));
	}

	/**
	 * Put directly a "SCP" complex line, built from the iterator
	 * passed, with a separator at the end of the line.
	 * 
	 * @param iterator
	 *        of values.
	 * @throws IOException
	 */
	protected final void putComplexLineWithFinalSeparator(Iterator<Object> iterator) throws IOException
	{
		sendLine(CommunicationSkeletonHelper.putComplexLineWithFinalSeparator(iterator));
	}

	/**
	 * Directly write a start table tag.
	 * 
	 * @param tableName
	 * @throws IOException
	 */
	protected void openTable(String tableName) throws IOException
	{
		sendLine(CommunicationSkeletonHelper.openTable(tableName));
	}

	/**
	 * Write directly an end table tag.
	 * 
	 * @param tableName
	 * @throws IOException
	 */
	protected void closeTable(String tableName) throws IOException
	{
		sendLine(CommunicationSkeletonHelper.closeTable(tableName));
	}
	
	/**
	 * Decodes a message received from the server
	 * according to the protocol version in use.
	 * 
	 * @param value
	 *        to decode
	 * @return decoded string
	 */
	private String decode(String value)
	{
		return CommunicationSkeletonHelper.decode(value, getVersionInUse());
	}
	
	// ABSTRACT METHODS

	protected abstract String getVersionInUse();

	/**
	 * Retrieve the next line without decoding it.
	 * 
	 * @see SCPerror
	 * @return the read line
	 * @throws IOException
	 */
	protected String getControlLine() throws IOException
	{
		return getLineInternal(false);
	}

	/**
	 * Send a control line to server
	 * 
	 * @param value
	 *        to write
	 * @throws IOException
	 *         if an I/O error occurs
	 */
	protected void sendControlLine(String value) throws IOException
	{
		sendLine(value);
	}

	/**
	 * Send an empty control line.
	 * 
	 * @throws IOException
	 *         if an IO error occurs
	 */
	protected void sendControlLine() throws IOException
	{
		sendLine(null);
	}

	protected void sendString(String theline) throws IOException
	{
		// No CR LF is written here, and out is not checked for null, so the streams must be set
		// first.
		out.write(Convert.native2utf8(theline));
	}
   
	/**
	 * Send a line to server, followed by CR LF
	 * 
	 * @param theline
	 *        to write
	 * @throws IOException
	 *         if an I/O error occurs
	 */
	private void sendLine(String theline) throws IOException
	{
		// A missing stream is only traced. Callers get no exception and the line is not sent.
		if (out == null)
		{
			trace
				.log("Unable to write to output stream, connection may have failed");
			return;
		}

		if (theline != null)
		{
			out.write(Convert.native2utf8(theline));
		}

		// CR LF is the only terminator fetchLine accepts, so every line sent ends with it. A null
		// line sends just the terminator.
		out.write('\r');
		out.write('\n');
	}

	/**
	 * Send raw bytes to server
	 * 
	 * @param theline
	 *        bytes to write
	 * @throws IOException
	 *         if an I/O error occurs
	 */
	protected void sendBytes(byte[] theline) throws IOException
	{
		if (out == null)
		{
			trace
				.log("Unable to write to output stream, connection may have failed");
			return;
		}

		out.write(theline);
	}

	/**
	 * TO BE USED ONLY FOR TEST PURPOSES or in EXTREMELY RARE CASES
	 * where the communication to the SCP server must be VERY HIGHLY TAILORED
	 * 
	 * @param inStr
	 */
	public void setInStream(InputStream inStr)
	{
		in = inStr;
	}

	/**
	 * TO BE USED ONLY FOR TEST PURPOSES or in EXTREMELY RARE CASES
	 * where the communication to the SCP server must be VERY HIGHLY TAILORED
	 * 
	 * @param outStr
	 */
	public void setOutStream(OutputStream outStr)
	{
		out = outStr;
	}

	/**
	 * Set input and output buffers to communicate with SCP server
	 * 
	 * @param inStr
	 *        input stream socket
	 * @param outStr
	 *        output stream socket
	 */
	protected void setStreams(InputStream inStr, OutputStream outStr)
	{
		in = inStr;
		out = outStr;
	}

	/**
	 * return the local scp return code
	 * 
	 */
	protected int getLocalScpReturnCode()
	{
		return localScpReturnCode;
	}
	
	protected void concatLongList(ScpContainer scpContainer, long[] longList)
	{
		LineAssembler.concatLongList(scpContainer, longList);
	}
	
	protected void concatIntList(ScpContainer scpContainer, int[] intList)
	{
		// A null or empty list is sent as a single space, which fetchIntList reads back as an
		// empty array. For example, {1,2,3} becomes "1 2 3".
		int i = 0;

		if ((intList == null) || (intList.length == 0))
		{
			scpContainer.add(" ");
			return;
		}

		StringBuffer sb = new StringBuffer();
		while (i < intList.length)
		{
			sb.append(intList[i]);
			if(i < intList.length - 1)
				sb.append(" ");
			i++;
		}

		scpContainer.add(sb.toString());
	}
	
	protected int[] fetchIntList(String listOfInt)
	{
		// listOfInt must not be null. A non-numeric token throws NumberFormatException to the
		// caller.
		StringTokenizer st = new StringTokenizer(listOfInt, " ");
		int[] array = new int[st.countTokens()];
		int i = 0;

		while (st.hasMoreTokens())
		{
			String valueCharArray = st.nextToken();
			array[i++] = Integer.parseInt(valueCharArray);
		}

		return array;
	}

	protected long[] fetchLongList(String listOfLong)
	{
		// The same rules as fetchIntList apply, with values parsed as long.
		StringTokenizer st = new StringTokenizer(listOfLong, " ");
		long[] array = new long[st.countTokens()];
		int i = 0;

		while (st.hasMoreTokens())
		{
			String valueCharArray = st.nextToken();
			array[i++] = Long.parseLong(valueCharArray);
		}

		return array;
	}

	protected void sendEmptyTable(String tableName) throws IOException
	{
		openTable(tableName);
		closeTable(tableName);
	}

	protected void closeStream()
	{
		// Close failures are traced, not thrown. The field is nulled either way, so later calls to
		// fetchLine and sendLine fall into their null-stream guards.
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (Exception ex)
			{
				trace.error(ex);
			}
			finally
			{
				in = null;
			}
		}
		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (Exception ex)
			{
				trace.error(ex);
			}
			finally
			{
				out = null;
			}
		}
	}
	
	/**
	 * Reads everything up to end of stream with no line handling, then decodes the bytes as UTF-8.
	 * The input stream must be set.
	 */
	public String getFullBodyAsString() throws IOException
	{
		ByteArrayOutputStream temp = new ByteArrayOutputStream(50);
		int currentByteIn = 0;
		
		while ((currentByteIn != -1))
		{
			currentByteIn = in.read();


			if (currentByteIn != -1)
			{
				temp.write(currentByteIn);
			}

		}

		return temp.toString("UTF-8");
		
	}
	
	/**
	 * Uses the same loop as getFullBodyAsString but returns the raw bytes undecoded.
	 */
	public byte[] getFullBodyAsByteArray() throws IOException
  {
    ByteArrayOutputStream temp = new ByteArrayOutputStream(50);
    int currentByteIn = 0;
    
    while ((currentByteIn != -1))
    {
      currentByteIn = in.read();


      if (currentByteIn != -1)
      {
        temp.write(currentByteIn);
      }

    }

    return temp.toByteArray();
    
  }
	
	/**
	 * Reads made directly on this stream bypass the line and tag parsing in this class.
	 */
	public InputStream getInputStream()
	{
		return in;
	}
}
