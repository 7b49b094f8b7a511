/*
 * Stand-in for the AdMob SDK's banner: an ad service is not rebuilt here, so it is a plain view
 * that requests nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    /**
     * Does nothing in this stub, so the view stays empty. In the AdMob SDK, loadAd requests an ad
     * for the given unit id and size and shows it in the view.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
