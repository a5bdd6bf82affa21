/*
 * Shows a list of ModelForItem rows, each a title and a Glide-loaded thumbnail, and hands the
 * tapped row's model to an optional ItemClickListener. The adapter keeps its own copy of the rows,
 * and updateItems replaces that copy wholesale before redrawing. The fields customView and
 * customViewCallback hold the fullscreen state: a non-null customView means fullscreen, and
 * exitFullscreen undoes it by showing the list again in portrait and notifying the callback.
 */
package com.quavevel.quavevel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavevel.quavevel.R;
import com.quavevel.quavevel.model.ModelForItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterForItem
        extends RecyclerView.Adapter<AdapterForItem.ItemViewHolder> {

    /**
     * Receives the model of the row the user tapped; each row's click handler calls it.
     */
    public interface ItemClickListener {
        void onItemClick(ModelForItem modelForItem);
    }

    /**
     * Looks up the title and thumbnail views once when a row is inflated, so each bind sets them
     * without searching the row again.
     */
    public class ItemViewHolder
            extends RecyclerView.ViewHolder {

        final TextView titleTextView;
        final ImageView thumbnailImage;


        public ItemViewHolder(@NonNull final View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
        }
    }

    private final Activity activity;
    private final SharedPreferences prefs;
    private List<ModelForItem> modelForItemList;
    private final FrameLayout fullscreenContainer;
    private final RecyclerView recyclerView;
    private final ItemClickListener itemClickListener;

    /**
     * Non-null while fullscreen content is shown; isInFullscreen reads only this field.
     */
    private View customView;

    /**
     * Told through onCustomViewHidden when exitFullscreen removes the view, then cleared so it is
     * told only once.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    public AdapterForItem(
            Activity activity,
            List<ModelForItem> modelForItemList,
            RecyclerView recyclerView,
            ItemClickListener listener
    ) {
        this.activity = activity;
        // Copies the list so that updateItems can clear and refill it without changing the
        // caller's list. A null list throws here.
        this.modelForItemList = new ArrayList<>(modelForItemList);
        this.prefs = activity.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
        // Looked up in the activity's current layout, so that layout must already be set when the
        // adapter is built; findViewById yields null otherwise.
        this.fullscreenContainer = activity.findViewById(R.id.fullscreen_container);
        this.recyclerView = recyclerView;
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType
    ) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(R.layout.post_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull final ItemViewHolder holder,
            final int position
    ) {
        final ModelForItem modelForItem = modelForItemList.get(position);

        holder.titleTextView.setText(modelForItem.getName());
        // Shows the placeholder while the image loads and again if loading fails, so a bad or null
        // URL still leaves a drawn thumbnail.
        Glide.with(holder.itemView.getContext())
                .load(modelForItem.getImageUrl())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(holder.thumbnailImage);

        // The handler is replaced on every bind, so a recycled row always reports its current
        // model; with no listener a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(modelForItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelForItemList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(final List<ModelForItem> modelForItems) {
        // A null list is ignored and the current rows stay shown; an empty list clears them.
        if (modelForItems == null) return;
        this.modelForItemList.clear();
        this.modelForItemList.addAll(modelForItems);
        // Redraws every row because the whole contents changed.
        notifyDataSetChanged();
        if (isInFullscreen()) {
            exitFullscreen();
        }
    }

    public boolean isInFullscreen() {
        return customView != null;
    }

    public void exitFullscreen() {
        if (customView == null) return;
        // Undoes fullscreen in order: removes the custom view, hides its container, shows the list
        // again and forces portrait, and only then tells the callback the view is hidden.
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        // Cleared last, so isInFullscreen turns false and a second call stops at the guard.
        customView = null;
    }
}
