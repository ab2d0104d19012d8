package unnamed;

import android.window.SurfaceSyncGroup;

/**
 * Creates SurfaceSyncGroup objects for synchronized surface operations.
 */
public final class SurfaceSyncGroupFactory {
  /**
   * Each call creates a new, separate group; the name is passed through unchanged.
   */
  public static SurfaceSyncGroup createSurfaceSyncGroup(String name) {
    return new SurfaceSyncGroup(name);
  }
}
