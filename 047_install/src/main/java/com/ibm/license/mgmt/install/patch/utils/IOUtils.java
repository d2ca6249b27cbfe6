/*
 * Provides static file-system helpers for an installer: building directory chains, recursive copy
 * and delete, path probing and normalization, Windows short-name lookup, and in-place line
 * rewriting of text files. A static initializer picks the platform separator once, and createDir,
 * addSeparator, findLongestExistingPath and createUniquePath all split or join paths with those
 * shared fields. A copy runs from copy to createDir for directories and to copyFile for each file,
 * and pathForSelectDlg builds on findLongestExistingPath. Most helpers log through the PatchLogger
 * passed in, and fileExists records its result in the current DetailsDocument.
 */
package com.ibm.license.mgmt.install.patch.utils;

import com.ibm.license.mgmt.install.patch.framework.DetailsDocument;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class IOUtils {
	/**
	 * Runs at class load and sets every separator field. The field declarations below carry no
	 * initializer, so these values stand; adding one would overwrite them, since static
	 * initializers run in textual order.
	 */
	static
	{
		if(File.separatorChar == '\\')
		{
            separator = "\\";
            charSeparator = '\\';
            // A regex for one literal backslash, because split takes a regular expression.
            regExpSeparator = "\\\\";
            charOppositeSeparator = '/';
            isUnix = false;
		}
		else
		{
            separator = "/";
            charSeparator = '/';
            regExpSeparator = "/";
            charOppositeSeparator = '\\';
            isUnix = true;
		}
	}
	
	/**
	 * Returns the directory separator (Platform dependent)
	 */
	public static String separator;
	
	/**
	 * Returns the directory separator (Platform dependent)
	 */
	public static char charSeparator;
	
	/**
	 * Returns the regular expression for directory separator (Platform dependent)
	 */
	public static String regExpSeparator;
	
	/**
	 * Returns the opposite directory separator (Platform dependent)
	 */
	public static char charOppositeSeparator;
	
    /**
     * True whenever the platform separator is '/', as set in the static block above.
     */
    public static boolean isUnix;

	/**
	 * Creates each missing directory along the path one level at a time; e.g. "/opt/a" splits into
	 * "", "opt" and "a", and the code checks "/", "/opt/" and "/opt/a/" in turn. Levels that
	 * already exist are left alone, and an IOException is thrown at the first level mkdir cannot
	 * create.
	 */
	public static void createDir(String dir) throws IOException
	{
		String fullPath = "";
        String[] dirs;
        dirs = dir.split(IOUtils.regExpSeparator);
        for (String newDir : dirs)
        {
            fullPath += newDir + IOUtils.separator;
            File f = new File(fullPath);
            if (!f.exists())
            {
                if (!f.mkdir())
                    throw new IOException("Directory:" + f.getAbsolutePath() + " could not be created");
            }
        }
	} 
    	
    /**
     * Recursively mirrors srcDir into dstDir. Directories are created when absent and walked child
     * by child, and anything else goes to copyFile, so a plain file passed as srcDir copies just
     * that file. The first IOException aborts the walk and leaves partial results in place.
     */
    public static void copy(PatchLogger log, File srcDir, File dstDir) throws IOException
    {
    	if (srcDir.isDirectory())
    	{
    		if (!dstDir.exists())
    			IOUtils.createDir(dstDir.getAbsolutePath());
    		String[] children = srcDir.list();
    		for (int i=0; i<children.length; i++)
    		{
    			copy(log, new File(srcDir, children[i]), new File(dstDir, children[i]));
    		}
    	}
    	else
    	{
            copyFile(log, srcDir, dstDir);
    	}		
    }

    /**
     * Replaces destFile with a byte copy of srcFile. Any existing target is deleted first. If
     * createNewFile throws, the parent folder is derived by cutting the file name off the absolute
     * path, created with mkdirs, and creation is retried. The first IOException, from copying or
     * closing, is kept and rethrown only after both streams are closed.
     */
    public static void copyFile(PatchLogger log, File srcFile, File destFile) throws IOException
    {
        log.fine("copyFile: " + srcFile.getAbsolutePath() + " -> " + destFile.getAbsolutePath());
        // Opened before the try, so a missing source throws at once and destFile is not touched.
        FileInputStream inFile = new FileInputStream(srcFile);
        FileOutputStream outFile = null;
        IOException eRet = null;
        try
        {
            if (destFile.exists())
            {
                if (!destFile.delete())
                    throw new IOException("File:" + destFile.getAbsolutePath() + " could not be deleted");
            }

            try
            {
                if (!destFile.createNewFile())
                    System.err.println("Could not create new file: " + destFile.getAbsolutePath() + ". Trying to create a directory tree.");
            }
            catch (IOException e)
            {
                // For example, "/opt/app/lib/x.jar" minus "x.jar" gives "/opt/app/lib/".
                File folder = new File(destFile.getAbsolutePath().substring(0, destFile.getAbsolutePath().length() - destFile.getName().length())); 
                folder.mkdirs();
                if (!destFile.createNewFile())
                    System.err.println("Could not create new file: " + destFile.getAbsolutePath());
            }
                
            outFile = new FileOutputStream(destFile);
        
            FileChannel inChannel = inFile.getChannel();
            FileChannel outChannel = outFile.getChannel();
        
            long byteCount = inChannel.size();
        
            // transferTo may move fewer bytes than asked, so the loop advances the position by
            // each returned count until the whole source size is written. An empty source skips
            // the loop and leaves an empty target.
            for (long bytesWritten = 0; bytesWritten < byteCount; )
            {
                bytesWritten += inChannel.transferTo(bytesWritten, byteCount-bytesWritten, outChannel);
            }
        }
    	catch(IOException e)
    	{
    		// rethrown once the streams have been closed
    		eRet = e;
    	}
    	finally
    	{
    		try
    		{
    			inFile.close();
    		}
    		catch(IOException e)
    		{
    			// Keeps the earlier copy failure rather than replacing it with a close failure.
    			if(eRet==null)
    				eRet = e;
    		}
    		
    		if (outFile!=null)
    		{
    			try
    			{
    				outFile.close();
    			}
    			catch(IOException e)
    			{
    				if(eRet==null)
    					eRet = e;
    			}
    		}
    	}
    	if(eRet!=null)
    		throw eRet;
    }
    
    /**
     * Performs the same copy as the logging overload above, without the log line.
     */
    public static void copyFile(File srcFile, File destFile) throws IOException
    {
        FileInputStream inFile = new FileInputStream(srcFile);
        FileOutputStream outFile = null;
        IOException eRet = null;
        try
        {
            if (destFile.exists())
            {
                if (!destFile.delete())
                    throw new IOException("File:" + destFile.getAbsolutePath() + " could not be deleted");
            }

            try
            {
                if (!destFile.createNewFile())
                    System.err.println("Could not create new file: " + destFile.getAbsolutePath() + ". Trying to create a directory tree.");
            }
            catch (IOException e)
            {
                File folder = new File(destFile.getAbsolutePath().substring(0, destFile.getAbsolutePath().length() - destFile.getName().length())); 
                folder.mkdirs();
                if (!destFile.createNewFile())
                    System.err.println("Could not create new file: " + destFile.getAbsolutePath());
            }
                
            outFile = new FileOutputStream(destFile);
        
            FileChannel inChannel = inFile.getChannel();
            FileChannel outChannel = outFile.getChannel();
        
            long byteCount = inChannel.size();
        
            for (long bytesWritten = 0; bytesWritten < byteCount; )
            {
                bytesWritten += inChannel.transferTo(bytesWritten, byteCount-bytesWritten, outChannel);
            }
        }
        catch(IOException e)
        {
                // rethrown once the streams have been closed
                eRet = e;
        }
        finally
        {
                try
                {
                        inFile.close();
                }
                catch(IOException e)
                {
                        if(eRet==null)
                                eRet = e;
                }

                if (outFile!=null)
                {
                        try
                        {
                                outFile.close();
                        }
                        catch(IOException e)
                        {
                                if(eRet==null)
                                        eRet = e;
                        }
                }
        }
        if(eRet!=null)
                throw eRet;
    }

    
    
    /**
     * Adds a separator character to the end of a given path, unless the path is empty or already ends with one. 
     * @param path The path to check
     * @return The path with a separator at the end. 
     */
    public static String addSeparator(String path)
    {
    	// For example, "/opt" becomes "/opt/", while "/opt/" and "" come back unchanged.
    	if ((path.length() > 0) && (path.lastIndexOf(IOUtils.separator) != path.length()-1))
    	{
    		path += IOUtils.separator;
    	}
        return path;
    }
	
    /**
     * Removes children depth-first before the directory itself, since a non-empty directory cannot
     * be deleted. Throws on the first entry that fails, leaving the rest in place.
     */
    public static void delete(File f) throws IOException
    {
    	if (f.isDirectory())
    	{
    		String[] children = f.list();
    		for (int i=0; i<children.length; i++)
    		{
    			delete(new File(f, children[i]));
    		}
    	}
    	if (!f.delete())
            throw new IOException("Target:" + f.getAbsolutePath() + " could not be deleted");
    }

    /**
     * Finds the longest path that exists on the disk
     * @param path The long path
     * @return The longest leading part of the path that exists, with a trailing separator. 
     */
	public static String findLongestExistingPath(String path)
	{
        String retPath = "";
        StringBuffer tempPath = new StringBuffer();
        String[] parts;
        // On Unix an absolute path starts with an empty part, so the first candidate is "/"; e.g.
        // with only /opt existing, "/opt/x/y" yields "/opt/". The loop stops at the first missing
        // level and returns "" if even the first level does not exist.
        parts = path.split(IOUtils.regExpSeparator);
        for (int i=0; i<parts.length; i++)
        {
            tempPath.append(parts[i]);
            tempPath.append(IOUtils.separator);
            File f = new File(tempPath.toString());
            if (f.exists())
            {
            	retPath = tempPath.toString();
            }
            else
            {
            	break;
            }
        }
        return retPath;
	}
	
    /**
     * Finds the longest path that exists on the disk and returns in a format that will be accepted by the JFileChooser).
     * @param path The long path
     * @return The longest leading part of the path that exists, with a trailing separator or period char ("/." under unix and "\." under Windows) Note: The path is returned just as-is in case it's empty. 
     */
	public static String pathForSelectDlg(String path)
	{
        if (path.length() == 0)
            return path;
        path = IOUtils.findLongestExistingPath(path);
        // A non-empty result from findLongestExistingPath always ends with the separator, so this
        // branch adds the period. An empty result falls to the last branch and becomes the bare
        // separator plus ".".
        if (path.endsWith("\\") || path.endsWith("/"))
        {
            path += ".";
        }
        else if (path.endsWith("."))
        {
            // already ends with a period
        }
        else
        {
            path = path + java.io.File.separator + ".";
        }
        return path;
	}
	
	/**
	 * Uses the same depth-first removal as delete, but reports failure by returning false and
	 * stops at the first child that cannot be removed.
	 */
	public static boolean deleteDir(File dir)
	{
		if (dir.isDirectory())
		{
			String[] files = dir.list();
			for (int i=0; i<files.length; i++)
			{
				if (!deleteDir(new File(dir, files[i])))
				{
					return false;
				}
			}
		}
		return dir.delete();
	}
	
	/**
	 * Deletes a directory, and tells the java process to attempt deleting it on its way out if the directory fails to be deleted
	 * @param dir The directory to delete
	 */
	public static void deleteDirOnExit(File dir)
	{
		if (dir.isDirectory())
		{
			String[] files = dir.list();
			for (int i=0; i<files.length; i++)
			{
				// Child failures are ignored here; the directory's own delete below shows whether
				// everything was removed.
				deleteDir(new File(dir, files[i]));
			}
		}
		if (!dir.delete())
		{
			dir.deleteOnExit();
		}
	}
	
	/**
	 * Returns a path that does not exist yet, appending a number to the
	 * original path if needed. Nothing is created on the disk.
	 * @param origPath The path to start with
	 * @return The unused path
	 */
	public static String createUniquePath(String origPath)
	{
		// Empty input returns "", and a lone separator is returned unchanged.
		String newPath = "";

		if (origPath.length() > 0)
		{
			if (0 != origPath.compareTo(IOUtils.separator))
			{
				int i=1;
				// Drops one trailing separator so the number attaches to the name; e.g.
				// "/tmp/dir/" is tried as "/tmp/dir", then "/tmp/dir1", "/tmp/dir2" and so on
				// until a path is free.
				if (origPath.lastIndexOf(IOUtils.separator) == origPath.length()-1)
				{
					origPath = origPath.substring(0,origPath.length()-1);
				}
				newPath = origPath;
				while (true)
				{
					File newFile = new File(newPath);
					if (!newFile.exists())
					{
						break;
					}
					newPath = origPath + i;
					i++;
				}
			}
			else
				newPath = origPath;
		}
		return newPath;
	}

	/**
	 * On Windows, returns the short form of longPath by running a temporary batch script whose
	 * %~fs1 echoes its first argument as a full short path; the result is the command's stdout
	 * when the exit code is 0. On any other platform, on a non-zero exit code or on any Throwable,
	 * longPath comes back unchanged.
	 */
	public static String shortPath(PatchLogger log, String longPath)
	{
		if (OSInfo.getInstance().isWindows())
		{
			try
			{
				File script = File.createTempFile("ilmt", ".bat");
				System.out.println(script.getAbsolutePath());
				BufferedWriter wrt = new BufferedWriter(new FileWriter(script));
				wrt.write("@echo off\n");
				wrt.write("@echo %~fs1");
				wrt.close();
				String[] cmds = new String[] { script.getAbsolutePath(), longPath };
				ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, cmds);
				// The script is removed whether or not the command succeeded; a failed removal is
				// only logged.
				if (!script.delete())
				{
					log.severe("Failed to remove temporary file: " + script.getAbsolutePath());
				}
				if (cr.rc == 0)
				{
					return cr.stdout;
				}
				else
				{
					return longPath;
				}
			}
			catch(Throwable t)
			{
				log.traceException(t);
				return longPath;
			}
		}
		else
		{
			return longPath;
		}
	}

	public static boolean fileExists(String path)
	{
		// Each check leaves a test entry with the path in the current details document, followed
		// by a success entry or a failure entry marked ERROR.
		DetailsDocument.appendToCurrent("details.fileExistsTest", new String[] {path});
		File file = new File(path);
		if (file.exists())
		{
			DetailsDocument.appendToCurrent("details.fileExistsTest.success");
			return true;
		}
		else
		{
			DetailsDocument.appendToCurrent("details.fileExistsTest.failure", DetailsDocument.STATUS.ERROR);
			return false;
		}
	}
	
	/**
	 * Rewrites the file so every line ends with "\n". readLine strips "\r\n", "\r" or "\n", and
	 * each line is written back with "\n", so a last line without a terminator gains one. Failures
	 * are logged and never thrown.
	 */
	public static void dos2unix (PatchLogger log, String filePath)
	{
		try
		{
			log.fine("running dos2unix on " + filePath);
	  		BufferedReader rdr = new BufferedReader(new FileReader(filePath));
			List<String>content = new LinkedList<String>();
			String line;
			while((line = rdr.readLine()) != null)
				content.add(line);
			// The whole file is read into memory and the reader closed before FileWriter opens,
			// because opening it truncates the file.
			rdr.close();
			BufferedWriter wrt = new BufferedWriter(new FileWriter(filePath));
			for (Iterator<String> it = content.iterator(); it.hasNext();)
				wrt.write(it.next() + "\n");
			wrt.close();
			log.fine("dos2unix completed successfuly");
		}
		catch(FileNotFoundException e)
		{
			log.severe("dos2unix has failed");
			log.traceException(e);			
		}
		catch(IOException e)
		{
			log.severe("dos2unix has failed");
			log.traceException(e);						
		}
	}
	
	/**
	 * Applies every map entry to each line as a literal, non-regex replacement, then rewrites the
	 * file with "\n" endings as dos2unix does. Entries apply in the map's iteration order, so a
	 * later key can match text produced by an earlier value; e.g. "A" to "B" followed by "B" to
	 * "C" turns "A" into "C".
	 */
	public static void replaceInFile (PatchLogger log, String filePath, Map<String, String> map)
	{
		try
		{
			log.fine("replaceInFile " + filePath);
	  		BufferedReader rdr = new BufferedReader(new FileReader(filePath));
			List<String>content = new LinkedList<String>();
			String line;
			while((line = rdr.readLine()) != null)
			{
				for(Map.Entry<String, String> entry : map.entrySet())
				{
					line = line.replace(entry.getKey(), entry.getValue());
				}
				content.add(line);
			}
			rdr.close();
			// Opened only after the reader is closed, since FileWriter truncates the file.
			BufferedWriter wrt = new BufferedWriter(new FileWriter(filePath));
			for (Iterator<String> it = content.iterator(); it.hasNext();)
				wrt.write(it.next() + "\n");
			wrt.close();
			log.fine("replaceInFile completed successfuly");
		}
		catch(FileNotFoundException e)
		{
			log.severe("replaceInFile has failed");
			log.traceException(e);			
		}
		catch(IOException e)
		{
			log.severe("replaceInFile has failed");
			log.traceException(e);						
		}
	}
	
	/**
	 * The target forms for getNormalizedPath: forward slash, doubled backslash and single
	 * backslash.
	 */
	public enum SeparatorStyle
	{
		UNIX,
		WIN_DOUBLE,
		WIN_SINGLE,
	}
	
	/**
	 * This method normalizes separators of a given path
	 * @param path The path to normalize
	 * @param style The separator style to convert to
	 * @return The normalized path, or the path as-is if it is null or empty
	 */
	public static String getNormalizedPath(PatchLogger log, String path, SeparatorStyle style)
	{
		// Turns each separator of either kind into the target style and collapses a pair of
		// identical separators into one replacement; e.g. with UNIX, "C:\dir" followed by two
		// backslashes and "x" becomes "C:/dir/x". Mixed neighbours such as a slash followed by a
		// backslash are replaced one by one and not merged.
		if ((null != path) && path.length() > 0)
		{
			char wrongSeparator = '\\';
			char goodSeparator = '/';
			String replacement = "/";
			switch (style)
			{
			case UNIX:
				break;
			case WIN_DOUBLE:
				wrongSeparator = '/';
				goodSeparator = '\\';
				// Two backslash characters, so each separator in the output is doubled.
				replacement = "\\\\";
				break;
			case WIN_SINGLE:
				wrongSeparator = '/';
				goodSeparator = '\\';
				replacement = "\\";
				break;
			default:
				// An unmatched style keeps the UNIX defaults set above.
				log.traceError("Unknown style passed to getNormalizedPath: " + style);
			}
			char[] table = path.toCharArray();
			StringBuilder ret = new StringBuilder();
			for (int i=0; i<table.length; ++i)
			{
				if (wrongSeparator == table[i])
				{
					// Only the next character is checked, so three separators in a row give two
					// replacements.
					if (i + 1 < table.length)
					{
						if (wrongSeparator == table[i + 1])
						{
							++i;
						}	
					}					
					ret.append(replacement);
				}
				else if (goodSeparator == table[i])
				{
					if (i + 1 < table.length)
					{
						if (goodSeparator == table[i + 1])
						{
							++i;
						}
					}
					ret.append(replacement);
				}
				else
				{
					ret.append(table[i]);
				}
			}
			return ret.toString();
		}
		else
		{
			return path;
		}
	}
}
