/*
 * Reads a ZIP archive's central directory, lets callers set Unix permission bits on entries whose
 * names match a regular expression, and writes the archive back out. findEOCD scans the file tail
 * for the end-of-central-directory record, and read() uses that record's offset to parse each
 * central directory header into centralDirectory. setUnixPermission edits those headers in memory,
 * and saveAs or save copy the bytes before the directory unchanged, then append the re-encoded
 * headers and the end record. Saving uses the state that read() sets, so read() must run first.
 */
package com.ibm.license.mgmt.util.zip;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

public class ZipFileParser
{
	private static final long serialVersionUID = 1L;
	/**
	 * Values for the isDirectory argument of setUnixPermission; the two-argument overload passes
	 * IS_FILE.
	 */
	public static final boolean IS_DIRECTORY = true;
	public static final boolean IS_FILE = false;
	/**
	 * Receives progress and error messages; saveAs, save, findEOCD and readSection call it without
	 * a null check.
	 */
	private IZipTracer trace = null;

	
	/**
	 * One ZIP record: its four-byte signature plus little-endian readers and writers. Subclasses
	 * read the fields that follow the signature and write the signature and fields back in the
	 * same order.
	 */
	abstract public static class ZipSection 
	{
		final static int TYPE_LOCAL_FILE_HEADER           = 0x04034b50;
		final static int TYPE_CENTRAL_DIRECTORY_FILE_HEADER   = 0x02014b50;
		final static int TYPE_END_OF_CENTRAL_DIRECTORY = 0x06054b50;
		final static int TYPE_DATA_DESCRIPTION = 0x08074b50;
		protected long type;
		/**
		 * Scratch space shared by every section instance and by readSection; each 16- and 32-bit
		 * helper overwrites its first bytes, so a value must be decoded before the next call.
		 */
		protected static byte []buffer = new byte[32];
		
		protected ZipSection( long type)
		{
			this.type = type;
		}
		
