package com.ibm.license.mgmt.install.patch.framework.def;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Represents a definition for a single step of installation/uninstallation.
 */
public class StepDefinition {

	/**
	 * Identifier for the step.
	 */
	private String id;

	/**
	 * Human-readable description of the step, to be printed on the user terminal.
	 */
	private String desc;

	/**
	 * Class name for the implementation of the step.
	 */
	private String impl;

	/**
	 * Specifies a condition under which this step should be executed.
	 */
	private String cond;

	/**
	 * Is the execution of this step optional - if it fails just let it be and continue with next step.
	 */
	private boolean optional;

	/**
	 * Can the step be re-executed - without undoing previous actions done by the step.
	 */
	private boolean repeatable;

	/**
	 * A set of generic properties that may be used by step implementation to
	 * parametrize its execution.
	 */
	private Properties params;

	/**
	 * A set of generic arrays of strings that may be used by step
	 * implementation to parametrize its execution.
	 */
	private Map<String, Vector<String> > arrays;

	/**
	 * A set of generic custom data that may be used by step
	 * implementation to parametrize its execution.
	 */
	private Map<String, ICustomData> customDatas;

	/**
	 * A list of parameters that should be taken as input from user or from
	 * response file. Values of these parameters are accessible through
	 * getValue() method.
	 */
	private List<ResponseParam> responseParams;
	
	/**
	 * desc null becomes "", while impl and cond are kept as given and may be null. The TreeMaps
	 * keep arrays and custom data sorted by name, which sets their order in toString.
	 * Natural-order TreeMaps reject a null name.
	 */
	public StepDefinition(String id, String desc, String impl, String cond, boolean optional, boolean repeatable ) {
		this.id = id;
		this.desc = desc != null ? desc : ""; //$NON-NLS-1$
		this.impl = impl;
		this.cond = cond;
		this.optional = optional;
		this.repeatable = repeatable;
		params = new Properties();
		arrays = new TreeMap<String, Vector<String> >();
		customDatas = new TreeMap<String, ICustomData>();
		responseParams = new LinkedList<ResponseParam>();
		PatchExecutionEnv.getInstance().getLog().finest("StepDef ctreated: " + this); //$NON-NLS-1$
	}

	public String getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public String getImpl() {
		return impl;
	}

	public String getCond() {
		return cond;
	}

	/**
	 * Returns the live Properties, so changes made by the caller change this step.
	 */
	public Properties getParams() {
		return params;
	}
	
	/**
	 * Returns null for an unknown name. The returned Vector is the stored one, not a copy.
	 */
	public Vector<String> getArray(String name) {
		if ( arrays.containsKey(name))
			return arrays.get(name);
		else
			return null;
	}
	
	public void addArray(String name, Vector<String> array ) {
		PatchExecutionEnv.getInstance().getLog().finest("For step: " + id + " add array " + name ); //$NON-NLS-1$ //$NON-NLS-2$
		// An existing array with the same name is replaced.
		arrays.put(name, array );
	}
	
	public ICustomData getCustomData(String name) {
		if ( customDatas.containsKey(name))
			return customDatas.get(name);
		else
			return null;
	}
	
	public void addCustomData(String name, ICustomData data ) {
		PatchExecutionEnv.getInstance().getLog().finest("For step: " + id + " add custom data " + name ); //$NON-NLS-1$ //$NON-NLS-2$
		// An existing custom data entry with the same name is replaced.
		customDatas.put(name, data );
	}

	public boolean isOptional() {
		return optional;
	}
	
	public boolean isRepeatable() { 
		return repeatable;
	}

	public void addParam( Object key, Object value ) {
		PatchExecutionEnv.getInstance().getLog().finest("For step: " + id + " add param " + key + "=" + value); //$NON-NLS-1$ //$NON-NLS-2$
		// Properties is a Hashtable, so a null key or value throws NullPointerException after the
		// log line.
		params.put(key, value);
	}
	
	public List<ResponseParam> getResponseParams() {
		// The live list. Its order is the order of asking, of response file entries, and of the
		// missing-parameter check.
		return responseParams;
	}
	
