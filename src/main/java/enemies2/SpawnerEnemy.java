/*
 * A bouncing, spinning projectile thrown by a boss that, when it dies, either explodes or spawns a
 * minion for that boss. The constructor chooses the effect from mode2 and the boss's live minion
 * count, which is capped at 3. onTrigger applies up to two impulses taken from the parsed start
 * position and then requests a turn. update raises flag 1 whenever the body stalls on either axis.
 * onDead1 runs fireSpawn, which checks the cap again, may create the minion, plays the effect and
 * calls beginLink.
 */
package enemies2;

import CalmeVo.GDX;

import app.audio.AudioManager;
import app.player.PlayerActor;
import enemy4.BossEnemy;
import actor.Actor2;
import enemies4.ShellEnemySpawner;
import game.BattleScene;
import game.core.PhysicsActor;
import game.enemy2.EnemyActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;

public class SpawnerEnemy extends EnemyBullet {

    /**
     * 1 means an explosion and 2 means spawning a minion; it drops to 1 when the boss already has
     * 3 or more minions.
     */
    int mode2 = 1;
    /**
     * Entries are "Type'rest"; createSpawn passes everything after the apostrophe as the map name.
     */
    ArrayList<String> spawnOptions;
    String effectName;
    boolean turnPending;
    float turnDelay;
    /**
     * This counts the impulses applied in onTrigger.
     */
    int bounceCount;
    BossEnemy spawnOwner;

    public SpawnerEnemy(BattleScene physicsWorld, Vector2 pos, int subtype, String info, int mode2, BossEnemy enemy, PhysicsActor parent) {
        super(physicsWorld, pos, info, subtype, parent);
        spawnOptions = new ArrayList<>();
        effectName = "";
        turnPending = false;
        turnDelay = 0.1F;
        bounceCount = 0;
        spawnOwner = enemy;
        // list
        spawnOptions.add("Goomba'Enemy_namxanh#2,0#true#false");
        // Both entries are the same, so the random choice in fireSpawn always spawns the same kind
        // of enemy.
        spawnOptions.add("Goomba'Enemy_namxanh#2,0#true#false");

        this.mode2 = mode2;
        chooseEffect();
        // This mirrors the sprite to match the direction given by speed3.
        setScaleX(-speed3);

    }

    private void fireSpawn() {
        AudioManager.instance.play("FireEx");
        // The count is checked again at death because minions may have been added or removed since
        // construction.
        int enemyCount = spawnOwner.cleanupMinions(false);
        // With 2 minions a spawn is still allowed; with 3 or more the projectile falls back to an
        // explosion. If mode2 is already 1, nothing spawns and the "Exp" effect plays.
        if (enemyCount < 3) {
            if (mode2 == 2) {
                int idx = GDX.RandomInt(0, spawnOptions.size() - 1);
                Actor2 e = createSpawn(spawnOptions.get(idx), getPhysicsBody().getWorldCenter().x, getPhysicsBody().getWorldCenter().y);
                spawnOwner.addMinion(e);
                // When the world is not moving right, the new minion is turned through onBlocked,
                // but only if it was created and has a body.
                if (!getGameWorld().isMoveRight()) {
                    if (e != null && e.getPhysicsBody() != null) {
                        e.onBlocked();
                    }
                }
            }
        } else {
            mode2 = 1;
            effectName = "Exp";
        }
        physicsWorld.spawnParticle(effectName, new Vector3(getX(1), getY(1), 0), false, false, 1, true);
        beginLink();
    }

    private void chooseEffect() {
        int enemyCount = spawnOwner.cleanupMinions(false);
        // A mode2 other than 1 or 2 leaves effectName empty.
        switch (mode2) {
            case 1:
                effectName = "Exp";
                break;
            case 2:
                if (enemyCount < 3) {
                    effectName = "SpawnBomb";
                } else {
                    mode2 = 1;
                    effectName = "Exp";
                }
                break;
        }
    }

