package com.vivo.game.account;

import java.util.HashMap;

/** A failed union server request: 0 request failed, 1 answer not parsed, 2 bad http status. */
public class ErrorResult2 extends ErrorResult {
    public final int code;

    public ErrorResult2(int code) {
        this.code = code;
    }

    @Override
    public HashMap<String, String> toErrorMap() {
        HashMap<String, String> map = new HashMap<>();
        // Only the category goes into the map, as the code in text: a code of 2 gives "2".
        map.put(ERROR_CATEGORY_KEY, String.valueOf(code));
        return map;
    }

    @Override
    public String toString() {
        return "ErrorResult2{code=" + code + "}";
    }
}