		public long getType()
		{
			return type;
		}
		/**
		 * Assembles four bytes lowest first, so the bytes 50 4B 03 04 decode to 0x04034b50;
		 * masking with 0xFF stops negative bytes from sign-extending into higher positions.
		 */
		protected static long get32( InputStream is, byte []buffer) throws IOException
		{
			is.read(buffer,0, 4);
			return ((((buffer[0]&0xFF)         )|
					 ((buffer[1]&0xFF) << 8 )|
					 ((buffer[2]&0xFF) << 16)|
					 ((buffer[3]&0xFF) << 24)));
		}
		protected long get32( InputStream is) throws IOException
		{
			is.read(buffer,0, 4);
			return ((((buffer[0]&0xFF)         )|
					 ((buffer[1]&0xFF) << 8 )|
					 ((buffer[2]&0xFF) << 16)|
					 ((buffer[3]&0xFF) << 24)));
		}
		/**
		 * Decodes from an array at the given offset, which lets findEOCD test every position of
		 * its tail buffer without a stream.
		 */
		protected static long get32( byte []buffer, int offset )
		{
			return ((((buffer[offset++]&0xFF)         )|
					 ((buffer[offset++]&0xFF) << 8 )|
					 ((buffer[offset++]&0xFF) << 16)|
					 ((buffer[offset  ]&0xFF) << 24)));
		}
		/**
		 * Two bytes lowest first: 0x14 then 0x03 give 0x0314.
		 */
		protected int get16( InputStream is) throws IOException
		{
			is.read(buffer,0, 2);
			return ((((buffer[0]&0xFF)  )|
					 ((buffer[1]&0xFF) << 8)));
		}
		protected static int get16( byte []buffer, int offset )
		{
			return ((((buffer[offset++]&0xFF)  )|
					 ((buffer[offset  ]&0xFF) << 8)));
		}
		/**
		 * Returns null for a length of zero or less, so absent name, extra or comment fields are
		 * held as null and writeBytes later writes nothing for them.
		 */
		protected byte []getBytes( InputStream is, int len) throws IOException
		{
			if( len < 1) return null;
			byte []buffer = new byte[len];
			is.read(buffer,0, len);
			return buffer;
		}
		protected String getString( InputStream is, int len) throws IOException
		{
			if( len < 1) 
				return new String();
			return new String(this.getBytes(is, len));
		}
		/**
		 * Inverse of get32: emits the low 32 bits lowest byte first; the casts drop anything above
		 * bit 31.
		 */
		protected void write32( OutputStream os, long value ) throws IOException
		{
			buffer[0] = (byte)value;
			buffer[1] = (byte)(value >>> 8);
			buffer[2] = (byte)(value >>> 16);
			buffer[3] = (byte)(value >>> 24);
			os.write(buffer,0, 4);
		}
		protected void write16( OutputStream os, int value ) throws IOException
		{
			buffer[0] = (byte)value;
			buffer[1] = (byte)(value >>> 8);
			os.write(buffer,0, 2);
		}
		protected void writeBytes( OutputStream os, byte []bytes) throws IOException
		{
			if( bytes != null)
				os.write(bytes);
		}
		/**
		 * String.getBytes() encodes with the platform default charset.
		 */
		protected void writeString( OutputStream os, String value) throws IOException
		{
			os.write(value.getBytes());
		}
		/**
		 * Consumes bytes by reading them in 1024-byte chunks; skipping 2500 reads 1024, 1024, then
		 * 452.
		 */
		protected static void skip( InputStream is, long skip) throws IOException
		{
			int skipped = 0;
			byte []bytes = new byte[1024];
			do{
				int left = (int)(skip-skipped);
				int read = (left > bytes.length ? bytes.length : left);
				is.read(bytes,0, read);
				skipped += read;
			}while( skipped < skip);
		}
		/**
		 * Called once the signature has been consumed, so it starts at the record's first field.
		 */
		protected abstract void read(InputStream is) throws IOException;
		/**
		 * Subclasses call this first so the signature precedes their fields.
		 */
		protected void write(OutputStream os) throws IOException
		{
			this.write32(os,this.type);
		}
		/**
		 * Reads a signature and dispatches on the three recognised types. Any other value,
		 * including the data descriptor signature, is traced and returns null, which read() takes
		 * as the end of the directory.
		 */
		public static ZipSection readSection( IZipTracer trace, InputStream is) throws IOException
		{
			ZipSection section = null;
			long type = get32(is, buffer);
			if( type == TYPE_LOCAL_FILE_HEADER)
			{
				section = new ZipSectionLFH(); 
				section.read(is);
			}else if( type == TYPE_CENTRAL_DIRECTORY_FILE_HEADER)
			{
				section = new ZipSectionCDFH(); 
				section.read(is);
			}else if( type == TYPE_END_OF_CENTRAL_DIRECTORY)
			{
				section = new ZipSectionEOCD(); 
				section.read(is);
			}else
			{
				trace.trace("readSection","Unknown section type: "+Long.toHexString(type));
			}
			return section;
		}
	}
	
