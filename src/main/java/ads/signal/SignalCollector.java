/*
 * Declares one suspending collect call that takes a string-to-string context and reports back
 * through two suspending callbacks: onSignal receives a JSONObject and onError a String.
 */
package ads.signal;

import java.util.Map;

import core.VoidResult;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

public interface SignalCollector {
    Object collect(Map<String, String> context, Function2<? super JSONObject, ? super Continuation<? super VoidResult>, ?> onSignal, Function2<? super String, ? super Continuation<? super VoidResult>, ?> onError, Continuation<? super VoidResult> cb);
}
