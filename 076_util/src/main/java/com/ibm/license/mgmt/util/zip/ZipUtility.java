package com.ibm.license.mgmt.util.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Simple class to create zip files<br>
 * <br>
 * <b>Examples:</b><br>
 * <br>
 * This will create zip file with compressed content of directory MyDir <code>
 * <pre>
 *	ArrayList files = new ArrayList();
 *	files.add(new File("MyDir"));
 *	ZipUtility zutil = new ZipUtility(tracer);
 *	zutil.zip(files, new File("archive.zip"));
 * </pre>
 * </code>
 * <p>
 * To decompress content of archive.zip, preparing output as byte array:
 * <code>
 * <pre>
 * ZipUtility zutil = new ZipUtility();
 * FileInputStream fin = new FileInputStream("archive.zip");
 * byte[] buff = new byte[(int) new File("archive.zip").length()];
 * fin.read(buff);
 * buff = zutil.unZip(buff);
 * fin.close();
 * </pre>
 * </code>
 * </p>
 *
 */
public class ZipUtility {
  public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. "
      + "All rights reserved.";

  /**
   * The streams are kept in fields, so one instance must not run two operations at once.
   */
  private ZipInputStream zis = null;

  private GZIPInputStream gzis = null;

  private ZipOutputStream zos = null;

  private File zipOutputFile = null;

  private String parentPath = null;

  /** Size of buffer for reading streams */
  private static int MAX__BUFFER_SIZE = 1024;

  private List entries;

  private IZipTracer trace = null;

  private static final int UNIX_STYLE = 0;

  private static final int WIN_DOUBLE_STYLE = 1;

  private static final int WIN_SINGLE_STYLE = 2;

  /**
   * Constructor
   *
   */
  public ZipUtility() {
  }

  /**
   * Constructor, sets tracer
   */
  public ZipUtility(IZipTracer trace) {
    this.trace = trace;
  }

  /**
   * Add files to zip with compressed content.
   */
  public void zip(ArrayList files, File zipFile) throws Exception {
    trace("zip", "begin");
    // Recorded so _zip can skip the archive itself.
    zipOutputFile = zipFile;
    FileOutputStream fos = new FileOutputStream(zipOutputFile);
    zip(files, fos);
    fos.close();
    trace("zip", "end");
  }

  /**
   * Add single file to zip with compressed content.
   */
  public void zip(File fileToBeZipped, File zipFile) throws Exception {
    ArrayList list = new ArrayList();
    list.add(fileToBeZipped);
    zip(list, zipFile);
  }

  /**
   * Add files to zip with compressed content.
   */
  public void zip(List files, OutputStream ostream) throws Exception {
    trace("zip", "begin");
    zos = new ZipOutputStream(ostream);
    Iterator fileIterator = files.iterator();
    while (fileIterator.hasNext()) {
      File file = (File) fileIterator.next();
      // Reset for each top-level file so a previous directory's parent is never applied to a plain
      // file.
      parentPath = null;
      if (file.isDirectory()) {
        file = file.getAbsoluteFile();
        parentPath = file.getParent();
      }
      _zip(file);
    }
    zos.close();
    trace("zip", "end");
  }

  /**
   * Pack many files into memory byte array. Count of elements in both
   * parameters must be equal.
   */
  public byte[] zip(List entriesNames, byte[][] byteArrays) throws Exception {
    // Checked only when assertions are enabled; otherwise a shorter array throws
    // ArrayIndexOutOfBoundsException.
    assert(entriesNames.size() == byteArrays.length) : "Both parameters must have equal number of elements";
    ByteArrayOutputStream bos = null;
    byte[] output = null;
    zipOutputFile = null;

    try {
      bos = new ByteArrayOutputStream();
      this.zos = new ZipOutputStream(bos);
      InputStream bis = null;

      for (int i = 0; i < entriesNames.size(); i++) {
        bis = new ByteArrayInputStream(byteArrays[i]);
        this._zip((String) entriesNames.get(i), bis);
        bis.close();
      }

      zos.flush();
      // finish writes the central directory; without it the byte array would not be a readable
      // archive.
      zos.finish();
      output = bos.toByteArray();
      return output;
    } finally {
      this.zos.close();
      bos.close();
    }
  }

