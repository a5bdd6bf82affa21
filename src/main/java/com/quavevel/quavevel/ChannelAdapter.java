/*
 * Binds a list of Channel objects to RecyclerView rows. Each row shows the channel name and a logo
 * loaded by Glide, and a tap is passed to the caller's listener with that channel and its
 * position. The caller's list is stored, not copied, so row count and binding read it directly.
 */
package com.quavevel.quavevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quavevel.quavevel.model.Channel;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    private ArrayList<Channel> channelList;
    private OnChannelClickListener listener;

    public interface OnChannelClickListener {
        void onChannelClick(Channel channel,int position);
    }

    public ChannelAdapter(ArrayList<Channel> channelList, OnChannelClickListener listener) {
        this.channelList = channelList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach false applies its layout params while leaving
        // RecyclerView to attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Channel channel = channelList.get(position);
        holder.channelName.setText(channel.getName());

        // Load the channel logo using Glide
        Glide.with(holder.itemView.getContext())
                .load(channel.getLogoUrl())
                .placeholder(R.drawable.ic_placeholder) // Default placeholder image
                .into(holder.channelLogo);


        // Holders are recycled, so the click handler is replaced on each bind and captures this
        // bind's channel and position.
        holder.itemView.setOnClickListener(v -> listener.onChannelClick(channel, position));
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView channelName;
        ImageView channelLogo;

        /**
         * Views are looked up once per holder, so each bind reuses them.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.channel_name);
            channelLogo = itemView.findViewById(R.id.channel_logo);
        }
    }
}
