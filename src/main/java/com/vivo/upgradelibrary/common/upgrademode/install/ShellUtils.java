/*
 * Installs an APK by running the pm shell command in a child process and collecting its exit code,
 * standard output and error output into a ShellResult. installByPm picks the argument list by API
 * level. From API 24 it also names the caller's package as installer and adds the user id from
 * getUserId when that reflection call succeeds. Failures never throw: they are logged and show up
 * as result -1 with whatever text was read.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.Context;
import android.os.Build;

import com.vivo.upgradelibrary.common.log.Log2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * pm安装
 */
public final class ShellUtils {

    public static ShellResult installByPm(Context context, String path) {
        String[] command;
        ProcessBuilder builder;
        // From API 24 the -i flag names this app as installer. For example, user 0 gives pm
        // install --user 0 -r -i <own package> <path>, while a -1 user id drops --user.
        if (Build.VERSION.SDK_INT >= 24) {
            int userId = ShellUtils.getUserId(context);
            Log2.info("ShellUtils", "getUserId for context:" + userId);

            if (userId >= 0) {
                command = new String[]{
                        "pm", "install", "--user", String.valueOf(userId), "-r", "-i", context.getPackageName(), path
                };
            } else {
                command = new String[]{
                        "pm", "install", "-r", "-i", context.getPackageName(), path
                };
            }

            builder = new ProcessBuilder(command);
            Log2.info("ShellUtils", Arrays.toString(command));
        } else {
            // Before API 24 only the replace flag (-r) and the path are passed.
            command = new String[]{
                    "pm", "install", "-r", path
            };

            builder = new ProcessBuilder(command);
            Log2.info("ShellUtils", Arrays.toString(command));
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        // The result stays -1 if start or waitFor throws.
        int result = -1;
        try {
            process = builder.start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // The exit code is taken first, and both streams are read only after the process ends.
            // Lines are concatenated without separators.
            result = process.waitFor();

            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (IOException e) {
            Log2.warn("ShellUtils", "Exception:" + e, e);
        } catch (Exception e) {
            Log2.warn("ShellUtils", "Exception:" + e, e);
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                Log2.warn("ShellUtils", "Exception:" + e, e);
            }
            // The process is destroyed on every path, after the readers are closed.
            if (process != null) {
                process.destroy();
            }
        }
        return new ShellResult(result, successMsg.toString(), errorMsg.toString());
    }

    public static int getUserId(Context context) {
        int userId = -1;
        try {
            // Context.getUserId is looked up by reflection and invoked on the given context, so
            // the runtime subclass's implementation runs; any exception yields -1.
            final Method getUserId = Context.class.getDeclaredMethod("getUserId");
            userId = (int) getUserId.invoke(context);
        } catch (Exception e) {
            Log2.warn("ShellUtils", "getUserId for context failed:" + "Exception:" + e, e);
        }
        return userId;
    }

    /**
     * A wrapper for reading the message return by invoking shell commands.
     */
    public static final class ShellResult {
        /**
         * the code of the process.
         */
        public int result;

        /**
         * the success message of the process.
         */
        public String successMsg;

        /**
         * the error message of the process.
         */
        public String errorMsg;

        public ShellResult(int resultCode, String successMsg, String errorMsg) {
            this.result = resultCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        @Override
        public final String toString() {
            // A clean run with empty error text renders as "result = 0 successMsg = Success
            // errorMsg = ".
            final StringBuilder builder = new StringBuilder();
            builder.append("result = ");
            builder.append(this.result);
            builder.append(" successMsg = ");
            builder.append(this.successMsg);
            builder.append(" errorMsg = ");
            builder.append(this.errorMsg);
            return builder.toString();
        }
    }
}
