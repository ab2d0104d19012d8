/*
 * Binds the item_wink_video layout: a FrameLayout root with a SimpleDraweeView thumbnail and a
 * media3 PlayerView. Either inflate overload inflates the layout and passes the root to bind. bind
 * finds thumb and then player_view by id and builds the binding only when both exist. Otherwise it
 * throws a NullPointerException naming the missing one.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;
import com.facebook.drawee.view.SimpleDraweeView;

/** Holds the views of R.layout.item_wink_video. */
public final class ItemWinkVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the same R.id.thumb that ItemPlayWinkBinding reads as an ImageView. Ids are shared
   * across layouts, but each bind searches only under its own root, so the two do not clash.
   */
  @NonNull
  public final SimpleDraweeView thumb;

  @NonNull
  public final PlayerView playerView;

  private ItemWinkVideoBinding(@NonNull FrameLayout rootView,
      @NonNull SimpleDraweeView thumb,
      @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.thumb = thumb;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWinkVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWinkVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root, not the parent, reaches bind. parent is used
    // for layout params and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_wink_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWinkVideoBinding bind(@NonNull View rootView) {
    // Assigned before each search, so if thumb exists but player_view does not, the error names
    // R.id.player_view.
    int id;
    missingId: {
      id = R.id.thumb;
      SimpleDraweeView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The FrameLayout cast comes after both children are found and throws ClassCastException if
      // the root is another type.
      return new ItemWinkVideoBinding((FrameLayout) rootView, thumb, playerView);
    }
    // getResourceName converts the id to its full name for the message and throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
