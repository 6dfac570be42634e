/*
 * Builds the actors of a level from a Tiled map. loadMap reads the map size to derive world-unit
 * sizes and camera bounds, resets per-level state, then spawnAll walks named object layers in a
 * fixed order. Each object goes through spawnObject, which converts its rectangle to world units,
 * picks a factory by state and object name, and registers any actor returned with the scene. Some
 * objects produce no actor but change scene state instead: spawn points, music, lighting, the
 * level number, or entries kept in spawned. loadAssets loads the coin and brick animation frames
 * on its own, and the getters expose the derived sizes.
 */
package app.level;

import CalmeVo.loader.LoaderGDX;

import game.BattleScene;
import game.GameScene;
import game.core.PhysicsActor;
import game.entity.Coin;
import game.entity.KeyItem;
import game.entity.StarItem;
import game.actor.Brick;
import game.actor.Brick2;
import game.actor.ElevatorPlatform;
import game.actor.FinishLine;
import game.actor.Gate;
import game.actor.GroundPlatform;
import game.actor.MovingPlatform;
import game.actor.PrincessActor;
import game.actor.RotatingCogwheel;
import game.actor.TriggerActor;

import app.hazard.LaserBeam;
import app.hazard.FallingRock;
import app.hazard.PikeTrap;
import app.hazard.SpinningRing;
import app.game.hazard.TurretActor;
import app.game.hazard.RockDropper;
import app.game.hazard.SpinningSaw;
import app.game.hazard.PendulumHazard;
import app.game.hazard.CircleHazard;
import app.game.hazard.InertActor;
import app.platform.Boat;
import app.platform.Ladder;
import app.platform.PathFollower;
import app.platform.PathMover;
import app.platform.RopeMoverWithRope;
import app.platform.PairedPlatform;
import app.platform.RunnerEnemy;
import app.platform.WrappingMover;
import app.platform.RopeLayer;
import app.enemy.Crab;
import app.enemy.Cuttle;
import app.enemy.Enemy;
import app.enemy.TurretEnemy;

import water.sim.WaterActor;
import path.PathListener;
import path.SawActor;
import plant.PlantEnemy;
import fish.LansterFishEnemy;
import wall.UpDownWall;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;

import java.util.HashMap;

import enemy2.FlareShooterEnemy;
import enemy2.MagicEnemy;
import enemy2.Boss;
import enemy2.SkillEnemy;
import enemy2.FireSkillEnemy;
import enemy2.SnailBoss;
import enemy2.FireBoss;
import enemy2.SpiderBoss;
import enemy2.FireballThrowerEnemy;
import enemy2.Boss2;
import enemies3.FlyingEnemy;
import enemies3.SpineEnemy;
import enemies3.SpineEnemyBonus;
import enemies3.WalkingEnemy;
import enemies3.HomingEnemy;
import enemies4.ShellEnemySpawner;
import enemies4.CrawlingEnemy;
import enemies4.FlyingShellEnemy;
import enemy.TrexBoss;
import enemy.HermitEnemy;
import enemy.BeeBoss;
import enemy.BossEnemy;
import enemy.BossEnemy2;
import enemy3.FastEnemy;
import enemy3.ArrowThrower;
import enemy3.AlienShooter;
import enemy3.DinoBiter;
import enemy3.ElectricFish;
import enemy3.ChargingEnemy;
import enemy3.ThrowerEnemy;
import enemy3.Penguin;
import enemy5.Frog;
import enemy5.ShooterEnemy;
import game.enemy.PterodactylEnemy;
import game.enemy.UfoEnemy;
import game.enemy2.EnemyActor;

public class LevelLoader
{
	

	 /**
	  * Holds a fresh RopeLayer for each loadMap, and the previous one is removed from the stage
	  * before it is replaced; it is null until the first load.
	  */
	 RopeLayer actorGroup;

	TiledMap map;
	/**
	 * All are set by loadMap: mapWidth and mapHeight in tiles, pixelWidth and pixelHeight in map
	 * pixels, and the scaled sizes and offsets in world units.
	 */
	private float mapWidth = 0, offsetX = 0, mapHeight = 0, offsetY = 0, scaledWidth = 0, scaledHeight = 0, pixelWidth = 0, pixelHeight = 0;
	
	
	/**
	 * Makes applyLevelData run once per map: loadMap clears it, and the first level-data object
	 * sets it, so any later level-data object is ignored.
	 */
	boolean loaded = false;

