package unnamed;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

/**
 * A factory class that creates WindowInsetsAnimation Bounds objects.
 */
public final class WindowInsetsAnimationBoundsFactory {
  public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
    // Lower bound comes first, upper second; both are Insets, so swaps compile.
    return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
  }
}
