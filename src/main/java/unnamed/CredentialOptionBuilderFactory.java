/*
 * Forwards a credential type and two Bundles to CredentialOption.Builder; both Bundles share a
 * type, so the compiler does not check their order.
 */
package unnamed;

import android.credentials.CredentialOption;
import android.os.Bundle;

/**
 * Helper class to create CredentialOption.Builder instances.
 */
public final class CredentialOptionBuilderFactory {
  public static CredentialOption.Builder createBuilder(
      String type,
      Bundle credentialRequestBundle,
      Bundle candidateQueryData) {
    return new CredentialOption.Builder(type, credentialRequestBundle, candidateQueryData);
  }
}
