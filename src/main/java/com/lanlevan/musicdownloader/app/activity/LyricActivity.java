/*
 * Shows lyrics for the track passed in the intent as the "mediaItem" parcelable and the "keyword"
 * string. If the matching saved media item already has a lyric, it is shown directly; otherwise
 * LyricExtractor searches by keyword. On success the text is shown, stored on the media item and
 * posted to a server by saveLyric. When extraction fails and no saved item exists, a Google search
 * page is loaded in the WebView, which has this activity attached as the "Downloader" JavaScript
 * interface, so that getLyricFromGoogle or lyricIsNotFound can report the outcome. Banner ads load
 * under configuration rules, and the share menu sends the current lyric as text.
 */
package com.lanlevan.musicdownloader.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.api.IpResponse;
import com.lanlevan.musicdownloader.app.api.RequestAPI;
import com.lanlevan.musicdownloader.app.api.ResponseLogs;
import com.lanlevan.musicdownloader.app.ext.ExtractorException;
import com.lanlevan.musicdownloader.app.ext.search.LyricExtractor;
import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.google.android.gms.ads.AdView;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import androidx.appcompat.app.AppCompatActivity;

import app.shared.core.ads.listeners.LyricWebChromeClient;
import app.shared.core.ads.listeners.LyricWebViewClient;

