// Stand-in for Google Mobile Ads (legacy AdMob SDK <= 19.x) com.google.android.gms.ads.AdView:
// an empty banner view; no listener is set on it, so loading has nothing to report.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {}
}
