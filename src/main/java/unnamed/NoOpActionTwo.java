package unnamed;

/**
 * Helper class that performs no operation.
 */
public final class NoOpActionTwo {
  /**
   * Does nothing. This method exists to provide a no-operation.
   */
  public static void doNothing() {}
}
