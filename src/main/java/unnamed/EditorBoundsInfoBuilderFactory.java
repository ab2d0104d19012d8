/*
 * Returns a separate EditorBoundsInfo builder from its no-argument constructor on each call.
 */
package unnamed;

import android.view.inputmethod.EditorBoundsInfo;

/**
 * Creates EditorBoundsInfo.Builder instances.
 */
public final class EditorBoundsInfoBuilderFactory {
  public static EditorBoundsInfo.Builder createBuilder() {
    return new EditorBoundsInfo.Builder();
  }
}
