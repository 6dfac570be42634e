/*
 * Ashley system that, on each update, flushes the cached contacts of every entity that has a
 * ContactDispatcher, turning the contacts recorded since the last flush into hook calls on the
 * dispatcher's owner.
 */
package game.core;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;

public class ContactSystem extends IteratingSystem {
    ComponentMapper<ContactDispatcher> dispatcherMapper;

    public ContactSystem() {
        super(Family.all(ContactDispatcher.class).get());
        dispatcherMapper = ComponentMapper.getFor(ContactDispatcher.class);
    }

    @Override
    protected void processEntity(Entity entity, float deltaTime) {
        ContactDispatcher dispatcher = dispatcherMapper.get(entity);
        dispatcher.flushAll();
    }
}
