/*
 * Owns the single scene2d Stage. The Stage has a StretchViewport sized to the screen and a
 * TwoColorPolygonBatch. It holds three layer groups added in draw order: background, game with two
 * sub-layers, then ui. The constructor stores the static instance, builds the stage, sets up the
 * Spine renderer and makes the stage the input processor. Act and Render are meant to be called
 * each frame, and Resize when the window changes.
 */
package CalmeVo;

import CalmeVo.GSpine.MySpine;
import com.esotericsoftware.spine.utils.TwoColorPolygonBatch;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Gdx;

import math.Easing;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene {

	private GGroup	background;
	private GGroup	game;
	private Stage	stage;
	private GGroup	ui;

	/**
	 * Read once when the class loads, so Gdx.graphics must be ready before Scene is first used.
	 * Later resizes do not change these values.
	 */
	public static int		width		= Gdx.graphics.getWidth();
	public static int		height		= Gdx.graphics.getHeight();
	public static Scene		instance;
	
	public Scene()
	{
		instance = this;
		Init();
	}
	
	public void AddInput(InputListener value)
	{
		stage.addListener(value);
	}

	public void AddToBackground(Actor actor)
	{
		background.addActor(actor);
	}

	/**
	 * Level picks a game sub-layer. Only 0 and 1 exist, and 1 is drawn above 0. Any other level
	 * throws.
	 */
	public void AddToGame(int level , Actor actor)
	{
		((GGroup)game.getChildren().get(level)).addActor(actor);
	}

	public void AddToUI(Actor actor)
	{
		// Removing first moves an actor already in ui to the end, so it is drawn on top.
		ui.removeActor(actor);
		ui.addActor(actor);
	}

	public void Act()
	{
		stage.act(GDX.DeltaTime());
	}

	public Camera GetCamera()
	{
		return stage.getCamera();
	}

	private void Init()
	{
		background = new GGroup();
		game	   = new GGroup();
		game.addActor(new GGroup());
		game.addActor(new GGroup());
		ui			= new GGroup();

		stage = new Stage(new StretchViewport(width, height) , new TwoColorPolygonBatch() );
		stage.addActor(background);
		stage.addActor(game);
		stage.addActor(ui);
		
		MySpine.setRenderer();
		Gdx.input.setInputProcessor(stage);
		// Catching the back key stops the Android back button from closing the app by default.
		Gdx.input.setCatchBackKey(true);
	}

	public void Render()
	{
		stage.draw();
	}

	public void Resize(int width , int height)
	{
		stage.getViewport().update(width, height);	
	}



	/**
	 * First scales the actor to start over 0.1 s, then hands over a ScalePulse that dips and
	 * returns with step length du.
	 */
	public static void ScaleSmooth(Actor actor , float start , float du)
	{
		if(actor != null) actor.clearActions();
		GAction.ScaleTo(actor,start , start, 0.1f, Easing.smooth, new ScalePulse(actor,start,du));
	}
}
