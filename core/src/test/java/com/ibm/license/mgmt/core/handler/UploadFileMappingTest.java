/*
 * Checks which upload action UploadFileMapping.getClassToHandleRequest returns for a file name,
 * judged by the class of the returned object, and that names it cannot map raise SlmException with
 * the error code CODIF8148E. The helper action reduces each lookup to that class so that the
 * assertions compare classes only.
 */
package com.ibm.license.mgmt.core.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.license.mgmt.core.blaction.UploadFullHwScan;
import com.ibm.license.mgmt.core.blaction.UploadHWScan;
import com.ibm.license.mgmt.core.blaction.UploadInventory;
import com.ibm.license.mgmt.core.blaction.UploadRemoteInventory;
import com.ibm.license.mgmt.core.blaction.UploadUse;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import org.junit.Test;

/**
 * The upload file service (25) hands each uploaded file to the action its name prefix names.
 */
public class UploadFileMappingTest {

    @Test
    public void fileNameChoosesTheUploadAction() throws SlmException {
        assertEquals(UploadFullHwScan.class, action("tlm_fullhw_1262304000-1262304060.xml"));
        assertEquals(UploadHWScan.class, action("tlm_hw_1262304000-1262304060.gz"));
        // The mobility and subcapacity kinds go to the same action as hw.
        assertEquals(UploadHWScan.class, action("tlm_mobility_1-2.txt"));
        assertEquals(UploadHWScan.class, action("tlm_subcapacity_1-2.xml"));
        assertEquals(UploadInventory.class, action("tlm_local_sw_1-2.zip"));
        // a remote scan carries its platform after the prefix
        assertEquals(UploadRemoteInventory.class, action("tlm_remote_sw_Linux_1-2.zip"));
        assertEquals(UploadUse.class, action("tlm_use_1-2.xml"));

        // The kind is unknown in the first name, the extension in the second, and the third has no
        // range after the kind; all three must be refused.
        for (String refused : new String[] { "tlm_other_1-2.xml", "tlm_hw_1-2.exe", "tlm_hw.xml" }) {
            try {
                action(refused);
                // Reached only if no exception was thrown; the refused name becomes the failure
                // message.
                fail(refused);
            } catch (SlmException e) {
                assertEquals("CODIF8148E", e.getErrorCode());
            }
        }
    }

    private static Class<?> action(String fileName) throws SlmException {
        // The mapping returns an action instance, so its class is what gets compared.
        return UploadFileMapping.getClassToHandleRequest(fileName).getClass();
    }
}
