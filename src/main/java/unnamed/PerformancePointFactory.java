/*
 * Builds a video PerformancePoint from width, height and frame rate in that order; all are ints,
 * so swaps still compile.
 */
package unnamed;

import android.media.MediaCodecInfo;

/** Factory class that creates PerformancePoint instances. 
 */
public final class PerformancePointFactory {
  public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(
      int width,
      int height,
      int frameRatePerSecond) {
    return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRatePerSecond);
  }
}
