package unnamed;

import android.view.SurfaceControl;

public final class SurfaceControlTransactionFactory {
  /**
   * Creates a new Transaction object for batching surface changes.
   * 
   * @return a new SurfaceControl.Transaction object
   */
  public static SurfaceControl.Transaction createTransaction() {
    // Each call returns a distinct transaction object; nothing is pooled or reused here.
    return new SurfaceControl.Transaction();
  }
}
