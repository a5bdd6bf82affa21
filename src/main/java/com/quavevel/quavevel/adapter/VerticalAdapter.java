/*
 * Lists VerticalItem sections, each with a title and a nested RecyclerView that shows the
 * section's HorizontalItems in a two-column grid through a TvAdapter. The outer adapter keeps no
 * row state beyond the list it was given, and it builds a fresh inner adapter each time a section
 * is bound.
 */
package com.quavevel.quavevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavevel.quavevel.R;
import com.quavevel.quavevel.model.VerticalItem;

import java.util.List;

public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.VerticalViewHolder> {

    /**
     * Read directly, so it must be non-null; each entry's horizontal list goes to TvAdapter as is,
     * which needs it non-null too.
     */
    private List<VerticalItem> verticalItemList;
    /**
     * Passed through to every TvAdapter, which starts activities with it.
     */
    private Context context;

    public VerticalAdapter(List<VerticalItem> verticalItemList, Context context) {
        this.verticalItemList = verticalItemList;
        this.context = context;
    }

    @NonNull
    @Override
    public VerticalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vertical, parent, false);
        return new VerticalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalViewHolder holder, int position) {
        VerticalItem verticalItem = verticalItemList.get(position);

        // Bind title to the TextView
        holder.tvVerticalTitle.setText(verticalItem.getTitle());

        // Set up the horizontal RecyclerView for the vertical item
        TvAdapter horizontalAdapter = new TvAdapter(verticalItem.getHorizontalItems(),context);
        // Two columns: a section with 5 items lays out as 3 rows, the last holding one item.
        GridLayoutManager layoutManager = new GridLayoutManager(holder.itemView.getContext(), 2);
        holder.rvHorizontal.setLayoutManager(layoutManager);
        // Setting a new manager and adapter on every bind replaces whatever a recycled row showed
        // before.
        holder.rvHorizontal.setAdapter(horizontalAdapter);
    }

    @Override
    public int getItemCount() {
        return verticalItemList.size();
    }

    public static class VerticalViewHolder extends RecyclerView.ViewHolder {
        TextView tvVerticalTitle;
        RecyclerView rvHorizontal;

        public VerticalViewHolder(@NonNull View itemView) {
            super(itemView);
            tvVerticalTitle = itemView.findViewById(R.id.tvVerticalTitle);
            rvHorizontal = itemView.findViewById(R.id.rvHorizontal);
        }
    }
}