  /**
   * Pack many files into memory byte array
   */
  public byte[] zip(Map entriesMap) throws Exception {
    ByteArrayOutputStream bos = null;
    byte[] output = null;
    zipOutputFile = null;

    try {
      bos = new ByteArrayOutputStream();
      this.zos = new ZipOutputStream(bos);
      InputStream bis = null;

      Iterator it = entriesMap.keySet().iterator();
      while (it.hasNext()) {
        // Entries are written in the map's iteration order; keys must be String and values byte[].
        Object entryName = it.next();
        bis = new ByteArrayInputStream((byte[]) entriesMap.get(entryName));
        this._zip((String) entryName, bis);
        bis.close();
      }

      zos.flush();
      zos.finish();
      output = bos.toByteArray();
      return output;
    } finally {
      this.zos.close();
      bos.close();
    }
  }

  /**
   * Unzip archive content and put it to map where key is entry name and value
   * bytes of entry.<br>
   * <b>Example:</b><br>
   *
   * <code>Map result = unzip(new byte[103]);<br>
   * Iterator it = result.keySet().iterator();<br>
   * byte[] aEntryContent = null;<br>
   * while (it.hasNext()) {<br>
   *   aEntryContent = (byte[]) result.get(it.next());<br>
   *   // do anything with it, eg process it as ZIP .. <br>
   * }<br></code>
   * @param zip bytes of archive
   * @return map entryName -> byte[] of entry
   */
  public Map unzip(byte[] zip) throws IOException {
    Map unzippedFiles = new HashMap();
    this.zis = new ZipInputStream(new ByteArrayInputStream(zip));
    ZipEntry entry = null;
    try {
      while ((entry = this.zis.getNextEntry()) != null) {
        if (entry.isDirectory()) {
          continue;
        }

        String entryName = entry.getName();
        ByteArrayOutputStream bos = null;

        try {
          bos = new ByteArrayOutputStream();
          int count = 0;
          byte buf[] = new byte[ZipUtility.MAX__BUFFER_SIZE];

          // read returns -1 at the end of the current entry, not the end of the archive.
          while ((count = this.zis.read(buf)) != -1) {
            bos.write(buf, 0, count);
          }
        } finally {
          if (bos != null) {
            bos.close();
          }
        }

        // If two entries share a name, the later one replaces the earlier.
        unzippedFiles.put(entryName, bos.toByteArray());
      }

      return unzippedFiles;
    } finally {
      if (this.zis != null) {
        this.zis.close();
      }
    }
  }

  /**
   * Unzip byte array
   */
  public byte[] unZip(byte[] zip) throws IOException {
    this.zis = new ZipInputStream(new ByteArrayInputStream(zip));
    ByteArrayOutputStream bos = null;
    try {
      try {
        bos = new ByteArrayOutputStream();
        int count = 0;
        byte buf[] = new byte[ZipUtility.MAX__BUFFER_SIZE];

        // position the stream at the first entry
        this.zis.getNextEntry();
        while ((count = this.zis.read(buf)) != -1) {
          bos.write(buf, 0, count);
        }
      } finally {
        if (bos != null) {
          bos.close();
        }
      }
    } finally {
      if (this.zis != null) {
        this.zis.close();
      }
    }
    return bos.toByteArray();
  }

  /**
   * Ungzip byte array
   */
  public byte[] unGzip(byte[] zip) throws IOException {
    this.gzis = new GZIPInputStream(new ByteArrayInputStream(zip));
    ByteArrayOutputStream bos = null;
    try {
      try {
        bos = new ByteArrayOutputStream();
        int count = 0;
        byte buf[] = new byte[ZipUtility.MAX__BUFFER_SIZE];

        while ((count = this.gzis.read(buf)) != -1) {
          bos.write(buf, 0, count);
        }
      } finally {
        if (bos != null) {
          bos.close();
        }
      }
    } finally {
      if (this.gzis != null) {
        this.gzis.close();
      }
    }
    return bos.toByteArray();
  }

  /**
   * Decompress single elemented archive
   */
  public void unzip(byte[] zip, OutputStream os) throws IOException {
    // Every non-directory entry is written to os in archive order, one after another; os is not
    // closed here.
    this.zis = new ZipInputStream(new ByteArrayInputStream(zip));
    ZipEntry entry = null;
    try {
      while ((entry = this.zis.getNextEntry()) != null) {
        if (entry.isDirectory()) {
          continue;
        }

        int count = 0;
        byte buf[] = new byte[ZipUtility.MAX__BUFFER_SIZE];

        while ((count = this.zis.read(buf)) != -1) {
          os.write(buf, 0, count);
        }
      }
    } finally {
      if (this.zis != null) {
        this.zis.close();
      }
    }
  }

