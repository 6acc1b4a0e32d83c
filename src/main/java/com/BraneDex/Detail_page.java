/*
 * Plays one video named by the launching intent's "link", "song_name", "view" and "key" extras in
 * a UniversalVideoView, saves it to <external storage>/sirialapp/video, and shares the saved file
 * to one of four apps. onCreate starts three Firebase listeners on the "TvAds" node that build two
 * Google Mobile Ads interstitials and a banner from remote settings, binds the views, starts
 * playback, increments the remote view count and wires the click handlers; onDestroy detaches the
 * listeners. Downloading and sharing work through shared fields: the download field and the tick
 * icon mark a saved file, and download_from names the app that a finished DownloadFile task hands
 * the file to. Fullscreen changes come back through onScaleChange, and the back key and back text
 * each show an interstitial before finishing.
 */
package com.BraneDex;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BraneDex.universal.UniversalMediaController;
import com.BraneDex.universal.UniversalVideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Implements VideoViewCallback so the video view reports fullscreen changes through onScaleChange
 * and playback events through the four empty callbacks near the end.
 */
public class Detail_page extends AppCompatActivity implements UniversalVideoView.VideoViewCallback {
    private TextView txt_view, txt_name;
    private ImageView img_download;
    private static final String TAG = "Detail_page";
    /**
     * Share target set by the last share button that started a download; onPostExecute matches it
     * against "facebook", "whatsapp", "insta" and "googleplus". The initial "nothing" matches none
     * of them, so a download started from the download icon alone only sets the tick. Nothing
     * resets it after a task.
     */
    private String download_from="nothing";
    TextView mStart;
    private TextView txt_back;
    private ImageView ll_whatsapp,ll_facebook,ll_google_plus,ll_insta;
    /**
     * Created fresh in each DownloadFile.onPreExecute, then updated and dismissed by that same
     * task.
     */
    ProgressDialog mProgressDialog;
    /**
     * Ad unit ids read from the "id" child of the "Interstial1" and "interstial2" entries; each
     * keeps its last value when a later change has no "id" child.
     */
    private String initial_id,initial_id2;
    /**
     * True once the video is known to be on disk, either found in the folder or saved by
     * DownloadFile; while it is true no handler starts another download.
     */
    private boolean download = false;
    /**
     * Built by the TvAds listeners and null until a change with show "yes" arrives;
     * displayInterstitial and displayInterstitial2 catch the exception that a null value raises.
     */
    private InterstitialAd interstitial,interstitial2;
    /**
     * Audience Network interstitial, constructed in onCreate and loaded and shown by
     * show_facebook_ads.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;


    /**
     * Bundle key under which mSeekPosition survives an instance state save and restore.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * Static, so every instance of the activity shares it. show_video overwrites it with the
     * "link" extra, and both the video view and DownloadFile read it from here.
     */
    private static String VIDEO_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";

    /**
     * Hidden while fullscreen, shown again when fullscreen ends.
     */
    View mBottomLayout;
    View mVideoLayout;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;

