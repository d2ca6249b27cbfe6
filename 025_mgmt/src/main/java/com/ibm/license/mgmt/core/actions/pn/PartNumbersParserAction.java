package com.ibm.license.mgmt.core.actions.pn;

import com.ibm.license.mgmt.bl.CurrentPartNumbersBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.scheduler.CoreTasksManager;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This action is used to process the uploaded file.
 * <p>
 * The operational functionality is implemented in the doAction method. It does the following steps:
 * <ol>
 *  <li> Unpack the content if it is a zip or gzip archive
 *  <li> Parse the part numbers from the content
 *  <li> Use {@link CurrentPartNumbersBO} to save or replace the part number list
 *  <li> Reschedule the inventory builder task to run immediately
 *  </ol>
 */
public class PartNumbersParserAction extends AbstractAction {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private byte [] fileContent;
	private boolean replace;
	private long reportGroupId;
	
	/**
	 * Archive types are detected by leading bytes only. These are the ZIP local file header
	 * signature, the end-of-central-directory signature that opens a ZIP with no entries, and the
	 * gzip ID bytes followed by the deflate method byte.
	 */
	private static final byte[] ZIP_MAGIC  = { 0x50, 0x4b, 0x03, 0x04 };
	private static final byte[] ZIP_EMPTY_MAGIC = { 0x50, 0x4b, 0x05, 0x06 };
	private static final byte[] GZIP_MAGIC = { 0x1f, (byte) 0x8b, 0x08 };
	private static final byte[] UTF8_BOM   = { (byte) 0xefl, (byte) 0xbbl, (byte) 0xbfl };
	/**
	 * Characters below the space character are control characters, so a tab inside a part number
	 * makes it invalid.
	 */
	private static final char ASCII_FIRST_VALUE = (char) 0x20;
	/**
	 * This limit applies to the trimmed value in both the text and the CSV path, so 21 characters
	 * or more is rejected.
	 */
	private static final int MAX_PARTNUM_LEN = 20;	
	
	private CharsetEncoder asciiEncoder;

	public PartNumbersParserAction() {
		asciiEncoder = Charset.forName("US-ASCII").newEncoder();
	}
	
    public void setFile(byte [] content) {
        this.fileContent = content;
    }
    
    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    /**
     * The report group the part numbers belong to.
     */
    public void setReportGroupId(long reportGroupId) {
        this.reportGroupId = reportGroupId;
    }
    
	private boolean isZipContent() {
		return checkContent(fileContent, ZIP_MAGIC) |
			   checkContent(fileContent, ZIP_EMPTY_MAGIC);
	}
	
	private boolean isGzipContent() {
		return checkContent(fileContent, GZIP_MAGIC);
	}

	/**
	 * Checks that magic is a prefix of content. Null content, or content shorter than magic, never
	 * matches, so an empty upload is treated as plain text.
	 */
	private boolean checkContent(byte[] content, byte[] magic) {
		
		if (content == null)
			return false;
		
		if (content.length < magic.length)
			return false;
		
		for (int i = 0 ; i < magic.length; i++) {
			if (content[i] != magic[i])
				return false;
		}
		return true;
	}
	
	//Returns true if string contains only ASCII printing characters
	private boolean isValid(String part_no) {
		// A value passes only if it is encodable as US-ASCII and has no character below 0x20.
		// "AB-12" passes, while a tab or an accented letter fails.
		trace.entry("isValid");
		if (asciiEncoder.canEncode(part_no)) {
			trace.jdebug("in isValid", "canEnode is true");
			for (int i=0; i < part_no.length(); i++)
				if (part_no.charAt(i) < ASCII_FIRST_VALUE){
					trace.jdebug("in isValid", "charAt("+String.valueOf(i)+") is ASCII control char");
					return false;
				}
			return true;
		}
		return false;
	}
	
	private byte [] extractZip(byte[] content) throws SlmException {
		// An archive with exactly one entry yields that entry's bytes. More entries raise
		// CODIF8254E and none raises CODIF8255E. An IOException while unpacking is not an error:
		// the input bytes are returned and parsed as text.
		ZipUtility zip = new ZipUtility();
		
		try {
			Map<String, byte []> files = zip.unzip(content);
			
			if (!files.isEmpty()) {
				if (files.size() == 1) {
					
					// With a single entry, the iteration order of the key set does not matter.
					String firstFileName = files.keySet().toArray()[0].toString();
					trace.jdebug("extractZip", "using file:"+  firstFileName);
					return files.get(firstFileName);
				} else {
					throw new SlmException("CODIF8254E");
				}
			} else {
				throw new SlmException("CODIF8255E");
			}		
		} catch (IOException e) {
			trace.jdebug("extractZip","failed - defaulting to text");
			return content;
		}
	}
	
