// Stand-in for the maker's own push-message library (com.google.android.gms.fcm.firebase), which
// can't be had; not the real library. No push service here: init only writes the topic to the log.
package com.google.android.gms.fcm.firebase;

import android.util.Log;

public class FirebasesMessage {

    private static final String TAG = "FirebasesMessage";

    private FirebasesMessage() {
    }

    /**
     * Would subscribe the app to the push topic; writes it to the log.
     */
    public static void init(String topic) {
        Log.i(TAG, "push topic: " + topic);
    }
}
