/*
 * Holds the event code strings used as report identifiers; for instance, ModuleInfo returns
 * reportCode43 from getUrl. Each value is a set of pipe-separated numeric segments ending in 198,
 * and no two constants share a value. The number in a constant's name is a running index that does
 * not match the number inside its value, so look codes up by value. Because each is a const val,
 * its value is inlined into callers at compile time, and editing one needs a rebuild of every
 * user.
 */
package com.vivo.game.account

/** Event code constants. */
object ReportCodes {
    /**
     * Short form: a five-digit number, then |198.
     */
    const val reportCode01 = "00001|198"
    const val reportCode02 = "00002|198"
    const val reportCode03 = "00004|198"
    const val reportCode04 = "00003|198"
    const val reportCode05 = "00005|198"
    const val reportCode06 = "00006|198"
    const val reportCode07 = "00007|198"
    const val reportCode08 = "00008|198"
    /**
     * Declared ahead of reportCode09; declaration order plays no part in the values.
     */
    const val reportCode10 ="00010|198"
    const val reportCode09 = "00009|198"
    const val reportCode11 = "00011|198"
    const val reportCode12 = "00012|198"
    /**
     * Name and value diverge from here, e.g. reportCode13 holds 00017 while reportCode15 holds
     * 00013.
     */
    const val reportCode13 = "00017|198"
    const val reportCode14 = "00014|198"
    const val reportCode15 = "00013|198"
    const val reportCode16 = "00015|198"
    const val reportCode17 = "00016|198"
    const val reportCode18 = "00019|198"
    const val reportCode19 = "00018|198"
    const val reportCode20 = "00020|198"
    const val reportCode21 = "00021|198"
    const val reportCode22 = "00023|198"
    const val reportCode23 = "00022|198"
    const val reportCode24 = "00024|198"
    const val reportCode25 = "00025|198"
    const val reportCode26 = "00028|198"
    const val reportCode27 = "00029|198"
    const val reportCode28 = "00030|198"
    const val reportCode29 = "00036|198"
    const val reportCode30 = "00035|198"
    const val reportCode31 = "00037|198"
    const val reportCode32 = "00038|198"
    /**
     * The long form starts here: three pipe-separated numbers before the trailing 198.
     */
    const val reportCode33 = "002|001|02|198"
    const val reportCode34 = "001|001|28|198"
    const val reportCode35 = "001|001|02|198"
    const val reportCode36 = "003|001|02|198"
    const val reportCode37 = "005|001|02|198"
    const val reportCode38 = "004|001|02|198"
    const val reportCode39 = "001|002|02|198"
    const val reportCode40 = "001|002|30|198"
    const val reportCode41 = "001|003|01|198"
    const val reportCode42 = "001|003|02|198"
    /**
     * Returned by ModuleInfo.getUrl.
     */
    const val reportCode43 = "001|004|02|198"
    const val reportCode44 = "001|004|01|198"
    const val reportCode45 = "002|002|02|198"
    const val reportCode46 = "001|005|02|198"
    const val reportCode47 = "002|002|01|198"
    const val reportCode48 = "002|003|02|198"
    const val reportCode49 = "003|002|02|198"
    const val reportCode50 = "002|003|01|198"
    const val reportCode51 = "003|002|01|198"
    const val reportCode52 = "003|003|02|198"
    const val reportCode53 = "006|001|02|198"
    const val reportCode54 = "004|004|01|198"
    const val reportCode55 = "004|002|02|198"
    const val reportCode56 = "003|003|01|198"
    const val reportCode57 = "004|003|01|198"
    const val reportCode58 = "004|004|02|198"
    const val reportCode59 = "005|002|02|198"
    /**
     * The only long-form value whose third segment has three digits instead of two.
     */
    const val reportCode60 = "004|004|132|198"
    const val reportCode61 = "005|002|01|198"
    const val reportCode62 = "005|003|02|198"
    const val reportCode63 = "005|004|02|198"
    const val reportCode64 = "005|003|01|198"
    const val reportCode65 = "005|004|01|198"
    const val reportCode66 = "008|002|01|198"
    const val reportCode67 = "007|001|02|198"
    const val reportCode68 = "006|001|01|198"
    const val reportCode69 = "007|001|01|198"
    const val reportCode70 = "008|001|02|198"
    const val reportCode71 = "009|001|01|198"
    const val reportCode72 = "009|001|02|198"
    const val reportCode73 = "001|003|07|198"
    const val reportCode74 = "001|006|01|198"
    const val reportCode75 = "001|007|01|198"
    const val reportCode76 = "001|006|02|198"
    const val reportCode77 = "001|007|02|198"
    const val reportCode78 = "010|002|01|198"
    const val reportCode79 = "010|003|01|198"
    const val reportCode80 = "010|002|02|198"
    const val reportCode81 = "010|001|01|198"
    const val reportCode82 = "010|001|02|198"
    const val reportCode83 = "001|005|01|198"
    /**
     * The short form resumes for the last three codes, using the numbers 00034, 00026 and 00027
     * that the earlier run left out.
     */
    const val reportCode84 = "00034|198"
    const val reportCode85 = "00026|198"
    const val reportCode86 = "00027|198"

}
