/*
 * Drives a ground enemy that walks along the level, finds targets through Box2D sensor contacts
 * and attacks with a three-phase charge. The constructor reads map settings and loads the spine
 * asset, and markDisposed then builds the graphics and physics body and starts the walk animation.
 * Each frame updateBehavior walks the body at startPosition.x. When the walk timer in
 * recoilDistance runs out, it checks whether the target stands on the stored weapon platform close
 * enough vertically, and if so it switches from the charged (walking) state to attacking.
 * onAttack1 steps attackPhase from wind-up to charge to finish. The finish, a block during the
 * charge, freezing, onReset and physics teardown all restore the same walking state: attacking6
 * false, phase 1, no current track, charged true and the walk animation.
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

public class ChargingEnemy extends Actor2{


    /**
     * Set when onAttack1 starts the wind-up and cleared by each exit; onBlocked cancels only while
     * it is set and attackPhase is 2.
     */
    boolean  attacking6 = false;
    // 1: wind-up, 2: charging, 3: finishing
    int attackPhase = 1;

    /**
     * onEnterFlying must run before onUnlinked because it sets the spine name that onUnlinked
     * loads.
     */
    public ChargingEnemy(BattleScene scene, Vector2 position, MapObject data) {
        super(scene, position, data);
        onEnterFlying();
        onUnlinked();
    }

    @Override
    public void onHitCountChanged(int damageTaken)  {
        // Does nothing while isEnabled2() holds. Otherwise it stops the body and subtracts the
        // damage: from 150 health, four hits of 40 leave -10, which passes the <= 0 check below.
        if(isEnabled2()) return;
        getPhysicsBody().setLinearVelocity( 0, 0);
        getHealth().add(-damageTaken);

        updateHealthBar();

        setHurt(true);
        if(getHealth().getValue() <= 0) {
            applyFlag(true, 1);
            setFallingState(true);
            // Clearing defending is what lets onDead1 enter its one-time death block, which
            // requires isDefending() to be false.
            setDefending(false);

        }
    }
    public void chaseTarget (PhysicsActor target){

        // Only the first target is kept, because the weapon is written only while it is null;
        // updateBehavior and onAttack1 compare it with the target's linked actor.
        if(target != null && getWeapon() == null) {
            setWeapon( target);
        }
        // Restores normal gravity, since onFalling raises the scale to 5 while the body falls.
        if(getPhysicsBody().getGravityScale() != 1) getPhysicsBody().setGravityScale(1);

        setRunning(true);
    }


    @Override
    public void onEvent (PlayerActor event){
        super.onEvent(event);

    }

    /**
     * Builds a dynamic body with three fixtures that share one FixtureDef, so each fixture sets
     * its own filter and shape before createFixture, and isSensor stays true from the second
     * fixture on. setAsBox takes half extents: for a 2 by 2 actor the main box is 0.8 wide and 1.6
     * tall.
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
        shape.setAsBox(getWidth() * 0.2f,getHeight() * 0.8f/2);
        getPhysicsBody().createFixture(fixtureDef).setUserData(getBodyData());

        // detection sensor
        PolygonShape shape0 = new PolygonShape();
        // A zero half-height makes this a flat strip half the actor's width, through the body
        // center.
        shape0.setAsBox(getWidth()/ 2f /2f,0, new Vector2(0,0), 0);
        fixtureDef.filter.categoryBits = 4096;
        // 4352 sets the bits 4096 and 256, so this sensor only reports fixtures whose category has
        // one of them.
        fixtureDef.filter.maskBits = 4352;
        fixtureDef.shape = shape0;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getBodyData());

        // foot sensor
        PolygonShape shape1 = new PolygonShape();
        // Foot strip, 0.01 of a tile wide, centred 0.42 of the height below the body center, just
        // under the main box's bottom edge at 0.4 of the height. Its mask 1360 is 1024 | 256 | 64
        // | 16.
        shape1.setAsBox(GameConfig.tileWidth * 0.50f / 100,0,new Vector2(0,-getHeight()*0.42f),0);

        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1360;

        fixtureDef.shape = shape1;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getBodyData());




        getPhysicsBody().setUserData(getBodyData());

        // Box2D copies a shape into each fixture, so the shapes can be disposed once all three
        // fixtures exist.
        shape1.dispose();
        shape.dispose();
        shape0.dispose();




    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();


        // If the body is torn down mid-attack, the actor is put back into the same walking state
        // that the other exits restore.
        if(isAttacking() ) {
            getPhysicsBody().setLinearVelocity(0, 0);
            attacking6 = false;
            attackPhase = 1;
            setCurrentTrack(null);

            setAttacking(false);
            setCharged(true);
            getSpine().setAnim("walk",true);
        }

    }

    @Override
    public void moveAlongPath(PhysicsActor target, GDX.Runnable_Path<Float> onDone) {

        super.moveAlongPath(target, onDone);

    }

    @Override
    public void onIdle() {
        super.onIdle();

        // Engages the owner of any contact from getContacts(1, false) that has category 16 (the
        // value createBody gives the main body) and one of the three masks. This only happens
        // while this actor's y is below the owner's top edge (owner y plus height).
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
        // createBody must run before setWidth below, because the fixture sizes are taken from the
        // full width.
        super.markDisposed();

        setupDefaultGraphics();
        createBody();

        // startPosition.x is the signed walk speed from onEnterFlying. A positive value flips the
        // sprite and sets moveRight, and setAttackMultiplier then stores the flipped scale.
        if(getStartPosition().x > 0) {
            setScaleX( -getScaleX());
            setMoveRight(true);
        }

        setLastPosition(new Vector2(getPhysicsBody().getPosition().x,getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getStartPosition()));
        setAttackMultiplier(getScaleX());

        setScripted(true);

        setCharged(true);


        // Shrinks the actor to 0.4 of its width, the main fixture's full width (2 x 0.2). With
        // width 2 both become 0.8, so updateBehavior's x - width/2 lands on the box's left edge.
        setWidth(getWidth() * 0.4f);

        getSpine().setX(getWidth() /2);

        // The health bar is placed after the shrink, so it is centred over the narrower actor.
        initHealthBar(getWidth()/2, getHeight() *1.1f);



        setOrigin(1);

        getSpine().setAnim("walk",true);



    }


    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);

        // A frozen or controllable actor drops any attack in progress before the phase logic runs.
        if(isFrozenState() || isControllable() ) {

            attacking6 = false;
            attackPhase = 1;
            setCurrentTrack(null);

            setAttacking(false);
            setCharged(true);
            getSpine().setAnim("walk",true);

            return;
        }

        // A false isDefending() marks a fresh attack. updateBehavior clears it just before
        // setAttacking(true), and it is set true here so this setup runs once per attack.
        if(!isDefending()) {

            // target is behind: turn around first
            if((getLevel().getX() < getX() &&  getScaleX() == -1f) || (getLevel().getX() > getX() &&  getScaleX() == 1f)) {


                // Calls the base onBlocked directly, because this class's override returns early
                // while isAttacking() is true.
                super.onBlocked();




            }
            getSpine().setAnim("attack_in",false);
            // Keeps the track of the non-looping wind-up so that phase 1 can wait for it to
            // complete.
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));


            setDefending(true);
            attacking6 = true;

        }

        if(isDefending()&& getCurrentTrack() != null && attacking6   ) {

            // Phase 1 becomes phase 2 once the wind-up completes, switching to the looping charge
            // animation.
            if(attackPhase == 1 && getCurrentTrack().isComplete()) {
                attackPhase = 2;
                getSpine().setAnim("attack_loop",true);
            }

            if(attackPhase == 2) {

                // Charges at three times the walk speed while keeping the vertical velocity: a
                // walk speed of -2 becomes -6.
                getPhysicsBody().setLinearVelocity(getStartPosition().x * 3f, getPhysicsBody().getLinearVelocity().y);



                // Ends the charge when the vertical gap reaches this actor's height, when the target's input is locked
                // or when the target stands on a platform other than this weapon.
                if (GDX.distanceY(getCenterBody(), getLevel().getCenterBody()) >= getHeight() ||
                        getLevel().isInputLocked() ||
                        getWeapon() != null && getLevel().isStanding() && (getLevel().getLinkedActor() != null && !getLevel().getLinkedActor().equals(getWeapon()))
                ) {

                    // From phase 3 on, this method no longer sets the velocity each frame.
                    attackPhase = 3;

                }


            }

            // Phase 3 ends when the stored track reports complete, and then walking resumes.
            if(attackPhase == 3 &&  getCurrentTrack().isComplete()  ) {

                attacking6 = false;
                attackPhase = 1;
                setCurrentTrack(null);

                setAttacking(false);
                setCharged(true);
                getSpine().setAnim("walk",true);


            }

        }




    }
    @Override
    public void onBlocked() {

        // A block during the charge cancels the attack. Blocks during the wind-up or finish hit
        // the return below and are ignored; after a cancel, isAttacking() is false, so the base
        // handler still runs.
        if(isAttacking() && attacking6 && attackPhase == 2) {
            attacking6 = false;
            attackPhase = 1;
            setCurrentTrack(null);

            setAttacking(false);
            setCharged(true);
            getSpine().setAnim("walk",true);

        }

        if(isAttacking()) return;
        super.onBlocked();

    }



    @Override
    public void onEnterFlying() {
        super.onEnterFlying();

        setGrounded(true);

        // Reads Skin, RightMove and DistMove through getInt, getBoolean and getFloat, and takes
        // the walk speed from getScaleX2().
        setPhase(getInt("Skin"));
        setSpineName(GameConfig.pangolinName);

        setMoveRight(getBoolean("RightMove"));
        setStartPosition(new Vector2(getScaleX2(),0));
        setAttackReady(true);
        setAttackCooldown(getFloat("DistMove"));
        // The dodge multiplier of 1 is the walk-timer length. recoilDistance starts at 1 and is
        // reloaded from it, so the attack check in updateBehavior comes after 1 second of frame
        // time.
        setDodgeMultiplier(1);
        setRecoilDistance(getDodgeMultiplier());
        // 0.5 is passed to setKnockbackForce when an attack starts.
        setDamageMultiplier(0.5f);
        getHealth().setMax(150);
        getHealth().restore();

    }




    @Override
    public void onDead1() {
        super.onDead1();



        // isDefending() is cleared by the hit handler on death and set inside this block, so the
        // effect, +500 text and score are applied once.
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
    public void onStartType1 ()  {
        super.onStartType1();

        // Unlike onIdle, this asks getContacts(1, true). Categories 32 and 4096 are the values
        // createBody gives the foot and detection sensors. A foot contact whose owner has
        // slotCount 4 becomes the chase target, and a detection contact with a matching mask is
        // engaged.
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
                            mask == 4096 )   )    {

                engageTarget(physicsActor);
            }
        }



    }
    @Override
    public void onFalling() {
        super.onFalling();
        // Stops running and raises gravity to 5 while falling; chaseTarget sets it back to 1.
        if(isRunning()) setRunning(false);
        if(getPhysicsBody().getGravityScale() != 5f) getPhysicsBody().setGravityScale(5);

    }

    @Override
    public void updateBehavior(float delta ) {

        // Returns before the position sync at the end, so a frozen actor is not moved to its body.
        if(isFrozenState()) return;

        if(isCharged()) {

            // Walk timer: while recoilDistance is positive the actor walks and the timer drops by
            // delta. Starting at 1 with a delta of 0.016, it reaches 0 after 63 frames.
            if(getRecoilDistance() > 0 ) {



                getSpine().setAnim("walk",true);
                getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);
                setRecoilDistance(getRecoilDistance() - delta);
            } else {



                getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);

                // The vertical limit below is half the actor's height, 1 for a height of 2.
                Vector2 distance = distanceBetween(getCenterBody(), getLevel().getCenterBody());

                // Attacks only if the target's input is not locked, a weapon is stored, the target
                // stands on a linked actor equal to it, and distance.y is within the limit.
                if(! getLevel().isInputLocked() &&  getWeapon() != null &&
                        getLevel().isStanding() && (getLevel().getLinkedActor() != null && getLevel().getLinkedActor().equals( getWeapon()) &&
                        distance.y <= getHeight()/2
                )) {

                    // Clearing defending lets onAttack1 run its setup branch, and setting charged
                    // to false stops this walking block until an exit sets it again.
                    setDefending(false);
                    setKnockbackForce(getDamageMultiplier());
                    getPhysicsBody().setLinearVelocity(0,getPhysicsBody().getLinearVelocity().y);
                    setAttacking(true);
                    setCharged(false);

                } else {

                    // A failed check reloads the timer, so the next check comes one timer length
                    // later.
                    setRecoilDistance( getDodgeMultiplier());

                }


            }
        }

        // Places the actor at body center minus half the width and 0.4 of the height, the main
        // fixture's bottom-left corner.
        setPosition(getPhysicsBody().getPosition().x - getWidth()/2,  getPhysicsBody().getPosition().y  -  getHeight()*0.4f);



    }
    @Override
    public void onReset() {
        super.onReset();

        // Restores the full walking state, and also zeroes the velocity, the timer and the phase.
        updateHealthBar();
        setRecoilDistance(getDodgeMultiplier());

        getPhysicsBody().setLinearVelocity(0,0);
        attackPhase = 1;
        setCurrentTrack(null);


        setAttacking(false);
        setCharged(true);
        getSpine().setAnim("walk",true);
        attacking6 = false;



    }
    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine,getSpineName());


    }


    // Collidable (frozen by a hit or an effect): no walking and no attack, as in the shooters.
    public boolean isFrozenState() {
        return isCollidable();
    }
}
