package unnamed;

import android.media.MediaParser;

/**
 * Utility class that reads the stream length from a MediaParser InputReader.
 */
public final class MediaParserInputReaderLengthReader {
  public static long getStreamLength(MediaParser.InputReader inputReader) {
    // The platform returns -1 when the input length is unknown; callers must handle it.
    return inputReader.getLength();
  }
}
