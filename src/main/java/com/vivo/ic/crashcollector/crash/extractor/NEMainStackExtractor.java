/*
 * Extracts the backtrace block of a native crash log and derives a stack fingerprint from it. The
 * block starts at a line that is exactly backtrace: and ends at the first empty line. onMatched
 * passes the text through RegexUtils.replaceAll with a pattern aimed at frame numbers, pc
 * addresses, offsets and build ids. It then appends the cached package name, digests that into
 * stack_id, and keeps the unfiltered text as stack_content.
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

public final class NEMainStackExtractor extends TextExtractor {

    @Override
    public final boolean matchStart(String line) {
        Pattern pattern = Pattern.compile("^backtrace:$");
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
        String exceptionMsg = "";
        if (!TextUtils.isEmpty(line)) {
            line.trim();
            // In a frame like #00 pc 0001a2b4  /system/lib/libc.so (abort+12) (BuildId: abc), the
            // pattern matches #00 pc 0001a2b4, the double space, +12 and (BuildId: abc) with its
            // leading space.
            Pattern pr = Pattern.compile("\\s{2,}|#[0-9]+\\s?pc\\s?[0-9a-f]+"                    // 过滤连续空白以及 #序号 pc 地址
                + "|-.*=="                   // 过滤以 - 开头到 == 结束的内容
                + "|~~(.*)=="                // 过滤 ~~ 到 == 之间的内容
                + "|\\+\\d+"                 // 过滤相对偏移量
                + "|\\s?[(]offset.*[)]\\s?"  // 过滤 (offset ...)
                + "|\\s?[(]BuildId.*[)]\\s?" // 过滤 (BuildId ...)
            );
            exceptionMsg = RegexUtils.replaceAll(pr, line);
        }

        StringBuilder logInfo = new StringBuilder();
        logInfo.append(exceptionMsg);
        String pkgName = "";
        // With no cached info the package name stays empty and the id rests on the filtered text
        // alone.
        CollectorInfo info = CrashCollector.getInstance().getCacheInfo();
        if (null != info) {
            pkgName = info.pkgName;
        }

        logInfo.append(pkgName);

        String exceptionId = DigestUtil.sha256Hex(logInfo.toString());
        values.put("stack_id", exceptionId);
        values.put("stack_content", line);
    }

    @Override
    public final String getName() {
        return "NEMainStackExtractor";
    }
}
