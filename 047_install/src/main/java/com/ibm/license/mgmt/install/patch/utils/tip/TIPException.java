/*
 * Carries an installer failure as a REASON plus string insets, and renders it as text from a
 * properties bundle. The constructor lazily loads two static bundles shared by every instance, one
 * for the default locale and one for English. A bundle that fails to load stays null and is tried
 * again on the next construction. getMessage and getMessageId read the English bundle, and
 * getLocalizedMessage reads the default-locale one. Both message methods fill numbered {n}
 * placeholders through format and fall back to a plain code when lookup or formatting throws.
 */
package com.ibm.license.mgmt.install.patch.utils.tip;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TIPException extends Exception{

	private static final long serialVersionUID = 1L;
	
	private REASON reason;
	/**
	 * Cloned on the way in and on the way out, so callers never share this array with the
	 * exception.
	 */
	private String[] msgInsets;
	private static ResourceBundle bundleMessages;
	private static ResourceBundle bundleMessages_en;
	
	/**
	 * Each reason holds the bundle key of its message, and lookups use that key, not the
	 * constant's name.
	 */
	public enum REASON{
		USER_CHOICE_ERROR("tip.user.choice.error"),
		USER_CHOICE_NULL_ERROR("tip.user.choice.null.error"),
		USER_CHOICE_CAST_ERROR("tip.user.choice.cast.error"),
		USER_CHOICE_EMPTY_PARAM("tip.user.choice.empty.param"),
		CREATE_DES_ERROR("tip.create.dst.error"),
		NOT_A_DIR("tip.dst.not.a.dir"),
		DIR_NOT_EMPTY("tip.dst.dir.not.empty"),
		DIR_WITH_SPACES("tip.dst.with.spaces"),
		CREATE_PATH_TOO_LONG("tip.create.too.long.error"),
		WAS_PATH_ERROR("tip.was.path.error"),
		WAS_VERSION_ERROR("tip.was.version.error"),
		TIP_ADMIN_NAME_EMPTY("tip.admin.name.empty"),
		TIP_ADMIN_PASSWD_EMPTY("tip.admin.passwd.empty"),
		TIP_ADMIN_PASSWD_INVALID("tip.admin.passwd.invalid"),
		TIP_PORT_NOT_INT("tip.port.not.int"),
		TIP_PORT_NOT_IN_RANGE("tip.port.not.in.range"),
		TIP_PORT_DUPLICATED("tip.port.duplicated"),
		TIP_PORT_NULL("tip.port.null"),
		TIP_PORT_BUSY("tip.port.busy"),
		TIP_PORT_ALLOCATED("tip.port.allocated"),
		TIP_PORT_AUTO_FAILED("tip.port.auto.failed"),
		PORTDEF_READ_ERROR("tip.portdef.read.error"),
		PORTDEF_PORT_ERROR("tip.portdef.port.error"),
		TIP_INSTALL_ERROR("tip.install.error"),
		TIP_INSTALL_EXCEPTION("tip.install.exception"),
		TIP_INSTALL_INTERRUPTED("tip.install.interrupted"),
		TIP_SCENARIO_UNKNOWN("tip.unknown.scenario"),
		TIP_HOSTNAME_UNKNOWN("tip.unknown.hostname"),
		TIP_HOSTNAME_WITH_UNDERSCORE("tip.hostname.with.uderscore"),
		TIP_PRE_CHECK_MISSING_FILE("tip.precheck.missing.file"),
		TIP_PRE_CHECK_FAILED("tip.precheck.failed"),
		TIP_PRE_CHECK_EXCEPTION("tip.precheck.exception"),
		TIP_PRE_CHECK_INTERRUPTED("tip.precheck.interrupted"),
		PATH_NOT_ABSOLUTE("tip.path.not.absolute"),
		COMMAND_RUN_RC_NON_ZERO("command.run.non0rc"),
		COMMAND_RUN_INTERRUPTED("command.run.interrupted"),
		COMMAND_RUN_EXCEPTION("command.run.exception"),
		PROFILE_ALREADY_EXIST("profile.already.exist");
		
		private final String msgCode;		
		
		private REASON(String msgCode){
			this.msgCode = msgCode;
		}
		
		public String getMsgCode(){
			return msgCode;
		}
	};
	
	/**
	 * Passes an empty inset array, so any {n} placeholder in the message makes format throw and
	 * the caller's fallback is used.
	 */
	public TIPException(REASON reason){
		this(reason, new String[] {});
	}
	
	public TIPException(REASON reason, String[] msgInsets){
		this.reason = reason;
		this.msgInsets = msgInsets.clone();
		try{
			// Static and checked for null, so the bundle is loaded once per class and a failed
			// load is retried by each new exception.
			if (bundleMessages == null)
				bundleMessages = ResourceBundle.getBundle("com.ibm.license.mgmt.install.patch.tipMessages");
	    }catch (MissingResourceException e) {
	    	e.printStackTrace();
	    }
		try{
			if (bundleMessages_en == null)
				bundleMessages_en = ResourceBundle.getBundle("com.ibm.license.mgmt.install.patch.tipMessages", Locale.ENGLISH);
		}catch (MissingResourceException e) {
			e.printStackTrace();
	    }
	}

	public String getMsgCode(){
		return reason.getMsgCode();
	}
	
	public String[] getMsgInsets(){
		return msgInsets.clone();
	}
	
	public REASON getReason(){
		return this.reason;
	}
	
	@Override
	public String getMessage(){
		// Returns the English text with its insets filled. If the bundle is missing, the key is
		// absent or format throws (for example {2} with only two insets), the reason's constant
		// name is returned instead.
		if (bundleMessages_en != null)
			try{
				return format(bundleMessages_en.getString(reason.getMsgCode()), msgInsets);
			}catch (Exception e){
				e.printStackTrace();
			}
		return reason.name();
	}
	
	public String getMessageId(){
		if (bundleMessages_en != null){
			try{
				// The ID is the first ten characters of the English text. A missing key or a text
				// shorter than ten characters falls to the fixed ID below.
				return bundleMessages_en.getString(reason.getMsgCode()).substring(0, 10);
			}catch (Exception e){
				return "CODBB0000E";
			}
		}
		return "CODBB0000E";
	}
	
	@Override
	public String getLocalizedMessage(){
		// Unlike getMessage, a lookup or format failure here yields the bundle key rather than the
		// constant name. Only a missing default-locale bundle falls back to the English path.
		if (bundleMessages != null){
			try{
				return format(bundleMessages.getString(reason.getMsgCode()), msgInsets);
			}catch (Exception e){
				return reason.getMsgCode();
			}
		}
		
		return getMessage();
	}
	
	private static String format(String string, Object[] params){
        // Replaces one placeholder per pass and rescans the rebuilt text, stopping when no
        // {digits} remains. For example, "Port {0} on {1}" with ["9080", "h"] becomes "Port 9080
        // on {1}", then "Port 9080 on h", then ends.
        Pattern pattern = Pattern.compile("\\{\\p{Digit}+\\}");
        boolean cont;
        String text = string;
    	do{
    		cont = false;
        	StringBuilder tmpString = new StringBuilder(text); 
        	Matcher matcher = pattern.matcher(text);
        	if(matcher.find()){
        		int start = matcher.start();
        		int end = matcher.end();
        		String found = text.substring(start, end);
        		// indexOf finds the same first occurrence the matcher found, because tmpString
        		// starts as a copy of text.
        		int pos = tmpString.indexOf(found);
        		// The digits between the braces index params. An index past the array's end, or
        		// digits too large for an int, throw here, and both callers catch that.
        		int index = Integer.parseInt(found.substring(1, found.length()-1));
        		cont = true;
        		// A null parameter is written as the text null.
        		String theParam = ( params[index] != null ? params[index].toString() : "null" );
        		tmpString.replace(pos, end-start+pos, theParam);
        	}
    		if(cont) 
    			text = tmpString.toString();
    	} while(true == cont);
 	return text;
}
	
}
