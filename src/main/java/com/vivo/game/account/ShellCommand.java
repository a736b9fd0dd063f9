/*
 * Runs Android shell and package-manager commands as child processes and collects their exit codes
 * and output. execCommand starts an sh or su shell, writes the commands to its input, drains
 * stdout and stderr, and wraps the exit value and the joined text in a CommandResult;
 * execSingleCommand passes a single command to it. installApk and getInstallLocation start pm
 * through ProcessBuilder, and getFilePermission runs stat to read a file's octal mode. No state is
 * shared between calls: each call creates, reads and destroys its own process, and caught
 * exceptions are logged rather than rethrown, leaving -1, empty or default results.
 */
package com.vivo.game.account;

import com.vivo.unionsdk.utils.LogUtils;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellCommand {

    /**
     * Written after the commands so the shell ends its input loop and exits; only then does
     * readLine on its stdout reach end of stream.
     */
    public static final String EXIT_COMMAND = "exit\n";
    public static final String LINE_SEPARATOR = "\n";
    public static final String SH_SHELL = "sh";
    public static final String SU_SHELL = "su";
    /**
     * Tag used for every log line in this class.
     */
    public static final String TAG = "InstallMethodCommand";
    /**
     * The three values getInstallLocation can return; any pm answer other than 1 or 2 maps to 0.
     */
    public static final int INSTALL_LOCATION_AUTO = 0;
    public static final int INSTALL_LOCATION_INTERNAL = 1;
    public static final int INSTALL_LOCATION_EXTERNAL = 2;

    /**
     * Wraps the command in a one-element array; a null command is skipped by execCommand's loop,
     * so only the exit line reaches the shell.
     */
    public static CommandResult execSingleCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCommand(new String[]{command}, isRoot, isNeedResultMsg);
    }

    /**
     * Returns result -1 with null texts for a null or empty array, and keeps -1 when the shell
     * cannot start or an exception hits before waitFor. Output lines are appended without
     * separators, so "a\nb" comes back as "ab"; both texts are null when isNeedResultMsg is false.
     */
    public static CommandResult execCommand(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        DataOutputStream dataOutputStream = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        try {
            // With isRoot the commands go to an su shell; otherwise to a plain sh.
            process = Runtime.getRuntime().exec(isRoot ? SU_SHELL : SH_SHELL);
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            // commands are fed to the shell's input one per line, then the shell is told to exit
            for (String command : commands) {
                if (command != null) {
                    // getBytes encodes with the platform charset, while writeBytes keeps only the
                    // low byte of each char; the separator and exit line are ASCII, so both give
                    // the same bytes for them.
                    dataOutputStream.write(command.getBytes());
                    dataOutputStream.writeBytes(LINE_SEPARATOR);
                    dataOutputStream.flush();
                }
            }
            dataOutputStream.writeBytes(EXIT_COMMAND);
            dataOutputStream.flush();
            // Both outputs are read to their end before waitFor, the error output on its own
            // thread, so the shell never stalls on a full pipe.
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // Final copies are needed because the lambda can only capture effectively final
            // locals, and errorMsg is reassigned further down.
            final BufferedReader errorReader = errorResult;
            final StringBuilder errorText = errorMsg;
            Thread errorThread = new Thread(() -> {
                try {
                    while (true) {
                        String s = errorReader.readLine();
                        if (s == null) {
                            break;
                        }
                        errorText.append(s);
                    }
                } catch (IOException e) {
                    LogUtils.error(TAG, "execCommand error output IOException error : " + e.getMessage(), e);
                }
            });
            errorThread.start();
            while (true) {
                String s = successResult.readLine();
                if (s == null) {
                    break;
                }
                successMsg.append(s);
            }
            // Joining makes errorMsg complete before it is read, and makes sure the thread is done
            // with errorResult before the finally block closes it.
            errorThread.join();
            result = process.waitFor();
            // Output is drained whether or not it is wanted; only the returned texts are dropped.
            if (!isNeedResultMsg) {
                successMsg = null;
                errorMsg = null;
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "execCommand has isNeedResultMsg IOException error : " + e.getMessage(), e);
        } catch (Exception e) {
            LogUtils.error(TAG, "execCommand has isNeedResultMsg Exception error : " + e.getMessage(), e);
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "execCommand has isNeedResultMsg finally IOException error : " + e.getMessage(), e);
            }
            if (process != null) {
                process.destroy();
            }
        }
        // If an exception comes after the builders exist, for example an interrupted waitFor, the
        // texts hold whatever was read while result stays -1.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg != null ? errorMsg.toString() : null);
    }

    /**
     * Builds a pm install argument list from two conditions: whether apkPath is empty and whether
     * RomUtils.isNougatOrLater() returns true. params.getName() is always the last argument, and
     * isHidden() adds -d after -r. Example: a non-empty path, not Nougat, not hidden gives pm
     * install -r apkPath name. In the Nougat branches apkPath is not in the list, and apkName
     * follows -i.
     */
    public static CommandResult installApk(String apkPath, String apkName, InstallRequest params) {
        ProcessBuilder apkBuilder;
        if (!TextUtils.isEmpty(apkPath)) {
            if (RomUtils.isNougatOrLater()) {
                String[] strArr = new String[6];
                strArr[0] = "pm";
                strArr[1] = "install";
                strArr[2] = "-r";
                strArr[3] = "-i";
                strArr[4] = apkName;
                strArr[5] = params.getName();
                // The hidden variant replaces the six-element array entirely, with -d inserted
                // after -r, so it has seven elements.
                if (params.isHidden()) {
                    strArr = new String[]{"pm", "install", "-r", "-d", "-i", apkName, params.getName()};
                }
                apkBuilder = new ProcessBuilder(strArr);
            } else {
                String[] strArr = new String[]{"pm", "install", "-r", apkPath, params.getName()};
                if (params.isHidden()) {
                    strArr = new String[]{"pm", "install", "-r", "-d", apkPath, params.getName()};
                }
                apkBuilder = new ProcessBuilder(strArr);
            }
        } else if (RomUtils.isNougatOrLater()) {
            String[] strArr = new String[]{"pm", "install", "-r", "-i", apkName, params.getName()};
            if (params.isHidden()) {
                strArr = new String[]{"pm", "install", "-r", "-d", "-i", apkName, params.getName()};
            }
            apkBuilder = new ProcessBuilder(strArr);
        } else {
            String[] strArr = new String[]{"pm", "install", "-r", params.getName()};
            if (params.isHidden()) {
                strArr = new String[]{"pm", "install", "-r", "-d", params.getName()};
            }
            apkBuilder = new ProcessBuilder(strArr);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        int result = -1;
        try {
            process = apkBuilder.start();
            // The callback fires only once start has succeeded; if start throws, onInstallStart is
            // never called.
            if (params.getCallback() != null) {
                params.getCallback().onInstallStart(params.getTitle());
            }
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // The exit code is taken first, and the output is read only after pm has ended; lines
            // are joined without separators.
            result = process.waitFor();
            while (true) {
                String s = successResult.readLine();
                if (s == null) {
                    break;
                }
                successMsg.append(s);
            }
            while (true) {
                String s = errorResult.readLine();
                if (s == null) {
                    break;
                }
                errorMsg.append(s);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "execCommand IOException error : " + e.getMessage(), e);
        } catch (Exception e) {
            LogUtils.error(TAG, "execCommand Exception error : " + e.getMessage(), e);
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "execCommand finally IOException error : " + e.getMessage(), e);
            }
            if (process != null) {
                process.destroy();
            }
        }

        // Unlike execCommand, the texts are never null; they are empty when start failed, and
        // result is then -1.
        return new CommandResult(result, successMsg.toString(), errorMsg.toString());
    }

    /**
     * Unlike the other methods, this one is an instance method, so it needs a ShellCommand object.
     */
    public int getInstallLocation() {
        ProcessBuilder pb = new ProcessBuilder("pm", "get-install-location");
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        try {
            process = pb.start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            process.waitFor();
            while (true) {
                String s = successResult.readLine();
                if (s == null) {
                    break;
                }
                successMsg.append(s);
            }
            while (true) {
                String s = errorResult.readLine();
                if (s == null) {
                    break;
                }
                errorMsg.append(s);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "getInstallLocation IOException error : " + e.getMessage(), e);
        } catch (Exception e) {
            LogUtils.error(TAG, "getInstallLocation Exception error : " + e.getMessage(), e);
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "getInstallLocation finally IOException error : " + e.getMessage(), e);
            }
            if (process != null) {
                process.destroy();
            }
            // Error text is only logged here; it never affects the returned value.
            if (errorMsg.length() > 0) {
                LogUtils.warn(TAG, "getInstallLocation error msg:" + errorMsg.toString());
            }
        }
        if (successMsg.length() > 0) {
            try {
                // Only the first character is parsed. For example, output starting with "2"
                // returns INSTALL_LOCATION_EXTERNAL, "0" or any other digit returns AUTO, and a
                // non-digit throws NumberFormatException, which is caught and also gives AUTO.
                int invokeInstallLocation = Integer.parseInt(successMsg.substring(0, 1));
                if (invokeInstallLocation == INSTALL_LOCATION_INTERNAL) {
                    return INSTALL_LOCATION_INTERNAL;
                }
                if (invokeInstallLocation == INSTALL_LOCATION_EXTERNAL) {
                    return INSTALL_LOCATION_EXTERNAL;
                }
                return INSTALL_LOCATION_AUTO;
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "pm get-install-location error", e);
                return INSTALL_LOCATION_AUTO;
            }
        }
        return INSTALL_LOCATION_AUTO;
    }

    /**
     * Runs stat -c %a as a direct argument array with no shell, so filePath is not shell-parsed.
     * Returns stdout with lines joined, such as "644" for a typical file, or an empty string when
     * nothing was read; the exit code and stderr are only logged.
     */
    public static String getFilePermission(String filePath) {
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        DataOutputStream dataOutputStream = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"stat", "-c", "%a", filePath});
            dataOutputStream = new DataOutputStream(process.getOutputStream());
            dataOutputStream.writeBytes(LINE_SEPARATOR);
            dataOutputStream.writeBytes(EXIT_COMMAND);
            dataOutputStream.flush();
            int result = process.waitFor();
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while (true) {
                String s = successResult.readLine();
                if (s == null) {
                    break;
                }
                successMsg.append(s);
            }
            while (true) {
                String s = errorResult.readLine();
                if (s == null) {
                    break;
                }
                errorMsg.append(s);
            }
            // The exit code shows up only in this debug line; it is not returned.
            LogUtils.debug(TAG, "filePath:" + filePath + "  result:" + result + " successMsg:" + successMsg.toString() + " errorMsg:" + errorMsg.toString());
        } catch (IOException e) {
            LogUtils.error(TAG, "getFilePermission IOException error : " + e.getMessage(), e);
        } catch (Exception e) {
            LogUtils.error(TAG, "getFilePermission Exception error : " + e.getMessage(), e);
        } finally {
            try {
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "getFilePermission finally IOException error : " + e.getMessage(), e);
            }
            if (process != null) {
                process.destroy();
            }
        }
        // successMsg is still null when exec or waitFor throws before the builders are created,
        // and that case returns "".
        return successMsg == null ? "" : successMsg.toString();
    }
}
