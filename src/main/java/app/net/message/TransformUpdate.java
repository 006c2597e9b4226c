package app.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TransformUpdate implements Message {

	/**
	 * Every byte after the type code is read and written by CoordinateTransform. This class adds
	 * no fields of its own.
	 */
	public final CoordinateTransform transform;
	 
	public TransformUpdate(DataInputStream ds) throws IOException {
		this.transform = new CoordinateTransform(ds);
	}

	// ----------------------------------------------------------- DataStream

	/**
	 * Write packet to persistent store (using passed stream).
	 * 
	 * @param ds DataOutputStream
	 * @throws IOException
	 */
    public final void write(DataOutputStream ds) throws IOException {
        transform.write(ds);
    }
}