	MapLayer behindLayer;

	GameScene config;
	BattleScene game;
	TextureRegion[] brickFrames;
	TextureRegion[] coinFrames;

	/**
	 * Objects of the ExtraObject layer, keyed by their Tiled id property; cleared at the start of
	 * each loadMap, and a duplicate id overwrites the earlier entry.
	 */
	HashMap<Integer, MapObject> spawned = new HashMap<Integer, MapObject>();
	boolean lightOn = false;
	World world;

	/**
	 * Level number read from the level-data object, or 1 when it is missing or unreadable; it also
	 * feeds buildPieceName.
	 */
	int levelNumber = 1;

	String pieceName = "";
	PieceBrickLoader pieceNamer;
	/**
	 * Only wires the scene and the fixed layer-name lists; no map is read until loadMap, and the
	 * frame getters return null until loadAssets has run.
	 */
	public LevelLoader(BattleScene game){
		this.game = game;
		this.config = game.getCamera();

		// Layer names for each spawnAll pass; each name is both the layer to look up and, in the
		// Spawn_ObjInMap passes, the type handed to createBlock.
		groundTypes = new String[]{"Ground", "Brick", "BrickItem"};

		// These layers are spawned with an empty state, so each layer's own name selects the
		// branch in spawnObject.
		itemTypes = new String[]{"Move", "Item", "Point", "MovePath"};
		triggerTypes = new String[]{"Trigger", "Gate", "Finish", "Background", "Music"};
		extraTypes = new String[]{"ExtraObject"};
		pieceNamer = new PieceBrickLoader();
	}

	/**
	 * Any name other than the four cases returns null, so spawnObject registers nothing.
	 */
	private PhysicsActor createItem(String type, MapObject info, Vector2 pos) {
		PhysicsActor m  = null;
		String intent = info.getProperties().get("Data", String.class);

		switch(type){
			case "Princess":
				m = new PrincessActor(game, pos, info);
				break;
			case "Coin":
				m = new Coin(game, pos, info);
				break;
			case "ItemKeys":
				m = new KeyItem(game, pos, info);
				break;
			case "ItemStar":
				m = new StarItem(game, pos, info);
				break;
		}
		return m;
	}