	/**
	 * As with extractZip, a decompression failure returns the input unchanged, so it is parsed as
	 * text.
	 */
	private byte [] extractGzip(byte[] fileContent) {
		
		ZipUtility zip = new ZipUtility();
		
		try {
			return zip.unGzip(fileContent);
		} catch (IOException e) {
			trace.jdebug("extractGzip", "failed - defaulting to text");
			return fileContent;
		}
	}

	protected void doAction() throws SlmException {
    	
		// Unpacking must come before BOM stripping, because the mark lies at the start of the
		// unpacked bytes.
		byte [] content;	
	
		// If it is ZIP file, try to extract the single file from it
		if (isZipContent()) {
			trace.jdebug("doAction", "trying to extract as zip");
			content = extractZip(fileContent);
		} else if (isGzipContent()) {
			trace.jdebug("doAction", "trying to extract as gzip");
			content = extractGzip(fileContent);
		} else {
			trace.jdebug("doAction", "defaulting to plain text");
			content = fileContent;
		}
		// This is reached when no file was set, because the plain-text branch passes fileContent
		// through as it is.
		if (content == null) {
			trace.jlog("doAction", "content is null");
			throw new SlmException("CODIF8250E");
		}
		
	    // The byte order mark is removed so it does not stay glued to the first line, where it
	    // would fail the header match or the ASCII check.
	    if (checkContent(content, UTF8_BOM)) {
	    	content = Arrays.copyOfRange(content, 3, content.length);
	    }
	    
		String fileContent = new String(content);
		
		List<String> partNumbers = stringToPartNumberList(fileContent);

		// replace selects replacing the stored list instead of saving the new one. The inventory
		// builder runs only after this succeeds, since any SlmException above stops the action
		// first.
		CurrentPartNumbersBO pnBO = new CurrentPartNumbersBO();
		if (!replace)
			pnBO.savePartNumberList(partNumbers, reportGroupId);
		else
			pnBO.replacePartNumberList(partNumbers, reportGroupId);
		
		// And update the inventory  
		runInventoryBuilder();
	}

	/**
	 * The task is named by a class-name string, so renaming that class requires changing this
	 * literal.
	 */
	protected void runInventoryBuilder() throws SlmException {
		(CoreTasksManager.getInstance().getTaskScheduler())
		 .rescheduleTaskImmadietely(
				 "com.ibm.license.mgmt.admin.periodictasks.scheduler.tasks.InventoryBuilderTask", null);
	}
	
        /**
         * Function used to parse the part number file content.
         * It can parse 2 types of files:
         * <ol>
         * <li>ASCII TXT file with one Part Number in each line
         * <li>CSV file with a "Part Number" header column, optionally filtered by an "Order Type" column
         * </ol>
         * @param fileContent file content as text
         * @return List of part numbers
         * @throws SlmException
         */
        private List<String> stringToPartNumberList(String fileContent) throws SlmException {

			// partNumbers collects the distinct part numbers read from the file content
			Set<String> partNumbers = new HashSet(50);
			
			if (fileContent != null) {
				// Try first to parse as PA file.  If unsuccessful, then assume the file is ASCII TXT
				if (!tryToParsePAPartNumberCSV(fileContent, partNumbers)) {
					// Tokenize each line. Each Part Number is on a separate line.
					StringTokenizer lines = new StringTokenizer(fileContent, "\n\r", false);

					// Splitting on both \n and \r without returning delimiters handles LF, CR and
					// CRLF endings and skips empty lines.
					while (lines.hasMoreElements()) {
						String partNumber = lines.nextToken();
						// Since parsing is made per line, white characters around line data should be trimmed.
						partNumber = partNumber.trim();
						// Whitespace-only lines become empty after trimming and are skipped rather
						// than rejected.
						if ("".equals(partNumber))
							continue;
						// Checks if all characters are ASCII printing
						if (!isValid(partNumber)){
							throw new SlmException("CODIF8252E"); //the Part Number is not valid
						}
						// Check the length of part_no
						if (partNumber.length() > MAX_PARTNUM_LEN) {
							trace.jlog("stringToPartNumberVOs", "part number has lenght: "+String.valueOf(partNumber.length())+" - too long (>" +String.valueOf(MAX_PARTNUM_LEN)+")");
							// An over-long line with a comma is taken as CSV without a recognised
							// header, and it gets its own message.
							if (partNumber.indexOf(',') >= 0)
								throw new SlmException("CODIF8256E"); //Part number is too long. CSV format is expected										
							else
								throw new SlmException("CODIF8251E"); //Plain Part Number is too long 
						}
						partNumbers.add(partNumber);
					}
				}
			}else {
				trace.jlog("stringToPartNumberVOs", "fileContent is null");
				throw new SlmException("CODIF8250E");
			}

			// This covers an empty text file as well as a CSV with a header but no accepted rows,
			// for example when every row is filtered out by order type.
			if (partNumbers.isEmpty()) {
				throw new SlmException("CODIF8253E");
			}
			
			// Duplicates were merged by the set, so the order follows HashSet iteration, not file
			// order.
			return new ArrayList(partNumbers);
        }
        
