package com.ibm.license.mgmt.install.patch.framework.def;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.types.BoolType;
import com.ibm.license.mgmt.install.patch.framework.def.types.IntType;
import com.ibm.license.mgmt.install.patch.framework.def.types.PasswordType;
import com.ibm.license.mgmt.install.patch.framework.def.types.PathType;
import com.ibm.license.mgmt.install.patch.framework.def.types.StringType;

/**
 * Represents parameters for the steps. A single step may have arbitrary number
 * of parameters whose values can be obtained from a response file or by
 * asking the user.
 * 
 */
public class ResponseParam {

	public enum TYPE {
		PASSWORD, STRING, BOOL, INT, PATH, CUSTOM
	}

	/**
	 * Name of the parameter
	 */
	private String name;

	/**
	 * Description of the parameter to be used when asking for value and
	 * generating response. Can be multi-line.
	 */
	private String desc;

	/**
	 * Type of the parameter
	 */
	private TYPE type;

	/**
	 * If true then user may leave blank value.
	 */
	private boolean optional;

	/**
	 * Value of the parameter.
	 */
	private String value = ""; //$NON-NLS-1$

	/**
	 * Name of the implementation of {@link IResponseParamType} for custom type
	 * {@link TYPE#CUSTOM}
	 */
	private String impl = null;

	/**
	 * Flag indicating that value for this parameter should be obtained from
	 * user.
	 */
	private boolean ask = true;

