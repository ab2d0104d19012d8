/*
 * Wraps the value in a new single-slot array, then calls ListUtils.asList.
 */
package unnamed;

import java.util.List;

public final class SingletonListMaker {
  public static List asSingletonList(Object value) {
    return ListUtils.asList(new Object[]{value});
  }
}
