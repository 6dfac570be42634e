/*
 * Input contract joining okio's Source with NIO's ReadableByteChannel. Besides reading a byte,
 * short or int, it can skip a long count and expose an InputStream; its further short-named reads
 * return booleans, longs, strings, byte arrays and ByteStrings, most of them throwing IOException.
 */
package okio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface g_2 extends Source, ReadableByteChannel {
    Buffer z();

    boolean e0() throws IOException;

    long f0() throws IOException;

    long D0() throws IOException;

    String S() throws IOException;

    byte[] d0() throws IOException;

    byte[] U(long p0) throws IOException;

    ByteString r0() throws IOException;

    ByteString a0(long p0) throws IOException;

    boolean n(long p0, ByteString p1) throws IOException;

    long y0(Sink p0) throws IOException;

    int F0(Options p0) throws IOException;

    String o0(Charset p0) throws IOException;

    short readShort() throws IOException;

    int readInt() throws IOException;

    byte readByte() throws IOException;

    String j(long p0) throws IOException;

    InputStream E0();

    void skip(long p0) throws IOException;

    void W(long p0) throws IOException;
}
