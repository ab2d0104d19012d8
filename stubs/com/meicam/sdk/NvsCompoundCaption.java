// Stand-in for the Meicam video SDK (a renderer, not served): a caption of several text parts.
package com.meicam.sdk;

public class NvsCompoundCaption extends NvsFx {
}
