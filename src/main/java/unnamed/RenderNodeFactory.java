package unnamed;

import android.graphics.RenderNode;

/**
 * Factory class for creating RenderNode instances.
 */
public final class RenderNodeFactory {
  /**
   * Creates a new RenderNode with the given name.
   */
  public static RenderNode createRenderNode(String name) {
    // A new node per call; the name is passed through as given.
    return new RenderNode(name);
  }
}
