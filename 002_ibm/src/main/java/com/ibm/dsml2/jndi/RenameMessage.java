package com.ibm.dsml2.jndi;

import com.ibm.dsml2.logging.Logger;
import com.ibm.dsml2.parser.BatchRequest;
import com.ibm.dsml2.parser.BatchRequestTypeChoice;
import com.ibm.dsml2.parser.BatchRequestTypeChoiceItem;
import com.ibm.dsml2.parser.BatchResponse;
import com.ibm.dsml2.parser.BatchResponseTypeChoice;
import com.ibm.dsml2.parser.BatchResponseTypeChoiceItem;
import com.ibm.dsml2.parser.ModDNRequest;
import com.ibm.dsml2.parser.ModDNResponse;
import com.ibm.dsml2.parser.ResultCode;

import java.io.IOException;
import java.io.Reader;

import javax.naming.NamingException;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class RenameMessage extends DSML2MessageObject
{
  String oldName;
  String newName;

  /**
   * oldName is sent as the dn of the entry. newName is sent as the newrdn value, so it is read as
   * the entry's new relative name.
   */
  RenameMessage(
    String oldName,
    String newName)
  {
    this.oldName = oldName;
    this.newName = newName;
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
  protected Object checkResponse(java.io.Reader reader) throws NamingException, IOException
  {
    // Every item in the response must hold a ModDNResponse with code 0. A null item array counts
    // as success. On success nothing is returned.
    try
    {

      Logger.logDebug(this, "[checkResponse] reader = " + reader);
      // unserialize the BatchResponse object
      BatchResponse response = BatchResponse.unmarshal(reader);

      // then get the BatchResponseTypeChoice from this result
      BatchResponseTypeChoice responseTypeChoice[] = response.getBatchResponseTypeChoice();

      // if this array is null then we can't do anything with the response
      if(responseTypeChoice != null)
      {
        // else we check every response contained in this array

        for(int i = 0;i < responseTypeChoice.length;i++)
        {
          // get element from this array
          BatchResponseTypeChoiceItem responseTypeChoiceItem =
            responseTypeChoice[i].getBatchResponseTypeChoiceItem();

          // check if the response is there
          ModDNResponse modifyDnResponse = responseTypeChoiceItem.getModDNResponse();
          Logger.logDebug(this, "[checkResponse] modifyResponse = " + modifyDnResponse);
          if(modifyDnResponse == null)
          {
            // One item without a ModDNResponse fails the whole response, even if other items
            // succeeded.
            throw new MalformedResponseException("No modify DN response in retured message");
          }

          // get result code and evaluate it
          ResultCode resultCode = modifyDnResponse.getResultCode();
          Logger.logDebug(this, "[checkResponse] resultCode: " + resultCode.getCode());

          // if the operation had an error (code != 0), then we throw an exception outside
          if (resultCode.getCode() != 0) {
            // The message reads "description:errorMessage", so callers see both the result
            // description and the server text.
            throw new DSML2NamingException(resultCode.getDescr().toString() + ":" +
                                           modifyDnResponse.getErrorMessage());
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

    // Null is the only success result, because a rename has nothing to return.
    return null;
  }


  /**
   * Method used to create the new ModDNRequest object to write.
   * It creates the required ModDNRequest parsed object and sets the requested properties with the constructor arguments.
   *
   * @return the new BatchRequest object
   * @exception IOException declared for the subclasses of DSML2MessageObject
   * @exception NamingException declared for the subclasses of DSML2MessageObject
   */
  protected BatchRequest getBatchRequest() throws IOException, NamingException
  {
    // create a new BatchRequest object to be sent
    BatchRequest batchRequest = new BatchRequest();
    // create a new ModDNRequest with the old and new name
    ModDNRequest modifyDnRequest = new ModDNRequest();
    modifyDnRequest.setDn(oldName);
    // Only dn and newrdn are set on the request.
    modifyDnRequest.setNewrdn(newName);

    // create the containers (BatchRequestTypeChoice and it's Item)
    BatchRequestTypeChoice searchRequestTypeChoice = new BatchRequestTypeChoice();
    BatchRequestTypeChoiceItem searchRequestTypeChoiceItem = new BatchRequestTypeChoiceItem();
    // set the request in it's container
    searchRequestTypeChoiceItem.setModDNRequest(modifyDnRequest);
    // set the container for the request in this batchRequest object
    searchRequestTypeChoice.setBatchRequestTypeChoiceItem(searchRequestTypeChoiceItem);

    // put it inside the request
    batchRequest.addBatchRequestTypeChoice(searchRequestTypeChoice);

    // The batch always holds exactly one ModDNRequest, which is why checkResponse expects only
    // ModDNResponse items.
    return batchRequest;
  }
}
