/*
 * Declares a single attempt whose checked failure type is a type parameter.
 */
package app.retry;

/**
 * One attempt of a retried operation: turns an input into a result, or fails with E.
 */
public interface PurchaseOption<TInput, TResult, TException extends Throwable> {
   TResult apply(TInput input) throws TException;
}
