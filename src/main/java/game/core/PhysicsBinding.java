/*
 * Owns the Box2D side of an actor: its body, its main fixture, a FixtureDef and an optional
 * box2dLight PointLight. createEffect adds the light at most once and only when a body exists, and
 * release tears down both the light and the body.
 */
package game.core;

import box2dLight.PointLight;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import box2dLight.RayHandler;
import box2dLight.Light;

public class PhysicsBinding implements Component {
    private FixtureDef anchor;
    private Body body;
    PointLight effect;
    private Fixture fixture;

    public void spawnEffect(RayHandler game, float range, float life) {
        int l = 120;
        if (game != null) createEffect(game, range, life, l, new Color(1, 1, 1, 0.8f), 70f, true);
    }

    public void createEffect(RayHandler game, float range, float life, int lifeMS, Color effectColor, float same, boolean loop) {
        if (effect != null || getBody() == null || game == null) return;
        // Following box2dLight's PointLight constructor, lifeMS becomes the ray count, same the
        // distance, and range and life the x and y position.
        effect = new PointLight(game, lifeMS, effectColor, same, range, life);
        effect.setStaticLight(false);
        // When loop is set the light follows the body; otherwise it stays at the given position.
        if (loop) effect.attachToBody(getBody());
    }

    public void release() {
        if (effect != null) {
            effect.remove(true);
            effect = null;
        }
        if (getBody() != null) {
            // User data is cleared before destruction so that nothing reached through it points at
            // the destroyed body; Box2D forbids destroying bodies while the world is stepping.
            getBody().setUserData(null);
            for (Fixture f : getBody().getFixtureList()) f.setUserData(null);
            getBody().getWorld().destroyBody(getBody());
            setBody(null);
        }
    }

    public Body getBody() {
        return body;
    }

    public FixtureDef getAnchor() {
        return anchor;
    }

    public Fixture getFixture() {
        return fixture;
    }

    public Light getEffect() {
        return effect;
    }

    public Light getLight() {
        return getEffect();
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setAnchor(FixtureDef anchor) {
        this.anchor = anchor;
    }

    public void setFixture(Fixture fixture) {
        this.fixture = fixture;
    }

    /** An enemy joins its binding as its own controller, which hits and contacts report to. */
    public void bind(app.hazard.Character owner) {
        owner.setController(owner);
    }
}
