/*
 * Binds the item_album_select layout, a FrameLayout root with a single TextView found by the id
 * tv_album_name. The inflate overloads create the view and call bind; bind can also wrap a view
 * from elsewhere.
 */
package com.dorvilio.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dorvilio.ai.R;

/** Holds the views of R.layout.item_album_select. */
public final class ItemAlbumSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvAlbumName;

  private ItemAlbumSelectBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvAlbumName) {
    this.rootView = rootView;
    this.tvAlbumName = tvAlbumName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_album_select, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumSelectBinding bind(@NonNull View rootView) {
    int id;
    // With one required child, the labeled block either returns at once or breaks with id still
    // set to R.id.tv_album_name, which the thrown message then names.
    missingId: {
      id = R.id.tv_album_name;
      TextView tvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumName == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast.
      return new ItemAlbumSelectBinding((FrameLayout) rootView, tvAlbumName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