    /**
     * Height of the video area outside fullscreen, computed by setVideoAreaSize and reapplied by
     * onScaleChange when fullscreen ends.
     */
    private int cachedHeight;
    /**
     * Mirrors the last value passed to onScaleChange; onKeyDown and onBackPressed branch on it.
     */
    private boolean isFullscreen;
    /**
     * Playback position saved by onPause while playing, written to and read from the instance
     * state, and passed to seekTo in show_video when it is positive.
     */
    private int mSeekPosition;
    /**
     * Banner unit id from the "Banner" child of "bannerAD"; setAds uses a fixed id while this is
     * null.
     */
    private String banner_id;
    /**
     * Kept so onDestroy can detach each listener from the TvAds reference.
     */
    private ValueEventListener initialads_listener, initialads_listener2, banner_listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Initializes the Mobile Ads SDK with the app id before any AdView or InterstitialAd in
        // this class is created.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // Both interstitial listeners start before the views are looked up; their callbacks arrive
        // later on the main thread and touch no views.
        show_initialads_getdata();
        show_initialads_getdata2();
        interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // initview must run before the lines that follow, because it looks up txt_name,
        // img_download and the share icons and sets the initial download state.
        initview();
        txt_name.setText(getIntent().getStringExtra("song_name"));
        // show_video replaces VIDEO_URL with the "link" extra, starts playback and increments the
        // remote view count, so each onCreate, including one for a recreated activity, counts one
        // view.
        show_video();
        // Uses the same views as initview, so it must come after it.
        initviewlistner();
        // The banner listener starts last; each qualifying callback appends an AdView to
        // R.id.adView.
        getdata();
    }


    /**
     * The listener is set before loadAd so that onAdLoaded is in place to show the ad as soon as
     * it arrives; the other callbacks only log.
     */
    private void show_facebook_ads() {

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }


    private void show_initialads_getdata() {
        // Listener on TvAds until the page is destroyed. It runs on every change of that node and
        // builds and loads a fresh interstitial each time the "Interstial1" entry has show "yes".
        initialads_listener = FirebaseDatabase.getInstance().getReference("TvAds").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.e("TAG", "data snap sort --->" + dataSnapshot.toString());
                // Every child of TvAds is visited, but only the one keyed exactly "Interstial1" is
                // acted on; the key match is case-sensitive.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Log.e("TAG", "key of massage is this-->" + snapshot.getKey());
                    if (snapshot.getKey().equals("Interstial1")) {
                        if (snapshot.child("show").exists()) {
                            Log.e("TAG", "show data Interstial1--------------------------->" + snapshot.child("show").toString());
                            if (snapshot.child("show").getValue().toString().equals("yes")) {
                                if (snapshot.child("id").exists()) {
                                    initial_id = snapshot.child("id").getValue().toString();
                                }
                                // Each qualifying change replaces interstitial with a new object
                                // and load request, so displayInterstitial sees the most recent
                                // one.
                                interstitial = new InterstitialAd(Detail_page.this);
                                interstitial.setAdUnitId(initial_id);
                                AdRequest adRequest = new AdRequest.Builder().build();
                                interstitial.loadAd(adRequest);

                            }
                        }
                    }

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }



    /**
     * Follows the same scheme as show_initialads_getdata for the lower-case "interstial2" entry
     * and fills interstitial2, which displayInterstitial2 shows when txt_back is tapped.
     */
    private void show_initialads_getdata2() {
        initialads_listener2 = FirebaseDatabase.getInstance().getReference("TvAds").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.e("TAG", "data snap sort --->" + dataSnapshot.toString());
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Log.e("TAG", "key of massage is this-->" + snapshot.getKey());
                    // The match is exact, and this key differs in case from "Interstial1".
                    if (snapshot.getKey().equals("interstial2")) {
                        if (snapshot.child("show").exists()) {
                            Log.e("TAG", "show data interstial2----------------------->" + snapshot.child("show").toString());
                            if (snapshot.child("show").getValue().toString().equals("yes")) {
                                if (snapshot.child("id").exists()) {
                                    initial_id2 = snapshot.child("id").getValue().toString();
                                }
                                interstitial2 = new InterstitialAd(Detail_page.this);
                                interstitial2.setAdUnitId(initial_id2);
                                AdRequest adRequest = new AdRequest.Builder().build();
                                interstitial2.loadAd(adRequest);
                            }

                        }
                    }

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three listeners were added at the same TvAds path, so each is removed through a new
        // reference to that path; the listener fields are assigned in onCreate.
        FirebaseDatabase.getInstance().getReference("TvAds").removeEventListener(initialads_listener);
        FirebaseDatabase.getInstance().getReference("TvAds").removeEventListener(initialads_listener2);
        FirebaseDatabase.getInstance().getReference("TvAds").removeEventListener(banner_listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Outside fullscreen the back key is consumed here: the first interstitial is shown if
        // loaded, then the activity finishes. In fullscreen it goes on to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFullscreen) {
            displayInterstitial();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the first interstitial only once its load has finished. A null interstitial or any
     * other failure is swallowed so the caller's finish() still runs.
     */
    private void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Works like displayInterstitial, but for interstitial2; the txt_back handler uses it.
     */
    private void displayInterstitial2() {
        try {
            if (interstitial2.isLoaded()) {
                interstitial2.show();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Reads the count from the "view" extra, adds one and writes the result back as a string under
     * video/<key>/view, so "41" becomes "42". The base is the count carried by the intent, so
     * "view" must be a decimal integer string and "key" must be present.
     */
    private void increase_view() {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Log.e("TAG", "view---->" + getIntent().getExtras().getString("view"));
        String view = String.valueOf(Integer.parseInt(getIntent().getExtras().getString("view")) + 1);
        database.getReference("video").child(getIntent().getExtras().getString("key")).child("view").setValue(view);

    }

    /**
     * Watches TvAds for the "bannerAD" entry. Whenever its show child is "yes", it records the
     * "Banner" id when that child exists and calls setAds, so each such change builds another
     * AdView.
     */
    private void getdata() {
        banner_listener = FirebaseDatabase.getInstance().getReference("TvAds").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.e("TAG", "data snap sort --->" + dataSnapshot.toString());
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Log.e("TAG", "key of massage is this-->" + snapshot.getKey());
                    if (snapshot.getKey().equals("bannerAD")) {
                        Log.e("TAG", "key of massage is this if-->" + snapshot.getKey());
                        if (snapshot.child("show").exists()) {
                            Log.e("TAG", "show data--->" + snapshot.child("show").toString());
                            if (snapshot.child("show").getValue().toString().equals("yes")) {
                                if (snapshot.child("Banner").exists()) {
                                    banner_id = snapshot.child("Banner").getValue().toString();
                                }
                                setAds();
                            }
                        }
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    private void setAds() {
        Log.e("TAG", "setAds is call--->" + banner_id);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        // Uses the fixed unit id while no "Banner" id has arrived.
        mAdView.setAdUnitId(banner_id != null ? banner_id : "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
            mAdView.loadAd(adRequest);
        }
        // R.id.adView is a LinearLayout container; the new AdView is appended after any child it
        // already holds.
        LinearLayout layout = findViewById(R.id.adView);
        layout.addView(mAdView);
    }

    /**
     * Looks up the views and marks the video as downloaded when <external storage>/sirialapp/video
     * holds a file named exactly "<song_name>.mp4", for example "Episode 5.mp4"; in that case it
     * shows the tick icon.
     */
    private void initview() {
        txt_view = findViewById(R.id.txt_view);
        txt_back = findViewById(R.id.txt_back);
        img_download = findViewById(R.id.img_download);
        txt_name = findViewById(R.id.txt_name);
        ll_whatsapp=findViewById(R.id.ll_whatsapp);
        ll_facebook=findViewById(R.id.ll_facebook);
        ll_google_plus=findViewById(R.id.ll_google_plus);
        ll_insta=findViewById(R.id.ll_insta);
        Boolean download = false;
        File files = new File(Environment.getExternalStorageDirectory() + "/sirialapp/video");
        if (files.exists() && files.isDirectory()) {
            String[] f = files.list();
            for (int j = 0; j < f.length; j++) {
                if (f[j].equals(getIntent().getStringExtra("song_name")+".mp4")) {
                    download = true;
                }

            }
        }
        // The scan result lands in the download field, which every click handler checks before
        // starting a download.
        if (download == false) {
            this.download = false;
        } else {
            img_download.setImageResource(R.drawable.ic_tick);
            this.download = true;
        }
    }

    /**
     * Shows the formatted view count and attaches the back text and the four share handlers. Each
     * share handler rescans the folder, then either starts a download tagged with its target or,
     * when the file is already there, registers it with MediaStore and sends it to the target app.
     */
    private void initviewlistner() {
        // Long.parseLong requires the "view" extra to be a decimal string; the raw count goes to
        // Utils.withSuffix for display.
        String value = Utils.withSuffix(Long.parseLong(getIntent().getExtras().getString("view")));
        txt_view.setText(value);

        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text shows the second interstitial, while the back key shows the first.
                displayInterstitial2();
                finish();
            }
        });
        ll_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder is rescanned on every tap because the file can appear after onCreate,
                // for instance once DownloadFile has saved it.
                Boolean download = false;
                File files = new File(Environment.getExternalStorageDirectory() + "/sirialapp/video");
                if (files.exists() && files.isDirectory()) {
                    String[] f = files.list();
                    for (int j = 0; j < f.length; j++) {
                        if (f[j].equals(getIntent().getStringExtra("song_name")+".mp4")) {
                            download = true;
                        }

                    }
                }
                // When the file is missing, a download starts only while the download field is
                // false, and download_from tells onPostExecute to share to this target after
                // saving. If the file is missing but the field is already true, the tap does
                // nothing.
                if (download == false) {
                    if (Detail_page.this.download == false) {
                        download_from = "facebook";
                        new DownloadFile().execute(VIDEO_URL);
                    }
                } else {
                    // When the file is present, it is shared only if the target package is
                    // installed; otherwise a toast is shown.
                    if (appInstalledOrNot("com.facebook.katana")) {
                     img_download.setImageResource(R.drawable.ic_tick);
                     Detail_page.this.download = true;
                      img_download.setClickable(false);
                        String filename = getFilenamesong(getIntent().getStringExtra("song_name"), ".mp4");
                        // Inserts a row for the file path into the MediaStore video table; the
                        // content URI returned here is the one shared below API 24.
                        ContentValues values = new ContentValues(4);
                        long current = System.currentTimeMillis() / 1000;
                        values.put(MediaStore.Video.Media.DATE_ADDED, current);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.Video.Media.DATA, filename);
                        Uri uri= getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // On API 24 and above the MediaStore URI is swapped for a FileProvider URI
                        // for the same file, under authority "com.BraneDex.provider", and the
                        // receiver gets read permission; the MediaStore row is inserted in both
                        // cases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(Detail_page.this, "com.BraneDex.provider", new File(filename));
                        }
                        intent.setType("video/*");
                        // This target is addressed through an explicit activity class, whereas the
                        // other three handlers use setPackage and let the system pick the send
                        // activity in that package.
                        intent.setClassName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("song_name"));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);

                    } else {
                        Toast.makeText(Detail_page.this, "Facebook not install in your device", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        // Same flow as the handler above, with package "com.whatsapp" and download tag "whatsapp".
        ll_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean download = false;
                File files = new File(Environment.getExternalStorageDirectory() + "/sirialapp/video");
                if (files.exists() && files.isDirectory()) {
                    String[] f = files.list();
                    for (int j = 0; j < f.length; j++) {
                        if (f[j].equals(getIntent().getStringExtra("song_name")+".mp4")) {
                            download = true;
                        }

                    }
                }
                if (download == false) {
                    if (Detail_page.this.download == false) {
                        download_from = "whatsapp";
                        new DownloadFile().execute(VIDEO_URL);
                    }
                } else {
                    if (appInstalledOrNot("com.whatsapp")) {
                        img_download.setImageResource(R.drawable.ic_tick);
                        Detail_page.this.download = true;
                        img_download.setClickable(false);

                        String filename = getFilenamesong(getIntent().getStringExtra("song_name"), ".mp4");

                        ContentValues values = new ContentValues(4);
                        long current = System.currentTimeMillis() / 1000;
                        values.put(MediaStore.Video.Media.DATE_ADDED, current);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.Video.Media.DATA, filename);
                        Uri uri= getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(Detail_page.this, "com.BraneDex.provider", new File(filename));
                        }
                        intent.setType("video/*");
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("song_name"));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);

                    } else {
                        Toast.makeText(Detail_page.this, "Whatsapp not install in your device", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // Same flow again, with package "com.instagram.android" and download tag "insta".
        ll_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean download = false;
                File files = new File(Environment.getExternalStorageDirectory() + "/sirialapp/video");
                if (files.exists() && files.isDirectory()) {
                    String[] f = files.list();
                    for (int j = 0; j < f.length; j++) {
                        if (f[j].equals(getIntent().getStringExtra("song_name")+".mp4")) {
                            download = true;
                        }
                    }
                }
                if (download == false) {
                    if (Detail_page.this.download == false) {
                        download_from = "insta";
                        new DownloadFile().execute(VIDEO_URL);
                    }
                } else {
                    if (appInstalledOrNot("com.instagram.android")) {
                        img_download.setImageResource(R.drawable.ic_tick);
                        Detail_page.this.download = true;
                        img_download.setClickable(false);

                        String filename = getFilenamesong(getIntent().getStringExtra("song_name"), ".mp4");
                        ContentValues values = new ContentValues(4);
                        long current = System.currentTimeMillis() / 1000;
                        values.put(MediaStore.Video.Media.DATE_ADDED, current);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.Video.Media.DATA, filename);
                        Uri uri= getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(Detail_page.this, "com.BraneDex.provider", new File(filename));
                        }
                        intent.setType("video/*");
                        intent.setPackage("com.instagram.android");
                        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("song_name"));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);

                    } else {
                        Toast.makeText(Detail_page.this, "Instagram not install in your device", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Same flow again, with package "com.google.android.apps.plus" and download tag
        // "googleplus".
        ll_google_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean download = false;
                File files = new File(Environment.getExternalStorageDirectory() + "/sirialapp/video");
                if (files.exists() && files.isDirectory()) {
                    String[] f = files.list();
                    for (int j = 0; j < f.length; j++) {
                        if (f[j].equals(getIntent().getStringExtra("song_name")+".mp4")) {
                            download = true;
                        }
                    }
                }
                if (download == false) {
                    if (Detail_page.this.download == false) {
                        download_from = "googleplus";
                        new DownloadFile().execute(VIDEO_URL);
                    }
                } else {
                    if (appInstalledOrNot("com.google.android.apps.plus")) {
                        img_download.setImageResource(R.drawable.ic_tick);
                        Detail_page.this.download = true;
                        img_download.setClickable(false);

                        String filename = getFilenamesong(getIntent().getStringExtra("song_name"), ".mp4");
                        ContentValues values = new ContentValues(4);
                        long current = System.currentTimeMillis() / 1000;
                        values.put(MediaStore.Video.Media.DATE_ADDED, current);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        values.put(MediaStore.Video.Media.DATA, filename);
                        Uri uri= getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            uri = FileProvider.getUriForFile(Detail_page.this, "com.BraneDex.provider", new File(filename));
                        }
                        intent.setType("video/*");
                        intent.setPackage("com.google.android.apps.plus");
                        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("song_name"));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);

                    } else {
                        Toast.makeText(Detail_page.this, "Google plus not install in your device", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * NameNotFoundException is read as "not installed".
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            // GET_ACTIVITIES only widens the returned info; the result depends solely on whether
            // the lookup throws.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * Copies the "link" extra into VIDEO_URL, attaches the media controller, sizes the video area,
     * resumes from mSeekPosition when it is positive, starts playback, counts a view and wires the
     * download icon.
     */
    private void show_video() {
        VIDEO_URL=getIntent().getStringExtra("link");
        mVideoLayout = findViewById(R.id.video_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);

        mVideoView = findViewById(R.id.videoView);
        mMediaController = findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);

        // This only posts a runnable. The video path is set when that runnable runs, after this
        // method has returned.
        setVideoAreaSize();

        mVideoView.setVideoViewCallback(this);

        if (mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
        }
        mVideoView.start();

        increase_view();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion ");
            }
        });
        // The download icon only downloads. It leaves download_from as it was, so onPostExecute
        // shares afterwards only if a share button set that field earlier.
        img_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean download1 = false;
                File files = new File(Environment.getExternalStorageDirectory() + "/sirialapp/video");
                if (files.exists() && files.isDirectory()) {
                    String[] f = files.list();
                    for (int j = 0; j < f.length; j++) {
                        if (f[j].equals(getIntent().getStringExtra("song_name")+".mp4")) {
                            download1 = true;
                         }
                    }
                }
                // Uses the same rule as the share handlers: download when the file is absent and
                // the field is false; otherwise show the tick and disable the icon.
                if (download1 == false) {
                    if (Detail_page.this.download == false) {
                        new DownloadFile().execute(VIDEO_URL);
                    }
                } else {
                    img_download.setImageResource(R.drawable.ic_tick);
                    Detail_page.this.download = true;
                    img_download.setClickable(false);

                }
            }
        });
    }



    /**
     * Builds <external storage>/sirialapp/video/<filename><extension> and creates both folders
     * when absent. "Episode 5" with ".mp4" gives ".../sirialapp/video/Episode 5.mp4". Callers use
     * it for the path alone as well.
     */
    private String getFilenamesong(String filename, String extension) {
        String pathfile = Environment.getExternalStorageDirectory().getPath();
        File direct = new File(pathfile, "sirialapp");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        File direct2 = new File(direct, "video");
        if (!direct2.exists()) {
            direct2.mkdirs();
        }
        Log.e("TAG", "file path getFilenamesong-->" + direct2.getAbsolutePath() + "/" + filename + extension);
        return direct2.getAbsolutePath() + "/" + filename + extension;
    }


    /**
     * Saves the position and pauses only while the video is playing, so a video that is already
     * paused keeps the position recorded earlier.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
            mVideoView.pause();
        }
    }

    // Sizes the video area to the layout width at a 720x405 aspect ratio once the layout is measured,
    // then starts loading the video.
    private void setVideoAreaSize() {
        // Posting defers the measurement until the layout has been given a width.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // A width of 1080 gives 1080 * 405 / 720 = 607.5, which the int cast stores as
                // 607.
                cachedHeight = (int)(width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);

                mVideoView.setVideoPath(VIDEO_URL);
                mVideoView.requestFocus();
            }
        });
    }

    /**
     * Stores mSeekPosition as last recorded by onPause; the live position is only logged.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());

        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    /**
     * The framework calls this after onStart when saved state exists; it reads back the value
     * stored under SEEK_POSITION_KEY.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    /**
     * Called by the video view when fullscreen toggles. Fullscreen makes the video area fill its
     * parent and hides the bottom layout and the action bar; leaving fullscreen restores
     * cachedHeight and shows both again. The flag is stored first, so the back handlers see the
     * new state.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.VISIBLE);
        }

        switchTitleBar(!isFullscreen);
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    private void switchTitleBar(boolean show) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only asks the video view to leave fullscreen; otherwise the default
        // handling finishes the activity.
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }




    /**
     * VideoViewCallback requires these four callbacks; start, pause and buffering events need no
     * handling on this page.
     */
    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onPause(MediaPlayer mp) {
    }


    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
    }


    /**
     * Downloads the URL passed as its single argument into the song's file on a background thread
     * while a progress dialog shows. Back on the main thread, it marks the video as downloaded
     * and, when download_from names a target, shares the file to it.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(Detail_page.this);
            mProgressDialog.setTitle("Download Video...");
            mProgressDialog.setMessage("Downloading, Please Wait!");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... videoUrl) {
            // The destination is fixed before the try block so that the catch block can delete it.
            File videoFile = new File(getFilenamesong(getIntent().getStringExtra("song_name"),".mp4"));
            try {
                URL url = new URL(videoUrl[0]);
                // This connection supplies only the content length; the bytes come from the
                // separate stream opened by url.openStream().
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());

                videoFile.getParentFile().mkdirs();
                FileOutputStream output = new FileOutputStream(videoFile);

                // Copies the stream in 1024-byte chunks.
                byte data[] = new byte[1024];

                long total = 0;
                int count = -1;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Percent of the reported length received so far: 512 KB read out of 2048 KB
                    // gives 512 * 100 / 2048 = 25. Because total is a long, total * 100 does not
                    // overflow for large files.
                    publishProgress((int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                // A failed download leaves no partial file and returns its error to onPostExecute.
                videoFile.delete();
                return e.toString();
            }
            // A null result tells onPostExecute the download succeeded; any exception returns its
            // text instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is a percentage from 0 to 100, matching setMax(100).
            mProgressDialog.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A non-null s is the exception text from doInBackground.
            if (s != null) {
                mProgressDialog.dismiss();
                Toast.makeText(Detail_page.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success this sets the same state as finding the file: tick icon, download field
            // true and the icon no longer clickable, so later taps go straight to sharing.
            img_download.setImageResource(R.drawable.ic_tick);
            Detail_page.this.download = true;
            img_download.setClickable(false);
            mProgressDialog.dismiss();
            // Each branch repeats the share steps of the matching handler. The facebook branch
            // sends the fixed text "Serial app" instead of the song name, and "nothing" or any
            // other value skips sharing.
            if(download_from.equals("facebook")) {
                if (appInstalledOrNot("com.facebook.katana")) {

                    String filename = getFilenamesong(getIntent().getStringExtra("song_name"), ".mp4");
                    ContentValues values = new ContentValues(4);
                    long current = System.currentTimeMillis() / 1000;
                    values.put(MediaStore.Video.Media.DATE_ADDED, current);
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Video.Media.DATA, filename);
                    Uri uri = getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(Detail_page.this, "com.BraneDex.provider", new File(filename));
                    }
                    intent.setType("video/*");
                    intent.setClassName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                    intent.putExtra(Intent.EXTRA_TEXT, "Serial app");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);

                } else {
                    Toast.makeText(Detail_page.this, "Facebook not install in your device", Toast.LENGTH_SHORT).show();
                }
            }
            else if(download_from.equals("whatsapp"))
            {
                if (appInstalledOrNot("com.whatsapp")) {

                    String filename = getFilenamesong(getIntent().getStringExtra("song_name"), ".mp4");
                    ContentValues values = new ContentValues(4);
                    long current = System.currentTimeMillis() / 1000;
                    values.put(MediaStore.Video.Media.DATE_ADDED, current);
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Video.Media.DATA, filename);
                    Uri uri = getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(Detail_page.this, "com.BraneDex.provider", new File(filename));
                    }
                    intent.setType("video/*");
                    intent.setPackage("com.whatsapp");
                    intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("song_name"));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);

                } else {
                    Toast.makeText(Detail_page.this, "Whatsapp not install in your device", Toast.LENGTH_SHORT).show();
                }

            }
            else  if(download_from.equals("insta")) {
                if (appInstalledOrNot("com.instagram.android")) {

                    String filename = getFilenamesong(getIntent().getStringExtra("song_name"), ".mp4");
                    ContentValues values = new ContentValues(4);
                    long current = System.currentTimeMillis() / 1000;
                    values.put(MediaStore.Video.Media.DATE_ADDED, current);
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Video.Media.DATA, filename);
                    Uri uri = getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(Detail_page.this, "com.BraneDex.provider", new File(filename));
                    }
                    intent.setType("video/*");
                    intent.setPackage("com.instagram.android");
                    intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("song_name"));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);

                } else {
                    Toast.makeText(Detail_page.this, "Instagram not install in your device", Toast.LENGTH_SHORT).show();
                }
            }
            else  if(download_from.equals("googleplus")) {
                if (appInstalledOrNot("com.google.android.apps.plus")) {

                    String filename = getFilenamesong(getIntent().getStringExtra("song_name"), ".mp4");
                    ContentValues values = new ContentValues(4);
                    long current = System.currentTimeMillis() / 1000;
                    values.put(MediaStore.Video.Media.DATE_ADDED, current);
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                    values.put(MediaStore.Video.Media.DATA, filename);
                    Uri uri = getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(Detail_page.this, "com.BraneDex.provider", new File(filename));
                    }
                    intent.setType("video/*");
                    intent.setPackage("com.google.android.apps.plus");
                    intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("song_name"));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);

                } else {
                    Toast.makeText(Detail_page.this, "Google plus not install in your device", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
