package unnamed;

import android.adservices.common.AdData;

/**
 * Creates AdData.Builder instances for constructing AdData objects.
 */
public final class AdDataBuilderFactory {
  public static AdData.Builder createBuilder() {
    // Each call returns an independent builder; no state is kept here.
    return new AdData.Builder();
  }
}
