package unnamed;

import android.os.OutcomeReceiver;

/**
 * Utility class that delivers a result to an OutcomeReceiver.
 */
public final class OutcomeReceiverResultDeliverer {
  public static void deliverResult(
      OutcomeReceiver receiver, Object result) {
    // A null receiver throws NullPointerException; the raw type leaves result unchecked.
    receiver.onResult(result);
  }
}
