package app.sprite;

import app.gps.geometry.Scales;
import app.log.LogWriter;
import app.net.message.BinaryDataMessage;
import app.shape.Shape;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads a .cui drawing into a Shape. The format is a short count of parts, then each part: byte
 * kind (Shape.POLYGON, POLYLINE or CIRCLE), int color 0xRRGGBB, short n, then n shorts: x,y
 * pairs, or for a circle x,y,radius. Coordinates are per mille of the painted half-size (+-1000
 * reaches the edge), y downwards. A count of 0 is a blank drawing.
 */
public final class SpriteLoader {
  private SpriteLoader() {
  }

  public static Shape load(String jarPath) {
    InputStream in = SpriteLoader.class.getResourceAsStream(jarPath);
    if (in == null) {
      LogWriter.getInstance().error("Missing " + jarPath, null);
      return new Shape();
    }
    return read(in);
  }

  public static Shape load(BinaryDataMessage data) {
    return read(new ByteArrayInputStream(data.data));
  }

  private static Shape read(InputStream stream) {
    Shape shape = new Shape();
    DataInputStream in = new DataInputStream(stream);
    try {
      for (int parts = in.readShort(); parts > 0; parts--) {
        int kind = in.readByte();
        int color = in.readInt();
        int[] coords = new int[in.readShort()];
        for (int i = 0; i < coords.length; i++)
          coords[i] = in.readShort() * (Scales.largeScale / 1000);
        shape.addPart(kind, color, coords);
      }
      in.close();
    } catch (Exception e) {
      LogWriter.getInstance().error("Bad .cui data " + e, null);
    }
    return shape;
  }
}
