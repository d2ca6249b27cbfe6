package com.ibm.dsml2.jndi;

import com.ibm.dsml2.net.DSML2Connection;
import com.ibm.dsml2.parser.BatchRequest;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.naming.NamingException;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * An abstract class for all the DSML messages that should be sent.
 * It represents an abstract DSML message to be sent through a connection and waits for the response when executed.
 * When the response is obtained it returns an object specific for the request message type.
 *
 */
public abstract class DSML2MessageObject {

  /**
   * This is the connection object on which to write/read the data
   */
    protected DSML2Connection connection;

  /**
   * This method must check the response given in by the reader and look for
   * any errors returned in the response.
   * If some errors are found then this method must throw a DSML2NamingException
   * containing the results description.
   *
   * If no errors are found then this method will build the object of the subclass
   * containing the results of the operation (e.g. a new DSML2DirContext after a
   * create SubContext operation, or null if nothing is returned).
   *
   * @param reader This is the reader of the XML response containing the BatchResponse.
   * @return A return object specific for the message type.
   * @exception NamingException thrown if an errors occured within the operation
   * @exception IOException thrown if some other unexpected error occured
   */
  protected abstract Object checkResponse(Reader reader) throws NamingException, IOException;

  /**
   * This will create a DSMLBatchRequest and a DSML Request (subclass) that may contain the required data
   * that should be sent to the LDAP server.
   * If problems occured while creating the data for the BatchRequest then this method should throw
   * a NamingException containing the error caused.
   * @return the BatchRequest to send
   * @exception NamingException thrown if an errors occured within the operation
   * @exception IOException thrown if some other unexpected error occured
   */
  protected abstract BatchRequest getBatchRequest() throws IOException, NamingException;

  /**
   * Sends the request created to the LDAP server through the Connection and waits for the BatchResponse to come.
   * Then checks the BatchResponse for errors (with the checkResponse method) that may have occurred while processing the
   * request.
   * The checkResponse method will return the results after a successfull operation
   * or throw a NamingException if problems occured.
   *
   * @param connection the connection that will be used to read/write data.
   * @return the return object if some results should be returned after the operation has been processed.
   * @exception NamingException thrown if an errors occured within the operation
   */
  public Object execute(DSML2Connection connection) throws NamingException {
    Object result = null;
    // The connection is stored before any subclass call, because checkResponse may need it.
    // CreateSubContextMessage, for example, builds its returned context on it. A later execute
    // call replaces it.
    this.connection = connection;

        Writer writer = null;
        Reader reader = null;
    try {
      // open the connection
      connection.openConnection();

      // get the writer and marshaller objects
      writer = connection.getWriter();
      // The marshaller writes straight into the connection's writer, so the request is serialized
      // onto the connection's output.
      Marshaller marshaller = new Marshaller(writer);

      // get the BatchRequest object to send (implemented in the subclasses)
      BatchRequest batchRequest = getBatchRequest();

      // write the request and flush it's output to the OutputStream
      marshaller.marshal(batchRequest);
      // The request is flushed before the reader is fetched, so buffered output is sent before the
      // response is awaited.
      writer.flush();

      // get the results from the LDAP server
      reader = connection.getReader();
      // check the response found (implemented in the subclasses)
      result = checkResponse(reader);
    }
    catch (org.exolab.castor.xml.MarshalException ex) {
      // MarshalException and IOException from any step are wrapped in DSML2NamingException,
      // including IOException from checkResponse or closing the reader. NamingExceptions from
      // getBatchRequest or checkResponse pass through unwrapped.
      throw new DSML2NamingException(ex.getMessage(), ex);
    }
    catch (java.io.IOException ex) {
      throw new DSML2NamingException(ex.getMessage(), ex);
    }
    catch (org.exolab.castor.xml.ValidationException ex){
      throw new DSML2NamingException(ex.getMessage(), ex);
    }

    // This is null for message types whose checkResponse returns null on success, such as delete,
    // modify and rename.
    return result;
  }
}
