package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Fixed-size, unmodifiable list over the given array, for the SingletonList* factories. */
final class ListUtils {
  static List asList(Object[] values) {
    return Collections.unmodifiableList(Arrays.asList(values));
  }
}
