/*
 * Shows HorizontalItem rows as a name and a Glide thumbnail, and opens LiveTvPlayBackActivity for
 * a tapped row, passing its category under the "CATEGORY" key. The list is stored as given, so
 * changes the caller makes show only after the adapter is notified.
 */
package com.quavevel.quavevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavevel.quavevel.R;
import com.quavevel.quavevel.model.HorizontalItem;
import com.quavevel.quavevel.view.LiveTvPlayBackActivity;

import java.util.List;

public class TvAdapter extends RecyclerView.Adapter<TvAdapter.HorizontalViewHolder> {

    /**
     * Must be non-null, since counting and binding read it directly.
     */
    private List<HorizontalItem> horizontalItemList;
    /**
     * Starts playback; this is the context passed in, not the tapped view's.
     */
    private Context context;

    public TvAdapter(List<HorizontalItem> horizontalItemList, Context context) {
        this.horizontalItemList = horizontalItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public HorizontalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv, parent, false);
        return new HorizontalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HorizontalViewHolder holder, int position) {
        HorizontalItem item = horizontalItemList.get(position);

        holder.ivHorizontalText.setText(item.getName());

        // Only a drawable for a failed load is set; no placeholder is given.
        Glide.with(holder.itemView.getContext())
                .load(item.getImageUrl())
                .error(R.drawable.ic_placeholder)
                .into(holder.ivHorizontalImage);

        // Captures the item bound now; rebinding the row installs a handler for its new item.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, LiveTvPlayBackActivity.class);
            intent.putExtra("CATEGORY",item.getCategory());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return horizontalItemList.size();
    }

    public static class HorizontalViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHorizontalImage;
        TextView ivHorizontalText;

        public HorizontalViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHorizontalImage = itemView.findViewById(R.id.ivHorizontalImage);
            ivHorizontalText = itemView.findViewById(R.id.ivHorizontalText);
        }
    }
}
