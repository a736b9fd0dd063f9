/*
 * Runs a small state machine over a text stream, one line at a time. A subclass defines the start
 * and end lines and handles the captured block. collectLine moves the state from waiting to
 * collecting when the start line is seen, and appends each line while collecting. tryFinish then
 * checks for the end line and hands the whole buffer to onMatched. Callers read the results back
 * through the values map.
 */
package com.vivo.ic.crashcollector.crash;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class TextExtractor {
        // 1000: waiting for the start line, 1001: collecting lines, 1002: matched
        public int state = 1000;

        /**
         * Holds the lines from the start line onward, each followed by a newline.
         */
        public StringBuffer buffer = new StringBuffer();
        /**
         * Results from onMatched, read through getValueOrDefault.
         */
        public Map values = new HashMap();

        public abstract String getName();

        public abstract boolean matchStart(String line);

        public abstract boolean matchEnd(String line);

        public abstract void onMatched(String allLine);

        /**
         * Strips every U+FEFF character anywhere in the line, not only a leading one. A null or
         * empty line is returned unchanged.
         */
        public static String removeBom(String line) {
            if(!TextUtils.isEmpty(line)) {
                return line.contains("\uFEFF")?line.replaceAll("\\uFEFF", ""):line;
            } else {
                return line;
            }
        }

        /**
         * A key stored with a null value returns null. The default is used only when the key is
         * absent.
         */
        public final Object getValueOrDefault(String name, Object defaultValue) {
            Object v = this.values.get(name);
            if(v == null && !this.values.containsKey(name)) {
                v = defaultValue;
            }

            return v;
        }

        public Object getValue(String name) {
            return this.getValueOrDefault(name, (Object)null);
        }

        public final int getState() {
            return this.state;
        }

        /**
         * The state is set before the append, so the start line itself lands in the buffer.
         * matchStart is still tested while collecting; a repeat match keeps state 1001 and does
         * not clear the buffer.
         */
        public final void collectLine(String line) {
            line = removeBom(line);
            if(this.matchStart(line)) {
                this.state = 1001;
            }

            if(1001 == this.state) {
                this.buffer.append(line).append("\n");
            }

        }

        /**
         * Runs after collectLine for the same line, so the end line is already in the buffer that
         * onMatched receives.
         */
        public final void tryFinish(String line) {
            line = removeBom(line);
            if(1001 == this.state && this.matchEnd(line)) {
                this.state = 1002;
                this.onMatched(this.buffer.toString());
            }

        }
    }
