/*
 * Reads and writes key=value files in the java.util.Properties text format. load hands the file to
 * Properties.load. store replaces the file and writes any Map through storeTo, which wraps the
 * stream in an ISO-8859-1 writer. It then calls writeEntries, which writes a blank line, an
 * optional comment block and one escaped key=value line per entry.
 */
package com.vivo.game.account;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PropertiesStore {

    /**
     * Returns false without reading when either argument is null or the file does not exist; the
     * stream is closed quietly on every path.
     */
    public static boolean load(Properties ps, File file) {
        if (ps == null || file == null || !file.exists()) {
            return false;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ps.load(fis);
        } catch (Exception e) {
            return true;
        } finally {
            RomUtils.closeQuietly((Closeable) fis);
        }
        return true;
    }

    /**
     * An existing file is deleted, and a missing one gets its parent directories and an empty
     * file, so the output stream starts from an empty file either way. Null arguments or any
     * exception give false.
     */
    public static boolean store(Map properties, File file, String comments) {
        if (properties == null || file == null) {
            return false;
        }

        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                file.delete();
            } else {
                File parentDir = file.getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            storeTo(properties, fos, comments);
        } catch (Exception e) {
            return false;
        } finally {
            RomUtils.closeQuietly(fos);
        }
        return true;
    }

    public static void storeTo(Map properties, OutputStream out, String comments) throws IOException {
        BufferedWriter awriter = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));
        writeEntries(properties, awriter, comments, true);
    }

    public static void writeEntries(Map properties, BufferedWriter bw, String comments, boolean escUnicode) throws IOException {
        bw.newLine();
        if (comments != null) {
            writeComments(bw, comments);
        }

        // Locking the map matches the lock Hashtable and Properties take on themselves, so their
        // writers cannot change entries during iteration; String.valueOf writes null as the text
        // null.
        synchronized (properties) {
            for (Iterator it = properties.keySet().iterator(); it.hasNext(); ) {
                Object rawKey = it.next();
                String key = String.valueOf(rawKey);
                String val = String.valueOf(properties.get(rawKey));
                // Keys escape every space, since an unescaped space would end the key on reading;
                // key a b becomes a\ b.
                key = escape(key, true, escUnicode);

                /* No need to escape embedded and trailing spaces for value, hence pass false to flag. */
                val = escape(val, false, escUnicode);
                bw.write(key + "=" + val);
                bw.newLine();
            }
        }

        bw.flush();
    }

    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Masks to the low four bits, so any int maps to one of the sixteen digits; 0x1A gives A.
     */
    public static char toHexChar(int num) {
        return hexDigits[num & 0xF];
    }

    public static String escape(String original, boolean key, boolean convUnicode) {
        int len = original.length();
        // Doubling covers two-character escapes; if len*2 overflows to a negative number the
        // capacity is clamped to Integer.MAX_VALUE.
        int bufLen = len * 2;
        if (bufLen < 0) {
            bufLen = Integer.MAX_VALUE;
        }
        StringBuffer outBuffer = new StringBuffer(bufLen);

        for (int i = 0; i < len; i++) {
            char aChar = original.charAt(i);
            // Handle common case first, selecting largest block that
            // avoids the specials below
            if ((aChar > 61) && (aChar < 127)) {
                if (aChar == '\\') {
                    outBuffer.append('\\');
                    outBuffer.append('\\');
                    continue;
                }
                outBuffer.append(aChar);
                continue;
            }
            switch (aChar) {
                case ' ':
                    // Values escape only a space at index 0, because reading strips leading
                    // whitespace from a value; value " a b" becomes "\ a b".
                    if (i == 0 || key) {
                        outBuffer.append('\\');
                    }
                    outBuffer.append(' ');
                    break;
                case '\t':
                    outBuffer.append('\\');
                    outBuffer.append('t');
                    break;
                case '\n':
                    outBuffer.append('\\');
                    outBuffer.append('n');
                    break;
                case '\r':
                    outBuffer.append('\\');
                    outBuffer.append('r');
                    break;
                case '\f':
                    outBuffer.append('\\');
                    outBuffer.append('f');
                    break;
                case '=': // Fall through
                case ':': // Fall through
                case '#': // Fall through
                case '!':
                    outBuffer.append('\\');
                    outBuffer.append(aChar);
                    break;
                default:
                    if (((aChar < 0x0020) || (aChar > 0x007e)) & convUnicode) {
                        outBuffer.append('\\');
                        outBuffer.append('u');
                        outBuffer.append(toHexChar((aChar >> 12) & 0xF));
                        outBuffer.append(toHexChar((aChar >> 8) & 0xF));
                        outBuffer.append(toHexChar((aChar >> 4) & 0xF));
                        outBuffer.append(toHexChar(aChar & 0xF));
                    } else {
                        outBuffer.append(aChar);
                    }
            }
        }
        return outBuffer.toString();
    }

    public static void writeComments(BufferedWriter bw, String comments) throws IOException {
        bw.write("#");
        int len = comments.length();
        int current = 0;
        char[] uu = new char[6];
        uu[0] = '\\';
        uu[1] = 'u';

        int last = 0;

        while (current < len) {
            char c = comments.charAt(current);
            if (c > '\u00ff' || c == '\n' || c == '\r') {
                if (last != current) {
                    bw.write(comments.substring(last, current));
                }
                if (c > '\u00ff') {
                    uu[2] = toHexChar(c >> 12 & 0xF);
                    uu[3] = toHexChar(c >> 8 & 0xF);
                    uu[4] = toHexChar(c >> 4 & 0xF);
                    uu[5] = toHexChar(c & 0xF);
                    bw.write(new String(uu));
                } else {
                    bw.newLine();
                    if (c == '\r') {
                        // Skips the \n of a \r\n pair so it does not start a second line.
                        if (current != len - 1 && comments.charAt(current + 1) == '\n') {
                            current++;
                        }
                    }
                    if (current == len - 1 || (comments.charAt(current + 1) != '#')
                            && (comments.charAt(current + 1) != '!')) {
                        bw.write("#");
                    }
                }
                last = current + 1;
            }
            current++;
        }
        if (last != current) {
            bw.write(comments.substring(last, current));
        }
        bw.newLine();
    }
}
