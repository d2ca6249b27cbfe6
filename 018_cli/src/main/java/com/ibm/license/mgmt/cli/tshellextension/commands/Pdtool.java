package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.tivoli.log.viewer.Cli;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintStream;

/**
 * Runs the log viewer over every .log file in the Tivoli message log directory and writes the
 * error entries of each file to its own HTML output file.
 */
public class Pdtool extends AbstractViewer
{

     static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /*
     * Database column names for log entries to present
     */
    private final String dbcolumns= "time, messageid, LogText, LogAttribs";
  
    /*
     * Condition to filter only SWLM log entries
     */
    private final String cond1 = "messageid MATCH 'COD.......'";
    
    private final String cond2 = "severity = 'ERROR'";
    
    public Pdtool()
    {
        trace = new TraceHandler.TraceFeeder( Pdtool.class );
        trace.entry( "Pdtool" );
        
        // The component is set before any getTivoliLogDir call, so every log directory lookup in
        // this command happens after it.
        TivoliCommonDir.getInstance().setComponent( TivoliCommonDir.ADMIN_COMPONENT_ID );
        
        trace.exit( "Pdtool" );
    }
    
    
    /**
     * Process the pdtool command
     * 
     * @throws EdiException 
     * 
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException
    {
        trace.entry( "executeCommand" );
        
        PrintStream sysOut = null;
        PrintStream ps = null;
        
        /*
         * Verifies the presense of the log files and retrieves them names
         */
        String[] tivoliLogFiles = getLogFiles( getTivoliLogDir() );
        
        
        /*
         * For each Tivoli log file in directory a log viewer invocation is done
         */
        for( String fileName : tivoliLogFiles )
        {
        
            /*
             * Validate the log file
             */
            
            validateFile( getTivoliLogDir() + File.separator + fileName );
            
            /* 
             * Open a new stream to the oputput file to be used with log viewer
             */
            try
            {
                // Each log file gets its own output file. If one cannot be opened, the command
                // stops with CODCL7053E and the remaining log files are not processed.
                ps = new PrintStream( new FileOutputStream( createOutputFile( getTivoliLogDir() + File.separator + fileName, "html" ) ) );
            }
            catch( FileNotFoundException e )
            {
                trace.error( e );
                CmdMessagePrinter.printMessage( "CODCL7053E", null, this.getClass().getName(),
                        "executeCommand" );
                throw new EdiException();            
            }
            
            /* 
             * Find a place for saving te original system.out
             */           
            sysOut = System.out;
            
            /* 
             * Set the new system.out will trace the outout
             */
            System.setOut( ps );
            
            /*
             *  Query to be used in order to filter the SWLM entries only
             */
            
            try
            {
                // Cli.main prints its result to System.out, which now points at ps, so the result
                // lands in the HTML file. The query runs as: select time, messageid, LogText,
                // LogAttribs where (messageid MATCH 'COD.......') AND (severity = 'ERROR').
                Cli.main( new String[] { "-q",
                        "select " + dbcolumns + " where (" + cond1 + ") AND (" + cond2 + ")",
                        getTivoliLogDir() + File.separator + fileName } );
            }
            /*
             * Reset the system.out to its original value and close the new streem
             */
            finally
            {
                // The console stream is restored in finally, so later output such as CODCL0033I
                // still reaches the console when Cli.main throws.
                if( null != sysOut )
                {
                    System.setOut( sysOut );
                }
                ps.close();
            }
        }
        
        // Printed only after every log file has been processed.
        CmdMessagePrinter.printMessage( "CODCL0033I", null, this.getClass().getName(),
                "executeCommand" );
        
        trace.exit( "executeCommand" );
        
    }

    
    /**
     * Returns the directory holding the Tivoli message log files
     * @return the message log directory
     * @throws EdiException 
     */
    private String getTivoliLogDir() throws EdiException
    {
        trace.entry( "getTivoliLogDir" );
        String tivoliLogDir = null ;
        
        // Any exception while getting the common log directory ends the command with CODCL7053E.
        try
        {
            tivoliLogDir = TivoliCommonDir.getInstance().getLogDirectory();
        }
        catch(Exception e)
        {
            trace.error( e );
            CmdMessagePrinter.printMessage( "CODCL7053E", null, this.getClass().getName(),
                        "Pdtool" );
            throw new EdiException();            
        }
        
        trace.exit( "getTivoliLogDir" );
        // Log files are read from the "message" subdirectory of the common log directory.
        return tivoliLogDir + File.separator + "message";
    }

    private String[] getLogFiles( String logDirectory ) throws EdiException
    {
        trace.entry( "getLogFiles" );
        String[] logFiles = new File( logDirectory ).list( new FilenameFilter()
        {
            @Override
            public boolean accept( File dir, String name )
            {
                // Only the text after the last dot counts, and case is ignored. "trace.LOG" is
                // kept, while "msg.log.1" and a name with no dot are skipped.
                int index = name.lastIndexOf( "." );
                if( -1 != index )
                {
                    String ext = name.substring( index );
                    if( ext.toLowerCase().equals( ".log" ) )
                    {
                        return true;
                    }
                }
                return false;
            }
        } );
        
        // File.list returns null when the directory cannot be read. A missing directory and a
        // directory with no .log files therefore both end with CODCL7069E naming the directory.
        if( null == logFiles || 0 == logFiles.length )
        {
            CmdMessagePrinter.printMessage( "CODCL7069E", new Object[] { logDirectory }, this
                    .getClass().getName(), "executeCommand" );
            throw new EdiException();
        }
        trace.exit( "getLogFiles" );
        return logFiles;
    }
  
}
