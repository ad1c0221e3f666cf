/*
 * Plain stand-in for the Pushe push-notification service, which can't be had here: initialize
 * does nothing, so no push message ever arrives.
 */
package co.ronash.pushe;

import android.content.Context;

public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
    }
}
