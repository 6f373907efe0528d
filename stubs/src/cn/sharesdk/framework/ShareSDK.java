/*
 * Stand-in for ShareSDK (not served by any registry): only what this app calls. There is nothing
 * to set up, since the share UI (OnekeyShare) hands on to Android's own share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
