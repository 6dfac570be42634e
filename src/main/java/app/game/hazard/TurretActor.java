/*
 * Runs a kinematic turret that alternates between an aiming wait and firing. onUpdate counts
 * aimTimer down, then switches to firing, counts fireTimer down from cooldownTime and calls shoot.
 * shoot chooses a side once per shot from where the target is, plays a sound, spawns a muzzle
 * particle and a BulletTurretEnemy, and goes back to aiming with aimTimer set to shootDelay.
 * onInit reads the settings. markDisposed loads the texture, sets the size, builds the body and
 * computes both muzzle points, and restPosition serves as the reset point.
 */
package app.game.hazard;

import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import game.core.SlotSettings;
import enemies2.BulletTurretEnemy;
import game.actor.PhysicsActor;
import game.BattleScene;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class TurretActor extends PhysicsActor
{
    Vector2        leftMuzzle = new Vector2(0, 0);
    Vector2        rightMuzzle = new Vector2(0, 0);
    float       facing;
    String      extraData;
    float       shootDelay;
    boolean     aiming;
    float       aimTimer;
    boolean     firing;
    float       fireTimer = 0;
    boolean     shootTwoPoint = false;
    float       cooldownTime;
    int         shotCount = 0;

    public TurretActor(BattleScene worldRef, Vector2 startPos, MapObject data)
    {
        super(worldRef, data);

        setOrigin(1);
        // A copy of the spawn point is kept; markDisposed uses it for placement and then replaces
        // it with the body center.
        restPosition = new Vector2(startPos);

        onInit();

        this.onUnlinked();
    }

    @Override
    public void onBeginContact(game.core.PhysicsActor other, SlotSettings contact)
    {
        super.onBeginContact(other, contact);

        // An actor that can carry the turret is told the turret is attached to it, and the
        // turret's standing-on reference is cleared.
        if(this.canBeCarried(other))
            other.onChildAttached(this);

        this.setStandingOn(null);
    }

    @Override
    public void onContactEnd(game.core.PhysicsActor other, SlotSettings contact)
    {
        super.onContactEnd(other, contact);

        // Only contacts that isTopContact accepts link the other actor when the contact ends.
        if(!isTopContact(other))
            return;

        other.onLinked(this);
    }

    public void shoot(float dt)
    {
        final int DIR_LEFT = -1;
        final int DIR_RIGHT = 1;

        // onUpdate clears enabled2 before each firing phase, so the side is chosen once per shot.
        // If the target x equals the center exactly, the previous facing is kept; at its starting
        // value of 0 the right muzzle is used.
        if(!enabled2)
        {
            // Determine which side to face based on target position
            if(this.getGameState().getX() < this.getX() + this.getWidth() / 2f)
                facing = DIR_LEFT;
            else if(this.getGameState().getX() > this.getX() + this.getWidth() / 2f)
                facing = DIR_RIGHT;

            enabled2 = true;
        }

        // Fire one bullet from the muzzle on the facing side
        if(enabled2)
        {
            AudioManager.instance.play("sfx_Turret");

            Vector2 muzzle = (facing < 0) ? leftMuzzle : rightMuzzle;
            // The particle x is on the left edge for facing -1 and on the right edge for facing 1,
            // because (facing * w + w) / 2 is 0 or w. The bullet gets -facing as its direction.
            physicsContext.spawnParticle("Shoot", new Vector3(this.getX() + (facing * this.getWidth() + this.getWidth()) / 2, muzzle.y + 0.1f, 0), false, false, 1, true);
            new BulletTurretEnemy(physicsContext, muzzle, extraData, (int)-facing, this);
            firing = false;
            // Going back to aiming with shootDelay gives the wait before the next shot.
            aimTimer = shootDelay;
            aiming = true;
        }
    }

    @Override
    public void markDisposed()
    {
        super.markDisposed();

        this.setTexture(new TextureRegion(LoaderGDX.GetTexture(tag)));
        // The size comes from the texture in world units (pixels / 100).
        setSize(getTexture().getRegionWidth() / 100f, getTexture().getRegionHeight() / 100f);

        applyTexture(getTexture(), getWidth() * 100f, getHeight() * 100f);

        setPosition(restPosition.x, restPosition.y);
        createBody6();

        restPosition = new Vector2(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight() / 2);

        // Each muzzle sits 40% of the width outside its side, at 75% of the height; for x 2 and
        // width 1 they are at 1.6 and 3.4.
        leftMuzzle = new Vector2(this.getX() - this.getWidth() * 0.4f, this.getY() + this.getHeight() * 0.75f);
        rightMuzzle = new Vector2(this.getX() + this.getWidth() + this.getWidth() *  0.4f, this.getY() + this.getHeight() * 0.75f);

        // Setting aiming starts the first wait, which uses the aimTimer value set in onInit.
        aiming = true;

        getPhysicsBody().setTransform(getX() + getWidth() / 2, getY() + getHeight() / 2, 0);
    }

    /**
     * The body is kinematic with zero gravity scale, so it stays where setTransform puts it; its
     * box uses half extents that match the full sprite.
     */
    public void createBody6()
    {
        BodyDef bodydef = new BodyDef();
        bodydef.position.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
        bodydef.type = BodyDef.BodyType.KinematicBody;
        setPhysicsBody(world.createBody(bodydef));
        getPhysicsBody().setGravityScale(0f);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polyShape = new PolygonShape();
        polyShape.setAsBox(getWidth() / 2, getHeight() / 2);

        fixtureDef.filter.categoryBits = 256;
        fixtureDef.filter.maskBits = 7870;

        fixtureDef.shape = polyShape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        getPhysicsBody().setUserData(this.getListener());

        polyShape.dispose();
    }

    @Override
    public void onInit()
    {
        super.onInit();
        final float DEFAULT_COOLDOWN = 3.5f;
        final float AIM_TIME = 3.5f;

        tag = getString("DataTexture");
        shootTwoPoint = getBoolean("ShootTwoPoint");

        // Both waits are 3.5 s: the first uses aimTimer, and later ones use shootDelay, which
        // shoot copies into aimTimer.
        shootDelay = DEFAULT_COOLDOWN;
        aimTimer = AIM_TIME;

        extraData = getString("ExtraData");
    }

    @Override
    public void onUpdate(float dt)
    {
        if(!active)
            return;

        if(aiming)
        {
            // The timer runs down to 0 or below, and the switch to firing happens on the next
            // update after that. fireTimer takes cooldownTime, so while that is 0 the shot fires
            // on the first firing update.
            if(aimTimer > 0)
                aimTimer -= dt;
            else
            {
                aiming = false;
                fireTimer = cooldownTime;
                enabled2 = false;
                firing = true;
            }
        }

        if(firing)
        {
            if(fireTimer > 0)
                fireTimer -= dt;
            else
                this.shoot(dt);
        }
    }

    @Override
    public void onReset()
    {
        super.onReset();
        // Returns the body to the center point saved in markDisposed with no rotation; the aim and
        // fire timers are left as they are.
        getPhysicsBody().setTransform(restPosition.x, restPosition.y, 0);
    }

    @Override
    public void onUnlinked()
    {
        super.onUnlinked();
    }
}
