/*
 * Puts the item in a one-element array for ListUtils.asList.
 */
package unnamed;

import java.util.List;

public final class SingletonListHolder {
  public static List asSingletonList(Object item) {
    return ListUtils.asList(new Object[]{item});
  }
}
