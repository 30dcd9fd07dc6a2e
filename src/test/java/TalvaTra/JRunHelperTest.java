/*
 * Runs real shell commands to check JRunHelper. It covers the buffer directory path under the
 * user's home, runSysCmd both waiting with printed output and returning at once, and
 * runRootScriptFile starting a buffer-directory script through gksu. Every test gets the buffer
 * directory from getCmdRunScriptBufferDir before writing scripts there, and the first test shows
 * that a directory exists at that path afterwards.
 */
package TalvaTra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.Test;

/**
 * Needs /home/<user.name>; runRootScriptFile needs stubs/gksu on the PATH, as the pom sets it.
 */
public class JRunHelperTest {

    @Test
    public void bufferDirLiesInTheUsersHomeDir() throws Exception {
        String home = "/home/" + System.getProperty("user.name");
        assertEquals(home, JRunHelper.getUserHomeDirPath());
        assertEquals(home + "/.appHelperBufferDir", JRunHelper.getCmdRunScriptBufferDir());
        // A second call must return the same path once the directory already exists.
        assertEquals(home + "/.appHelperBufferDir", JRunHelper.getCmdRunScriptBufferDir());
        assertTrue(new File(home + "/.appHelperBufferDir").isDirectory());
    }

    @Test(timeout = 60000)
    public void runSysCmdWaitsOrHandsTheStreamsOn() throws Exception {
        String script = JRunHelper.getCmdRunScriptBufferDir() + "/bigoutput.sh";
        // More output on each stream than a pipe holds
        JDataHelper.writeAllLines(script, new String[]{"seq 100000", "seq 100000 >&2"});
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        Process waited;
        try {
            // Waiting mode has to read both streams while the process runs, or a full pipe stalls
            // it; the timeout turns such a stall into a failure.
            assertEquals(0, JRunHelper.runSysCmd("sh " + script).exitValue());
            assertTrue(buf.toString().endsWith("99999\n100000\n"));
            waited = JRunHelper.runSysCmd("ls /no-such-dir-here");
        } finally {
            System.setOut(old);
        }
        // A failing command still returns its process, and the error text is expected on
        // System.out, so stderr is printed as well.
        assertNotEquals(0, waited.exitValue());
        assertTrue(buf.toString(), buf.toString().contains("/no-such-dir-here"));
        // With false the call returns at once, and the caller reads stdout itself.
        Process running = JRunHelper.runSysCmd("echo hi", false);
        assertArrayEquals(new String[]{"hi"}, JDataHelper.readFromInputStream(running.getInputStream()));
    }

    @Test
    public void runRootScriptFileRunsTheScriptThroughGksu() throws Exception {
        String dir = JRunHelper.getCmdRunScriptBufferDir();
        File out = new File(dir, "rootscript.out");
        out.delete();
        JDataHelper.writeAllLines(dir + "/rootscript.sh", new String[]{"#!/bin/sh", "echo ran > " + out});
        assertEquals(0, JRunHelper.runRootScriptFile("rootscript.sh").exitValue());
        assertArrayEquals(new String[]{"ran"}, JDataHelper.readAllLines(out.getPath()));
        // The second line of the generated runsyscmd.sh is expected to be gksu with the script's
        // full path in single quotes.
        assertEquals("gksu '" + dir + "/rootscript.sh'", JDataHelper.readAllLines(dir + "/runsyscmd.sh")[1]);
    }
}
