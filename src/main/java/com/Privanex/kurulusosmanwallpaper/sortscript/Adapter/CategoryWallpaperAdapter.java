/*
 * Feeds a RecyclerView with a mixed list in which each entry is cast to Wallpaper, and type 1
 * marks an ad slot while every other value gets a wallpaper tile. Wallpaper tiles load their image
 * with Glide, and a tap opens SlidePreviewActivity over the shared static list
 * CategoryWallpaperFragment.wallpapersForSlide. Ad slots show either a Facebook native ad, when
 * SettingsClass.facebooksAds is set, or a KDNative view filled from NativeLoader. Facebook ads
 * come from NativeAdsManager and are cached per position in mAdItems. Only the two-argument
 * constructor sets the manager and that cache, so Facebook ad slots need that constructor.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.Privanex.kurulusosmanwallpaper.sortscript.SlidePreviewActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.NativeLoader;
import com.Privanex.kurulusosmanwallpaper.sortscript.Utily.Utils;
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.CategoryWallpaperFragment;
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

public class CategoryWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for entries whose Wallpaper.getType() returns 1; getItemViewType maps only that
     * value here.
     */
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    public static final int
            MENU_ITEM_VIEW_TYPE = 0;

    int setOption;
    public String ringtonename;
    Context context;
    File pathfile;
    File outputfile;
    String type;
    ArrayList<Object> itemsList;
    boolean share = false;
    /**
     * Set only by the two-argument constructor; it stays null with the other constructors.
     */
    private NativeAdsManager mNativeAdsManager;
    /**
     * Maps adapter position to the ad shown there, so rebinding the same position shows the same
     * ad instead of pulling another one from the manager.
     */
    private SparseArray<NativeAd> mAdItems;


    /**
     * Holds the last holder made by the fallback branch of onCreateViewHolder; that branch returns
     * it even when its inflation throws.
     */
    ViewHolder viewHolder1;
    View view1;
    /**
     * Starts with an empty list and no ad manager or ad cache.
     */
    public CategoryWallpaperAdapter(Context context) {
        try {
            itemsList = new ArrayList<>();
            this.context = context;
            // Names a folder after the app_name string under the external storage root; an
            // exception here is printed, and fields assigned before it keep their values.
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CategoryWallpaperAdapter(Context context, NativeAdsManager mNativeAdsManager) {
        try {
            this.mNativeAdsManager = mNativeAdsManager;
            this.mAdItems = new SparseArray<>();
            itemsList = new ArrayList<>();
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the caller's list itself, so add, addAll and removeAll change that list too. No ad
     * cache is created.
     */
    public CategoryWallpaperAdapter(Context context, ArrayList<Object> itemsList) {
        try {
            this.itemsList = itemsList;
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends without notifying; callers must notify, as addAll does.
     */
    public void add(Object o) {
        this.itemsList.add(o);
    }

    public void removeAll() {
        this.itemsList.clear();
        notifyDataSetChanged();
    }

    /**
     * The start index is taken before appending, so the range begins at the first new item. For
     * example, 10 existing items and 4 new ones give notifyItemRangeInserted(10, 4).
     */
    public void addAll(List<Object> list) {
        int start = getItemCount();
        for (int i = 0; i < list.size(); i++) {
            this.add(list.get(i));
        }
        notifyItemRangeInserted(start, list.size());

    }


    /**
     * Swaps in the given list and posts one notifyItemInserted per index to the main thread
     * through MainActivity.activity. It then calls notifyDataSetChanged directly on the calling
     * thread.
     */
    public void setData(ArrayList<Object> dataModel) {
        itemsList = dataModel;
        for (int i = 0; i < dataModel.size(); i++) {
            // A copy of i is needed because the anonymous Runnable can only capture effectively
            // final locals.
            int j = i;
            MainActivity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemInserted(j);
                }
            });
        }

        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.single_image, viewGroup, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE && SettingsClass.facebooksAds) {
            NativeAdLayout view = (NativeAdLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_native_fb, viewGroup, false);
            viewHolder = new AdHolder(view);

        } else if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE && !SettingsClass.facebooksAds) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_native_big_second, viewGroup, false);
            viewHolder = new NativeExpressAdViewHolder(view);
        } else {
            try {
                View view = LayoutInflater.from(context).inflate(R.layout.single_image, viewGroup, false);
                viewHolder1 = new CategoryWallpaperAdapter.ViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder1;
        }


        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Non-ad positions must hold a Wallpaper. A failed cast or load throws inside the try, is
        // printed, and leaves the tile unbound.
        if (getItemViewType(position) != UNIFIED_NATIVE_AD_VIEW_TYPE) {
            try {
                final Wallpaper wallpaper = (Wallpaper) itemsList.get(position);
                // Loads a 30% thumbnail first, shows the loading drawable meanwhile, and
                // center-crops to 260x460. It caches both the source and the transformed image on
                // disk.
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
                    public void onClick(View view) {
                        Utils.showInterstitialIfNeed(context, true);
                        Intent i = new Intent(context, SlidePreviewActivity.class);
                        // The index is looked up in wallpapersForSlide by equals, not taken from
                        // the adapter position, so the two lists may differ in order or ad slots.
                        // indexOf gives -1 when the wallpaper is absent.
                        i.putExtra("index", CategoryWallpaperFragment.wallpapersForSlide.indexOf(wallpaper));
                        SlidePreviewActivity.wallpapers = CategoryWallpaperFragment.wallpapersForSlide;
                        // Starts the preview from MainActivity with request code 1, so the result
                        // is delivered there.
                        MainActivity.activity.startActivityForResult(i, 1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The flag is read again at bind time, and the holder is cast to AdHolder on that
            // basis.
            if (SettingsClass.facebooksAds) {
                final AdHolder adHolder = (AdHolder) holder;
                NativeAd mAd = null;
                try {

                    // Reuse the ad already cached for this position; otherwise pull the
                    // next one from the manager and cache it only if it is still valid.
                    if (mAdItems.get(position) != null) {
                        mAd = mAdItems.get(position);
                    } else {
                        // If the manager or the returned ad is null, the next call throws, and the
                        // catch hides the card. An invalidated ad is still shown this time but not
                        // cached, so the next bind pulls a fresh one.
                        mAd = mNativeAdsManager.nextNativeAd();
                        if (!mAd.isAdInvalidated()) {
                            mAdItems.put(position, mAd);
                        }
                    }

                    // Clear the ad choices container.
                    adHolder.adChoicesContainer.removeAllViews();
                    if (mAd != null) {
                        // Restores the card in case this recycled holder was hidden by an earlier
                        // failed bind.
                        adHolder.parent.setVisibility(View.VISIBLE);

                        adHolder.tvAdTitle.setText(mAd.getAdvertiserName());
                        adHolder.tvAdBody.setText(mAd.getAdBodyText());
                        adHolder.tvAdSocialContext.setText(mAd.getAdSocialContext());
                        adHolder.tvAdSponsoredLabel.setText("sponsored");
                        adHolder.btnAdCallToAction.setText(mAd.getAdCallToAction());
                        // INVISIBLE rather than GONE keeps the button's space in the layout.
                        adHolder.btnAdCallToAction.setVisibility(
                                mAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                        // Create a AdOptionsView
                        AdOptionsView adOptionsView = new AdOptionsView(context, mAd, adHolder.nativeAdLayout);
                        adHolder.adChoicesContainer.addView(adOptionsView, 0);

                        List<View> clickableViewsList = new ArrayList<View>();
                        clickableViewsList.add(adHolder.ivAdIcon);
                        clickableViewsList.add(adHolder.mvAdMedia);
                        clickableViewsList.add(adHolder.btnAdCallToAction);
                        // Register the icon, media and CTA button to listen for clicks.
                        mAd.registerViewForInteraction(
                                adHolder.nativeAdLayout,
                                adHolder.mvAdMedia,
                                adHolder.ivAdIcon,
                                clickableViewsList);
                    }
                } catch (Exception e) {
                    // Any failure while fetching or filling the ad hides the whole card.
                    adHolder.parent.setVisibility(View.GONE);
                }


            } else {
                // When no ad is loaded, the holder is left as inflated or as its last bind left
                // it.
                if (NativeLoader.isLoaded()) {
                    NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) holder;
                    nativeExpressHolder.kdNative.setNativeAd(NativeLoader.getUnifiedNativeAd());
                    nativeExpressHolder.layout.setVisibility(View.VISIBLE);
                }

            }


        }


    }


    @Override
    public int getItemCount() {
        // The count includes ad-slot entries, since they live in the same list.
        return itemsList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every entry, ad slots included, is cast to Wallpaper here, so ad placeholders must be
        // Wallpaper objects with type 1.
        if (((Wallpaper) itemsList.get(position)).getType() == 1) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }

        return MENU_ITEM_VIEW_TYPE;
    }

    /**
     * Holder for non-Facebook ads: a CardView wrapping a KDNative view that is made visible once
     * an ad is set.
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
     * Looks up each Facebook ad subview once, so binding only fills them.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        NativeAdLayout nativeAdLayout;
        CardView parent;
        MediaView mvAdMedia;
        TextView tvAdTitle;
        TextView tvAdBody;
        TextView tvAdSocialContext;
        TextView tvAdSponsoredLabel;
        Button btnAdCallToAction;
        MediaView ivAdIcon;
        LinearLayout adChoicesContainer;

        AdHolder(NativeAdLayout nativeAdLayout) {
            super(nativeAdLayout);
            this.nativeAdLayout = nativeAdLayout;
            parent = nativeAdLayout.findViewById(R.id.parent);
            mvAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
            tvAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
            tvAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
            tvAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
            adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        }
    }

    /**
     * Holder for a wallpaper tile with its single image view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView wallpaperimage;

        public ViewHolder(View view) {
            super(view);
            wallpaperimage = view.findViewById(R.id.wallpaperimage);
        }
    }

}
