/*
 * Opens an okio Sink to write to, possibly throwing IOException, and releases it.
 */
package app.io;

import java.io.IOException;

import okio.Sink;

public interface Source {

   Sink openSource() throws IOException;

   void release();
}
