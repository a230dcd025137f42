/*
 * Shows a three-column grid of wallpapers whose titles match the text typed into a search bar,
 * alongside one native ad card. onCreateView inflates the layout, starts either a Facebook or an
 * AdMob native ad load depending on SettingsClass.facebooksAds, and attaches a TextWatcher to the
 * search bar. On each text change, an empty field shows a prompt card and hides the grid;
 * otherwise the lowercased text is queried through MainActivity.mDBHelper and the results go to
 * loadWallpapers. loadWallpapers refills both the local list and the shared wallpapersForSlide,
 * then attaches a new adapter.
 */
package com.Privanex.kurulusosmanwallpaper.sortscript.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Privanex.kurulusosmanwallpaper.sortscript.Adapter.SearchWallpaperAdapter;
import com.Privanex.kurulusosmanwallpaper.sortscript.ConsentSDK;
import com.Privanex.kurulusosmanwallpaper.sortscript.MainActivity;
import com.Privanex.kurulusosmanwallpaper.sortscript.Modules.Wallpaper;
import com.Privanex.kurulusosmanwallpaper.sortscript.R;
import com.Privanex.kurulusosmanwallpaper.sortscript.SettingsClass;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.ads.nativetemplates.KDNative;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends Fragment {


    /**
     * Static, so it outlives this fragment; loadWallpapers replaces its contents with each search's
     * results.
     */
    public static ArrayList<Wallpaper> wallpapersForSlide = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Holds the rows for the current search and is handed to each new SearchWallpaperAdapter; it
     * is cleared and refilled on every search.
     */
    ArrayList<Object> arrayList=new ArrayList<>();
    String search;
    /**
     * Only the Facebook branch creates this, so it stays null when AdMob is used.
     */
    private NativeBannerAd mNativeBannerAd;
    KDNative nativeTemplate;

    TextView messagetitle;
    CardView ooops;

    /**
     * The ad callbacks below reach the layout of the view that started their load.
     */
    View view;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_search, container, false);
        AutoCompleteTextView searchBar = view.findViewById(R.id.search_bar);
        ooops = view.findViewById(R.id.ooops);
        messagetitle = view.findViewById(R.id.messagetitle);
        nativeTemplate = view.findViewById(R.id.my_template);
        // The ad card starts hidden, and only a successful load callback on either ad path makes
        // it visible, so a pending or failed load never shows an empty card.
        view.findViewById(R.id.nativeCard).setVisibility(View.GONE);

        if (SettingsClass.facebooksAds){
            // On the Facebook path the AdMob template stays hidden, and the rendered Facebook view
            // is added into nativeCard instead.
            nativeTemplate.setVisibility(View.GONE);
            mNativeBannerAd = new NativeBannerAd(getActivity(), SettingsClass.fbNative);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                }
                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    View adView = NativeBannerAdView.render(MainActivity.activity, mNativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                    view.findViewById(R.id.nativeCard).setVisibility(View.VISIBLE);
                    ((CardView)view.findViewById(R.id.nativeCard)).addView(adView);
                }
                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }
                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            };
            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

        }else {

            // AdMob path: the loaded ad is bound to the KDNative template that lives inside
            // nativeCard.
            AdLoader adLoader = new AdLoader.Builder(MainActivity.activity,
                    SettingsClass.admobNative)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                            view.findViewById(R.id.nativeCard).setVisibility(View.VISIBLE);
                            nativeTemplate.setNativeAd(unifiedNativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Keeps the card in the hidden state it started in.
                            view.findViewById(R.id.nativeCard).setVisibility(View.GONE);

                        }
                    })
                    .build();

            // This requests exactly one ad, using the request that ConsentSDK builds.
            adLoader.loadAds(ConsentSDK.getAdRequest(MainActivity.activity), 1);
        }

        recyclerView=view.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager=
                new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(gridLayoutManager);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercasing does not change the length here, so this is simply an empty-field
                // check. For example, deleting the last character shows the prompt card instead of
                // running a query.
                if (s.toString().toLowerCase(Locale.getDefault()).length() == 0){
                    ooops.setVisibility(View.VISIBLE);
                    messagetitle.setText("Hii!!\n Type to search wallpaper?");
                    recyclerView.setVisibility(View.GONE);
                }else {
                    recyclerView.setVisibility(View.VISIBLE);
                    ooops.setVisibility(View.GONE);
                    // The query uses the device's default locale for lowercasing, so typing
                    // "Osman" looks up "osman".
                    loadWallpapers(MainActivity.mDBHelper.getWallpapersByTitle(s.toString().toLowerCase(Locale.getDefault())));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check is needed because the AdMob branch never creates mNativeBannerAd.
        if (mNativeBannerAd != null) {
            mNativeBannerAd.destroy();
        }
    }

    private void loadWallpapers(List<Wallpaper> wallpapers) {
        // Both lists are cleared before filling, so results from earlier keystrokes never pile up.
        arrayList.clear();
        wallpapersForSlide.clear();
        arrayList.addAll(wallpapers);
        wallpapersForSlide.addAll(wallpapers);

        // When nothing matches, the message card is shown, but the grid stays visible and receives
        // an adapter over the empty list.
        if (wallpapers.size()<=0){
            ooops.setVisibility(View.VISIBLE);
            messagetitle.setText("Sorry!!\n No musics found!");
        }

        // A fresh adapter is set on every call rather than notifying the existing one, so the grid
        // redraws from the start on each keystroke.
        recyclerView.setAdapter(new SearchWallpaperAdapter(getActivity(),arrayList));
    }
}
