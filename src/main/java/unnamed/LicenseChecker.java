/*
 * Billing stand-in. In the game this sends the purchase SMS (credits, in-level boosts, the
 * play-time unlock, tell-a-friend) and answers whether it went out. The emulator serves no
 * messaging API (javax.wireless.messaging), so nothing is sent and the answer is "unpaid" (false).
 * Only a test may set paid to make it answer true.
 */
package unnamed;

public final class LicenseChecker {

    /** The answer check gives; false unless a test sets it. */
    public static boolean paid = false;

    /** number: the SMS recipient; text: the message body. */
    public static boolean check(String number, String text) {
        // number and text are never read; the answer depends only on paid.
        return paid;
    }
}