import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;
import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LyricActivity extends AppCompatActivity {

    public MediaItem mediaItem = null;
    public Toolbar toolbar;

    public TextView lyricView;
    public WebView webView;

    /**
     * lyric starts empty and holds the text currently shown; the share action treats an empty
     * lyric as not found.
     */
    public String keyword = "", lyric = "";
    public ConfApp appConfig;
    public IpResponse ipInfo;

    //ad
    public AdView adView;
    public AdRequest adRequest;
    /**
     * Does nothing until the remote config is loaded, and requests a banner only when ads are on,
     * the user is not premium and the config selects AdMob for this screen. It is called from
     * onCreate and again on every onResume.
     */
    public final void loadAd() {
        if (appConfig == null)
            return;

        if (appConfig.isAdEnabled() && !appConfig.isPremiumUser() && appConfig.isAdTypeAdmobSecondActivity()) {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    /**
     * Posts the title and lyric as a map to the server whose base URL comes from
     * JdkmdenJav.decryptServ, building a new Retrofit client for each call. The request runs
     * asynchronously and its body or failure is only logged; nothing on screen changes.
     */
    public final void saveLyric(String keyword, String lyric) {
        LogUtils.log("Save lyric: " + keyword + " - " + lyric);
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", keyword);
        params.put("content", lyric);

        RequestAPI requestAPI = new Retrofit.Builder().baseUrl(JdkmdenJav.decryptServ()).addConverterFactory(GsonConverterFactory.create()).build().create(RequestAPI.class);

        Call<ResponseLogs> call = requestAPI.postLyric(params);
        call.enqueue(new Callback<ResponseLogs>() {
            @Override
            public void onResponse(Call<ResponseLogs> call, Response<ResponseLogs> response) {
                if (response.body() != null) {
                    LogUtils.log("Body: " + response.body());
                } else {
                    LogUtils.log("Body null: " + response.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseLogs> call, Throwable t) {
                LogUtils.log("Error: " + t.getLocalizedMessage());
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyric);

        toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        appConfig = AppConfigHelper.getConfApp();
        ipInfo = AppConfigHelper.getIpResponse();

        adView = findViewById(R.id.adView);

        // AdMob is initialized only when the config allows ads for non-premium users; otherwise
        // the banner is set to GONE so it takes no layout space.
        if (appConfig != null && appConfig.isAdEnabled() && !appConfig.isPremiumUser()) {
            AppConfigHelper.initAdMob(this, getString(R.string.google_admob_app_id));
            loadAd();
        } else {
            adView.setVisibility(View.GONE);
        }


        Intent intent = getIntent();
        lyricView = findViewById(R.id.tv_lyric);

        webView = findViewById(R.id.webView);
        // A desktop Chrome user agent is sent, so sites serve their desktop pages to this WebView.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // Downloader.
        webView.addJavascriptInterface(this, "Downloader");
        webView.setWebViewClient(new LyricWebViewClient(this));
        webView.setWebChromeClient(new LyricWebChromeClient(this));

        mediaItem = intent.getParcelableExtra("mediaItem");
        keyword = intent.getStringExtra("keyword");

        toolbar.setTitle("Lyric: " + keyword);

        // Both a media item and a non-empty keyword are needed before any lookup, and a saved
        // lyric for the same media id skips the search.
        if (mediaItem != null && !keyword.isEmpty()) {
            MediaItem findMediaItem = AppConfigHelper.findMediaItem(mediaItem.getMediaId());
            if(findMediaItem != null && findMediaItem.getLyric() != null) {
                lyric = findMediaItem.getLyric();
                lyricView.setText(findMediaItem.getLyric());
                return;
            }



            LyricExtractor lyricExtractor = new LyricExtractor(this, new LyricExtractor.LyricListener() {
                @Override
                public void onExtractionDone(String l) {
                    lyricView.setText(l);
                    lyric = l;
                    if (mediaItem != null) {
                        mediaItem.setLyric(l);
                        AppConfigHelper.saveMediaItem(mediaItem);
                        // Stores the lyric locally on the media item and also sends it to the
                        // server.
                        saveLyric(keyword, l);
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException e) {
                    // The fallback runs only when the IP lookup result exists. If a saved item
                    // exists, its stored lyric or an unavailable message is shown instead of the
                    // web search.
                    if (mediaItem != null && ipInfo != null) {
                        lyricView.setText(getResources().getString(R.string.loading));

                        MediaItem findMediaItem = AppConfigHelper.findMediaItem(mediaItem.getMediaId());
                        if(findMediaItem == null) {
                            webView.clearCache(true);
                            // The base URL passes through AppConfigHelper.hostUrl before the
                            // encoded title and "+lyrics" are appended.
                            String url = AppConfigHelper.hostUrl("https://www.google.com/search?q=") + AdFrequencyHelper.encodeQuery(mediaItem.getTitle()) + "+lyrics";
                            LogUtils.log("Url lyric: " + url);
                            webView.loadUrl(url);
                        } else {
                            if (findMediaItem.getLyric() != null) {
                                lyric = findMediaItem.getLyric();
                                lyricView.setText(findMediaItem.getLyric());
                            } else {
                                lyricView.setText(getResources().getString(R.string.lyric_is_unavailable));
                            }

                        }
                    }
                }

                @Override
                public void onStart(boolean wasInternationalOnlyOnStart) {
                    lyricView.setText(getResources().getString(R.string.loading));
                }
            });
            lyricExtractor.search(keyword);
        }
    }

    @JavascriptInterface
    public void lyricIsNotFound() {
        // JavaScript interface calls arrive on a WebView background thread, so the view updates
        // are posted to the UI thread.
        runOnUiThread(() -> {
        lyricView.setText(getResources().getString(R.string.lyric_is_unavailable) + "\nTry to tap the browser section on the bottom of screen and resolve the captcha if appeared.");
        // Shows the web page so the user can interact with it, for example to answer a captcha, as
        // the message asks.
        webView.setVisibility(View.VISIBLE);
        LogUtils.log("Lyric is not found..");
        });
    }

    @JavascriptInterface
    public void getLyricFromGoogle(String sLyric) {
        runOnUiThread(() -> {
        lyric = sLyric;
        lyricView.setText(sLyric);
        // INVISIBLE hides the page but keeps its layout space, unlike GONE.
        webView.setVisibility(View.INVISIBLE);

        LogUtils.log("Lyric: " + sLyric);
        if (mediaItem != null) {
            mediaItem.setLyric(sLyric);
            AppConfigHelper.saveMediaItem(mediaItem);
            saveLyric(keyword, sLyric);
        }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the share item is handled here; other items get the default handling.
        if (id != R.id.action_share) {
            return super.onOptionsItemSelected(item);
        }

        // Sharing needs both a media item and a non-empty lyric. For example, the title Song
        // produces "*Lyric Song*", a blank line, the lyric, then "Lyric from : " and the store
        // link.
        if(mediaItem != null && !lyric.isEmpty()) {
            String title = keyword;
            String content = lyric;
            String appName = "http://play.google.com/store/apps/details?id=" + getPackageName();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // FLAG_ACTIVITY_NEW_DOCUMENT opens the shared activity as its own entry in recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
            intent.putExtra(Intent.EXTRA_TEXT, "*Lyric " + title + "*\n\n" + content + "\n\nLyric from : " + appName);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_text)));
        } else {
            Toast.makeText(this, "Lyric is not found. Try again.", Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the banner each time the screen returns to the foreground, subject to loadAd's
        // checks.
        loadAd();
    }
}
