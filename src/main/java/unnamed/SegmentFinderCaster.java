package unnamed;

import android.text.SegmentFinder;

/**
 * Casts objects to SegmentFinder for text segmentation operations.
 */
public final class SegmentFinderCaster {
  public static SegmentFinder asSegmentFinder(Object segmentFinder) {
    // Throws ClassCastException for a non-SegmentFinder argument; null is returned as null.
    return (SegmentFinder) segmentFinder;
  }
}
