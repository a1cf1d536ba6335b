/* Stand-in for Baidu Mobads' AdView (not served by any registry): only the app sid setting. */
package com.baidu.mobads;

import android.content.Context;

/**
 * Holds the app's Baidu sid. No ad server is reached, so the sid is not used.
 */
public class AdView {

    public static void setAppSid(Context context, String appSid) {
    }
}
