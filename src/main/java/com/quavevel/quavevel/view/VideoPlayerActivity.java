/*
 * Gates a video screen behind a version check and a per-phone-number trial, then plays the chosen
 * item in a WebView above a list of recent items. onCreate starts background reads of contact
 * links and the update URL, then calls checkAppVersion. From there each step runs in the previous
 * step's Firebase callback: version check, then a cached or recovered mobile number (or a prompt
 * for one), then a trial lookup in the Firestore devices collection, and finally either view setup
 * and item loading or a blocking dialog. The content views are bound only in initializeViews,
 * which runs once access is granted, so any method touching them must run after that. Playback
 * switches between a built YouTube player page and raw embed HTML, WebView fullscreen is handled
 * through the chrome client and the back button, and direct video links can be handed to
 * DownloadManager.
 */
package com.quavevel.quavevel.view;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.quavevel.quavevel.R;
import com.quavevel.quavevel.adapter.AdapterForVideoPlayer;
import com.quavevel.quavevel.model.ModelForItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * New devices documents get this value as trialDurationDays, but checkTrialStatus reads each
     * document's own stored value, so changing it only affects trials started afterwards.
     */
    private static final long DEFAULT_TRIAL_DURATION_DAYS = 7; // Default trial period
    /**
     * Private preferences file that caches the registered number so later launches skip the
     * prompt; the same number is the document ID in the Firestore devices collection.
     */
    private static final String PREFS_NAME = "QuaveVelPrefs";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    /**
     * recyclerView, swipeRefreshLayout, fullscreenContainer, webView, downloadIcon, nowPlayingText
     * and backButton are assigned only in initializeViews, and stay null until access is granted.
     */
    private RecyclerView recyclerView;
    private AdapterForVideoPlayer adapter;
    /**
     * Replaced wholesale by each successful suggestions load rather than changed in place.
     */
    private List<ModelForItem> itemList = new ArrayList<>();
    private ProgressBar loadingProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout fullscreenContainer;
    /**
     * Non-null only while the WebView is showing a fullscreen element; onBackPressed checks it to
     * decide whether back should leave fullscreen first.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Kept in a field so onBackPressed can call its onHideCustomView directly; stays null until
     * initializeViews runs.
     */
    private WebChromeClient chromeClient;
    private FirebaseFirestore db;
    private WebView webView;
    private ImageView downloadIcon;
    private TextView nowPlayingText;
    private FloatingActionButton backButton;
    /**
     * Both come from the launching intent's CATEGORY and ITEM_ID extras; a null or empty ITEM_ID
     * means the newest item is played instead.
     */
    private String desiredCategory;
    private String selectedItemId;
    /**
     * Last item handed to loadEmbedInWebView; the download icon acts on it, and onHideCustomView
     * restores the icon and title only when it is set.
     */
    private ModelForItem currentItem;
    /**
     * Filled asynchronously by the single-value reads in onCreate, and null until those return or
     * when the node is missing. The dialogs check them when built, and the update button reads
     * apkDownloadUrl at click time.
     */
    private String whatsappUrl;
    private String telegramUrl;
    private String apkDownloadUrl;
    private TextView mobileNumberDisplay;

    private static final String MINIMUM_VERSION_PATH = "config/minimum_version";
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Pattern for trialStartTime strings, both written by startNewTrial and parsed in
     * checkTrialStatus; parsing uses the default time zone, so a stored day maps to local midnight
     * of that day.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        // The spinner shows at once because everything after this is asynchronous; it is hidden
        // only when the suggestions query finishes.
        loadingProgressBar.setVisibility(View.VISIBLE);

        // Fetch WhatsApp and Telegram URLs from Firebase
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Each of these three reads fires once and only sets a field. Nothing waits on them, so
        // they may finish before or after the version and trial checks. The link node is read as a
        // map and its url entry kept.
        database.getReference("whatsapp/link").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Map<String, String> linkData = (Map<String, String>) dataSnapshot.getValue();
                    whatsappUrl = linkData.get("url");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Failed to fetch WhatsApp URL: " + databaseError.getMessage());
            }
        });

        database.getReference("telegram/link").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Map<String, String> linkData = (Map<String, String>) dataSnapshot.getValue();
                    telegramUrl = linkData.get("url");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Failed to fetch Telegram URL: " + databaseError.getMessage());
            }
        });

        // Stored as a plain string, unlike the two link nodes, which are maps with a url key.
        database.getReference("config/apk_download_url").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    apkDownloadUrl = dataSnapshot.getValue(String.class);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Failed to fetch APK download URL: " + databaseError.getMessage());
            }
        });

        // Read here because fetchAndLoadSelectedItem, at the end of the access chain, depends on
        // selectedItemId.
        Intent intent = getIntent();
        desiredCategory = intent.getStringExtra("CATEGORY");
        selectedItemId = intent.getStringExtra("ITEM_ID");

        // Must be set before checkAppVersion, since every later step in the chain queries
        // Firestore through it.
        db = FirebaseFirestore.getInstance();

        // Starts the gate chain; all remaining setup happens only in callbacks from here.
        checkAppVersion();
    }

    /**
     * Reads the required minimum version string and either blocks with the update dialog or
     * continues to proceedWithAppLogic. A missing node or a failed read also continues, so only an
     * explicitly higher minimum stops the app.
     */
    private void checkAppVersion() {
        // Read once, before the async call, so the callback compares against the installed
        // versionName.
        String currentVersion = getCurrentAppVersion();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference(MINIMUM_VERSION_PATH).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    String minimumVersion = snapshot.getValue(String.class);
                    // Example: installed 1.4 against minimum 1.4.1 gives -1, so the update dialog
                    // shows; installed 1.5 against 1.4.1 gives 1 and the app proceeds.
                    if (minimumVersion != null && compareVersions(currentVersion, minimumVersion) < 0) {
                        showUpdateDialog();
                    } else {
                        proceedWithAppLogic();
                    }
                } else {
                    Log.e(TAG, "Minimum version not found in Firebase");
                    proceedWithAppLogic(); // Proceed anyway if no minimum version is set
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "Failed to fetch minimum version: " + error.getMessage());
                proceedWithAppLogic(); // Proceed if there's an error fetching the version
            }
        });
    }

    /**
     * Returns -1, 0 or 1 by comparing dot-separated numeric parts from left to right, treating
     * missing trailing parts as 0, so "1.2" equals "1.2.0". A null on either side counts as older.
     * Each part goes through Integer.parseInt, so a part that is not a plain integer throws
     * NumberFormatException.
     */
    private int compareVersions(String current, String minimum) {
        // Compare two version strings (e.g., "1.2.3" vs "1.2.4")
        if (current == null || minimum == null) return -1;
        String[] currentParts = current.split("\\.");
        String[] minimumParts = minimum.split("\\.");
        // Looping to the longer length means a longer minimum such as 2.0.1 against 2.0 still has
        // its extra part checked: 0 < 1 gives -1.
        int length = Math.max(currentParts.length, minimumParts.length);

        for (int i = 0; i < length; i++) {
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            int minimumPart = i < minimumParts.length ? Integer.parseInt(minimumParts[i]) : 0;
            if (currentPart < minimumPart) return -1;
            if (currentPart > minimumPart) return 1;
        }
        return 0;
    }

    /**
     * Non-cancelable dialog whose buttons both finish the activity, so an outdated install never
     * reaches the trial checks from this screen.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Update Required");
        builder.setMessage("A new version of the app is required to continue. Please update to the latest version.");
        builder.setCancelable(false);
        builder.setPositiveButton("Update Now", (dialog, which) -> {
            // apkDownloadUrl comes from the separate fetch in onCreate; if it has not arrived yet
            // or does not start with http(s), only the toast shows.
            if (apkDownloadUrl != null && isValidUrl(apkDownloadUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkDownloadUrl));
                startActivity(intent);
            } else {
                Toast.makeText(this, "Update URL not available. Please contact support.", Toast.LENGTH_LONG).show();
            }
            // Runs after startActivity, so the activity closes whether or not a viewer opened.
            finish();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Chooses between the cached number and a device-based lookup; a cached value that fails the
     * 11-digit check is treated as absent.
     */
    private void proceedWithAppLogic() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String mobileNumber = prefs.getString(KEY_MOBILE_NUMBER, null);
        if (mobileNumber != null && isValidMobileNumber(mobileNumber)) {
            checkTrialStatus(mobileNumber);
        } else {
            checkForExistingTrial();
        }
    }

    /**
     * Recovers the number for this device when none is cached by looking for a devices document
     * whose deviceId field equals ANDROID_ID; the document ID is the number.
     */
    private void checkForExistingTrial() {
        // ANDROID_ID is the identity that trials are bound to; without it no trial can be checked,
        // so the screen closes.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            Toast.makeText(this, "Unable to identify device", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        db.collection("devices")
                .whereEqualTo("deviceId", deviceId)
                .limit(1)
                .get()
                .addOnSuccessListener(querySnapshot -> {
                    // Because of limit(1), only the first match is used if several documents share
                    // this deviceId.
                    if (!querySnapshot.isEmpty()) {
                        DocumentSnapshot doc = querySnapshot.getDocuments().get(0);
                        String mobileNumber = doc.getId();
                        // Caches the recovered number so the next launch takes the direct path in
                        // proceedWithAppLogic.
                        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                .edit()
                                .putString(KEY_MOBILE_NUMBER, mobileNumber)
                                .apply();
                        updateMobileNumberDisplay(mobileNumber);
                        checkTrialStatus(mobileNumber);
                    } else {
                        showMobileNumberDialog();
                    }
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to check for existing trial", e);
                    Toast.makeText(this, "Error checking trial status", Toast.LENGTH_LONG).show();
                    // A failed lookup falls back to asking for the number rather than closing the
                    // screen.
                    showMobileNumberDialog();
                });
    }

    /**
     * Prompts for an 11-digit number and accepts it only if no devices document with that ID
     * exists yet. It then caches the number and continues to checkTrialStatus, which creates the
     * trial. Cancel closes the activity.
     */
    private void showMobileNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_mobile_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        // The lookups come after show() because AlertDialog sets up its content only when it is
        // created.
        EditText mobileInput = dialog.findViewById(R.id.mobile_input);
        Button submitButton = dialog.findViewById(R.id.submit_button);
        Button cancelButton = dialog.findViewById(R.id.cancel_button);

        submitButton.setOnClickListener(v -> {
            String mobileNumber = mobileInput.getText().toString().trim();
            // Same rule as isValidMobileNumber after trimming: "01234567890" passes, while "0123
            // 456 7890" fails because of its inner spaces.
            if (isValidMobileNumber(mobileNumber)) {
                // Check if the mobile number is already registered in devices collection
                db.collection("devices").document(mobileNumber).get()
                        .addOnSuccessListener(documentSnapshot -> {
                            // An existing document means the number is taken, whether by this
                            // device or another, so the dialog stays open for a different entry.
                            if (documentSnapshot.exists()) {
                                // Number is already registered, show message
                                Toast.makeText(this, "This number is already registered, please try another number", Toast.LENGTH_LONG).show();
                                mobileInput.setText(""); // Clear the input field
                            } else {
                                // Number is not registered, proceed with saving and trial start
                                getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                        .edit()
                                        .putString(KEY_MOBILE_NUMBER, mobileNumber)
                                        .apply();
                                updateMobileNumberDisplay(mobileNumber);
                                checkTrialStatus(mobileNumber); // Will start trial if not exists
                                // Dismissed only on success; after a taken number or a failed
                                // read, the dialog stays for another attempt.
                                dialog.dismiss();
                            }
                        })
                        .addOnFailureListener(e -> {
                            Log.e(TAG, "Error checking mobile number existence", e);
                            Toast.makeText(this, "Error checking mobile number", Toast.LENGTH_LONG).show();
                            mobileInput.setText(""); // Clear the input field
                        });
            } else {
                Toast.makeText(this, "Please enter an 11-digit mobile number", Toast.LENGTH_SHORT).show();
                mobileInput.setText(""); // Clear the input field
            }
        });

        // Leaving without a number ends the screen, since content is never shown without a trial.
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
    }

    /**
     * matches() requires the whole string to be exactly 11 characters from 0 to 9; null is
     * rejected before matching.
     */
    private boolean isValidMobileNumber(String number) {
        return number != null && number.matches("\\d{11}");
    }

    /**
     * Writes only when both the field and the number are non-null, and otherwise does nothing.
     */
    private void updateMobileNumberDisplay(String mobileNumber) {
        if (mobileNumberDisplay != null && mobileNumber != null) {
            mobileNumberDisplay.setText("Registered Number: " + mobileNumber);
        }
    }

    /**
     * Returns the installed versionName, or "unknown" if the package lookup fails. The result is
     * compared in checkAppVersion and stored as appVersion in checkTrialStatus.
     */
    private String getCurrentAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to retrieve app version", e);
            return "unknown";
        }
    }

    /**
     * Reads devices/{mobileNumber} and decides access. A blocked account gets the support dialog,
     * and a valid unexpired trial bound to this ANDROID_ID opens the content. An expired trial
     * gets the PIN dialog. A missing document, a missing or unusable start time, a missing or
     * non-positive duration, or a different stored deviceId all lead to startNewTrial. A failed
     * read closes the screen.
     */
    private void checkTrialStatus(String mobileNumber) {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            Toast.makeText(this, "Unable to identify device", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        db.collection("devices").document(mobileNumber).get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists()) {
                        // Check if trial is blocked
                        Boolean isBlocked = documentSnapshot.getBoolean("blocked");
                        // Checked before anything else, so a blocked account never reaches content
                        // or a trial reset.
                        if (isBlocked != null && isBlocked) {
                            Toast.makeText(this, "Your account has been blocked. Please contact support.", Toast.LENGTH_LONG).show();
                            showContactSupportDialog();
                            return;
                        }

                        // Update app version if needed
                        String currentVersion = getCurrentAppVersion();
                        String storedVersion = documentSnapshot.getString("appVersion");
                        // Fire-and-forget write that keeps the document's appVersion current; the
                        // access decisions below don't wait for it.
                        if (storedVersion == null || !storedVersion.equals(currentVersion)) {
                            db.collection("devices").document(mobileNumber)
                                    .update("appVersion", currentVersion)
                                    .addOnSuccessListener(aVoid -> Log.d(TAG, "App version updated to: " + currentVersion))
                                    .addOnFailureListener(e -> Log.e(TAG, "Failed to update app version", e));
                        }

                        if (documentSnapshot.contains("trialStartTime")) {
                            Long trialDurationDays = documentSnapshot.getLong("trialDurationDays");
                            String storedDeviceId = documentSnapshot.getString("deviceId");
                            long trialStartTime = 0;
                            // Read as a plain Object because startNewTrial writes a dd/MM/yyyy
                            // string, while a document may also hold epoch milliseconds as a
                            // number.
                            Object trialStartTimeObj = documentSnapshot.get("trialStartTime");

                            // Handle trialStartTime as String or Long
                            if (trialStartTimeObj instanceof String) {
                                String trialStartTimeStr = (String) trialStartTimeObj;
                                try {
                                    // A string parses to local midnight of that day; a
                                    // ParseException leaves trialStartTime at 0, which then counts
                                    // as unusable below.
                                    Date trialStartDate = DATE_FORMAT.parse(trialStartTimeStr);
                                    trialStartTime = trialStartDate != null ? trialStartDate.getTime() : 0;
                                } catch (ParseException e) {
                                    Log.e(TAG, "Failed to parse trialStartTime: " + trialStartTimeStr, e);
                                }
                            } else if (trialStartTimeObj instanceof Long) {
                                // Firestore returns whole numbers as Long, so numeric epoch
                                // milliseconds land here; any other type leaves 0.
                                trialStartTime = (Long) trialStartTimeObj;
                            }

                            // Validate device ID binding
                            if (trialStartTime > 0 && trialDurationDays != null && trialDurationDays > 0 && deviceId.equals(storedDeviceId)) {
                                long trialDurationMillis = TimeUnit.DAYS.toMillis(trialDurationDays);
                                long currentTime = System.currentTimeMillis();
                                // Example: a duration of 7 gives 604,800,000 ms, so a trial stored
                                // as some day stays open until exactly seven days after that day's
                                // local midnight, inclusive at the boundary.
                                if (currentTime - trialStartTime <= trialDurationMillis) {
                                    // The same five setup calls run in startNewTrial's success
                                    // path; setupWindow and initializeViews come first because the
                                    // other three use the views bound there.
                                    setupWindow();
                                    initializeViews();
                                    setupRecyclerView();
                                    setupSwipeRefresh();
                                    fetchAndLoadSelectedItem();
                                } else {
                                    // An expired trial gets the message dialog, whose only exits
                                    // are the contact links and closing.
                                    showPinDialog();
                                }
                            } else {
                                // Invalid trialStartTime or deviceId mismatch, start new trial
                                startNewTrial(mobileNumber, deviceId);
                            }
                        } else {
                            // No trial data exists, start new trial
                            startNewTrial(mobileNumber, deviceId);
                        }
                    } else {
                        // No document exists for this number, for example a number just entered in
                        // showMobileNumberDialog.
                        startNewTrial(mobileNumber, deviceId);
                    }
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to check trial status", e);
                    Toast.makeText(this, "Error checking trial status", Toast.LENGTH_LONG).show();
                    finish();
                });
    }

    /**
     * Writes a full devices document with set(), replacing any existing one for this number, so
     * the start date, duration, blocked flag and deviceId binding all reset. Content opens only
     * after the write succeeds.
     */
    private void startNewTrial(String mobileNumber, String deviceId) {
        Map<String, Object> data = new HashMap<>();
        // The time of day is dropped, so checkTrialStatus counts the trial from local midnight of
        // the start day.
        data.put("trialStartTime", DATE_FORMAT.format(new Date()));
        data.put("deviceId", deviceId);
        data.put("mobile", mobileNumber);
        // Boxed as a Long, which Firestore stores as an integer that getLong reads back.
        data.put("trialDurationDays", DEFAULT_TRIAL_DURATION_DAYS);
        data.put("blocked", false);
        try {
            // Same lookup as getCurrentAppVersion, with the same "unknown" fallback.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            data.put("appVersion", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to retrieve app version", e);
            data.put("appVersion", "unknown");
        }

        db.collection("devices").document(mobileNumber).set(data)
                .addOnSuccessListener(aVoid -> {
                    setupWindow();
                    initializeViews();
                    setupRecyclerView();
                    setupSwipeRefresh();
                    fetchAndLoadSelectedItem();
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to start trial", e);
                    Toast.makeText(this, "Error starting trial", Toast.LENGTH_LONG).show();
                    // If the trial cannot be recorded, the screen closes instead of showing
                    // content.
                    finish();
                });
    }

    /**
     * Reuses the PIN dialog layout with a fixed blocked message. Cancel closes the activity, and
     * the two contact buttons open the fetched links in a Custom Tab.
     */
    private void showContactSupportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_pin_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        ImageView cancelButton = dialog.findViewById(R.id.cancel_button);
        LinearLayout whatsappButton = dialog.findViewById(R.id.buttonWhatsapp);
        Button telegramButton = dialog.findViewById(R.id.buttonTelegram);
        TextView messageText = dialog.findViewById(R.id.message_text);
        TextView mobileNumberDisplay = dialog.findViewById(R.id.mobile_number_display);

        messageText.setText("Your account has been blocked. Please contact support for assistance.");
        // Every path into checkTrialStatus has already written this preference, so the number is
        // normally present here.
        String mobileNumber = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(KEY_MOBILE_NUMBER, null);
        if (mobileNumber != null && mobileNumberDisplay != null) {
            mobileNumberDisplay.setText("Registered Number: " + mobileNumber);
        } else {
            mobileNumberDisplay.setText("Mobile: Not registered");
        }

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        // The enabled state comes from the URLs as they stand when the dialog opens; a fetch that
        // completes later does not re-enable the button.
        whatsappButton.setEnabled(whatsappUrl != null && isValidUrl(whatsappUrl));
        whatsappButton.setOnClickListener(v -> {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(this, Uri.parse(whatsappUrl));
        });

        telegramButton.setEnabled(telegramUrl != null && isValidUrl(telegramUrl));
        telegramButton.setOnClickListener(v -> {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(this, Uri.parse(telegramUrl));
        });
    }

    /**
     * Shown when the trial has expired. It has the same layout and buttons as the support dialog,
     * but its text comes from message/generalMessage, with a default when that node is empty or
     * missing.
     */
    private void showPinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_pin_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        ImageView cancelButton = dialog.findViewById(R.id.cancel_button);
        LinearLayout whatsappButton = dialog.findViewById(R.id.buttonWhatsapp);
        Button telegramButton = dialog.findViewById(R.id.buttonTelegram);
        TextView messageText = dialog.findViewById(R.id.message_text);
        TextView mobileNumberDisplay = dialog.findViewById(R.id.mobile_number_display);

        String mobileNumber = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(KEY_MOBILE_NUMBER, null);
        if (mobileNumber != null && mobileNumberDisplay != null) {
            mobileNumberDisplay.setText("Registered Number: " + mobileNumber);
        } else {
            mobileNumberDisplay.setText("Mobile: Not registered");
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The text is filled in asynchronously, after the dialog is already visible.
        database.getReference("message/generalMessage").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String message = dataSnapshot.getValue(String.class);
                if (message != null && !message.isEmpty()) {
                    messageText.setText(message);
                } else {
                    messageText.setText("Your free trial has expired.");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Failed to fetch message: " + databaseError.getMessage());
                // A failed read shows an error line, but the dialog stays and still offers the
                // contact buttons.
                messageText.setText("Error loading message");
            }
        });

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        whatsappButton.setEnabled(whatsappUrl != null && isValidUrl(whatsappUrl));
        whatsappButton.setOnClickListener(v -> {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(this, Uri.parse(whatsappUrl));
        });

        telegramButton.setEnabled(telegramUrl != null && isValidUrl(telegramUrl));
        telegramButton.setOnClickListener(v -> {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(this, Uri.parse(telegramUrl));
        });
    }

    private boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Binds the content views and configures the WebView. It runs once from the access paths and
     * must precede setupRecyclerView, setupSwipeRefresh and any load, all of which use these
     * views.
     */
    private void initializeViews() {
        backButton = findViewById(R.id.details_Back_button);
        backButton.setOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        fullscreenContainer = findViewById(R.id.fullscreen_container);
        webView = findViewById(R.id.web_view);
        downloadIcon = findViewById(R.id.download_icon);
        nowPlayingText = findViewById(R.id.now_playing_text);

        // JavaScript and DOM storage are needed for the IFrame API page built in loadVideoContent,
        // and turning off the gesture requirement lets onPlayerReady start playback without a tap.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // The WebView is revealed once a page finishes loading; onHideCustomView also makes it
        // visible again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
            }
        });

        // Assigned inline so the same instance serves both the WebView and onBackPressed.
        webView.setWebChromeClient(chromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second fullscreen request first tears down the previous one, so its callback
                // is notified and the container holds only one view.
                if (customView != null) {
                    onHideCustomView();
                }
                customView = view;
                customViewCallback = callback;
                fullscreenContainer.addView(customView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                fullscreenContainer.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                nowPlayingText.setVisibility(View.GONE);

                // Forces landscape for fullscreen playback; onHideCustomView forces portrait
                // afterwards rather than restoring an earlier setting.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                if (customView == null) return;
                fullscreenContainer.removeView(customView);
                fullscreenContainer.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                // The icon and title come back only when an item has been loaded.
                if (currentItem != null) {
                    downloadIcon.setVisibility(View.VISIBLE);
                    nowPlayingText.setVisibility(View.VISIBLE);
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // Notifying the callback lets the page leave its fullscreen state. The fields are
                // cleared afterwards so onBackPressed treats the next press normally.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                }
                customView = null;
                customViewCallback = null;
            }
        });

        downloadIcon.setOnClickListener(v -> {
            if (currentItem != null) {
                downloadVideo(currentItem);
            } else {
                Toast.makeText(this, "No video selected", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupRecyclerView() {
        // A span count of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);
    }

    private void setupSwipeRefresh() {
        // Pulling to refresh reruns the whole load: the selected item, then the suggestions.
        swipeRefreshLayout.setOnRefreshListener(this::fetchAndLoadSelectedItem);
    }

    /**
     * Loads the item named by selectedItemId, starts it playing, then always continues to
     * loadLatest30ItemsForSuggestions, which is the only place the spinners are turned off. With
     * no id, it goes straight there.
     */
    private void fetchAndLoadSelectedItem() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);

        if (selectedItemId == null || selectedItemId.isEmpty()) {
            loadLatest30ItemsForSuggestions();
            return;
        }

        db.collection("items")
                .document(selectedItemId)
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists()) {
                        ModelForItem selectedItem = documentSnapshot.toObject(ModelForItem.class);
                        if (selectedItem != null) {
                            // toObject does not fill in the document ID, so it is copied here;
                            // loadLatest30ItemsForSuggestions compares IDs to find this item in
                            // the list.
                            selectedItem.setId(documentSnapshot.getId());
                            loadEmbedInWebView(selectedItem);
                            currentItem = selectedItem;
                        }
                    }
                    // Runs even when the document is missing, so the list still loads and the
                    // spinners clear.
                    loadLatest30ItemsForSuggestions();
                })
                .addOnFailureListener(e -> {
                    Toast.makeText(this, "Failed to load selected video", Toast.LENGTH_SHORT).show();
                    loadLatest30ItemsForSuggestions();
                });
    }

    /**
     * Fetches up to 30 items, newest first by the time field, and moves the selected item to the
     * front if it is among them. Example: if the selected item is third newest, the list becomes
     * third, first, second, fourth and so on. If it is older than those 30, it does not appear in
     * the list.
     */
    private void loadLatest30ItemsForSuggestions() {
        db.collection("items")
                .orderBy("time", Query.Direction.DESCENDING)
                .limit(30)
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    List<ModelForItem> items = new ArrayList<>();
                    ModelForItem selectedItem = null;
                    for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                        ModelForItem item = document.toObject(ModelForItem.class);
                        item.setId(document.getId());
                        if (selectedItemId != null && selectedItemId.equals(item.getId())) {
                            selectedItem = item;
                        } else {
                            items.add(item);
                        }
                    }
                    if (selectedItem != null) {
                        items.add(0, selectedItem);
                    }

                    itemList = items;
                    updateRecyclerView(items);

                    // Without a selected item, the newest one starts playing; with one, it was
                    // already loaded by fetchAndLoadSelectedItem.
                    if ((selectedItemId == null || selectedItemId.isEmpty()) && !items.isEmpty()) {
                        loadEmbedInWebView(items.get(0));
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    loadingProgressBar.setVisibility(View.GONE);
                })
                .addOnFailureListener(e -> {
                    // On failure, the list already shown is left as it was.
                    swipeRefreshLayout.setRefreshing(false);
                    loadingProgressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Error loading suggestions", Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Creates the adapter on the first load, passing this activity, and afterwards only hands it
     * new items, so the same adapter instance persists across refreshes.
     */
    private void updateRecyclerView(List<ModelForItem> items) {
        if (adapter == null) {
            adapter = new AdapterForVideoPlayer(this, items, recyclerView, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
        Log.d(TAG, "Fetched " + items.size() + " items for category: " + desiredCategory);
    }

    /**
     * Public entry point for switching the playing item. It sets currentItem first so the download
     * icon and fullscreen restore act on it, then plays the item or blanks the WebView if the item
     * has no data. It uses views bound in initializeViews, so it must not be called before that.
     */
    public void loadEmbedInWebView(ModelForItem item) {
        currentItem = item;
        String videoData = item.getData();
        if (videoData != null && !videoData.isEmpty()) {
            downloadIcon.setVisibility(View.VISIBLE);
            nowPlayingText.setVisibility(View.VISIBLE);
            nowPlayingText.setText("Now Playing: " + (item.getName() != null ? item.getName() : "Unknown"));
            loadVideoContent(item);
        } else {
            // Loading about:blank replaces any previous player page, which stops its playback.
            webView.loadUrl("about:blank");
            downloadIcon.setVisibility(View.GONE);
            nowPlayingText.setVisibility(View.GONE);
            nowPlayingText.setText("");
        }
    }

    /**
     * When the data contains a YouTube embed src, builds a page around the IFrame Player API with
     * that ID; otherwise loads the stored HTML, adding allowfullscreen to its iframes. Both paths
     * use youtube.com as the base URL, so relative URLs and the page origin resolve to that host.
     */
    private void loadVideoContent(ModelForItem item) {
        String videoData = item.getData();
        String youtubeId = extractYouTubeId(videoData);
        if (youtubeId != null) {
            String htmlData = "<!DOCTYPE html>" +
                    "<html>" +
                    "<head>" +
                    "<meta charset='utf-8'>" +
                    "<script src='https://www.youtube.com/iframe_api'></script>" +
                    "</head>" +
                    "<body style='margin:0;padding:0;background:black;'>" +
                    "<div id='player'></div>" +
                    "<script>" +
                    "var player;" +
                    "function onYouTubeIframeAPIReady() {" +
                    "  player = new YT.Player('player', {" +
                    "    height: '100%'," +
                    "    width: '100%'," +
                    "    videoId: '" + youtubeId + "'," +
                    "    playerVars: {'playsinline': 1, 'controls': 1, 'rel': 0, 'showinfo': 0, 'enablejsapi': 1, 'origin': 'https://www.youtube.com'}," +
                    "    events: {" +
                    "      'onReady': onPlayerReady" +
                    "    }" +
                    "  });" +
                    "}" +
                    "function onPlayerReady(event) {" +
                    "  event.target.playVideo();" +
                    "}" +
                    "</script>" +
                    "</body>" +
                    "</html>";
            // The page loads the API script, which calls onYouTubeIframeAPIReady; the player then
            // fills the page, and onPlayerReady starts playback.
            webView.loadDataWithBaseURL("https://www.youtube.com", htmlData, "text/html", "UTF-8", null);
        } else {
            // replace acts on every "<iframe " occurrence, and only when the text has no
            // allowfullscreen anywhere; a tag not followed by a space is left unchanged.
            if (!videoData.contains("allowfullscreen")) {
                videoData = videoData.replace("<iframe ", "<iframe allowfullscreen ");
            }
            webView.loadDataWithBaseURL("https://www.youtube.com", videoData, "text/html", "UTF-8", null);
        }
    }

    private String extractYouTubeId(String videoData) {
        if (videoData == null) return null;
        Pattern pattern = Pattern.compile("src=\"https?://(?:www\\.)?(?:youtube\\.com|youtu\\.be)/embed/([\\w-]+)");
        Matcher matcher = pattern.matcher(videoData);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Checks in order for a direct video link, mounted storage, the download service and a name,
     * showing a toast and stopping at the first that fails; otherwise it queues the file to the
     * public Downloads folder. Any exception along the way is logged and reported with a toast.
     */
    private void downloadVideo(ModelForItem item) {
        try {
            String videoUrl = extractVideoUrl(item.getData());
            if (videoUrl == null || videoUrl.isEmpty()) {
                // Reached only when there is no direct link, so YouTube embeds get their own
                // message. Unlike extractYouTubeId's pattern, this one ignores case, and its ID is
                // in group 3.
                Pattern youtubePattern = Pattern.compile("src=\"https?://(www\\.)?(youtube\\.com|youtu\\.be)/embed/([\\w-]+)", Pattern.CASE_INSENSITIVE);
                Matcher youtubeMatcher = youtubePattern.matcher(item.getData());
                if (youtubeMatcher.find()) {
                    Toast.makeText(this, "YouTube video download not supported. Please contact support.", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this, "No video link found", Toast.LENGTH_SHORT).show();
                return;
            }

            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                Toast.makeText(this, "External storage not available", Toast.LENGTH_SHORT).show();
                return;
            }

            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                Toast.makeText(this, "Download service not available", Toast.LENGTH_SHORT).show();
                return;
            }

            String fileName = item.getName();
            if (fileName == null || fileName.isEmpty()) {
                Toast.makeText(this, "Item name not available", Toast.LENGTH_SHORT).show();
                return;
            }

            Uri uri = Uri.parse(videoUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(fileName);
            request.setDescription("Downloading video");
            // Replaces characters that file names cannot hold; for example, Clip: part 1/2 becomes
            // Clip_ part 1_2.mp4. The extension is always .mp4, whatever the link's type.
            String sanitizedFileName = fileName.replaceAll("[<>:\"/\\\\|?*]", "_") + ".mp4";
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, sanitizedFileName);
            // The notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("video/mp4");

            downloadManager.enqueue(request);
            Toast.makeText(this, "Video download started", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Video download failed: " + e.getMessage(), e);
            Toast.makeText(this, "Video download failed", Toast.LENGTH_SHORT).show();
        }
    }

    private String extractVideoUrl(String videoData) {
        if (videoData == null) return null;
        Pattern pattern = Pattern.compile("(https?://[^\\s]+\\.(mp4|webm|mov|mkv))", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(videoData);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Back first leaves WebView fullscreen, then the adapter's fullscreen mode, and only then
     * closes the activity. customView is set only after initializeViews, so chromeClient is
     * non-null whenever the first branch runs.
     */
    @Override
    public void onBackPressed() {
        if (customView != null) {
            chromeClient.onHideCustomView();
        } else if (adapter != null && adapter.isInFullscreen()) {
            adapter.exitFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides the status bar and keeps the screen on for the rest of this activity. It is called
     * only once access is granted, so the gate dialogs appear in the normal window.
     */
    private void setupWindow() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
