/*
 * Returns a new PlaybackStateEvent builder from its no-argument constructor each call.
 */
package unnamed;

import android.media.metrics.PlaybackStateEvent;

public final class PlaybackStateEventBuilderFactory {
  public static PlaybackStateEvent.Builder createBuilder() {
    return new PlaybackStateEvent.Builder();
  }
}
