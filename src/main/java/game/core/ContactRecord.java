/*
 * Value holder for one cached contact: the entity it was recorded for, two category values and the
 * Box2D Contact, all fixed at construction.
 */
package game.core;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Contact;

public class ContactRecord {
    private Entity entity;
    private Contact contact;
    private short category, mask;

    public ContactRecord(Entity e, short cate, short mask, Contact contact) {
        this.entity = e;
        this.category = cate;
        this.mask = mask;
        this.contact = contact;
    }

    public short getMask() {
        return mask;
    }

    public Entity getEntity() {
        return entity;
    }

    public short getCategory() {
        return category;
    }

    /** The other side's category: the mask passed in. */
    public short getOtherCategory() {
        return getMask();
    }

    /**
     * Alias of getCategory, which holds the cateA that recordContact passed in.
     */
    public short getOwnCategory() {
        return getCategory();
    }
}
