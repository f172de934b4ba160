/*
 * Reports which platform the code is running on; getCurrentTarget always returns the literal
 * fabric.
 */
package architectury_inject_i_want_a_better_font_common_85717726d2d74c42addd1cc727a27edb_9417642eb32e5ba50f1e692335bb5073e7399abf69f07b3e401d91ed85a2fa14iwantabetterfontcommon100devjar;

public final class PlatformMethods {

    public static String getCurrentTarget() {
        return "fabric";
    }

}
