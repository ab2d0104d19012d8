package unnamed;

import android.view.WindowInsets;

/**
 * A factory class for creating WindowInsets Builder instances.
 */
public final class WindowInsetsBuilderFactory {
  public static WindowInsets.Builder createBuilderFromInsets(WindowInsets windowInsets) {
    // Each call returns a new builder started from the given insets.
    return new WindowInsets.Builder(windowInsets);
  }
}
