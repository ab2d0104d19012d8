package unnamed;

import android.credentials.GetCredentialRequest;
import android.os.Bundle;

/**
 * Factory class for creating instances of GetCredentialRequest.Builder from a Bundle.
 */
public final class GetCredentialRequestBuilderFactory {
  /**
   * Create a new instance of the Builder class for GetCredentialRequest.
   */
  public static GetCredentialRequest.Builder createBuilderFromBundle(Bundle data) {
    // Each call starts a separate builder from the bundle; the bundle is not inspected here.
    return new GetCredentialRequest.Builder(data);
  }
}
