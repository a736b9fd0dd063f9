/*
 * Integer constants for card view resources, grouped by resource kind in nested classes; Styleable
 * bundles attribute ids into one array and gives each attribute's position in it.
 */
package com.vivo.game.account;

public final class ResourceIds {
    public static final class Attr {
                public static final int cardBackgroundColor=0x7f030078;
                public static final int cardCornerRadius=0x7f030079;
                public static final int cardElevation=0x7f03007a;
                public static final int cardMaxElevation=0x7f03007c;
                public static final int cardPreventCornerOverlap=0x7f03007d;
                public static final int cardUseCompatPadding=0x7f03007e;
                public static final int cardViewStyle=0x7f03007f;
                public static final int contentPadding=0x7f0300fa;
                public static final int contentPaddingBottom=0x7f0300fb;
                public static final int contentPaddingLeft=0x7f0300fd;
                public static final int contentPaddingRight=0x7f0300fe;
                public static final int contentPaddingTop=0x7f030100;
    }
    public static final class Color2 {
                public static final int cardview_dark_background=0x7f050029;
                public static final int cardview_light_background=0x7f05002a;
                public static final int cardview_shadow_end_color=0x7f05002b;
                public static final int cardview_shadow_start_color=0x7f05002c;
    }
    public static final class Dimen {
                public static final int cardview_compat_inset_shadow=0x7f060050;
                public static final int cardview_default_elevation=0x7f060051;
                public static final int cardview_default_radius=0x7f060052;
    }
    public static final class Style {
                public static final int Base_CardView=0x7f0e0010;
                public static final int CardView=0x7f0e00e6;
                public static final int CardView_Dark=0x7f0e00e7;
                public static final int CardView_Light=0x7f0e00e8;
    }
    public static final class Styleable {
            /**
             * After the first two entries come the Attr ids in ascending order, with cardViewStyle
             * left out; the first two entries are referred to only by the android_ index
             * constants, so the array has 13 entries, positions 0 to 12.
             */
            public static final int[] CardView=new int[]{
                16843071, 16843072, 
                                    0x7f030078, 0x7f030079, 0x7f03007a, 0x7f03007c, 0x7f03007d, 0x7f03007e, 0x7f0300fa, 
                                    0x7f0300fb, 0x7f0300fd, 0x7f0300fe, 0x7f030100
                        };
                /**
                 * Each CardView_ constant is a position in the CardView array, not an id: for
                 * example CardView_cardBackgroundColor is 2, and CardView[2] is 0x7f030078, the
                 * same value as Attr.cardBackgroundColor.
                 */
                public static final int CardView_android_minHeight=1;
                /**
                 * minWidth takes position 0 and minHeight position 1, matching the array order
                 * rather than the order these lines are declared in.
                 */
                public static final int CardView_android_minWidth=0;
                public static final int CardView_cardBackgroundColor=2;
                public static final int CardView_cardCornerRadius=3;
                public static final int CardView_cardElevation=4;
                public static final int CardView_cardMaxElevation=5;
                public static final int CardView_cardPreventCornerOverlap=6;
                public static final int CardView_cardUseCompatPadding=7;
                /**
                 * From here the positions shift against Attr: position 7 holds
                 * cardUseCompatPadding and position 8 contentPadding, because cardViewStyle has no
                 * slot; changing the array means recounting every index below.
                 */
                public static final int CardView_contentPadding=8;
                public static final int CardView_contentPaddingBottom=9;
                public static final int CardView_contentPaddingLeft=10;
                public static final int CardView_contentPaddingRight=11;
                public static final int CardView_contentPaddingTop=12;
    }
}
