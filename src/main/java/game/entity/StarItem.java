/*
 * A star pickup with two origins: map stars are placed by the loader, and brick stars start at the
 * given position and rise before they can be taken. Both share initialize for the image and
 * placement, and each update moves a rising star's kinematic body and keeps the actor centred on
 * it. Collection is guarded by input lock, scored and rising, and reset unlinks any star already
 * taken or from a brick.
 */
package game.entity;

import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.player.PlayerActor;

import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Align;


/**
 * The level star ("ItemStar" in the Item layer, or released by an item brick with WhatItem 2).
 * Touching it adds one to the stars the level counts (the HUD's three stars), plays "starget" and
 * removes it. A star from a brick first rises one tile out of the brick, like the mushroom.
 */
public class StarItem extends PhysicsActor {

	/**
	 * While true, the star moves up each update and ignores touches.
	 */
	boolean rising = false;
	/**
	 * Marks a brick star so that reset removes it whatever its scored state.
	 */
	boolean fromBrick = false;

	/**
	 * Map star: its texture is the object's Data (star_game when empty). The level loader adds it
	 * to the scene.
	 */
	public StarItem(BattleScene i, Vector2 pos, MapObject info) {
		super(i, pos, info);
		if (dataString == null || dataString.equals(""))
			dataString = "star_game";
		initialize();
	}

	/**
	 * Star released by an item brick; the String constructor adds it to the scene.
	 */
	public StarItem(BattleScene i, Vector2 pos, String textureName) {
		super(i, pos, textureName);
		fromBrick = true;
		initialize();
		// Places the body exactly at pos; initialize placed the actor from the body's earlier
		// position, and updateEntity realigns it on the next update.
		getPhysicsBody().setTransform(pos.x, pos.y, 0);
		rising = true;
	}

	void initialize() {
		image = UI.NewImage(LoaderGDX.GetTexture(dataString), this);
		image.setSize(image.getWidth() / 100f, image.getHeight() / 100f);
		setSize(image.getWidth(), image.getHeight());
		image.setPosition(0, 0);
		setOrigin(Align.center);
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
	}

	@Override
	public void onCollide(PlayerActor player) {
		// Touches during the rise are ignored, so a star cannot be taken while it is still coming
		// out of the brick.
		if (player.isInputLocked() || scored || rising)
			return;
		scored = true;
		// Counts the star in the level's hearts, which the HUD shows and the results save.
		game.setCameraZone(1);
		AudioManager.instance.play("starget");
		game.spawnParticle("TakeCoin", new Vector3(getX(Align.center), getY(Align.center), 0), false, false, 1, true);
		beginLink();
	}

	@Override
	public void updateEntity(float k) {
		if (rising) {
			// Rises by k per call until it is one tile above the brick top, then stays there.
			if (getPhysicsBody().getPosition().y < riseBase.y + getHeight())
				getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y + k, 0);
			else
				rising = false;
		}
		// Runs every update, after any rise, so the image follows the body's centre: a body at (5,
		// 3) with a 0.5-square star puts the actor at (4.75, 2.75).
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
	}

	@Override
	public void createBody() {
		// Kinematic, so setTransform can move it during the rise while gravity has no effect on
		// it.
		createPickupBody(BodyDef.BodyType.KinematicBody);
	}

	@Override
	public void onReset() {
		super.onReset();
		// A collected star stays collected; a brick star is released again by its brick.
		if (scored || fromBrick)
			beginLink();
	}
}
