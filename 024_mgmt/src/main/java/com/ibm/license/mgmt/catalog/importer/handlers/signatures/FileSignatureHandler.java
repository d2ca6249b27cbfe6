package com.ibm.license.mgmt.catalog.importer.handlers.signatures;

import com.ibm.license.mgmt.catalog.importer.domain.signatures.FileSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.OtherSignature;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureOperator;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureScope;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.exception.ImportException;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandlerFactory;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * Collects the nested file elements of one file signature. Exactly one file imports a
 * FileSignature. Any other count, including zero, imports an OtherSignature whose body is
 * generated from all files.
 */
public class FileSignatureHandler extends SignatureHandler implements IFileableHandler {

    static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
            + "All rights reserved.";

    private static final String SCOPE_ATTR = "scope";
    private static final String OPERATOR_ATTR = "operator";
    private static final int ZERO_FILE_SIZE = 0;

    private FileSignature signature = null;
    private List<SigFile> files = null;
    private SignatureOperator operator = null;
    private String scope = null;

    public FileSignatureHandler(final XMLReader reader, final CatalogImporter importer,
            final XmlElement startElement) {
        super(reader, importer, startElement);
    }

    /**
     * Adds file definitions.
     * @param name - file name
     * @param size - file size
     */
    public void setFile(final String name, final Integer size) {
        // The list exists only after the file signature start tag has been handled. A file
        // reported before that would find no list.
        this.files.add(new SigFile(name, size));
    }

    /**
     * Responsible for start of file scan element (file signature) handling.
     * Creates the signature on the file signature element and delegates
     * nested file elements to the file handler.
     */
    @Override
    protected void onStartElement(final String tag) throws ImportException {
        if (XmlElement.getByName(tag) == XmlElement.FILE_SIGNATURE) {
            this.signature = new FileSignature();
            // A fresh list per signature keeps files from carrying over between signatures.
            this.files = new ArrayList<SigFile>();

            // fill common attributes
            super.fillCommonAttributes(this.signature);

            this.scope = getTextAttribute(SCOPE_ATTR);
            // This is null when the operator attribute is absent. The generated body then uses
            // "Or".
            this.operator = getOperator();
        } else if (XmlElement.getByName(tag) == XmlElement.FILE) {
            ElementHandlerFactory.getInstance().getHandler(XmlElement.FILE)
            .startHandlingEvents(tag, this.currentAttributes, this);
        }
    }

    /**
     * Responsible for file scan element (file signature) handling. If
     * signature has exactly one file, it is imported as a file signature;
     * otherwise an other signature with a body built from all files is imported.
     */
    @Override
    protected void handleEnd() throws ImportException {

        // Zero files takes the other-signature branch and produces a body with no file entries.
        if (this.files.size() == 1) {
            // normal signature
            this.signature.setName(this.files.get(0).getName());
            this.signature.setFileSize(this.files.get(0).getSize());
            // The scope is derived from the file size only in the single-file path.
            this.signature.setScope(getScope(this.files.get(0).getSize()));
            // Save
            this.importer.importSignature(this.signature);
        } else {
            // other signature should be built
            final OtherSignature result = new OtherSignature(this.signature);
            // The signature GUID fills the name and GUID placeholders of the template.
            result.setBody(BodySignatureProvider.constructFilesSignatureBody(
                    this.signature.getGuid(), this.operator, this.files));
            // Save
            this.importer.importSignature(result);
        }
    }

    /**
     * Returns the scope given by the scope attribute. If it is not provided,
     * {@code SCOPE_RECOGINITION} is used for a non-zero file size and
     * {@code SCOPE_MONITORING} otherwise.
     *
     * @param size
     *            size of file(signature)
     * @return {@link SignatureScope} value that should be used in
     *         {@link FileSignature}
     */
    private SignatureScope getScope(final int size) {
        // An explicit scope attribute wins even when the size is 0.
        if (null != this.scope) {
            return SignatureScope.getByXmlName(this.scope);
        } else if (size != ZERO_FILE_SIZE) {
            return SignatureScope.SCOPE_RECOGINITION;
        }

        return SignatureScope.SCOPE_MONITORING;
    }

    private SignatureOperator getOperator() {
        final String operatorName = getTextAttribute(OPERATOR_ATTR);
        if (null != operatorName) {
            return SignatureOperator.getByXmlName(operatorName);
        }
        return null;
    }

    /**
     * Internal representation of parsed signature.file.
     */
    public static class SigFile {
        /**
         * A file entry as reported by the file handler, with its size normalised to a primitive
         * int.
         */
        static final String COPYRIGHT = "(C) Copyright Example Holdings 2001,2010. "
                + "All rights reserved.";

        private String name;
        private int size;

        /**
         * SigFile constructor. If size is {@code null}, {@code size} value
         * will be set as zero.
         * @param name
         *            file name
         * @param size
         *            file size
         */
        public SigFile(final String name, final Integer size) {
            this.name = name;
            // A missing size is stored as 0, so getSize never returns null.
            this.size = (size == null) ? 0 : size;
        }

        /**
         * Get file name. 
         * @return file name
         */
        public String getName() {
            return this.name;
        }

        /**
         * Get file size.
         * @return file size
         */
        public int getSize() {
            return this.size;
        }
    }

}
