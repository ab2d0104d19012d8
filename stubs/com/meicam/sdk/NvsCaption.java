// Stand-in for the Meicam video SDK (a renderer, not served): a caption, an effect with text.
package com.meicam.sdk;

public class NvsCaption extends NvsFx {
}