    @Override
    public void onEvent(PlayerActor player2) {
        super.onEvent(player2);
        if (!isEnabled()) {
            applyFlag(true, 1);
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // This fires when either velocity component is exactly zero and the body is not on a
        // slope.
        if ((getPhysicsBody().getLinearVelocity().x == 0f && !turnPending && !isOnSlope())
                || (getPhysicsBody().getLinearVelocity().y == 0f && !turnPending && !isOnSlope())) {
            turnPending = true;
        }
        // A pending turn, whether set just above or by onTrigger, is consumed here by raising flag
        // 1.
        if (turnPending) {
            turnPending = false;
            applyFlag(true, 1);
        }

        // The sprite spins 400 degrees per second in the direction of speed3, which is about 6.7
        // degrees a frame at 60 fps.
        setRotation(getRotation() + speed3 * (dt * 400));
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onTrigger(PhysicsActor entity) {
        super.onTrigger(entity);
        if(isOnSlope())return;
        // Triggers with bounceCount 0 and 1 push the body, and the third and later ones request a
        // turn instead.
        if (bounceCount > 1) {
            turnPending = true;
        } else {
            getPhysicsBody().applyLinearImpulse(new Vector2(-speed3 * getStartPosition().x,
                            getStartPosition().y),
                    getCenterBody(), true);
            bounceCount++;
        }
    }

    @Override
    public void onTriggerOther(PhysicsActor entity) {
        super.onTriggerOther(entity);
    }

    @Override
    protected void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        // fixture
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2 / 2, getHeight() / 2 / 2);
        fixtureDef.filter.categoryBits = 16;
        // The mask includes bits 2 and 256, and restitution 0.7 makes the solid body bounce.
        fixtureDef.filter.maskBits = 258;
        fixtureDef.shape = shape;
        fixtureDef.restitution=0.7f;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        getPhysicsBody().setUserData(getListener());

        // shape dispose
        shape.dispose();
    }

    Actor2 createSpawn(String actorType, float spawnX, float spawnY) {
        // A string without an apostrophe throws here, and an unknown type returns null.
        String[] parts = actorType.split("'");
        String baseType = parts[0];
        String mapName = parts[1];
        switch (baseType) {
            case "Goomba":
                return newGoomba(spawnX, spawnY, mapName);
            case "Turtle":
                return newTurtle(spawnX, spawnY, mapName);
        }
        return null;
    }

    public void pushAtAngle(Vector2 val, float angle) {
        // degrees to radians
        float gocquay = angle * 0.017453292F;
        // A speed3 of -1 uses sin(angle) and any other value uses sin(pi + angle), which is
        // -sin(angle). For example, at 90 degrees with val (2, 3) and speed3 1, the impulse is
        // about (-2, 0).
        float x = (float) Math.sin(((speed3 == -1) ? 0 : (float) Math.PI) + gocquay) * val.x;
        float y = (float) Math.cos(gocquay) * val.y;
        getPhysicsBody().applyLinearImpulse(new Vector2(x, y), getCenterBody(), true);
    }

    public Actor2 newGoomba(float spawnX, float spawnY, String mapName) {
        return new EnemyActor(physicsWorld, new Vector2(spawnX, spawnY), mapName);
    }

    public Actor2 newTurtle(float spawnX, float spawnY, String mapName) {
        return new ShellEnemySpawner(physicsWorld, new Vector2(spawnX, spawnY), mapName);
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        String[] arr = config.split("#");
        subtype = Integer.parseInt(arr[0]);
        mode = Integer.parseInt(arr[1]);
        setEnemyName(arr[2]);
        // The fourth field is "x:y" in integers, and onTrigger uses it as the bounce impulse.
        String[] posarr = arr[3].split(":");
        setStartPosition(new Vector2(Integer.parseInt(posarr[0]), Integer.parseInt(posarr[1])));
    }

    @Override
    public void onDead1() {
        super.onDead1();
        fireSpawn();
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }

}
