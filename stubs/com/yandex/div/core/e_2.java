// Stand-in for DivKit's Disposable (kept under the R8 name the code uses): a subscription that close() ends (DivKit is not served by any registry here).
package com.yandex.div.core;

import java.io.Closeable;

public interface e_2 extends Closeable {
    /** The subscription that holds nothing; closing it does nothing. */
    e_2 X7 = () -> {
    };

    @Override
    void close();
}
