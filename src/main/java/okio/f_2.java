/*
 * Output contract joining okio's Sink with NIO's WritableByteChannel. Writes of byte arrays, a
 * byte, short or int return the same interface so calls chain, and most members, flush included,
 * may throw IOException.
 */
package okio;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface f_2 extends Sink, WritableByteChannel {
    Buffer z();

    Buffer I();

    f_2 M() throws IOException;

    f_2 J() throws IOException;

    f_2 w0(ByteString p0) throws IOException;

    f_2 write(byte[] p0) throws IOException;

    f_2 write(byte[] p0, int p1, int p2) throws IOException;

    long R(Source p0) throws IOException;

    f_2 X(long p0) throws IOException;

    f_2 q0(long p0) throws IOException;

    f_2 P(String p0) throws IOException;

    f_2 writeByte(int p0) throws IOException;

    f_2 writeShort(int p0) throws IOException;

    f_2 writeInt(int p0) throws IOException;

    void flush() throws IOException;
}
