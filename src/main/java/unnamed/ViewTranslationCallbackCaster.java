package unnamed;

/**
 * Caster that converts an object to a ViewTranslationCallback interface.
 */
public final class ViewTranslationCallbackCaster {
  public static android.view.translation.ViewTranslationCallback asTranslationCallback(Object object) {
    // Non-matching objects throw ClassCastException; null is returned as null without error.
    return (android.view.translation.ViewTranslationCallback) object;
  }
}
