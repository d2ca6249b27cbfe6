/*
 * Builds a lookup from the localized classification labels used by the Instances application to
 * the numeric reason codes of IProductService. Each excluded label is the bundle's excluded
 * pattern filled with one localized reason, and the included label is read from the bundle as is.
 */
package com.ibm.license.mgmt.ui.capacity.instances;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * Backing bean/panel logic of Instances application
 */
public class InstancesPanelBean implements InstancesElement{ 

	/**
	 * An instance field with package access, which hides the interface constant of the same name
	 * when it is reached through this class.
	 */
	String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
	
	/**
	 * Gets the mapping of a classification to ID.
	 * 
	 * @param rb resource bundle
	 * @return classification mapped to ID
	 */
	public static HashMap<String, Integer> getClassificationMapping(ResourceBundle rb) {
		// The excluded text is a MessageFormat pattern, and each reason below fills its
		// placeholder. For example, a pattern "Excluded ({0})" with the reason "Backup" gives
		// "Excluded (Backup)". autoQuoteApostrophe doubles single apostrophes, so that an
		// apostrophe in translated text is printed and not read as a quote.
		String excluded = rb.getString(CLASSIFICATION_EXCLUDED);
		// Keys are the display labels. If two labels format to the same text in some locale, the
		// later put overwrites the earlier code. A missing bundle key makes getString throw
		// MissingResourceException.
		HashMap<String, Integer> classificationMap = new HashMap<String, Integer>();
		classificationMap.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(excluded), new Object[]{rb.getString(CLASSIFICATION_EXCLUSION_REASON_BACKUP)}), IProductService.REASON_BACKUP.intValue());
		classificationMap.put(MessageFormat.format(
				MessageFormat.autoQuoteApostrophe(excluded),
				new Object[] { rb.getString(CLASSIFICATION_EXCLUSION_REASON_BETA) }), IProductService.REASON_BETA.intValue());
		classificationMap.put(MessageFormat.format(
				MessageFormat.autoQuoteApostrophe(excluded),
				new Object[] { rb.getString(CLASSIFICATION_EXCLUSION_REASON_NOT_COMPATIBLE) }), IProductService.REASON_COMPATIBLE.intValue());
		classificationMap.put(MessageFormat.format(
				MessageFormat.autoQuoteApostrophe(excluded),
				new Object[] { rb.getString(CLASSIFICATION_EXCLUSION_REASON_COMPONENT) }), IProductService.REASON_COMPONENT.intValue());
		classificationMap.put(MessageFormat.format(
				MessageFormat.autoQuoteApostrophe(excluded),
				new Object[] { rb.getString(CLASSIFICATION_EXCLUSION_REASON_EVALUATION) }), IProductService.REASON_EVALUATION.intValue());
		classificationMap.put(MessageFormat.format(
				MessageFormat.autoQuoteApostrophe(excluded),
				new Object[] { rb.getString(CLASSIFICATION_EXCLUSION_REASON_NO_LICENSING) }), IProductService.REASON_LICENSING.intValue());
		classificationMap.put(MessageFormat.format(
				MessageFormat.autoQuoteApostrophe(excluded),
				new Object[] { rb.getString(CLASSIFICATION_EXCLUSION_REASON_MAINTENANCE) }), IProductService.REASON_MAINTENANCE.intValue());
		classificationMap.put(MessageFormat.format(
				MessageFormat.autoQuoteApostrophe(excluded),
				new Object[] { rb.getString(CLASSIFICATION_EXCLUSION_REASON_INCOMPLETE_WCA) }), IProductService.REASON_INCOMPLETE_WCA.intValue());
		classificationMap.put(MessageFormat.format(
				MessageFormat.autoQuoteApostrophe(excluded),
				new Object[] { rb.getString(CLASSIFICATION_EXCLUSION_REASON_OTHER) }), IProductService.REASON_OTHER.intValue());
		// FAKE_REASON_INCLUDED lets the included label share this map with the exclusion reasons.
		classificationMap.put(rb.getString(CLASSIFICATION_INCLUDED), IProductService.FAKE_REASON_INCLUDED.intValue());
		return classificationMap;
	}
}
