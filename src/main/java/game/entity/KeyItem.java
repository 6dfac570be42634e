/*
 * A static sensor pickup drawn with the object's Data texture, with its actor kept centred on the
 * body. The first touch by a player whose input is not locked sets scored, plays the sound, spawns
 * the "TakeCoin" effect and unlinks it; a level reset unlinks it again if it was taken.
 */
package game.entity;

import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import app.player.PlayerActor;

import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Align;

/**
 * The "ItemKeys" pickup of the Item layer: a resting sensor drawn with the object's Data texture.
 * Nothing in the game counts keys, so a touch only plays the pickup sound and effect and removes
 * it for the rest of the level.
 */
public class KeyItem extends PhysicsActor {

	public KeyItem(BattleScene i, Vector2 pos, MapObject info) {
		super(i, pos, info);
		image = UI.NewImage(LoaderGDX.GetTexture(dataString), this);
		// Texture pixels are divided by 100 into world units, so a 64-pixel texture becomes 0.64
		// wide.
		image.setSize(image.getWidth() / 100f, image.getHeight() / 100f);
		setSize(image.getWidth(), image.getHeight());
		image.setPosition(0, 0);
		setOrigin(Align.center);
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
		playSound("sfx_coin");
	}

	@Override
	public void onCollide(PlayerActor player) {
		// The scored flag keeps repeated contacts, in the same frame or later ones, from firing
		// twice.
		if (player.isInputLocked() || scored)
			return;
		scored = true;
		if (getSound() != null)
			getSound().play();
		game.spawnParticle("TakeCoin", new Vector3(getX(Align.center), getY(Align.center), 0), false, false, 1, true);
		beginLink();
	}

	@Override
	public void updateEntity(float k) {
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
	}

	@Override
	public void createBody() {
		createPickupBody(BodyDef.BodyType.StaticBody);
	}

	@Override
	public void onReset() {
		super.onReset();
		// Only a collected key is unlinked again after the base reset; an untouched one keeps the
		// state the base reset leaves.
		if (scored)
			beginLink();
	}
}
