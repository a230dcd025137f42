/*
 * Binds a list of WallpaperCategory entries to a RecyclerView, where each entry's type picks the
 * row kind: type 1 becomes a native ad row and every other type becomes a category row with a
 * title and an image. getItemViewType maps the entry type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. Ad rows use one of two sources, chosen by
 * SettingsClass.facebooksAds: the Facebook NativeAdsManager, with ads cached by position in
 * mAdItems, or a preloaded ad from NativeLoader shown in a KDNative view. Tapping a category row
 * swaps a CategoryWallpaperFragment, given the category id and title, into MainActivity's
 * nav_host_fragment.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.WallpaperCategory;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for entries whose type is 1; it must differ from MENU_ITEM_VIEW_TYPE so that
     * RecyclerView never hands an ad holder to a category row or the reverse.
     */
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE =1 ;
    /**
     * Both constructors fill this list with six hex colour strings and copy the same values into
     * colorsCopy.
     */
    List<String> colors = new ArrayList<>();
    List<String> colorsCopy = new ArrayList<String>();

    /**
     * Last holder and view made for a category row; the default branch of onCreateViewHolder
     * returns this holder if inflation throws.
     */
    ViewHolder currentViewHolder;
    View currentView;
    Context context;
    /**
     * Held by reference, not copied, so the caller's later edits show up only after a RecyclerView
     * notify call; item count, view types and click targets all read it by position.
     */
    ArrayList<WallpaperCategory> arrayList;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private NativeAdsManager mNativeAdsManager;
    /**
     * Facebook native ads keyed by adapter position; only the three-argument constructor creates
     * it.
     */
    private SparseArray<NativeAd> mAdItems;

    /**
     * Constructor without an ads manager, so mNativeAdsManager and mAdItems stay null; with
     * facebooksAds on, binding an ad row then throws inside the try, and the catch hides the ad
     * card.
     */
    public CategoryAdapter(Context context, ArrayList<WallpaperCategory> arrayList) {

        this.arrayList = arrayList;
        this.context = context;
        try {

            String[] array = {"#3f6ad8", "#3ac47d", "#f7b924", "#444054", "#d92550", "#16aaff"};
            Collections.addAll(colors, array);
            colorsCopy.addAll(colors);
        } catch (Exception ignored) {
        }

    }
    /**
     * Constructor for Facebook ad rows: it keeps the manager that supplies nextNativeAd() and
     * starts with an empty position cache.
     */
    public CategoryAdapter(Context context, ArrayList<WallpaperCategory> arrayList,NativeAdsManager mNativeAdsManager) {
        this.mNativeAdsManager = mNativeAdsManager;
        mAdItems = new SparseArray<>();

        this.arrayList = arrayList;
        this.context = context;
        try {

            String[] array = {"#3f6ad8", "#3ac47d", "#f7b924", "#444054", "#d92550", "#16aaff"};
            Collections.addAll(colors, array);
            colorsCopy.addAll(colors);
        } catch (Exception ignored) {
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so 0 gives a category row and 1 gives an ad row.
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                // Show a menu item
                currentView = LayoutInflater.from(context).inflate(R.layout.item_category_big_layout, parent, false);
                currentViewHolder = new ViewHolder(currentView);
                return currentViewHolder;
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // Show a native ad
                if(SettingsClass.facebooksAds){

                    NativeAdLayout adView = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_fb_second, parent, false);
                    return new AdHolder(adView);
                }
                else{
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_big, parent, false);
                    return new NativeExpressAdViewHolder(view);
                }

            // getItemViewType returns only 0 or 1, so this branch is a fallback that repeats the
            // category-row case.
            default:
                try {
                    currentView = LayoutInflater.from(context).inflate(R.layout.item_category_big_layout, parent, false);
                    currentViewHolder = new ViewHolder(currentView);
                    return currentViewHolder;
                } catch (Exception e) {
                    e.printStackTrace();
                    return currentViewHolder;
                }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Uses the same mapping as at creation, so the casts below match the layout inflated for
        // this position.
        switch (getItemViewType(position)) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                if(SettingsClass.facebooksAds){
                    AdHolder adHolder = (AdHolder) viewHolder;
                    try {
                        NativeAd adItem;
                        // Ads are cached per ad row position, so a rebound row shows the same ad
                        // again instead of requesting a new one.
                        if (mAdItems.get(position) != null) {
                            adItem = mAdItems.get(position);
                        } else {
                            // The manager hands out its next loaded ad; an invalidated ad is not
                            // cached, so the next bind of this position asks the manager again.
                            adItem = mNativeAdsManager.nextNativeAd();

                            if (!adItem.isAdInvalidated()) {
                                mAdItems.put(position, adItem);
                            }
                        }

                        // Removes the AdOptionsView added by an earlier bind of this recycled
                        // holder, so only one is present at a time.
                        adHolder.adChoicesContainer.removeAllViews();
                        if (adItem != null) {
                            adHolder.parent.setVisibility(View.VISIBLE);
                            // Set the Text.
                            adHolder.tvAdTitle.setText(adItem.getAdvertiserName());
                            adHolder.tvAdBody.setText(adItem.getAdBodyText());
                            adHolder.tvAdSocialContext.setText(adItem.getAdSocialContext());
                            // Fixed label text, not taken from the ad.
                            adHolder.tvAdSponsoredLabel.setText("sponsored");
                            adHolder.btnAdCallToAction.setText(adItem.getAdCallToAction());
                            // INVISIBLE rather than GONE keeps the button's space, so the card
                            // layout does not shift between ads.
                            adHolder.btnAdCallToAction.setVisibility(
                                    adItem.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);


                            // Add choices container
                            AdOptionsView adOptionsView = new AdOptionsView(context, adItem, adHolder.nativeAdLayout);
                            adHolder.adChoicesContainer.addView(adOptionsView, 0);

                            // Create a list of clickable views
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(adHolder.ivAdIcon);
                            clickableViews.add(adHolder.mvAdMedia);
                            clickableViews.add(adHolder.btnAdCallToAction);

                            // Register the icon, media and CTA button to listen for clicks.
                            adItem.registerViewForInteraction(
                                    adHolder.nativeAdLayout, adHolder.mvAdMedia, adHolder.ivAdIcon, clickableViews);

                        }
                    }
                    catch (Exception e){

                        // Any failure while fetching or binding hides the whole ad card instead of
                        // leaving a partly filled ad.
                        adHolder.parent.setVisibility(View.GONE);
                    }

                }
                else {
                    // If NativeLoader has no ad yet, nothing is set and the card is not made
                    // visible by this bind.
                    if(NativeLoader.isLoaded()){
                        NativeExpressAdViewHolder nativeExpressHolder = (NativeExpressAdViewHolder) viewHolder;
                        nativeExpressHolder.kdNative.setNativeAd(NativeLoader.getUnifiedNativeAd());
                        nativeExpressHolder.layout.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case MENU_ITEM_VIEW_TYPE:
                ViewHolder menuItemHolder = (ViewHolder) viewHolder;
                menuItemHolder.catTitle.setText(arrayList.get(position).getTitle());
                // Glide first shows a thumbnail at 30% size over the colorCardView placeholder,
                // then the centre-cropped image, caching both the source and the transformed
                // result on disk.
                Glide.with(context)
                        .load(arrayList.get(position).getImage())
                        .thumbnail(0.3f)
                        .placeholder(R.color.colorCardView)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(menuItemHolder.image);
                // A new listener replaces the previous one on each rebind and uses the position
                // captured at this bind to look up id and title.
                menuItemHolder.itemCat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The interstitial call runs before the fragment swap on every tap.
                        Utils.showInterstitialIfNeed(context,true);
                        CategoryWallpaperFragment allfrag = new CategoryWallpaperFragment();
                        Bundle b = new Bundle();
                        // The category id goes under key "search" and its title under key "title".
                        b.putInt("search", arrayList.get(position).getId());
                        b.putString("title", arrayList.get(position).getTitle());
                        // Sets the shared static toolbar title on MainActivity directly.
                        MainActivity.toolbar_title.setText(arrayList.get(position).getTitle());
                        allfrag.setArguments(b);
                        // The context must be a MainActivity or this cast throws; replace is
                        // committed without addToBackStack, so no back-stack entry is recorded for
                        // this swap.
                        FragmentTransaction fm = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                        fm.replace(R.id.nav_host_fragment, allfrag);
                        fm.commit();
                    }
                });
                break;
        }
    }

    /**
     * One row per entry, ads included, because ad rows are type-1 entries in the same list.
     */
    public int getItemCount() {
        return arrayList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only type 1 maps to an ad row; for example type 0 or type 7 both give a category row.
        switch (arrayList.get(position).getType()) {
            case 1:
                return UNIFIED_NATIVE_AD_VIEW_TYPE;
            default:
                return MENU_ITEM_VIEW_TYPE;
        }
    }

    /**
     * Holder for a category row; itemCat is the click target and image receives the Glide load.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView catTitle;
        ImageView image;
        CardView cardView;
        RelativeLayout itemCat;
        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            image = itemView.findViewById(R.id.image);
            itemCat = itemView.findViewById(R.id.itemcat);
            catTitle = itemView.findViewById(R.id.categorytitle);
        }
    }


    /**
     * Holder for a Facebook ad row; the icon is a MediaView because registerViewForInteraction
     * takes it as the icon view.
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
            // The card that the catch block in onBindViewHolder hides when binding fails.
            parent= nativeAdLayout.findViewById(R.id.parent);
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
     * Holder for the NativeLoader ad row: kdNative renders the ad, and layout is the card made
     * visible once an ad has been set.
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
