/*
 * Passes the caller's Bundle straight to the ClearCredentialStateRequest constructor, adding no
 * checks or defaults of its own.
 */
package unnamed;

import android.credentials.ClearCredentialStateRequest;
import android.os.Bundle;

/**
 * This class constructs instances of ClearCredentialStateRequest.
 */
public final class ClearCredentialStateRequestFactory {
  public static ClearCredentialStateRequest createClearCredentialStateRequest(Bundle data) {
    return new ClearCredentialStateRequest(data);
  }
}
