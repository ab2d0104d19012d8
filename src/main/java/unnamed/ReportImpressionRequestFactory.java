/*
 * Builds a ReportImpressionRequest from a long ad selection id and an AdSelectionConfig, passing
 * both unchanged; the id is not range-checked here.
 */
package unnamed;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;

/**
 * Factory class to construct ReportImpressionRequest instances.
 */
public final class ReportImpressionRequestFactory {
  public static ReportImpressionRequest createReportImpressionRequest(
      long adSelectionId,
      AdSelectionConfig adSelectionConfig) {
    return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
  }
}
