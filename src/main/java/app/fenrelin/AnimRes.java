/*
 * Holds eleven int values, anim0 to anim10, in ascending order as static fields; they are not
 * final, so any code may reassign them and they cannot serve as switch case labels.
 */
package app.fenrelin;

public abstract class AnimRes {
        public static int anim0 = 2130771968;
        public static int anim1 = 2130771969;
        public static int anim2 = 2130771974;
        public static int anim3 = 2130771975;
        public static int anim4 = 2130771976;
        public static int anim5 = 2130771977;
        public static int anim6 = 2130771981;
        public static int anim7 = 2130771982;
        public static int anim8 = 2130771983;
        public static int anim9 = 2130771984;
        public static int anim10 = 2130772004;
    }
