/*
 * Casts an Object to WindowInsetsAnimationControlListener; null is returned as is, and
 * incompatible objects raise ClassCastException.
 */
package unnamed;

import android.view.WindowInsetsAnimationControlListener;

/**
 * Casts an object to a WindowInsetsAnimationControlListener.
 */
public final class WindowInsetsAnimationControlListenerCaster {
  public static WindowInsetsAnimationControlListener asControlListener(Object object) {
    return (WindowInsetsAnimationControlListener) object;
  }
}
