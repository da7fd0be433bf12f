/*
 * Tests the main screen's buttons. The equalizer screen changes the player service's static audio
 * effects, saves them in the "settings" preferences and restores them when opened again. A
 * recreated player service reapplies saved reverb and loudness. Upgrade is refused, and a closed
 * interstitial leads first to the upgrade offer and then to the rating dialog. Each test starts
 * with ScreenTestSupport.start and ends with clearStore.
 */
package com.lanlevan.musicdownloader.app.activity;

import static com.lanlevan.musicdownloader.app.activity.ScreenTestSupport.idle;
import static com.lanlevan.musicdownloader.app.activity.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.helpers.AdFrequencyHelper;
import app.ads.helpers.AppConfigHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.clearStore();
    }

    /**
     * Reads the latest AlertDialog's title through the AppCompat alertTitle view id.
     */
    private static String latestDialogTitle() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void equalizerActsOnThePlayersEffectsAndReopensAsSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_equalizer).performClick();
        EqualizerActivity equalizer = Robolectric.buildActivity(EqualizerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        equalizer.reverbSpinner.setSelection(3);
        equalizer.bassBoostBar.setProgress(600);
        // setProgress does not call onStopTrackingTouch, so the test calls the listener directly;
        // the bass is applied and saved there.
        shadowOf(equalizer.bassBoostBar).getOnSeekBarChangeListener().onStopTrackingTouch(equalizer.bassBoostBar);
        idle();
        assertEquals(3, AudioPlayerService.presetReverb.getPreset());
        assertEquals(600, AudioPlayerService.bassBoost.getRoundedStrength());
        // "settings" is opened with mode 0 (MODE_PRIVATE); the 600 under selected_bass is what the
        // next equalizer screen reads back.
        SharedPreferences settings = equalizer.getSharedPreferences("settings", 0);
        assertEquals(600, settings.getInt("selected_bass", 0));

        EqualizerActivity again = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        assertEquals(3, again.reverbSpinner.getSelectedItemPosition());
        assertEquals(600, again.bassBoostBar.getProgress());

        // a device without audio effects: the screen opens empty instead of failing
        AudioPlayerService.mEqualizer = null;
        // With mEqualizer null, building the screen must not throw, and the main screen's
        // equalizer button answers with a toast instead.
        Robolectric.buildActivity(EqualizerActivity.class).setup();
        main.findViewById(R.id.btn_equalizer).performClick();
        assertEquals("Play a song first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayerServiceMadeAgainRestoresTheSavedReverbAndLoudness() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reverb 5 and loudness 40 are saved before the service is created; after create and
        // destroy, the static effect objects still report the values that create applied.
        main.getSharedPreferences("settings", 0).edit().putInt("selected_reverb", 5).putInt("selected_loudness", 40).apply();
        Robolectric.buildService(AudioPlayerService.class).create().destroy();
        assertEquals(5, AudioPlayerService.presetReverb.getPreset());
        assertEquals(40f, AudioPlayerService.loudnessEnhancer.getTargetGain(), 0f);
    }

    @Test
    public void upgradeIsRefusedWhileTheStoreHasThisVersion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_upgrade).performClick();
        // The upgrade check answers asynchronously, so the test waits for its toast; the premium
        // flag then stays false and the button stays visible.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Sorry! This operation is not allowed. Try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfigHelper.getBoolean("premium_user_remove_ads"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_upgrade).getVisibility());
    }

    /**
     * Taps button when the app's ad counter gives this tap's ad chance the interstitial; the opened
     * screen's two chances pass before the ad closes, so the close is a third one too.
     */
    private static void tapWithInterstitial(MainActivity main, int button) {
        // The empty loop keeps calling shouldShowAd until it returns true, which fixes the
        // position in the counter's cycle; the two calls after it advance the counter by the set
        // number of steps before the tap.
        while (!AdFrequencyHelper.shouldShowAd()) {
        }
        AdFrequencyHelper.shouldShowAd();
        AdFrequencyHelper.shouldShowAd();
        main.findViewById(button).performClick();
        // These two calls take the places described above, and idle runs the work posted when the
        // ad closes.
        AdFrequencyHelper.shouldShowAd();
        AdFrequencyHelper.shouldShowAd();
        idle();
    }

    @Test
    public void aClosedInterstitialOffersTheUpgradeThenTheRating() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The first closed interstitial offers the upgrade; its negative button sets
        // upgrade_premium_user, and with that flag set the next closed interstitial offers the
        // rating instead.
        tapWithInterstitial(main, R.id.btn_downloads);
        assertEquals("Upgrade to Pro!", latestDialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(AppConfigHelper.getBoolean("upgrade_premium_user"));

        tapWithInterstitial(main, R.id.btn_library);
        assertEquals("Rate this app", latestDialogTitle());
    }
}
