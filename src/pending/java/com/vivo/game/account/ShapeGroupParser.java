/*
 * Builds a ShapeGroup from one JSON object by matching each key against the three names in
 * SHAPE_GROUP_KEYS. Index 0 supplies the group name and index 1 a boolean passed as the third
 * constructor argument. Index 2 supplies an array of shapes, and any other key goes to O0000Ooo.
 */
package com.vivo.game.account;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.util.ArrayList;
import java.util.List;

public class ShapeGroupParser {
    public static JsonReader.Options SHAPE_GROUP_KEYS = JsonReader.Options.of(new String[]{"nm", "hd", "it"});

    public static ShapeGroup parseShapeGroup(JsonReader jsonReader, AuthResult authResult) {
        String strO0000Oo = null;
        List<ContentModel> arrayList = new ArrayList<>();
        boolean zO00000oo = false;
        while (jsonReader.O00000oO()) {
            int iO000000o = jsonReader.selectName(SHAPE_GROUP_KEYS);
            if (iO000000o == 0) {
                strO0000Oo = jsonReader.O0000Oo();
            } else if (iO000000o == 1) {
                zO00000oo = jsonReader.O00000oo();
            } else if (iO000000o != 2) {
                jsonReader.O0000Ooo();
            } else {
                // The inner loop, bracketed by O000000o and O00000o0, hands each element to
                // ShapeParser2.parseShape and drops null results, so the list may be empty but
                // never holds null.
                jsonReader.O000000o();
                while (jsonReader.O00000oO()) {
                    ContentModel shape = ShapeParser2.parseShape(jsonReader, authResult);
                    if (shape != null) {
                        arrayList.add(shape);
                    }
                }
                jsonReader.O00000o0();
            }
        }
        return new ShapeGroup(strO0000Oo, arrayList, zO00000oo);
    }
}
