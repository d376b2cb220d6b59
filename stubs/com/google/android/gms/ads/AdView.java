/*
 * Stand-in for the ad service's banner view; no ad service is rebuilt here. It draws nothing,
 * and a load reports a failure (no fill) to the listener once one is set.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;
    private boolean loadPending;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loadPending = true;
        reportPendingLoad();
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
        reportPendingLoad();
    }

    public AdListener getAdListener() {
        return adListener;
    }

    private void reportPendingLoad() {
        if (loadPending && adListener != null) {
            loadPending = false;
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }
}
