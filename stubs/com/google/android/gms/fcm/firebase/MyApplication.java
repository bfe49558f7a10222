// Stand-in for the maker's own push-message library (com.google.android.gms.fcm.firebase), which
// can't be had; not the real library. A plain Application that AppApplication extends.
package com.google.android.gms.fcm.firebase;

import android.app.Application;

public class MyApplication extends Application {
}
