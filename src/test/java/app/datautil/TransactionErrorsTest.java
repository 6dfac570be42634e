/*
 * isTransactionTooLarge finds the exception two causes deep and answers true; a chain that ends
 * without one answers false.
 */
package app.datautil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.TransactionTooLargeException;
import org.junit.Test;

public class TransactionErrorsTest {
    @Test
    public void findsTheExceptionAnywhereInTheCauseChain() {
        assertTrue(TransactionErrors.isTransactionTooLarge(
                new RuntimeException(new IllegalStateException(new TransactionTooLargeException()))));
        assertFalse(TransactionErrors.isTransactionTooLarge(new RuntimeException(new IllegalStateException())));
    }
}
