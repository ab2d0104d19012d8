package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Helper class to create ContentInfo.Builder instances.
 */
public final class ContentInfoBuilderFactory {
  public static ContentInfo.Builder createBuilder(ClipData clip, int source) {
    // Argument order is clip, then source; source is a plain int, unchecked here.
    return new ContentInfo.Builder(clip, source);
  }
}