	/**
	 * type is the layer name and subType the object's name. An actor is returned for Ground,
	 * Brick, BrickItem, Gate, Trigger and Finish; Background and Music only change scene state and
	 * return null, as does any other type.
	 */
	private PhysicsActor createBlock(String type, String subType, MapObject info, Vector2 pos){
		switch(type){
			case "Ground":
				// A Ground object whose name contains Bubble leaves the switch and yields no
				// platform; a Ground object with a null name still builds one.
				if(subType!=null && subType.contains("Bubble"))break;

				return new GroundPlatform(game, info);
						case "Brick":
			 	return new Brick(game, info);
			case "BrickItem":
				return new Brick2(game, info);
			case "Background":
				// Routes to lighting or to level data by the object's name; see applyBackground.
				applyBackground(info);
				break;
			case "Gate":
				return new Gate(game, info);

			case "Trigger":
				return new TriggerActor(game, info);

			case "Finish":
				return new FinishLine(game, info);
			case "Music":

				// Stays 1 only when reading the property throws; a missing Data property makes get
				// return null, which is then passed to setAfxGroup as is.
				String audioName = "1";
				try{
					audioName = info.getProperties().get("Data", String.class);
				}
				catch(Exception e){
				}
				game.setAfxGroup(audioName);
				break;
		}
		return null;
	}
	/**
	 * Maps object names of the Move layer to actors; a null or unknown name gives null. Goomba and
	 * GoombaM build the same EnemyActor, and Princess is accepted here as well as in createItem.
	 */
	private PhysicsActor createMonster(String type, MapObject info, Vector2 pos) {
		PhysicsActor m  = null;
		if(type == null) return null;

		switch (type){
			case "Boat":
				m = new Boat(game, pos,info);
				break;
			case "Plant":
				m = new PlantEnemy(game, pos, info);
				break;
			case "Fish":
				m = new Enemy(game,pos, info);
				break;
			case "SmallDragon":
				m = new ShooterEnemy(game, pos, info);
				break;
			case "PathObject":
				m = new PathListener(game, pos, info);
				break;
			case "Hermit":
				m = new ThrowerEnemy(game, pos, info);
				break;
			case "FallBallTop":
				m = new FallingRock(game, pos, info);
			break;
			case "LansterFish":
				m = new LansterFishEnemy(game, pos, info);
				break;
			case "FallBall":
				m = new CircleHazard(game, pos, info);
				break;
			case "GoombaM":
				m = new EnemyActor(game, pos, info);
				break;
			case "Penguin":
				m = new Penguin(game, pos, info);
				break;
			case "UpDownWall":
				m = new UpDownWall(game, pos, info);
				break;
			case "Goomba":
				m = new EnemyActor(game, pos, info);
				break;
			case "BossPanda":
				m = new BossEnemy(game, pos, info);
				break;
			case "BossBigCrab":
				m = new HermitEnemy(game, pos, info);
				break;
			case "ElectFish":
				m = new ElectricFish(game, pos, info);
				break;
			case "EnemyRabbit":
				m = new enemy4.BossEnemy(game, pos, info);
				break;
			case "BombFish":
				m = new TurretEnemy(game, pos, info);
				break;
			case "Lobster":
				m = new enemy3.WalkingEnemy(game, pos, info);
				break;
			case "Cuttle":
				m = new Cuttle(game, pos, info);
				break;
			case "Mantis":
				m = new FastEnemy(game, pos, info);
				break;
			case "Bats":
				m = new SpineEnemy(game, pos, info);
				break;
			case "Birds":
				m = new SpineEnemyBonus(game, pos, info);
				break;
			case "ArrowBoy":
				m = new ArrowThrower(game, pos, info);
				break;
			case "MoveGround":
				m = new MovingPlatform(game, pos, info);
				break;
			case "Turtle":
				m = new ShellEnemySpawner(game, pos, info);
				break;
			case "TurtleFly":
				m = new FlyingShellEnemy(game, pos, info);
				break;
			case "BossAlien":
				m = new BeeBoss(game, pos, info);
				break;
			case "Pin":
				m = new SpinningSaw(game, pos, info);
				break;
			case "AlienWalk":
				m = new AlienShooter(game, pos, info);
				break;
			case "TurtlePike":
				m = new CrawlingEnemy(game, pos, info);
				break;
			case "PikeTrap":
				m = new PikeTrap(game, pos, info);
				break;
			case "BossSky":
				m = new Boss2(game, pos, info);
				break;
			case "BossCemetery":
				m = new MagicEnemy(game, pos, info);
				break;
			case "BossPirates":
				m = new BossEnemy2(game, pos, info);
				break;
			case "Turret":
				m = new TurretActor(game, pos, info);
				break;
			case "Bee":
				m = new FlyingEnemy(game, pos, info);
				break;
			case "BossMurky":
				m = new FireSkillEnemy(game, pos, info);
				break;
			case "BossTrex":
				m = new TrexBoss(game, pos, info);
				break;
			case "BossSnail":
				m = new SnailBoss(game, pos, info);
				break;
			case "BossDragonFly":
				m = new FireBoss(game, pos, info);
				break;
			case "UFO":
				m = new UfoEnemy(game, pos, info);
				break;
			case "Ghost":
				m = new HomingEnemy(game, pos, info);
				break;
			case "Beetle":
				m = new WalkingEnemy(game, pos, info);
				break;
			case "BossCandy":
				m = new SkillEnemy(game, pos, info);
				break;
			case "Saw":
				m = new SawActor(game, pos, info);
				break;
			case "EnemyRock":
				m = new  enemy4.ThrowerEnemy(game, pos, info);
				break;
			case "BossSpider":
				m = new SpiderBoss(game, pos, info);
				break;
			case "Water":
				m = new WaterActor(game, pos, info);
				break;
			case "BossTree":
				m = new FlareShooterEnemy(game, pos, info);
				break;
			case "Springs":
				m = new ElevatorPlatform(game, pos, info);
				break;
			case "BossTurtle":
				m = new FireballThrowerEnemy(game, pos, info);
				break;
			case "CircleKnife":
				m = new InertActor(game, pos, info);
				break;
			case "DropStatue":
				m = new RockDropper(game, pos, info);
				break;
			case "FireBallJump":
				m = new PendulumHazard(game, pos, info);
				break;
			case "LaserTrap":
				m = new LaserBeam(game, pos, info);
				break;
			case "DinoWalk":
				m = new DinoBiter(game, pos, info);
				break;
			case "RotateGround":
				m = new RotatingCogwheel(game, pos, info);
				break;
			case "Pangolin":
				m = new ChargingEnemy(game, pos, info);
				break;
			case "Pterosauria":
				m = new PterodactylEnemy(game, pos, info);
				break;
			case "FlamePin":
				m = new SpinningRing(game, pos, info);
				break;
			case "Princess":
				m = new PrincessActor(game, pos, info);
				break;
			case "Crab":
				m = new Crab(game, pos, info);
				break;
			case "Frog":
				m = new Frog(game, pos, info);
				break;
			case "BossPig":
				m = new Boss(game, pos, info);
				break;
		}
		return m;
	}

