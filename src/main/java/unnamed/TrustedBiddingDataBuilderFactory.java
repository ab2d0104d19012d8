package unnamed;

import android.adservices.customaudience.TrustedBiddingData;

/**
 * Factory class for creating TrustedBiddingData.Builder instances.
 */
public final class TrustedBiddingDataBuilderFactory {
  public static TrustedBiddingData.Builder createBuilder() {
    // Every call returns a separate builder; nothing here is cached or shared.
    return new TrustedBiddingData.Builder();
  }
}
