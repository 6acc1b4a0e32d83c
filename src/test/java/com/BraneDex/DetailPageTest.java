/*
 * Drives Detail_page end to end. A local HTTP server serves a short byte payload as the video,
 * ShadowMediaPlayer is told its duration, and the in-memory FirebaseDatabase holds the ad switches
 * and view counts. Each test opens the page through open, which idles the main looper so that
 * posted database deliveries and player callbacks run before the checks. The download and share
 * checks poll with await, because the fetch runs on another thread and posts its results back.
 */
package com.BraneDex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BraneDex.universal.UniversalMediaController;
import com.BraneDex.universal.UniversalVideoView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Each feature of Detail_page, launched by Robolectric with the intent that Android gives it. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
    /**
     * Plain bytes are enough because the media player is given its duration directly and never
     * decodes them. The download checks compare saved files against this exact array.
     */
    private static final byte[] VIDEO = "not really an mp4, but bytes to save".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String link;

    @Before
    public void serveVideo() throws Exception {
        // Port 0 lets the system choose a free port, and link is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/episode.mp4", exchange -> {
            // A fixed length sends a Content-Length header, so the body is complete once these
            // bytes are written.
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(VIDEO);
            }
        });
        server.start();
        link = "http://127.0.0.1:" + server.getAddress().getPort() + "/episode.mp4";
        // Registers a 60000 ms duration and a preparation delay of 0 for this link, so the page's
        // player prepares as soon as the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The remote ad settings, as the app's owner sets them; each test switches on its own.
        remote("TvAds").setValue(null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Opens the page as Android does, with the extras of a video whose view count is 1499. */
    private ActivityController<Detail_page> open(String songName) {
        // setup() takes the activity through create, start and resume to visible. The idle that
        // follows lets the database deliveries and onPrepared run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail_page.class)
                .putExtra("song_name", songName)
                .putExtra("view", "1499")
                .putExtra("key", "episode-key")
                .putExtra("link", link);
        ActivityController<Detail_page> controller = Robolectric.buildActivity(Detail_page.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static DatabaseReference remote(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /**
     * The one-element array lets the anonymous listener hand its value out. Delivery is posted to
     * the main looper, so the idle must come before the return. The result is null if nothing is
     * stored.
     */
    private static Object read(DatabaseReference reference) {
        final Object[] value = new Object[1];
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return value[0];
    }

    /**
     * The location where the tests expect the page to save a video under its song name.
     */
    private static File savedVideo(String songName) {
        return new File(Environment.getExternalStorageDirectory(), "sirialapp/video/" + songName + ".mp4");
    }

    /**
     * Makes the package manager report the package as installed. The share checks depend on this
     * to tell an installed app from a missing one.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Lets the download's background thread run, and the main thread take its results. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, which is about ten seconds, and idles the main
        // looper each round so the page can apply the background results. The final assert fails
        // the test if the condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int drawableOf(ImageView view) {
        // Robolectric records the resource id a drawable was loaded from, so comparing ids tells
        // which icon is shown.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingThePageShowsPlaysAndCountsTheVideo() {
        Detail_page page = open("Episode 5").get();

        assertEquals("Episode 5", ((TextView) page.findViewById(R.id.txt_name)).getText().toString());
        // The view count 1499 shows as "1.5k": 1499/1000 gives 1.499, which rounds to one decimal
        // as 1.5.
        assertEquals("1.5k", ((TextView) page.findViewById(R.id.txt_view)).getText().toString());
        View videoLayout = page.findViewById(R.id.video_layout);
        assertTrue(videoLayout.getWidth() > 0);
        // The expected height keeps a 720 by 405 shape, so a width of 1440 would give 810.
        assertEquals((int) (videoLayout.getWidth() * 405f / 720f), videoLayout.getLayoutParams().height);
        assertTrue(((UniversalVideoView) page.findViewById(R.id.videoView)).isPlaying());
        // The page is expected to store the count plus one as a string, so 1499 becomes "1500".
        assertEquals("1500", read(remote("video").child("episode-key").child("view")));
    }

    @Test
    public void bannerFollowsTheRemoteSwitch() {
        remote("TvAds").child("bannerAD").child("show").setValue("yes");
        remote("TvAds").child("bannerAD").child("Banner").setValue("banner-id");
        ActivityController<Detail_page> first = open("Episode 5");
        LinearLayout banners = first.get().findViewById(R.id.adView);
        assertEquals(1, banners.getChildCount());
        // assertSame works because the AdSize here has a single SMART_BANNER instance.
        assertSame(AdSize.SMART_BANNER, ((AdView) banners.getChildAt(0)).getAdSize());

        remote("TvAds").child("bannerAD").child("show").setValue("no");
        LinearLayout none = open("Episode 5").get().findViewById(R.id.adView);
        assertEquals(0, none.getChildCount());

        // A closed page no longer follows the switch.
        first.pause().stop().destroy();
        remote("TvAds").child("bannerAD").child("show").setValue("yes");
        shadowOf(getMainLooper()).idle();
        // The still-open second page follows the switch and gains its banner, while the destroyed
        // first page adds no second one.
        assertEquals(1, none.getChildCount());
        assertEquals(1, banners.getChildCount());
    }

    @Test
    public void interstitialsLoadFromRemoteSettingsAndBackClosesThePage() throws Exception {
        remote("TvAds").child("Interstial1").child("show").setValue("yes");
        remote("TvAds").child("Interstial1").child("id").setValue("first-id");
        remote("TvAds").child("interstial2").child("show").setValue("yes");
        remote("TvAds").child("interstial2").child("id").setValue("second-id");

        Detail_page page = open("Episode 5").get();
        for (String field : new String[] {"interstitial", "interstitial2"}) {
            java.lang.reflect.Field ad = Detail_page.class.getDeclaredField(field);
            ad.setAccessible(true);
            // The message names the field that failed. isLoaded is true here once the page has
            // called loadAd, so this checks that both ad ids led to a load.
            assertTrue(field, ((InterstitialAd) ad.get(page)).isLoaded());
        }
        // Only ACTION_DOWN is sent; the test expects it alone to finish the page when it is not
        // fullscreen.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        Detail_page other = open("Episode 5").get();
        other.findViewById(R.id.txt_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void downloadSavesTheVideoAndShowsTheTick() throws Exception {
        final ImageView download = open("Episode 7").get().findViewById(R.id.img_download);
        download.performClick();
        // The dialog must be showing straight after the click, before the background download has
        // finished.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // The test expects the page to make the button unclickable once the file is saved, so that
        // marks the end of the download.
        await(() -> !download.isClickable());
        assertArrayEquals(VIDEO, Files.readAllBytes(savedVideo("Episode 7").toPath()));
        assertEquals(R.drawable.ic_tick, drawableOf(download));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A reopened page is expected to find the saved file and show the tick without downloading
        // again.
        ImageView reopened = open("Episode 7").get().findViewById(R.id.img_download);
        assertEquals(R.drawable.ic_tick, drawableOf(reopened));

        // A download that fails saves nothing, keeps the button and says so.
        final ImageView failing = open("Episode 6").get().findViewById(R.id.img_download);
        // Stopping the server makes the fetch fail to connect, which drives the page's failure
        // path.
        server.stop(0);
        failing.performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertTrue(failing.isClickable());
        assertEquals(R.drawable.ic_download, drawableOf(failing));
        assertFalse(savedVideo("Episode 6").exists());
    }

    @Test
    public void shareSendsTheVideoToTheChosenApp() throws Exception {
        // The file is written beforehand so that sharing this song needs no download.
        File saved = savedVideo("Episode 8");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), VIDEO);
        install("com.whatsapp");
        Detail_page page = open("Episode 8").get();

        page.findViewById(R.id.ll_whatsapp).performClick();
        // getNextStartedActivity also removes the intent, so the later Instagram check sees only
        // its own.
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.BraneDex.provider", stream.getAuthority());

        page.findViewById(R.id.ll_facebook).performClick();
        // Facebook was never installed, so the page is expected to show this exact text instead of
        // sending anything.
        assertEquals("Facebook not install in your device", ShadowToast.getTextOfLatestToast());

        // A video not saved yet is downloaded first, then shared.
        install("com.instagram.android");
        final Detail_page other = open("Episode 9").get();
        other.findViewById(R.id.ll_insta).performClick();
        // The share intent is expected only after the background download finishes, so the loop
        // waits for it with peek, which leaves it in place for the next read.
        await(() -> shadowOf(other).peekNextStartedActivity() != null);
        assertArrayEquals(VIDEO, Files.readAllBytes(savedVideo("Episode 9").toPath()));
        sent = shadowOf(other).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("com.BraneDex.provider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void mediaControllerPlaysPausesAndSwitchesFullscreen() {
        ActivityController<Detail_page> controller = open("Episode 10");
        Detail_page page = controller.get();
        UniversalVideoView video = page.findViewById(R.id.videoView);
        UniversalMediaController controls = page.findViewById(R.id.media_controller);
        // The controls add the play/pause button first and the fullscreen button second, so the
        // child indexes follow that order.
        View playPause = controls.getChildAt(0);
        View fullscreen = controls.getChildAt(1);
        View videoLayout = page.findViewById(R.id.video_layout);
        View bottomLayout = page.findViewById(R.id.bottom_layout);
        // Saved before any change so that the later checks can confirm the height comes back after
        // fullscreen.
        int height = videoLayout.getLayoutParams().height;

        playPause.performClick();
        assertFalse(video.isPlaying());
        playPause.performClick();
        assertTrue(video.isPlaying());

        fullscreen.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoLayout.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoLayout.getLayoutParams().height);
        assertEquals(View.GONE, bottomLayout.getVisibility());
        assertFalse(page.getSupportActionBar().isShowing());
        fullscreen.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(height, videoLayout.getLayoutParams().height);
        assertEquals(View.VISIBLE, bottomLayout.getVisibility());
        assertTrue(page.getSupportActionBar().isShowing());

        fullscreen.performClick();
        // With the page fullscreen, a full back press (down and up) is expected to leave
        // fullscreen instead of closing the page.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
        assertEquals(height, videoLayout.getLayoutParams().height);
        assertEquals(View.VISIBLE, bottomLayout.getVisibility());
        assertTrue(page.getSupportActionBar().isShowing());
        assertFalse(page.isFinishing());

        // Moving Robolectric's clock forward three seconds advances the playing player's position
        // by the same amount.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state);
        assertFalse(video.isPlaying());
        assertTrue(video.getCurrentPosition() >= 3000);
        // The page is expected to save the paused position under this key, so the video could
        // resume there.
        assertEquals(video.getCurrentPosition(), state.getInt("SEEK_POSITION_KEY"));
    }
}
