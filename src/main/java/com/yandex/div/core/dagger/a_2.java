/*
 * Static factory methods for Div core dependencies. Methods a and b build two different types from
 * the same four dependencies plus the constant x_2.d_2.b. Method c creates a RenderScript context,
 * and d wraps a typeface provider in u_2. Methods e, f and g pick between two implementations
 * based on a boolean flag. Method g builds the image-loader config holder that f reads when the
 * same flag is passed to both.
 */
package com.yandex.div.core.dagger;

import aa.f_2;

import android.content.Context;
import android.renderscript.RenderScript;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;

import com.yandex.div.core.h0_2;
import com.yandex.div.core.p_2;
import com.yandex.div.core.x_2;
import com.yandex.div.internal.widget.tabs.u_2;

import ka.n_2;

import vb.i_2;

/**
 * Factory methods for Div core dependencies.
 * */
public abstract class a_2 {
  @NonNull
  public static x_2 a(
      @NonNull n_2 divConfiguration,
      @NonNull p_2 urlOpener,
      @NonNull f_2 expressionResolver,
      @NonNull w9.a_2 logSink
  ) {
    // The constructor takes logSink before expressionResolver, so the order here differs from this
    // method's parameter order. Method b passes its arguments in the same order.
    return new x_2(
        divConfiguration,
        urlOpener,
        logSink,
        expressionResolver,
        x_2.d_2.b
    );
  }

  @NonNull
  public static h0_2 b(
      @NonNull n_2 divConfiguration,
      @NonNull p_2 urlOpener,
      @NonNull f_2 expressionResolver,
      @NonNull w9.a_2 logSink
  ) {
    return new h0_2(
        divConfiguration,
        urlOpener,
        logSink,
        expressionResolver,
        x_2.d_2.b
    );
  }

  @NonNull
  public static RenderScript c(@NonNull Context context) {
    // Creates a NORMAL-type multi-context with flags 0, using the app's targetSdkVersion as the
    // API level the context should behave as.
    return RenderScript.createMultiContext(
        context,
        RenderScript.ContextType.NORMAL,
        0,
        context.getApplicationInfo().targetSdkVersion
    );
  }

  @NonNull
  public static u_2 d(@NonNull x9.b typefaceProvider) {
    return new u_2(typefaceProvider);
  }

  @NonNull
  public static Context e(@NonNull ContextThemeWrapper baseContext, int theme, boolean extendedCompilerEnabled) {
    // When the flag is true, ba.a_2 gets the same base context and theme; otherwise a plain
    // ContextThemeWrapper is built.
    return extendedCompilerEnabled ? new ba.a_2(baseContext, theme) : new ContextThemeWrapper(baseContext, theme);
  }

  @NonNull
  public static i_2 f(
      boolean isImageLoaderEnabled,
      @NonNull k_2<vb.j_2> imageLoaderConfigProvider,
      @NonNull wb.b requestFactory,
      @NonNull vb.g_2 loaderContext
  ) {
    // Only the enabled branch reads the provider, through b().d(). If g built the provider with
    // the flag false, it returns k_2.a(), and when f gets the same false flag that value is never
    // read.
    return isImageLoaderEnabled
        ? new vb.a_2((vb.j_2) imageLoaderConfigProvider.b().d(), requestFactory, loaderContext)
        : new vb.f_2();
  }

  @NonNull
  public static k_2<vb.j_2> g(
      boolean isImageLoaderEnabled,
      @NonNull vb.j_2.b imageLoaderConfigBuilder
  ) {
    return isImageLoaderEnabled
        ? k_2.c(new vb.j_2(imageLoaderConfigBuilder))
        : k_2.a();
  }
}
