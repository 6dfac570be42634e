package game.ecs;

import com.badlogic.ashley.utils.ImmutableArray;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;

/**
 * Base system that processes entities matching a specific {@link Family} filter.
 *
 * <p>
 * Implements common logic for grouping and updating entities of the same family.
 * Subclasses implement {@link #processEntity(Entity, float)} to define per-entity behavior.
 * </p>
 *
 * @see EntitySystem
 * @see Family
 */
abstract public class GroupSystem extends EntitySystem {

     /** Cached list of entities belonging to this system’s family. */
     private ImmutableArray<Entity> members;

     /** Filter defining which entities this system processes. */
     private Family filter;

     /**
      * Creates a new {@code GroupSystem} with default priority.
      *
      * @param filter the entity family matcher
      */
     public GroupSystem(Family filter) {
          // Priority 0 is the default.
          this(filter, 0);
     }

     /**
      * Creates a new {@code GroupSystem} with a specified priority.
      *
      * @param filter the entity family matcher
      * @param priority the update priority order
      */
     public GroupSystem(Family filter, int priority) {
          super(priority);
          this.filter = filter;
     }

     /**
      * Caches the entities of this system's family from the given engine.
      */
     @Override
     public void addedToEngine(Engine engine) {
          // f() iterates this cache, so it must not run before a() or after d() has cleared it, or
          // members is null.
          members = engine.getEntitiesFor(filter);
     }

     /**
      * Clears the reference to the entity cache.
      */
     @Override
     public void removedFromEngine(Engine engine) {
          members = null;
     }

     /**
      * Processes every cached entity once.
      *
      * @param deltaTime time elapsed since the last frame
      */
     @Override
     public void update(float deltaTime) {
          // size() is read again on every pass rather than once before the loop.
          for (int i = 0; i < members.size(); ++i) {
               processEntity(members.get(i), deltaTime);
          }
     }

     /**
      * Abstract method to be implemented by subclasses.
      *
      * <p>
      * Defines how a single entity in the family is processed each update.
      * </p>
      *
      * @param entity the entity being processed
      * @param deltaTime time elapsed since the last frame
      */
     abstract protected void processEntity(Entity entity, float deltaTime);
}