	/**
	 * Same pattern for the MovePath layer: the object name picks the class, and a null or unknown
	 * name gives null.
	 */
	private PhysicsActor createPathObject(String type, MapObject info, Vector2 pos){
		PhysicsActor m  = null;
		if(type == null) return null;
		switch (type){
			case "SawPath":
				m = new RopeMoverWithRope(game, pos, info);
				break;
			case "PathGround":
				m = new PathFollower(game, pos, info);
				break;
			case "SawNew":
				m = new PathMover(game, pos, info);
				break;
			case "DropGround":
				m = new Ladder(game, pos, info);
				break;
			case "HorzGround":
				m = new app.platform.MovingPlatform(game, pos, info);
				break;
			case "UDGround":
				m = new RunnerEnemy(game, pos, info);
				break;
			case "VertGround":
				m = new WrappingMover(game, pos, info);
				break;
			case "ScaleGround":
				m = new PairedPlatform(game, pos, info);
				break;
		}
		return m;
	}
	/**
	 * Point objects only report positions to the scene and never produce an actor. Each call
	 * passes a new vector, so the scene can keep it without sharing pos.
	 */
	private PhysicsActor createPoint(String type, MapObject info, Vector2 pos){

		switch(type){
			case "Return":
				game.setPendingAttack(new Vector2(pos.x, pos.y), info);
				break;
			case "Spawn":
				game.addSpawnPoint(new Vector2(pos.x, pos.y));
				break;
		}
		return null;
	}

	/**
	 * A Background object named Light sets the lighting from its boolean On property; any other
	 * Background object is taken as level data. The object must have a name, since equals is
	 * called on it.
	 */
	private void applyBackground(MapObject info){
		if(info.getName().equals("Light")){
			// On must be present, because a null Boolean cannot be unboxed into setLightOn's
			// boolean parameter.
			setLightOn(info.getProperties().get("On", Boolean.class));
		}
		else
			applyLevelData(info);
	}


	/**
	 * Fills 21 frames, anm_coinrotate_0 through anm_coinrotate_20, from the asset loader.
	 */
	private void loadCoinFrames(){
		coinFrames = new TextureRegion[21];
		for(int i = 0; i < coinFrames.length; i++){
			coinFrames[i] = LoaderGDX.getRegion("anm_coinrotate_"+i);
		}
	}

	/**
	 * Same 21-frame pattern for the brick box animation, anm_brickbox_0 through anm_brickbox_20.
	 */
	private void loadBrickFrames(){
		brickFrames = new TextureRegion[21];
		for(int i = 0; i < brickFrames.length; i++){
			brickFrames[i] = LoaderGDX.getRegion("anm_brickbox_" + i);
		}
	}

	private void initReserved(){
	}



    String[] groundTypes;
    String[] itemTypes;
    String[] triggerTypes;
    String[] extraTypes;

	// an empty state spawns each object with its layer's name as state
	private void spawnLayer(String[] types, String state){
		MapLayer mapLayer = null;
		String type;
		for(int i = 0; i < types.length; i++){
			// Layers the map lacks are skipped, so a map may leave out any of these names.
			mapLayer = findLayer(types[i]);

			if(mapLayer == null) continue;
			type = mapLayer.getName();

			if(type == null) continue;

			// Example: the Move layer with state "" spawns with state Move, which goes to
			// createMonster, while the ground layers keep the Spawn_ObjInMap state they were
			// given.
			String spawnState = state.equals("") ? type : state;

			MapObject info;
			for(Object itemInfo : mapLayer.getObjects()){
				info = (MapObject) itemInfo;
				// Each object's id property is unboxed to int. The layer name is passed as type,
				// and each object's own name later picks the actor.
				spawnObject(type, spawnState,  info,info.getProperties().get("id", Integer.class));
			}
		}
	}

