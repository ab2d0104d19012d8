package unnamed;

import android.adservices.customaudience.CustomAudience;

/**
 * Helper class to build a CustomAudience.Builder instance.
 */
public final class CustomAudienceBuilderFactory {
  /**
   * Creates and returns a new CustomAudience.Builder instance.
   */
  public static CustomAudience.Builder createBuilder() {
    // Each call yields an independent builder; this class holds no state.
    return new CustomAudience.Builder();
  }
}
