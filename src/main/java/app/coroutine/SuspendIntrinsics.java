/*
 * Exposes Kotlin's COROUTINE_SUSPENDED marker, the value a suspend call returns when it pauses
 * instead of finishing.
 */
package app.coroutine;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The suspension marker part of the helpers facade, read from the Kotlin coroutine intrinsics.
 */
public class SuspendIntrinsics {
    public static Object getSuspendedMarker() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
