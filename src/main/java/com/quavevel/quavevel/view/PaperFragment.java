/*
 * Shows a three-column grid of items read live from the Firestore collection
 * verticalItemsForPaper. onCreateView calls initializeViews, setupRecyclerView and
 * fetchHorizontalItems in that order, because the fetch needs db and the views from the first and
 * the list and adapter from the second. The snapshot listener rebuilds allHorizontalItems from
 * each document's horizontalItems array, then updateUIVisibility swaps the progress bar for the
 * grid. That swap happens on data, on an empty result and on an error alike. onDestroyView removes
 * the listener so no callback runs once the view is gone.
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

public class PaperFragment extends Fragment {

    private static final String TAG = "PaperFragment";

    private FirebaseFirestore db;
    /**
     * Handle for the live query, kept so onDestroyView can stop it.
     */
    private ListenerRegistration firestoreListener;

    private TvAdapter horizontalAdapter;
    /**
     * The list handed to TvAdapter; the snapshot callback clears and refills this same object.
     */
    private List<HorizontalItem> allHorizontalItems;

    private RecyclerView mainRecyclerView;
    private ProgressBar loadingIndicator;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv, container, false);

        // Pads the top by the system-bar inset so content starts below the status bar; returning
        // the insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0);
            return insets;
        });

        initializeViews(view);
        setupRecyclerView();
        fetchHorizontalItems();

        return view;
    }

    private void initializeViews(@NonNull View view) {
        db = FirebaseFirestore.getInstance();
        loadingIndicator = view.findViewById(R.id.loading_indicator_tv);
        mainRecyclerView = view.findViewById(R.id.rvVertical);
    }

    private void setupRecyclerView() {
        allHorizontalItems = new ArrayList<>();
        horizontalAdapter = new TvAdapter(allHorizontalItems, requireContext());
        // Three items per row.
        mainRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        mainRecyclerView.setAdapter(horizontalAdapter);
        mainRecyclerView.setHasFixedSize(true);
    }

    private void fetchHorizontalItems() {
        // If the layout lacks either view, no listener is registered and nothing loads.
        if (loadingIndicator == null || mainRecyclerView == null) return;

        loadingIndicator.setVisibility(View.VISIBLE);
        mainRecyclerView.setVisibility(View.GONE);

        firestoreListener = db.collection("verticalItemsForPaper")
                .addSnapshotListener((queryDocumentSnapshots, e) -> {
                    if (e != null) {
                        Log.e(TAG, "Firestore listen failed: " + e.getMessage(), e);
                        showToast("Failed to load items");
                        updateUIVisibility();
                        return;
                    }

                    if (queryDocumentSnapshots != null && !queryDocumentSnapshots.isEmpty()) {
                        // Cleared only when the snapshot has documents; an empty snapshot goes to
                        // the else branch and leaves the previous items shown.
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

                                        // Missing keys become "" through Objects.toString, so any
                                        // absent field rejects the entry. For example, {imageUrl:
                                        // "u", name: "n"} has no category and is skipped, while a
                                        // numeric name such as 5 is kept as "5".
                                        if (!imageUrl.isEmpty() && !category.isEmpty() && !name.isEmpty()) {
                                            allHorizontalItems.add(new HorizontalItem(imageUrl, category, name));
                                        } else {
                                            Log.w(TAG, "Skipping invalid item: " + itemMap);
                                        }
                                    }
                                }
                            } catch (ClassCastException cce) {
                                // Thrown when horizontalItems is not a list or an entry is not a
                                // map. Entries from this document that were added before the bad
                                // one stay, and later documents still load.
                                Log.e(TAG, "Invalid data structure for horizontalItems in document: " + document.getId(), cce);
                            }
                        }

                        // Redraws the whole grid, since items may have been added, dropped or
                        // reordered.
                        horizontalAdapter.notifyDataSetChanged();
                        updateUIVisibility();
                    } else {
                        Log.w(TAG, "No data found in verticalItemsForPaper collection");
                        showToast("No items available");
                        updateUIVisibility();
                    }
                });
    }

    private void showToast(String message) {
        // getContext() is null once the fragment is detached, and the toast is then skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateUIVisibility() {
        if (loadingIndicator == null || mainRecyclerView == null) return;

        loadingIndicator.setVisibility(View.GONE);
        mainRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when fetchHorizontalItems returned early without registering a listener.
        if (firestoreListener != null) {
            firestoreListener.remove();
        }
    }
}
