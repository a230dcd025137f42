/*
 * Shows a list of Wallpaper items in a RecyclerView, each row being either an image thumbnail or a
 * native ad placed in the list as an item whose type is 1. getItemViewType reads that type,
 * onCreateViewHolder inflates single_image or an ad layout, and onBindViewHolder fills the row. Ad
 * rows come from a NativeAdsManager when SettingsClass.facebooksAds is set and from NativeLoader
 * otherwise. Tapping a thumbnail may show an interstitial through Utils, then opens
 * SlidePreviewActivity at that wallpaper's place in MainFragment.wallpapersForSlide.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.Privanex.kurulusosmanwallpaper.sortscript.SlidePreviewActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.NativeLoader;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.google.android.ads.nativetemplates.KDNative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Per-position cache of Facebook ads, so a row scrolled back into view keeps the same ad. It
     * exists only when the NativeAdsManager constructor was used, and clearing or replacing the
     * list does not reset it.
     */
    private SparseArray<NativeAd> mAdItems;
    /**
     * Supplies new Facebook ads on demand; null unless built through the third constructor, in
     * which case Facebook ad rows fail inside the bind's try and their card is hidden.
     */
    private NativeAdsManager mNativeAdsManager;
    boolean share = false;
    File pathfile;
    ArrayList<Object> itemsList;
    Context context;
    ViewHolder viewHolder;

    public static final int MENU_ITEM_VIEW_TYPE = 0;
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    View view;

    public MainWallpaperAdapter(Context context, ArrayList<Object> itemsList) {
        try {
            this.itemsList = itemsList;
            this.context = context;
            // Only a File path is formed, from the external storage root and the app_name string;
            // nothing on disk is touched.
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public MainWallpaperAdapter(Context context) {
        try {
            this.itemsList = new ArrayList<>();
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Needed for Facebook ad rows, because only this constructor sets the ad manager and the ad
     * cache; the item list starts empty.
     */
    public MainWallpaperAdapter(Context context,NativeAdsManager mNativeAdsManager) {
        try {
            this.mNativeAdsManager=mNativeAdsManager;
            this.mAdItems = new SparseArray<>();
            this.itemsList = new ArrayList<>();
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Does not notify RecyclerView on its own; callers other than addAll must send their own
     * change notice.
     */
    public void add(Object r) {
        itemsList.add(r);
    }

    /**
     * Empties the list object itself, which with the first constructor is the caller's list, then
     * redraws all rows.
     */
    public void removeAll() {
        this.itemsList.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Object> wallpapers) {
        // Taken before the loop so the range begins at the first new row: 4 existing items plus 3
        // new gives notifyItemRangeInserted(4, 3).
        int start = getItemCount();
        for (int i = 0; i < wallpapers.size(); i++) {
            add(wallpapers.get(i));
        }
        notifyItemRangeInserted(start, wallpapers.size());
    }

    /**
     * Replaces the list reference, then sends per-index inserts through MainActivity.activity and
     * a final full change that rebinds every row.
     */
    public void setData(ArrayList<Object> resultItems) {
        this.itemsList = resultItems;
        for (int i = 0; i < resultItems.size(); i++) {
            final int index = i;
            // runOnUiThread runs immediately when already on the UI thread and is posted
            // otherwise, so the order relative to notifyDataSetChanged depends on the calling
            // thread.
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemInserted(index);
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * The ad layout follows SettingsClass.facebooksAds at creation time; binding casts by the same
     * flag, so it has to hold steady between the two calls.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                if (SettingsClass.facebooksAds) {
                    NativeAdLayout layout = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_fb, parent, false);
                    return new AdHolder(layout);
                } else {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_native_big_second, parent, false);
                    return new NativeExpressAdViewHolder(view);
                }
            case MENU_ITEM_VIEW_TYPE: {
                View view = LayoutInflater.from(context).inflate(R.layout.single_image, parent, false);
                return new ViewHolder(view);
            }
            // Other view types do not come from getItemViewType; a failed inflate returns the
            // previously stored holder, which may be null.
            default:
                try {
                    View view = LayoutInflater.from(context).inflate(R.layout.single_image, parent, false);
                    viewHolder = new ViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return viewHolder;
        }

    }

    /**
     * Calls the default, which forwards to the two-argument onBindViewHolder, so payload updates
     * rebind the full row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                if (SettingsClass.facebooksAds) {
                    AdHolder adHolder = (AdHolder) holder;
                    try {
                        NativeAd nativeAd;
                        // One cached ad per ad row position
                        if (mAdItems.get(position) != null) {
                            nativeAd = mAdItems.get(position);
                        } else {
                            // An ad that is already invalidated is displayed but not cached, so
                            // this position fetches another on its next bind. A null ad throws at
                            // isAdInvalidated and is handled by the catch below.
                            nativeAd = mNativeAdsManager.nextNativeAd();
                            // Cache the ad only while it is still valid
                            if (!nativeAd.isAdInvalidated()) {
                                mAdItems.put(position, nativeAd);
                            }
                        }
                        // Remove any previously added ad choices view
                        adHolder.adChoicesContainer.removeAllViews();
                        if (nativeAd != null) {
                            adHolder.parent.setVisibility(View.VISIBLE);
                            // Setting the Text
                            adHolder.tvAdTitle.setText(nativeAd.getAdvertiserName());
                            adHolder.tvAdBody.setText(nativeAd.getAdBodyText());
                            adHolder.tvAdSocialContext.setText(nativeAd.getAdSocialContext());
                            adHolder.tvAdSponsoredLabel.setText("sponsored");
                            adHolder.btnAdCallToAction.setText(nativeAd.getAdCallToAction());
                            adHolder.btnAdCallToAction.setVisibility(
                                    nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            // Create a AdOptionsView
                            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adHolder.nativeAdLayout);
                            // The ad options view goes in at index 0 of a container cleared just
                            // above, so repeated binds of a recycled holder add only one.
                            adHolder.adChoicesContainer.addView(adOptionsView, 0);
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(adHolder.ivAdIcon);
                            clickableViews.add(adHolder.mvAdMedia);
                            clickableViews.add(adHolder.btnAdCallToAction);
                            // The SDK tracks the full ad layout, and taps count on the icon, media
                            // and call-to-action views listed in clickableViews.
                            nativeAd.registerViewForInteraction(
                                    adHolder.nativeAdLayout,
                                    adHolder.mvAdMedia,
                                    adHolder.ivAdIcon,
                                    clickableViews);
                        }
                    } catch (Exception e) {
                        // A failure anywhere in the Facebook branch, a missing manager included,
                        // hides the ad card with GONE.
                        adHolder.parent.setVisibility(View.GONE);

                    }
                } else {
                    // No loaded ad leaves the card as inflated; a loaded one is taken from
                    // NativeLoader on each bind and the card is shown.
                    if (NativeLoader.isLoaded()) {
                        NativeExpressAdViewHolder nativeExpressHolder =
                                (NativeExpressAdViewHolder) holder;
                        nativeExpressHolder.kdNative.setNativeAd(NativeLoader.getUnifiedNativeAd());
                        nativeExpressHolder.layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MENU_ITEM_VIEW_TYPE:
                // fall through
            default:
                try {
                    Wallpaper wallpaper = (Wallpaper) itemsList.get(position);
                    // Unlike the live adapter, no asBitmap call is made, so Glide chooses the
                    // decoded type itself. The 0.3 thumbnail appears first at 78 by 138 pixels
                    // against the 260 by 460 override, and DiskCacheStrategy.ALL caches the source
                    // and the resized result.
                    Glide.with(context)
                            .load(wallpaper.getSrc())
                            .thumbnail(0.3f)
                            .placeholder(R.drawable.loading)
                            .centerCrop()
                            .override(260, 460)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(((ViewHolder) holder).wallpaperimage);
                    ((ViewHolder) holder).wallpaperimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.showInterstitialIfNeed(context, true);
                            Intent preView = new Intent(context, SlidePreviewActivity.class);
                            // Position comes from the static MainFragment list by equals, not from
                            // this adapter's list, which also holds ad items; a wallpaper not in
                            // it yields -1.
                            int index = MainFragment.wallpapersForSlide.indexOf(wallpaper);
                            preView.putExtra("index", index);
                            // The preview gets its list through this static field and only the
                            // index through the intent, so the field is assigned before starting
                            // it.
                            SlidePreviewActivity.wallpapers = MainFragment.wallpapersForSlide;
                            // Launched through MainActivity.activity with request code 1, so
                            // onActivityResult is delivered to that activity.
                            MainActivity.activity.startActivityForResult(preView, 1);

                        }
                    });
                    break;

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The cast is uncaught, so every item, ad rows included, must be a Wallpaper; getType of 1
        // selects the ad row.
        Wallpaper wallpaper = (Wallpaper) itemsList.get(position);
        if (wallpaper.getType()==1) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return this.itemsList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaperimage;



        public ViewHolder(View itemView) {
            super(itemView);
            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);
        }

    }
    /**
     * Used for ad rows when Facebook ads are off; layout is the bigNative card, shown once an ad
     * is set on kdNative.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        KDNative kdNative;
        CardView layout;

        NativeExpressAdViewHolder(View view) {
            super(view);
             layout = view.findViewById(R.id.bigNative);
            kdNative = view.findViewById(R.id.native_view);
        }
    }
    /**
     * Keeps references to the item_native_fb views so that binding does no lookups; parent is the
     * card that a failed bind hides.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        NativeAdLayout nativeAdLayout;
        TextView tvAdTitle, tvAdSocialContext,
                tvAdBody, tvAdSponsoredLabel;
        Button btnAdCallToAction;
        MediaView mvAdMedia, ivAdIcon;
        LinearLayout adChoicesContainer;
        CardView parent;

        AdHolder(NativeAdLayout itemView) {

            super(itemView);

            nativeAdLayout = itemView;

            parent = itemView.findViewById(R.id.parent);
            mvAdMedia = itemView.findViewById(R.id.native_ad_media);
            tvAdTitle = itemView.findViewById(R.id.native_ad_title);
            tvAdBody = itemView.findViewById(R.id.native_ad_body);
            tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = itemView.findViewById(R.id.native_ad_icon);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
        }
    }


}
