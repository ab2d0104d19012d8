/*
 * Returns, without throwing, a new CreateCredentialException whose constructor receives the error
 * type first, then the message.
 */
package unnamed;

import android.credentials.CreateCredentialException;

public final class CreateCredentialExceptionFactory {

  public static CreateCredentialException createCreateCredentialException(
      String errorType,
      String errorMessage)
    {
    return new CreateCredentialException(errorType, errorMessage);
  }
}
