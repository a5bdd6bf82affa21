/*
 * Lists ModelForItem rows with a title and a Glide thumbnail, and on a tap asks the given
 * VideoPlayerActivity to load that item's embed. Rows live in an adapter-owned copy that
 * updateItems clears and refills before a full redraw. customView and customViewCallback make up
 * the fullscreen state: isInFullscreen tests customView, and exitFullscreen tears that state down,
 * showing the list again in portrait.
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
import com.quavevel.quavevel.view.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class AdapterForVideoPlayer
        extends RecyclerView.Adapter<AdapterForVideoPlayer.ItemViewHolder> {

    /**
     * Finds the title and thumbnail views once per inflated row so binding only sets their
     * content.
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
    /**
     * Receives every row tap; the adapter performs no navigation of its own.
     */
    private final VideoPlayerActivity videoPlayerActivity;

    /**
     * A non-null value marks fullscreen mode.
     */
    private View customView;

    /**
     * Notified when the fullscreen view is hidden, then set to null so it is notified once.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    public AdapterForVideoPlayer(
            Activity activity,
            List<ModelForItem> modelForItemList,
            RecyclerView recyclerView,
            VideoPlayerActivity videoPlayerActivity
    ) {
        this.activity = activity;
        // Copies the list so that updateItems can clear and refill it without changing the
        // caller's list. A null list throws here.
        this.modelForItemList = new ArrayList<>(modelForItemList);
        this.prefs = activity.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
        // Must exist in the activity's layout at construction time; findViewById returns null when
        // it is missing.
        this.fullscreenContainer = activity.findViewById(R.id.fullscreen_container);
        this.recyclerView = recyclerView;
        this.videoPlayerActivity = videoPlayerActivity;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType
    ) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches rows itself; parent still
        // supplies the layout params.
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
        // The same placeholder drawable covers both loading and failure, so a row never shows an
        // empty image slot.
        Glide.with(holder.itemView.getContext())
                .load(modelForItem.getImageUrl())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(holder.thumbnailImage);

        // Captures the item bound at this position, and rebinding replaces it.
        // videoPlayerActivity must be non-null or a tap throws.
        holder.itemView.setOnClickListener(v -> {
            videoPlayerActivity.loadEmbedInWebView(modelForItem);
        });
    }

    @Override
    public int getItemCount() {
        return modelForItemList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(final List<ModelForItem> modelForItems) {
        // A null argument leaves the current rows in place, while an empty list empties the
        // screen.
        if (modelForItems == null) return;
        this.modelForItemList.clear();
        this.modelForItemList.addAll(modelForItems);
        // Every row is redrawn since the whole contents were replaced.
        notifyDataSetChanged();
        // Leaving fullscreen after a refresh brings the list, with its new rows, back into view.
        if (isInFullscreen()) {
            exitFullscreen();
        }
    }

    public boolean isInFullscreen() {
        return customView != null;
    }

    public void exitFullscreen() {
        if (customView == null) return;
        // Removing the view and hiding the container must come before the list is shown again, so
        // the two never appear together.
        fullscreenContainer.removeView(customView);
        fullscreenContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Forces portrait whatever orientation fullscreen used.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (customViewCallback != null) {
            // The callback hears about the hide only after the layout is restored.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        // Reset last, so a repeated call returns early at the guard.
        customView = null;
    }
}