	/**
	 * Creates a parameter.
	 * 
	 * @param name
	 * @param desc
	 * @param type
	 *            - type of the parameter.
	 * @param defaultVal
	 *            - default value of the parameter (optional)
	 * @param implName
	 * 			  - class name of implementation of IResponseParamType
	 * @param optional
	 *            - is the parameter optional.
	 * @param ask - flag indicating whether value should be obtained from user
	 */
	public ResponseParam(String name, String desc, String type,
			String defaultVal, String implName, boolean optional, boolean ask) {
		this.name = name;
		this.desc = desc != null ? desc : ""; //$NON-NLS-1$
		this.value = defaultVal != null ? defaultVal : ""; //$NON-NLS-1$
		this.impl = implName;
		// A null type becomes STRING. An unknown name is traced and also falls back to STRING, so
		// a bad type never stops construction. valueOf is case-sensitive, so "string" is unknown.
		if (type == null)
			this.type = TYPE.STRING;
		else {
			try {
				this.type = TYPE.valueOf(type);
			} catch (IllegalArgumentException ill) {
				PatchLogger.getLogger().traceException(ill);
				this.type = TYPE.STRING;
			}
		}
		this.optional = optional;
		this.ask = ask;
		PatchExecutionEnv.getInstance()
				.getLog()
				.finer("Created param: " + this); //$NON-NLS-1$
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public TYPE getType() {
		return type;
	}

	public boolean isOptional() {
		return optional;
	}

	public boolean isAsk() {
		return ask;
	}

	@Override
	public String toString() {
		return "ResponseParam [" + name + "] desc: " + desc //$NON-NLS-1$ //$NON-NLS-2$
				+ " optional=" + optional + " type=" + type; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets a value for this parameter. Additionally it adds the value of param
	 * as entry to System properties. It allows to reference the value in future
	 * parameters.
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		// ensure no enclosing " at the begin or end
		if ( value != null ) {
			// Trims first, then strips every leading and trailing quote. For example, "\"\"a\""
			// becomes "a", and a value made only of quotes becomes empty.
			value = value.trim();
			while ( value.startsWith("\"") ) //$NON-NLS-1$
				value = value.substring(1, value.length());
			while ( value.endsWith("\"") ) //$NON-NLS-1$
				value = value.substring(0, value.length()-1);
		}
		
		// A null value is stored as null, not "". No system property is set then, so an older
		// property with the same name keeps its value.
		this.value = value;
		// Password values are logged only by their length.
		if (type == TYPE.PASSWORD) {
			int len = value != null ? value.length() : 0;
			PatchExecutionEnv.getInstance().getLog()
					.finer(name + " -> <String value of length " + len //$NON-NLS-1$
							+ ">"); //$NON-NLS-1$
		} else
			PatchExecutionEnv.getInstance().getLog()
					.finer(name + " -> " + value); //$NON-NLS-1$

		// set also a property that can be reference in futher response
		// expressions
		if (value != null)
			System.setProperty(name, value);
	}

	/**
	 * Asks for value of the parameter.
	 */
	public void askForValue() {
		boolean valid;
		String ret = ""; //$NON-NLS-1$
		do {
			// The current value goes through the environment's resolve on every pass, before it is
			// shown as the default.
			value = PatchExecutionEnv.getInstance().resolve(value);
			PatchExecutionEnv.getInstance().println();
			if (type != TYPE.PASSWORD)
				PatchExecutionEnv.getInstance().println(
						"patch.ask.param", new String[] { name, desc, value }); //$NON-NLS-1$ 
			else
				PatchExecutionEnv.getInstance().println(
						"patch.ask.param.passwd", new String[] { name, desc }); //$NON-NLS-1$ 
			IResponseParamType typeImpl = null;
			switch (type) {
				case PASSWORD:
					typeImpl = new PasswordType();
					break;
				case INT:
					typeImpl = new IntType();
					break;
				case BOOL:
					typeImpl = new BoolType();
					break;
				case PATH:
					typeImpl = new PathType();
					break;
				// If the class named by impl cannot be created, CUSTOM falls through to STRING.
				// The warning must stay above the STRING label so it only prints on failure.
				case CUSTOM:
					typeImpl = instantiateCustomType();
					if ( typeImpl != null )  
						break;
					PatchExecutionEnv.getInstance().getLog()
							.warning("Failed to create instance of " //$NON-NLS-1$
									+ impl + " fall back to default"); //$NON-NLS-1$
					// fall to default - must be after warning
				case STRING:
				default:
					typeImpl = new StringType();
					break;
			}
			// A failed read (an I/O error or a value rejected by the type) asks again with the
			// same default.
			if (typeImpl.readFromConsole(PatchExecutionEnv.getInstance(),
					value, optional) == false) {
				PatchExecutionEnv
						.getInstance()
						.getLog()
						.warning("Could not read param " + name + " from console"); //$NON-NLS-1$ //$NON-NLS-2$
				valid = false;
			} else {
				ret = typeImpl.getValue() != null ? typeImpl.getValue().trim()
						: ""; //$NON-NLS-1$
				/**
				 * if ret is empty and not optional then take default value
				 */
				valid = true;
				// A blank answer to a mandatory parameter reuses the current value. If that value
				// is empty too, the user is asked again. An optional parameter accepts the blank
				// answer.
				if (ret.length() == 0 && optional == false) {
					if (value.length() == 0) {
						PatchExecutionEnv.getInstance().println(
								"patch.ask.param.null"); //$NON-NLS-1$
						valid = false;
					} else {
						PatchExecutionEnv.getInstance()
								.println("patch.ask.param.reuse", value); //$NON-NLS-1$
						ret = value;
					}
				}
			}
		} while (valid == false);
		// setValue trims and strips quotes once more and publishes the result as a system
		// property.
		setValue(ret);
	}

	/**
	 * Returns null if impl is null, the class is missing, it has no usable no-arg constructor, or
	 * it is not an IResponseParamType. All of these cases are caught as Exception and traced.
	 */
	IResponseParamType instantiateCustomType () {
		Class<?> clas;
		IResponseParamType ret = null; 
		
		if ( impl != null ) {
			try {
				clas = Class.forName(impl);
				ret = (IResponseParamType) clas.newInstance();
			} catch (Exception e) {
				PatchExecutionEnv.getInstance().getLog().traceException(e);
			}
		}
		return ret;
	}
}
