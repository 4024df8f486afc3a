/*
 * Holds seventy-eight int values, id0 to id77, as public static fields read through the class
 * name. Name order follows value order: each field is larger than the one before it, and no two
 * are equal, so each value maps back to exactly one field. Nothing here is final, so the values
 * are read at run time rather than inlined by the compiler.
 */
package app.fenrelin;

/**
 * Declared abstract, so it cannot be created with new; every member is static and is reached as
 * IdRes.idN.
 */
public abstract class IdRes {
        /**
         * These fields are not constant expressions, so code that branches on an id must use
         * if/else comparisons rather than a switch with IdRes fields as case labels. Reassigning
         * one here changes it for every later reader.
         */
        public static int id0 = 2131361934;
        public static int id1 = 2131361935;
        public static int id2 = 2131361936;
        public static int id3 = 2131361937;
        public static int id4 = 2131361938;
        /**
         * The gaps between neighbours vary: id4 is 2131361938 and id5 is 2131361959, a step of 21.
         * The index in a field name therefore says nothing about the distance between values.
         */
        public static int id5 = 2131361959;
        public static int id6 = 2131361961;
        public static int id7 = 2131361988;
        public static int id8 = 2131361989;
        public static int id9 = 2131361990;
        public static int id10 = 2131361996;
        public static int id11 = 2131361997;
        public static int id12 = 2131361999;
        public static int id13 = 2131362001;
        public static int id14 = 2131362016;
        public static int id15 = 2131362086;
        public static int id16 = 2131362092;
        public static int id17 = 2131362093;
        public static int id18 = 2131362108;
        public static int id19 = 2131362109;
        public static int id20 = 2131362110;
        public static int id21 = 2131362114;
        public static int id22 = 2131362127;
        public static int id23 = 2131362129;
        public static int id24 = 2131362131;
        public static int id25 = 2131362134;
        public static int id26 = 2131362149;
        public static int id27 = 2131362151;
        public static int id28 = 2131362189;
        public static int id29 = 2131362190;
        public static int id30 = 2131362191;
        public static int id31 = 2131362192;
        public static int id32 = 2131362193;
        public static int id33 = 2131362194;
        public static int id34 = 2131362207;
        public static int id35 = 2131362217;
        public static int id36 = 2131362218;
        public static int id37 = 2131362219;
        public static int id38 = 2131362220;
        public static int id39 = 2131362221;
        public static int id40 = 2131362222;
        public static int id41 = 2131362223;
        public static int id42 = 2131362232;
        public static int id43 = 2131362233;
        public static int id44 = 2131362234;
        public static int id45 = 2131362235;
        public static int id46 = 2131362236;
        public static int id47 = 2131362237;
        public static int id48 = 2131362238;
        public static int id49 = 2131362246;
        public static int id50 = 2131362247;
        public static int id51 = 2131362248;
        public static int id52 = 2131362249;
        public static int id53 = 2131362250;
        public static int id54 = 2131362251;
        public static int id55 = 2131362252;
        public static int id56 = 2131362255;
        public static int id57 = 2131362258;
        public static int id58 = 2131362481;
        public static int id59 = 2131362578;
        public static int id60 = 2131362589;
        public static int id61 = 2131362592;
        public static int id62 = 2131362594;
        public static int id63 = 2131362620;
        public static int id64 = 2131362621;
        public static int id65 = 2131362638;
        public static int id66 = 2131362688;
        public static int id67 = 2131362703;
        public static int id68 = 2131362706;
        public static int id69 = 2131362708;
        public static int id70 = 2131362717;
        public static int id71 = 2131362718;
        public static int id72 = 2131362719;
        public static int id73 = 2131362731;
        public static int id74 = 2131362733;
        public static int id75 = 2131362734;
        public static int id76 = 2131362751;
        public static int id77 = 2131362781;
    }