        /**
         * Returns the first column whose text matches, or -1. Case, double quotes and surrounding
         * spaces are ignored, so "\"Part Number\"" matches. text must be given in lower case.
         */
        private static int getColumnWithText(List<String> fields,String text){
            for (int i=0; i<fields.size(); i++) {
            	String s = fields.get(i);
            	if (s.toLowerCase().replace('"', ' ').trim().equals(text))
            		return i;
        	}
        	return -1;
        }
        
        // Tries to parse the file as a CSV file with a "Part Number" header column.
        // If no header row is detected, returns false and the content is treated as ASCII text.
        private boolean tryToParsePAPartNumberCSV(String fileContent, Set<String> partNumbers) throws SlmException {
                // Returns whether a header with a "part number" column was seen. Lines before the
                // header are ignored. Once a header is found, the text parser is never used, even
                // if no row was accepted.
                boolean headerFound = false;
                String line;
                String partNumber;
                
                int pn_index = -1;
                int otype_index = -1;
                
                if (partNumbers == null)
                	return false;
                
                if (fileContent==null)
                	return false;
                StringTokenizer lines = new StringTokenizer(fileContent, "\n\r", false);
                
                while (lines.hasMoreElements()) {
                        line = lines.nextToken();
        
                        List<String> fields = new ArrayList<String>();
                        
            			fields=splitLine(line,',');
                        
            			if (!headerFound) {
            				if (fields!=null) {
            					pn_index = getColumnWithText(fields,"part number");
            					if (pn_index >= 0) {
            						headerFound = true;
            						// A value of -1 means there is no order type column and every
            						// row is used.
            						otype_index = getColumnWithText(fields,"order type");
            					}
            				}
                        }
            			else {
            				// Stop at the first row too short to hold a part number.
            				// When an order type column exists, only rows with licenses are used.
            				if (fields.size()<=pn_index) {
            					// Later rows are never read, even complete ones, and the header
            					// result is still returned.
            					return headerFound;
            				}
                            partNumber = fields.get(pn_index).trim();
                            if (partNumber==null || partNumber.length()==0)
                            	continue;
                            if (otype_index >= 0) {
                                // Matching ignores case and surrounding spaces. Here the length
                                // check runs before the ASCII check, the reverse of the text path.
                                if (fields.get(otype_index).trim().toLowerCase().equals("licenses")) {
                                    // Check the length of part_no
                                    if (partNumber.length() > MAX_PARTNUM_LEN) {
                                        trace.jlog("stringToPartNumberVOs", "part number has lenght: "+String.valueOf(partNumber.length())+" - too long (>" +String.valueOf(MAX_PARTNUM_LEN)+")");
                                        throw new SlmException("CODIF8251E"); //Plain Part Number is too long
                                    }
                					// Checks if all characters are ASCII printing
                					if (!isValid(partNumber)) {
                						throw new SlmException("CODIF8252E");
                					}
                                    partNumbers.add(partNumber);
                                	
                                } else {
                                    System.out.println("Skipping:"+partNumber+" - not a license");
                                }
                            }
                            else {
                                // Check the length of part_no
                            	if (partNumber.length() > MAX_PARTNUM_LEN) {
                                    trace.jlog("stringToPartNumberVOs", "part number has lenght: "+String.valueOf(partNumber.length())+" - too long (>" +String.valueOf(MAX_PARTNUM_LEN)+")");
                                    throw new SlmException("CODIF8251E"); //Plain Part Number is too long
                                }
                				// Checks if all characters are ASCII printing
                				if (!isValid(partNumber)) {
                					throw new SlmException("CODIF8252E");
                				}
                				partNumbers.add(partNumber);
                        	}
                        }
                }
                trace.jlog("tryToParsePAPartNumberCSV", "Finished parsing as PA file");
                return headerFound;
        }
        /**
         * Splits on the delimiter outside double quotes. Quote characters are dropped and toggle
         * quoting, so a,"b,c",d gives [a, b,c, d]. A trailing delimiter adds an empty last field.
         */
        private List<String> splitLine(String line,char fieldDelimiter) {
            boolean inText = false;
        	StringBuilder field= new StringBuilder(30);
            List<String> fields = new ArrayList<String>();
            CharacterIterator it = new StringCharacterIterator(line);
            // For an empty string, first() returns DONE and the result is one empty field.
            for (char ch = it.first(); ch != CharacterIterator.DONE; ch = it.next()) {
              if (ch == '\"') {
                inText = !inText;
              }
              else if (!inText && ch == fieldDelimiter) {
            	  fields.add(field.toString());
                  field.setLength(0);
              }
              else {
                field.append(ch);
              }
            }
            fields.add(field.toString());
            return fields;
        }
}
