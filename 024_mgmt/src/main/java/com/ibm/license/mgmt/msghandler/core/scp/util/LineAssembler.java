package com.ibm.license.mgmt.msghandler.core.scp.util;

import com.ibm.license.mgmt.msghandler.core.scp.ScpStringBuffer;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Iterator;
import java.util.StringTokenizer;

/*
 * The main purpose of this class is to centralize all static methods used to
 * parse and assemble text lines from and into client-agent communication text
 * tables.
 */

public class LineAssembler {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/*
	 * Converts from a single string line (plain communication line) to an
	 * iterator containing the decoded string tokens.
	 * 
	 * @param inputLine - the string text containing one communication line
	 * 
	 * @param separator - unused; the line is always split on the content
	 * separator
	 */

	public static ScpIterator getComplexLine(String inputLine, String separator) {
		// StringTokenizer skips empty tokens, so "a||b" yields two columns, not three. This is why
		// writers never emit an empty column and use " " or "&es;" instead.
		StringTokenizer complexLineTokenizer = new StringTokenizer(
				inputLine, ScpStringBuffer.CONTENTSEPARATOR);
		ScpContainer containerForLine = new ScpContainer();
		for (int tokenIndex = 0, tokenCount = complexLineTokenizer.countTokens(); tokenIndex < tokenCount; tokenIndex++) {
			final String encodedToken = complexLineTokenizer.nextToken();
			// "&nil;" decodes to a null element. An unknown escape throws
			// IllegalArgumentException.
			containerForLine.add(ProtocolEscaping.decode(encodedToken));
		}
		return containerForLine.scpIterator();
	}

	/**
	 * 
	 * @param container -
	 *            where the long numbers are added as strings.
	 * 
	 * @param list -
	 *            list containing the objects to be added to the container; if
	 *            null or empty, adds " " to the container, to preserve the
	 *            column
	 */

	public static void concatLongList(ScpContainer container, long[] list) {
		// Numbers are joined by single spaces, e.g. {1, 2, 3} gives "1 2 3". A null or empty array
		// adds " " so the column count stays fixed.
		if (null != list && list.length != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < list.length; ++i) {
				sb.append(list[i]);
				if (i < list.length - 1)
					sb.append(CommunicationSkeletonHelper.CONTENTSUBSEPARATOR);
			}
			container.add(sb.toString());
		} else
			container.add(" ");
	}

	/**
	 * Assembles a container of objects into a complex line. Null components
	 * are written with the protocol's null encoding.
	 * 
	 * @param complexLineSource -
	 *            iterator of objects to be written in the csl line
	 */
	public static ScpStringBuffer putComplexLine(
			Iterator<Object> complexLineSource) {
		ScpStringBuffer sb = new ScpStringBuffer();

		// The iterator must have at least one element, or next throws NoSuchElementException.
		Object word = complexLineSource.next();
		// Encoding turns every '|' into "&vbar;" and never returns an empty string.
		// ScpStringBuffer's separator replacement and space substitution therefore never apply
		// here. E.g. "1", null and "" give "1|&nil;|&es;".
		sb.append(ProtocolEscaping.encode(word == null ? null : word
				.toString()));
		while (complexLineSource.hasNext()) {
			sb.appendSeparator();
			word = complexLineSource.next();
			sb.append(ProtocolEscaping.encode(word == null ? null
					: word.toString()));
		}
		return sb;
	}

	/**
	 * Returns the string containing a line in the catalog table in the
	 * following order : softwareId, entitlementTypeId,
	 * entitlementTypeVersion, scope
	 * 
	 * @return String containing the line, terminated with "\r\n"
	 */
	public static String getEntitlementCatalogLine(long softwareId,
			int entitlementTypeId, int entitlementTypeVersion, int scope) {

		ScpContainer listConstruct = new ScpContainer();
		listConstruct.add(softwareId);
		listConstruct.add(entitlementTypeId);
		listConstruct.add(entitlementTypeVersion);
		listConstruct.add(scope);
		// Arguments 7, 1, 2, 0 give "7|1|2|0\r\n".
		return addEndLine(putComplexLine(listConstruct.iterator()).toString());
	}
	
	/**
	 * Returns the string containing a line in the signature catalog table in
	 * the following order : softwareId, signature, signatureLength,
	 * signatureVersion, entitlementType, pid, vid, internalIds
	 * 
	 * @return String containing the line, terminated with "\r\n"
	 */
	public static String getSignatureCatalogLine(long softwareId,
			String signature, long signatureLength, int signatureVersion,
			String pid, String vid, int entitlementType, Long[] internalIds) {

		long forcedIds[] = null;

		// internalIds must be non-null and hold no null element. An empty array leaves forcedIds
		// null, which concatLongList writes as " ".
		if (internalIds.length >= 1) {
			forcedIds = new long[internalIds.length];
			for (int k = 0; k < internalIds.length; k++)
				forcedIds[k] = internalIds[k].longValue();
		}

		ScpContainer listConstruct = new ScpContainer();
		listConstruct.add(softwareId);
		listConstruct.add(signature);
		listConstruct.add(signatureLength);
		listConstruct.add(signatureVersion);
		// entitlementType is written before pid and vid, unlike the parameter order.
		listConstruct.add(entitlementType);
		listConstruct.add(pid);
		listConstruct.add(vid);
		concatLongList(listConstruct, forcedIds);
		return addEndLine(putComplexLine(listConstruct.iterator()).toString());
	}	
	
	/**
	 * Adds two characters : '\r' and '\n' at the end of the given string and
	 * returns the result.
	 * 
	 * @param str -
	 *            the String to be modified
	 * @return String with the added characters.
	 */
	public static String addEndLine(String str) {
		StringBuffer sb = new StringBuffer(str);
		sb.append('\r');
		sb.append('\n');

		return sb.toString();
	}

}
