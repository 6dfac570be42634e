/*
 * Drives a walking ground enemy that patrols, finds targets through Box2D sensor contacts and
 * attacks while still moving at walk speed. The constructor reads map settings and loads the spine
 * asset, and markDisposed builds the graphics, physics body and health bar. updateBehavior walks
 * at startPosition.x while the recoilDistance countdown runs. It then checks whether the target
 * stands on the stored weapon platform within 1.6 vertically, and if so it leaves the charged
 * walking state for attacking. onAttack1 sets up the looping attack animation once and ends the
 * attack on distance or input lock. A block during the attack, freezing and onReset also return to
 * walking by clearing attacking4 and setting charged.
 */
package enemy3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;
import app.level.GameConfig;
import app.platform.Platform;
import app.player.PlayerActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.ashley.core.Entity;
import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

public class WalkingEnemy  extends Actor2 {

    float chaseTime = 0;
    /**
     * Set when onAttack1 starts an attack; onBlocked cancels only while it is true.
     */
    boolean attacking4 = false;

    /**
     * onEnterFlying must run before onUnlinked because it sets the spine name that onUnlinked
     * passes to LoaderGDX.loadForScreen.
     */
    public WalkingEnemy(BattleScene scene, Vector2 position, MapObject data) {
        super(scene, position, data);
        onEnterFlying();
        onUnlinked();
    }

    @Override
    public void onHitCountChanged(int damageTaken) {
        // Skipped while isEnabled2() holds. Otherwise it stops the body and subtracts the damage:
        // from 100 health, three hits of 40 end at -20, which counts as dead.
        if(isEnabled2()) return;
        getPhysicsBody().setLinearVelocity(0,0);
        getHealth().add(-damageTaken);

        updateHealthBar();

        setHurt(true);
        if(getHealth().getValue() <= 0) {
            applyFlag(true, 1);
            setFallingState(true);
            // Clearing defending lets onDead1 enter its one-time death block.
            setDefending(false);

        }
    }
    public void chaseTarget(PhysicsActor target) {

        // Only the first target is kept, since the weapon is written only while it is null;
        // updateBehavior compares it with the target's linked actor.
        if(target != null && getWeapon() == null) {
            setWeapon( target);
        }
        // Undoes the gravity scale of 5 that onFalling sets.
        if(getPhysicsBody().getGravityScale() != 1) getPhysicsBody().setGravityScale(1);

        setRunning(true);
    }


    @Override
    public void onEvent(PlayerActor event) {

    }



    /**
     * Three fixtures share one FixtureDef, each setting its filter and shape before createFixture,
     * and isSensor stays true after the second. The main box's half extents are a quarter of the
     * width and 0.4 of the height: a 2 by 2 actor gets a box 1 wide and 1.6 tall.
     */
    protected void createBody() {

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX() , getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setPhysicsBody(BodyFactory.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();

        // main body fixture
        PolygonShape shape = new PolygonShape();
        fixtureDef.filter.categoryBits = 16;
        // Box2D reports a pair only when each fixture's mask has a bit of the other's category;
        // 3458 is 2048 | 1024 | 256 | 128 | 2.
        fixtureDef.filter.maskBits = 3458;
        fixtureDef.shape = shape;
        shape.setAsBox(getWidth()/ 2f /2f,getHeight() * 0.8f/2);
        getPhysicsBody().createFixture(fixtureDef).setUserData(getBodyData());

        // detection sensor
        PolygonShape shape0 = new PolygonShape();
        // A flat strip as wide as the actor, through the body center.
        shape0.setAsBox(getWidth()/ 2f,0, new Vector2(0,0), 0);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 4352;
        fixtureDef.shape = shape0;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getBodyData());

        // foot sensor
        PolygonShape shape1 = new PolygonShape();
        // Foot strip, 0.01 of a tile wide, centred 0.42 of the height below center, just under the
        // main box's bottom edge at 0.4. Its mask 1360 is 1024 | 256 | 64 | 16.
        shape1.setAsBox(GameConfig.tileWidth * 0.50f / 100,0,new Vector2(0,-getHeight()*0.42f),0);

        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1360;

        fixtureDef.shape = shape1;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getBodyData());




        getPhysicsBody().setUserData(getBodyData());

