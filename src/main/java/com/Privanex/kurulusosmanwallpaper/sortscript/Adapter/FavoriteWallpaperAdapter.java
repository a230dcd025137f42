/*
 * Shows favorite wallpapers in a RecyclerView, mixed with native ad rows. Every list entry is cast
 * to Wallpaper, and a getType value of 1 makes that row an ad. Image rows load a thumbnail with
 * Glide. Tapping one may show an interstitial, hands FavoriteFragment.wallpapersForSlide to
 * SlidePreviewActivity through a static field, and opens it at the wallpaper's index. Ad rows are
 * filled from a Facebook NativeAdsManager, with one cached ad per position, or from NativeLoader's
 * loaded ad, chosen by SettingsClass.facebooksAds. The list can be replaced, appended to or
 * cleared, and each of these sends its own change notification.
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
import com.Privanex.kurulusosmanwallpaper.sortscript.fragment.FavoriteFragment;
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

public class FavoriteWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only by the default branch of onCreateViewHolder, which returns it.
     */
    ViewHolder viewHolder;
    /**
     * View type returned by getItemViewType for entries whose type is 1.
     */
    public static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
    /**
     * View type for every other entry, which is shown as a wallpaper image.
     */
    public static final int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * Set only by the ads-manager constructor and read by the Facebook ad branch of
     * onBindViewHolder.
     */
    private NativeAdsManager mNativeAdsManager;
    ArrayList<Object> itemsList;
    /**
     * Maps an adapter position to the ad shown there, so rebinding the same row reuses that ad
     * instead of pulling a new one.
     */
    private SparseArray<NativeAd> mAdItems;


    Context context;
    /**
     * Folder named after app_name under the external storage root, built in every constructor.
     */
    File pathfile;

    /**
     * Keeps the caller's list by reference, so later changes to either side are seen by both. Any
     * exception here is printed, and the fields set before it stay set.
     */
    public FavoriteWallpaperAdapter(Context context, ArrayList<Object> itemsList) {
        try {
            this.itemsList = itemsList;
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts with an empty list and no ads manager or ad cache.
     */
    public FavoriteWallpaperAdapter(Context context) {
        try {
            this.itemsList = new ArrayList<>();
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The only constructor that sets up the ads manager and the per-position ad cache that the
     * Facebook ad rows use.
     */
    public FavoriteWallpaperAdapter(Context context, NativeAdsManager adsManager) {
        try{
            this.mNativeAdsManager = adsManager;
            this.mAdItems = new SparseArray<>();
            this.itemsList = new ArrayList<>();
            this.context = context;
            pathfile = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Appends without notifying RecyclerView; callers must report the change themselves, as addAll
     * does.
     */
    public void add(Object object){
        itemsList.add(object);
    }
    /**
     * Clears the list in place, so a list passed to the constructor is emptied for its owner too.
     */
    public void removeAll(){
        itemsList.clear();
        notifyDataSetChanged();
    }

    /**
     * The notify start index is taken before the items are appended, so the insert is reported
     * directly after the existing rows.
     */
    public void addAll(List<Object> object){
        int start = getItemCount();
        for(int i = 0; i < object.size(); i++ ){
            add(object.get(i));
        }
        // For example, with 10 rows already present and 4 new items, positions 10 to 13 are
        // reported as inserted.
        notifyItemRangeInserted(start, object.size());
    }
    /**
     * Swaps in the new list. Then it sends one notifyItemInserted per index through
     * MainActivity.activity's UI thread, and finally a full refresh. runOnUiThread runs the task
     * at once when the caller is already on the UI thread and posts it otherwise. So the per-row
     * inserts may arrive before or after notifyDataSetChanged.
     */
    public void setData(ArrayList<Object> itemsList) {
        this.itemsList = itemsList;
        for (int i = 0; i < itemsList.size(); i++) {
            final int position= i;
            MainActivity.activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   notifyItemInserted(position);
               }
           });
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the two view types to their layouts. The ad layout depends on the ads flag, which
        // must have the same value at bind time, because binding casts the holder by that flag.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View normalView = LayoutInflater.from(context).inflate(R.layout.single_image_favorite, parent, false);
                return new FavoriteWallpaperAdapter.ViewHolder(normalView);
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                if (SettingsClass.facebooksAds){
                    // The cast needs item_native_fb to have a NativeAdLayout as its root view.
                    NativeAdLayout view = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_fb, parent, false);
                    return new AdHolder(view);
                }
                View bigNative = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_big_second, parent, false);
                return new FavoriteWallpaperAdapter.NativeExpressAdViewHolder(bigNative);
            // Reached only for view types other than 0 and 1, which getItemViewType never returns.
            default:
                try {
                    View view = LayoutInflater.from(context).inflate(R.layout.single_image_favorite, parent, false);
                    viewHolder = new FavoriteWallpaperAdapter.ViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

        // Null if the default branch failed to inflate before any holder was stored.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        // RecyclerView's base version calls the two-argument onBindViewHolder, so a payload update
        // still rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != UNIFIED_NATIVE_AD_VIEW_TYPE){
            try {

                // Any exception while binding an image row is printed, and the row stays as it
                // was.
                final Wallpaper wallpaper = (Wallpaper) itemsList.get(position);

                // Shows a 30% thumbnail first, then the full image decoded at 260x460 and
                // centre-cropped. ALL caches both the source and the resized result on disk.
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

                        // The interstitial check runs before the preview is started.
                        Utils.showInterstitialIfNeed(context, true);
                        Intent intentSlide = new Intent(context, SlidePreviewActivity.class);
                        // The index comes from the fragment's list, not from this adapter's
                        // position, which counts ad rows. indexOf gives -1 if the wallpaper is not
                        // in that list.
                        intentSlide.putExtra("index", FavoriteFragment.wallpapersForSlide.indexOf(wallpaper));
                        // A static handoff, which has to be set before the activity starts and
                        // reads it.
                        SlidePreviewActivity.wallpapers = FavoriteFragment.wallpapersForSlide;

                        // Request code 1, so the result returns to MainActivity.
                        MainActivity.activity.startActivityForResult(intentSlide, 1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {

            // Same flag as onCreateViewHolder, so the cast to AdHolder matches the holder created
            // there.
            if (SettingsClass.facebooksAds){
                AdHolder adHolder = (AdHolder) holder;
                try{
                    NativeAd nativeAd;
                    // Ads are cached one per ad row position. A new ad is fetched only when that
                    // position has none yet.
                    if (mAdItems.get(position) != null) {
                        nativeAd = mAdItems.get(position);
                    } else {
                        // A position with no cached ad takes the manager's next ad. An invalidated
                        // ad is still shown this time but is not cached, so the next bind fetches
                        // again.
                        nativeAd = mNativeAdsManager.nextNativeAd();
                        if (!nativeAd.isAdInvalidated())
                            mAdItems.put(position, nativeAd);

                    }

                    // Recycled holders keep their old choices view, so it is cleared before a new
                    // one is added.
                    adHolder.adChoicesContainer.removeAllViews();
                    if (nativeAd != null) {
                        adHolder.parent.setVisibility(View.VISIBLE);
                        adHolder.tvAdTitle.setText(nativeAd.getAdvertiserName());
                        adHolder.tvAdBody.setText(nativeAd.getAdBodyText());
                        adHolder.tvAdSocialContext.setText(nativeAd.getAdSocialContext());
                        adHolder.tvAdSponsoredLabel.setText("sponsored");
                        adHolder.btnAdCallToAction.setText(nativeAd.getAdCallToAction());
                        // INVISIBLE keeps the button's space in the layout, so the card does not
                        // shift when there is no call to action.
                        adHolder.btnAdCallToAction.setVisibility(
                                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);


                        AdOptionsView adChoicesView = new AdOptionsView(context, nativeAd, adHolder.nativeAdLayout);
                        adHolder.adChoicesContainer.addView(adChoicesView, 0);


                        // Only the icon, the media and the button react to clicks; the title and
                        // body text do not.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(adHolder.ivAdIcon);
                        clickableViews.add(adHolder.mvAdMedia);
                        clickableViews.add(adHolder.btnAdCallToAction);


                        nativeAd.registerViewForInteraction(
                                adHolder.nativeAdLayout,
                                adHolder.mvAdMedia,
                                adHolder.ivAdIcon,
                                clickableViews);
                    }
                }catch (Exception e){
                    // Any failure while filling the ad hides the whole card.
                    adHolder.parent.setVisibility(View.GONE);
                }
            } else{
                // Without a loaded ad the card stays as inflated. When one is loaded, the same ad
                // object is set into every ad row.
                if (NativeLoader.isLoaded()){
                    FavoriteWallpaperAdapter.NativeExpressAdViewHolder nativeExpressHolder = (FavoriteWallpaperAdapter.NativeExpressAdViewHolder) holder;
                    nativeExpressHolder.kdNative.setNativeAd(NativeLoader.getUnifiedNativeAd());
                    nativeExpressHolder.layout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count includes ad rows, because ads are stored as entries of the same list.
        return itemsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry must be a Wallpaper, ad placeholders included, or this cast throws.
        Wallpaper item = (Wallpaper) itemsList.get(position);
        if (item.getType() == 1) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    /**
     * Holder for image rows; only the wallpaper ImageView is looked up.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView wallpaperimage;

        public ViewHolder(View itemView) {
            super(itemView);
            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);
        }

    }

    /**
     * Holder for Facebook ad rows. The root NativeAdLayout is kept because both AdOptionsView and
     * registerViewForInteraction need it.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {

        NativeAdLayout nativeAdLayout;
        CardView parent;
        MediaView ivAdIcon;
        LinearLayout adChoicesContainer;
        MediaView mvAdMedia;
        TextView tvAdTitle;
        TextView tvAdSocialContext;
        TextView tvAdBody;
        TextView tvAdSponsoredLabel;
        Button btnAdCallToAction;
        AdHolder(NativeAdLayout view) {
            super(view);
            this.nativeAdLayout = view;
            this.parent = view.findViewById(R.id.parent);
            this.mvAdMedia = view.findViewById(R.id.native_ad_media);
            this.tvAdTitle = view.findViewById(R.id.native_ad_title);
            this.tvAdBody = view.findViewById(R.id.native_ad_body);
            this.tvAdSocialContext = view.findViewById(R.id.native_ad_social_context);
            this.tvAdSponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
            this.btnAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
            this.ivAdIcon = view.findViewById(R.id.native_ad_icon);
            this.adChoicesContainer = view.findViewById(R.id.ad_choices_container);

        }

    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        CardView layout;
        KDNative kdNative;

        NativeExpressAdViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.bigNative);
            kdNative = view.findViewById(R.id.native_view);

        }
    }

}
