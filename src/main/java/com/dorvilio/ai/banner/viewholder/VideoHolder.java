/*
 * Holds one video cell for a RecyclerView, keeping the PlayerView and the cover SimpleDraweeView
 * that are looked up once from the item view by the player and cover_image ids.
 */
package com.dorvilio.ai.banner.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorvilio.ai.R;

public class VideoHolder extends RecyclerView.ViewHolder {

    public PlayerView player;
    public SimpleDraweeView simpleDraweeView;

    public VideoHolder(@NonNull View itemView) {
        super(itemView);
        player = itemView.findViewById(R.id.player);
        simpleDraweeView = itemView.findViewById(R.id.cover_image);
    }
}
