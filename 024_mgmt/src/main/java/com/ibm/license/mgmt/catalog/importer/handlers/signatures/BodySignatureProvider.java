package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.enums.SignatureOperator;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.resources.ResourceManager;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.XmlUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Generation of XML signature bodies from templates filled with provided
 * information.
 */
public class BodySignatureProvider {

    static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
            + "All rights reserved.";

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(BodySignatureProvider.class);

    /**
     * Placeholders are substituted with String.replace, so every occurrence on a line is replaced
     * and no text is treated as a regex.
     */
    private static final String TAG_NAME = "%NAME%";
    private static final String TAG_GUID = "%GUID%";
    private static final String TAG_PACKAGE_NAME = "%PACKAGE_NAME%";
    private static final String TAG_PACKAGE_VENDOR = "%PACKAGE_VENDOR%";
    private static final String TAG_PACKAGE_VERSION = "%PACKAGE_VERSION%";
    private static final String TAG_OPERATOR = "%OPERATOR%";
    private static final String TAG_FILES_INFO = "%FILES_INFO%";
    private static final String TAG_FILE_NAME = "%FILE_NAME%";
    private static final String TAG_FILE_SIZE = "%FILE_SIZE%";
    private static final String TAG_REGISTRIES_INFO = "%REGISTRIES_INFO%";
    private static final String TAG_REGISTRY_KEY = "%REGISTRY_KEY%";
    private static final String TAG_REGISTRY_ENTRY = "%REGISTRY_ENTRY%";
    private static final String TAG_REGISTRY_VALUE = "%REGISTRY_VALUE%";
    private static final String TAG_CONTENT = "%CONTENT%";

    /**
     * Example: name "a.exe" and size 120 give <FileInfoMatch name="a.exe" field="size"
     * values="120"/>.
     */
    private static final String FILE_INFO_TEMPLATE = "<FileInfoMatch name=\""
            + TAG_FILE_NAME + "\" field=\"size\" values=\"" + TAG_FILE_SIZE + "\"/>";

    /**
     * Example: key "HKLM\Soft\Ver" with value "1" gives key="HKLM\Soft\", entry="Ver" and
     * value="1".
     */
    private static final String REG_KEY_VALUE_EQUAL_TEMPLATE = "<RegKeyValueEqual key=\""
            + TAG_REGISTRY_KEY + "\" entry=\""
            + TAG_REGISTRY_ENTRY + "\" value=\""
            + TAG_REGISTRY_VALUE + "\" section=\"64or32\"/>";

    private static final String REG_KEY_EXISTS_TEMPLATE = "<RegKeyExists key=\""
            + TAG_REGISTRY_KEY + "\" section=\"64or32\"/>";

    /**
     * This is appended to extended content unless that content starts with the MultipleInstance
     * element.
     */
    private static final String CONDITION_ELEMENT_TEMPLATE =
            "<Condition withVariable=\"IS_INSTALLED\">"
            + "\t<Action onValue=\"false\" do=\"SKIP\"/></Condition>";

    private static final String EMPTY_STRING = "";
    private static final String BACKSLASH = "\\";
    private static final String ASTERISK = "*";
    private static final String OPERATOR_AND = "And";
    private static final String OPERATOR_OR = "Or";

    /**
     * The isMultipleInstance check is based on this constant.
     */
    private static final String MULTIPLE_INSTANCE = "<MultipleInstance>";

    /**
     * Getting Filter signature body. On input receiving the variables used to
     * provide substitution of parameterized place holders.
     *
     * @param signatureName
     *            name of package(signature)
     * @param packageName
     *            name of package
     * @param packageVendor
     *            package vendor
     * @param packageVersion
     *            package version
     * @return filter signature body in XML
     * @throws ImportException
     *             an IO error occurred while reading the template
     */

