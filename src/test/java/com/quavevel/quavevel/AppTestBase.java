/*
 * Base for the Robolectric tests. Before each test it loads the default sample data into
 * FirebaseStandIn and gives the device DEVICE_ID as its ANDROID_ID. Its static helpers start
 * activities, run the main looper, take the next started intent, answer the mobile dialog, bind a
 * list row and tap it. start, enterMobile and tapRow end with idle(), so callers can assert right
 * after them, while pull does not, leaving the refresh it starts still running for the caller to
 * observe.
 */
package com.quavevel.quavevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseStandIn;
import com.quavevel.quavevel.view.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Each test starts on the sample data, on a device with an ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The ANDROID_ID every test device has; stored device records are compared against it.
     */
    static final String DEVICE_ID = "a1b2c3d4e5f60718";

    @Before
    public void startDevice() {
        FirebaseStandIn.load(FirebaseStandIn.DEFAULT_FILE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /**
     * Runs the tasks queued on the main looper so far, so posted callbacks have run before the
     * next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String sample() throws Exception {
        return new String(Files.readAllBytes(Paths.get(FirebaseStandIn.DEFAULT_FILE)), StandardCharsets.UTF_8);
    }

    /** Loads this data into the Firebase stand-in. */
    static void load(String json) throws Exception {
        // FirebaseStandIn.load takes a file path, so the JSON text is first written to a new
        // temporary file.
        Path file = Files.createTempFile("firebase-data", ".json");
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        FirebaseStandIn.load(file.toString());
    }

    static void loadUnreachable() {
        // A path with no file behind it; tests use it to make reads fail and check the error
        // toasts.
        FirebaseStandIn.load("no/such/firebase-data.json");
    }

    static MainActivity startApp() {
        return start(MainActivity.class, new Intent());
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; idle()
     * then lets the work it posted finish.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Removes and returns the oldest intent the application recorded as started, so each call
     * gives a different intent, or null once none remain.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers the mobile-number dialog that the trial gate shows. */
    static void enterMobile(String number) {
        // Uses the most recently shown dialog, so the mobile dialog must be the latest one when
        // this is called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mobile_input)).setText(number);
        dialog.findViewById(R.id.submit_button).performClick();
        idle();
    }

    /** The row at the position, as the list's adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int position) {
        // Creates and binds a fresh holder from the adapter, so any position can be read without
        // the list laying it out; the view is not a child of the list.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Pulls the list down, as a finger would, to reload it. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The refresh listener has no public getter, so it is read by reflection from the field
        // mListener and called directly, running the app's refresh without the drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static void tapRow(RecyclerView list, int position) {
        // The click goes to the listener the adapter gave the bound row; idle() then runs whatever
        // the click started.
        row(list, position).performClick();
        idle();
    }
}
