/*
 * Single-method callback that receives an AsyncResult carrying a VoidResult.
 */
package app.limit;

import async.AsyncResult;

import core.VoidResult;

public interface ResultCallback {
    void deliver(AsyncResult<VoidResult> result);
}
