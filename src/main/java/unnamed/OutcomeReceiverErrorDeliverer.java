package unnamed;

import android.os.OutcomeReceiver;

/**
 * Delivers an error to an OutcomeReceiver.
 */
public final class OutcomeReceiverErrorDeliverer {
  public static void deliverError( OutcomeReceiver receiver, Throwable error) {
    // A null receiver throws NullPointerException here, before any error is delivered.
    receiver.onError(error);
  }
}