  private void _zip(File file) throws Exception {
    trace("_zip", "begin");
    String entryName = null;

    if (parentPath != null) {
      // parentPath is set only for a top-level directory, so names keep that directory's own name:
      // parent "/data" and file "/data/MyDir/x.txt" give "MyDir/x.txt".
      entryName = file.getPath().substring(
          parentPath.length() + 1,
          file.getPath().length());
    } else {
      entryName = file.getName();
    }

    if (file.isDirectory()) {
      File[] files = file.listFiles();

      if (files.length > 0) {
        for (int i = 0; i < files.length; i++) {
          _zip(files[i]);
        }

      } else {
        // An empty directory gets its own entry; the trailing "/" is what marks it as a directory
        // in ZIP.
        this.zos.putNextEntry(new ZipEntry(entryName.replace("\\", "/") + "/"));
      }
    } else {
      // Skips the archive being written when it lies inside the tree being zipped; the paths are
      // compared ignoring case.
      if (zipOutputFile != null
          && file.getAbsolutePath().equalsIgnoreCase(
              zipOutputFile.getAbsolutePath())) {
        return;
      }

      FileInputStream fin = new FileInputStream(file);
      this._zip(entryName, fin);

      fin.close();
    }
    trace("_zip", "end");
  }

  private void _zip(String entryName, InputStream is) throws Exception {
    trace("_zip", "begin");
    // ZIP entry names use '/', so backslashes are converted.
    ZipEntry entry = new ZipEntry(entryName.replace("\\", "/"));
    entry.setMethod(ZipEntry.DEFLATED);
    this.zos.putNextEntry(entry);

    int count = 0;
    byte buf[] = new byte[ZipUtility.MAX__BUFFER_SIZE];

    while ((count = is.read(buf)) != -1) {
      zos.write(buf, 0, count);
    }

    this.zos.closeEntry();
    trace("z_ip", "end");
  }

  /**
   * Decompress file with one parameter
   */
  public ArrayList unzip(File file) throws Exception {
    this.zis = new ZipInputStream(new FileInputStream(file));
    ZipEntry entry = null;
    ArrayList files = new ArrayList();
    try {
      while ((entry = this.zis.getNextEntry()) != null) {

        FileOutputStream fos = null;

        if (entry.isDirectory()) {
          // Entries are extracted into the archive's own directory.
          File d = new File(file.getParent(), entry.getName());
          // Checked before any directory is created, so an entry pointing outside the target
          // leaves nothing behind.
          checkInside(d, file.getParent());
          if (!d.exists()) {
            d.mkdirs();
          }
          continue;
        }

        // Check if entry is in deeper hierarchy
        File d = new File(file.getParent(), entry.getName());
        checkInside(d, file.getParent());

        if (d.getParentFile() != null && !d.getParentFile().exists()) {
          d.getParentFile().mkdirs();
        }

        File f = new File(file.getParent(), entry.getName());
        try {
          fos = new FileOutputStream(f);

          int count = 0;
          byte buf[] = new byte[ZipUtility.MAX__BUFFER_SIZE];

          while ((count = this.zis.read(buf)) != -1) {
            fos.write(buf, 0, count);
          }
        } catch (FileNotFoundException e) {
          // Rethrown with the output path, so the message names the file that could not be
          // written.
          FileNotFoundException wrapped = new FileNotFoundException(f.getPath());
          wrapped.initCause(e);
          throw wrapped;
        } finally {
          if (fos != null) {
            fos.close();
          }
        }

        // Only written files are listed, not directories.
        files.add(f);

      }
      return files;
    } finally {
      if (this.zis != null) {
        this.zis.close();
      }
    }
  }

