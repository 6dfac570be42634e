/*
 * Makes the shell enemy a flyer: markDisposed and onReset both put it in the FLY state with a
 * kinematic, zero-gravity body. In that state ShellEnemy.updateAi moves it only vertically, within
 * the flyRange read from DistMoveY. After moveAlongPath drops it to WALKING, onLanded makes the
 * body dynamic again.
 */
package enemies4;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.physics.box2d.BodyDef;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;

import app.player.PlayerActor;

import game.BattleScene;

public class FlyingShellEnemy extends ShellEnemy {
    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getAnimPrefix());
    }

    @Override
    public void onLanded(float f) {
        super.onLanded(f);
        // A stomp in flight leaves the body kinematic with recovering set, and landing turns the
        // body dynamic and clears recovering.
        getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
        setRecovering(false);
    }

    @Override
    public void onReset() {
        super.onReset();
        setDefending(false);
        getSpine().setAnim(getAnimPrefix() + "_fly", true);
        this.state = ShellEnemy.ShellState.FLY;
        getPhysicsBody().setType(BodyDef.BodyType.KinematicBody);
        getPhysicsBody().setGravityScale(0.0f);
        setStartPosition(new Vector2(getBaseSpeed()));
        setScaleX(getDefaultScaleX());
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        reloadSprite();
        createPhysicsBodies();
        getSpine().setScale(0.01f);
        if (isMoveRight()) {
            setScaleX(-1.0f);
        }
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2.0f), getPhysicsBody().getPosition().y);
        getSpine().setAnim(getAnimPrefix() + "_fly", true);
        getSpine().setY(getHeight() * 0.34f, 12);
        this.state = ShellEnemy.ShellState.FLY;
        getPhysicsBody().setType(BodyDef.BodyType.KinematicBody);
        getPhysicsBody().setGravityScale(0.0f);
        setMoveVelocity(new Vector2(getMoveSpeed()));
        setBaseScaleX(getScaleX());
        setScripted(true);
        setOrigin(1);
    }

    @Override
    public void onPlayerContact(PlayerActor playerActor) {
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
        setGrounded(true);
        setTextureName(getString("DataTexture"));
        setStartPosition(new Vector2(getSpawnX(), getSpawnY()));
        // flyRange is assigned while the ShellEnemy constructor runs loadConfig, after that
        // class's field initializers, so the value read here is kept.
        this.flyRange = getFloat("DistMoveY");
    }

    public FlyingShellEnemy(BattleScene battleScene, Vector2 vec2, MapObject actorInfo) {
        super(battleScene, vec2, actorInfo);
        setLastPosition(new Vector2(vec2.x, vec2.y));
        onUnlinked();
    }
}
