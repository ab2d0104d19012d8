package unnamed;

import android.os.OutcomeReceiver;

/**
 * Caster that converts an Object to an OutcomeReceiver.
 */
public final class OutcomeReceiverCaster {
  public static OutcomeReceiver asOutcomeReceiver(Object o) {
    // A non-OutcomeReceiver argument throws ClassCastException; null passes through as null.
    return (OutcomeReceiver) o;
  }
}
