// Stand-in for the setup wizard's file service (the wizard is not served): answers on the local
// file system.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;

public class FileService {

    public boolean fileExists(String path) throws ServiceException {
        if (path == null) {
            throw new ServiceException("No file name");
        }
        return new File(path).exists();
    }
}
