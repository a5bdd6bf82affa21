/*
 * Shows a three-column grid of items read live from the Firestore collection verticalItems, with
 * pull-to-refresh. onCreateView sets up the views, then the list and adapter, then the swipe
 * handler, and only then starts the fetch, which depends on all of them. Each snapshot rebuilds
 * allHorizontalItems from the horizontalItems array of every document. updateUIVisibility ends any
 * loading state: it shows the grid and stops the swipe spinner. A pull calls fetchHorizontalItems
 * again, and onDestroyView removes the listener held at that time.
 */
package com.quavevel.quavevel.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.quavevel.quavevel.R;
import com.quavevel.quavevel.adapter.TvAdapter;
import com.quavevel.quavevel.model.HorizontalItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TvFragment extends Fragment {

    private static final String TAG = "TvFragment";

    private FirebaseFirestore db;
    /**
     * Reassigned on every fetch, so it holds the registration from the latest call only.
     */
    private ListenerRegistration firestoreListener;
    private TvAdapter horizontalAdapter;
    /**
     * Handed to TvAdapter; the snapshot callback clears and refills this same list.
     */
    private List<HorizontalItem> allHorizontalItems;
    private RecyclerView mainRecyclerView;
    private ProgressBar loadingIndicator;
    /**
     * May be null if the layout has no view with that id; each use checks for this.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv, container, false);

        // Top padding matches the system-bar inset; the insets are returned unconsumed so children
        // can still use them.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0);
            return insets;
        });

        initializeViews(view);
        setupRecyclerView();
        setupSwipeRefresh();
        fetchHorizontalItems();

        return view;
    }

    private void initializeViews(@NonNull View view) {
        db = FirebaseFirestore.getInstance();
        loadingIndicator = view.findViewById(R.id.loading_indicator_tv);
        mainRecyclerView = view.findViewById(R.id.rvVertical);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

    private void setupRecyclerView() {
        allHorizontalItems = new ArrayList<>();
        horizontalAdapter = new TvAdapter(allHorizontalItems, requireContext());
        // Three columns per row.
        mainRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        mainRecyclerView.setAdapter(horizontalAdapter);
        mainRecyclerView.setHasFixedSize(true);
    }

    /**
     * Each pull calls fetchHorizontalItems, which registers a new snapshot listener and stores it
     * in firestoreListener.
     */
    private void setupSwipeRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(() -> {
                Log.d(TAG, "Manual refresh triggered");
                fetchHorizontalItems();
            });
        }
    }

    private void fetchHorizontalItems() {
        // Without both of these views nothing is registered, and pulls also do nothing.
        if (loadingIndicator == null || mainRecyclerView == null) return;

        // When a swipe container exists, its spinner is the loading sign and the progress bar
        // stays hidden; the bar is shown only when the layout has no swipe container.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        mainRecyclerView.setVisibility(View.GONE);

        // Each call overwrites firestoreListener, so after several pulls onDestroyView removes
        // only the registration from the most recent call.
        firestoreListener = db.collection("verticalItems")
                .addSnapshotListener((queryDocumentSnapshots, e) -> {
                    if (e != null) {
                        Log.e(TAG, "Firestore listen failed: " + e.getMessage(), e);
                        showToast("Failed to load items");
                        updateUIVisibility();
                        return;
                    }

                    if (queryDocumentSnapshots != null && !queryDocumentSnapshots.isEmpty()) {
                        // Cleared only on a non-empty snapshot; an empty one leaves the earlier
                        // items in the grid.
                        allHorizontalItems.clear();

                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                            try {
                                List<Map<String, Object>> horizontalItemsList =
                                        (List<Map<String, Object>>) document.get("horizontalItems");

                                if (horizontalItemsList != null && !horizontalItemsList.isEmpty()) {
                                    for (Map<String, Object> itemMap : horizontalItemsList) {
                                        String imageUrl = Objects.toString(itemMap.get("imageUrl"), "");
                                        String category = Objects.toString(itemMap.get("category"), "");
                                        String name = Objects.toString(itemMap.get("name"), "");

                                        // Absent keys become "" and reject the entry. For example,
                                        // {imageUrl: "u", category: "c"} has no name and is
                                        // skipped, while a numeric name such as 3 is kept as "3".
                                        if (!imageUrl.isEmpty() && !category.isEmpty() && !name.isEmpty()) {
                                            allHorizontalItems.add(new HorizontalItem(imageUrl, category, name));
                                        } else {
                                            Log.w(TAG, "Skipping invalid item: " + itemMap);
                                        }
                                    }
                                }
                            } catch (ClassCastException cce) {
                                // Raised when horizontalItems is not a list or an entry is not a
                                // map. Items already added from this document remain, and later
                                // documents are still read.
                                Log.e(TAG, "Invalid data structure for horizontalItems in document: " + document.getId(), cce);
                            }
                        }

                        // Full refresh, since the rebuilt list may differ in size and order.
                        horizontalAdapter.notifyDataSetChanged();
                        updateUIVisibility();
                    } else {
                        Log.w(TAG, "No data found in verticalItems collection");
                        showToast("No items available");
                        updateUIVisibility();
                    }
                });
    }

    private void showToast(String message) {
        // getContext() is null after detach; no toast is shown then.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateUIVisibility() {
        if (loadingIndicator != null && mainRecyclerView != null) {
            loadingIndicator.setVisibility(View.GONE);
            mainRecyclerView.setVisibility(View.VISIBLE);
        }

        // Checked separately from the views above, so every call stops the pull spinner even if
        // those views are missing.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null if no fetch ever registered a listener.
        if (firestoreListener != null) {
            firestoreListener.remove();
        }
    }
}
