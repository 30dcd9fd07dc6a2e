/*
 * Runs system commands through Runtime.exec and, for a script that needs root, writes a wrapper
 * script into a per-user buffer directory and runs it through gksu. runRootScriptFile chains the
 * steps: it resolves the buffer directory, writes the wrapper with JDataHelper, marks it
 * executable and runs it, waiting for each command in turn.
 */
package TalvaTra;

import java.io.InputStream;

public class JRunHelper {

    public static String getUserHomeDirPath() {
        // Built from the login name, not the user.home property, so the result is always /home/
        // plus that name.
        return "/home/" + System.getProperty("user.name");
    }

    public static String getCmdRunScriptBufferDir() throws Exception {
        String bufferdir = getUserHomeDirPath() + "/.appHelperBufferDir";
        try {
            // mkdir runs on every call and its exit status is not checked, so an existing
            // directory still returns the path.
            Process pp = Runtime.getRuntime().exec("mkdir " + bufferdir);
            pp.waitFor();
            return bufferdir;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public static Process runSysCmd(String cmdstr, boolean isWaitFor) throws Exception {
        try {
            // exec splits cmdstr on whitespace and runs it without a shell, so quotes, pipes and
            // redirections are passed on literally.
            Process cc = Runtime.getRuntime().exec(cmdstr);
            InputStream errorin = cc.getErrorStream();
            final InputStream showin = cc.getInputStream();
            // When waiting, stdout is read and discarded on another thread while stderr is read, so
            // neither pipe fills and blocks the command; stderr lines are then printed. Without
            // waiting, the caller must handle both streams.
            if (isWaitFor) {
                Thread showreader = new Thread() {
                    public void run() {
                        try {
                            JDataHelper.readFromInputStream(showin);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                showreader.start();
                String[] errors = JDataHelper.readFromInputStream(errorin);
                showreader.join();
                cc.waitFor();
                if (errors != null) {
                    for (String str : errors) {
                        System.out.println(str);
                    }
                }
            }
            return cc;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public static Process runSysCmd(String cmdstr) throws Exception {
        return runSysCmd(cmdstr, true);
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and closes and reopens the quote around each embedded
        // one: it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    public static Process runRootScriptFile(String scriptFile) throws Exception {
        try {
            // writes a wrapper script that makes the target executable and runs it through gksu
            String scriptPath = shellQuote(JRunHelper.getCmdRunScriptBufferDir() + "/" + scriptFile);
            // Only these lines are read by a shell, when the wrapper runs, so only the path inside
            // them is quoted.
            String[] cmdstrs = {
                "chmod +x " + scriptPath,
                "gksu " + scriptPath
            };
            JDataHelper.writeAllLines(JRunHelper.getCmdRunScriptBufferDir() + "/runsyscmd.sh", cmdstrs);
            JRunHelper.runSysCmd("chmod +x " + JRunHelper.getCmdRunScriptBufferDir() + "/runsyscmd.sh");
            // runSysCmd waits here, so the returned Process has already finished and its output
            // has been consumed.
            return JRunHelper.runSysCmd(JRunHelper.getCmdRunScriptBufferDir() + "/runsyscmd.sh");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
}
