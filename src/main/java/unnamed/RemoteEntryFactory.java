package unnamed;

import android.app.slice.Slice;
import android.service.credentials.RemoteEntry;

/**
 * This class is used to create instances of RemoteEntry.
 */
public final class RemoteEntryFactory {
  public static RemoteEntry createRemoteEntry(Slice slice) {
    // Each call wraps the given slice in a new remote entry.
    return new RemoteEntry(slice);
  }
}
