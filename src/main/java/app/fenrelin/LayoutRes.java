package app.fenrelin;

/**
 * Holds layout resource IDs for inflation. A stale value inflates a different layout or throws a
 * resource-not-found error at runtime.
 */
public abstract class LayoutRes {
        public static int layout0 = 2131558428;
        public static int layout1 = 2131558429;
        public static int layout2 = 2131558431;
        public static int layout3 = 2131558432;
        public static int layout4 = 2131558470;
        public static int layout5 = 2131558482;
        public static int layout6 = 2131558488;
        public static int layout7 = 2131558491;
        public static int layout8 = 2131558492;
    }
