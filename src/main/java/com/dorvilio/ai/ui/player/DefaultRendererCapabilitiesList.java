/*
 * Creates a set of renderers from a RenderersFactory only so their capabilities can be queried.
 * Factory builds the renderers with empty listeners and outputs, on a handler for the current or
 * main looper. The constructor copies the array and initializes each renderer with its index.
 * getRendererCapabilities and size read the held renderers, and release releases each of them.
 */
package com.dorvilio.ai.ui.player;

import android.content.Context;

import androidx.media3.common.util.Clock;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.RendererCapabilitiesList;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.Arrays;

/**
 * A {@link RendererCapabilitiesList} implementation that forwards calls to set up and release to an
 * underlying set of {@link Renderer Renderers}.
 */
@UnstableApi
public final class DefaultRendererCapabilitiesList implements RendererCapabilitiesList {

  /** A factory for creating a {@link DefaultRendererCapabilitiesList}. */
  public static final class Factory implements RendererCapabilitiesList.Factory {

    private final RenderersFactory renderersFactory;

    public Factory(Context context) {
      // The Context constructor wraps a DefaultRenderersFactory, so the renderer set is the
      // default one for that context.
      renderersFactory = new DefaultRenderersFactory(context);
    }

    public Factory(RenderersFactory renderersFactory) {
      this.renderersFactory = renderersFactory;
    }

    @Override
    public DefaultRendererCapabilitiesList createRendererCapabilitiesList() {
      // The event listeners and the text and metadata outputs do nothing, because these renderers
      // are only queried for capabilities and then released.
      Renderer[] renderers =
          renderersFactory.createRenderers(
              Util.createHandlerForCurrentOrMainLooper(),
              new VideoRendererEventListener() {},
              new AudioRendererEventListener() {},
              (cues) -> {},
              (metadata) -> {});
      return new DefaultRendererCapabilitiesList(renderers);
    }
  }

  private final Renderer[] renderers;

  private DefaultRendererCapabilitiesList(Renderer[] renderers) {
    // The copy means later writes to the caller's array do not change this list.
    this.renderers = Arrays.copyOf(renderers, renderers.length);
    for (int i = 0; i < renderers.length; i++) {
      // Each renderer is initialized with its own position as its index, with PlayerId.UNSET and
      // the default clock.
      this.renderers[i].init(/* index= */ i, PlayerId.UNSET, Clock.DEFAULT);
    }
  }

  @Override
  public RendererCapabilities[] getRendererCapabilities() {
    RendererCapabilities[] capabilities = new RendererCapabilities[renderers.length];
    for (int i = 0; i < renderers.length; i++) {
      // The result lines up with renderers, so capabilities[i] belongs to renderer i; an empty
      // renderer array gives an empty result.
      capabilities[i] = renderers[i].getCapabilities();
    }
    return capabilities;
  }

  @Override
  public void release() {
    for (Renderer renderer : renderers) {
      renderer.release();
    }
  }

  @Override
  public int size() {
    // Equals the length of the array that getRendererCapabilities returns.
    return renderers.length;
  }
}
