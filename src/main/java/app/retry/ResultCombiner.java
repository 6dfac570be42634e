/*
 * Declares the step that turns one attempt's outcome into the next attempt's input.
 */
package app.retry;

/**
 * Decides the input of the next attempt from the last input and its result; null means no
 * further attempt.
 */
public interface ResultCombiner<TInput, TResult> {
   TInput combine(TInput input, TResult result);
}
