/*
 * Turns the layered strip into a beam that runs from a position to an origin point, tied to an
 * optional particle effect and a PhysicsLink registered with the BattleScene. init, also reached
 * through setRayCast, sets both points and then creates the link; after that, setPosition or
 * setMoveOffset updates anchor A and setTarget updates anchor B. startParticle spawns a particle
 * that starts stopped, and setParticleRunning starts or stops it together with the link.
 * updateDistance sets the drawn length from the two points, its first result becomes fullLength
 * for setProgress, and releaseEffects removes the particle and the link from the scene.
 */
package app.game.actor;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;

import game.BattleScene;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.RayCastCallback;
import physics2.PhysicsLink;

public class ParticleActor extends LayeredActor
{
    private boolean active = false;
    private Particle particle;
    private PhysicsLink physicsLink;
    private RayCastCallback physicsBody;
    private BattleScene stage;

    public ParticleActor(BattleScene stage)
    {
        this.stage = stage;
    }

    /**
     * Gives the direction from B to A in degrees, with 0 meaning straight up (+y). Results below 0
     * are wrapped: a vector along +x gives 0 - 90 = -90, which becomes 360 - 90 = 270.
     */
    private float angleBetween(Vector2 A, Vector2 B)
    {
        A = new Vector2(A).sub(new Vector2(B));
        float degrees = (A.angle() - 90);

        if (degrees < 0)
        {
            degrees = -degrees;
            degrees = 360 - degrees;
        }

        return degrees;
    }

    public void setParticle(Particle particle)
    {
        this.particle = particle;
    }

    public void setParticleRunning(boolean running)
    {
        if (particle != null && particle.isRun() != running)
        {
            particle.start(running);
        }

        if (physicsLink != null)
        {
            physicsLink.setEnabled(running);
        }
    }

    public void setPositions(float x, float y)
    {
        this.setPosition(x, y);
        this.updateDistance();
    }

    /**
     * The clamp keeps the length between 0 and fullLength; for example, progress 0.5 with
     * fullLength 8 gives 4. Before the first updateDistance, fullLength is -1, so the length is
     * negative or zero and render draws nothing.
     */
    public void setProgress(float progress)
    {
        currentLength = MathUtils.clamp(progress, 0f, 1f) * fullLength;
    }

    @Override
    public void setOrigin(float x, float y)
    {
        super.setOrigin(x, y);

        if (particle != null)
        {
            // The particle sits a quarter of the top sprite's height below the origin, so the
            // sprites must be loaded before this is called once a particle is set.
            particle.pos(x, y - leftTop.getHeight() * 0.25f);
        }
    }

    @Override
    public void setTarget(float x, float y)
    {
        super.setTarget(x, y);

        if (physicsLink != null)
        {
            physicsLink.setAnchorB(this.getTargetPoint());
        }
    }

    @Override
    public void setPosition(float x, float y)
    {
        super.setPosition(x, y);
        // Every position change also goes through setMoveOffset, so the physics link's anchor A
        // follows the beam start.
        setMoveOffset(x, y);
    }

    @Override
    public void setMoveOffset(float x, float y)
    {
        super.setMoveOffset(x, y);

        if (physicsLink != null)
        {
            physicsLink.setAnchorA(this.getPosition());
        }
    }

    public void releaseEffects()
    {
        if (particle != null)
        {
            particle.remove();
        }

        if (physicsLink != null)
        {
            stage.removeEffect(physicsLink);
        }
    }

    public void updateDistance()
    {
        // The length is 97% of the distance from position to origin; a distance of 10 gives 9.7.
        // Both points must be set before this is called.
        currentLength = (GDX.distance(getPosition(), getOriginPoint())) * 0.97f;

        // fullLength is taken only once, from the first measurement, and nothing here resets it.
        if (fullLength == -1)
        {
            fullLength = currentLength;
        }
    }

    public void updateRotation()
    {
        // Turns the strip to face from the position toward the origin point.
        this.setElapsed(this.angleBetween(this.getOriginPoint(), this.getPosition()));
    }

    public ParticleActor startParticle(String chainLightning)
    {
        // Spawns the particle only once; later calls keep the existing one. Scales above 1 are
        // divided by 3 (scaleX 3 gives 1), and scales of 1 or less are used as they are.
        if (particle == null)
        {
            Vector3 effectPos = new Vector3(this.getOriginPoint().x, this.getOriginPoint().y - leftTop.getHeight(), 0);
            float scale = (scaleX > 1f) ? scaleX / 3f : scaleX;
            Particle fire = stage.spawnParticle(chainLightning, effectPos, true, false, scale, false);

            // The particle is stopped right after spawning, so it shows only once
            // setParticleRunning(true) or start() runs.
            fire.stop();
            this.setParticle(fire);
        }

        return this;
    }

    public ParticleActor init(RayCastCallback parent, Vector2 pos, Vector2 target)
    {
        // The points are set while the link is still absent, so no anchor update happens yet; the
        // link is then built from the same position and origin vectors.
        setPosition(pos.x, pos.y);
        setMoveOffset(pos.x, pos.y);
        setOrigin(target.x, target.y);
        setTarget(target.x, target.y);
        physicsBody = parent;
        physicsLink = new PhysicsLink(parent, getPosition(), getOriginPoint());

        stage.addEffect(physicsLink);

        return this;
    }

    public ParticleActor(BattleScene stage, Vector2 pos, Vector2 target)
    {
        this.stage = stage;
        setPosition(pos.x, pos.y);
        setMoveOffset(pos.x, pos.y);
        setOrigin(target.x, target.y);
        setTarget(target.x, target.y);
    }

    @Override
    public ParticleActor setSize(float width, float height)
    {
        this.setPosition(width, height);
        return this;
    }

    // Names the UFO beam uses.

    /** Fixed rotation of the beam, applied when it starts (180 points it straight down). */
    public float beamAngle = 0f;

    public ParticleActor setRayCast(RayCastCallback parent, Vector2 pos, Vector2 target)
    {
        return init(parent, pos, target);
    }

    public ParticleActor setSprites(String leftTop, String rightTop, String leftBottom, String rightBottom, String leftLower, String rightLower, float scaleX, float scaleY, float spriteRatio)
    {
        initScaledSprites(leftTop, rightTop, leftBottom, rightBottom, leftLower, rightLower, scaleX, scaleY, spriteRatio);
        return this;
    }

    public ParticleActor placeAt(float x, float y)
    {
        setPositions(x, y);
        return this;
    }

    /** The particle shown where the beam hits. */
    public void setHitEffect(String effectName)
    {
        startParticle(effectName);
    }

    /** Moves the beam's end (and its hit particle) to the point hit. */
    public void setHitPoint(float x, float y)
    {
        setOrigin(x, y);
        updateDistance();
    }

    public void start()
    {
        // Sets the strip's rotation to the fixed beamAngle rather than one computed from the
        // points, then runs the particle and the link.
        setElapsed(beamAngle);
        setParticleRunning(true);
    }
}
