package unnamed;

import android.adservices.adselection.AdSelectionConfig;

/**
 * Utility class that creates AdSelectionConfig.Builder instances.
 */
public final class AdSelectionConfigBuilderFactory {
  public static AdSelectionConfig.Builder createBuilder() {
    // Returns a new builder each call; the factory itself holds no state.
    return new AdSelectionConfig.Builder();
  }
}
