/*
 * Wraps the no-argument BeginGetCredentialResponse builder constructor in a static call, returning
 * a new builder every time.
 */
package unnamed;

import android.service.credentials.BeginGetCredentialResponse;

public final class BeginGetCredentialResponseBuilderFactory {
  /**
   * Creates a new BeginGetCredentialResponse.Builder instance.
   */
  public static BeginGetCredentialResponse.Builder createBuilder() {
    return new BeginGetCredentialResponse.Builder();
  }
}
