/*
 * A boss enemy that cycles through a bite volley, a spit volley and a stun window, storing its
 * timers and counters in inherited WalkingEnemy slots under its own accessor names. The
 * constructor reads map properties and loads spine data. markDisposed then builds two bodies: a
 * dynamic main body, and a gravity-free head sensor body that updateAi2 moves beside the sprite
 * every frame. updateAi2 picks the next attack and closes the charged gate, and onAttack1,
 * onAttack2 and onAttack3 advance it using timers and animation track time. The head body exists
 * only after markDisposed, so the filter setters and updateAi2 must not run before it.
 */
package enemy2;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;
import enemies2.AimingTurret;
import enemies2.ProjectileEnemy;
import enemy4.WalkerEnemy;
import game.core.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

public class SpiderBoss  extends WalkingEnemy {
    /**
     * onEnterFlying runs first so counts, health and texture name are set before onUnlinked loads
     * spines by getBaseName; no bodies exist yet at this point.
     */
    public SpiderBoss(game.BattleScene world, Vector2 spriteOffset, MapObject spawnData) {
        super(world, spriteOffset, spawnData);
        setBossFlag(true);
        onEnterFlying();
        onUnlinked();
    }
    /**
     * Head body, null until buildHeadBody runs inside markDisposed; setNormalFilter,
     * setStunnedFilter and updateAi2 dereference it.
     */
    Body body;
    @Override
    public void onSpawn() {
        super.onSpawn();
    }

    @Override
    public void onHitCountChanged(int diff) {
        // Hits are ignored while dead or while the finished flag is set, which reset4 sets.
        if (!isDead() && !isFinished()) {
            AudioManager.instance.playRandom(1, 2, "Hit");
            getPhysicsBody().setLinearVelocity(0, 0);
            getHealth().damage(-diff);
            resetHitTimer();
            setHurt(true);
            // At zero or less, every attack flag is cleared and the latch is released, so the
            // attack handlers drop whatever they were doing.
            if (getHealth().getValue() <= 0) {
                // The tutorial stage call only happens when the map property haveTutorialHead was
                // true and the game is not in debug mode.
                if(isStunned2()){
                    if(!physicsContext.isDebugMode()) {
                        physicsContext.addToStage(this, false, false, "TutorialBossHeadTired");
                    }
                }
                setNormalFilter();
                setBiteActive(false);
                setSpitActive(false);
                setDead(false);
                setCurrentTrack(null);
                setMoving(true);
                applyFlag(true, 1);
                setAttacking(false);
            }
        }
    }

