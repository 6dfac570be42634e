/*
 * Stores the contacts recorded during a frame in six maps, one start map and one end map for each
 * of three contact types, keyed by a string built by ContactDispatcher. The put methods keep only
 * the first record for a key. ContactDispatcher reads the maps through the getters, dispatches
 * them and clears them.
 */
package game.core;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Contact;

import java.util.HashMap;

public class ContactCache {
    private HashMap<String, ContactRecord> type1Start = new HashMap<>();
    private HashMap<String, ContactRecord> type1End = new HashMap<>();
    private HashMap<String, ContactRecord> type2Start = new HashMap<>();
    private HashMap<String, ContactRecord> type2End = new HashMap<>();
    private HashMap<String, ContactRecord> type0Start = new HashMap<>();
    private HashMap<String, ContactRecord> type0End = new HashMap<>();

    /**
     * Put-if-absent: a second record with the same key is dropped until the map is cleared, here
     * and in the five methods below.
     */
    public void putType1Start(String key, ContactRecord record) {
        if (!getType1Start().containsKey(key)) getType1Start().put(key, record);
    }

    public void putType1End(String key, ContactRecord record) {
        if (!getType1End().containsKey(key)) getType1End().put(key, record);
    }

    public void putType2Start(String key, ContactRecord record) {
        if (!getType2Start().containsKey(key)) getType2Start().put(key, record);
    }

    public void putType2End(String key, ContactRecord record) {
        if (!getType2End().containsKey(key)) getType2End().put(key, record);
    }

    public void putType0Start(String key, ContactRecord record) {
        if (!getType0Start().containsKey(key)) getType0Start().put(key, record);
    }

    public void putType0End(String key, ContactRecord record) {
        if (!getType0End().containsKey(key)) getType0End().put(key, record);
    }

    /**
     * Wraps the arguments in a new ContactRecord and routes it by type and isEnd; a type outside
     * 0..2 matches no case and the record is discarded.
     */
    public void addContact(int contactType, boolean isEnd, Entity entity, short category, short mask,
                           String key, Contact contact) {
        ContactRecord record = new ContactRecord(entity, category, mask, contact);
        switch (contactType) {
            case 1:
                if (isEnd) putType1End(key, record);
                else putType1Start(key, record);
                break;
            // Type 0 is stored in the type2 maps and type 2 in the type0 maps; ContactDispatcher's
            // flushType2 and flushType0 dispatch them back as 0 and 2.
            case 0:
                if (isEnd) putType2End(key, record);
                else putType2Start(key, record);
                break;
            case 2:
                if (isEnd) putType0End(key, record);
                else putType0Start(key, record);
                break;
        }
    }

    public HashMap<String, ContactRecord> getType1Start() {
        return type1Start;
    }

    public HashMap<String, ContactRecord> getType1End() {
        return type1End;
    }

    public HashMap<String, ContactRecord> getType0Start() {
        return type0Start;
    }

    public HashMap<String, ContactRecord> getType0End() {
        return type0End;
    }

    public HashMap<String, ContactRecord> getType2Start() {
        return type2Start;
    }

    public HashMap<String, ContactRecord> getType2End() {
        return type2End;
    }
}
