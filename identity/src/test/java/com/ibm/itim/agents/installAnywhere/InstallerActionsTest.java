/*
 * Checks that ModifyTextfile, given an InstallerProxy that names a properties file and a target
 * file, rewrites the target in place. It replaces only the tokens that the properties file lists
 * and leaves every other line as it was.
 */
package com.ibm.itim.agents.installAnywhere;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void modifyTextfileReplacesKeys() throws Exception {
        File target = tmp.newFile("adapter.conf");
        Files.write(target.toPath(), "host=@HOST@\nport=@PORT@\n".getBytes(StandardCharsets.UTF_8));
        File props = tmp.newFile("edit.properties");
        // The edit file holds OP_TYPE=replace and a single token, @PORT@, with its replacement;
        // @HOST@ has no entry.
        Files.write(props.toPath(), "OP_TYPE=replace\n@PORT@=45580\n".getBytes(StandardCharsets.UTF_8));
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("$PROPERTY_FILE_PATH$", props.getPath());
        ip.setVariable("$MODIFY_FILE_PATH$", target.getPath());

        new ModifyTextfile().install(ip);

        // Only the listed token changes, so "port=@PORT@" becomes "port=45580" while "host=@HOST@"
        // stays as written.
        assertEquals("host=@HOST@\nport=45580\n", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
