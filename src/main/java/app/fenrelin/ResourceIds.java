/*
 * Holds seventy-eight int values, string0 to string77, as public static, non-final fields, so they
 * can be reassigned and cannot label switch cases. Unlike the sibling holders, value order and
 * name order diverge after string25. string0 through string25 rise steadily. From string26 on, the
 * even-numbered and odd-numbered fields form two separate rising runs that interleave by name. All
 * seventy-eight values are distinct, so each value identifies one field.
 */
package app.fenrelin;

/**
 * Abstract and holding only static members, so it is used through the class name rather than
 * created with new.
 */
public abstract class ResourceIds {
        /**
         * string0 to string25 climb from 2132017439 to 2132017479 with small gaps; for example,
         * string18 is 2132017468 and string19 jumps to 2132017471.
         */
        public static int string0 = 2132017439;
        public static int string1 = 2132017440;
        public static int string2 = 2132017450;
        public static int string3 = 2132017451;
        public static int string4 = 2132017452;
        public static int string5 = 2132017453;
        public static int string6 = 2132017456;
        public static int string7 = 2132017457;
        public static int string8 = 2132017458;
        public static int string9 = 2132017459;
        public static int string10 = 2132017460;
        public static int string11 = 2132017461;
        public static int string12 = 2132017462;
        public static int string13 = 2132017463;
        public static int string14 = 2132017464;
        public static int string15 = 2132017465;
        public static int string16 = 2132017466;
        public static int string17 = 2132017467;
        public static int string18 = 2132017468;
        public static int string19 = 2132017471;
        public static int string20 = 2132017472;
        public static int string21 = 2132017475;
        public static int string22 = 2132017476;
        public static int string23 = 2132017477;
        public static int string24 = 2132017478;
        public static int string25 = 2132017479;
        /**
         * From here the values alternate between two runs. string26 is 2132017181, lower than
         * string0, while string27 is 2132017483, above string25. Code that assumes field N+1 holds
         * a larger value than field N breaks at this point.
         */
        public static int string26 = 2132017181;
        /**
         * The odd-numbered fields from string27 to string77 rise from 2132017483 to 2132017744.
         */
        public static int string27 = 2132017483;
        /**
         * The even-numbered fields from string26 to string76 rise from 2132017181 to 2132017369,
         * all below string0.
         */
        public static int string28 = 2132017242;
        public static int string29 = 2132017485;
        public static int string30 = 2132017245;
        public static int string31 = 2132017486;
        public static int string32 = 2132017246;
        public static int string33 = 2132017496;
        public static int string34 = 2132017247;
        public static int string35 = 2132017498;
        public static int string36 = 2132017248;
        public static int string37 = 2132017575;
        public static int string38 = 2132017249;
        public static int string39 = 2132017665;
        public static int string40 = 2132017257;
        public static int string41 = 2132017678;
        public static int string42 = 2132017262;
        public static int string43 = 2132017683;
        public static int string44 = 2132017263;
        public static int string45 = 2132017686;
        public static int string46 = 2132017269;
        public static int string47 = 2132017687;
        public static int string48 = 2132017288;
        public static int string49 = 2132017697;
        public static int string50 = 2132017292;
        public static int string51 = 2132017703;
        public static int string52 = 2132017294;
        public static int string53 = 2132017705;
        public static int string54 = 2132017315;
        public static int string55 = 2132017707;
        public static int string56 = 2132017321;
        public static int string57 = 2132017708;
        public static int string58 = 2132017337;
        public static int string59 = 2132017709;
        public static int string60 = 2132017338;
        public static int string61 = 2132017716;
        public static int string62 = 2132017343;
        public static int string63 = 2132017718;
        public static int string64 = 2132017344;
        public static int string65 = 2132017722;
        public static int string66 = 2132017345;
        public static int string67 = 2132017723;
        public static int string68 = 2132017347;
        public static int string69 = 2132017724;
        public static int string70 = 2132017366;
        public static int string71 = 2132017735;
        public static int string72 = 2132017367;
        public static int string73 = 2132017741;
        public static int string74 = 2132017368;
        public static int string75 = 2132017742;
        public static int string76 = 2132017369;
        public static int string77 = 2132017744;
    }