	/**
	 * Local file header that precedes each entry's data; read and write follow the archive's field
	 * order exactly.
	 */
	public static class ZipSectionLFH extends ZipSection
	{
		// local file header
		private int versionNeededToExtract;
		private int generalPurposeBitFlag;
		private int compressionMethod;
		private int fileLastModificationTime;
		private int fileLastModificationDate;
		private long crc32;
		private long compressedSize;
		private long uncompressedSize;
		private int fileNameLength;
		private int extraFieldLength;
		private String fileName;
		private byte []fileNameBytes;
		private byte []extraField;
		public ZipSectionLFH()
		{
			super(TYPE_LOCAL_FILE_HEADER);
		}
		protected void read(InputStream is) throws IOException
		{
			this.versionNeededToExtract = this.get16(is);
			this.generalPurposeBitFlag  = this.get16(is);
			this.compressionMethod      = this.get16(is);
			this.fileLastModificationTime  = this.get16(is);
			this.fileLastModificationDate  = this.get16(is);
			this.crc32  = this.get32(is);
			this.compressedSize = this.get32(is);
			this.uncompressedSize = this.get32(is);
			this.fileNameLength = this.get16(is);
			this.extraFieldLength = this.get16(is);
			this.fileNameBytes = this.getBytes(is, this.fileNameLength);
			// The name is decoded with the default charset for lookups, but the raw bytes are kept
			// so write reproduces them unchanged.
			this.fileName = (this.fileNameBytes == null ? new String() : new String(this.fileNameBytes));
			this.extraField = this.getBytes(is, this.extraFieldLength);		
		}
		/**
		 * The length fields are written as they were read, so they stay consistent with the byte
		 * arrays written after them.
		 */
		protected void write(OutputStream os) throws IOException
		{
			super.write(os);
			this.write16(os,versionNeededToExtract);
			this.write16(os,generalPurposeBitFlag);
			this.write16(os,compressionMethod);
			this.write16(os,fileLastModificationTime);
			this.write16(os,fileLastModificationDate);
			this.write32(os,crc32);
			this.write32(os,compressedSize);
			this.write32(os,uncompressedSize);
			this.write16(os,fileNameLength);
			this.write16(os,extraFieldLength);
			this.writeBytes(os,fileNameBytes);
			this.writeBytes(os,extraField);
		}
		public int getVersionNeededToExtract()
		{
			return versionNeededToExtract;
		}
		public int getGeneralPurposeBitFlag()
		{
			return generalPurposeBitFlag;
		}
		public int getCompressionMethod()
		{
			return compressionMethod;
		}
		public int getFileLastModificationTime()
		{
			return fileLastModificationTime;
		}
		public int getFileLastModificationDate()
		{
			return fileLastModificationDate;
		}
		public long getCrc32()
		{
			return crc32;
		}
		public long getCompressedSize()
		{
			return compressedSize;
		}
		public long getUncompressedSize()
		{
			return uncompressedSize;
		}
		public int getFileNameLength()
		{
			return fileNameLength;
		}
		public int getExtraFieldLength()
		{
			return extraFieldLength;
		}
		public String getFileName()
		{
			return fileName;
		}
		public byte[] getExtraField()
		{
			return extraField;
		}	
	}

	/**
	 * Data descriptor of three 32-bit values. data is never assigned in this class, so write emits
	 * only the signature and those values.
	 */
	public static class ZipSectionDD extends ZipSection
	{
		// data description
		private long crc32;
		private long compressedSize;
		private long uncompressedSize;
		private byte []data;
		public ZipSectionDD()
		{
			super(TYPE_DATA_DESCRIPTION);
		}
		protected void read(InputStream is) throws IOException
		{
			this.crc32  = this.get32(is);
			this.compressedSize = this.get32(is);
			this.uncompressedSize = this.get32(is);
		}
		protected void write(OutputStream os) throws IOException
		{
			super.write(os);
			this.write32(os,crc32);
			this.write32(os,compressedSize);
			this.write32(os,uncompressedSize);
			this.writeBytes(os,data);
		}
		public long getCrc32()
		{
			return crc32;
		}
	}
	
	/**
	 * Central directory entry, the record that setUnixPermissions edits and saving rewrites: 46
	 * fixed bytes, signature included, followed by the name, extra field and comment.
	 */
	public static class ZipSectionCDFH extends ZipSection
	{
		// central directory file header
		private int versionMadeBy;
        private int versionNeededToExtract;
        private int generalPurposeBitFlag;
        private int compressionMethod;
        private int fileLastModificationTime;
        private int fileLastModificationDate;
        private long crc32;
        private long compressedSize;
        private long uncompressedSize;
        private int fileNameLength;
        private int extraFieldLength;
        private int fileCommentLength;
        private int diskNumberWhereFileStarts;
        private int internalFileAttributes;
        private long externalFileAttributes;
        private long relativeOffsetOflocalFileHeader;
        
        private String fileName;
        private byte []fileNameBytes;
        private byte []extraField;
        private String fileComment;
        private byte []fileCommentBytes;
        
