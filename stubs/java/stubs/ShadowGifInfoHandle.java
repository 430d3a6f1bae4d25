/*
 * Keeps the width, height and frame count of each opened GIF under a counter value returned as the
 * handle. The sizes come from header bytes 6 to 9, the frames are counted by ImageIO, and
 * justDecodeMetaData is ignored.
 */
package stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for android-gif-drawable's native GIF decoder, which is built for Android devices and
 * can't load on the host. It opens the real file and reads its size and frame count from it; no
 * frame is drawn.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final Map<Long, int[]> GIFS = new ConcurrentHashMap<Long, int[]>();
    private static final AtomicLong NEXT = new AtomicLong();

    @Implementation
    protected static long openFile(String path, boolean justDecodeMetaData) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        byte[] header = new byte[10];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(header);
        } finally {
            in.close();
        }
        if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
            throw new IOException("not a GIF: " + path);
        }
        ImageInputStream stream = ImageIO.createImageInputStream(file);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(stream);
        int frames = reader.getNumImages(true);
        stream.close();
        long ptr = NEXT.incrementAndGet();
        GIFS.put(ptr, new int[]{
                (header[6] & 0xff) | (header[7] & 0xff) << 8, (header[8] & 0xff) | (header[9] & 0xff) << 8, frames});
        return ptr;
    }

    @Implementation
    protected static int getWidth(long gifInfoPtr) {
        return GIFS.get(gifInfoPtr)[0];
    }

    @Implementation
    protected static int getHeight(long gifInfoPtr) {
        return GIFS.get(gifInfoPtr)[1];
    }

    @Implementation
    protected static int getNumberOfFrames(long gifInfoPtr) {
        return GIFS.get(gifInfoPtr)[2];
    }
}
