/*
 * Tests the trial gate that VideoPlayerActivity and LiveTvPlayBackActivity show before playing:
 * the mobile dialog's checks, the device record written under a new number, finding an existing
 * record by ANDROID_ID, cancel, and the dialogs for a blocked device and an ended trial. Records
 * sit in the Firestore devices collection with the mobile number as document id. writeDevice and
 * device write and read them directly, each followed by idle() so the task has completed.
 */
package com.quavevel.quavevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quavevel.quavevel.view.LiveTvPlayBackActivity;
import com.quavevel.quavevel.view.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class TrialGateTest extends AppTestBase {

    /**
     * PLAY names a category and item for the video player, LIVE a page address for the live
     * player; playerFor tells them apart.
     */
    private static final Intent PLAY = new Intent().putExtra("CATEGORY", "action").putExtra("ITEM_ID", "item1");
    private static final Intent LIVE = new Intent().putExtra("CATEGORY", "https://example.com/live/news");

    @Test
    public void aNewDeviceGivesAValidUnusedMobileNumberAndStartsASevenDayTrial() {
        // A record held by another device makes 01700000001 already taken.
        writeDevice("01700000001", "another-device", false);
        VideoPlayerActivity activity = start(VideoPlayerActivity.class, PLAY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Seven digits is refused with a toast and the input is cleared.
        enterMobile("0170000");
        assertEquals("Please enter an 11-digit mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) dialog.findViewById(R.id.mobile_input)).getText().toString());

        // A number already in devices is refused although its record belongs to a different
        // device, and the dialog stays open.
        enterMobile("01700000001");
        assertEquals("This number is already registered, please try another number", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A free number closes the dialog and writes a record with this device's id, a seven-day
        // duration, not blocked and a start time, after which the player shows item1, Chase Scene.
        enterMobile("01700000002");
        assertFalse(dialog.isShowing());
        DocumentSnapshot trial = device("01700000002");
        assertEquals(DEVICE_ID, trial.getString("deviceId"));
        assertEquals(Long.valueOf(7), trial.getLong("trialDurationDays"));
        assertEquals(Boolean.FALSE, trial.getBoolean("blocked"));
        assertNotNull(trial.getString("trialStartTime"));
        assertEquals("Now Playing: Chase Scene", ((TextView) activity.findViewById(R.id.now_playing_text)).getText().toString());
    }

    @Test
    public void aDeviceWithATrialIsFoundByItsAndroidIdWithoutAskingAgain() {
        start(LiveTvPlayBackActivity.class, LIVE);
        enterMobile("01800000003");
        // As after a reinstall: the app no longer remembers the number.
        RuntimeEnvironment.getApplication().getSharedPreferences("QuaveVelPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        // Clears the recorded dialogs, so a null latest dialog proves the second start showed
        // none.
        ShadowDialog.reset();

        VideoPlayerActivity activity = start(VideoPlayerActivity.class, PLAY);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Now Playing: Chase Scene", ((TextView) activity.findViewById(R.id.now_playing_text)).getText().toString());
    }

    @Test
    public void cancelOnTheMobileDialogCloses() {
        // Both players run the same gate, so each check runs once per player.
        for (Intent intent : new Intent[]{PLAY, LIVE}) {
            Activity activity = start(playerFor(intent), intent);
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aBlockedDeviceGetsTheSupportDialogAndAnExpiredTrialTheTrialDialog() {
        for (Intent intent : new Intent[]{PLAY, LIVE}) {
            // A blocked record for this device brings the support dialog, whose WhatsApp button
            // opens the address checked below.
            writeDevice("01900000004", DEVICE_ID, true);
            start(playerFor(intent), intent);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Your account has been blocked. Please contact support for assistance.", message(dialog));
            dialog.findViewById(R.id.buttonWhatsapp).performClick();
            assertEquals("https://example.com/whatsapp", nextStarted().getDataString());

            // The same record unblocked still has its start far in the past, so the trial has
            // ended: its dialog's Telegram button opens an address and cancel closes the player.
            writeDevice("01900000004", DEVICE_ID, false);
            Activity activity = start(playerFor(intent), intent);
            dialog = ShadowDialog.getLatestDialog();
            assertEquals("Your trial has ended. Contact us to continue watching.", message(dialog));
            dialog.findViewById(R.id.buttonTelegram).performClick();
            assertEquals("https://example.com/telegram", nextStarted().getDataString());
            dialog.findViewById(R.id.cancel_button).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Compares by identity, so only the PLAY constant itself maps to the video player; any other
     * intent, equal or not, gets the live player.
     */
    private static Class<? extends Activity> playerFor(Intent intent) {
        return intent == PLAY ? VideoPlayerActivity.class : LiveTvPlayBackActivity.class;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message_text)).getText().toString();
    }

    /** A device record whose trial started long ago. */
    private static void writeDevice(String number, String deviceId, boolean blocked) {
        Map<String, Object> record = new HashMap<>();
        record.put("deviceId", deviceId);
        // Field types match what the gate writes and the tests read back: the start time as a
        // string, the duration as a long and blocked as a boolean.
        record.put("trialStartTime", "01/01/2020");
        record.put("trialDurationDays", 7L);
        record.put("blocked", blocked);
        FirebaseFirestore.getInstance().collection("devices").document(number).set(record);
        idle();
    }

    private static DocumentSnapshot device(String number) {
        // get() returns a pending task; idle() lets it complete, since getResult on an unfinished
        // task throws.
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("devices").document(number).get();
        idle();
        return read.getResult();
    }
}
