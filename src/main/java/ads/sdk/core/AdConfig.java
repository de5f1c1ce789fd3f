/*
 * Defines an ad-format enum, interstitial or rewarded video, inside a class extending
 * InterstitialHolder.
 */
package ads.sdk.core;

import activity.InterstitialHolder;

public class AdConfig extends InterstitialHolder {

    public static final String TAG = AdConfig.class.getSimpleName();

    public enum AdFormat {

        INTERSTITIAL(0), REWARDED_VIDEO(1);

        AdFormat(int value) {}
    }

}