	/**
	 * Data may hold an int or a numeric string. The typed get is tried first, a failed cast falls
	 * back to parseInt, and anything else leaves 1. The result is passed to the scene's
	 * setEquipmentType.
	 */
	private void applyLevelData(MapObject item){
		if(!loaded){
			// Defaults are set before reading, so a failure in both branches still leaves level 1
			// and an empty piece name.
			levelNumber = 1;
			pieceName = "";
			loaded  = true;
			try{
				levelNumber = item.getProperties().get("Data", Integer.class);
			}
			catch(Exception ex){
				try {
					levelNumber = Integer.parseInt(item.getProperties().get("Data", String.class));
				}catch(Exception exc){
					levelNumber = 1;
				}
			}
			game.setEquipmentType(levelNumber);
		}
	}

	// the first layer is never taken as the "Background" layer
	private MapLayer findLayer(String value){
		for(int i = 0; i < map.getLayers().getCount(); i++){
			if(value.equals("Background") && i <= 0) continue;
			// The first match wins, so when layer names repeat, only the lowest index is used.
			if(map.getLayers().get(i).getName().equals(value))
				return map.getLayers().get( i);
		}
		return null;
	}
	
	public void setLightOn(boolean value){
		lightOn = value;
	}

	/**
	 * The order matters: extras first, then ground, items and triggers. Level data, lighting and
	 * music come from the trigger pass, after the other actors are built. beginLoading is called
	 * once every pass is done.
	 */
	public void spawnAll(){

		spawnLayer(extraTypes, "Spawn_Extra");
		spawnLayer(groundTypes, "Spawn_ObjInMap");
		spawnLayer(itemTypes, "");
		spawnLayer(triggerTypes, "Spawn_ObjInMap");

		game.beginLoading();
	}
	
	/**
	 * Works independently of loadMap; it must run for the frame getters to return filled arrays.
	 */
	public void loadAssets(){
		
		
		
		loadCoinFrames();
		loadBrickFrames();
		
		initReserved();
		
	}
	
	public TextureRegion[] getBrickFrames()
	{
		return brickFrames;
	}
	
	public TextureRegion[] getCoinFrames()
	{
		return coinFrames;
	}


	/**
	 * mapHeight in tiles times GameConfig.tileWidth over 100; for example, 20 tiles at a tile
	 * width of 64 gives 12.8.
	 */
	public float getTileScale() {
		return mapHeight * (GameConfig.tileWidth/100f);
	}
	
	public float getPixelWidth()
	{
		return pixelWidth;
	}
	
	public float getOffsetX() {
		return offsetX;
	}
	
	public RopeLayer getActorGroup()
	{
		return actorGroup;
	}
	
	public float getScaledHeight() {
		return scaledHeight;
	}

	public float getScaledWidth() {
		return scaledWidth;
	}

	/**
	 * Builds piecebrick_ plus the value pieceNamer resolves from the suffix, the current
	 * levelNumber and placeholder. The result is also kept in pieceName until the next call.
	 */
	public String buildPieceName(int suffix, int placeholder) {
		pieceName = "piecebrick_" + pieceNamer.resolveValue(String.valueOf(suffix), String.valueOf(levelNumber), placeholder);
		return pieceName;
	}


    public boolean isLightOn(){
			return lightOn;
	}


    /**
     * Converts the object to world units, picks a factory by state and registers the result with
     * the scene under the Tiled id. The branch depends on state alone, and the actor class on the
     * object name.
     */
    public void spawnObject(String type,  String state,  MapObject info, int id) {
		String spawnFlag = info.getProperties().get("type", String.class);
		String name = info.getName();
		PhysicsActor js = null;
		Vector2 pos = new Vector2(0,0);
		// Only rectangle objects carry a position; any other object spawns at (0, 0). Pixels
		// become world units at 100 per unit, so x 250, y 400 becomes (2.5, 4).
		if(info instanceof RectangleMapObject){
			RectangleMapObject rect = ((RectangleMapObject) info);
			Rectangle r  = rect.getRectangle();
			pos.set(r.getX() /100f, r.getY() /100f);
		}
        switch (state) {
            case "Spawn_ObjInMap":
				 // Each factory receives its own copy of pos.
				 js = createBlock(type, name, info, new Vector2(pos.x, pos.y));
                break;

            case "Spawn_Extra":
                // Extra objects are only remembered here and never turned into actors.
                spawned.put(id, info);
                break;

            case "Move":
				 js = createMonster(name, info, new Vector2(pos.x, pos.y));
                break;

            case "Item":
				js = createItem(name, info, new Vector2(pos.x, pos.y));
                break;

            case "Point":
                 js = createPoint(name, info, new Vector2(pos.x, pos.y));
                break;
			case "MovePath":
				 js = createPathObject(name, info, new Vector2(pos.x, pos.y));
				break;
        }
        // Actors get the Tiled object name as typeName before registration; a null result from any
        // branch is skipped.
        if (js != null) {
            js.typeName = name;
            game.registerActor(js, id, true);
        }
    }

