/*
 * Builds a two-column grid in which header rows span both columns, and fills it from the Realtime
 * Database node "verticalItems". Each child of that node becomes a VerticalItem whose title comes
 * from its "title" child and whose list comes from its "horizontalItems" children. A persistent
 * value listener rebuilds the whole list on every change. The listener and view references set up
 * in onCreateView are released in onDestroyView.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quavevel.quavevel.R;
import com.quavevel.quavevel.adapter.HomeAdapter;
import com.quavevel.quavevel.model.HorizontalItem;
import com.quavevel.quavevel.model.VerticalItem;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    /**
     * Kept together with the listener so that onDestroyView can detach exactly the listener that
     * was registered.
     */
    private DatabaseReference databaseReference;
    private ValueEventListener listener;
    private ProgressBar loadingIndicator;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Initialize views
        recyclerView = view.findViewById(R.id.rvVertical);
        loadingIndicator = view.findViewById(R.id.loading_indicator_home);

        // Setup adapter and layout
        adapter = new HomeAdapter();
        // The span lookup below gives header positions both spans and other items one. For
        // example, a header followed by four items lays out as one full-width row and then two
        // rows of two.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span sizes come from the adapter, so they reflect whatever data setData last
                // supplied.
                return adapter.isHeader(position) ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
        // re-measure on updates.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 12 off-screen item views bound before they go to the shared recycled pool.
        recyclerView.setItemViewCacheSize(12);
        recyclerView.setAdapter(adapter);

        // Fetch data
        fetchDataFromFirebase();

        return view;
    }

    private void fetchDataFromFirebase() {
        // The list stays hidden until the first snapshot or an error arrives.
        loadingIndicator.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        databaseReference = FirebaseDatabase.getInstance().getReference("verticalItems");

        // A value listener fires once with the full current snapshot and again after every change
        // under the node, so the list is rebuilt from scratch each time.
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Callbacks can arrive after the view has been torn down; touching views or the
                // context then would fail.
                if (isAdded() && getView() != null) { // Check if fragment is still active
                    List<VerticalItem> verticalItems = new ArrayList<>();

                    for (DataSnapshot verticalSnapshot : snapshot.getChildren()) {
                        // getValue returns null when the child is missing, and that null is passed
                        // into the model unchanged.
                        String title = verticalSnapshot.child("title").getValue(String.class);
                        List<HorizontalItem> horizontalItems = new ArrayList<>();

                        DataSnapshot horizontalItemsSnapshot = verticalSnapshot.child("horizontalItems");
                        for (DataSnapshot horizontalSnapshot : horizontalItemsSnapshot.getChildren()) {
                            String imageUrl = horizontalSnapshot.child("imageUrl").getValue(String.class);
                            String category = horizontalSnapshot.child("category").getValue(String.class);
                            String name= horizontalSnapshot.child("name").getValue(String.class);
                            horizontalItems.add(new HorizontalItem(imageUrl, category,name));
                        }

                        verticalItems.add(new VerticalItem(title, horizontalItems));
                    }

                    // Replaces the adapter's data wholesale instead of merging it with the
                    // previous snapshot.
                    adapter.setData(verticalItems);
                    loadingIndicator.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.e("FirebaseError", "Database error: " + error.getMessage());
                if (isAdded() && getView() != null) {
                    loadingIndicator.setVisibility(View.GONE);
                    // On error the list is shown again, holding whatever data it had before, or
                    // none.
                    recyclerView.setVisibility(View.VISIBLE);
                    Toast.makeText(requireContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
                }
            }
        };

        databaseReference.addValueEventListener(listener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Remove the database listener
        if (databaseReference != null && listener != null) {
            // Without this, the listener would keep receiving changes and holding the fragment
            // after its view is gone.
            databaseReference.removeEventListener(listener);
        }
        recyclerView = null;
        loadingIndicator = null;
    }
}
