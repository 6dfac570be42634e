/*
 * A Projectile with the pirate skin on a dynamic, gravity-free body. When it stops being enabled,
 * it starts its link and sets flag 1: after hitting a player, enemy or boss, or while disabled
 * with a zero velocity component. The constructor adds an empty child group of the bullet's size,
 * rotated 90 degrees about its centre.
 */
package app.sprites;

import CalmeVo.ui.GGroup;

import app.player.PlayerActor;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.maps.MapObject;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class PirateBullet extends Projectile{
    public PirateBullet(BattleScene battleScene, MapObject info, Vector2 pos, int state, float spinSpeed, int mode, PhysicsActor listener) {
        super(battleScene, info, pos, state, spinSpeed, mode, listener);
        GGroup anims = new GGroup();
        anims.setSize(getWidth() ,
                getHeight() );
        addActor(anims);
        anims.setOrigin(Align.center);
        anims.setRotation(90);


    }

    @Override
    public void updateMovement(float dt) {
        super.updateMovement(dt);
        if (getPhysicsBody()!=null) {
            if(!isEnabled()) {
                // Either component being exactly zero is enough; both do not need to be zero.
                if (getPhysicsBody().getLinearVelocity().x == 0 || getPhysicsBody().getLinearVelocity().y == 0) {
                    beginLink();
                    applyFlag(true, 1);
                }
            }
        }
    }

    @Override
    public void onEvent(PlayerActor onPlayer) {
        // The hit sprite effect is spawned before the base player handling runs.
        Effects.spawnSprite(1,3,"sf_bullet_hit_");
        super.onEvent(onPlayer);
    }

    @Override
    public void onHitEnemy(PhysicsActor enemy) {
        super.onHitEnemy(enemy);
        if(!isEnabled()) {
            beginLink();
            applyFlag(true, 1);
        }
    }

    @Override
    public void onHitBoss(PhysicsActor boss) {
        super.onHitBoss(boss);
        if(!isEnabled()) {
                beginLink();
                applyFlag(true, 1);

        }    }

    @Override
    protected void createBody() {
        super.createBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // With a gravity scale of 0 the dynamic body flies straight along the velocity set each
        // frame, while still taking part in collision response.
        bodyDef.gravityScale=0f;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        FixtureDef fDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // The box is half the sprite's width and height.
        polygonShape.setAsBox(getWidth()/2f /2, getHeight()/2f /2 );
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits =258;
        fDef.shape = polygonShape;
        fDef.density = 0;
        setFixture(getPhysicsBody().createFixture(fDef));
        polygonShape.dispose();
        // Contacts see the listener as the body's user data.
        getPhysicsBody().setUserData(getListener());
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
       skins=new String[]{"txt_bullet_pirates"};
       bodyType=2;
       // Skin is 1-based and clamped, so the single skin is always chosen.
       setSkinName(skins[MathUtils.clamp(getInt("Skin")-1,0,(skins.length-1))  ]);


    }



    @Override
    public void beginLink() {
        super.beginLink();
    }
}
