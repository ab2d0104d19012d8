/*
 * Constructs a GraphemeClusterSegmentFinder over the given text and TextPaint, passing both
 * unchanged in the order the constructor takes them.
 */
package unnamed;

import android.text.GraphemeClusterSegmentFinder;
import android.text.TextPaint;

/** Simple wrapper to create GraphemeClusterSegmentFinder instances. */
public final class GraphemeClusterSegmentFinderFactory {
  public static GraphemeClusterSegmentFinder createGraphemeClusterSegmentFinder(
      CharSequence text,
      TextPaint textPaint) {
    return new GraphemeClusterSegmentFinder(text, textPaint);
  };
}
