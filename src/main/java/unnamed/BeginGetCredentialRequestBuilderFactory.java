/*
 * Each call constructs a fresh builder with the no-argument constructor; no instance is cached or
 * shared between callers.
 */
package unnamed;

import android.service.credentials.BeginGetCredentialRequest;

/**
 * Helper class to build BeginGetCredentialRequest.Builder instances.
 */
public final class BeginGetCredentialRequestBuilderFactory {
  public static BeginGetCredentialRequest.Builder createBuilder() {
    return new BeginGetCredentialRequest.Builder();
  }
}