    @Override
    public void onEvent(PlayerActor dash) {
    }
    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        snapToCamera(physicsContext.getPlayerPosition());
    }
    Vector2 anchorPos;
    @Override
    public void moveAlongPath(PhysicsActor obj2Char, GDX.Runnable_Path<Float> behavior) {
        super.moveAlongPath(obj2Char,behavior);
        getPhysicsBody().setLinearVelocity(0, 0);
        if (!isAlive())
            return;
        setHurt(true);
        getHealth().damage(-50);
        resetHitTimer();
        if(behavior != null)
            behavior.Run(7f);
        if(isStunned2()){
            if(!physicsContext.isDebugMode()) {
                physicsContext.addToStage(this, false, true, "TutorialBossHeadTired");
            }
        }
        if (getHealth().getValue() <= 0) {
            setBiteActive(false);
            setSpitActive(false);
            setDead(false);
            setCurrentTrack(null);
            setNormalFilter();
            setMoving(true);
            applyFlag(true, 1);
            setAttacking(false);
        }
    }
    String extraData1 = "";
    String extraData2 = "";
    @Override
    public void onDetach() {
        super.onDetach();
        // Triggers only while falling (negative y velocity) with the body centre below the last
        // position recorded in markDisposed. Then the whole current health value is passed to
        // damage.
        if(getPhysicsBody().getLinearVelocity().y<0&&getCenterBody().y<getRespawnPoint().y){
            getHealth().damage(-getHealth().getValue());
            resetHitTimer();
        }
    }
    ArrayList<WalkerEnemy>attachedNodes = new ArrayList<>();
    float speedMultiplier2 = 1;
    Vector2 facingAnchor = new Vector2(0, 0);
    /**
     * Each frame: turn toward the player, run the recoil wait or start the next attack, then pin
     * the head body and the sprite to the main body.
     */
    @Override
    public void updateAi2(float diff) {
        super.updateAi2(diff);
        if(isDead()){
            return;
        }
        if(hasTarget()&&!isFinished()) {
            flipTowards(getPlayer().getCenterBody());
        }
        // Both branches below clear the charged flag through setAttackEnabled(false), so this gate
        // stays shut until an attack handler sets it true again.
        if(isChasing()&& !isFinished()&&!isKnockedBack()&&!getPlayer().isInvincible2()){
            // The wait starts at getRecoilDuration, which is 3 after setDashForce(3). At a frame
            // step of 0.0167 that is about 180 frames.
            if(getRecoilTimer()>0){
                setRecoilTimer(getRecoilTimer()-diff);
                setMoving(true);
                playAnim(diff);
            }else {
                // alternate between the bite attack and the spit attack
                if(attackPhase>2) {
                    attackPhase = 1;
                }
                // Phase trace: 1 starts a bite and becomes 2; 2 starts a spit and becomes 3; at
                // the next round 3 exceeds 2 and resets to 1.
                if(attackPhase==1){
                    setAttacking(false);
                    setCurrentTrack(null);
                    setBurstCount(getMaxBurst());
                    setRecoilTimer(getRecoilDuration());
                    setAttackEnabled(false); setBiteActive(true);
                }else{
                    setAttacking(false);
                    setCurrentTrack(null);
                    setSpitCount(getMaxSpit());
                    setRecoilTimer(getRecoilDuration());
                    setAttackEnabled(false); setSpitActive(true);
                }
                attackPhase++;
            }
        }
        // Facing right (scaleX 1) anchors the head at the sprite's bottom centre; facing left (-1)
        // anchors it at the bottom right edge. Any other scale leaves the anchor unchanged.
        if(getScaleX()==1&&!facingAnchor.equals(new Vector2(getX()+getWidth()*.5f, getY()+getHeight()*.0f))){
            facingAnchor.set(new Vector2(getX()+getWidth()*.5f, getY()+getHeight()*.0f));
        }
        if(getScaleX()==-1&&!facingAnchor.equals(new Vector2(getX()+getWidth(), getY()+getHeight()*.0f))){
            facingAnchor.set(new Vector2(getX()+getWidth(), getY()+getHeight()*.0f));
        }
        // The head box sits at -0.3 width from this anchor, so moving the anchor puts the head in
        // front of the body.
        body.setTransform(facingAnchor,0);
        // The sprite is centred horizontally on the main body, with its bottom at the body's y.
        setPosition(getPhysicsBody().getPosition().x - getWidth()/2, getPhysicsBody().getPosition().y );
    }



    @Override
    public void onTargetFound(PhysicsActor obj2Char) {
        // Only the first target is kept. Gravity scale goes back to 1 after onFalling raised it to
        // 5, and clearing isBusy lets onFalling raise it again.
        if(obj2Char!=null&&getTarget()==null) {
            setTarget(obj2Char);
        }
        if(getPhysicsBody().getGravityScale()!=1){
            getPhysicsBody().setGravityScale(1);
        }
        setMoving(true);
        if(anchorPos==null) {
            anchorPos = new Vector2(getPlayer().getCenterBody().x,getY()+getPlayer().getHeight());
        }
        isBusy = false;
    }
    private int attackPhase = 1;
    @Override
    public void updateAttack(float diff) {
        // Every attack update restores the normal head filter and zeroes velocity, so the boss
        // does not slide while attacking.
        super.updateAttack(diff);
        setNormalFilter();
        startAttack(diff);
        getPhysicsBody().setLinearVelocity(0, 0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void markDisposed() {
        // Order matters: the sprite gives the sizes that the bodies use, and the head body must
        // exist before reset4 because it calls setNormalFilter.
        super.markDisposed();
        loadSprite();
        buildMainBody();
        buildHeadBody();
        // 1 = center alignment
        setOrigin(1);
        setPosition(getPhysicsBody().getPosition().x - getWidth()/2, getPhysicsBody().getPosition().y-getHeight()/2 );
        // The last position becomes the respawn point that onDetach compares against. The offset
        // keeps a copy of the start position for reset4.
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getStartPosition()));
        setBaseScale(getScaleX());
        fireSpawnPos = new Vector2(getX()-0, getY() + getHeight());
        setPassive(true);
        setCollidable(true);
        reset4();
        setAnimName(getBaseName() + "_di");
    }

    /**
     * The bite runs in two stages. While unlatched, it counts down the bite timer and then starts
     * the bite animation and latches. While latched, it fires once the animation passes 60
     * percent.
     */
    @Override
    public void onAttack1(float diff) {
        super.onAttack1(diff);
        if (!isDefending()) {
            // With no bites left, the charged gate is reopened so updateAi2 can schedule the next
            // attack.
            if (getBurstCount()<=0) {
                setBiteActive(false);
                setAttackEnabled(true);
            } else {
                if (getBiteTimer() > 0) {
                    setBiteTimer(getBiteTimer() - diff);
                    getAnimator().setAnim(getBaseName() + "_di", true);
                } else {
                    getAnimator().setAnim(getBaseName() + "_tancong", false);
                    setCurrentTrack(getAnimator().mySpine.state.getCurrent(0));
                    setAttacking(true);
                }
            }
        }
        if (isDefending()&&getCurrentTrack()!=null) {
            // With an animation end of 1.0 seconds, the shot fires at track time 0.6. Four bites
            // (setMaxHits(4)) are fired, separated by the 0.6 bite cooldown.
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f) {
                boolean flipped = getScaleX() != 1;
                fireSpawnPos.y = getY() + getHeight() * 0.15f;
                // When flipped, the mouth is 0.35 inside the right edge; otherwise it is at 30
                // percent of the width.
                if (flipped) {
                    fireSpawnPos.x = getX() + getWidth() - .35f;
                } else if (fireSpawnPos.x != getX() + getWidth() * 0.3f) {
                    fireSpawnPos.x = getX() + getWidth() * 0.3f;
                }
                AudioManager.instance.play("SpiderBite");
                physicsContext.spawnParticleInGroup("FireFlare_3", new Vector3(fireSpawnPos, 0), false, false, 1, true, physicsContext.getCamera().getLayer(3));
                // The shot gets the ExtraData_1 property, the facing sign as an int direction and
                // this boss as owner.
                ProjectileEnemy fire = new ProjectileEnemy(physicsContext, fireSpawnPos, extraData1, (int) getScaleX(),this);
                setBurstCount(getBurstCount()-1);
                setBiteTimer(getBiteCooldown());
                getAnimator().mySpine.cur_animation = "";
                setAttacking(false);
            }
        }
    }

    @Override
    public void onAttack2(float diff) {
        super.onAttack2(diff);
        // A knock-back aborts the spit phase at once and reopens the charged gate.
        if (isKnockedBack()) {
            setAttacking(false);
            setSpitActive(false);
            setAttackEnabled(true);
        }
        if (!isDefending()) {
            // With no spits left, the stun phase is armed: one second of idle, the stomp timer at
            // its cooldown of 5, and the third-attack flag set.
            if (getSpitCount()<=0) {
                setSpitActive(false);
                stunTime = 1;
                setStompTimer(getStompCooldown());
                setAttacking(false);
                setCurrentTrack(null);
                setThirdAttack(true);
                if(isStunned2()){
                    if(!physicsContext.isDebugMode()) {
                        physicsContext.addToStage(this, true, false, "TutorialBossHeadTired");
                    }
                }
            } else {
                if (getThrowTimer() > 0) {
                    setThrowTimer(getThrowTimer() - diff);
                    playAnim(diff);
                } else {
                    // Starts the spit animation and rearms the throw timer at the 0.35 spit delay.
                    getPhysicsBody().setLinearVelocity(0, 0);
                    getAnimator().setAnim(getBaseName() + "_tancong1", false);
                    setCurrentTrack(getAnimator().mySpine.state.getCurrent(0));
                    setAttacking(true);
                    isAttacking = false;
                    setThrowTimer(getThrowCooldown());
                }
            }
        }
        if (isDefending()&&getCurrentTrack()!=null) {
            // Fires at 40 percent of the animation; five spits come from setMaxCharge(5).
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.4f) {
                boolean flipped = getScaleX() != 1;
                fireSpawnPos.y = getY() + getHeight()/2 + 0.65f;
                if (flipped) {
                    fireSpawnPos.x = getX()+0.45f;
                } else if (fireSpawnPos.x != getX() + getWidth() - 0.7f) {
                    fireSpawnPos.x = getX() + getWidth() - 0.7f;
                }
                AudioManager.instance.play("throw_magic");
                physicsContext.spawnParticleInGroup("FireFlare_33", new Vector3(fireSpawnPos, 0), false, false, 1, true, physicsContext.getCamera().getLayer(3));
                // The direction is the negated facing sign, the reverse of the bite shot's, and
                // the shot gets the ExtraData_2 property.
                AimingTurret aimingTurret = new AimingTurret(physicsContext, fireSpawnPos, extraData2, (int) (-getScaleX()),this);
                setSpitCount(getSpitCount()-1);
                getAnimator().mySpine.cur_animation = "";
                setAttacking(false);
            }
        }
    }

    /**
     * Idle time before the stun animation. It is reset to 1 only when a spit phase ends.
     */
    float stunTime = 1;
    @Override
    public void onAttack3(float diff) {
        super.onAttack3(diff);
        if (!isDefending()) {
            // Starting at 1 with a frame step of 0.0167, the idle lasts about 60 frames before the
            // stun animation plays.
            if(stunTime>0){
                getAnimator().setAnim(getBaseName() + "_di", true);
                stunTime-=diff;
            }else {
                getAnimator().setAnim(getBaseName() + "_choang", true);
                setCurrentTrack(getAnimator().mySpine.state.getCurrent(0));
                setAttacking(true);
                // While stunned, the head mask widens to include 8 and 128 as well as 2.
                setStunnedFilter();
            }
        }
        if (isDefending()&&getCurrentTrack()!=null) {
            // After 80 percent of the stun animation, the 5-second stomp timer runs down. Then the
            // filter returns to normal, the third attack ends and the gate reopens.
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .8f) {
                if (getStompTimer() > 0)
                    setStompTimer(getStompTimer() - diff);
                else {
                    setNormalFilter();
                    setThirdAttack(false);
                    setAttackEnabled(true);
                }
            }
        }
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setAutoStart(true);
        setTextureName(getString("DataTexture"));
        extraData1 = getString("ExtraData_1");
        extraData2 = getString("ExtraData_2");
        // The health property key is read exactly as "Heath".
        int value = getInt("Heath");
        getHealth().setValue(value);
        setSpawnPosition(new Vector2(getSpawnX(), 4));
        setMaxHits(4);
        setBurstCount(getMaxBurst());
        setDashDelay(0.6f);
        setMaxCharge(5);
        setSpitCount(getMaxSpit());
        setSpitDelay(.35f);
        setThrowTimer(getThrowCooldown());
        setBiteCount(1);
        // This reads the speed multiplier that setBiteCount(1) just wrote, so the hit count
        // becomes 1.
        setStunLimit(getStunLimit());
        setStompForce(5);
        setStompTimer(getStompCooldown());
        setDodgeDelay(1f);
        // This copies the block multiplier (1 from setDodgeDelay) into the shield amount.
        setRecoveryRate(getRecoveryRate());
        // This value is also the recoil duration between attack rounds (3).
        setDashForce(3);
        setStunned2(getBoolean("haveTutorialHead"));
    }

    @Override
    public void onDead1() {
        super.onDead1();
        if(getPhysicsBody()!=null) {
            // Fixture 1 is the second edge created in buildMainBody, the upper one. It becomes a
            // sensor on death, and reset4 turns it back.
            if (!getPhysicsBody().getFixtureList().get(1).isSensor()) {
                getPhysicsBody().getFixtureList().get(1).setSensor(true);
            }
        }
        // With no target, the body still active and no latch, the boss just idles.
        if(!hasTarget()&&getPhysicsBody().isActive()&&!isDefending()){
            onIdle3();
        }else {
            // The death sequence starts once: latching and storing the death track make this
            // condition false on later frames.
            if (!isDefending() && getCurrentTrack() == null && hasTarget()) {
                physicsContext.setBusy(false);
                getPhysicsBody().setActive(false);
                physicsContext.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);
                physicsContext.setCameraShakeLevel(1000);
                Explosion explosion = new Explosion(physicsContext, 10, 10, new Vector2(getX()+getWidth()/2, getY()+getHeight()), 1);
                getAnimator().setAnim(getBaseName() + "_chet", false);
                setCurrentTrack(getAnimator().mySpine.state.getCurrent(0));
                setAttacking(true);
            }

            // Runs when the death animation track reaches its end.
            if (getCurrentTrack()!=null&&getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isDefending()&& hasTarget()) {
                if (physicsContext.beginExit() && getPhysicsBody().isActive()) {
                    setBodyType(true, false, BodyDef.BodyType.DynamicBody);
                } else {
                    getPhysicsBody().setActive(true);
                    setDropped(true);
                }
                setAttacking(false);
            }
        }
    }

    /**
     * Restores the fight state; called at the end of markDisposed and from onReset.
     */
    public void reset4() {
        attackPhase = 1;
        setNormalFilter();
        if(getPhysicsBody()!=null) {
            if (getPhysicsBody().getFixtureList().get(1).isSensor()) {
                getPhysicsBody().getFixtureList().get(1).setSensor(false);
            }
        }
        getHealth().reset();
        setRespawnReady(true);
        getAnimator().setAnim(getBaseName() + "_di", true);
        // The patrol speed kept at load (markDisposed) goes back, as the siblings' getOffset.
        setSpawnPosition(new Vector2(getOffset()));
        // Restores the facing that markDisposed stored as the base scale.
        setScaleX(getInitialScale());
        // While the finished flag is set, updateAi2 neither turns nor attacks, and hits are
        // ignored.
        setFinished(true);
        setRecoilTimer(getRecoilDuration());
        setAttackEnabled(true);
        randomizeRange();
        computeEdgeDistance();
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if (hasTarget()) {
            setMoving(false);
        }
        // Gravity scale is raised to 5 while falling, unless busy; onTargetFound puts it back to
        // 1.
        if(getPhysicsBody().getGravityScale()!=5&&!isBusy){
            getPhysicsBody().setGravityScale(5);
        }
    }

    public void setNormalFilter () {
        // Sets the head fixture to category 64 with mask 2. The same call also repeats the
        // tutorial stage call when that property is on.
        Filter filter1 = new Filter();
        filter1.categoryBits = 64;
        filter1.maskBits = 2;
        body.getFixtureList().get(0).setFriction(1);
        body.getFixtureList().get(0).setFilterData(filter1);
        if(isStunned2()){
            if(!physicsContext.isDebugMode()) {
                physicsContext.addToStage(this, false, false, "TutorialBossHeadTired");
            }
        }
    }
    @Override
    public void onReset() {
        super.onReset();
        reset4();
    }

    public void setStunnedFilter () {
        // The mask here is 2+8+128 = 138, against 2 in the normal filter.
        Filter filter1 = new Filter();
        filter1.categoryBits = 64;
        filter1.maskBits = 2+8+128;
        body.getFixtureList().get(0).setFriction(1);
        body.getFixtureList().get(0).setFilterData(filter1);
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Loads this boss's own spine and a second, fixed spine for the current screen.
        GNode.Kind spine = GNode.Kind.spine;
        // Loads both this boss's spine and the fixed "BOSS_nhen_cuclua" spine.
        LoaderGDX.loadForScreen(spine, getBaseName());
        LoaderGDX.loadForScreen(spine, "BOSS_nhen_cuclua");
    }
    @Override
    public void engageTarget(PhysicsActor obj) {
        super.engageTarget(obj);
        // Any charge in progress is stopped once a target is engaged.
        stopCharge();
    }

    protected void buildMainBody() {
        // The main body is dynamic, with foot edges, two body circles and a thin sensor. The
        // fixtures are created in a fixed order that the index-based lookups rely on.
        BodyDef def_6 = new BodyDef();
        def_6.position.set(getX(), getY());
        def_6.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(def_6));
        MassData params = getPhysicsBody().getMassData();
        params.mass = 5;
        getPhysicsBody().setMassData(params);
        FixtureDef fd5 = new FixtureDef();
        EdgeShape shape8 = new EdgeShape();
        // One EdgeShape is reset four times to outline a box 0.7 wide and 0.05 tall at the feet;
        // each fixture takes the shape as it is at creation.
        shape8.set(new Vector2(-(0.35f), 0), new Vector2(0.35f, 0));
        fd5.filter.categoryBits = 32;
        fd5.filter.maskBits = 1280;
        fd5.shape = shape8;
        setFixture(getPhysicsBody().createFixture(fd5));
        shape8.set(new Vector2(-(0.35f), 0.05f), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(fd5));
        shape8.set(new Vector2(-(0.35f), 0), new Vector2(-(0.35f), 0.05f));
        setFixture(getPhysicsBody().createFixture(fd5));
        shape8.set(new Vector2(0.35f, 0), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(fd5));
        CircleShape shape4 = new CircleShape();
        // The radius is half a tile over 100; a tileWidth of 64 gives 32/100f = 0.32. The circles
        // sit at a quarter and at 0.6 of the height.
        shape4.setRadius(GameConfig.tileWidth / 2 / 100f);
        shape4.setPosition(new Vector2(0, getHeight() / 2 / 2));
        fd5.filter.categoryBits = 16;
        fd5.filter.maskBits = 2 + 128 + 256;
        // The fixture def is reused, so this filter and density also apply to the second circle
        // and to the sensor box.
        fd5.density = 1f;
        fd5.shape = shape4;
        setFixture(getPhysicsBody().createFixture(fd5));
        shape4.setRadius(GameConfig.tileWidth / 2 / 100f);
        shape4.setPosition(new Vector2(0, getHeight() * .6f));
        setFixture(getPhysicsBody().createFixture(fd5));
        PolygonShape shape3 = new PolygonShape();
        // A sensor strip with half-width 0.25 of the sprite width and half-height 0.01, at a
        // quarter of the height.
        shape3.setAsBox(getWidth() * .25f, 0.01f, new Vector2(0, getHeight() / 2 / 2), 0);
        fd5.filter.categoryBits = 4096;
        fd5.filter.maskBits = 256 + 1024 + 2048;
        fd5.isSensor = true;
        fd5.shape = shape3;
        setFixture(getPhysicsBody().createFixture(fd5));
        getPhysicsBody().setUserData(getListener());
        shape8.dispose();
        shape4.dispose();
        shape3.dispose();
    }

    protected void buildHeadBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        body = BodyFactory.createBody(def);
        // With zero gravity the head stays where updateAi2's setTransform puts it.
        body.setGravityScale(0);
        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Half extents of 0.3w by 0.4h, centred at (-0.3w, 0.4h), so the box spans x from -0.6w to
        // 0 and y from 0 to 0.8h relative to the anchor.
        shape.setAsBox(getWidth() * .3f, getHeight() * .4f, new Vector2(-getWidth() * .3f, getHeight() * .4f), 0);
        fd.filter.categoryBits = 64;
        fd.filter.maskBits = 2;
        fd.shape = shape;
        fd.isSensor = true;
        setFixture(body.createFixture(fd));
        body.setUserData(getListener());
        shape.dispose();
    }

    // Where the bite and spit shots start (set in markDisposed, placed at the mouth for each shot).
    Vector2 fireSpawnPos;

    // The names this boss uses for the shared boss slots, taken line by line from SnailBoss
    // (bite = the first attack, spit = the second, the stun/stomp wait = the third).
    public void setBossFlag(boolean b) { setMortal(b); }
    public void snapToCamera(Vector2 player) { checkReverse(player); }
    public Vector2 getRespawnPoint() { return getLastPosition(); }
    /**
     * hasTarget reads the moving flag, so setMoving(true) in onTargetFound also marks a target,
     * and onFalling's setMoving(false) clears it.
     */
    public boolean hasTarget() { return isMoving(); }
    public boolean isChasing() { return isCharged(); }
    public boolean isKnockedBack() { return isCollidable(); }
    /**
     * setAttackEnabled writes the charged flag that isChasing reads, so false closes the attack
     * gate in updateAi2.
     */
    public void setAttackEnabled(boolean b) { setCharged(b); }
    public void setBiteActive(boolean b) { super.setAttacking(b); }
    // In this file setAttacking is the attack latch (SnailBoss's setDefending, read with
    // isDefending); the bite state itself is setBiteActive.
    @Override
    public void setAttacking(boolean latched) { setDefending(latched); }
    public void setSpitActive(boolean b) { setSecondAttack(b); }
    public void setPassive(boolean b) { setScripted(b); }
    public void setAutoStart(boolean b) { setGrounded(b); }
    public void setRespawnReady(boolean b) { setPaused(b); }
    public void setDropped(boolean b) { markDropped(b); }
    public void setBodyType(boolean a, boolean b, BodyDef.BodyType type) { setCollisionInfo(a, b, type); }
    public float getInitialScale() { return getBaseScale(); }
    @Override
    public void setSpawnPosition(Vector2 position) { setStartPosition(position); }
    /**
     * The recoil wait is stored in the recoil-distance slot, and its reset value comes from the
     * dodge multiplier.
     */
    public float getRecoilTimer() { return getRecoilDistance(); }
    public void setRecoilTimer(float t) { setRecoilDistance(t); }
    public float getRecoilDuration() { return getDodgeMultiplier(); }
    public void setMaxHits(int n) { setMaxCombo(n); }
    /**
     * The remaining bites live in the combo step, and their refill value in the max combo.
     */
    public int getMaxBurst() { return getMaxCombo(); }
    public int getBurstCount() { return getComboStep(); }
    public void setBurstCount(int n) { setComboStep(n); }
    public void setDashDelay(float t) { setDamageMultiplier(t); }
    public float getBiteCooldown() { return getDamageMultiplier(); }
    public float getBiteTimer() { return getKnockbackForce(); }
    public void setBiteTimer(float t) { setKnockbackForce(t); }
    public void setMaxCharge(int n) { setMaxJumpCount(n); }
    public int getMaxSpit() { return getMaxJumpCount(); }
    public int getSpitCount() { return getJumpCount(); }
    public void setSpitCount(int n) { setJumpCount(n); }
    public void setSpitDelay(float t) { setMoveSpeedMultiplier(t); }
    public float getThrowCooldown() { return getMoveSpeedMultiplier(); }
    public float getThrowTimer() { return getRecoilForce(); }
    public void setThrowTimer(float t) { setRecoilForce(t); }
    public void setBiteCount(int n) { setSpeedMultiplier(n); }
    public void setStunLimit(int n) { setHitCount(n); }
    /**
     * The stun limit reads the same speed-multiplier slot that setBiteCount writes.
     */
    public int getStunLimit() { return getSpeedMultiplier(); }
    public void setStompForce(float t) { setJumpMultiplier(t); }
    public float getStompCooldown() { return getJumpMultiplier(); }
    public float getStompTimer() { return getHitboxOffset(); }
    public void setStompTimer(float t) { setHitboxOffset(t); }
    public void setDodgeDelay(float t) { setBlockMultiplier(t); }
    public float getRecoveryRate() { return getBlockMultiplier(); }
    /**
     * This setter writes the shield amount while getRecoveryRate reads the block multiplier, so
     * the two use different slots.
     */
    public void setRecoveryRate(float t) { setShieldAmount(t); }
    /**
     * The dash force is the same dodge-multiplier slot that getRecoilDuration returns.
     */
    public void setDashForce(float t) { setDodgeMultiplier(t); }
}
