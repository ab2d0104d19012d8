/*
 * Pairs a BeginGetCredentialOption with a Slice in one CredentialEntry, passing both to its
 * constructor unchanged and in that order.
 */
package unnamed;

import android.app.slice.Slice;
import android.service.credentials.BeginGetCredentialOption;
import android.service.credentials.CredentialEntry;

/**
 * Creates CredentialEntry objects for Android's Credential Manager API.
 */
public final class CredentialEntryFactory {
  public static CredentialEntry createCredentialEntry(BeginGetCredentialOption option,
      Slice slice) {
    return new CredentialEntry(option, slice);
  }
}
