package unnamed;

import android.media.RouteDiscoveryPreference;

import java.util.List;

/** 
 * Builder for creating RouteDiscoveryPreference objects.
 */
public final class RouteDiscoveryPreferenceBuilderFactory {
  /** 
   * Creates a new RouteDiscoveryPreference.Builder instance.
   */
  public static RouteDiscoveryPreference.Builder createBuilder(
      List routeTypes, boolean activeScanRequested) {
    // Raw List parameter: route type elements are not checked at compile time here.
    return new RouteDiscoveryPreference.Builder(routeTypes, activeScanRequested);
  }
}
