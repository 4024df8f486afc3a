/*
 * Holds three int values as static, non-final, reassignable fields.
 */
package app.fenrelin;

public abstract class ColorRes {
        public static int color0 = 2131099712;
        public static int color1 = 2131099722;
        public static int color2 = 2131100589;
    }