	public ResponseParam getResponseParam(String name) {
		for (ResponseParam rp : responseParams) {
			if (rp.getName().equals(name))
				return rp;
		}
		return null;
	}
	
	
	public void addResponseParam(ResponseParam param) {
		PatchExecutionEnv.getInstance().getLog().entering("StepDefinition", "addResponseParam", param); //$NON-NLS-1$ //$NON-NLS-2$
		// Duplicate names are not rejected. getResponseParam and getValue then only ever find the
		// first one.
		responseParams.add(param);
		PatchExecutionEnv.getInstance().getLog().exiting("StepDefinition", "addResponseParam"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
    /**
     * Fill the parameters by asking the user.
     */
    public void askForParams() {
    	PatchExecutionEnv.getInstance().getLog().entering("StepDefinition", "askForParams"); //$NON-NLS-1$ //$NON-NLS-2$
    	ListIterator<ResponseParam> it = responseParams.listIterator();
        while (it.hasNext()) {
            ResponseParam rsp = it.next();
            // Parameters are asked in list order, and each answer becomes a system property.
            // Parameters with ask false keep their current value, whether that is the default or
            // one loaded from the response file.
            if ( rsp.isAsk() )
            	rsp.askForValue();
        }
        PatchExecutionEnv.getInstance().getLog().exiting("StepDefinition", "askForParams"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns the first mandatory parameter that is missing. This method is
     * used for assuring that response file contains all parameters, such that
     * installation process can be run in silent mode.
     * 
     * @return First missing parameter or <code>null</code> if all mandatory
     *         parameters are set.
     */
    public ResponseParam getFirstMissingResponseParam() {
    	PatchExecutionEnv.getInstance().getLog().entering("StepDefinition", "getFirstMissingParam"); //$NON-NLS-1$ //$NON-NLS-2$
        ListIterator<ResponseParam> it = responseParams.listIterator();
        while (it.hasNext()) {
            ResponseParam param = it.next();
            // Optional parameters may stay empty. Null is checked because setValue can store null.
            if ((param.isOptional() == false)
                    && (param.getValue() == null || param.getValue().length() == 0)) {
                PatchExecutionEnv.getInstance().getLog().exiting("StepDefinition", "getFirstMissingParam", param); //$NON-NLS-1$ //$NON-NLS-2$
                return param;
            }
        }
        PatchExecutionEnv.getInstance().getLog().exiting("StepDefinition", "getFirstMissingParam"); //$NON-NLS-1$ //$NON-NLS-2$
        return null;
    }
    
    /**
     * Writes the response file entries for the step - one entry per 
     * parameter, with its description as a comment and an empty value.
     * @param wrt
     * @throws IOException
     */
    public void genResponseFile( BufferedWriter wrt ) throws IOException {
    	PatchExecutionEnv.getInstance().getLog().entering("StepDefinition", "genResponseFile"); //$NON-NLS-1$ //$NON-NLS-2$
    	ListIterator<ResponseParam> it = responseParams.listIterator();
    	while ( it.hasNext() ) {
    		ResponseParam param = it.next();
    		// Every newline in the description gets a "#" so multi-line text stays commented, e.g.
    		// "a\nb" becomes "#a\n#b". The key is id.name with an empty value, e.g. step "s1",
    		// parameter "port" gives "s1.port=".
    		String desc = "#" + param.getDesc().replaceAll("\n", "\n#" );  //$NON-NLS-1$//$NON-NLS-2$
    		wrt.append(desc + "\n"); //$NON-NLS-1$
    		wrt.append(id + "." + param.getName() + "=\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    		wrt.append("\n"); //$NON-NLS-1$
    	}
    	PatchExecutionEnv.getInstance().getLog().exiting("StepDefinition", "genResponseFile"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Loads values of parameters from response file.
     * @param props
     */
    public void loadResponseFile( Properties props ) {
    	PatchExecutionEnv.getInstance().getLog().entering("StepDefinition", "loadResponseFile"); //$NON-NLS-1$ //$NON-NLS-2$
    	// first load values from response file
    	ListIterator<ResponseParam> it = responseParams.listIterator();
    	while ( it.hasNext() ) {
    		ResponseParam param = it.next();
    		// A key absent from the response file yields null. That null replaces the default, and
    		// getFirstMissingResponseParam then reports the parameter if it is mandatory.
    		param.setValue(props.getProperty(id + "." + param.getName())); //$NON-NLS-1$
    	}
    	
    	// now dump parameters - for debugging only - exclude passwords
    	it = responseParams.listIterator();
    	PatchLogger.getLogger().finest("Parameters dump:"); //$NON-NLS-1$
    	while ( it.hasNext() ) {
    		ResponseParam param = it.next();
    		// Passwords are dumped only by their length.
    		if ( param.getType() != ResponseParam.TYPE.PASSWORD ) 
    			PatchLogger.getLogger().finest(param.getName() + " --> " + param.getValue()); //$NON-NLS-1$
    		else
    			PatchLogger.getLogger().finest(param.getName() + " --> String of length " //$NON-NLS-1$
    					+ (param.getValue() != null ? param.getValue().length() : 0));
    	}
    		
    	PatchExecutionEnv.getInstance().getLog().exiting("StepDefinition", "loadResponseFile"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Get value of given parameter.
     * 
     * @param key
     * 		   - name of the parameter
     * @return value of the parameter.
     */
    public String getValue(String key) {
    	// Returns null both for an unknown name and for a parameter whose value is null.
    	ListIterator<ResponseParam> it = responseParams.listIterator();
    	while ( it.hasNext() ) {
    		ResponseParam param = it.next();
    		if ( param.getName().equals(key) )
    			return param.getValue();
    	}
    	return null;
    }
    
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	sb.append("Step : " + id + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
    	sb.append("desc : " + desc + "\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    	sb.append("cond : " + cond + "\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    	sb.append("impl : " + impl + "\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    	sb.append( (optional ? "optional" : "mandatory") + "\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    	sb.append( (repeatable ? "repeatable" : "not repeatable") + "\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    	sb.append( "Response params:\n"); //$NON-NLS-1$
    	ListIterator<ResponseParam> it = responseParams.listIterator();
    	while ( it.hasNext() ) {
    		sb.append(it.next() + "\n");
    	}
    	sb.append("Properties:\n");  //$NON-NLS-1$
    	for ( Object key : params.keySet() ) {
    		sb.append("\t" + key + "=" + params.get(key) + "\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	sb.append("Arrays:\n");  //$NON-NLS-1$
    	for ( Object key :  arrays.keySet() ) {
    		sb.append("\t" + key + ":\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    		Vector<String> vec = arrays.get(key);
    		for ( int i = 0; i < vec.size(); i++ )
    			sb.append("\t\t" + vec.get(i) + "\n" ); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	sb.append("Custom Data:\n");  //$NON-NLS-1$
    	for ( Object key : customDatas .keySet() ) {
    		sb.append("\t" + key + ":" + customDatas.get(key)); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	
    	return sb.toString();
    }
}