        // Box2D copies a shape into each fixture, so the shapes can be disposed afterwards.
        shape1.dispose();
        shape.dispose();
        shape0.dispose();



    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
    }

    @Override
    public void moveAlongPath(PhysicsActor target, GDX.Runnable_Path<Float> onDone) {

        super.moveAlongPath(target, onDone);

    }

    @Override
    public void onIdle() {
        super.onIdle();

        // Engages the owner of any contact with category 16 (the main body's value) and one of the
        // three masks, while this actor's y is below the owner's top edge.
        for(ContactRecord actor : EntityRegistry.getContacts(1, false).values()) {

            Entity entity = actor.getEntity();
            short category = actor.getCategory();
            short mask = actor.getMask();

            SlotSettings engine = entity.getComponent(SlotSettings.class);
            PhysicsActor physicsActor = entity.getComponent(ContactDispatcher.class).getOwner();




            if(    category == 16    &&
                    (mask == 16 ||
                            mask == 256 ||
                            mask == 4096)  && getY() < physicsActor.getY() + physicsActor.getHeight())  {

                engageTarget(physicsActor);


            }



        }



    }



    @Override
    public void markDisposed() {
        super.markDisposed();

        setupDefaultGraphics();
        createBody();

        initHealthBar(getWidth()/2, getHeight() *1.1f);



        // A positive walk speed flips the sprite and sets moveRight, and setAttackMultiplier then
        // stores the flipped scale.
        if(getStartPosition().x > 0) {
            setScaleX( -getScaleX());
            setMoveRight(true);
        }

        setLastPosition(new Vector2(getPhysicsBody().getPosition().x,getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getStartPosition()));
        setAttackMultiplier(getScaleX());

        setScripted(true);
        setCharged(true);
        setOrigin(1);

        getSpine().setAnim("walk",true);

        getSpine().setY(-getHeight()*0.05f);



    }


    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);

        // A frozen or controllable actor ends any attack and goes back to walking.
        if(isFrozenState() || isControllable() ) {

            setAttacking(false);
            setRecoilDistance(getDodgeMultiplier());
            setCharged(true);
            getSpine().setAnim("walk",true);
            attacking4 = false;
            return;
        }

        // A false isDefending() means the attack is not set up yet. updateBehavior clears it
        // before setAttacking(true), and it is set here so the setup runs once.
        if(!isDefending()) {

            // target is behind: turn around first
            if((getLevel().getX() < getX() &&  getScaleX() == -1f) || (getLevel().getX() > getX() &&  getScaleX() == 1f)) {


                // attacking4 is still false here, so the override only runs the base turn-around
                // and does not cancel the new attack.
                onBlocked();




            }
            getSpine().setAnim("attack",true);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

            setDefending(true);
            attacking4 = true;

        }

        // Without a stored track, no attack movement happens this frame.
        if(getCurrentTrack() == null) return;

        if(attacking4 && isDefending()  ) {

            // Unlike a dash, the attack keeps the plain walk speed while keeping the vertical
            // velocity.
            getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);



            // This reads as (distance >= 2.4 and target standing) or input locked, so a locked target ends the
            // attack at any distance.
            if(GDX.distanceY(getCenterBody(),getLevel().getCenterBody()) >= 2.4 && getLevel().isStanding()||getLevel().isInputLocked()) {

                setAttacking(false);
                setRecoilDistance(getDodgeMultiplier());
                setCharged(true);
                getSpine().setAnim("walk",true);
                attacking4 = false;
            }

        }



    }
    @Override
    public void onBlocked() {
        // The base handler runs first, and an attack under way is then cancelled.
        super.onBlocked();

        if(isAttacking() && attacking4 ) {
            setAttacking(false);
            setRecoilDistance(getDodgeMultiplier());
            setCharged(true);
            getSpine().setAnim("walk",true);
            attacking4 = false;

        }

    }



    @Override
    public void onEnterFlying() {
        super.onEnterFlying();

        setGrounded(true);

        // Reads Skin, RightMove and DistMove, and takes the walk speed from getScaleX2().
        setPhase(getInt("Skin"));
        setSpineName(GameConfig.lobsterName);

        setMoveRight(getBoolean("RightMove"));
        setStartPosition(new Vector2(getScaleX2(),0));
        setAttackReady(true);
        setAttackCooldown(getFloat("DistMove"));
        // The dodge multiplier of 1 is the countdown length that recoilDistance starts from and is
        // reloaded with.
        setDodgeMultiplier(1);
        setRecoilDistance(getDodgeMultiplier());
        setDamageMultiplier(0.5f);
        // 100 max health, filled straight away.
        getHealth().setMax(100);
        getHealth().restore();

    }

    @Override
    public void onDead1() {
        super.onDead1();



        // isDefending() is cleared by the hit handler on death and set here, so the effect, +500
        // text and score happen once.
        if(!isDefending()) {

            dodging = true;
            Effects.spawnEffect(6, new Vector2(getX() + getWidth()/2, getY() + getHeight()));
            Effects.showText("+500", getPhysicsBody().getWorldCenter(), Color.WHITE);
            Effects.addScore(500);

            getSpine().setAnim("die",false);

            setDefending(true);

            // After 0.99 seconds, clears dodging and unpauses the actor.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    dodging = false;
                    setPaused(false);
                }
            }, 0.99f );


        }



    }


    @Override
    public void onStartType1()  {
        super.onStartType1();

        // Categories 32 and 4096 match the foot and detection sensors set in createBody. A foot
        // contact whose owner has slotCount 4 becomes the chase target, and a detection contact
        // with a matching mask is engaged.
        for(ContactRecord  actor : EntityRegistry.getContacts(1, true).values()) {

            Entity entity = actor.getEntity();
            short category = actor.getCategory();
            short mask = actor.getMask();

            SlotSettings engine = entity.getComponent(SlotSettings.class);
            PhysicsActor physicsActor= entity.getComponent(ContactDispatcher.class).getOwner();

            if(    category == 32 && engine.slotCount == 4) {
                chaseTarget(physicsActor);

            }

            if(  category == 4096 &&
                    (mask == 16 ||
                            mask == 256 ||
                            mask == 4096)   )    {

                engageTarget(physicsActor);
            }
        }



    }
    @Override
    public void onFalling() {
        super.onFalling();
        // Stops running and raises gravity to 5 while falling; chaseTarget lowers it back to 1.
        if(isRunning()) setRunning(false);
        if(getPhysicsBody().getGravityScale() != 5f) getPhysicsBody().setGravityScale(5);

    }

    @Override
    public void updateBehavior(float delta) {

        // Returns before the position sync, so a frozen actor is not moved to its body.
        if(isFrozenState()) return;

        if(isCharged()) {

            // Countdown: while recoilDistance is positive the actor walks and it drops by delta.
            // From 1 with a delta of 0.016, it takes 63 frames.
            if(getRecoilDistance() > 0 ) {



                getSpine().setAnim("walk",true);
                getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);
                setRecoilDistance(getRecoilDistance() - delta);
            } else {



                getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);

                // Attack only when the target's input is not locked, the target stands on the same platform as
                // this weapon, and the vertical gap is at most 1.6.
                if(! getLevel().isInputLocked() &&  getWeapon() != null &&
                        getLevel().isStanding() && (getLevel().getLinkedActor() != null && getLevel().getLinkedActor().equals( getWeapon()) &&
                        GDX.distanceY(getCenterBody(),getLevel().getCenterBody()) <= 1.6f)) {

                    // Clearing defending lets onAttack1 run its setup, and setting charged to
                    // false stops this block until an exit sets it again.
                    setDefending(false);
                    setKnockbackForce(getDamageMultiplier());
                    getPhysicsBody().setLinearVelocity(0,getPhysicsBody().getLinearVelocity().y);
                    setAttacking(true);
                    setCharged(false);

                } else {

                    // A failed check reloads the countdown, so the next check comes one second of
                    // frame time later.
                    setRecoilDistance( getDodgeMultiplier());

                }


            }
        }

        // Places the actor so the body center sits half a width in from its left and 0.4 of the
        // height above its bottom, the main box's bottom edge.
        setPosition(getPhysicsBody().getPosition().x - getWidth()/2,  getPhysicsBody().getPosition().y  -  getHeight()*0.4f);



    }
    @Override
    public void onReset() {
        super.onReset();

        updateHealthBar();
        // Reloads the countdown and restores walking after the base reset.
        setRecoilDistance(getDodgeMultiplier());

        setCharged(true);
        getSpine().setAnim("walk",true);
        attacking4 = false;

    }
    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Loads the spine asset named in onEnterFlying.
        LoaderGDX.loadForScreen(GNode.Kind.spine,getSpineName());


    }


    // Collidable (frozen by a hit or an effect): no walking and no attack, as in the shooters.
    public boolean isFrozenState() {
        return isCollidable();
    }
}
