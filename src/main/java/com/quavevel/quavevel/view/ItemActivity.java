/*
 * Lists Firestore "items" documents whose "category" equals the CATEGORY intent extra, shown in a
 * single-column grid. Each success result is mapped to ModelForItem objects carrying their
 * document ids and passed to the adapter. The first result creates the adapter, and later results
 * update it in place. Tapping an item opens VideoPlayerActivity with the item's category and id.
 * Back presses first leave the adapter's fullscreen mode, if it is active, before finishing.
 */
package com.quavevel.quavevel.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.quavevel.quavevel.R;
import com.quavevel.quavevel.adapter.AdapterForItem;
import com.quavevel.quavevel.model.ModelForItem;

import java.util.ArrayList;
import java.util.List;

public class ItemActivity extends AppCompatActivity implements AdapterForItem.ItemClickListener {

    private static final String TAG = "ItemActivity";

    private String desiredCategory,name;
    private RecyclerView recyclerView;
    private AdapterForItem adapter;
    private FirebaseFirestore db;

    private FloatingActionButton backButton;

    private ProgressBar loadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        backButton = findViewById(R.id.details_Back_button);
        // The click goes through the overridden onBackPressed, so fullscreen is exited before the
        // activity closes.
        backButton.setOnClickListener(v -> onBackPressed());

        // Initialize loading progress bar
        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        loadingProgressBar.setVisibility(View.VISIBLE);

        desiredCategory = getIntent().getStringExtra("CATEGORY");
        name=getIntent().getStringExtra("name");
        db = FirebaseFirestore.getInstance();

        // Initialize views
        initializeViews();

        // Setup RecyclerView
        setupRecyclerView();

        // Fetch items
        fetchItems();
    }

     private void initializeViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void setupRecyclerView() {
        // A span count of 1 makes the grid behave as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setHasFixedSize(true);
    }

    private void fetchItems() {

        // Show loading indicator
        loadingProgressBar.setVisibility(View.VISIBLE);

        // get() is a one-time read, so later changes show up only when fetchItems runs again.
        db.collection("items")
                .orderBy("category", Query.Direction.DESCENDING)
                .whereEqualTo("category", desiredCategory)
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    List<ModelForItem> items = new ArrayList<>();
                    for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                        ModelForItem item = document.toObject(ModelForItem.class);
                        // The document id is not one of the document's fields, so it is set
                        // separately; onItemClick later sends it as ITEM_ID.
                        item.setId(document.getId());
                        items.add(item);
                    }

                    updateRecyclerView(items);

                    // Hide loading indicator
                    loadingProgressBar.setVisibility(View.GONE);
                })
                .addOnFailureListener(e -> {
                    // Hide loading indicator on failure
                    loadingProgressBar.setVisibility(View.GONE);
                  Log.e(TAG, "Error fetching items", e);
                    Toast.makeText(ItemActivity.this, "Error loading data", Toast.LENGTH_SHORT).show();
                });
    }

    private void updateRecyclerView(List<ModelForItem> items) {
        // The adapter is created lazily on the first successful fetch; later fetches hand the new
        // list to updateItems instead of replacing it.
        if (adapter == null) {
            adapter = new AdapterForItem(this, items, recyclerView, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
      Log.d(TAG, "Fetched " + items.size() + " items for category: " + desiredCategory);
    }

    public void loadEmbedInWebView(ModelForItem item) {
        // Uses the same navigation as a tap, so both paths start VideoPlayerActivity with
        // identical extras.
        onItemClick(item);
    }

    @Override
    public void onItemClick(ModelForItem item) {
        Intent intent = new Intent(ItemActivity.this, VideoPlayerActivity.class);
        intent.putExtra("CATEGORY", item.getCategory());
        intent.putExtra("ITEM_ID", item.getId());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While the adapter reports fullscreen, a back press only exits fullscreen and the
        // activity stays open.
        if (adapter != null && adapter.isInFullscreen()) {
            adapter.exitFullscreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Back handling runs first, and then the superclass result is returned.
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so a fresh launch issues the query twice, and
        // the later result goes through updateItems. Every return to the activity repeats the
        // query.
        fetchItems();
        super.onResume();
    }
}
