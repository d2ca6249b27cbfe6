package com.ibm.dsml2.jndi;

import com.ibm.dsml2.logging.Logger;
import com.ibm.dsml2.parser.BatchRequest;
import com.ibm.dsml2.parser.BatchRequestTypeChoice;
import com.ibm.dsml2.parser.BatchRequestTypeChoiceItem;
import com.ibm.dsml2.parser.BatchResponse;
import com.ibm.dsml2.parser.BatchResponseTypeChoice;
import com.ibm.dsml2.parser.BatchResponseTypeChoiceItem;
import com.ibm.dsml2.parser.Modification;
import com.ibm.dsml2.parser.ModifyRequest;
import com.ibm.dsml2.parser.ModifyResponse;
import com.ibm.dsml2.parser.ResultCode;
import com.ibm.dsml2.parser.types.DsmlModificationOperationType;

import java.io.IOException;
import java.io.Reader;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.ModificationItem;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Sends a single ModifyRequest that carries every JNDI modification, in array order.
 */
public class ModifyMessage extends DSML2MessageObject
{
  // the attributes to modify
  private ModificationItem[] modifications;

  // distinguishedName of the resource to be modified
  private String distinguishedName;

  /**
   * modifications must be non-null, because getBatchRequest reads its length. Each item must also
   * have an attribute. An empty array sends a ModifyRequest with no modifications.
   */
  ModifyMessage(
    String dn,
    ModificationItem[] modifications)
  {
    this.modifications = modifications;
    this.distinguishedName = dn;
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
    // Every item in the response must hold a ModifyResponse with code 0. A null item array counts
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
          ModifyResponse modifyResponse = responseTypeChoiceItem.getModifyResponse();
          Logger.logDebug(this, "[checkResponse] modifyResponse = " + modifyResponse);
          if(modifyResponse == null)
          {
            // One item without a ModifyResponse fails the whole response, even if other items
            // succeeded.
            throw new MalformedResponseException("No modify response in retured message");
          }

          // get result code and evaluate it
          ResultCode resultCode = modifyResponse.getResultCode();
          Logger.logDebug(this, "[checkResponse] resultCode: " + resultCode.getCode());

          // if the operation had an error (code != 0), then we throw an exception outside
          if (resultCode.getCode() != 0) {
            // The message reads "description:errorMessage", so callers see both the result
            // description and the server text.
            throw new DSML2NamingException(resultCode.getDescr().toString() + ":" +
                                           modifyResponse.getErrorMessage());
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

    // Null is the only success result.
    return null;
  }


  /**
   * Method used to create the new ModifyRequest object to write.
   * It creates the required ModifyRequest parsed object and sets the requested
   * properties with the constructor arguments.
   *
   * @return the new BatchRequest object
   * @exception IOException declared for the subclasses of DSML2MessageObject
   * @exception NamingException thrown if an error occurs while reading the attribute values
   */
  protected BatchRequest getBatchRequest() throws IOException, NamingException
  {
    // create a new BatchRequest object to be sent
    BatchRequest batchRequest = new BatchRequest();
    // create a new ModifyRequest with the target dn and attributes modifications
    ModifyRequest modifyRequest = new ModifyRequest();

    modifyRequest.setDn(distinguishedName);

    // Each ModificationItem becomes exactly one Modification, in the same order, because the
    // server applies them as a sequence.
    for(int i = 0;i < modifications.length;i++)
    {
      Modification mod = new Modification();
      // JNDI ADD maps to DSML add, REPLACE maps to replace, and REMOVE maps to DSML delete.
      switch (modifications[i].getModificationOp())
      {
        case javax.naming.directory.DirContext.ADD_ATTRIBUTE :
        {
          Logger.logDebug(this, "Adding attribute "+modifications[i].getAttribute().getID());
          mod.setOperation(DsmlModificationOperationType.ADD);
          break;
        }
        case javax.naming.directory.DirContext.REPLACE_ATTRIBUTE :
        {
          Logger.logDebug(this, "Replacing attribute "+modifications[i].getAttribute().getID());
          mod.setOperation(DsmlModificationOperationType.REPLACE);
          break;
        }
        case javax.naming.directory.DirContext.REMOVE_ATTRIBUTE :
        {
          Logger.logDebug(this, "Removing attribute "+modifications[i].getAttribute().getID());
          mod.setOperation(DsmlModificationOperationType.DELETE);
          break;
        }
      }

      // The attribute ID is used both as the DSML name and to pick the value encoding.
      Attribute attr = modifications[i].getAttribute();
      mod.setName(attr.getID());
      // An attribute with no values adds no value elements, so only the name and operation are
      // sent.
      for(int val = 0;val < attr.size();val++)
      {
        Logger.logDebug(this, "    value: "+attr.get(val));
        // The attribute ID decides whether a value is base64 encoded. A byte[] for a binary name
        // is encoded, and a String value passes through unchanged.
        mod.addValue(DSML2ValueEncoder.encode(attr.getID(), attr.get(val)));
      }

      // add the modification to the modificationList
      modifyRequest.addModification(mod);
    }

    // create the containers (BatchRequestTypeChoice and it's Item)
    BatchRequestTypeChoice batchRequestTypeChoice = new BatchRequestTypeChoice();
    BatchRequestTypeChoiceItem batchRequestTypeChoiceItem = new BatchRequestTypeChoiceItem();
    // set the request in it's container
    batchRequestTypeChoiceItem.setModifyRequest(modifyRequest);
    // set the container for the request in this batchRequest object
    batchRequestTypeChoice.setBatchRequestTypeChoiceItem(batchRequestTypeChoiceItem);

    // put it inside the request
    batchRequest.addBatchRequestTypeChoice(batchRequestTypeChoice);

    // The batch always holds exactly one ModifyRequest, which is why checkResponse expects only
    // ModifyResponse items.
    return batchRequest;
  }
}
