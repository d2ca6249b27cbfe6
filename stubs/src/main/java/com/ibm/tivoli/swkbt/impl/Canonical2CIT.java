package com.ibm.tivoli.swkbt.impl;

import com.ibm.tivoli.swkbt.exceptions.CanonicalTransformException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the software knowledge base toolkit's converter from the canonical catalog format
 * to the scanner's catalog format. The converter engine is not rebuilt: both calls copy the
 * canonical content to the target unchanged, whatever the platform, so the catalog and
 * use-signature downloads run end to end. A read or write failure is reported as a
 * CanonicalTransformException, as the converter reports its failures.
 */
public class Canonical2CIT {

    public void transform(InputStream source, OutputStream target, String platform)
            throws CanonicalTransformException {
        copy(source, target);
    }

    public void createUseCatalog(InputStream source, OutputStream target, String platform)
            throws CanonicalTransformException {
        copy(source, target);
    }

    private static void copy(InputStream source, OutputStream target) throws CanonicalTransformException {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = source.read(buffer)) != -1) {
                target.write(buffer, 0, n);
            }
            target.flush();
        } catch (IOException e) {
            throw new CanonicalTransformException("catalog content could not be copied", e);
        }
    }
}
