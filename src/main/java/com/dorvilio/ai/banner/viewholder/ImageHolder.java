/*
 * Holds one image cell for a RecyclerView, where the whole item view is itself the
 * SimpleDraweeView that shows the image.
 */
package com.dorvilio.ai.banner.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView imageView;

    public ImageHolder(@NonNull View itemView) {
        super(itemView);
        imageView = (SimpleDraweeView) itemView;
    }
}