	/**
	 * Must run after the scene holds the tilemap, the world and the player body. It resets
	 * per-level state and spawns everything, so calling it again reloads from the scene's current
	 * map.
	 */
	public void loadMap() {
		spawned.clear();
		world = game.getWorld();
		map = game.getTilemap();
		MapProperties  props = map.getProperties();
		
		// The width, height, tilewidth and tileheight properties must exist as integers, since
		// they are unboxed here.
		mapWidth = props.get("width", Integer.class);
		mapHeight = props.get("height", Integer.class);
		
		int tileWidth = props.get("tilewidth", Integer.class);
		int tileHeight = props.get("tileheight", Integer.class);
		
		// True when the map is taller than the viewport measured in tiles, which is viewportHeight
		// times 100 over GameConfig.tileHeight. With a viewport of 4.8 units and a tileHeight of
		// 64, any map taller than 7.5 tiles gives true.
		boolean scrollWorld = mapHeight > (game.getPlayerBody().viewportHeight) * 100.0f / GameConfig.tileHeight;
		
		game.getCamera().setCameraFixed(scrollWorld);

		// Sizes in map pixels; for example, 40 tiles of 32 px gives 1280.
		pixelWidth = mapWidth * tileWidth;
		pixelHeight = mapHeight * tileHeight;
		
		scaledWidth = GameConfig.tileWidth * mapWidth / 100;
		// The right-most camera centre is the map width in world units minus half the view. With a
		// scaledWidth of 25.6 and a view width of 8, offsetX is 21.6.
		offsetX = GameConfig.tileWidth * mapWidth / 100 - game.getViewWidth() * 0.5f;
		
		scaledHeight = GameConfig.tileWidth * mapHeight / 100;
		offsetY = GameConfig.tileWidth * mapHeight / 100 - game.getViewHeight() * 0.5f;
		
		behindLayer = map.getLayers().get("BehindObject");

		// Cleared so that the first level-data object of this map is applied; see applyLevelData.
		loaded = false;

		// The previous level's group leaves the stage. actorGroup is then null, so the next block
		// always adds a new RopeLayer on camera layer 111.
		if(actorGroup!=null){
			actorGroup.remove();
			actorGroup=null;
		}
		if(actorGroup==null){
			actorGroup=new RopeLayer();
			game.getCamera().getLayer(111).addActor(actorGroup);
		}
		
		// Lighting starts off for each level; a Light background object may switch it on during
		// spawnAll.
		setLightOn(false);
		
		spawnAll();

	}

	// Names the view and the actors use for the getters above.

	/** The largest camera centre x: the map width less half the screen. */
	public float getMaxX() { return getOffsetX(); }

	/** The map height in world units, the top the camera may reach. */
	public float getMaxY() { return getScaledHeight(); }

	/** Tiled counts y from the top; these heights turn it around. */
	public float getWorldHeight() { return getScaledHeight(); }

	/**
	 * Same value as getMaxY and getWorldHeight: the map height in world units.
	 */
	public float getTop() { return getScaledHeight(); }

	public float getWorldScale() { return getTileScale(); }

	/**
	 * Returns scaledWidth, the map width in world units.
	 */
	public float getGroundLevel() { return getScaledWidth(); }

	/** Lighting on: the level is drawn with its lights. */
	public boolean isBoundsActive() { return isLightOn(); }

	/**
	 * Also updates pieceName, like buildPieceName.
	 */
	public String getPieces(int suffix, int placeholder) { return buildPieceName(suffix, placeholder); }

	/**
	 * Same group as getActorGroup, and null before the first loadMap.
	 */
	public RopeLayer getRopeLayer() { return getActorGroup(); }
}
