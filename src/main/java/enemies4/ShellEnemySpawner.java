/*
 * Provides a ground-walking shell enemy configured either from map properties, through loadConfig
 * run by the ShellEnemy constructor, or from a '#'-separated string through applyConfig. Both
 * constructors load spine assets and store the spawn position. markDisposed later builds the
 * sprite and body and starts the enemy in WALKING.
 */
package enemies4;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;

import app.player.PlayerActor;

import game.BattleScene;

public class ShellEnemySpawner extends ShellEnemy {
    // config format: texture#...#...#checkOutPlatform[:moveDistance]
    private void applyConfig() {
        setGrounded(true);
        String[] split = getConfig().split("#");
        setTextureName(split[0]);
        split[1].split(",");
        setStartPosition(new Vector2(getSpawnX(), getSpawnY()));
        // For example, "shell#1,2#x#true:3.5" turns platform checking on and sets move distance
        // 3.5, while "shell#1,2#x#false" only turns checking off. With three or fewer parts
        // neither is set, and at least two parts are needed because split[1] is read.
        if (split.length > 3) {
            if (split[3].contains(":")) {
                String[] split2 = split[3].split(":");
                setCheckOutPlatform(Boolean.parseBoolean(split2[0]));
                setMoveDistance(Float.parseFloat(split2[1]));
            } else {
                setCheckOutPlatform(Boolean.parseBoolean(split[3]));
            }
        }
    }

    private void initSpawn(Vector2 vec2) {
        reloadSprite();
        createPhysicsBodies();
        getSpine().setScale(0.01f);
        if (isMoveRight()) {
            setScaleX(-1.0f);
        }
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2.0f), getPhysicsBody().getPosition().y);
        getSpine().setY(getHeight() * 0.37f, 12);
        // Both this method and onReset start the enemy walking, so a fresh spawn and a reset begin
        // in the same state.
        this.state = ShellEnemy.ShellState.WALKING;
        setMoveVelocity(new Vector2(getMoveSpeed()));
        setBaseScaleX(getScaleX());
        setScripted(true);
        setOrigin(1);
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getAnimPrefix());
    }

    @Override
    public void onReset() {
        super.onReset();
        setDefending(false);
        getSpine().setAnim(getAnimPrefix() + "_di", true);
        this.state = ShellEnemy.ShellState.WALKING;
        setStartPosition(new Vector2(getBaseSpeed()));
        setScaleX(getDefaultScaleX());
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        initSpawn(getSpawnPosition());
    }

    @Override
    public void onPlayerContact(PlayerActor playerActor) {
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
        setGrounded(true);
        setTextureName(getString("DataTexture"));
        setMoveRight(getBoolean("IsMoveRight"));
        setStartPosition(new Vector2(getSpawnX(), 0.0f));
        setCheckOutPlatform(getBoolean("CheckOutPlatf"));
        setMoveDistance(getFloat("DistMove"));
    }

    public ShellEnemySpawner(BattleScene battleScene, Vector2 vec2, MapObject actorInfo) {
        super(battleScene, vec2, actorInfo);
        // Loads the spine assets keyed by the animation prefix.
        onUnlinked();
        setLastPosition(new Vector2(vec2.x, vec2.y));
    }

    public ShellEnemySpawner(BattleScene battleScene, Vector2 vec2, String str) {
        super(battleScene, vec2, str);
        // The string config is applied before the assets are loaded.
        applyConfig();
        onUnlinked();
        setLastPosition(new Vector2(vec2.x, vec2.y));
    }
}
