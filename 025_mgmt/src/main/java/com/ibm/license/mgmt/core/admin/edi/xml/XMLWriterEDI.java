package com.ibm.license.mgmt.core.admin.edi.xml;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * XMLWriter handles the process of flushing a certain type of entity - having a defined structure -
 * into a xml file.
 * BE AWARE - the current implementation has no security check on whether the xml being generated is valid
 * according to its xsd/dtd. Thus it is important to feed only valid xmlentity and entity objects to this handler.
 * <p>
 * Compliance to the original documents used to import the data into the DB should be guaranteed.
 */
public final class XMLWriterEDI 
{
	final static String COPYRIGHT = Copyright.COPYRIGHT_2001;

/** Date formatter */
private DateFormat dateFormatter;

/** Handler of the file being written */
private BufferedWriter fileHandler;

/** The string which closes the currently opened xml file */
private String endOfXMLFile;

/** Canvas for writing trace information */
private TraceHandler.TraceFeeder trace = null;

/** The date format used for building the file name */
private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yy-MM-dd-HH.mm.ss"); 

/*-------------------------------------------------------------------------------------------*/
/**
 * Constructor
 * */
public XMLWriterEDI() 
{
	trace = new TraceHandler.TraceFeeder(XMLWriterEDI.class);
}

/*--------------------------------------------------------------------------------------------*/
/**
 * Initializes the xml file format, naming the file after the entity
 * @param action
 * @param entity a sample entity
 * @param xmlFile the directory where the file is generated
 * @param dateFormatter
 * @throws EdiException if any error occurs
 */
public void initialize(String action, XMLEntity entity, File xmlFile, DateFormat dateFormatter)
	throws EdiException 
{
	// With no file name given, the file is named after the entity.
	initialize(action, entity, xmlFile, null, dateFormatter);
}

/*--------------------------------------------------------------------------------------------*/
/**
 * Initializes the xml file format
 * @param entity a sample entity
 * @param xmlFile the directory where the file is generated
 * @throws EdiException if any error occurs
 */
public void initialize(String action, XMLEntity entity, File xmlFile, String fileName, DateFormat dateFormatter)
	throws EdiException 
{
	trace.entry("initialize");
	this.dateFormatter = dateFormatter;
	
	// Creates the new file
	File entityFile = createFile(entity, xmlFile, fileName);
	// Creates the file writes
	try {
		// The header must be the first content written, so the writer is created and the header
		// written before any write().
		createWriters(entityFile);
		
	// assigns the header
	assignHeader(entity);
		
	} catch (IOException ioexc) {
		trace.error(ioexc);
		throw new EdiException("CODCL7057E");
	} // end try catch	
	trace.exit("initialize");
} // end initialize

/*-------------------------------------------------------------------------------------------*/
/**
 * Creates the file which will contain the entity
 * @param entityToWrite
 * @param directoryToUse
 * @return the file to be written
 * @throws EdiException
 */
private File createFile(XMLEntity entityToWrite, File directoryToUse, String fileName) throws EdiException
{
	trace.debug("createFile");
	// The target must be an existing directory; otherwise nothing is created.
	if ( !directoryToUse.isDirectory() )
		throw new EdiException("CODCL7053E");
	// else

	String prefixName = (fileName != null)? fileName : entityToWrite.getName();
	
	// For prefix Node this gives Node-yy-MM-dd-HH.mm.ss. Names have one-second resolution, so two
	// files with the same prefix in the same second get the same name.
	String name = prefixName + "-"	+ fileDateFormat.format(new Date());
	
	String dirPath = directoryToUse.getAbsolutePath();
	// A separator is appended only when the path lacks one.
	if (!dirPath.endsWith(File.separator))
		dirPath = directoryToUse + File.separator;
	return new File(dirPath + name + ".xml");
} // end createFile	

/*------------------------------------------------------------------------------------------*/
/**
 * Creates the file writes
 * @param entityFile source file to be written in
 * @throws IOException
 */
private void createWriters(File entityFile)	throws IOException 
{
	trace.debug("createWriters");
	// The result is not checked; FileOutputStream below opens the file either way.
	entityFile.createNewFile();
	// Always written as UTF-8 through a 5000-character buffer.
	fileHandler = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(entityFile), "UTF-8"), 5000);
} // end createWriters

/*------------------------------------------------------------------------------------------*/
/**
 * Assigns the xml header
 * @param entity entity whose header has to be written
 * @throws IOException
 */
private void assignHeader(XMLEntity entity)	throws IOException 
{
	// A TOPOLOGY entity (any case) gets its own header. The closing text is saved here so close()
	// writes the matching end.
	trace.debug("assignHeader");
	// Writes the header for the file
		if(entity.getName().equalsIgnoreCase("TOPOLOGY")) {
			// add the write of topology and application
			 fileHandler.write( entity.topologyToXMLHeader());
			 fileHandler.newLine();
		} else {
			 fileHandler.write( entity.toXMLHeader());
			 fileHandler.newLine();
		} // end if(entity.getName().equalsIgnoreCase("TOPOLOGY")) 
	// Saves the end of the xml file
	endOfXMLFile = entity.closeXML();
} // end assignHeader

/*--------------------------------------------------------------------------------------------*/
/**
 * Writes the entity to the xml file
 * @param entity
 */
public void write(XMLEntity entity) throws EdiException
{
	trace.debug("write");
	
	// Each entity is given the writer's date format before it is serialised.
	entity.setDateFormat(dateFormatter);
	
	try {
		// Output is buffered and may reach the file only on close().
		fileHandler.write( entity.toXML() );
	} catch (IOException ioExc) {
		trace.error(ioExc);
		throw new EdiException("CODCL7042E");
	} // end try catch
} // end write

/*------------------------------------------------------------------------------------------*/
/** 
 * Closes the file's body 
 * @throws IOException
 */
public void close()throws IOException 
{	
	// The file is complete XML only after this writes the saved closing text. Call it once, after
	// the last write().
	trace.debug("close");
	
	// Writes into the file the end of the xml
	fileHandler.write( endOfXMLFile );
	// Closes the file
  	fileHandler.close();
}

}
