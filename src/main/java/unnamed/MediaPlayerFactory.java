/*
 * Constructs a new MediaPlayer from the supplied Context on every call.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

public final class MediaPlayerFactory {
  public static MediaPlayer createMediaPlayer(Context context) {
    return new MediaPlayer(context);
  }
}
