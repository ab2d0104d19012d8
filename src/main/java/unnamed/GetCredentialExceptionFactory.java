/*
 * Creates and returns, but does not throw, a GetCredentialException holding the given type and
 * message.
 */
package unnamed;

import android.credentials.GetCredentialException;

/**
 * Factory class for GetCredentialException.
 */
public final class GetCredentialExceptionFactory {
  public static GetCredentialException createGetCredentialException(String type, String message) {
    return new GetCredentialException(type, message);
  }
}
