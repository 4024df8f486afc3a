/*
 * Holds ten int values, drawable0 to drawable9, in ascending order. The fields are static but not
 * final, so they can change at run time and cannot be switch case labels.
 */
package app.fenrelin;

public abstract class DrawableRes {
        public static int drawable0 = 2131230991;
        public static int drawable1 = 2131230994;
        public static int drawable2 = 2131230995;
        public static int drawable3 = 2131230996;
        public static int drawable4 = 2131230997;
        public static int drawable5 = 2131231108;
        public static int drawable6 = 2131231116;
        public static int drawable7 = 2131231119;
        public static int drawable8 = 2131231132;
        public static int drawable9 = 2131231150;
    }
