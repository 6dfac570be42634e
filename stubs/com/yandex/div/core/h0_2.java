// Stand-in for a DivKit class known here only by its R8 name, built from the same five dependencies as x_2 (DivKit is not served by any registry here).
package com.yandex.div.core;

import ka.n_2;

public class h0_2 {
    private final n_2 divConfiguration;
    private final p_2 urlOpener;
    private final w9.a_2 logSink;
    private final aa.f_2 expressionResolver;
    private final x_2.d_2 mode;

    public h0_2(n_2 divConfiguration, p_2 urlOpener, w9.a_2 logSink, aa.f_2 expressionResolver, x_2.d_2 mode) {
        this.divConfiguration = divConfiguration;
        this.urlOpener = urlOpener;
        this.logSink = logSink;
        this.expressionResolver = expressionResolver;
        this.mode = mode;
    }
}
