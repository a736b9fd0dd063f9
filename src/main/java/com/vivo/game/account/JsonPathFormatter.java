/*
 * Builds a path string that starts with "$" from parallel per-step arrays. For example, size 2,
 * kinds {3, 1}, fieldNames {"items", null} and indices {0, 4} give "$.items[4]".
 */
package com.vivo.game.account;

public final class JsonPathFormatter {
    public static final int KIND_ARRAY_INDEX = 1;
    public static final int KIND_FIELD = 3;
    public static final int KIND_FILTER = 8;
    public static final int KIND_KEY = 5;
    public static final int KIND_LIST_INDEX = 2;
    public static final int KIND_PROPERTY = 4;
    public static final int KIND_RECURSIVE = 7;
    public static final int KIND_WILDCARD = 6;

    /**
     * kinds must hold at least size entries, and so must the array that each step reads. Kinds
     * outside 1–5 add nothing. A null field name still adds its dot, so {3} with a null name gives
     * "$.".
     */
    public static String buildPath(int size, int[] kinds, String[] fieldNames, int[] indices) {
        StringBuilder sb = new StringBuilder();
        sb.append('$');
        for (int i = 0; i < size; i++) {
            switch (kinds[i]) {
                case 1:
                case 2:
                    sb.append('[');
                    sb.append(indices[i]);
                    sb.append(']');
                    break;
                case 3:
                case 4:
                case 5:
                    sb.append('.');
                    if (fieldNames[i] == null) {
                        break;
                    } else {
                        sb.append(fieldNames[i]);
                        break;
                    }
            }
        }
        return sb.toString();
    }
}
