/*
 * Builds a MergePaths from the fields of a JSON reader, matching each field name against NAMES so
 * that indexes 0, 1 and 2 map to nm, mm and hd. When its key is absent, the name stays null, the
 * mode stays null and hidden stays false.
 */
package com.vivo.game.account;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class MergePathsParser {
  public static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "mm", "hd");

  public static MergePaths parse(JsonReader reader) {
    String name = null;
    MergePaths.MergePathsMode mode = null;
    boolean hidden = false;
    while (reader.O00000oO()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.O0000Oo();
          break;
        case 1:
          mode = MergePaths.MergePathsMode.forId(reader.O0000OOo());
          break;
        case 2:
          hidden = reader.O00000oo();
          break;
        default:
          reader.O0000OoO();
          reader.O0000Ooo();
      }
    }

    return new MergePaths(name, mode, hidden);
  }
}
