/*
 * Integer codes placed in PlayerMessage.what; listeners test them in accepts, and SeiInfoCallback
 * posts SEI payloads as WHAT_201. The nested classes hold public static ints; counter and the
 * LevelFlags and ModeFlags fields are not final, so any code can change them at run time.
 */
package tv.athena.live.streamaudience.audience.play.playermessage;

public class PlayerMessageCodes {

    public static final int WHAT_100 = 100;
    public static final int WHAT_101 = 101;
    public static final int WHAT_102 = 102;
    public static final int WHAT_103 = 103;
    public static final int WHAT_104 = 104;
    public static final int WHAT_200 = 200;
    public static final int WHAT_201 = 201;
    public static final int WHAT_300 = 300;
    public static final int WHAT_301 = 301;
    public static final int WHAT_302 = 302;
    public static final int WHAT_303 = 303;
    public static final int WHAT_307 = 307;
    public static final int WHAT_308 = 308;
    public static final int WHAT_400 = 400;
    public static final int WHAT_402 = 402;
    public static final int WHAT_403 = 403;
    public static final int WHAT_404 = 404;
    public static final int WHAT_405 = 405;
    public static final int WHAT_406 = 406;
    public static final int WHAT_500 = 500;
    public static final int WHAT_600 = 600;

    public static class IdCounter {
        public static int counter = 0;
    }

    public static class LevelFlags {

        public static int LEVEL_ONE = 1;

        public static int LEVEL_TWO = 2;

        public static int LEVEL_THREE = 3;

        public static int LEVEL_FOUR = 4;
    }

    public static class ModeFlags {

        public static int MODE_ONE = 1;

        public static int MODE_TWO = 2;

        public static int MODE_MINUS_ONE = -1;
    }

}