    public static String constructFilterSignatureBody(final String signatureName,
            final String packageName, final String packageVendor, final String packageVersion)
            throws ImportException {

        // A null package name or version becomes an empty string, and a null or empty vendor
        // becomes "*". These values are XML-escaped because they go into attribute text.
        // signatureName is inserted as given.
        final String escapedPackageName = XmlUtil.convert((packageName != null) ? packageName
                : EMPTY_STRING);
        final String escapedPackageVendor =
                XmlUtil.convert((packageVendor != null && !packageVendor.equals(EMPTY_STRING))
                        ? packageVendor : ASTERISK);
        final String escapedPackageVersion = XmlUtil.convert((packageVersion != null)
                ? packageVersion : EMPTY_STRING);

        InputStream is = null;
        BufferedReader br = null;
        final StringBuffer body = new StringBuffer();
        // readLine strips line separators and none are added back, so the template lines are
        // joined into one line.
        try {
            is = ResourceManager.getResourceStream(ResourceManager.CatalogImportResource.FILTER_SIGNATURE_TEMPLATE);
            // No charset is given, so the template is decoded with the platform default encoding.
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                // signatureName fills both the name and the GUID placeholders.
                body.append(line.replace(TAG_NAME, signatureName)
                        .replace(TAG_GUID, signatureName)
                        .replace(TAG_PACKAGE_NAME, escapedPackageName)
                        .replace(TAG_PACKAGE_VENDOR, escapedPackageVendor)
                        .replace(TAG_PACKAGE_VERSION, escapedPackageVersion));
            }

        } catch (IOException e) {
            trace.jerror("constructFilterSignatureBody", e);
            throw new ImportException("Internal error", e);
        } finally {
            // Only the underlying stream is closed explicitly. A close failure is logged and not
            // rethrown, so it neither replaces an earlier exception nor discards a built body.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                trace.jlog("constructFilterSignatureBody",
                        "An error occured while trying to close the stream.");
                trace.jerror("constructFilterSignatureBody", e);
            }
        }

        return body.toString();
    }

    /**
     * Constructing XML content for file scan signature. Signature is configured
     * with files informations.
     *
     * @param signatureName
     *            name of package(signature)
     * @param operator
     *            logic operator of signature.
     * @param files
     *            files informations
     * @return file(s) XML content
     * @throws ImportException
     *             an IO error occurred while reading the template
     */
    public static String constructFilesSignatureBody(final String signatureName,
            final SignatureOperator operator, final List<FileSignatureHandler.SigFile> files)
            throws ImportException {

        InputStream is = null;
        BufferedReader br = null;
        final StringBuffer body = new StringBuffer();
        try {
            is = ResourceManager
                    .getResourceStream(ResourceManager.CatalogImportResource.FILES_SIGNATURE_TEMPLATE);
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                // The files fragment is built again for every template line, whether or not that
                // line holds the placeholder.
                body.append(line.replace(TAG_NAME, signatureName)
                        .replace(TAG_GUID, signatureName)
                        .replace(TAG_OPERATOR, (operator == SignatureOperator.AND) ? OPERATOR_AND
                                : OPERATOR_OR)
                        .replace(TAG_FILES_INFO, constructFilesInfo(files)));
            }

        } catch (IOException e) {
            trace.jerror("constructFilterSignatureBody", e);
            throw new ImportException("Internal error", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                trace.jlog("constructFilterSignatureBody",
                        "An error occured while trying to close the stream.");
                trace.jerror("constructFilterSignatureBody", e);
            }
        }

        return body.toString();

    }

    /**
     * Constructing XML content for registry scan signature. Signature is
     * configured with registry informations.
     *
     * @param signatureName
     *            name of package(signature)
     * @param operator
     *            logic operator of signature.
     * @param registries
     *            registry(ies) informations
     * @return registry(ies) XML content
     * @throws ImportException
     *             an IO error occurred while reading the template
     */

    public static String constructRegistriesSignatureBody(final String signatureName,
            final SignatureOperator operator,
            final List<RegistrySignatureHandler.SigRegistry> registries)
            throws ImportException {
        InputStream is = null;
        BufferedReader br = null;
        final StringBuffer body = new StringBuffer();
        try {
            is = ResourceManager
                    .getResourceStream(ResourceManager.CatalogImportResource.REGISTRIES_SIGNATURE_TEMPLATE);
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                line = line.replace(TAG_NAME, signatureName)
                        .replace(TAG_GUID, signatureName)
                        .replace(TAG_OPERATOR, (operator == SignatureOperator.AND) ? OPERATOR_AND
                                : OPERATOR_OR);
                // The registries fragment is built only for lines that contain its placeholder.
                if (line.indexOf(TAG_REGISTRIES_INFO) > -1) {
                    line = line.replace(TAG_REGISTRIES_INFO, constructRegistriesInfo(registries));
                }
                body.append(line);

            }

        } catch (IOException e) {
            trace.jerror("constructFilterSignatureBody", e);
            throw new ImportException("Internal error", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                trace.jlog("constructFilterSignatureBody",
                        "An error occured while trying to close the stream.");
                trace.jerror("constructFilterSignatureBody", e);
            }
        }

        return body.toString();
    }

    /**
     * Constructing XML content for extended signature. Signature is configured
     * with the provided content.
     *
     * @param signatureName
     *            name of package(signature)
     * @param content
     *            signature content
     * @return extended signature content in XML format
     * @throws ImportException
     *             an IO error occurred while reading the template
     */
    public static String constructExtendedSignatureBody(final String signatureName,
            final String content) throws ImportException {

        InputStream is = null;
        BufferedReader br = null;
        final StringBuffer body = new StringBuffer();
        try {
            is = ResourceManager
                    .getResourceStream(ResourceManager.CatalogImportResource.EXTENDED_SIGNATURE_TEMPLATE);
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                // content must not be null, because isMultipleInstance trims it.
                body.append(line.replace(TAG_NAME, signatureName)
                        .replace(TAG_GUID, signatureName)
                        .replace(TAG_CONTENT, constructContentInfo(content)));
            }
        } catch (IOException e) {
            trace.jerror("constructExtendedSignatureBody", e);
            throw new ImportException("Internal error", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                trace.jlog("constructExtendedSignatureBody",
                        "An error occured while trying to close the stream.");
                trace.jerror("constructExtendedSignatureBody", e);
            }
        }

        return body.toString();

    }

    /**
     * Generation files information XML tags content according to provided
     * details: file name and file size.
     *
     * @param files
     *            list of SigFiles
     * @return file files information XML content
     */
    private static String constructFilesInfo(final List<FileSignatureHandler.SigFile> files) {

        final StringBuffer body = new StringBuffer();
        // An empty list yields an empty fragment. A file without a size carries 0.
        for (final FileSignatureHandler.SigFile file : files) {
            body.append(FILE_INFO_TEMPLATE.replace(TAG_FILE_NAME, XmlUtil.convert(file.getName()))
                    .replace(TAG_FILE_SIZE, Integer.toString(file.getSize())));
        }
        return body.toString();

    }

    /**
     * Generation of XML signature content for registries. A key ending with a
     * backslash yields a key existence check; otherwise the part after the last
     * backslash is used as the entry whose value is compared.
     *
     * @param registries
     *            list of registries
     * @return registries information XML content
     */
    private static String constructRegistriesInfo(
            final List<RegistrySignatureHandler.SigRegistry> registries) {

        final StringBuffer body = new StringBuffer();

        for (final RegistrySignatureHandler.SigRegistry registry : registries) {
            String registryTemplate = null;
            // A null value becomes an empty string, so the value attribute is always present.
            final String value = XmlUtil
                    .convert((registry.getValue() != null) ? registry.getValue() : EMPTY_STRING);
            final String fullKey = XmlUtil.convert(registry.getKey());

            // A trailing backslash means there is no entry name, so only the key's existence is
            // checked.
            if (fullKey.endsWith(BACKSLASH)) { // The last key do no provide
                                               // value
                registryTemplate = REG_KEY_EXISTS_TEMPLATE.replace(TAG_REGISTRY_KEY, fullKey);
            } else {
                final String key;
                final String entryKey;
                // For "HKLM\Soft\Ver" the last backslash is at index 9, so the split is at 10:
                // entry "Ver", key "HKLM\Soft\". With no backslash the split is at 0, leaving an
                // empty key and the whole string as the entry.
                final int backslashIndex = fullKey.lastIndexOf(BACKSLASH) + 1;
                entryKey = fullKey.substring(backslashIndex);
                key = fullKey.substring(0, backslashIndex);

                // The value is substituted first. Placeholder text inside a value would therefore
                // be replaced by the key and entry steps that follow.
                registryTemplate = REG_KEY_VALUE_EQUAL_TEMPLATE.replace(TAG_REGISTRY_VALUE, value)
                        .replace(TAG_REGISTRY_KEY, key)
                        .replace(TAG_REGISTRY_ENTRY, entryKey);
            }
            body.append(registryTemplate);
        }

        return body.toString();

    }

    /**
     * Generation of Extended (custom) signature content. Takes the provided
     * signature content and extends it with IS_INSTALLED check when needed.
     *
     * @param content
     *            extended signature content
     * @return extended signature content with the IS_INSTALLED condition
     *         appended when needed
     */
    private static CharSequence constructContentInfo(String content) {
        // unless the content is a multiple instance one, append the IS_INSTALLED condition
        if (!isMultipleInstance(content)) {
            // The condition is appended after the content, so it closes the generated extended
            // body.
            content += CONDITION_ELEMENT_TEMPLATE;
        }
        return content;
    }

    /**
     * Check if passed content starts with the {@link #MULTIPLE_INSTANCE}
     * element.
     *
     * @param content
     *            string that is checked
     * @return {@code true} if trimmed {@code content} starts with
     *         {@link #MULTIPLE_INSTANCE}, {@code false} otherwise
     */
    private static boolean isMultipleInstance(final String content) {
        // Leading whitespace is ignored. The match is case-sensitive on the exact text
        // "<MultipleInstance>", so an opening tag carrying attributes does not match.
        return content.trim().startsWith(MULTIPLE_INSTANCE);
    }
}
