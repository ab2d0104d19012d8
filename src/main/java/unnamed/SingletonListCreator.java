package unnamed;

import java.util.List;

/**
 * This class contains a factory method to create a single-element list.
 */
public final class SingletonListCreator {
  public static List asSingletonList(Object value) {
    // The wrapper array always holds one entry, null values included.
    return ListUtils.asList(new Object[]{value});
  }
}
