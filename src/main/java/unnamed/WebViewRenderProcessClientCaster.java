/*
 * Casts an Object to WebViewRenderProcessClient; null passes through, other wrong types throw
 * ClassCastException.
 */
package unnamed;

import android.webkit.WebViewRenderProcessClient;

/**
 * Casts objects to WebViewRenderProcessClient type.
 */
public final class WebViewRenderProcessClientCaster {
  public static WebViewRenderProcessClient asRenderProcessClient(Object object) {
    return (WebViewRenderProcessClient) object;
  }
}
