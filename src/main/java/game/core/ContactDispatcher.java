/*
 * Ashley component that sits between Box2D callbacks and a PhysicsActor owner. recordContact files
 * contacts into a ContactCache under a key built from both categories and a label. flushAll, run
 * each frame by ContactSystem, turns every non-empty map into one dispatchContact call on the
 * owner and then clears that map. onContact instead forwards a contact at once, but only while the
 * dispatcher is locked and in the matching phase.
 */
package game.core;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.HashMap;

public class ContactDispatcher implements Component {
    /**
     * Target of both kinds of forwarding; while it is null, onContact and dispatchContact do
     * nothing.
     */
    private PhysicsActor owner;
    private ContactCache cache = new ContactCache();
    private boolean locked = false;
    private int phase = 0;
    /**
     * With filterActive set, recordContact skips contacts whose cateA equals filterCategory.
     */
    private boolean filterActive = false;
    private short filterCategory = 0;

    /**
     * Calls dispatchContact at most twice: the start map with false and the end map with true,
     * each map emptied right after, so many contacts of one kind in a frame give a single
     * callback.
     */
    private void flushType1() {
        boolean flag = true;
        if (cache.getType1Start().size() <= 0 && cache.getType1End().size() <= 0) flag = false;
        if (flag) {
            boolean s = cache.getType1Start().size() > 0;
            boolean e = cache.getType1End().size() > 0;
            if (s) {
                dispatchContact(1, !s);
                cache.getType1Start().clear();
            }
            if (e) {
                dispatchContact(1, e);
                cache.getType1End().clear();
            }
        }
    }

    /**
     * The type0 maps hold contacts recorded as type 2, so type 2 is dispatched here; flushType2
     * mirrors this for type 0.
     */
    private void flushType0() {
        boolean flag = true;
        if (cache.getType0Start().size() <= 0 && cache.getType0End().size() <= 0) flag = false;
        if (flag) {
            boolean s = cache.getType0Start().size() > 0;
            boolean e = cache.getType0End().size() > 0;
            if (s) {
                dispatchContact(2, !s);
                cache.getType0Start().clear();
            }
            if (e) {
                dispatchContact(2, e);
                cache.getType0End().clear();
            }
        }
    }

    private void flushType2() {
        boolean flag = true;
        if (cache.getType2Start().size() <= 0 && cache.getType2End().size() <= 0) flag = false;
        if (flag) {
            boolean s = cache.getType2Start().size() > 0;
            boolean e = cache.getType2End().size() > 0;
            if (s) {
                dispatchContact(0, !s);
                cache.getType2Start().clear();
            }
            if (e) {
                dispatchContact(0, e);
                cache.getType2End().clear();
            }
        }
    }

    public void onContact(int mPhase, Contact contact, Fixture a, short cateA, Fixture b, short cateB, ContactDispatcher otherDispatcher) {
        // All three guards must pass: locked, an owner, and the caller's phase equal to this
        // dispatcher's phase, which setLockedAndPhase sets.
        if (!isLocked() || getOwner() == null || mPhase != getPhase()) return;
        getOwner().onContact(contact, a, cateA, b, cateB, otherDispatcher);
    }

    public void flushAll() {
        // Callback order within a frame: type 0 first, then type 1, then type 2.
        flushType2();
        flushType1();
        flushType0();
    }

    public void dispatchContact(int type, boolean start) {
        if (getOwner() != null) getOwner().dispatchContact(type, start);
    }

    public ContactCache getCache() {
        return cache;
    }

    public short getFilterCategory() {
        return filterCategory;
    }

    public PhysicsActor getOwner() {
        return owner;
    }

    /**
     * Reads the same maps as getContactMap; an unknown type gives 0.
     */
    public int countContacts(int contactType, boolean isEnd) {
        switch (contactType) {
            case 1:
                return isEnd ? getCache().getType1End().size() : getCache().getType1Start().size();
            case 0:
                return isEnd ? getCache().getType2End().size() : getCache().getType2Start().size();
            case 2:
                return isEnd ? getCache().getType0End().size() : getCache().getType0Start().size();
        }
        return 0;
    }

    public int getPhase() {
        return phase;
    }

    /**
     * Returns the live map, so changes to it reach the cache; an unknown type gives null.
     */
    public HashMap<String, ContactRecord> getContactMap(int contactType, boolean isEnd) {
        HashMap<String, ContactRecord> map = null;
        switch (contactType) {
            case 1:
                map = isEnd ? getCache().getType1End() : getCache().getType1Start();
                break;
            case 0:
                map = isEnd ? getCache().getType2End() : getCache().getType2Start();
                break;
            case 2:
                map = isEnd ? getCache().getType0End() : getCache().getType0Start();
        }
        return map;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFilterActive() {
        return filterActive;
    }

    public void recordContact(Entity myself, Contact contact, short cateA, short cateB, int mPhase, boolean isEnd) {
        // Looks up the dispatcher of the entity passed as myself, which may not be this one. That
        // dispatcher supplies the filter and its owner's label, while the record goes into this
        // dispatcher's cache.
        ContactDispatcher other = myself.getComponent(ContactDispatcher.class);
        // Example: cateA 2, cateB 4 and label "0" give the key "240".
        String key = "" + cateA + cateB + other.getOwner().getLabel();
        if (other.isFilterActive() && other.getFilterCategory() == cateA) return;
        // mPhase is used as the contact type here, so it must be 0, 1 or 2 for the record to be
        // kept.
        cache.addContact(mPhase, isEnd, myself, cateA, cateB, key, contact);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOwner(PhysicsActor owner) {
        this.owner = owner;
    }

    public void setFilter(boolean filterActive, short filterCategory) {
        this.filterActive = filterActive;
        this.filterCategory = filterCategory;
    }

    public void setSensor(boolean filterActive, int filterCategory) {
        // The int is narrowed to short, so 70000 becomes 4464.
        setFilter(filterActive, (short) filterCategory);
    }

    public void setLockedAndPhase(boolean locked, int mPhase) {
        setLocked(locked);
        setPhase(mPhase);
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    // Names the actors use for getContactMap.
    public HashMap<String, ContactRecord> getContacts(int contactType, boolean isEnd) {
        return getContactMap(contactType, isEnd);
    }

    public HashMap<String, ContactRecord> getEntries(int contactType, boolean isEnd) {
        return getContactMap(contactType, isEnd);
    }

    public void setEnabled(boolean locked) {
        setLocked(locked);
    }
}
