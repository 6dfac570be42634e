package app.level;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import game.GameScene;
import game.core.ContactDispatcher;
import game.core.PhysicsActor;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.ashley.core.Entity;

/**
 * Handles Box2D contact events between game entities.
 *
 * <p>
 * This class implements {@link ContactListener} and forwards its contact callbacks
 * to the {@link ContactDispatcher} component of the entities involved.
 * It also performs limited physical resolution logic during contact handling.</p>
 *
 * @see ContactDispatcher
 */
public class CollisionHandler implements ContactListener {

      boolean enabled = false;
      GameScene game;

      /**
       * Constructs a new {@code CollisionHandler} linked to a {@link GameScene}.
       *
       * @param game the current game scene instance
       */
      public CollisionHandler(GameScene game) {
            super();
            this.game = game;
      }

      /**
       * Processes and dispatches a physics contact event for one entity.
       *
       * <p>
       * Skips contacts whose other body holds no entity or where either body fails
       * the {@code u()} check. The event goes to the first {@link ContactDispatcher}
       * found; for type 0 contacts on a locked dispatcher, the contact is also
       * handed to {@link #resolveContact}.</p>
       *
       * @param self the entity owning the first fixture
       * @param contact the raw Box2D contact data
       * @param name1 filter value of the first fixture
       * @param name2 filter value of the second fixture
       * @param fixture1 first fixture involved in the contact
       * @param fixture2 second fixture involved in the contact
       * @param contactType contact type: 0 from {@code a}, 2 from {@code b}, 1 from {@code d}
       */
      private void handleContact(Entity self, Contact contact,
      short name1, short name2,
      Fixture fixture1, Fixture fixture2,
      int contactType) {
            // Only process if fixture2's body holds an entity and both bodies pass the u() check
            if ((fixture2.getBody().getUserData() instanceof Entity)
                        && fixture2.getBody().isActive() && fixture1.getBody().isActive()) {

                  // Only the flag of the side that records the contact is passed on: isSensor_1
                  // for cd1, isSensor_2 for cd2.
                  boolean isSensor_1 = fixture1.isSensor();
                  boolean isSensor_2 = fixture2.isSensor();
                  Entity entity2 = (Entity) fixture2.getBody().getUserData();

                  ContactDispatcher cd1 = self.getComponent(ContactDispatcher.class);
                  ContactDispatcher cd2 = entity2.getComponent(ContactDispatcher.class);

                  // Type 0 contacts get extra handling while the dispatcher is locked
                  if (contactType == 0 && cd1 != null && cd1.isLocked()) {
                        // onContact runs before resolveContact, so the dispatcher sees the contact
                        // before it may be disabled.
                        cd1.onContact(
                                    contactType, contact,
                                    fixture1, name1,
                                    fixture2, name2,
                                    cd2);
                        if (cd2 != null) {
                              resolveContact(contact, fixture1, fixture2, cd1, cd2);
                        }
                  }

                  // Dispatch the contact event to the first available dispatcher
                  if (cd1 != null) {
                        cd1.recordContact(entity2, contact, name1, name2, contactType, isSensor_1);
                  } else if (cd2 != null) {
                        cd2.recordContact(self, contact, name1, name2, contactType, isSensor_2);
                  }
            }
      }

      /**
       * Dispatches the contact as type 0 for each fixture whose body holds an entity.
       *
       * @param contact the current Box2D contact object
       * @param oldManifold manifold data passed with the contact
       */
      @Override
      public void preSolve(Contact contact, Manifold oldManifold) {
            // Each callback runs handleContact once per entity-holding side, with that side's
            // fixture and filter value first, so a contact between two entities is handled twice.
            Fixture f1 = contact.getFixtureA();
            Fixture f2 = contact.getFixtureB();

            // The field a of each fixture's filter is what is passed as name1 and name2.
            short nameF1 = f1.getFilterData().categoryBits;
            short nameF2 = f2.getFilterData().categoryBits;

            // Dispatch type 0 for each fixture whose body holds an entity
            if (f1.getBody().getUserData() instanceof Entity) {

                  Entity f1Entity = (Entity) f1.getBody().getUserData();
                  handleContact(f1Entity, contact, nameF1, nameF2, f1, f2, 0);
            }
            if (f2.getBody().getUserData() instanceof Entity) {
                  Entity f2Entity = (Entity) f2.getBody().getUserData();

                  handleContact(f2Entity, contact, nameF2, nameF1, f2, f1, 0);
            }
      }

