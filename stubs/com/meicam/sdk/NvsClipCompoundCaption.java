// Stand-in for the Meicam video SDK (a renderer, not served): a compound caption on a clip.
package com.meicam.sdk;

public class NvsClipCompoundCaption extends NvsCompoundCaption {
}
