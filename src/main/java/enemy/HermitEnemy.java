/*
 * Drives a boss enemy that, after each wait, runs the next of three attacks in turn. The first has
 * its ThrowerEnemy helpers throw one by one, the second fires CrabShot projectiles with walks in
 * between, and the third is a sideways dash that speeds up until bounceCount reaches three, then
 * holds a stunned pose with spikes out. updateAttacks picks the attack through attackIndex and
 * sets the inherited attack flags. onAttack1, onAttack2 and onAttack3 then step their attack
 * forward, using phase2 as the sub-step counter and the animation track time to time each step.
 * While the dash is active, damage from onHitCountChanged and moveAlongPath only counts once
 * phase2 shows the stunned part. The accessors at the end map this class's names onto inherited
 * state, so the stun countdown lives in the hitbox offset and the wait time in the speed.
 */
package enemy;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.hud.Explosion;
import app.player.PlayerActor;
import app.sprites.CrabShot;
import app.sprites.LockpickGroup;
import app.sprites.SpinShot;
import app.level.GameConfig;
import enemy3.ThrowerEnemy;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

public class HermitEnemy extends EnemyBase
{
    /**
     * Starting speed of the dash ramp in onAttack3; SmoothStep blends from it toward maxSpeed.
     */
    private float smoothStart;
    /**
     * Seconds the current dash has run, reset to zero when attack 3 is chosen; divided by
     * speedDuration to give the ramp fraction.
     */
    private float skillTimer;
    /**
     * Sub-step of whichever attack is running, advanced by each onAttack method as animation
     * points pass; the damage paths read it to tell when the dash has reached its stunned part (2
     * or more for hits, 3 or more for moveAlongPath).
     */
    private int phase2;
    Particle effect;


    /**
     * Reused aim and launch point, rewritten just before each use in onAttack1 and onAttack2.
     */
    Vector2 targetPos=new Vector2(0,0);
    /**
     * One ThrowerEnemy per CountAtk_1, built in onEnterFlying; activeHitboxes is refilled from it
     * with only those whose canThrow() is true each time attack 1 is chosen.
     */
    ThrowerEnemy[] hitboxes;
    ArrayList<ThrowerEnemy> activeHitboxes=new ArrayList<>();
    private Fixture sensor;

    /**
     * Edge bounces in the current dash, reset when attack 3 is chosen; at three the dash stops and
     * the stunned part begins.
     */
    int bounceCount=0;
    float moveSpeed=0.0f;
    float maxSpeed=10.0f;
    /**
     * Overwritten from the TimeSpeedAtk_3 property in onEnterFlying, as maxSpeed is from
     * MaxSpeedAtk_3.
     */
    public float speedDuration=4.0f;
    /**
     * +1 or -1, recomputed each dash frame from the sign of the start position's x.
     */
    private int facing=1;


    public HermitEnemy(BattleScene battleScene, Vector2 offset, MapObject info)
    {
        super(battleScene, offset, info);
        setMortal(true);
        // onEnterFlying sets the enemy name before onUnlinked uses it to load the spine asset.
        onEnterFlying();
        setLastPosition(offset);
        onUnlinked();


    }
    /**
     * Stops the body and counts a bounce. onBlocked runs only outside the dash or while the count
     * is still under three, so the bounce that reaches three ends the dash without it; onBlocked
     * itself adds one more to the count when isDashing() is true.
     */
    private void bounce() {
        getPhysicsBody().setLinearVelocity(0f, 0f);

            bounceCount++;
        if (!isSkillActive() || bounceCount < 3) {
            onBlocked();
        }

    }
    /**
     * Tests only the side the dash moves toward. A positive start x dashes right and compares the
     * right edge with the camera target x; a negative one compares the left edge with the camera
     * position x plus 0.8. With x 10 and width 4 the right edge is 13.6 and the left edge 10.8. A
     * start x of exactly 0 checks neither side.
     */
    private void checkEdgeBounce() {
        if (!isSkillActive() || bounceCount >= 3) return;

        float edgeOffsetR = 0.9f; // rìa phải
        float edgeOffsetL = 0.2f; // rìa trái

        float rightEdge = getX() + getWidth() * edgeOffsetR;
        float leftEdge = getX() + getWidth() * edgeOffsetL;

        boolean hitRightEdge = rightEdge > battleScene.getCameraTarget().x  && getStartPosition().x > 0f;
        boolean hitLeftEdge = leftEdge <= battleScene.getCameraPosition().x + 0.8f &&  getStartPosition().x < 0f;

        if (hitRightEdge || hitLeftEdge) {
           bounce();
        }
    }

