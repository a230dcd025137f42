/*
 * Stand-in for the unserved native ad template view, written for this project: a
 * UnifiedNativeAdView holding an icon, headline, body and call-to-action button, filled from the ad
 * by setNativeAd.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class KDNative extends FrameLayout {

    private final UnifiedNativeAdView adView;
    private final ImageView icon;
    private final TextView headline;
    private final TextView body;
    private final Button callToAction;

    public KDNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        adView = new UnifiedNativeAdView(context);
        icon = new ImageView(context);
        headline = new TextView(context);
        body = new TextView(context);
        callToAction = new Button(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(icon, new LinearLayout.LayoutParams(96, 96));
        column.addView(headline);
        column.addView(body);
        column.addView(callToAction);
        adView.addView(column);
        addView(adView);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        callToAction.setText(ad.getCallToAction());
        icon.setImageDrawable(ad.getIcon() == null ? null : ad.getIcon().getDrawable());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setIconView(icon);
        adView.setNativeAd(ad);
    }
}
