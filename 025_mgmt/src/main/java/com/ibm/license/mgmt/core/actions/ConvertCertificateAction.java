/*
 * Converts a zip of PKCS#12 files into a zip of keystores, one output keystore per input entry.
 * doAction writes the input bytes to a new temporary directory, unzips them and passes each entry
 * to convertFileContent. convertFileContent copies the agent key and its CA certificates into a
 * CMS keystore, or into a PKCS12 one when os400 is set. Each result is written as a .kdb file in a
 * second temporary directory, zipped and read back into toReturn. Callers set the input with
 * setp12sToConvert, run the action, then read getConverted; every temporary file is removed in the
 * finally block.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.zip.ZipUtility;
import com.ibm.security.cmskeystore.CMSProvider;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.spi.IBMKeyStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConvertCertificateAction extends AbstractAction {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	private String customerName;
	private String password;
	private String cmsPassword;
	/**
	 * Zip archive bytes supplied through setp12sToConvert; they are written to disk unchanged as
	 * the input temp.zip.
	 */
	private byte[] toConvert = null;
	/**
	 * Bytes of the output zip; stays null until doAction reaches its final read, so a failed run
	 * leaves it null.
	 */
	private byte[] toReturn = null;
	/**
	 * When true the output keystore type is PKCS12 instead of the CMS keystore type.
	 */
	private boolean os400;
	/**
	 * Alias that every input PKCS#12 must hold a key entry under; the output key entry is stored
	 * under the same alias.
	 */
	private static final String PRIVATE_CERTIFICATE_LABEL = "itlm agent certificate";
	
	/**
	 * Files and directories in creation order; the finally block deletes from the end so files go
	 * before the directory holding them, since File.delete does not remove a non-empty directory.
	 */
	private List<File> createdTempFiles = new ArrayList<File>();
	
	/**
	 * password opens each input PKCS#12; cmsPassword protects both the output keystore and the key
	 * entry written into it.
	 */
	public ConvertCertificateAction(String customerName, String password, String cmsPassword, boolean os400){
		super();
		this.customerName = customerName;
		this.password = password;
		this.cmsPassword = cmsPassword;
		this.os400 = os400;
	}
	
	/**
	 * createTempFile is used only to locate the system temp directory, and the probe file is
	 * always deleted. The returned directory is "ilmt_" plus a seven-digit number, newly created and
	 * restricted to the owner; an existing directory of that name causes an IOException.
	 */
	private File createTempDir() throws IOException {
		
		Random r = new Random();
		// nextInt(9000000) gives 0..8999999, so i falls in 1000000..9999999, always seven digits.
		int i = 1000000+ r.nextInt(9000000);
		File tmpFileHome = null, tmpDir = null; 
		try {
			tmpDir = null;
			tmpFileHome = File.createTempFile("ilmt", null);
			tmpDir = new File(tmpFileHome.getParent(), "ilmt_"+i);
			if (!tmpDir.mkdir()) {
				throw new IOException("Could not create temporary directory " + tmpDir.getPath());
			}
			// Each pair first clears the permission for everyone (ownerOnly false), then grants it
			// back to the owner alone.
			tmpDir.setReadable(false, false);
			tmpDir.setReadable(true, true);
			tmpDir.setWritable(false, false);
			tmpDir.setWritable(true, true);
			tmpDir.setExecutable(false, false);
			tmpDir.setExecutable(true, true);
		} finally {
			if (tmpFileHome != null) {
				tmpFileHome.delete();
			}
		}
		
		return tmpDir;
	}
	
	protected void doAction() throws SlmException{
		trace.entry("doAction");
		
		try {
			File tempInputDir = createTempDir();
			createdTempFiles.add(tempInputDir);
			File zipped = new File(tempInputDir, "temp.zip");
			if (!zipped.exists()){				
				zipped.createNewFile();
			}
			createdTempFiles.add(zipped);
			
			FileOutputStream writer = new FileOutputStream(zipped);
			writer.write(toConvert);
			writer.close();
			
			ZipUtility zipUtility = new ZipUtility();
			// Extracted files join the cleanup list so they are deleted along with the input
			// directory.
			ArrayList<File> files = zipUtility.unzip(zipped);
			createdTempFiles.addAll(files);
			
			// A separate directory keeps the output temp.zip and the .kdb files apart from the
			// input temp.zip and extracted entries.
			File tempOutputDir = createTempDir();
			createdTempFiles.add(tempOutputDir);
			
			ArrayList<File> convertedFiles = new ArrayList<File>();
			
			for (File file:files){
				// Replaces the text after the last dot, e.g. "agent1.p12" becomes "agent1.kdb"; a
				// name without a dot makes lastIndexOf return -1, the substring call throws, and
				// the generic catch reports CODDB3013E.
				String fileName = file.getName().substring(0,file.getName().lastIndexOf("."))+".kdb";
				File convertedFile = new File(tempOutputDir, fileName);
				if (!convertedFile.exists()){				
					convertedFile.createNewFile();
				}
				createdTempFiles.add(convertedFile);
				
				FileInputStream input = new FileInputStream(file);
				byte[] fileContent = new byte[(int)file.length()];
				input.read(fileContent);
				input.close();
				
				// A conversion failure ends the whole loop, so no partial output zip is produced.
				byte[] outputFileContent = convertFileContent(fileContent);
				writer = new FileOutputStream(convertedFile);
				writer.write(outputFileContent);
				writer.close();
				
				convertedFiles.add(convertedFile);
			}
			
			File outputZipped = new File(tempOutputDir, "temp.zip");
			if (!outputZipped.exists()){
				outputZipped.createNewFile();
			}
			createdTempFiles.add(outputZipped);
			zipUtility.zip(convertedFiles, outputZipped);
			
			FileInputStream input = new FileInputStream(outputZipped);
			toReturn = new byte[(int)outputZipped.length()];
			input.read(toReturn);
			input.close();
			
		} catch (FileNotFoundException e) {
			trace.jerror("doAction", e);
			throw new SlmException ("CODIF1500E");
		} catch (IOException e) {
			trace.jerror("doAction", e);
			throw new SlmException ("CODIF1501E");
		} catch (SlmException e){
			throw e;
		} catch (Exception e){
			trace.jerror("doAction", e);
			throw new SlmException ("CODDB3013E");
		} finally {
			// Runs on success and failure alike, walking the list backwards so each directory is
			// emptied before its own delete.
			for (int i=createdTempFiles.size()-1; i>=0; i--){
				File f = createdTempFiles.get(i);
				f.delete();
			}
		}
		trace.exit("doAction");
	}
	
	public void setp12sToConvert(byte[] toConvert){
		this.toConvert = toConvert;
	}
	
	public byte[] getConverted(){
		return toReturn;
	}
	
	private byte[] convertFileContent(byte[] content)
		throws SlmException {
		
		trace.entry("convertFileContent");
		CustomerBO.findByName(customerName);
		
		try{	
			// Registers the CMS provider once per JVM; later calls find it already present and
			// skip the add.
			if (null == Security.getProvider("com.ibm.security.cmskeystore.CMSProvider")) { 
				Security.addProvider(new CMSProvider());
			}
			KeyStore outputKeystore=null;
			if (os400){
				outputKeystore = KeyStore.getInstance("PKCS12");
			} else {
				outputKeystore = IBMKeyStore.getInstance("IBMCMSKS");
			}
						
			// Loading from a null stream creates an empty keystore that is then filled with
			// entries.
			outputKeystore.load(null, cmsPassword.toCharArray());
			
			// load the keystore and certificate(s) from the request
			KeyStore p12Keystore = KeyStore.getInstance("PKCS12");
			
			InputStream is = new ByteArrayInputStream(content);
			p12Keystore.load(is, password.toCharArray());
			is.close();
			
			// An input without a key entry under the expected alias is rejected with CODKS8031E
			// before any entry is copied.
			if(!p12Keystore.isKeyEntry(PRIVATE_CERTIFICATE_LABEL)){
				throw new SlmException("CODKS8031E");
			}
			// Read & validate the certificate chain
			// It must contain the agent and at least one CA certs
			Certificate[] certChain = p12Keystore.getCertificateChain(PRIVATE_CERTIFICATE_LABEL);
			// Index 0 is the agent certificate and the rest are CA certificates, so a chain
			// shorter than two has no CA and gives CODKS8032E.
			if (certChain.length < 2) {
				throw new SlmException("CODKS8032E");
			}
			// add CA Certificates for Agent to keystore
			int maxindex = certChain.length - 1;
			// Walks from the last certificate down to index 1, skipping the agent's own
			// certificate; for a chain of 3 it adds entries 2 and 1 as trusted certificates under
			// their aliases from the input keystore.
			for(int j = maxindex; j>0; j-- )
			{
			     Certificate currCert = certChain[j];
			     String currLabel =  p12Keystore.getCertificateAlias(currCert);
			     outputKeystore.setCertificateEntry(currLabel, currCert);
			}
			
			Key sourceKey = p12Keystore.getKey(PRIVATE_CERTIFICATE_LABEL, password.toCharArray());
			PrivateKeyInfo sourcePrivatekeyinfo = null;
			// The key is rewrapped from its encoded bytes as PrivateKeyInfo before it is stored in
			// the output keystore.
			sourcePrivatekeyinfo = new PrivateKeyInfo(sourceKey.getEncoded());
			
			Certificate[] sourceKeyCertificate = new Certificate[1];
			// Only the agent certificate goes with the key entry, because the CA certificates were
			// already added as separate entries.
			sourceKeyCertificate[0] = p12Keystore.getCertificate(PRIVATE_CERTIFICATE_LABEL);
			// this method sets the private keys of the agent along with 
			// the agent's certificate
			outputKeystore.setKeyEntry(PRIVATE_CERTIFICATE_LABEL, sourcePrivatekeyinfo, cmsPassword.toCharArray(), sourceKeyCertificate);
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
		    // Serializes the filled keystore, protected with cmsPassword; these bytes become the
		    // content of one .kdb file.
		    outputKeystore.store(out, cmsPassword.toCharArray());
			trace.exit("convertFileContent");
			
		    return out.toByteArray();
		    
		} catch (UnrecoverableKeyException e) {
			trace.jerror("convertFileContent", e);
			throw new SlmException("CODKS8030E");
		} catch (CertificateException e) {
			trace.jerror("convertFileContent", e);
			throw new SlmException("CODKS8028E");
		} catch (NoSuchAlgorithmException e) {
			trace.jerror("convertFileContent", e); 
			throw new SlmException("CODKS8027E");
		} catch (KeyStoreException e2) {
            trace.jerror("convertFileContent", e2);
            throw new SlmException("CODKS8026E"); 
		} catch (IOException e2) {
            trace.jerror("convertFileContent", e2);
            throw new SlmException("CODKS8029E"); 
        }
	}
	
}