    @Override
    public void onWorldCreated(World world) {
        super.onWorldCreated(world);
    }

    @Override
    public void onSpawn() {
        super.onSpawn();

    }

    /**
     * Turns hits into health loss. During the dash, hits are ignored until phase2 reaches 2, the
     * stop and stun. At zero health or below it clears all three attack flags and the track and
     * sets running, which onDead1 checks before playing the death effects.
     */
    @Override
    public void onHitCountChanged(int hitCount) {
        if (isDead() || isFinished())
            return;
        if(isSkillActive())
            if(phase2 < 2)
                return;
        getPhysicsBody().setLinearVelocity(0f, 0f);
        // hitCount is taken off directly, so 3 hits remove 3 health.
        getHealth().add(-hitCount);
        stunTimer2Reset();
        setHurt(true);

        if (getHealth().getValue() <= 0)
        {
            setAttacking(false);
            setSecondAttack(false);
            setThirdAttack(false);
            setCurrentTrack(null);
            setRunning(true);
            applyFlag( true, 1);
            setActing(false);
        }
    }

    @Override
    public void onEvent(PlayerActor player) {
        super.onEvent(player);
    }

    /**
     * While charged, and neither finished nor collidable, it first walks out the wait held in the
     * recoil distance. It then picks the attack from attackIndex, which wraps from 4 back to 1,
     * and clears charged. Each branch reloads the recoil distance with the wait time, so the next
     * wait starts full.
     */
    @Override
    public void updateAttacks(float dt) {
        super.updateAttacks(dt);
        if(isDead())
            return;
        if(!isSkillActive() && !moveLocked && !getPlayer().isUntargetable())
            checkTurnAround(getPlayer().getCenterBody());

        if (isCharged() && !isFinished() && !isCollidable() && !getPlayer().isUntargetable())
        {
            if (getRecoilDistance() > 0)
            {
                if (!isRunning())
                    setRunning(true);

                setRecoilDistance(getRecoilDistance() - dt);
                patrol(dt, "walk");
                showLabel(true, "sf_spider_footstep", 0.55f, dt);
            }

            else {
                if (attackIndex > 3)
                    attackIndex = 1;
                if (attackIndex == 1) {
                    // Only throwers able to throw now take part, and the combo counts are sized to
                    // them so onAttack1 walks this list from index 0.
                    activeHitboxes.clear();
                    for (int i = 0; i < hitboxes.length; i++) {
                        if(hitboxes[i].canThrow())
                        activeHitboxes.add(hitboxes[i]);
                    }
                    // With no thrower able to throw, it sets up the second attack here instead;
                    // attackIndex still moves on to 2, so the next pick runs the second attack
                    // again.
                    if(activeHitboxes.size() == 0)
                    {
                        phase2 = 2;
                        if (effect != null)
                            effect.remove();
                        setRecoilDistance(getSpeed());
                        setJumpCount(getMaxJumpCount());
                        setSecondAttack(true);
                        setActing(false);
                        phase2 = 0;
                        setCharged(false);
                    }
                    else {
                        setRecoilDistance(getSpeed());
                        setMaxCombo(activeHitboxes.size());
                        setComboStep(activeHitboxes.size());
                        setAttacking(true);
                        setActing(false);
                        phase2 = 0;
                        setCharged(false);
                    }
                }
                if (attackIndex == 2) {
                    if (effect != null)
                        effect.remove();
                    setRecoilDistance(getSpeed());
                    setJumpCount(getMaxJumpCount());
                    setSecondAttack(true);
                    setActing(false);
                    phase2 = 0;
                    setCharged(false);
                }
                if (attackIndex == 3) {

                    setRecoilDistance(getSpeed());
                    // Loads the stun countdown (hitbox offset) with the third attack time and
                    // clears bounce, timer and speed, so each dash starts from rest.
                    setHitboxOffset( getJumpMultiplier());
                    setHitCount( getSpeedMultiplier());
                    setCurrentTrack(null);
                    setActing(false);
                    setCharged(false);
                    bounceCount = 0;
                    skillTimer = 0f;
                    moveSpeed = 0f;
                    phase2 = 0;
                    setThirdAttack(true);
                }
                attackIndex++;
            }
        }
        // Runs every frame, not only after the wait, so a dash in progress bounces as soon as the
        // body passes the edge.
        checkEdgeBounce();
        // Keeps the drawn actor centred horizontally on the body, with its bottom at the body's y.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y);
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        checkTurnAround(battleScene.getPlayerPosition());
    }

