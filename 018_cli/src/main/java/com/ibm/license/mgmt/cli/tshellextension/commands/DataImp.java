/*
 * Imports XML data into the server from the command line. The constructor registers the -f and -d
 * flags. executeCommand turns whichever one was parsed into a list of files through
 * assignInputFiles and filterFiles, zips that list into a temporary file, reads the zip into a
 * byte array and hands it to the CLI service's dataImport. The returned work id goes to
 * checkWorkStatus and is then used to fetch the per-file summary, which printStatistics reports.
 * The temporary zip is removed in a finally block, and failures are printed as messages and
 * rethrown as EdiException.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.OperationStatusBean;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;

public class DataImp extends AbstractLongRunningCommand
{
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. " +
                                   "All rights reserved.";

   private static final String FILE_NAME_FLAG = "f";
   private static final String DIRECTORY_NAME_FLAG = "d";

   private ParameterDefinitionTemplate fileNameFlag = null;
   private ParameterDefinitionTemplate directoryNameFlag = null;

   private static final String DATAIMP_SYNTAX_MSG = "dataimp.syntax";
   private static final String XML_TYPE = "xml";

   /**
    * Input list that executeCommand builds from the parsed flag; it holds only entries that passed
    * filterFiles and the readability check in assignInputFiles.
    */
   private ArrayList<File> xmlFiles = null;

   /**
    * Constructor
    */
   public DataImp(String[] args)
   {
      super(args);

      // The trace feeder must exist before trace.entry below can be called.
      trace = new TraceHandler.TraceFeeder(DataImp.class);
      trace.entry("DataImp");

      //------ Parameters ------//
      commandSyntaxMessageId = DATAIMP_SYNTAX_MSG;

      // Registers -f and -d together as one dependency group with a count of 1; this class does
      // not check that group itself, it only fills the inherited dependencyList.
      dependencyList = new FlagDependencyList();
      dependencyList.addMember(new String[] {FILE_NAME_FLAG, DIRECTORY_NAME_FLAG},
                              1);

      fileNameFlag = new ParameterDefinitionTemplate(FILE_NAME_FLAG, true, true,null);
      directoryNameFlag = new ParameterDefinitionTemplate(DIRECTORY_NAME_FLAG, true, true,null);

      parametersList = new ParameterTemplateList();
      parametersList.addFlag(fileNameFlag);
      parametersList.addFlag(directoryNameFlag);

      trace.exit("DataImp");
   }

   //----------------------------------------------------------------
   // Method: executeCommand (inherited from AbstractCliCommand)
   //----------------------------------------------------------------
   /**
    * @see AbstractCliCommand#executeCommand()
    */
   @Override
   public void executeCommand() throws EdiException
   {
      trace.entry("executeCommand");

      FileInputStream fis = null;
      File file = null;
      byte[] buffer = null;

      // -f is tested first, so if both flags were parsed the file value wins and -d is ignored.
      if(fileNameFlag.hasBeenParsed())
      {
         xmlFiles = assignInputFiles(fileNameFlag.getValue());
      }
      else if(directoryNameFlag.hasBeenParsed())
      {
         xmlFiles = assignInputFiles(directoryNameFlag.getValue());
      }

      //Create a temp file for output zip preparation
      try
      {
         // A null suffix makes Java use ".tmp". The file is created in the default temporary
         // directory, which is why the error below names the java.io.tmpdir property.
         file = File.createTempFile("~cli", null);
      }
      catch (IOException e)
      {
         trace.error(e);
         CmdMessagePrinter.printMessage("CODCL7050E", new Object[] {System.getProperty("java.io.tmpdir")}, this.getClass().getName(), "executeCommand");
         throw new EdiException();
      }

      //Zip input files into temp zip
      OperationStatusBean[] beans;
      // Any failure while zipping or reading the zip is reported as CODCL7053E, whatever its
      // exception type.
      try
      {
         ZipUtility ziputility = new ZipUtility();
         ziputility.zip(xmlFiles, file);

         // The whole zip is loaded into memory because dataImport takes the archive as a byte
         // array rather than as a path.
         fis = new FileInputStream(file);
         buffer = new byte[(int)file.length()];
         fis.read(buffer, 0, buffer.length);
         beans = null;
      }
      catch(Exception e)
      {
         trace.error(e);
         CmdMessagePrinter.printMessage("CODCL7053E", null, this.getClass().getName(), "executeCommand");
         throw new EdiException();
      }

      //execute operation (input is temp zip)
      try
      {
         CLIService service = getCliService();
         // dataImport starts the import and returns a work id. checkWorkStatus is called with that
         // same id before getDataImportSummary asks for the results.
         String workId = service.dataImport(buffer, null);

         checkWorkStatus(service, workId);

         beans = service.getDataImportSummary(workId);
         printStatistics(beans);
      }
      catch(ServiceException e)
      {
         // Service and remote failures are printed through the inherited printError and turned
         // into EdiException; the finally block still runs afterwards.
         printError(e);
         throw new EdiException();
      }
      catch(RemoteException e)
      {
         printError(e);
         throw new EdiException();
      }
      finally
      {
         // Cleanup runs after both success and service failure: the stream is closed and the
         // temporary zip is deleted. A failed close is only traced, so it does not replace the
         // earlier outcome.
         try
         {
            fis.close();
         }
         catch (IOException e)
         {
            trace.error(e);
         }

         if(file.exists())
            file.delete();
      }
      trace.exit("executeCommand");
   }

   //----------------------------------------------------------------
   //   Name: printStatistics
   // Inputs: beans - OperationStatusBean[]
   // Output: None
   //   Desc: Prints statistics of processed files
   //----------------------------------------------------------------
   private void printStatistics(OperationStatusBean[] beans) throws EdiException
   {
      trace.entry("printStatistics");

      // Sorts file-target beans into four status buckets. Beans whose target type is not a file,
      // or whose status matches none of the four, land in no bucket.
      ArrayList<String> processedFiles = new ArrayList<String>();
      ArrayList<String> notProcessedParseErrorFiles = new ArrayList<String>();
      ArrayList<String> notProcessedDbErrorFiles = new ArrayList<String>();
      ArrayList<String> notProcessedFilteredFiles = new ArrayList<String>();

      if(null != beans)
      {
         for(OperationStatusBean bean : beans)
         {
            if(bean.getTargetType() == OperationStatusBean.TARGET_TYPE_FILE)
            {
               if(bean.getStatus()== OperationStatusBean.STATUS_SUCCESS)
               {
                  processedFiles.add(bean.getTarget());
               }
               else if(bean.getStatus()== OperationStatusBean.STATUS_PARSING_ERROR)
               {
                  notProcessedParseErrorFiles.add(bean.getTarget());
               }
               else if(bean.getStatus()== OperationStatusBean.STATUS_DB_ERROR)
               {
                  notProcessedDbErrorFiles.add(bean.getTarget());
               }
               else if(bean.getStatus()== OperationStatusBean.STATUS_ENTITIES_FILTERED_OUT)
               {
                  notProcessedFilteredFiles.add(bean.getTarget());
               }
            }
         }

         // The success count and its file names are printed whenever beans is non-null. A null
         // array prints nothing and also skips the final message.
         CmdMessagePrinter.printLabelString("edi.numberOfsuccessfullyProcessedFiles", new Object[] {new Integer(processedFiles.size())});

         for(String fileName : processedFiles)
         {
            System.out.println("\t" + fileName);
         }

         // The breakdown compares successes with the full array length, which also counts non-file
         // beans. Example: three file beans, two with STATUS_SUCCESS and one with
         // STATUS_PARSING_ERROR, give 2 < 3, so the filtered, parse-error and DB-error sections
         // all print, with counts 0, 1 and 0.
         if(processedFiles.size() < beans.length)
         {
            CmdMessagePrinter.printLabelString("edi.numberOfNotProcessedFilesDueToFilteringOut", new Object[] {new Integer(notProcessedFilteredFiles.size())});

            for(String fileName : notProcessedFilteredFiles)
            {
               System.out.println("\t" + fileName);
            }

            CmdMessagePrinter.printLabelString("edi.numberOfNotProcessedFilesDueToParseErrors", new Object[] {new Integer(notProcessedParseErrorFiles.size())});

            for(String fileName : notProcessedParseErrorFiles)
            {
               System.out.println("\t" + fileName);
            }

            CmdMessagePrinter.printLabelString("edi.numberOfNotProcessedFilesDueToDBErrors", new Object[] {new Integer(notProcessedDbErrorFiles.size())});

            for(String fileName : notProcessedDbErrorFiles)
            {
               System.out.println("\t" + fileName);
            }
         }

         // Only parse and DB errors fail the command; filtered-out files are listed but still end
         // in CODCL0033I. In the example above, the one parse error prints CODCL7260W and throws
         // EdiException.
         if((notProcessedParseErrorFiles.size() != 0) || (notProcessedDbErrorFiles.size() != 0))
         {
            CmdMessagePrinter.printMessage("CODCL7260W", null, this.getClass().getName(), "printStatistics");
            throw new EdiException();
         }
         else
         {
            CmdMessagePrinter.printMessage("CODCL0033I", null, this.getClass().getName(), "printStatistics");
         }
      }

      trace.exit("printStatistics");
   }

   /**
    * Resolves a flag value to the list of XML files to import, or prints a message and throws
    * EdiException. A directory is scanned one level deep through listFiles, and a plain file is
    * filtered on its own.
    */
   private ArrayList<File> assignInputFiles(String path) throws EdiException
   {
      trace.entry("assignInputFiles");

      // Strips one pair of surrounding double quotes, so the quoted value "/data/in" becomes
      // /data/in before the File is built.
      if (path.startsWith("\"") && path.endsWith("\""))
      {
         String infile = path.substring(1, path.length() - 1);
         path = infile;
      }
      trace.debug("assignInputFiles path: " + path);

      File inputPath = new File(path);

      // listFiles returns null for a non-directory or for a directory that cannot be listed. This
      // test therefore accepts an existing plain file or a listable directory; anything else goes
      // to the CODCL7050E branch below.
      if (inputPath.exists() &&
          (inputPath.listFiles() != null || !inputPath.isDirectory()))
      {
        ArrayList<File> xmlFiles = null;

        if (inputPath.isDirectory())
        {
          xmlFiles = filterFiles(inputPath.listFiles());
        }
        else
        {
          // A single file still goes through filterFiles, so a -f value whose name fails the xml
          // test ends in CODCL7059E.
          xmlFiles = filterFiles(new File[] { inputPath });
        }

        // Check that at least one XML file was found
        if (xmlFiles.size() == 0)
        {
          CmdMessagePrinter.printMessage("CODCL7059E", null, this.getClass().getName(), "assignInputFiles");
          throw new EdiException();
        }

        // Each selected file is opened and closed at once, only to prove it can be read. The first
        // one that fails stops the command with its absolute path in CODCL7050E, before any zip is
        // built.
        for (File f : xmlFiles)
        {
          try
          {
            FileInputStream fis = new FileInputStream(f);
            fis.close();
          }
          catch (IOException e)
          {
            CmdMessagePrinter.printMessage("CODCL7050E", new Object[] {f.getAbsolutePath()}, this.getClass().getName(), "assignInputFiles");
            throw new EdiException();
          }
        }

        trace.exit("assignInputFiles");
        return xmlFiles;
      }
      else
      {
        trace.log("assignInputDir:input does not exist:"
            + inputPath.getAbsolutePath());
        CmdMessagePrinter.printMessage("CODCL7050E", new Object[] {inputPath.getAbsolutePath()}, this.getClass().getName(), "assignInputFiles");
        throw new EdiException();
      }
   }

   /**
    * Keeps the entries whose name ends in the letters xml. The test is case-sensitive and needs no
    * dot, so report.xml is kept and report.XML is not; the output keeps the order of the input
    * array.
    */
   private ArrayList<File> filterFiles(File[] files)
   {
      trace.entry("filterFiles");
      ArrayList<File> xmlTempList = new ArrayList<File>(files.length);
      trace.debug("filterFiles: number of files" + files.length);

      // Go through the list of all files and select only xml files
      for (int index = 0; index < files.length; index++)
      {
        String filename = files[index].getName();
        if (filename.endsWith(XML_TYPE))
          xmlTempList.add(files[index]);
      }

      trace.exit("filterFiles");
      return xmlTempList;
   }
}
