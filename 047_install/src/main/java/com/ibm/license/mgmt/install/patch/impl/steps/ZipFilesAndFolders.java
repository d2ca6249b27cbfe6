/*
 * Builds one zip archive from a configured list of paths, then deletes a second configured list of
 * paths. execute reads the archive name (defaulting to logs.zip) and ZIP_OUTPUT_DIR, and opens a
 * ZipOutputStream. It passes each resolved content path to addItem, which walks directories
 * recursively and streams each regular file through addEntryToZip. The stream is closed before the
 * clean list is handled the same way through removeItem, so a path listed in both is archived
 * before it is deleted.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.text.Document;

/**
 * Step that zips the requested files and folders into a single zip file and
 * afterwards removes the requested items from the filesystem
 */
public class ZipFilesAndFolders implements IStep 
{
	/**
	 * Returns null because this step keeps no captured output document; getStderr does the same.
	 */
	public Document getStdOut() 
	{
		return null;
	}

	public Document getStderr() 
	{
		return null;
	}

	@SuppressWarnings("unchecked")
	public boolean execute(PatchExecutionEnv env, StepDefinition definition) 
	{
		env.getLog().entering("ZipFilesAndFolders","execute");
		
		String fileName = definition.getParams().getProperty("zip-file-name");
		// A missing or empty zip-file-name both fall back to logs.zip, giving for example
		// /opt/out/logs.zip when ZIP_OUTPUT_DIR is /opt/out on Unix.
		if(fileName == null || fileName.length() == 0)
		{
			env.getLog().warning("Param zip-file-name not found - use the default logs.zip");
			fileName = "logs.zip";
		}
		final String zipFilPath = definition.getValue("ZIP_OUTPUT_DIR") + File.separator + fileName;
		env.println("patch.steps.zip.file", zipFilPath);
				
		Vector<String> content = definition.getArray("content");
		Vector<String> clean   = definition.getArray("clean");
		//define the content to be added to the zip file
		if(content != null) 
		{	
			//create the output zip stream
			ZipOutputStream out = null;
			// If the archive file cannot be created, the whole step fails here, before any item is
			// added or any clean item is deleted.
			try 
			{
				out = new ZipOutputStream(new FileOutputStream(zipFilPath));
				env.getLog().finer("Created output file : " + zipFilPath);
			} 
			catch (FileNotFoundException e) 
			{
				env.getLog().traceException(e);
				env.getLog().severe("Could not create output file: " + zipFilPath);
				env.printlnErr("patch.steps.zip.file.create.error");
				env.getLog().exiting("ZipFilesAndFolders","execute", false);
				return false;
			}
			//add the requested items to the zip file
			for(String item : content)
			{
				// Only a leading ${TCD} triggers expansion, but replaceAll then substitutes every
				// occurrence. For example, "${TCD}/logs" with two TCD values adds two separate
				// paths.
				if(item.startsWith("${TCD}"))
				{
					Vector<String> tcds = env.getTCD();
					Iterator<String> tcdsIter = tcds.iterator();
					while(tcdsIter.hasNext())
					{
						String tcd = tcdsIter.next();
						String itemTCD = item.replaceAll("\\$\\{TCD\\}", tcd);
						addItem(env, out, env.resolve(itemTCD));
					}
				}
				else
				{
					addItem(env, out, env.resolve(item));
				}
			}
			// Closing writes the zip central directory; a failure here is only traced, and the
			// step still reports success.
			try 
			{
				if(out != null) 
				{
					out.close();
				}
			} 
			catch (IOException e) 
			{
				env.getLog().traceException(e);
			}
		} 
		else 
		{
			// When content is null no archive is created, but the clean list below is still
			// processed.
			env.getLog().warning("Empty content");
		}
	
		if(clean != null)
		{
			//remove the unwanted items from the filesystem
			for(String item : clean)
			{
				if(item.startsWith("${TCD}"))
				{
					Vector<String> tcds = env.getTCD();
					Iterator<String> tcdsIter = tcds.iterator();
					while(tcdsIter.hasNext())
					{
						String tcd = tcdsIter.next();
						String itemTCD = item.replaceAll("\\$\\{TCD\\}", tcd);
						removeItem(env, env.resolve(itemTCD));
					}
				}
				else
				{
					removeItem(env, env.resolve(item));
				}
			}
		}
		
		zipFilPath.charAt(0);
		env.println();
		env.println("patch.steps.zip.file.done", zipFilPath);	
		env.getLog().exiting("ZipFilesAndFolders","execute",true);
		return true;
	}
	
	/**
	 * Missing paths are logged and skipped, and an IOException on one file is reported while the
	 * walk continues, so one unreadable file does not stop the rest of the archive.
	 */
	private void addItem(PatchExecutionEnv env, ZipOutputStream out, String path)
	{
		env.getLog().finer("AddItem:" + path);
		File fPath = new File(path);
		
		if(fPath.exists()) {
			if(fPath.isDirectory()) {
				// listFiles returns null when a directory cannot be read; such a directory
				// contributes no entries.
				File[] subs = fPath.listFiles();
				if(subs != null) for(File sub : subs) {
					addItem(env, out, sub.getAbsolutePath());
				}
			} else {
				try {
					env.println("patch.steps.zip.file.add", path);
					addEntryToZip(env, out, path);
				} catch(IOException e) {
					env.printlnErr("patch.steps.zip.file.add.exc", e.getLocalizedMessage());
					env.getLog().traceException(e);
				}
			}
		} else {
			env.getLog().finer("Item does not exist: " + path);
		}
	}
	
	
	/**
	 * The entry name is the path exactly as passed, so the absolute paths from addItem become
	 * entry names. Data is copied in 2048-byte chunks, and the input stream is closed in finally
	 * whether or not copying succeeds.
	 */
	private void addEntryToZip(PatchExecutionEnv env, ZipOutputStream out, String path) throws IOException  {
		int BUFFER = 2048;
		byte[] data = new byte[BUFFER];
		BufferedInputStream origin = null;
		try {
			FileInputStream fi = new FileInputStream(path);
			origin = new BufferedInputStream(fi, BUFFER);
			ZipEntry entry = new ZipEntry(path);
			out.putNextEntry(entry);
			int count;
			// read returns -1 at end of file, and the last chunk may be shorter than BUFFER, so
			// only count bytes are written.
			while ((count = origin.read(data, 0, BUFFER)) != -1) {
				out.write(data, 0, count);
			}
		} catch(IOException e) {
			throw e;
		} finally {
			if(origin != null) 
				try {
					origin.close();
				} catch (IOException e) {
					env.getLog().traceException(e);
				}
		}
	}
	
	
	/**
	 * Deletion is delegated to IOUtils.deleteDir for files and directories alike, and its outcome
	 * is not checked.
	 */
	private void removeItem(PatchExecutionEnv env, String path)
	{
		env.getLog().finer("RemoveItem:" + path);
		IOUtils.deleteDir(new File(path));
	}
}