    /**
     * After the base movement it acts only in the dash's stunned part (phase2 of 3 or more). There
     * it stops the body, runs onComplete with 10 and takes 50 health, and handles a drop to zero
     * or below like a killing hit.
     */
    @Override
    public void moveAlongPath(PhysicsActor target, GDX.Runnable_Path<Float> onComplete)
    {
        super.moveAlongPath(target, onComplete);
        if (isSkillActive())
        {
            if(isSkillActive() &&  phase2 < 3)
                return;
            getPhysicsBody().setLinearVelocity(0f , 0f);
            if (onComplete != null)
                onComplete.Run(10f);
            setHurt(true);
            getHealth().add(-50);
            stunTimer2Reset();
            if (getHealth().getValue() <= 0)
            {
                setAttacking(false);
                setSecondAttack(false);
                setThirdAttack(false);
                setCurrentTrack(null);
                applyFlag( true, 1);
                setActing(false);
                setRunning(true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void initState() {
        attackIndex = 1;
        getHealth().reset();
        setPaused(true);
        getSpine().setAnim("idle", true);
        setStartPosition(new Vector2(getOffset()));
        setScaleX(getAttackMultiplier());
        setFinished(true);
        setRecoilDistance(getSpeed());
        setCharged(true);
    }


    @Override
    public void onAttachTarget(game.actor.PhysicsActor target)
    {
        // Only the weapon assignment depends on target being non-null; the gravity reset to 1,
        // running and the release of moveLocked happen either way.
        super.onAttachTarget(target);

        if (target != null)
            if (getWeapon() == null)
                setWeapon(target);

            if(getPhysicsBody().getGravityScale() != 1f)
                getPhysicsBody().setGravityScale(1f);



        setRunning(true);
        moveLocked = false;
    }

    @Override
    public void onSpawnProjectile(Vector2 launchPoint, LockpickGroup group)
    {
        // Adds a SpinShot at a copy of launchPoint with direction -1; its callback advances the
        // group when one was given. After creation the shot is turned -90 degrees and its body
        // made dynamic.
        super.onSpawnProjectile(launchPoint, group);
        SpinShot cutter = new SpinShot(battleScene, bulletAsset, new Vector2(launchPoint.x, launchPoint.y), -1, this, new Runnable() {
            @Override
            public void run() {
                if(group != null)
                    group.advance();
            }
        });
        cutter.setRotation(-90f);
        cutter.getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);

    }

    /**
     * Builds one dynamic body with four box fixtures, each with its own filter category and mask.
     * The single FixtureDef is reused, so friction 1 from the second fixture also applies to the
     * third and fourth, and isSensor from the third stays set for the fourth. The second fixture
     * is kept in sensor, which onAttack3 makes a sensor for the dash and restores after the stun.
     * Box2D copies each shape into its fixture, so the shapes can be disposed at the end.
     */
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));

        // create a fixture definition to apply our shape to
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape edgeShape = new PolygonShape();
        edgeShape.setAsBox(getWidth()/2f/2f, getHeight()*0f);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = edgeShape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));

        PolygonShape wing = new PolygonShape();
        // Half-extents 0.3 width and 0.35 height centred 0.35 height up, so the box spans from the
        // origin to 0.7 height.
        wing.setAsBox(getWidth()*0.3f, getHeight()*0.35f, new Vector2(0f, getHeight()*0.35f), 0);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2434;
        fixtureDef.friction = 1f;
        fixtureDef.shape = wing;
        sensor = getPhysicsBody().createFixture(fixtureDef);

        PolygonShape slot = new PolygonShape();
        slot.setAsBox(getWidth()/2f, 0, new Vector2(0f, getHeight()/2f/2f), 0);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.shape = slot;
        fixtureDef.isSensor = true;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        PolygonShape leg = new PolygonShape();
        // Half-height 0.26 around 0.64 height, so this box covers 0.38 to 0.9 height.
        leg.setAsBox(getWidth()*0.4f , getHeight()*0.26f, new Vector2(0, getHeight()*0.64f), 0);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = leg;
        fixtureDef.isSensor = true;
        setFixture(getPhysicsBody().createFixture(fixtureDef));

        getPhysicsBody().setUserData(getOrigin());

        edgeShape.dispose();
        wing.dispose();
        slot.dispose();
        leg.dispose();


    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        unlinkAll();
        createBody();
        setOrigin(1);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y  - getHeight() / 2f);
        setLastPosition(new Vector2( getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getStartPosition()));
        setAttackMultiplier(getScaleX());
        targetPos = new Vector2(getX()-0f , getY()+getHeight());
        setScripted(true);
        setDisabled(true);
        initState();

    }

    @Override
    public void onAttack1(float dt)
    {
        super.onAttack1(dt);
        if(isCollidable())
            return;
        checkTurnAround(getPlayer().getCenterBody());

        if (!isSpecialActive())
        {

            if (getComboStep() > 0)
            {
                setRunning(true);
                getSpine().setAnim("skill1_start", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setActing(true);
                setKnockbackForce(getDamageMultiplier());
                phase2 = 1;
            }

            else
            {
                setAttacking(false);
                setRecoilDistance(getSpeed());
                setCharged(true);
            }
        }

        if (isSpecialActive())
        {
            if (phase2 == 1 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd())
            {
                boolean facing;
                // Any scale other than exactly 1 picks the far side: with x 10 and width 4 the aim
                // x is 13.2, otherwise 10.8.
                facing = getScaleX() != 1.0f;
                targetPos.y =  getY()+getHeight()*1.1f;
                if(facing)
                    targetPos.x =  getX()+getWidth()*0.8f;
                else
                    targetPos.x =  getX()+getWidth()*0.2f;
                // Index maxCombo minus comboStep walks the list in order: with three throwers,
                // steps 3, 2 and 1 use indices 0, 1 and 2.
                if(activeHitboxes.get(getMaxCombo()-getComboStep()) != null)
                activeHitboxes.get(getMaxCombo()-getComboStep()).aimAt(targetPos);
                if (getKnockbackForce() > 0)
                    setKnockbackForce(getKnockbackForce() - dt);

               else
               {
                   getSpine().setAnim("skill1", false);
                   setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                   phase2 = 2;
               }
            }
            if (phase2 == 2 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.35f)
            {
                if(activeHitboxes.get(getMaxCombo()-getComboStep()) != null)
                activeHitboxes.get(getMaxCombo()-getComboStep()).startThrow();
                        setComboStep(getComboStep() - 1);
                // The current animation name is cleared before idle is requested.
                getSpine().mySpine.cur_animation = "";
                setActing(false);
                phase2 = 0;
                getSpine().setAnim("idle", true);
            }
        }
    }

    @Override
    public void onAttack2(float dt)
    {
        super.onAttack2(dt);
        if(isCollidable())
            return;
        checkTurnAround(getPlayer().getCenterBody());
        if (!isSpecialActive())
        {
            if (getRecoilForce() > 0)
            {
                setRecoilForce(getRecoilForce() - dt);
                setRunning(true);
                patrol(dt, "walk");
                showLabel(true, "sf_spider_footstep", 0.55f, dt);
            }
            else
            {
                if (getJumpCount() > 0)
                {
                    getSpine().setAnim("skill3", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setActing(true);
                    phase2 = 1;
                }
                else
                {
                    setSecondAttack(false);
                    setCharged(true);
                    setCurrentTrack(null);
                }

            }
        }
        if (isSpecialActive())
        {
            if (phase2 == 1 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()*0.65f)
            {
                boolean facing;
                facing = getScaleX() != 1.0f;
                targetPos.y =  getY()+getHeight()*0.2f;
                if(facing)
                    targetPos.x =  getX()+getWidth()*0.9f;
                else
                    targetPos.x =  getX()+getWidth()*0.1f;
                // Aims from the boss centre to the player's top centre; the angle is taken from
                // what GDX.ChiaFloatVect returns for this vector and its length, and shifted by
                // -180 degrees when the scale is exactly 1.
                Vector2 direction = (new Vector2(getPlayer().getCenterBody().x, getPlayer().getY()+getPlayer().getHeight()).sub(getCenterBody()));
                float rotationDeg = GDX.ChiaFloatVect(GDX.magnitude(direction.x, direction.y), direction).angle();

                rotationDeg = getScaleX() == 1.0f ? rotationDeg-180 : rotationDeg;

                battleScene.showAfx("sf_punch_1");

                CrabShot shot = new CrabShot(battleScene, bulletAsset, targetPos, -(int) getScaleX(), rotationDeg, 1, this);
                shot.onLaunch();

                setJumpCount(getJumpCount() - 1);
                phase2 = 2;
            }
            if (phase2 == 2 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd())
            {
                getSpine().mySpine.cur_animation = "";
                setRecoilForce(getMoveSpeedMultiplier());
                setActing(false);
                getSpine().setAnim("idle", true);
                phase2 = 3;
            }
        }
    }

    @Override
    public void onAttack3(float dt)
    {
        super.onAttack3(dt);
        if (!isSpecialActive())
        {

        getPhysicsBody().setLinearVelocity(0f, getPhysicsBody().getLinearVelocity().y);
            if (getCurrentTrack() == null)
            {
                getSpine().setAnim("skill2_start", true);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                sensor.setSensor(true);
            }
        if(getCurrentTrack() != null)
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()*0.7f)
            {
                getSpine().setAnim("skill2", true);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                moveSpeed = GDX.SmoothStep(smoothStart, maxSpeed, skillTimer / speedDuration);

                facing = getStartPosition().x > 0f ? 1 : -1;
                float moveX = facing * moveSpeed;
                getPhysicsBody().setLinearVelocity(moveX, getPhysicsBody().getLinearVelocity().y);
                skillTimer = skillTimer + dt;
                if ( bounceCount >= 3)
                {
                    setActing(true);
                    phase2 = 1;
                    getPhysicsBody().setLinearVelocity(0f, getPhysicsBody().getLinearVelocity().y);

                }
            }
        }
        // In the special state the body is pushed down at 2 per second, the spikes come out and
        // the boss turns to the player. It stays stunned while the countdown in the hitbox offset
        // falls by dt each frame; at zero it undoes the dash setup and returns to waiting.
        if (getCurrentTrack() != null && isSpecialActive())
        {
            getPhysicsBody().setLinearVelocity(0f, -2f);
            if (phase2 == 1)
                phase2 = 2;
            if (phase2 == 2)
            {
                // Both branches run the same steps and differ only in whether extendSpikes comes
                // before or after the animation change.
                if (battleScene.getStageIndex() > 25)
                {
                    getSpine().setAnim("choang", true);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setActing(true);
                    phase2 = 3;
                    extendSpikes(3);
                    checkTurnAround(getPlayer().getCenterBody());
                    // When stunnable, the scene is called with true here and with false when the
                    // stun ends.
                    if (isStunnable())
                        battleScene.addToStage(this, true, false, getEnemyName());
                }
                else
                {
                    extendSpikes(3);
                    getSpine().setAnim("choang", true);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setActing(true);
                    phase2 = 3;
                    checkTurnAround(getPlayer().getCenterBody());
                    if (isStunnable())
                        battleScene.addToStage(this, true, false, getEnemyName());
                }
            }
            if (phase2 == 3)
            {

                getPhysicsBody().setLinearVelocity( getPhysicsBody().getLinearVelocity().x, -2f);

                if (getStunTimer2() > 0)
                {
                    showLabel(true, "sf_stuned", 2f, dt);
                    setHitboxOffset(getStunTimer2() - dt);

                }
                else
                {
                    battleScene.hideAfx("sf_stuned");
                    retractSpikes(3);
                    sensor.setSensor(false);
                    setCurrentTrack(null);
                    setActing(false);
                    setThirdAttack(false);
                    setCharged(true);
                    if (isStunnable())
                        battleScene.addToStage(this, false, false, getEnemyName());
                }
            }

        }
    }

    @Override
    public void onBlocked() {
        if(isDashing())
        bounceCount++;
        super.onBlocked();
    }

    @Override
    public void onEnterFlying()
    {
        super.onEnterFlying();

        setGrounded(true);
        setEnemyName(GameConfig.bossCrabName);
        setSkeleton(getProperty("Hermit"));
        bulletAsset = getProperty("Bullet_2");
        int health = getInt("Health");
        getHealth().setMax(health);
        // Start x comes from the spawn point, and its sign later sets the dash direction.
        setStartPosition(new Vector2(getSpawnX(), 4));

        setMaxCombo(getInt("CountAtk_1"));
        hitboxes = new ThrowerEnemy[getMaxCombo()];
        setComboStep(getMaxCombo());
        setAttackTime(getFloat("TimeAtk_1"));

        setMaxJumpCount(getInt("CountAtk_2"));
        setJumpCount(getMaxJumpCount());
        setSecondAttackTime(getFloat("TimeAtk_2"));

        setThirdAttackTime(getFloat("TimeAtk_3"));
        maxSpeed = getFloat("MaxSpeedAtk_3");
        speedDuration = getFloat("TimeSpeedAtk_3");

        setWaitTime(getFloat("TimeWait"));
        for (int i = 0; i < hitboxes.length; i++) {
            GDX.Show( "New Hermit");
            hitboxes[i]  = new ThrowerEnemy(battleScene, getLastPosition(), getStateMachine(), true, this);
        }
    }

    @Override
    public void onDead1(){
        super.onDead1();
        if(getPhysicsBody() != null)
            if(!getPhysicsBody().getFixtureList().get(1).isSensor())
                getPhysicsBody().getFixtureList().get(1).setSensor(true);
        if(!isSpecialActive() && getCurrentTrack() == null)
        {
            if(isRunning())
            {
                battleScene.showAfx("sf_enemy_dead_1");
                if(effect != null)
                effect.remove();
                battleScene.setBusy(false);
                getPhysicsBody().setActive(false);
                battleScene.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);

                battleScene.setCameraShakeLevel(1000);
                new Explosion(battleScene, 10, 10 , new Vector2(getX() + getWidth()/2f, getY() + getHeight()), 1);
                getSpine().setAnim("die", false );
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setActing(true);
            }
        }
        if(getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isSpecialActive() )
        {
            if(isRunning())
            {
                if(battleScene.beginExit() && getPhysicsBody().isActive())
                {
                    setBodyType(true, false, BodyDef.BodyType.DynamicBody);

                }
                else
                {
                    getPhysicsBody().setActive(true);
                    setFallingState(true);
                }
                setActing(false);

            }
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if(getPhysicsBody().getGravityScale() != 5f && !moveLocked)
            getPhysicsBody().setGravityScale(5f);
    }

    @Override
    public void beginLink() {
        // The spine is removed before the base link step runs.
        getSpine().remove();
        super.beginLink();
    }

    @Override
    public void onReset()
    {
        super.onReset();
        initState();
        // initState restores the scale from the attack multiplier, so the spine is flipped only
        // after it.
        getSpine().mySpine.FlipScaleX(getScaleX());
        if(effect != null)
            effect.remove();
    }

    @Override
    public void onJumping()
    {
        super.onJumping();
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getEnemyName());
    }
    // Its names for the inherited attack state and stats (as in the other bosses).
    @Override
    public void setActing(boolean b) { setDefending(b); }
    public boolean isSpecialActive() { return isDefending(); }
    public boolean isSkillActive() { return isThirdAttack(); }
    public boolean isDashing() { return isRetreating(); }
    /**
     * The dash's stun countdown lives in the inherited hitbox offset, loaded from the third attack
     * time.
     */
    public float getStunTimer2() { return getHitboxOffset(); }
    public void stunTimer2Reset() { syncHealth(); }
    public void setAttackTime(float t) { setDamageMultiplier(t); }
    public void setSecondAttackTime(float t) { setMoveSpeedMultiplier(t); }
    public void setThirdAttackTime(float t) { setJumpMultiplier(t); }
    /**
     * The wait time is kept in speed, which reloads the recoil distance at each wait.
     */
    public void setWaitTime(float t) { setSpeed(t); }
    public void setSkeleton(MapObject info) { setActorInfo(info); }
    public void setBodyType(boolean enabled, boolean sensor, BodyDef.BodyType type) { setCollisionInfo(enabled, sensor, type); }
}
