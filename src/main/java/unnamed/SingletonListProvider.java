/*
 * ListUtils.asList receives a fresh one-element array holding the value.
 */
package unnamed;

import java.util.List;

public final class SingletonListProvider {
  public static List asSingletonList(Object value) {
    return ListUtils.asList(new Object[]{value});
  }
}
