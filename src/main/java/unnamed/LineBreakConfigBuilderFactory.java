package unnamed;

import android.graphics.text.LineBreakConfig;

/**
 * Class which acts as a Builder factory.
 */
public final class LineBreakConfigBuilderFactory {
  public static LineBreakConfig.Builder createBuilder() {
    // A new builder per call; this class keeps no shared builder.
    return new LineBreakConfig.Builder();
  }
}
