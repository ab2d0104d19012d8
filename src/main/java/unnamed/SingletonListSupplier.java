/*
 * A null item still fills the single array slot passed to ListUtils.asList.
 */
package unnamed;

import java.util.List;

public final class SingletonListSupplier {
  public static List asSingletonList(Object item) {
    return ListUtils.asList(new Object[]{item});
  }
}
