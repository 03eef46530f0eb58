// Stand-in for the image CDN (OSS media host) of the shop back end: makes the PNG a store image URL
// names, a picture of one colour (taken from the name) with a lighter band, in the size the name asks.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Written by hand (no AWT): 8-bit RGB, no filter, one IDAT chunk. */
public final class Png {

    private static final Pattern SIZE = Pattern.compile("(\\d{2,4})x(\\d{2,4})");

    private Png() {
    }

    /** "banner-750x300.png" gives 750 by 300; a name without a size gives 300 by 300. */
    public static byte[] forName(String name) throws IOException {
        int w = 300;
        int h = 300;
        Matcher m = SIZE.matcher(name);
        if (m.find()) {
            w = Math.min(2000, Integer.parseInt(m.group(1)));
            h = Math.min(2000, Integer.parseInt(m.group(2)));
        }
        int hash = name.hashCode();
        int r = 64 + ((hash >> 16) & 0x7f);
        int g = 64 + ((hash >> 8) & 0x7f);
        int b = 64 + (hash & 0x7f);
        return make(w, h, r, g, b);
    }

    public static byte[] make(int w, int h, int r, int g, int b) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int y = 0; y < h; y++) {
                boolean band = y > h / 3 && y < h * 2 / 3;
                for (int x = 0; x < w; x++) {
                    row[1 + x * 3] = (byte) (band ? (r + 255) / 2 : r);
                    row[2 + x * 3] = (byte) (band ? (g + 255) / 2 : g);
                    row[3 + x * 3] = (byte) (band ? (b + 255) / 2 : b);
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
