/*
 * Pulls the main thread's stack out of an ANR trace and turns it into a stack fingerprint. A block
 * opens on a header such as "main" prio=5 tid=1 Native and closes on the first empty line.
 * onMatched then keeps only the trimmed "at ..." frame lines and runs them through
 * RegexUtils.replaceAll with a filtering pattern. It appends the cached package name, digests the
 * result with DigestUtil.sha256Hex into stack_id, and stores the kept frames as stack_content.
 */
package com.vivo.ic.crashcollector.crash.extractor;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.upload.DigestUtil;
import com.vivo.ic.crashcollector.crash.TextExtractor;
import com.vivo.ic.crashcollector.model.CollectorInfo;
import com.vivo.ic.crashcollector.utils.RegexUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AnrMainStackExtractor extends TextExtractor {
    @Override
    public final boolean matchStart(String line) {
        // The trailing state word is optional, so both "main" prio=5 tid=1 and "main" prio=5 tid=1
        // Native start a block; matches() requires the whole line to fit.
        Pattern pattern = Pattern.compile("^\"main\" prio=\\d+ tid=\\d+( \\w+)?$");
        Matcher matcher = pattern.matcher(line);
        return matcher.matches();
    }

    @Override
    public final boolean matchEnd(String line) {
        Pattern pattern = Pattern.compile("^$");
        Matcher matcher = pattern.matcher(line);
        return matcher.matches();
    }

    @Override
    public final void onMatched(String line) {
        // MULTILINE lets ^ and $ anchor each line of the text passed in, so find() walks it frame
        // by frame. A line like "  at android.os.Looper.loop(Looper.java:123)" is kept and
        // trimmed, while header and lock lines produce no match and are dropped.
        Pattern p = Pattern.compile("^\\s+at.([a-zA-Z_-][a-zA-Z0-9_-]*[.])*([a-zA-Z_][a-zA-Z0-9_-]*).+$",
            Pattern.MULTILINE);
        Matcher m = p.matcher(line);

        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String group = m.group();
            if (!TextUtils.isEmpty(group)) {
                sb.append(group.trim());
                sb.append("\n");
            }
        }
        String stackContent = sb.toString();
        String pkgName = "";
        // Without cached collector info the package name stays empty, and the id then depends on
        // the frames alone.
        CollectorInfo info = CrashCollector.getInstance().getCacheInfo();
        if (info == null) {
            pkgName = "";
        } else {
            pkgName = info.pkgName;
        }
        String exceptionMsg = "";

        StringBuilder exceptionIdStr = new StringBuilder();

        if (!TextUtils.isEmpty(stackContent)) {
            stackContent.trim();

            Pattern pr = Pattern.compile("\\s{2,}|at"                   //过滤掉连续的空白,去掉所有的 at 字符
                + "|\\(.*:[0-9]+\\)"        //过滤掉带行号的括号内容，如 (File.java:123)
                + "|(0x\\w+)"        //过滤掉一长串16进制代码(一般在崩溃地址中有)
                + "|-.*=="          //过滤以 - 开头到 == 结束的内容
                + "|~~(.*)=="      //过滤 ~~ 到 == 之间的内容
                + "|[;\uff1b\\':\\\"]"        //过滤掉多余符号 半角分号，全角分号，单引号，冒号，双引号
                + "|\\b\\d+\\b"    //过滤掉独立的正数，\b表示边界
                + "|\\b\\d+(G?)(M?)(K?)B" //过滤大小，如 7B 110MB 12KB
                + "|\\+\\d+"            //过滤相对偏移量
                + "|\\s?\\{.*\\}\\s?"    //过滤{*}
                + "|\\s?<.*>\\s?"        //过滤<*>
                + "|\\s?\\[.*\\]\\s?"    //过滤[*]
                + "|[@#].*\\s?"            //过滤 @ 或 # 及其后的内容
            );
            exceptionMsg = RegexUtils.replaceAll(pr, stackContent);
        }

        exceptionIdStr.append(exceptionMsg);

        exceptionIdStr.append(pkgName);

        String exceptionId = DigestUtil.sha256Hex(exceptionIdStr.toString());
        values.put("stack_id", exceptionId);
        values.put("stack_content", stackContent);
    }

    @Override
    public final String getName() {
        return "AnrMainStackExtractor";
    }
}
