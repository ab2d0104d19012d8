package unnamed;

/** Helper class to define no-operation action. */
public final class NoOpActionThree {
  /** The no-op function that does nothing. */
  public static void doNothing() {}
}