        public ZipSectionCDFH()
        {
            super( TYPE_CENTRAL_DIRECTORY_FILE_HEADER );
        }
		protected void read(InputStream is) throws IOException
		{
			this.versionMadeBy = this.get16(is);
			this.versionNeededToExtract = this.get16(is);
			this.generalPurposeBitFlag  = this.get16(is);
			this.compressionMethod      = this.get16(is);
			this.fileLastModificationTime  = this.get16(is);
			this.fileLastModificationDate  = this.get16(is);
			this.crc32  = this.get32(is);
			this.compressedSize = this.get32(is);
			this.uncompressedSize = this.get32(is);
			this.fileNameLength = this.get16(is);
			this.extraFieldLength = this.get16(is);
			this.fileCommentLength = this.get16(is);
			this.diskNumberWhereFileStarts = this.get16(is);
			this.internalFileAttributes = this.get16(is);
			this.externalFileAttributes = this.get32(is);
			this.relativeOffsetOflocalFileHeader = this.get32(is);
			this.fileNameBytes = this.getBytes(is, this.fileNameLength);
			this.fileName = (this.fileNameBytes == null ? new String() : new String(this.fileNameBytes));
			this.extraField = this.getBytes(is, this.extraFieldLength);
			this.fileCommentBytes = this.getBytes(is, this.fileCommentLength);
			this.fileComment = (this.fileCommentBytes == null ? new String() : new String(this.fileCommentBytes));
		}
		protected void write(OutputStream os) throws IOException
		{
			super.write(os);
			this.write16(os,versionMadeBy);
			this.write16(os,versionNeededToExtract);
			this.write16(os,generalPurposeBitFlag);
			this.write16(os,compressionMethod);
			this.write16(os,fileLastModificationTime);
			this.write16(os,fileLastModificationDate);
			this.write32(os,crc32);
			this.write32(os,compressedSize);
			this.write32(os,uncompressedSize);
			this.write16(os,fileNameLength);
			this.write16(os,extraFieldLength);
			this.write16(os,fileCommentLength);
			this.write16(os,diskNumberWhereFileStarts);
			this.write16(os,internalFileAttributes);
			this.write32(os,externalFileAttributes);
			this.write32(os,relativeOffsetOflocalFileHeader);
			this.writeBytes(os,fileNameBytes);
			this.writeBytes(os,extraField);	
			this.writeBytes(os,fileCommentBytes);
		}
		/**
		 * The Unix mode sits in the high 16 bits of the external attributes, with owner, group and
		 * other digits at bits 22, 19 and 16. A stored 0x81ED0000 gives 7, 5, 5, so "755".
		 */
		public String getUnixPermissions(){
			long u,g,a;
			u = (externalFileAttributes>>22)&0x07;
			g = (externalFileAttributes>>19)&0x07;
			a = (externalFileAttributes>>16)&0x07;
			return (""+u+g+a);
		}
		/**
		 * mode needs at least three digit characters; a shorter string or a non-digit makes charAt
		 * or parseInt throw.
		 */
		public void setUnixPermissions( String mode, boolean isDirectory){
			int u,g,a;
			u = Integer.parseInt(""+mode.charAt(0));
			g = Integer.parseInt(""+mode.charAt(1));
			a = Integer.parseInt(""+mode.charAt(2));
			// The mask clears bits 1 to 30 and keeps bit 0 and bit 31. "755" then adds 0x01C00000,
			// 0x00280000 and 0x00050000, giving 0x01ED0000. A directory also gets 0x40000000 in
			// the Unix type bits and the DOS directory flag 0x10.
			externalFileAttributes = 
				((externalFileAttributes & ~0x7FFFFFFEL) | (u<<22) | (g<<19) | (a<<16))|
				(isDirectory ? 0x40000010 : 0x0);
			// The high byte names the host system, set to 3 for Unix so tools read the high
			// attribute bits as a Unix mode; the low byte, the spec version, is kept.
			versionMadeBy = (versionMadeBy & 0x00FF) | 0x0300/*unix*/;
		}
		public int getVersionMadeBy() {
			return versionMadeBy;
		}
		public int getVersionNeededToExtract() {
			return versionNeededToExtract;
		}
		public int getGeneralPurposeBitFlag() {
			return generalPurposeBitFlag;
		}
		public int getCompressionMethod() {
			return compressionMethod;
		}
		public int getFileLastModificationTime() {
			return fileLastModificationTime;
		}
		public int getFileLastModificationDate() {
			return fileLastModificationDate;
		}
		public long getCrc32() {
			return crc32;
		}
		public long getCompressedSize() {
			return compressedSize;
		}
		public long getUncompressedSize() {
			return uncompressedSize;
		}
		public long getFileNameLength() {
			return fileNameLength;
		}
		public int getExtraFieldLength() {
			return extraFieldLength;
		}
		public int getFileCommentLength() {
			return fileCommentLength;
		}
		public int getDiskNumberWhereFileStarts() {
			return diskNumberWhereFileStarts;
		}
		public int getInternalFileAttributes() {
			return internalFileAttributes;
		}
		public long getExternalFileAttributes() {
			return externalFileAttributes;
		}
		public long getRelativeOffsetOflocalFileHeader() {
			return relativeOffsetOflocalFileHeader;
		}
		public String getFileName() {
			return fileName;
		}
		public byte[] getExtraField() {
			return extraField;
		}
		public String getFileComment() {
			return fileComment;
		}
	}
	
