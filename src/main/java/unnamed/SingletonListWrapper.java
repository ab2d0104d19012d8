package unnamed;

import java.util.List;

/**
 * Builds a fresh one-element Object array per call for ListUtils.asList.
 */
public final class SingletonListWrapper {
  public static List asSingletonList(Object item) {
    return ListUtils.asList(new Object[]{item});
  }
}