  /**
   * Rejects archive entries which would be written outside of the target
   * directory.
   */
  private static void checkInside(File target, String dir) throws IOException {
    // A null dir stands for the current directory, matching how new File(null, name) resolves a
    // name.
    String base = new File(dir == null ? "." : dir).getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base = base + File.separator;
    }
    String path = target.getCanonicalPath();
    // A path passes if it lies under base, or if it is the directory itself. The trailing
    // separator on base keeps a sibling such as "/outside" from matching "/out/"; "/out/../etc/x"
    // canonicalizes to "/etc/x" and is rejected.
    if (!path.startsWith(base) && !(path + File.separator).equals(base)) {
      throw new IOException("Entry is outside of the target directory: "
          + target.getPath());
    }
  }

  /**
   * Decompresses data from input stream provided as byte array.
   * @param is
   *          an input stream
   * @return the decompressed data, an array of bytes
   * @throws IOException
   *           if any operation on input stream fails
   */
  public static byte[] decompress(InputStream is) throws IOException {
    // prepare temporary buffers for data processing
    int bytesRead = -1;
    byte ba[] = new byte[ZipUtility.MAX__BUFFER_SIZE];
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // read whole input stream and put it into byte array output stream
    while (((bytesRead = is.read(ba, 0, ZipUtility.MAX__BUFFER_SIZE)) >= 0)) {
      baos.write(ba, 0, bytesRead);
    }

    // decompress data in byte array
    return (ZipUtility.decompress(baos.toByteArray()));
  }

  /**
   * Compresses file using ZLIB algorithm. Wrapper for zlib files.
   * @param uncompressedBytes
   *          uncompressed data
   * @return compressed file
   */
  public static byte[] compress(byte[] uncompressedBytes) {
    // The default Deflater writes zlib framing, which the Inflater in decompress(byte[]) expects.
    Deflater compressor = new Deflater();
    compressor.setLevel(Deflater.BEST_COMPRESSION);
    compressor.setInput(uncompressedBytes);
    compressor.finish();

    // Create an expandable byte array to hold the compressed data.
    // You cannot use an array that's the same size as the orginal because
    // there is no guarantee that the compressed data will be smaller than
    // the uncompressed data.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // Compress the data
    byte[] buf = new byte[ZipUtility.MAX__BUFFER_SIZE];
    // A single deflate call may not drain all output into the buffer, so the loop runs until the
    // stream reports finished.
    while (!compressor.finished()) {
      int count = compressor.deflate(buf);
      baos.write(buf, 0, count);
    }

    return baos.toByteArray();
  }

  /**
   * Decompresses ZLIB compressed file stored as byte array.
   * @param compressedBytes
   *          compressed
   * @return uncompresed
   */
  public static byte[] decompress(byte[] compressedBytes) {
    Inflater decompressor = new Inflater();
    decompressor.setInput(compressedBytes);

    // Create an expandable byte array to hold the decompressed data.
    // You cannot use an array that's the same size as the compressed data
    // because, as strange as it sounds, the uncompressed data can actually
    // have a larger size than the compressed data.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(
        compressedBytes.length);

    // Decompress the data
    byte[] buf = new byte[ZipUtility.MAX__BUFFER_SIZE];

    while (!decompressor.finished()) {
      try {
        int count = decompressor.inflate(buf);
        baos.write(buf, 0, count);
        // truncated input: no more data will arrive
        if (count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())) {
          break;
        }
      } catch (DataFormatException e) {
        // Malformed data is printed and the bytes inflated before the error are returned, so
        // callers get no exception.
        e.printStackTrace();
        break;
      }
    }
    return baos.toByteArray();
  }

  /**
   * Decompressing method
   * @param zipFilePath -
   *          path to file to be unzipped
   * @param outDir -
   *          output directory, created if it does not exist
   * @param outEntries -
   *          list of entries to be extracted
   */
  public void unzip(String zipFilePath, String outDir, List outEntries)
      throws IOException {
    trace("unzip", "begin");
    trace("unzip", "archive: " + zipFilePath + ", output dir: " + outDir);
    StringBuffer buff = new StringBuffer();
    Iterator it = outEntries.iterator();
    String s;
    entries = new ArrayList();
    while (it.hasNext()) {
      buff.append((s = (String) it.next()));
      buff.append("\n");
      // Filters are normalized the same way as entry names in accept, so either separator works;
      // an empty list extracts nothing.
      entries.add(this.getNormalizedPath(s, ZipUtility.UNIX_STYLE));
    }
    trace("unzip", "files to unpack: " + buff.toString());

    // Making sure outDir ends with a separator
    if (outDir.length() == 0) {
      // An empty outDir means the current directory.
      outDir = ".";
    } else if (outDir.charAt(outDir.length() - 1) != File.separatorChar) {
      // The separator is appended only for the trace output; new File(outDir, name) works with or
      // without it.
      outDir = outDir + File.separator;

    }
    File zipFile = new File(zipFilePath);
    ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
    ZipEntry entry = null;

    File outDirFile = new File(outDir);
    if (!outDirFile.exists()) {
      trace("unzip", "creating output dir: " + outDir);
      outDirFile.mkdirs();
    }
    try {
      trace("unzip", "start unpacking");
      while ((entry = zis.getNextEntry()) != null) {
        FileOutputStream fos = null;
        if (accept(entry.getName())) {
          trace("unzip", "entry accepted: " + entry.getName());
        } else {
          trace("unzip", "entry skipped: " + entry.getName());
          continue;
        }

        if (entry.isDirectory()) {
          trace("unzip", "entry is a dir");
          File d = new File(outDir, entry.getName());
          checkInside(d, outDir);
          if (!d.exists()) {
            trace("unzip", "create entry dir");
            d.mkdirs();
          }
          continue;
        } else {
          trace("unzip", "entry is a file");
        }

        File f = new File(outDir, entry.getName());
        // Checked before the parent directories are created.
        checkInside(f, outDir);
        trace("unzip", "entry target path: " + f.getAbsolutePath());
        String parent = f.getParentFile().getAbsolutePath();
        if (parent == null) {
          trace("unzip", "entry parent is null");
        } else {
          trace("unzip", "entry parent: " + parent);
          if (parent.length() > 0 && !f.getParentFile().exists()) {
            trace("unzip", "parent will be created");
            f.getParentFile().mkdirs();
          } else {
            trace("unzip", "parent exists");
          }
        }

        try {
          trace("unzip", "unpack entry");
          fos = new FileOutputStream(f);
          int count = 0;
          byte buf[] = new byte[ZipUtility.MAX__BUFFER_SIZE];

          while ((count = zis.read(buf)) != -1) {
            fos.write(buf, 0, count);
          }
        } catch (FileNotFoundException e) {
          trace("unzip", "File not found exception: " + f.getAbsolutePath());
          FileNotFoundException wrapped = new FileNotFoundException(f.getPath());
          wrapped.initCause(e);
          throw wrapped;
        } finally {
          if (fos != null) {
            fos.close();
          }
        }

      }
    } finally {
      if (zis != null) {
        zis.close();
      }
    }
    trace("unzip", "end");
  }

  /**
   * Creates ZIP archive
   * @param source
   *          path to file or directory which has to be archived
   * @param target
   *          path to archive
   */
  public void zip(String source, String target) throws Exception {
    trace("zip", "start");
    trace("zip", "Source: " + source + ", target: " + target);
    File targetFile = new File(target);
    // An existing target is never overwritten.
    if (targetFile.exists()) {
      throw new IOException("Output file exists: "
          + targetFile.getAbsolutePath());
    }

    if (!targetFile.getAbsoluteFile().getParentFile().exists()) {
      throw new IOException("Parent directory for output does not exist: "
          + targetFile.getAbsoluteFile().getParentFile().getAbsolutePath());
    }

    ArrayList list = new ArrayList();
    list.add(new File(source));
    this.zip(list, targetFile);
    trace("zip", "end");
  }

  private boolean accept(String entry) {
    Iterator it = entries.iterator();
    String normEntry = this.getNormalizedPath(entry, ZipUtility.UNIX_STYLE);
    while (it.hasNext()) {
      // Matching is by plain string prefix on '/'-normalized names, so filter "a" accepts both
      // "a/x" and "ab".
      if (normEntry.startsWith((String) it.next())) {
        return true;
      }
    }
    return false;
  }

  private void trace(String method, String message) {
    // Without a tracer, tracing does nothing.
    if (trace != null) {
      trace.trace(method, message);
    }
  }

  /**
   * Normalize path, except empty paths, typical separator out of 2 characters is replaced with one character
   */
  public String getNormalizedPath(String path, int style) {
    if (path != null && path.length() > 0) {
      char wrongSeparator = '\\'; // usually: backslash
      char goodSeparator = '/'; // usually: slash
      String replacement = "/"; // replacement for both separators
      switch (style) {
      case UNIX_STYLE:
        break;
      case WIN_DOUBLE_STYLE:
        wrongSeparator = '/';
        goodSeparator = '\\';
        replacement = "\\\\";
        break;
      case WIN_SINGLE_STYLE:
        wrongSeparator = '/';
        goodSeparator = '\\';
        replacement = "\\";
        break;
      default:
        // An unknown style is reported, and the path is then normalized with the UNIX_STYLE
        // defaults.
        System.err.println("Unknown style passed to getNormalizedPath: "
            + style);
      }

      char[] table = path.toCharArray();
      StringBuilder ret = new StringBuilder();
      // Only a pair of equal separators collapses, so "a///b" becomes "a//b" in UNIX_STYLE, while
      // "a\\\\b//c" becomes "a/b/c".
      for (int i = 0; i < table.length; i++) {
        if (wrongSeparator == table[i]) {
          // replace double path sep with single if needed
          if (i + 1 < table.length && wrongSeparator == table[i + 1]) {
            i++;
          }
          ret.append(replacement);
        }
        // already good one, collapse doubled separator
        else if (goodSeparator == table[i]) {
          if (i + 1 < table.length && goodSeparator == table[i + 1]) {
            i++;
          }
          ret.append(replacement);
        } else {
          ret.append(table[i]);
        }
      }
      return ret.toString();
    } else {
      // Null and empty paths are returned unchanged.
      return path;
    }
  }
}
