/*
 * Turns a function name sent from a web page into a command class in this package, builds it by
 * reflection and runs its parse with the page's parameter string. The name gets its first letter
 * upper-cased and the Command suffix, then commandNameMap may redirect it to another class name.
 * An unknown class falls back to ErrorCatchCommand, while any other reflection failure leaves no
 * command and is only logged. One shared instance is reached through getInstance.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.log.DataLog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class CommandFactory {
    public static final String TAG = "CommandFactory";
    public final static String COMMAND_SUFFIX = "Command";
    /**
     * Maps the suffixed names that pages send to the simple names of the command classes that
     * handle them; names not listed are used as they stand.
     */
    public final Map<String, String> commandNameMap = new HashMap<>();

    {
        commandNameMap.put("ReportImmediateTraceCommand", TraceImmediateCommand.class.getSimpleName());
        commandNameMap.put("ReportSingleDelayCommand", SingleDelayCommand.class.getSimpleName());
        commandNameMap.put("ReportSingleImmeCommand", SingleImmediateCommand.class.getSimpleName());
        commandNameMap.put("ReportTraceCommand", TraceDelayCommand.class.getSimpleName());
        commandNameMap.put("WebFunCommand", WebErrorMsgCommand.class.getSimpleName());
    }

    public BaseReportCommand createAndExecute(Context context, String classNameWithoutPackage,
                                              String param, BaseReportCommand.OnCommandExcuteCallback callback) {
        // A null or empty name returns null without creating or running any command.
        if (!TextUtils.isEmpty(classNameWithoutPackage)) {
            String commandClassName = null;
            // 获取函数名
            classNameWithoutPackage = classNameWithoutPackage.replaceFirst(classNameWithoutPackage.substring(0, 1),
                    classNameWithoutPackage.substring(0, 1).toUpperCase()).trim()
                    + COMMAND_SUFFIX;
            // For example, reportTrace becomes ReportTraceCommand, which the map resolves to
            // TraceDelayCommand, giving this package's name plus .TraceDelayCommand.
            commandClassName = CommandFactory.class.getPackage().getName() + "." + resolveClassName(classNameWithoutPackage);
            Class<?> clazz;
            BaseReportCommand baseReportCommand = null;
            try {
                // A missing class is not thrown to the caller: instead an ErrorCatchCommand built
                // with the same callback is parsed with the param and returned.
                clazz = Class.forName(commandClassName);
            } catch (ClassNotFoundException e) {
                DataLog.debug(TAG, "createCommandAndExcute--ClassNotFoundException, CommandClassName = " + commandClassName);
                baseReportCommand = new ErrorCatchCommand(context, callback);
                executeCommand(baseReportCommand, param);
                return baseReportCommand;
            }

            try {
                if (null != clazz) {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.info(TAG, "current clazz is " + clazz.getName());
                    }

                    // Every command class must declare a constructor taking exactly Context and
                    // OnCommandExcuteCallback, or this throws and no command is built.
                    Constructor<?> cons = clazz.getDeclaredConstructor(Context.class, BaseReportCommand.OnCommandExcuteCallback.class); //get constructor with the special params type
                    boolean prev = cons.isAccessible();
                    cons.setAccessible(true);
                    baseReportCommand = (BaseReportCommand) cons.newInstance(context, callback); // new instance and get parse instance
                    cons.setAccessible(prev);
                } else {
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.error(TAG, "clazz is null....");
                    }
                    DataLog.debug(TAG, "createCommandAndExcute--ClassNotFoundException, CommandClassName = " + commandClassName);
                    baseReportCommand = new ErrorCatchCommand(context, callback);
                    executeCommand(baseReportCommand, param);
                    return baseReportCommand;
                }
            } catch (Exception e) {
                // After a reflection failure baseReportCommand stays null, so executeCommand below
                // only logs and the method returns null.
                DataLog.debug(TAG, "createCommandAndExcute reflection exception :", e);
            }
            executeCommand(baseReportCommand, param);
            return baseReportCommand;
        }
        return null;
    }

    private void executeCommand(BaseReportCommand baseReportCommand, String param) {
        try {
            if (null != baseReportCommand) {
                // Exceptions from parse, including JSONException for malformed input, are caught
                // and logged here, so they never reach the page's call.
                baseReportCommand.parse(param); //parse the data from h5 and execute
            } else {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "command is null......");
                }
            }
        } catch (Exception e) {
            DataLog.debug(TAG, "createCommandAndExcute parse exception :", e);
        }
    }

    private String resolveClassName(String classNameWithoutPackage) {
        if (TextUtils.isEmpty(classNameWithoutPackage)) {
            return classNameWithoutPackage;
        } else {
            // For example, WebFunCommand maps to WebErrorMsgCommand; an absent or empty entry
            // keeps the input name.
            String targetName = commandNameMap.get(classNameWithoutPackage);
            return TextUtils.isEmpty(targetName) ? classNameWithoutPackage : targetName;
        }

    }


    /**
     * Holds the single instance, created when the holder class is first used; the private
     * constructor keeps other instances from being made.
     */
    public static final class SingletonHolder {
        public static final CommandFactory INSTANCE = new CommandFactory();

        public static CommandFactory getInstance() {
            return INSTANCE;
        }
    }

    private CommandFactory() {
    }

    public static CommandFactory getInstance() {
        return SingletonHolder.getInstance();
    }

}
