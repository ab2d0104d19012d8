/*
 * Builds a Gainmap from a caller-supplied Bitmap in one call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Gainmap;

public final class GainmapFactory {
  public static Gainmap createGainmap(Bitmap source) {
    return new Gainmap(source);
  }
}
