package unnamed;

import android.view.ContentInfo;

/**
 * Factory class to create ContentInfo.Builder instances.
 */
public final class ContentInfoBuilderFromInfoFactory {
  public static ContentInfo.Builder createBuilderFromInfo(ContentInfo info) {
    // Each call starts a new builder from the given info instance.
    return new ContentInfo.Builder(info);
  }
}
