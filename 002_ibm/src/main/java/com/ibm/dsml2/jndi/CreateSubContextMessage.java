package com.ibm.dsml2.jndi;

import com.ibm.dsml2.logging.Logger;
import com.ibm.dsml2.parser.AddRequest;
import com.ibm.dsml2.parser.AddResponse;
import com.ibm.dsml2.parser.BatchRequest;
import com.ibm.dsml2.parser.BatchRequestTypeChoice;
import com.ibm.dsml2.parser.BatchRequestTypeChoiceItem;
import com.ibm.dsml2.parser.BatchResponse;
import com.ibm.dsml2.parser.BatchResponseTypeChoice;
import com.ibm.dsml2.parser.BatchResponseTypeChoiceItem;
import com.ibm.dsml2.parser.ResultCode;

import java.io.IOException;
import java.io.Reader;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 *  Object for a create SubContext request/response handling
 *
 */
class CreateSubContextMessage extends DSML2MessageObject {

  /**
   * DN of the entry to create. It is sent as the AddRequest dn and also used for the context
   * returned on success.
   */
  private String distinguishedName;

  private Attributes attributes;

  /**
   * A null attributes argument gives a null Attr array from JNDIToDSML2Converter, so the
   * AddRequest then carries no converted attributes.
   */
  CreateSubContextMessage(
    String distinguishedName,
    Attributes attributes) {
    this.distinguishedName = distinguishedName;
    this.attributes = attributes;
  }

  /**
   * This is the BatchResponse we have received.
   * Checks if the response code is satisfactory and returns a new DSML2DirContext, if no errors occured.
   * If errors occured in the operation then this method throws DSML2NamingException.
   *
   * @param reader the reader from which we can get the BatchResponse object
   * @return a new DSML2DirContext that can be used as a new SubContext (given to the caller)
   * @exception NamingException thrown if an errors occured within the operation
   * @exception IOException thrown if some other unexpected error occured
   */
  public Object checkResponse(Reader reader) throws NamingException, IOException {
    // This must run through execute, because the returned DSML2DirContext is built on the
    // connection that execute stores. Every item in the response must hold an AddResponse with
    // code 0. A null item array counts as success. The reader is closed on every path.
    try {

      Logger.logDebug(this, "[checkResponse] reader = " + reader);
      // unserialize the BatchResponse object
      BatchResponse response = BatchResponse.unmarshal(reader);

      // then get the BatchResponseTypeChoice from this result
      BatchResponseTypeChoice responseTypeChoice[] = response.getBatchResponseTypeChoice();

      // if this array is null then we can't do anything with the response
      if (responseTypeChoice != null) {
        // else we check every response contained in this array

        for (int i = 0; i < responseTypeChoice.length; i++) {
          // get element from this array
          BatchResponseTypeChoiceItem responseTypeChoiceItem =
            responseTypeChoice[i].getBatchResponseTypeChoiceItem();

          // check if the response is there
          AddResponse addResponse = responseTypeChoiceItem.getAddResponse();
          Logger.logDebug(this, "[checkResponse] addResponse = " + addResponse);
          if(addResponse == null) {
            // One item without an AddResponse fails the whole response, even if other items
            // succeeded.
            throw new MalformedResponseException("No add response in retured message");
          }

          // get result code and evaluate it
          ResultCode resultCode = addResponse.getResultCode();
          Logger.logDebug(this, "[checkResponse] resultCode: " + resultCode.getCode());

          // if the operation had an error (code != 0), then we throw an exception outside
          if (resultCode.getCode() != 0) {
            // The message reads "description:errorMessage", so callers see both the result
            // description and the server text.
            throw new DSML2NamingException(resultCode.getDescr().toString() + ":" + addResponse.getErrorMessage());
          }
          // NOTE : referrals are not yet implemented
        }
      }

      // all is ok, no errors were reported in the received BatchResponse object.
      // Now we return a context for the new entry to the caller.
            return new DSML2DirContext(distinguishedName, this.connection);
    }
    catch (org.exolab.castor.xml.MarshalException ex) {
      // Castor parse and validation failures become MalformedResponseException, so callers receive
      // a NamingException rather than a Castor type.
      throw new MalformedResponseException(ex.getMessage(), ex);
    }
    catch (org.exolab.castor.xml.ValidationException ex) {
      throw new MalformedResponseException(ex.getMessage(), ex);
    }
    finally {
      // The reader is closed here, so execute must not read from it after checkResponse returns.
      reader.close();
    }
  }

  /**
   * Method used to create the new AddRequest object to write.
   * It creates the required AddRequest parsed object and sets the requested properties with the constructor arguments.
   *
   * @return the new BatchRequest object
   * @exception NamingException thrown if an error occurs while reading the attributes
   */
  public BatchRequest getBatchRequest() throws NamingException {
    // create a new BatchRequest object to be sent
    BatchRequest batchRequest = new BatchRequest();
    // create a new AddRequest with the target dn and attributes
    AddRequest addRequest = new AddRequest();
    addRequest.setDn(distinguishedName);
    // Values of binary attributes that are given as byte[] are base64 encoded by the converter.
    // String values are sent as they are.
    addRequest.setAttr(JNDIToDSML2Converter.getAttrArray(attributes));

    // create the containers (BatchRequestTypeChoice and it's Item)
    BatchRequestTypeChoice batchRequestTypeChoice = new BatchRequestTypeChoice();
    BatchRequestTypeChoiceItem batchRequestTypeChoiceItem = new BatchRequestTypeChoiceItem();
    // set the request in it's container
    batchRequestTypeChoiceItem.setAddRequest(addRequest);
    // set the container for the request in this batchRequest object
    batchRequestTypeChoice.setBatchRequestTypeChoiceItem(batchRequestTypeChoiceItem);

    // put it inside the request
    batchRequest.addBatchRequestTypeChoice(batchRequestTypeChoice);

    // The batch always holds exactly one AddRequest, which is why checkResponse expects only
    // AddResponse items.
    return batchRequest;
  }
}
