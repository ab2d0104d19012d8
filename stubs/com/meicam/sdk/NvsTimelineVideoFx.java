// Stand-in for the Meicam video SDK (a renderer, not served): a video effect over a span of the timeline.
package com.meicam.sdk;

public class NvsTimelineVideoFx extends NvsFx {
}
