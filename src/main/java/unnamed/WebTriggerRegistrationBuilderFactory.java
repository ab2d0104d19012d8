package unnamed;

import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.net.Uri;

import java.util.List;

/** * Helper class to create WebTriggerRegistrationRequest.Builder 
 * from a list of trigger parameters and a destination URI. */
public final class WebTriggerRegistrationBuilderFactory {
  /**
   * Raw List parameter: element types are unchecked at compile time, so any List is accepted here.
   */
  public static WebTriggerRegistrationRequest.Builder createBuilder(
      List triggerParams,
      Uri destination
  ) {
    return new WebTriggerRegistrationRequest.Builder(triggerParams, destination);
  }
}
