/*
 * Builds one round swatch for each string in caption_colors, each tagged with its colour string.
 * selected repaints every swatch from its tag and rings the match. A tap first rings the tapped
 * swatch and then hands the listener a new ColorInfo for its string.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veltatix.base.utils.SizeUtils;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.bean.ColorInfo;

/**
 * A row of the caption colours (caption_colors); a tap picks one, the selected one ringed.
 */
public class MYMultiColorView extends LinearLayout {
    private OnColorClickListener mListener;

    public interface OnColorClickListener {
        void onClick(ColorInfo info);
    }

    public MYMultiColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = SizeUtils.dp2px(28);
        for (String color : getResources().getStringArray(R.array.caption_colors)) {
            View item = new View(context);
            // The tag holds the colour string that selected parses and matches against; each entry
            // must be a string Color.parseColor accepts, or that call throws.
            item.setTag(color);
            LayoutParams params = new LayoutParams(size, size);
            params.setMarginEnd(SizeUtils.dp2px(8));
            addView(item, params);
            item.setOnClickListener(v -> {
                selected(color);
                if (mListener != null) {
                    mListener.onClick(new ColorInfo(color));
                }
            });
        }
        // Paints every swatch with no ring; without this call the swatches have no background
        // until selected is called.
        selected(null);
    }

    public void setColorClickListener(OnColorClickListener listener) {
        mListener = listener;
    }

    /**
     * Rings the colour of the text, none for another.
     */
    public void selected(String color) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.parseColor((String) item.getTag()));
            // Matching ignores case, and null matches nothing, so passing null clears every ring.
            if (((String) item.getTag()).equalsIgnoreCase(color)) {
                drawable.setStroke(SizeUtils.dp2px(2), Color.WHITE);
            }
            item.setBackground(drawable);
        }
    }
}
