package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.handler.UploadFileHandler;
import com.ibm.license.mgmt.core.handler.utils.FileContent;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the file transfer service (service id 25). 
 * It receives files from the agent and passes them to the upload file handler.
 * The scp return code returned to the agent for the request depends on the return 
 * code got by service layer after processing files. 
 * Service can return with these return codes:
 *  - SCP return code: 0  (successful) ; Service return code: 0
 *  - SCP return code: 0  (successful) ; Service return code: -802
 *  - SCP return code: 0  (successful) ; Service return code: -804
 *  - SCP return code: 2  (internal)   ; Service return code: -999
 *  - SCP return code: 3  (Syntax err) ; Service return code: -1
 */
public class UploadFileServer extends MultipartServiceSkeleton 
{
public static final String COPYRIGHT =  
          "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

  public UploadFileServer () 
  {
    super("25");
    setNoDataloss(false); 
  }    


  /*
  * Implementation of the doProcess ancenstor
  * @return Return code for the scp layer (0 if every thing is ok)
  */
  public int doProcess() 
  {
    final String  methodName = "UploadFileServer::doProcess()";
    int           scpReturnCode     = 0;
    int           serviceReturnCode = 0;
    trace.entry(methodName);
    try 
    {
       //first line does not contain meaningful info, it should be skipped
       getLine();

      if (isWellEndedRequest() == false) 
      {
         //request was not ended in the correct way
         trace.jlog(methodName, "Wrong end request : value =" + getLastString());
         // File request was not ended in the correct way
         scpReturnCode = 3;
         // close response content with error
         closeResponseContent( scpReturnCode, serviceReturnCode, SCPerror.getMessage( scpReturnCode ) );
         return ( scpReturnCode );
       }

      // Each file is read in full into memory before any of them is handed to the handler.
      List  multipartFiles = new ArrayList();
      
      // collect the files sent by the agent
      while ( (scpReturnCode = getNextMultipartFile()) == 0 )
      {     
        //get trace info
        trace.jdata(methodName, "agent id=" + this.getAgentID());
        // get file name, without leading and trailing char (")
        String originalFileName = getFileName().substring(1,getFileName().length()-1); 
        trace.jdata(methodName,"File name: " + originalFileName);
        // get full file content
        byte[] fullFileBody = getFullBodyAsByteArray();
        // create File Content object
        FileContent thisFile = new FileContent();
        thisFile.setFileName(originalFileName);
        thisFile.setFileContent(fullFileBody);
        // add the file to the list of existing files
        multipartFiles.add(thisFile);
        //first line is skipped since it does not contain meaningful info
        getLine();
        
        if (isWellEndedRequest() == false) 
        {
          //request was not ended in the correct way
          trace.jlog(methodName, "Wrong end request : value =" + getLastString());
          // File request was not ended in the correct way
          scpReturnCode = 3;
          // close response content with error
          closeResponseContent( scpReturnCode, serviceReturnCode, SCPerror.getMessage( scpReturnCode ) );
          return ( scpReturnCode );
         }
        // get next file
      }
   
      //no more files: at least one file got means success
      if (multipartFiles.size()>0)
      {
          trace.jtrace("doProcess()", "At least one file was successfully processed." );
          scpReturnCode=0;
      }
      //call to process the multipart files
      UploadFileHandler ufh = new UploadFileHandler(getVersionInUse(), getCommonParameters());
      ufh.setFiles(multipartFiles); 
      ufh.handleInput();
      serviceReturnCode = ufh.getReturnCode();
      trace.jtrace("doProcess()", "Upload File executed with scp return code={0} " +
                                     "service return code={1}",
                                     new Object[]{Integer.toString(scpReturnCode),
                                                  Integer.toString(serviceReturnCode)});
      // reply to the agent
      closeResponseContent(scpReturnCode,serviceReturnCode,SCPerror.getMessage(scpReturnCode));
      trace.exit(methodName);
      // Returns 0 once a reply has been written, whatever SCP code that reply carried.
      return 0;
    } catch (SlmException se) {
      //verify type of exception and set service and scp return codes
      if (se.getErrorCode().equalsIgnoreCase("CODIF8148E"))
      {
          //file was uploaded, but its name was not correct
          // service return code is -802 (file name not accepted by the server)
          scpReturnCode = 0;
          serviceReturnCode = -802;
      } 
      else if (se.getErrorCode().equalsIgnoreCase("CODDB2002E"))
      {
          // service return code is -1 (General error)
          scpReturnCode = 3;
          serviceReturnCode = -1;
      }         
      else if (se.getErrorCode().equalsIgnoreCase("CODIF8150E"))
      {
          //file was received but corrupted
          // service return code is -804 (file corrupted)
          scpReturnCode = 0;
          serviceReturnCode = -804;
      }
      //generic error 
      else 
      {
          scpReturnCode = 2;
          serviceReturnCode = -999;
      }
      
      // With SCP code 0 the agent treats the call as delivered, so the message omits the exception
      // text. Other codes append "/" and the exception.
      if (scpReturnCode == 0)
      {
        trace.jtrace(methodName, "Service was successful but uploaded file was not correct (either wrong name or" +
                    " wrong content)."); 
        // close file content with error
        closeResponseContent(scpReturnCode,serviceReturnCode,
                       SCPerror.getMessage(scpReturnCode));
      }else
      {
        trace.error(se);
        // close file content with error
        closeResponseContent(scpReturnCode,serviceReturnCode,
                       SCPerror.getMessage(scpReturnCode) + "/" + se);
       }  
      return (scpReturnCode);      
                       
    } catch (IOException ie) {
        // Exception thrown by getFullBodyAsByteArray method
        // File request was not ended in the correct way
        scpReturnCode = 2;
        trace.error(ie);
        // close response content with error
        closeResponseContent(scpReturnCode,serviceReturnCode,
                       SCPerror.getMessage(scpReturnCode) + "/" + ie);
        return ( scpReturnCode );
    }
  }
}
