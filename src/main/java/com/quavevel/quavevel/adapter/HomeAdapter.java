/*
 * Flattens VerticalItem sections into one row list for a single RecyclerView, where each section
 * adds a String header row followed by its HorizontalItem rows. The runtime type of each row picks
 * the view type, which picks the layout and holder, and binding casts back on that same basis.
 * Tapping an item row starts ItemActivity with the item's image URL, category and name as extras.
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
import com.quavevel.quavevel.model.VerticalItem;
import com.quavevel.quavevel.view.ItemActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes: String rows map to TYPE_HEADER and every other row to TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Mixed String headers and HorizontalItem rows; their order is the on-screen order.
     */
    private final List<Object> rows = new ArrayList<>();

    /**
     * Example: sections ("Movies", 3 items) and (null title, 2 items) give 7 rows: "Movies", three
     * items, "", two items, so position 4 is a header. A null argument throws at the loop.
     */
    public void setData(List<VerticalItem> verticalItems) {
        rows.clear();
        for (VerticalItem v : verticalItems) {
            // A null title still adds a header row, shown as empty text.
            rows.add(v.getTitle() != null ? v.getTitle() : "");
            // A section whose item list is null adds only its header.
            if (v.getHorizontalItems() != null) {
                rows.addAll(v.getHorizontalItems());
            }
        }
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        // Positions outside the list count as items rather than throwing.
        return position >= 0 && position < rows.size() && rows.get(position) instanceof String;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View v = inflater.inflate(R.layout.item_header, parent, false);
            return new HeaderVH(v);
        } else {
            View v = inflater.inflate(R.layout.item_horizontal, parent, false);
            return new ItemVH(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class and the row's type both follow from getItemViewType, so the casts hold
        // while rows contains only Strings and HorizontalItems.
        if (holder instanceof HeaderVH) {
            ((HeaderVH) holder).title.setText((String) rows.get(position));
        } else {
            ItemVH itemVH = (ItemVH) holder;
            HorizontalItem hi = (HorizontalItem) rows.get(position);
            itemVH.name.setText(hi.getName());
            // Loading into the same ImageView replaces its earlier request, so a recycled row does
            // not show a stale image; dontAnimate shows the result without a transition.
            Glide.with(itemVH.image)
                    .load(hi.getImageUrl())
                    .placeholder(R.drawable.ic_placeholder)
                    .dontAnimate()
                    .into(itemVH.image);

            itemVH.itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                // The extras use the keys "imageUrl", "CATEGORY" and "name", and a receiver has to
                // read them under the same spellings.
                Intent intent = new Intent(context, ItemActivity.class);
                intent.putExtra("imageUrl", hi.getImageUrl());
                intent.putExtra("CATEGORY", hi.getCategory());
                intent.putExtra("name",hi.getName());
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class HeaderVH extends RecyclerView.ViewHolder {
        TextView title;
        HeaderVH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvVerticalTitle);
        }
    }

    static class ItemVH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        ItemVH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivHorizontalImage);
            name = itemView.findViewById(R.id.ivHorizontalText);
        }
    }
}
