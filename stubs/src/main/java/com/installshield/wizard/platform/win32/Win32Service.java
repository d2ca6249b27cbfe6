// Stand-in for the setup wizard's Windows service manager (the wizard is not served). There is no
// Windows service manager here: no service exists, and querying, starting or stopping one fails.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.platform.win32.win32service.NTServiceStatus;
import com.installshield.wizard.service.ServiceException;

public class Win32Service {

    public boolean serviceExists(String serviceName) throws ServiceException {
        // Always false in this stub, whatever the name, while the wizard's own class asks the
        // Windows service manager.
        return false;
    }

    public NTServiceStatus queryNTServiceStatus(String serviceName) throws ServiceException {
        throw new ServiceException("No Windows service manager: " + serviceName);
    }

    public void startNTService(String serviceName, String[] args) throws ServiceException {
        throw new ServiceException("No Windows service manager: " + serviceName);
    }

    public void controlNTService(String serviceName, int control) throws ServiceException {
        throw new ServiceException("No Windows service manager: " + serviceName);
    }
}