      /**
       * Dispatches the contact as type 2 for each fixture whose body holds an entity.
       *
       * @param contact the current Box2D contact object
       */
      @Override
      public void endContact(Contact contact) {
            Fixture f1 = contact.getFixtureA();
            Fixture f2 = contact.getFixtureB();

            short nameF1 = f1.getFilterData().categoryBits;
            short nameF2 = f2.getFilterData().categoryBits;

            // Direct entity in body user data
            if (f1.getBody().getUserData() instanceof Entity) {
                  Entity f1Entity = (Entity) f1.getBody().getUserData();
                  handleContact(f1Entity, contact, nameF1, nameF2, f1, f2, 2);
            }
            if (f2.getBody().getUserData() instanceof Entity) {
                  Entity f2Entity = (Entity) f2.getBody().getUserData();
                  handleContact(f2Entity, contact, nameF2, nameF1, f2, f1, 2);
            }
      }

      /**
       * The impulse callback does nothing.
       */
      @Override
      public void postSolve(Contact contact, ContactImpulse impulse) {
      }

      /**
       * Dispatches the contact as type 1 for each fixture whose body holds an entity.
       * Type 1 is the touch the actors act on in onIdle (pole grab, landing, stomp, enemy hit, flag
       * landing); type 2 (onEndType2) is the separation, e.g. a rider leaving a platform.
       *
       * @param contact the current Box2D contact object
       */
      @Override
      public void beginContact(Contact contact) {
            Fixture f1 = contact.getFixtureA();
            Fixture f2 = contact.getFixtureB();

            short nameF1 = f1.getFilterData().categoryBits;
            short nameF2 = f2.getFilterData().categoryBits;

            // Dispatch type 1 for each fixture whose body holds an entity
            if (f1.getBody().getUserData() instanceof Entity) {
                  Entity f1Entity = (Entity) f1.getBody().getUserData();
                  handleContact(f1Entity, contact, nameF1, nameF2, f1, f2, 1);
            }
            if (f2.getBody().getUserData() instanceof Entity) {
                  Entity f2Entity = (Entity) f2.getBody().getUserData();
                  handleContact(f2Entity, contact, nameF2, nameF1, f2, f1, 1);
            }
      }

      /**
       * Resolves stacking interactions between two contacting bodies.
       *
       * <p>
       * If the other actor is already a sub-actor of this living actor, the contact
       * is disabled. Otherwise, when for every contact point the other body's point
       * lies above this body's point and the other body's {@code n().y} does not
       * exceed this body's, the other actor is added as a sub-actor and the contact
       * is disabled.</p>
       *
       * @param contact the Box2D contact object
       * @param contactFixture the contacting fixture of the entity being resolved
       * @param otherFixture the fixture of the other entity
       * @param contactDispatcher the dispatcher of the entity performing resolution
       * @param otherDispatcher the dispatcher of the other entity
       */
      public void resolveContact(Contact contact,
      Fixture contactFixture,
      Fixture otherFixture,
      ContactDispatcher contactDispatcher,
      ContactDispatcher otherDispatcher) {

            PhysicsActor thisBody = contactDispatcher.getOwner();
            PhysicsActor otherBody = otherDispatcher.getOwner();

            // A body that is neither solid nor awake is ignored: the contact stays enabled and
            // nothing is attached.
            if (!otherBody.isSolid() && !otherBody.isAwake()) {
                  return;
            }

            // While the link holds, the contact is disabled again on every call.
            if (thisBody.isAlive() && thisBody.hasSubActor(otherBody)) {
                  contact.setEnabled(false);
                  return;
            }

            int pointCount = contact.getWorldManifold().getNumberOfContactPoints();
            Vector2[] vector = contact.getWorldManifold().getPoints();
            for (int i = 0; i < pointCount; ++i) {
                  // Points are scaled by 100 in place in the array, then passed through k() of
                  // each body; the y of the difference between the two results decides the test.
                  vector[i].scl(100.0F);
                  Vector2 worldPoint = otherFixture.getBody().getLinearVelocityFromWorldPoint(vector[i]);
                  Vector2 originPoint = contactFixture.getBody().getLinearVelocityFromWorldPoint(vector[i]);
                  Vector2 normalVector = new Vector2(worldPoint.x - originPoint.x, worldPoint.y - originPoint.y);

                  // A single failing point ends resolution with the contact still enabled; with
                  // zero points the loop passes and the other actor is attached.
                  if (normalVector.y <= 0 || otherFixture.getBody().getPosition().y > contactFixture.getBody().getPosition().y) {
                        return;
                  }
            }

            // Reached as well by an actor that is not alive but already holds the other; it is
            // then neither added again nor disabled.
            if (!thisBody.hasSubActor(otherBody)) {
                  thisBody.addSubActor(otherBody);
                  contact.setEnabled(false);
            }
      }
}
