/*
 * Stores the first capture group of its pattern, converted by parseValue, under getName();
 * subclasses override parseValue to change the stored type.
 */
package com.vivo.ic.crashcollector.crash.extractor;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ValueGetter extends PatternMatchExtractor {
	public Object parseValue(String value) {
		return value;
	}

	@Override
	public final void onMatched(String line) {
		final Pattern pattern = getPattern();

		if (pattern != null) {
			Matcher matcher = pattern.matcher(TextUtils.isEmpty(line) ? "" : line.trim());
			if (matcher.find()) {
                // 取第一个捕获组的值
                String value = matcher.group(1);
                values.put(getName(), parseValue(value));
			}
		}
	}

	public final Object getStoredValue() {
		return super.getValue(getName());
	}

	@Override
	public final Object getValue(String name) {
		return super.getValue(getName());
	}

	/**
	 * The argument is passed to getValueOrDefault as its second argument, alongside this
	 * extractor's name.
	 */
	public final Object getValue(Object executor) {
		return getValueOrDefault(getName(),executor);
	}
}
