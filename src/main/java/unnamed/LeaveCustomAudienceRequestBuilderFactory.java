package unnamed;

import android.adservices.customaudience.LeaveCustomAudienceRequest;

/**
 * Factory class for creating builders of leave custom audience requests.
 */
public final class LeaveCustomAudienceRequestBuilderFactory {
  public static LeaveCustomAudienceRequest.Builder createBuilder() {
    // Returns a new builder each time; the factory keeps no fields.
    return new LeaveCustomAudienceRequest.Builder();
  }
}
