package com.ibm.dsml2.jndi;

import com.ibm.dsml2.logging.Logger;
import com.ibm.dsml2.parser.BatchRequest;
import com.ibm.dsml2.parser.BatchRequestTypeChoice;
import com.ibm.dsml2.parser.BatchRequestTypeChoiceItem;
import com.ibm.dsml2.parser.BatchResponse;
import com.ibm.dsml2.parser.BatchResponseTypeChoice;
import com.ibm.dsml2.parser.BatchResponseTypeChoiceItem;
import com.ibm.dsml2.parser.DelRequest;
import com.ibm.dsml2.parser.DelResponse;
import com.ibm.dsml2.parser.ResultCode;

import java.io.IOException;
import java.io.Reader;

import javax.naming.NamingException;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Object for a destroy SubContext type request/response handling
 *
 *
 */
public class DestroySubContextMessage extends DSML2MessageObject {

  // the distinguishedName of the SubContext to destroy
  private String distinguishedName;

  /**
   * The name is sent unchanged as the DelRequest dn.
   */
  public DestroySubContextMessage(String name) {
    this.distinguishedName = name;
  }

  /**
   * This is the BatchResponse we have received.
   * Checks if the response code is satisfactory and returns nothing, if no errors occured.
   * If errors occured in the operation then this method throws DSML2NamingException.
   *
   * @param reader the reader from which we can get the BatchResponse object
   * @return null
   * @exception NamingException thrown if an errors occured within the operation
   * @exception IOException thrown if some other unexpected error occured
   */
  public Object checkResponse(java.io.Reader reader) throws NamingException, IOException {
    // Every item in the response must hold a DelResponse with code 0. A null item array counts as
    // success. On success nothing is returned.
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
          DelResponse deleteResponse = responseTypeChoiceItem.getDelResponse();
          Logger.logDebug(this, "[checkResponse] delResponse = " + deleteResponse);
          if(deleteResponse == null) {
            // One item without a DelResponse fails the whole response, even if other items
            // succeeded.
            throw new MalformedResponseException("No delete response in retured message");
          }

          // get result code and evaluate it
          ResultCode resultCode = deleteResponse.getResultCode();
          Logger.logDebug(this, "[checkResponse] resultCode: " + resultCode.getCode());

          // if the operation had an error (code != 0), then we throw an exception outside
          if (resultCode.getCode() != 0) {
            // The message reads "description:errorMessage", so callers see both the result
            // description and the server text.
            throw new DSML2NamingException(resultCode.getDescr().toString() + ":" +
                                           deleteResponse.getErrorMessage());
          }
          // NOTE : referrals are not yet implemented
        }
      }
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
            // The reader is closed on every path, including the exceptions thrown above.
            reader.close();
        }

    // Null is the only success result, because a delete has nothing to return.
    return null;
  }

  /**
   * Method used to create the new DelRequest object to write.
   * It creates the required DelRequest parsed object and sets the requested properties with the constructor arguments.
   *
   * @return the new BatchRequest object
   * @exception IOException declared for the subclasses of DSML2MessageObject
   * @exception NamingException declared for the subclasses of DSML2MessageObject
   */
  public BatchRequest getBatchRequest() throws IOException, NamingException {
    // create a new BatchRequest object to be sent
    BatchRequest batchRequest = new BatchRequest();
    // create a new DelRequest with the target dn
    DelRequest deleteRequest = new DelRequest();
    // Only the dn is set, because a delete carries no attributes.
    deleteRequest.setDn(distinguishedName);

    // create the containers (BatchRequestTypeChoice and it's Item)
    BatchRequestTypeChoice batchRequestTypeChoice = new BatchRequestTypeChoice();
    BatchRequestTypeChoiceItem batchRequestTypeChoiceItem = new BatchRequestTypeChoiceItem();
    // set the request in it's container
    batchRequestTypeChoiceItem.setDelRequest(deleteRequest);
    // set the container for the request in this batchRequest object
    batchRequestTypeChoice.setBatchRequestTypeChoiceItem(batchRequestTypeChoiceItem);

    // put it inside the request
    batchRequest.addBatchRequestTypeChoice(batchRequestTypeChoice);

    // The batch always holds exactly one DelRequest, which is why checkResponse expects only
    // DelResponse items.
    return batchRequest;
  }
}