	/**
	 * End record: 22 fixed bytes, signature included, then the archive comment. Saving re-emits it
	 * unchanged, which holds because edits change no sizes, so the directory keeps its size and
	 * offset.
	 */
	public static class ZipSectionEOCD extends ZipSection
	{
		// end of central directory
		private int numberOfThisDisk;
        private int diskWhereCentralDirectoryStarts;
        private int numberOfCentralDirectoryRecordsOnThisDisk;
        private int totalNumberOfCentralDirectoryRecords;
        private long sizeOfCentralDirectory;
        private long offsetOfStartOfCentralDirectory;
        private int fileCommentLength;
        
        private String fileComment;
        
        private byte []fileCommentBytes;
        public ZipSectionEOCD()
        {
            super( TYPE_END_OF_CENTRAL_DIRECTORY);
        }
		protected void read(InputStream is) throws IOException
		{
			this.numberOfThisDisk = this.get16(is);
			this.diskWhereCentralDirectoryStarts = this.get16(is);
			this.numberOfCentralDirectoryRecordsOnThisDisk  = this.get16(is);
			this.totalNumberOfCentralDirectoryRecords = this.get16(is);
			this.sizeOfCentralDirectory = this.get32(is);
			this.offsetOfStartOfCentralDirectory = this.get32(is);
			this.fileCommentLength = this.get16(is);
			this.fileCommentBytes = this.getBytes(is, this.fileCommentLength);
			this.fileComment = (this.fileCommentBytes == null ? new String() : new String(this.fileCommentBytes));
		}
		protected void write(OutputStream os) throws IOException
		{
			super.write(os);
			this.write16(os,numberOfThisDisk);
			this.write16(os,diskWhereCentralDirectoryStarts);
			this.write16(os,numberOfCentralDirectoryRecordsOnThisDisk);
			this.write16(os,totalNumberOfCentralDirectoryRecords);
			this.write32(os,sizeOfCentralDirectory);
			this.write32(os,offsetOfStartOfCentralDirectory);
			this.write16(os,fileCommentLength);
			this.writeBytes(os,fileCommentBytes);
		}
		public int getNumberOfThisDisk() {
			return numberOfThisDisk;
		}
		public int getDiskWhereCentralDirectoryStarts() {
			return diskWhereCentralDirectoryStarts;
		}
		public int getNumberOfCentralDirectoryRecordsOnThisDisk() {
			return numberOfCentralDirectoryRecordsOnThisDisk;
		}
		public int getTotalNumberOfCentralDirectoryRecords() {
			return totalNumberOfCentralDirectoryRecords;
		}
		public long getSizeOfCentralDirectory() {
			return sizeOfCentralDirectory;
		}
		public long getOffsetOfStartOfCentralDirectory() {
			return offsetOfStartOfCentralDirectory;
		}
		public int getFileCommentLength() {
			return fileCommentLength;
		}
		public String getFileComment() {
			return fileComment;
		}
	}

