package com.ibm.license.mgmt.msgandtrace.system;

import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageManager;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplate;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplateList;
import com.ibm.license.mgmt.msgandtrace.message.ErrorCategoryResolver;
import com.ibm.license.mgmt.msgandtrace.message.SlmErrorMessageManager;
import com.ibm.license.mgmt.msgandtrace.message.SlmErrorMessagesBundle;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

/** SlmException
 * This class represents an exception that occurred in Software License
 * Management. It must be used to allow discrimination between exceptions
 * from SLM and exceptions from some other source
 *
 *
 */
public class SlmException extends CmnException implements SlmErrorCategories {
	/* External, internal and action exception messages */
	protected String externalMessage = null;
	protected String internalMessage = null;
	protected String actionMessage = null;
	/**
	 * Returns the external message if set, otherwise the inherited text
	 *
	 */
	@Override
	public String getText() {
		// A null field falls back to the inherited value, so texts left unformatted still come
		// from CmnException.
		if( externalMessage != null) {
			return externalMessage;
		} 
		return super.getText();
	}
	/**
	 * Returns the internal message if set, otherwise the inherited explanation
	 *
	 */
	@Override
	public String getExplanation() {
		if( internalMessage != null) {
			return internalMessage;
		}
		return super.getExplanation();
	}
	/** 
	 * Returns the action message if set, otherwise the inherited action
	 *
	 */
	@Override
	public String getAction(){
		if( actionMessage != null) {
			return actionMessage;
		}
		return super.getAction();
	}
	/**
	 * Constructs an SlmException with a specific error code and its
	 * text parametrization.
	 * @param errorCode TMS error code that uniquely identifies the error
	 * @param msgText  an array with text replacement values to be inserted in the error message template
	 */
	public SlmException(String errorCode, Object[] msgText)
	{
		// dump runs after super, so getErrorCode already returns the code used to choose tracing.
		super(errorCode, msgText);
		dump();
		
	}
	/**
	 * Constructs a SlmException with a specific error code and a cause
	 * @param errorCode TMS error code that uniquely identifies the error
	 * @param msgText an array with text replaceable values to be inserted in the error message template
	 * @param cause first exception associated to the error 
	 */
	public SlmException(String errorCode, Object[] msgText, Throwable cause){
		super(errorCode, msgText, cause);
		dump();
	}

	/**
	 * Texts copied by this(exception) are then overwritten by the locale-specific ones from
	 * format.
	 */
	public SlmException(CmnException exception, Locale locale){
		this(exception);
		format(locale);
	}

	protected void format(Locale locale){
		CmnErrorMessageManager errorManager = SlmErrorMessageManager.getInstance();
		CmnErrorMessageTemplateList errorList = errorManager.getErrorMessageTemplateList(locale);
		CmnErrorMessageTemplate messageTemplate = errorList.getErrorMessageTemplate(this.getErrorCode());
		//parameters are not parsed here.. in this case the ones which are associated
		//with this exception are used.
		if( locale == null) {
			ResourceBundle rb = SlmErrorMessagesBundle.getInstance();
			locale = rb.getLocale();
		}
		// Only the external message receives the text parameters. Internal and action texts are
		// formatted without any.
		externalMessage = messageTemplate.formatExternalMessage(this.getTextParameters(), locale);
		internalMessage = messageTemplate.formatInternalMessage(null, locale);
		actionMessage = messageTemplate.formatActionMessage(null, locale);
		// Replaces any category set earlier with the category of the template.
		errorCategory = messageTemplate.getErrorCategory();
	}
	
	public void formatMessages(Locale locale)
	{
		format(locale);
		
		// format runs first, so the category and texts traced here are the ones just produced.
		tracer.debug(" An SlmException occurred. Category: [{0}]",errorCategoryNumberToString(errorCategory));
		tracer.debug(" [EXT] : {0}", getMessage());
		tracer.debug(" [INT] : {0}", getExplanation());
		tracer.debug(" [CAT] : {0}", new Integer(errorCategory));
	}

	/**
	 * Copies the source's texts so the getters return them instead of falling back to this
	 * instance's own lookup.
	 */
	public SlmException(CmnException exception)
	{
		super(exception);
		this.externalMessage = exception.getMessage();
		this.internalMessage = exception.getExplanation();
		this.actionMessage = exception.getAction();
		dump();
	}
	
	public SlmException(String errorCode)
	{
		super(errorCode);
		dump();
	}
	
	public SlmException(String errorCode, Throwable cause)
    {
        super(errorCode, null, cause);
        dump();
    }

    private SlmException(){}


	/**
	 * Converts the error category numeric code to a human readable string, derived from
	 * the name of the matching field in < code > SlmErrorCategories < / code >.
	 * @param errorCategory integer category value as defined in < code > com.ibm.license.mgmt.msgandtrace.system.SlmErrorCategories < / code >
	 * @return a human readable string representing the error category name
	 */
	public static final String errorCategoryNumberToString(int errorCategory)
	{
		// get the array of fields from the class object
		Class errorCategoryClass = SlmErrorCategories.class;
		// getFields returns only public fields, including those inherited from superinterfaces.
		Field[] fields = errorCategoryClass.getFields();
		for( int i = 0 ; i < fields.length ; i++ )
		{
			try
			{
				// try to extract an int from this field
				// if an exception occurs, then do not print anything.
				int value = fields[i].getInt(null);
				
				if( value == errorCategory )
				{
					// loosely convert the symbolic name to a human readable description
					String name = fields[i].getName();
					// For example, a field named ABC_DEF becomes "Abc def".
					name = name.toLowerCase().replace('_', ' '); // replace underscore by spaces
					char[] chars = name.toCharArray();
					chars[0] = Character.toUpperCase(name.charAt(0)); // initial cap
					return new String(chars);
				}
			}
			catch (Exception exception)
			{
				// do not throw exception here, to avoid recursion
			}
		}
		// Returned when no field holds the value. If two fields share a value, the first one
		// returned by getFields wins, and that order is not fixed.
		return "Error category name unavailable";
	}


	private final void dump()
	{
		// The category comes from the resolver, not from the errorCategory field.
		int cat = ErrorCategoryResolver.getInstance().resolveErrorCategory(getErrorCode());
		int[] categories = loadTracedErrorCategories();
		if( (categories == null) || (categories.length == 0) )
		{
			return;
		}
		
		// binarySearch needs a sorted array. The array is built fresh on each call, so sorting it
		// touches nothing else.
		Arrays.sort(categories);
		
		int pos = Arrays.binarySearch(categories, cat);
		if( pos >= 0 )
		{
			tracer.error(this);
		}
		return;
	}

	// error categories whose exceptions are traced on creation
	private final int[] loadTracedErrorCategories(){
		int categories[] = new int[1];
		categories[0] = 2;
		
		return categories;
	}
}
