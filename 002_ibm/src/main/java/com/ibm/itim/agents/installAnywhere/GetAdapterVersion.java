/*
 * Decides whether the adapter must be installed fresh or upgraded by comparing the installed
 * adapter's version with the version being installed. install() reads a properties file named by
 * an installer variable and builds the adapter jar path under the install directory. If that jar
 * exists, it calls getAdapterVer(), which loads the listed jars into a new class loader and
 * invokes getVersion() on the configured main class by reflection. The fields and logger are
 * filled in during install() and getRequiredFileNames(), so getAdapterVer() depends on install()
 * having run first. Results go back to the installer as the INSTALL_ADAPTER and UPGRADE_ADAPTER
 * variables.
 */
package com.ibm.itim.agents.installAnywhere;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Class to provide the adapter version
 */
public class GetAdapterVersion extends CustomCodeAction {
	/**
	 * Path of the properties file that lists the adapter jar, the main class and the dependent
	 * jars; it is set from PROPERTY_FILE_PATH at the start of install().
	 */
	String installerPropFilePath;
	String adapterJarName;
	String adapterMainClassName;
	CustomError debugLogger = null;
	public void install(final InstallerProxy ip) throws InstallException {
		try{
			debugLogger = (CustomError) ip.getService(CustomError.class);
			debugLogger.appendMessage("************************************* Start GetAdapterVersion ************************************* : install()");
			debugLogger.log();
			String insAdapterVer = null;
			String currAdapterVer = null;
			String installLocWithSlashes = "";
			String currVerArray[] = null;
			int currVerInt=0,instVerInt=0;
			String itdiInstallLocation = ip.substitute("$USER_INSTALL_DIR$");
			installerPropFilePath = ip.substitute("$PROPERTY_FILE_PATH$");
			// Every path separator is replaced by "//" for use in file URLs
			for(int i=0;i<itdiInstallLocation.length();i++){
				if(itdiInstallLocation.charAt(i)=='\\' || itdiInstallLocation.charAt(i)=='/')
					installLocWithSlashes = installLocWithSlashes + "//";
				else
					installLocWithSlashes = installLocWithSlashes + itdiInstallLocation.charAt(i);
			}

			debugLogger.appendMessage("installerPropFilePath : " + installerPropFilePath);
			debugLogger.log();
			debugLogger.appendMessage("itdiInstallLocation : " + itdiInstallLocation);
			debugLogger.log();
			debugLogger.appendMessage("installLocWithSlashes : " + installLocWithSlashes);
			debugLogger.log();

			FileService fService = (FileService) ip.getService(FileService.class);

			Properties dependentJars = new Properties();
			InputStream propertiesFileName = new FileInputStream(this.installerPropFilePath);
			dependentJars.load(propertiesFileName);
			// The adapterJarFilePath value is appended directly to USER_INSTALL_DIR below with no
			// separator added between them.
			setAdapterJarName(dependentJars.getProperty("adapterJarFilePath"));

			String adapterJarCompletePath = itdiInstallLocation + this.adapterJarName;
			// Every "//" in the joined path is collapsed to backslash when os.name contains "Win"
			// and to "/" otherwise. For example, /opt/tdi + //jars//a.jar becomes
			// /opt/tdi/jars/a.jar.
			for(int i=0;i<adapterJarCompletePath.length();i++){
				if(System.getProperty("os.name").indexOf("Win")!=-1)
				{
					if(adapterJarCompletePath.contains("//"))
						adapterJarCompletePath = adapterJarCompletePath.replace("//", "\\");
				} else{
					if(adapterJarCompletePath.contains("//"))
						adapterJarCompletePath = adapterJarCompletePath.replace("//", "/");
				}
			}
			debugLogger.appendMessage("adapterJarCompletePath : " + adapterJarCompletePath);
			debugLogger.log();

			try{
				// An existing jar sets INSTALL_ADAPTER to false, and the installed version is then
				// read from it. Otherwise INSTALL_ADAPTER becomes true and the method returns
				// before UPGRADE_ADAPTER is touched.
				if(fService.fileExists(adapterJarCompletePath)){
					ip.setVariable("$INSTALL_ADAPTER$", "false");
					currAdapterVer = getAdapterVer(this.adapterJarName, installLocWithSlashes);
					currVerArray = currAdapterVer.split("\\.");
					debugLogger.appendMessage("currAdapterVer : " + currAdapterVer);
					debugLogger.log();
				}else{
					currAdapterVer = "0.0.0.0";
					ip.setVariable("$INSTALL_ADAPTER$", "true");
					debugLogger.appendMessage("currAdapterVer : " + currAdapterVer);
					debugLogger.log();
					return;
				}
			}catch (ServiceException se) {
				se.printStackTrace();
				debugLogger.appendMessage("Service Exception : " + se.getMessage());
				debugLogger.log();
				return;
			}

			insAdapterVer = ip.substitute("$INSTALLING_ADAPTER_VERSION$");
			String instVerArray[] = insAdapterVer.split("\\.");
			// Compares four dot-separated fields from left to right, padding missing fields with
			// 0, and the first differing field decides. For example, installing 6.0.12 over 6.0.9
			// sets UPGRADE_ADAPTER to true at the third field; equal versions leave it unset.
			for (int i=0 ; i < 4 ; i++){
				// A non-numeric field throws NumberFormatException, which is caught below and
				// leaves UPGRADE_ADAPTER unset.
				currVerInt = i < currVerArray.length ? Integer.parseInt(currVerArray[i]) : 0;
				instVerInt = i < instVerArray.length ? Integer.parseInt(instVerArray[i]) : 0;
				if(instVerInt < currVerInt){
					ip.setVariable("$UPGRADE_ADAPTER$", "false");
					break;
				}else if(instVerInt > currVerInt){
					ip.setVariable("$UPGRADE_ADAPTER$", "true");
					break;
				}

			}
			debugLogger.appendMessage("insAdapterVer : " + insAdapterVer);
			debugLogger.log();
			debugLogger.appendMessage("currAdapterVer: " + currAdapterVer);
			debugLogger.log();
			debugLogger.appendMessage("************************************* End GetAdapterVersion ************************************* : install()");
			debugLogger.log();
			System.gc();

		}catch (NumberFormatException nfe) {
			// Failures here are only printed to standard error, and any variables already set keep
			// their values.
			nfe.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns getVersion() of the main class as a string. It returns "0.000" when
	 * getRequiredFileNames() gives null, when the call returns null, or when any step fails.
	 * getRequiredFileNames() also sets adapterMainClassName, which is used below.
	 */
	public String getAdapterVer(final String AdapterPath, final String installLoc){
		String AdapVer = "0.000";
		URLClassLoader AdapterJCL = null;

		try {
			Enumeration<Object> list = getRequiredFileNames();
			debugLogger.appendMessage("getAdapterVer() : After calling getRequiredFileNames()");
			debugLogger.log();
			if(list!=null)
			{
				Vector<String> testVector = new Vector<String>();
				while (list.hasMoreElements()) {
					String jarName = list.nextElement().toString();
					debugLogger.appendMessage("getAdapterVer() : JarFileName : " + jarName);
					debugLogger.log();
					// Each jar name is appended to the doubled install path with no separator
					// added, so each listed value carries its own.
					testVector.add("file://///" + installLoc + jarName);
				}

				URL[] urls = new URL[testVector.size()];
				int i=0;
				for(String tstVector: testVector)
				{
					urls[i] = new URL(tstVector);
					i++;
				}

				AdapterJCL =
					new URLClassLoader(urls);

				debugLogger.appendMessage("getAdapterVer() : After instantiating URLClassLoader");
				debugLogger.log();

				String className = this.adapterMainClassName;

				Class c = AdapterJCL.loadClass(className);
				debugLogger.appendMessage("getAdapterVer() : After loading the Main class");
				debugLogger.log();
				Method m = c.getMethod("getVersion");
				Object o = null;
				// Needs a public no-argument getVersion() and an accessible no-argument
				// constructor; a failure in either ends up in one of the handlers below.
				o = m.invoke(c.newInstance());
				if(o!=null)
					AdapVer = o.toString();
				debugLogger.appendMessage("getAdapterVer() : Adapter version read successfully");
				debugLogger.log();
				// The loader is set to null right after closing, so the finally block does not
				// close it a second time.
				AdapterJCL.close();
				AdapterJCL=null;
				c=null;
				m=null;
				o=null;
			}
			System.gc();
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
			debugLogger.appendMessage("InvocationTargetException Occurred: " + ite.getMessage());
			debugLogger.log();
		} catch (IllegalArgumentException iarge) {
			iarge.printStackTrace();
			debugLogger.appendMessage("IllegalArgumentException Occurred: " + iarge.getMessage());
			debugLogger.log();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			debugLogger.appendMessage("ClassNotFoundException Occurred: " + cnfe.getMessage());
			debugLogger.log();
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
			debugLogger.appendMessage("NoSuchMethodException Occurred: " + nsme.getMessage());
			debugLogger.log();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
			debugLogger.appendMessage("IllegalAccessException Occurred: " + iae.getMessage());
			debugLogger.log();
		} catch (MalformedURLException mue){
			mue.printStackTrace();
			debugLogger.appendMessage("MalformedURLException Occurred: " + mue.getMessage());
			debugLogger.log();
		}
		catch (Exception e) {
			e.printStackTrace();
			debugLogger.appendMessage("Exception Occurred"+ e.getMessage());
			debugLogger.log();
		}
		catch (NoClassDefFoundError ncdf) {
			// A missing dependent class is caught here too, so the default version is returned
			// instead.
			ncdf.printStackTrace();
			debugLogger.appendMessage("NoClassDefFoundError Occurred : " + ncdf.getMessage());
			debugLogger.log();
		}
		catch (Error err) {
			err.printStackTrace();
		}
		finally {
			if(AdapterJCL!=null)
				try { AdapterJCL.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
		}
		return AdapVer;
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Reloads the properties file, records adapterMainClassName and removes that key. Every
	 * remaining value, including adapterJarFilePath, is returned as a jar name to load.
	 */
	public Enumeration<Object> getRequiredFileNames(){

		Properties dependentJars = new Properties();
		Enumeration<Object> listOfDependentJars = null;
		try{
			InputStream propertiesFileName = new FileInputStream(this.installerPropFilePath);
			dependentJars.load(propertiesFileName);
			setAdapterMainClassName(dependentJars.getProperty("adapterMainClassName"));

			debugLogger.appendMessage("getRequiredFileNames() : Adapter Jar Path : " + this.adapterJarName);
			debugLogger.log();
			debugLogger.appendMessage("getRequiredFileNames() : Adapter Main Class Name : " + this.adapterMainClassName);
			debugLogger.log();

			dependentJars.remove("adapterMainClassName");

			listOfDependentJars = dependentJars.elements();
			propertiesFileName.close();

		}catch(IOException ioe){
			// If the properties file cannot be read, the whole JVM exits with status 0 instead of
			// returning.
			System.out.println("I/O Exception");
			ioe.printStackTrace();
			System.exit(0);
		}

		return  listOfDependentJars;
	}


	public String getAdapterJarName() {
		return adapterJarName;
	}

	public void setAdapterJarName(final String adapterJarName) {
		this.adapterJarName = adapterJarName;
	}

	public String getAdapterMainClassName() {
		return adapterMainClassName;
	}

	public void setAdapterMainClassName(final String adapterMainClassName) {
		this.adapterMainClassName = adapterMainClassName;
	}
}