	/**
	 * Central directory headers in file order, filled by read() and written back in the same
	 * order. read() appends without clearing, so a second call duplicates every entry.
	 */
	private Vector centralDirectory = new Vector();
	private String path;
	/**
	 * Set by read() through findEOCD; stays null when no end record is found, and saving then
	 * fails on it.
	 */
	private ZipSectionEOCD recordEOCD;
	
	public ZipFileParser( IZipTracer trace, String path)
	{
		this.trace = trace;
		this.path = path;
	}
	/**
	 * Opens a fresh stream, skips to the directory offset and reads records until the end record
	 * or an unrecognised signature. The end record met here is discarded, since recordEOCD already
	 * holds it.
	 */
	public void read() throws FileNotFoundException, IOException
	{
		recordEOCD = findEOCD();
		if( recordEOCD == null) return;
		InputStream is = new FileInputStream(this.path);
		is.skip( recordEOCD.getOffsetOfStartOfCentralDirectory());
		ZipSection section = null;
		do{
			section = ZipSection.readSection(this.trace, is);
			if( section != null)
			{
				if( section.getType() == ZipSection.TYPE_CENTRAL_DIRECTORY_FILE_HEADER)
				{
					centralDirectory.add( section);
				}else if( section.getType() == ZipSection.TYPE_END_OF_CENTRAL_DIRECTORY)
				{
					break;
				}
			}
		}while( section != null);
		is.close();
	}
	/**
	 * Writing to the file being read would truncate it before the copy, so a canonical-path match
	 * goes through save() and its temporary file; any other name is written directly and reports
	 * success.
	 */
	public boolean saveAs( String fileName) throws FileNotFoundException, IOException
	{
		this.trace.trace("saveAs","["+fileName+"]");
		boolean saveDone = false;
		File newFile = new File(fileName);
		File orgFile = new File(this.path);
		if( newFile.getCanonicalPath().equals(orgFile.getCanonicalPath()))
		{// save changes.
			saveDone = save();
		}else
		{// save as new filename.
			this.saveAs(newFile);
			saveDone = true;
		}
		this.trace.trace("saveAs","done");
		return saveDone;
	}
	/**
	 * Copies everything before the central directory byte for byte, which covers the local headers
	 * and entry data. It then writes the edited directory and end record, and needs recordEOCD, so
	 * read() must have run.
	 */
	private void saveAs( File file) throws IOException
	{
		OutputStream os = new FileOutputStream(file);
		InputStream is = new FileInputStream(new File(this.path));
		byte []buffer = new byte[1024*1024];
		// copy nonchanged section.
		for( int left=(int)this.recordEOCD.getOffsetOfStartOfCentralDirectory(); left > 0;)
		{
			// Reads at most 1 MB per pass and subtracts the bytes actually read, so a short read
			// just takes another pass.
			int read = (buffer.length > left ? left : buffer.length);
			int hasRead = is.read(buffer,0,read);
			os.write(buffer,0,hasRead);
			left  -= hasRead;
		}
		// override changed section (central directory, and end of central directory)
		for( Enumeration<ZipSectionCDFH> enumZip = this.centralDirectory.elements(); enumZip.hasMoreElements();)
		{
			// Each header is written in full; edits keep its length, so the offsets in the end
			// record stay valid.
			ZipSectionCDFH entry =  enumZip.nextElement(); 
			entry.write(os);
		}
		this.recordEOCD.write(os);
		os.flush();
		os.close();
		is.close();
	}
	public boolean save() throws FileNotFoundException, IOException
	{
		this.trace.trace("save","start");
		// The temporary file is created next to the archive so the later renames happen within one
		// directory.
		boolean pass = false;
		// create temp file.
		File tmpFile = File.createTempFile("zip","zip", new File(path).getParentFile());
		this.trace.trace("save","Create TEMP file at :"+tmpFile.getAbsolutePath());
		// save to temp file.
		this.saveAs(tmpFile);
		// change filenames.
		File oldFile = new File(this.path);
		// The original is moved aside first so the temporary file can take its name; the backup is
		// deleted only after that second rename succeeds.
		File bacFile = new File(this.path+".bac"); 
		if( oldFile.renameTo(bacFile))
		{// renamed file to "filename.bac"
			if ( tmpFile.renameTo(new File(this.path)))
			{// renamed temp file to "filename"
				pass = true;
				bacFile.delete();
			}else
			{
				// Restores the original name when the temporary file cannot be moved into place;
				// pass then stays false.
				bacFile.renameTo(oldFile);// rollback to original filename.
			}
		}
		this.trace.trace("save","done "+(pass ? " whithout errors" : "with errors"));
		return pass;
	}
	/**
	 * Shorthand for entries that are files, not directories.
	 */
	public void setUnixPermission( String fileNameRegExp, String permissions)
	{
		setUnixPermission( fileNameRegExp, permissions, IS_FILE);
	}
	/**
	 * Edits matching entries in memory only; nothing reaches disk until saveAs or save.
	 */
	public void setUnixPermission( String fileNameRegExp, String permissions, boolean isDirectory)
	{
		for( Enumeration enumZip = this.centralDirectory.elements(); enumZip.hasMoreElements();)
		{
			ZipSectionCDFH entry =  (ZipSectionCDFH)enumZip.nextElement(); 
			// Pattern.matches needs the whole name to match, so ".*\\.sh" matches "bin/run.sh" but
			// "run" alone does not.
			if( Pattern.matches(fileNameRegExp, entry.getFileName()))
			{
				this.trace.trace("setUnixPermission","["+permissions+"] "+fileNameRegExp+" --> "+entry.getFileName());
				entry.setUnixPermissions(permissions, isDirectory);
			}
		}
	}
	/**
	 * Reads only the tail of the file and searches it for the end-of-central-directory signature,
	 * so the record must begin within the last 532 bytes. Returns null when no signature is found.
	 */
	public ZipSectionEOCD findEOCD() throws IOException
	{
		InputStream is = new FileInputStream(path);
		ZipSectionEOCD eocd = null;
		byte []bytes = new byte[1024];
		// min(1024/2, 512) + 20 gives 532 bytes to read from the end.
		final int max =  (bytes.length/2 < 512 ? bytes.length/2 : 512)+20;
		// For a file shorter than 532 bytes skip clamps to 0 and the whole file is read.
		long skip = is.available() - max;
		if( skip < 0) skip = 0;
		is.skip(skip);
		is.read(bytes,0,max);
		// The loop reads offset 0 twice, so after a match at offset k idx is k+1; a match at 510
		// leaves idx at 511.
		int idx = 0;
		long type = 0;
		// on a match idx points one past the signature start
		for( type = ZipSection.get32(bytes,idx); type!=ZipSection.TYPE_END_OF_CENTRAL_DIRECTORY && idx < max; 
			 type =  ZipSection.get32(bytes,idx++));
		if( type == ZipSection.TYPE_END_OF_CENTRAL_DIRECTORY)
		{
			// idx+3 is the byte after the four-byte signature, and max-idx-3 is what remains of
			// the window. For a match at 510 that is offset 514, 18 bytes, exactly the fixed body
			// ZipSectionEOCD.read consumes.
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes,idx+3,max-idx-3);
			eocd = new ZipSectionEOCD();
			eocd.read(bis);
			this.trace.trace("findEOCD",this.path+" : Number Of Central Directory Records On This Disk = "+eocd.getNumberOfCentralDirectoryRecordsOnThisDisk());
			bis.close();
		}
		is.close();
		return eocd;
	}
}
