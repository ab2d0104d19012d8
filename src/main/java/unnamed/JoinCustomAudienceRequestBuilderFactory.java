/*
 * Returns a fresh JoinCustomAudienceRequest builder from its no-argument constructor; callers own
 * it and nothing is kept here.
 */
package unnamed;

import android.adservices.customaudience.JoinCustomAudienceRequest;

/**
 * Helper class for creating JoinCustomAudienceRequest.Builder instances.
 */
public final class JoinCustomAudienceRequestBuilderFactory {
  public static JoinCustomAudienceRequest.Builder createBuilder() {
    return new JoinCustomAudienceRequest.Builder();
  }
}
