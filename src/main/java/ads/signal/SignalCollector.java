package ads.signal;

import java.util.Map;

import core.VoidResult;

import coroutines.SuspendValueCallback;

import functions.SuspendFunction2;

import org.json.JSONObject;

/**
 * Reports a gathered signal as JSON through onSignal, or an error message through onError; cb
 * completes the call.
 */
public interface SignalCollector {
    Object collect(Map<String, String> context, SuspendFunction2<? super JSONObject, ? super SuspendValueCallback<? super VoidResult>, ?> onSignal, SuspendFunction2<? super String, ? super SuspendValueCallback<? super VoidResult>, ?> onError, SuspendValueCallback<? super VoidResult> cb);
}
