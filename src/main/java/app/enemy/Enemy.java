/*
 * Runs a kinematic, gravity-free enemy that moves at its configured impulse, animates by type name
 * and dies when hits empty its health. The constructor reads map properties in onEnterFlying and
 * loads the type's spine asset in onUnlinked. markDisposed then builds the body, sprite and
 * particle, and onHitCountChanged, onBlocked and updateAi rely on them. Each AI step may call
 * shouldFlip and onBlocked before it reapplies velocity.
 */
package app.enemy;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;
import app.audio.AudioManager;
import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.maps.MapObject;

public class Enemy extends Actor2 {
    /**
     * Read from DistMove; shouldFlip only reports a turn while the target is farther than this on
     * the axis of travel.
     */
    float distMove;

    public Enemy(BattleScene g, Vector2 pos, MapObject info) {
        super(g, pos, info);
        onEnterFlying();
        onUnlinked();
    }

    @Override
    public void onHitCountChanged(int amount) {
        if (isDead())
            return;


        getHealth().changeHealth(-amount);
        if (getHitGroup() != null)
            updateHealthBar();
        setHurt(true);

        if (getHealth().getValue() <= 0) {
            getParticle().start(false);
            applyFlag(true, 2);
            setAttackable(false);
            markDropped(true);
            getSpine().setAnim(getTypeName() + "_chet", false);

            {
                AudioManager.instance.play("enemy_die");
            }
            {
                Effects.showText("+" + 100, getPhysicsBody().getWorldCenter(), Color.WHITE);
                Effects.addScore(100);
            }
            setRemoved(true);
        }
    }

    @Override
    public void onPlayerTouch(PlayerActor player) {
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        getPhysicsBody().setLinearVelocity(0, 0);

    }

    @Override
    public void moveAlongPath(PhysicsActor stand, GDX.Runnable_Path<Float> path_float) {
    }

    /**
     * The x case needs purely horizontal velocity, a horizontal target distance above distMove,
     * and a change in body center since the last position in the same direction as the velocity.
     * The y case mirrors it but compares the direction with the impulse. Diagonal motion or
     * standing still returns false.
     */
    public boolean shouldFlip() {
        float y1 = getCenterBody().y;
        float y0 = getLastPosition().y;

        float x1 = getCenterBody().x;
        float x0 = getLastPosition().x;

        boolean moveX = getPhysicsBody().getLinearVelocity().x != 0 && getPhysicsBody().getLinearVelocity().y == 0 && getDistanceToTarget().x > distMove &&
                ((x1 < x0 && getPhysicsBody().getLinearVelocity().x < 0)
                        || (x1 > x0 && getPhysicsBody().getLinearVelocity().x > 0));
        boolean moveY = getPhysicsBody().getLinearVelocity().x == 0 &&
                getPhysicsBody().getLinearVelocity().y != 0 && getDistanceToTarget().y > distMove &&
                        ((y1 < y0 && getImpulse().y < 0)
                                || (y1 > y0 && getImpulse().y > 0));
        return moveX || moveY;
    }


    /**
     * setAsBox takes half-extents, so 0.4 of width and height gives a box covering 80 percent of
     * the sprite, e.g. 0.8 by 0.4 for a 1.0 by 0.5 sprite. The kinematic type with zero gravity
     * scale lets updateAi drive it purely by velocity.
     */
    protected void createBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.KinematicBody;
        setPhysicsBody(BodyFactory.createBody(def));
        getPhysicsBody().setGravityScale(0f);

        FixtureDef fix = new FixtureDef();
        PolygonShape box = new PolygonShape();
        float width = getWidth() * 0.4f, height = getHeight() * 0.4f;
        box.setAsBox(width, height);
        fix.filter.categoryBits = 16;
        fix.filter.maskBits = 130;
        fix.shape = box;
        getPhysicsBody().createFixture(fix).setUserData(getListener());
        getPhysicsBody().setUserData(getListener());
        // Box2D copies the shape into the fixture, so it can be disposed once createFixture has
        // run.
        box.dispose();
    }

    @Override
    public void markDisposed() {

        super.markDisposed();
        reloadSprite();
        // The body must exist before the position calls below read it. The actor is placed half
        // its width left of the body position, and the last position starts at the body.
        createBody();
        if (getImpulse().x > 0)
            setMoveRight(true);
        if (getTypeName().equals("Camap")) {
            buildFrame(getWidth() / 2f, getHeight() * 1.1f);
        }
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y);
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));

        getSpine().setAnim(getTypeName() + "_di", true);
        setOffset(new Vector2(getImpulse()));
        setBaseScale(getScaleX());
        getSpine().setScale(0.0085f);

        setParticle2(Effects.spawnParticleInGroup("Bubble_2",
                new Vector3(0, getHeight() * 0.5f, 0), true, false, 0.6f, true, this));
        // A positive x impulse starts the enemy moving right, so the spine is mirrored and the
        // particle moved to match the new sign of its scale.
        if (getImpulse().x > 0) {
            getSpine().setScaleX(-getSpine().getScaleX());
            if (getSpine().getScaleX() * 100 > 0) {
                getParticle().pos(getWidth() * 0.3f, getHeight() * 0.3f);
            } else
                getParticle().pos(getWidth() * 0.7f, getHeight() * 0.3f);
        }
        setActivated(true);
        setOrigin(1);

    }

    @Override
    public void onBlocked() {

        super.onBlocked();
        // A negative scale puts the particle at 30 percent of the width, and any other scale at 70
        // percent.
        if (getScaleX() < 0) {
            getParticle().pos(getWidth() * 0.3f, getHeight() * 0.3f);
        } else
            getParticle().pos(getWidth() * 0.7f, getHeight() * 0.3f);
    }

    @Override
    public void onEnterFlying() {

        super.onEnterFlying();
        setCollidable(true);
        setSkin(getString("SkinName"));
        setDataTexture(getString("DataTexture"));
        setMoveRight(getBoolean("IsMoveRight"));
        distMove = getFloat("DistMove");
        setMoveRight(getBoolean("IsMoveRight"));
        setStartPosition(new Vector2(getSpawnX(), 0f));
        if (getTypeName().equals("Camap")) {
            getHealth().setMaxHealth(250);
            getHealth().reset();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (getTypeName().equals("Camap")) {
            updateHealthBar();
        }
        getParticle().start(true);
        getSpine().setAnim(getTypeName() + "_di", true);
    }

    @Override
    public void updateAi(float delta) {

        // onEnterFlying sets the collidable flag to true, so the steering below only runs while
        // that flag is false.
        if (isCollidable())
            return;
        if (shouldFlip()) {
            onBlocked();
        }

        // Velocity is reapplied from the impulse every frame, so a changed impulse takes effect on
        // the next update; the actor then follows the body.
        getPhysicsBody().setLinearVelocity(getImpulse());
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y);
    }

    @Override
    public void onUnlinked() {

        super.onUnlinked();
        // Unlinking loads the spine asset that is keyed by this enemy's type name.
        LoaderGDX.loadForScreen(GNode.Kind.spine, getTypeName());
    }
}
