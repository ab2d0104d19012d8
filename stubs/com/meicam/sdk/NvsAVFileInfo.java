// Stand-in for the Meicam video SDK (a renderer, not served): what a media file holds. An MP4's
// length and picture size come from its movie and track headers; any other file is read as a picture,
// and an "assets:/NAME" path is a picture among the app's assets.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class NvsAVFileInfo {
    public static final int AV_FILE_TYPE_AUDIOVIDEO = 0;
    public static final int AV_FILE_TYPE_IMAGE = 2;
    private static final String ASSETS = "assets:/";

    private int type;
    private long duration;
    private int audioStreamCount;
    private final NvsSize size = new NvsSize(0, 0);

    public int getAVFileType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public NvsSize getVideoStreamDimension(int streamIndex) {
        return size;
    }

    public int getAudioStreamCount() {
        return audioStreamCount;
    }

    /** The quarter turns the picture is shown at; this stand-in reads none, so 0. */
    public int getVideoStreamRotation(int streamIndex) {
        return 0;
    }

    static NvsAVFileInfo read(String path) {
        NvsAVFileInfo info = new NvsAVFileInfo();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path.startsWith(ASSETS)) {
            try (InputStream in = application().getAssets().open(path.substring(ASSETS.length()))) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException | ReflectiveOperationException e) {
                return null;
            }
        } else {
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                byte[] head = new byte[8];
                if (file.read(head) == 8 && new String(head, 4, 4, "ISO-8859-1").equals("ftyp")) {
                    info.readBoxes(file, 0, file.length());
                    return info.duration > 0 ? info : null;
                }
            } catch (IOException e) {
                return null;
            }
            BitmapFactory.decodeFile(path, options);
        }
        if (options.outWidth <= 0) {
            return null;
        }
        info.type = AV_FILE_TYPE_IMAGE;
        info.size.width = options.outWidth;
        info.size.height = options.outHeight;
        return info;
    }

    /** The running app, whose assets the SDK reads (the real SDK is handed a context at its start). */
    private static Context application() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    /**
     * Walks the boxes between start and end: into moov, trak and mdia, reading mvhd's time scale and
     * duration, the first tkhd's picture size (16.16 fixed point, in the box's last 8 bytes) and,
     * through mdia, the handler of each track, counting the sound tracks.
     */
    private void readBoxes(RandomAccessFile file, long start, long end) throws IOException {
        long position = start;
        while (position + 8 <= end) {
            file.seek(position);
            long boxSize = file.readInt() & 0xffffffffL;
            String type = readType(file);
            long header = 8;
            if (boxSize == 1) {
                boxSize = file.readLong();
                header = 16;
            } else if (boxSize == 0) {
                boxSize = end - position;
            }
            if (boxSize < header) {
                return;
            }
            if (type.equals("moov") || type.equals("trak") || type.equals("mdia")) {
                readBoxes(file, position + header, position + boxSize);
            } else if (type.equals("mvhd")) {
                int version = file.readUnsignedByte();
                file.skipBytes(version == 1 ? 3 + 16 : 3 + 8);
                long timescale = file.readInt() & 0xffffffffL;
                long units = version == 1 ? file.readLong() : file.readInt() & 0xffffffffL;
                duration = timescale == 0 ? 0 : units * 1_000_000 / timescale;
            } else if (type.equals("hdlr")) {
                file.skipBytes(8);
                if (readType(file).equals("soun")) {
                    audioStreamCount++;
                }
            } else if (type.equals("tkhd") && size.width == 0) {
                file.seek(position + boxSize - 8);
                size.width = file.readInt() >> 16;
                size.height = file.readInt() >> 16;
            }
            position += boxSize;
        }
    }

    private static String readType(RandomAccessFile file) throws IOException {
        byte[] bytes = new byte[4];
        file.readFully(bytes);
        return new String(bytes, "ISO-8859-1");
    }
}
