package unnamed;

/**
 * Helper class that performs no operation when its method is called.
 */
public final class NoOpActionOne {
  /** Performs no operation when invoked. */
  public static void doNothing() {
    // No-op function does nothing when invoked
  }
}
