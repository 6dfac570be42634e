/*
 * Checks ContactCache's routing of contacts by type number and start or end flag. The first record
 * stored under a key stays, later ones do not replace it, and a type other than 0 or 1 lands in
 * neither type-1 start nor type-0 start.
 */
package game.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Entity;
import org.junit.Test;

public class ContactCacheTest {
    @Test
    public void firstRecordForAKeyStaysAndEachTypeHasItsOwnMaps() {
        ContactCache cache = new ContactCache();
        Entity first = new Entity();
        cache.addContact(1, false, first, (short) 1, (short) 2, "player", null);
        // A second record under "player" with a new Entity must not replace the first.
        cache.addContact(1, false, new Entity(), (short) 1, (short) 2, "player", null);
        // With the end flag true, the record goes to the type-1 end map, not the start map.
        cache.addContact(1, true, first, (short) 1, (short) 2, "ground", null);
        // Type 7 must not show up in the type-1 or type-0 start maps, as the size checks below
        // show.
        cache.addContact(7, false, first, (short) 1, (short) 2, "ignored", null);

        // The stored entity is the first one added, not the later duplicate.
        assertSame(first, cache.getType1Start().get("player").getEntity());
        assertTrue(cache.getType1End().containsKey("ground"));
        // Only "player" is in type-1 start: "ground" went to the end map and type 7 went to
        // neither.
        assertTrue(cache.getType1Start().size() == 1 && cache.getType0Start().isEmpty());
    }
}
