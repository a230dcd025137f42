/*
 * Builds banner and interstitial ads from either Facebook Audience Network or Google AdMob,
 * choosing the network by SettingsClass.facebooksAds and taking unit ids from SettingsClass. AdMob
 * requests come from ConsentSDK.getAdRequest. The interstitials live in static fields, so
 * initialInterstitial or fbInterstitialCall must run for the active network before
 * showInterstitialIfNeed, which otherwise calls a method on a null field. ADS_COUNTER is one
 * static counter shared by every caller of showInterstitialIfNeed on either network.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Utily;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.Privanex.kurulusosmanwallpaper.sortscript.ConsentSDK;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Utils {


    /**
     * Created by initialInterstitial and null until then; showInterstitialIfNeed reads it only
     * when facebooksAds is false.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Set by fbInterstitialCall; showInterstitialIfNeed reads it only when facebooksAds is true.
     */
    public static com.facebook.ads.InterstitialAd interstitialFbAd;
    /**
     * Counts calls made in counter mode; it runs from 0 to 5 and is reset to 0 only after an
     * interstitial is shown.
     */
    public static int ADS_COUNTER = 0;


    /**
     * Adds a banner to the given container and keeps the container GONE until the ad's onAdLoaded
     * fires. On a Facebook load error it stays GONE, so a failed banner takes no space.
     */
    public static void adBannerCall(final Activity activity, final LinearLayout linearLayout) {
        if (SettingsClass.facebooksAds) {
            final AdView adView = new AdView(activity, SettingsClass.fbBanner, AdSize.BANNER_HEIGHT_50);
            linearLayout.addView(adView);
            linearLayout.setVisibility(View.GONE);
            AdListener adListener = new AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    linearLayout.setVisibility(View.GONE);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    linearLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };
            // The listener is passed in the load config, so the visibility callbacks above are
            // bound to this load.
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());


        } else {

            linearLayout.setVisibility(View.VISIBLE);
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdUnitId(SettingsClass.admBanner);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            AdRequest adRequest = ConsentSDK.getAdRequest(activity);
            adView.loadAd(adRequest);
            // This GONE overrides the VISIBLE set above in the same pass, so the AdMob container
            // also stays hidden until onAdLoaded makes it visible.
            linearLayout.setVisibility(View.GONE);
            linearLayout.addView(adView);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    linearLayout.setVisibility(View.VISIBLE);
                }
            });


        }
    }


    /**
     * Creates the AdMob interstitial in the static field and starts its first load. The listener
     * keeps the context so it can request a new ad after every close.
     */
    public static void initialInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(SettingsClass.admobInterstitial);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(context));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Requesting again on close means another ad is loading for the next
                // showInterstitialIfNeed call.
                interstitialAd.loadAd(ConsentSDK.getAdRequest(context));


            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });


    }

    /**
     * In counter mode the first five calls only raise ADS_COUNTER from 0 to 5, and the sixth call
     * finds 5, shows the ad if loaded and resets to 0, so an ad appears on every sixth call.
     * Without counter mode an ad is shown whenever one is loaded.
     */
    public static void showInterstitialIfNeed(Context context, boolean multipleAdsCounter) {

        if (SettingsClass.facebooksAds) {
            if (multipleAdsCounter) {

                if (ADS_COUNTER == 5) {

                    if (interstitialFbAd.isAdLoaded()) {
                        interstitialFbAd.show();
                        ADS_COUNTER = 0;
                    } else {
                        // Not loaded yet: dropping to 4 means the next call raises it back to 5
                        // and the call after that tries again, so a missing ad is retried every
                        // second call.
                        ADS_COUNTER--;
                    }

                } else {
                    ADS_COUNTER++;
                }
            } else {
                // Without the counter, ADS_COUNTER is left untouched.
                if (interstitialFbAd.isAdLoaded()) {
                    interstitialFbAd.show();
                }

            }

        } else {

            if (multipleAdsCounter) {

                if (ADS_COUNTER == 5) {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        ADS_COUNTER = 0;
                    } else {
                        ADS_COUNTER--;
                    }

                } else {
                    ADS_COUNTER++;
                }
            } else {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        }


    }


    /**
     * Unlike adBannerCall, this attaches no listener and never changes the container's visibility.
     * It always uses Facebook, whatever facebooksAds says.
     */
    public static void fbBannerCall(Activity activity, LinearLayout linearLayout) {
        AdView bannerAd = new AdView(activity, SettingsClass.fbBanner, AdSize.BANNER_HEIGHT_50);
        linearLayout.addView(bannerAd);
        bannerAd.loadAd();
    }

    /**
     * Replaces the static Facebook interstitial with a new one and starts its load. All of its
     * callbacks are empty, so nothing here requests a new ad after dismissal.
     * showInterstitialIfNeed shows it only while isAdLoaded reports true.
     */
    public static void fbInterstitialCall(Activity activity) {
        interstitialFbAd = new com.facebook.ads.InterstitialAd(activity, SettingsClass.fbInterstitial);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

        };
        // Request the FB interstitial ad
        interstitialFbAd.loadAd(interstitialFbAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }
}
