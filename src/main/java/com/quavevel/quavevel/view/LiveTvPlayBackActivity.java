/*
 * Shows a live TV web page in a full-screen WebView, but only after a per-device trial check
 * against Firestore passes. onCreate reads the page URL from the intent, starts background reads
 * of WhatsApp and Telegram contact links from Realtime Database, then either trusts the stored
 * mobile number or looks the device up by its Android ID, asking for a number if nothing is found.
 * checkTrialStatus picks one outcome: blocked, active trial, expired trial or a new trial. Only
 * the active and new-trial paths reach initializeViews, which sets up ad filtering through isAdUrl
 * and full-screen video through enterFullscreen and exitFullscreen, with customView marking
 * whether video is currently full screen.
 */
package com.quavevel.quavevel.view;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quavevel.quavevel.R;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LiveTvPlayBackActivity extends AppCompatActivity {

    private static final String TAG = "LiveTvActivity";
    /**
     * The preferences file and key hold the registered mobile number. Both the device lookup and
     * the number dialog write it, and onCreate, initializeViews and the contact dialog read it
     * back.
     */
    private static final String PREFS_NAME = "QuaveVelPrefs";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    /**
     * Written into each new device document as trialDurationDays. checkTrialStatus treats a
     * missing or non-positive duration as no trial and starts a fresh one.
     */
    private static final long DEFAULT_TRIAL_DURATION_DAYS = 7; // Default trial duration of 7 days
    /**
     * Writes trialStartTime as day-level text and parses it back. Only the date survives, so a
     * trial begun in the afternoon counts from that day's midnight in the device time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    private WebView webView;
    private ProgressBar webViewProgressBar;
    private FloatingActionButton backButton;
    private TextView mobileNumberDisplay;
    /**
     * Taken from the same "CATEGORY" extra as desiredCategory and loaded as the page URL once the
     * trial check passes.
     */
    private String webTvUrl;
    private String whatsappUrl;
    private String telegramUrl;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout fullscreenContainer;
    /**
     * Non-null exactly while a WebView video is shown in fullscreenContainer. onBackPressed and
     * enterFullscreen test it to tell whether full screen is active.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Saved by enterFullscreen before forcing landscape, and restored by exitFullscreen.
     */
    private int originalOrientation;
    private FirebaseFirestore db;
    private RecyclerView recyclerView;
    private String desiredCategory;

    /**
     * Matched as plain substrings anywhere in the lower-cased URL, not only in the host. For
     * example, a path ending in "uploads.png" contains "ads." and is counted.
     */
    private static final List<String> AD_HOSTS = Arrays.asList(
            "ads.", "doubleclick.net", "googlesyndication.com", "admob.com", "adsense.com",
            "adserver.", "banner.", ".ads", "popads.net", "adn.", "advert.", "sponsor.",
            "ad-delivery.", "adclick.", "adnetwork.", "adtech.",
            "pubmatic.com", "rubiconproject.com", "openx.com",
            "criteo.com", "taboola.com", "outbrain.com"
    );

    /**
     * Path fragments, checked only after no host entry matched.
     */
    private static final List<String> AD_RESOURCE_PATTERNS = Arrays.asList(
            "/ads/", "/advert/", "/sponsor/", "/promo/", "/banner/",
            ".ad.", ".ads.", "/ad-", "/ad_", ".js?ad", "/adframe",
            "/adloader", "/admanager"
    );

    /**
     * Checked before both ad lists, so a URL containing any of these is never treated as an ad. A
     * URL holding both "cdn." and "/ads/" still passes.
     */
    private static final List<String> STREAMING_WHITELIST = Arrays.asList(
            ".m3u8", "hls.js", "video.js", "jwplayer.com", "cloudflare.com",
            "akamaihd.net", "akamaized.net", "fastly.net", "cdn.", "bdixtv24.live"
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv_play_back);

        // This extra is used as the page address and is checked for an http or https prefix only
        // in initializeViews.
        webTvUrl = getIntent().getStringExtra("CATEGORY");
        fullscreenContainer = findViewById(R.id.tv_fullscreen_container);
        setupWindow();

        // Fetch WhatsApp URL
        DatabaseReference whatsappReference = FirebaseDatabase.getInstance().getReference("whatsapp/link");
        // Single-value read that fills whatsappUrl later. A contact dialog opened before it
        // arrives keeps that button disabled, because enabling is decided when the dialog is
        // built.
        whatsappReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Expects the node to be a map holding a "url" entry.
                    Map<String, String> linkData = (Map<String, String>) dataSnapshot.getValue();
                    whatsappUrl = linkData.get("url");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Failed to fetch WhatsApp URL: " + databaseError.getMessage());
            }
        });

        // Fetch Telegram URL
        DatabaseReference telegramReference = FirebaseDatabase.getInstance().getReference("telegram/link");
        telegramReference.addListenerForSingleValueEvent(new ValueEventListener() {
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

        desiredCategory = getIntent().getStringExtra("CATEGORY");
        db = FirebaseFirestore.getInstance();
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String mobileNumber = prefs.getString(KEY_MOBILE_NUMBER, null);

        // A stored number is reused only if it still has exactly 11 digits; otherwise the device
        // is looked up by its Android ID.
        if (mobileNumber != null && isValidMobileNumber(mobileNumber)) {
            checkTrialStatus(mobileNumber);
        } else {
            checkForExistingTrial();
        }
    }

    /**
     * Returns false at the first whitelist hit, true at the first ad host or path hit, and false
     * when nothing matches.
     */
    private boolean isAdUrl(String url) {
        String lowerUrl = url.toLowerCase();
        for (String whiteRule : STREAMING_WHITELIST) {
            if (lowerUrl.contains(whiteRule)) {
                return false;
            }
        }
        for (String adHost : AD_HOSTS) {
            if (lowerUrl.contains(adHost)) {
                return true;
            }
        }
        for (String adPattern : AD_RESOURCE_PATTERNS) {
            if (lowerUrl.contains(adPattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves full-screen video first, then steps back in page history, and closes the activity
     * only when neither applies. webView stays null until initializeViews runs, so before then
     * back closes the activity at once.
     */
    @Override
    public void onBackPressed() {
        if (customView != null) {
            exitFullscreen();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Recovers a registration for a device that has no stored number. The device document's ID is
     * the mobile number, so it is cached in preferences and the next launch skips this query.
     */
    private void checkForExistingTrial() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            Toast.makeText(this, "Unable to identify device", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // limit(1) means that if several documents carry this device ID, only the first returned
        // is used.
        db.collection("devices")
                .whereEqualTo("deviceId", androidId)
                .limit(1)
                .get()
                .addOnSuccessListener(querySnapshot -> {
                    if (!querySnapshot.isEmpty()) {
                        DocumentSnapshot doc = querySnapshot.getDocuments().get(0);
                        String mobileNumber = doc.getId();
                        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(KEY_MOBILE_NUMBER, mobileNumber);
                        editor.apply();
                        // mobileNumberDisplay is assigned only in initializeViews, so at this
                        // point the call does nothing. initializeViews shows the number again from
                        // preferences.
                        updateMobileNumberDisplay(mobileNumber);
                        checkTrialStatus(mobileNumber);
                    } else {
                        showMobileNumberDialog();
                    }
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to check for existing trial", e);
                    Toast.makeText(this, "Error checking trial status", Toast.LENGTH_LONG).show();
                    // A failed query still lets the user register by number instead of closing the
                    // activity.
                    showMobileNumberDialog();
                });
    }

    /**
     * Builds a non-cancelable registration dialog. The only ways out are a valid unused number,
     * which continues to the trial check, or Cancel, which closes the activity.
     */
    private void showMobileNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_mobile_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Views are looked up after show() so that the custom layout is already attached to the
        // dialog.
        EditText etMobileNumber = dialog.findViewById(R.id.mobile_input);
        Button btnSubmit = dialog.findViewById(R.id.submit_button);
        Button btnCancel = dialog.findViewById(R.id.cancel_button);

        btnSubmit.setOnClickListener(v -> {
            String mobileNumber = etMobileNumber.getText().toString().trim();
            if (isValidMobileNumber(mobileNumber)) {
                // Mobile numbers are document IDs, so if any document already exists for this
                // number, the entry is rejected and the field is cleared.
                db.collection("devices").document(mobileNumber)
                        .get()
                        .addOnSuccessListener(documentSnapshot -> {
                            if (documentSnapshot.exists()) {
                                Toast.makeText(LiveTvPlayBackActivity.this,
                                        "This number is already registered, please try another number",
                                        Toast.LENGTH_LONG).show();
                                etMobileNumber.setText("");
                            } else {
                                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(KEY_MOBILE_NUMBER, mobileNumber);
                                editor.apply();
                                updateMobileNumberDisplay(mobileNumber);
                                // No document exists for this number, so checkTrialStatus will
                                // reach startNewTrial.
                                checkTrialStatus(mobileNumber);
                                dialog.dismiss();
                            }
                        })
                        .addOnFailureListener(e -> {
                            Log.e(TAG, "Error checking mobile number existence", e);
                            Toast.makeText(LiveTvPlayBackActivity.this, "Error checking mobile number", Toast.LENGTH_LONG).show();
                            etMobileNumber.setText("");
                        });
            } else {
                // The message matches isValidMobileNumber, which accepts exactly 11 digits.
                Toast.makeText(LiveTvPlayBackActivity.this, "Please enter an 11-digit mobile number", Toast.LENGTH_SHORT).show();
                etMobileNumber.setText("");
            }
        });

        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
    }

    private boolean isValidMobileNumber(String mobileNumber) {
        // The whole string must be 11 digits, so a leading plus sign, spaces or dashes make it
        // fail.
        return mobileNumber != null && mobileNumber.matches("\\d{11}");
    }

    private void updateMobileNumberDisplay(String mobileNumber) {
        if (mobileNumberDisplay != null && mobileNumber != null) {
            mobileNumberDisplay.setText("Registered Mobile: " + mobileNumber);
        }
    }

    /**
     * Reports the installed version name, which checkTrialStatus copies into the device document.
     * "unknown" is used if the package lookup fails.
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
     * Decides access for a number. A blocked document shows the support dialog and nothing loads.
     * A document with a readable start time, a positive duration and this device's ID either opens
     * the page or shows the expiry dialog. Every other case, including no document, an unparsable
     * date or a different device ID, starts a new trial. A read failure closes the activity.
     */
    private void checkTrialStatus(String mobileNumber) {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            Toast.makeText(this, "Unable to identify device", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        db.collection("devices").document(mobileNumber)
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists()) {
                        Boolean isBlocked = documentSnapshot.getBoolean("blocked");
                        if (isBlocked != null && isBlocked) {
                            Toast.makeText(LiveTvPlayBackActivity.this, "Your account has been blocked. Please contact support.", Toast.LENGTH_LONG).show();
                            showContactSupportDialog();
                            return;
                        }

                        String currentVersion = getCurrentAppVersion();
                        String storedVersion = documentSnapshot.getString("appVersion");
                        // The version update runs in the background and is not awaited; the trial
                        // decision below goes ahead whatever its outcome.
                        if (storedVersion == null || !storedVersion.equals(currentVersion)) {
                            db.collection("devices")
                                    .document(mobileNumber)
                                    .update("appVersion", currentVersion)
                                    .addOnSuccessListener(aVoid -> Log.d(TAG, "App version updated to: " + currentVersion))
                                    .addOnFailureListener(e -> Log.e(TAG, "Failed to update app version", e));
                        }

                        if (documentSnapshot.contains("trialStartTime")) {
                            Long trialDurationDays = documentSnapshot.getLong("trialDurationDays");
                            String storedDeviceId = documentSnapshot.getString("deviceId");
                            Object trialStartObj = documentSnapshot.get("trialStartTime");
                            long trialStartMillis = 0;
                            // The start time may be stored as dd/MM/yyyy text, written by
                            // startNewTrial, or as epoch milliseconds. A parse failure leaves 0,
                            // which leads to a new trial.
                            if (trialStartObj instanceof String) {
                                try {
                                    Date trialStartDate = DATE_FORMAT.parse((String) trialStartObj);
                                    if (trialStartDate != null) {
                                        trialStartMillis = trialStartDate.getTime();
                                    }
                                } catch (ParseException e) {
                                    Log.e(TAG, "Failed to parse trialStartTime: " + trialStartObj, e);
                                }
                            } else if (trialStartObj instanceof Long) {
                                trialStartMillis = (Long) trialStartObj;
                            }

                            if (trialStartMillis > 0 && trialDurationDays != null && trialDurationDays > 0
                                    && androidId.equals(storedDeviceId)) {
                                long trialDurationMs = TimeUnit.DAYS.toMillis(trialDurationDays);
                                // Example: 7 days is 604,800,000 ms, so an elapsed time of 3 days
                                // opens the page and 8 days shows the expiry dialog. Exactly 7
                                // days still counts as active.
                                if ((System.currentTimeMillis() - trialStartMillis) <= trialDurationMs) {
                                    initializeViews();
                                } else {
                                    showPinDialog();
                                }
                            } else {
                                startNewTrial(mobileNumber, androidId);
                            }
                        } else {
                            startNewTrial(mobileNumber, androidId);
                        }
                    } else {
                        startNewTrial(mobileNumber, androidId);
                    }
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to check trial status", e);
                    Toast.makeText(LiveTvPlayBackActivity.this, "Error checking trial status", Toast.LENGTH_LONG).show();
                    finish();
                });
    }

    /**
     * set() replaces the whole document. Earlier fields such as appVersion are dropped, blocked is
     * written as false, and the next checkTrialStatus writes the version back. On success the page
     * is loaded; on failure the activity closes.
     */
    private void startNewTrial(String mobileNumber, String androidId) {
        Map<String, Object> deviceData = new HashMap<>();
        deviceData.put("trialStartTime", DATE_FORMAT.format(new Date()));
        deviceData.put("deviceId", androidId);
        deviceData.put("mobile", mobileNumber);
        deviceData.put("trialDurationDays", DEFAULT_TRIAL_DURATION_DAYS);
        deviceData.put("blocked", false);
        db.collection("devices").document(mobileNumber)
                .set(deviceData)
                .addOnSuccessListener(aVoid -> initializeViews())
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to start trial", e);
                    Toast.makeText(LiveTvPlayBackActivity.this, "Error starting trial", Toast.LENGTH_LONG).show();
                    finish();
                });
    }

    /**
     * Reuses the expiry dialog layout but with blocked-account text and the stored number. The
     * only exits are the support links or Cancel, which closes the activity.
     */
    private void showContactSupportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_pin_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        ImageView btnCancel = dialog.findViewById(R.id.cancel_button);
        LinearLayout btnWhatsapp = dialog.findViewById(R.id.buttonWhatsapp);
        Button btnTelegram = dialog.findViewById(R.id.buttonTelegram);
        TextView messageText = dialog.findViewById(R.id.message_text);
        TextView mobileNumberText = dialog.findViewById(R.id.mobile_number_display);

        messageText.setText("Your account has been blocked. Please contact support for assistance.");
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String mobileNumber = prefs.getString(KEY_MOBILE_NUMBER, null);
        if (mobileNumber != null && mobileNumberText != null) {
            mobileNumberText.setText("Registered Number: " + mobileNumber);
        } else {
            mobileNumberText.setText("Mobile: Not registered");
        }

        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        // The links are enabled only if the background reads have finished and returned an http or
        // https address.
        btnWhatsapp.setEnabled(whatsappUrl != null && isValidUrl(whatsappUrl));
        btnWhatsapp.setOnClickListener(v -> new CustomTabsIntent.Builder()
                .build()
                .launchUrl(LiveTvPlayBackActivity.this, Uri.parse(whatsappUrl)));

        btnTelegram.setEnabled(telegramUrl != null && isValidUrl(telegramUrl));
        btnTelegram.setOnClickListener(v -> new CustomTabsIntent.Builder()
                .build()
                .launchUrl(LiveTvPlayBackActivity.this, Uri.parse(telegramUrl)));
    }

    /**
     * Shown when the trial has run out. The page is never loaded from here: the user can open a
     * support link or cancel, which closes the activity.
     */
    private void showPinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_pin_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        ImageView btnCancel = dialog.findViewById(R.id.cancel_button);
        LinearLayout btnWhatsapp = dialog.findViewById(R.id.buttonWhatsapp);
        Button btnTelegram = dialog.findViewById(R.id.buttonTelegram);
        TextView messageText = dialog.findViewById(R.id.message_text);

        DatabaseReference generalMessage = FirebaseDatabase.getInstance().getReference("message/generalMessage");
        // The message is filled in after the dialog is already visible. An empty or missing value
        // falls back to the default expiry text.
        generalMessage.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String message = snapshot.getValue(String.class);
                if (message != null && !message.isEmpty()) {
                    messageText.setText(message);
                } else {
                    messageText.setText("Your free trial has expired.");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "Failed to fetch message: " + databaseError.getMessage());
                messageText.setText("Error loading message");
            }
        });

        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });

        btnWhatsapp.setEnabled(whatsappUrl != null && isValidUrl(whatsappUrl));
        btnWhatsapp.setOnClickListener(v -> new CustomTabsIntent.Builder()
                .build()
                .launchUrl(LiveTvPlayBackActivity.this, Uri.parse(whatsappUrl)));

        btnTelegram.setEnabled(telegramUrl != null && isValidUrl(telegramUrl));
        btnTelegram.setOnClickListener(v -> new CustomTabsIntent.Builder()
                .build()
                .launchUrl(LiveTvPlayBackActivity.this, Uri.parse(telegramUrl)));
    }

    private boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Runs only after the trial check allows access. It binds the page views, configures and loads
     * the WebView, and closes the activity if the URL is invalid.
     */
    private void initializeViews() {
        Log.d(TAG, "Initializing views");

        backButton = findViewById(R.id.details_Back_button);
        backButton.setOnClickListener(v -> onBackPressed());

        webViewProgressBar = findViewById(R.id.webview_progress_bar);
        mobileNumberDisplay = findViewById(R.id.mobile_number_display);

        if (webViewProgressBar == null) {
            Log.e(TAG, "ProgressBar not found in layout");
        }

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String registeredMobileNumber = prefs.getString(KEY_MOBILE_NUMBER, null);
        updateMobileNumberDisplay(registeredMobileNumber);

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage stay on because the page and the injected clean-up script
        // both need JavaScript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Lets an https page load http sub-resources such as streams.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(false);
        // Allows media to start without a tap, which the injected script relies on when it calls
        // play().
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Sends a desktop browser user agent instead of the WebView default.
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {
            // Per-client timestamp of when the current load first reported progress below 100. It
            // is reset to 0 after each completed load.
            private long progressStartTime = 0;
            private static final long MIN_DISPLAY_TIME_MS = 500;

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG, "WebView Console: " + consoleMessage.message() + " at line " + consoleMessage.lineNumber());
                // Returning true marks the message as handled, so only this log line records it.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webViewProgressBar != null) {
                    // Keeps the bar visible for at least 500 ms. Example: a load that reaches 100
                    // after 200 ms is hidden 300 ms later. A load reporting 100 with no earlier
                    // callback has a start of 0, so the bar hides at once.
                    if (newProgress < 100) {
                        if (progressStartTime == 0) {
                            progressStartTime = System.currentTimeMillis();
                        }
                        webViewProgressBar.setVisibility(View.VISIBLE);
                        webViewProgressBar.setProgress(newProgress);
                    } else {
                        long elapsedTime = System.currentTimeMillis() - progressStartTime;
                        if (elapsedTime < MIN_DISPLAY_TIME_MS) {
                            webView.postDelayed(() -> {
                                if (webViewProgressBar != null) {
                                    webViewProgressBar.setVisibility(View.GONE);
                                }
                            }, MIN_DISPLAY_TIME_MS - elapsedTime);
                        } else {
                            webViewProgressBar.setVisibility(View.GONE);
                        }
                        progressStartTime = 0;
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }
        });

        // Blocked navigations are dropped silently. All other links load inside this WebView
        // instead of opening an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAdUrl(url)) {
                    Log.d(TAG, "Blocked ad URL: " + url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, "SSL Error: " + error.toString());
                // Cancelling means pages with certificate errors do not load at all.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (isAdUrl(url)) {
                    Log.d(TAG, "Blocked ad resource: " + url);
                    // The page receives an empty text response in place of the ad resource, so the
                    // request ends without content.
                    return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load. It removes elements whose tag, id, class or src
                // matches the ad words, makes and starts each remaining video, and turns
                // window.open and alert into no-ops. Attribute selectors match substrings, so a
                // class such as "header", which contains "ad", is removed too.
                String js = "javascript:(function() {" +
                        "var ads = document.querySelectorAll('ins, .ads, .ad, .banner, .advert, .sponsor, " +
                        "[id*=\"ad\"], [class*=\"ad\"], [id*=\"banner\"], [class*=\"banner\"], " +
                        "[id*=\"advert\"], [class*=\"advert\"], [id*=\"sponsor\"], [class*=\"sponsor\"], " +
                        "iframe[src*=\"ad\"], div[class*=\"popup\"], div[id*=\"popup\"]," +
                        "script[src*=\"ad\"]');" +
                        "for (var i = 0; i < ads.length; i++) {" +
                        "ads[i].style.display = 'none';" +
                        "ads[i].remove();" +
                        "}" +
                        "var videos = document.querySelectorAll('video:not([src*=\"ad\"])');" +
                        "for (var i = 0; i < videos.length; i++) {" +
                        "videos[i].style.display = 'block';" +
                        "videos[i].play();" +
                        "}" +
                        "window.open = function() { return null; };" +
                        "window.alert = function() { return null; };" +
                        "var scripts = document.getElementsByTagName('script');" +
                        "for (var i = 0; i < scripts.length; i++) {" +
                        "if (scripts[i].src.includes('ad') || scripts[i].src.includes('banner')) {" +
                        "scripts[i].remove();" +
                        "}" +
                        "}" +
                        "})()";
                view.evaluateJavascript(js, null);
            }
        });

        // A missing or non-http URL closes the activity after a toast.
        if (webTvUrl != null && isValidUrl(webTvUrl)) {
            webView.loadUrl(webTvUrl);
        } else {
            Log.e(TAG, "Invalid or null webTvUrl: " + webTvUrl);
            Toast.makeText(this, "Invalid URL", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * A second full-screen request first exits the current one, so the earlier callback is told
     * its view was hidden. The current orientation is saved before the sensor-driven landscape
     * mode is forced.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            exitFullscreen();
        }

        customView = view;
        customViewCallback = callback;
        originalOrientation = getRequestedOrientation();

        fullscreenContainer.addView(customView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenContainer.setVisibility(View.VISIBLE);

        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Does nothing when not in full screen, so it is safe to call from both onBackPressed and
     * onHideCustomView. It removes the view, restores the saved orientation, then notifies the
     * WebView.
     */
    private void exitFullscreen() {
        if (customView == null) {
            return;
        }

        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);

        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        setRequestedOrientation(originalOrientation);

        if (customViewCallback != null) {
            // Tells the WebView that the custom view is gone so the page can leave its full-screen
            // state. The callback is cleared so it fires only once.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        customView = null;
    }

    /**
     * Hides the status bar and keeps the screen on for as long as this activity's window is
     * showing.
     */
    private void setupWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
