/*
 * Loads parallax set descriptions from text files in data/game/data_parallax/, caches them by key
 * and draws their layers tiled around a camera. The constructor collects the file names as keys;
 * load picks a file by level index, parses it into a ParallaxSet and makes it current; buildLayers
 * then turns the current set's configs into foreground and background layers. drawForeground and
 * drawBackground shift the camera per layer by its scroll offset, draw every tile that overlaps
 * the view, and restore the camera afterwards.
 */
package game.parallax;

import CalmeVo.GDX;

import app.level.GameConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import game.GameScene;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ParallaxManager {
    private Array<ParallaxLayer> backgroundLayers;
    private Array<ParallaxLayer> foregroundLayers;

    private Vector3 cameraPos;
    private Matrix4 projection;
    private float savedScale;

    private Array<String> atlasKeys = new Array<String>();

    private HashMap<String, ParallaxSet> cachedSets = new HashMap<>();
    private ParallaxSet currentSet;

    /**
     * Shared scratch values reused by drawLayers for each layer, so drawing is not reentrant.
     */
    Vector2 scratch = new Vector2();
    float offsetX = 0;
    float offsetY = 0;
    float zoom = 1;


    public ParallaxManager() {

        initArrays();

        System.getProperty("user.dir");
        String folderPath = "data/game/data_parallax/";

        FileHandle folderHandle = Gdx.files.internal(folderPath);
        FileHandle[] files = folderHandle.list();

        for (FileHandle file : files) {
            // Holds the file name without extension; two files that differ only in extension give
            // one key.
            String extension = file.nameWithoutExtension();

            if (!atlasKeys.contains(extension, false)) {
                atlasKeys.add(extension);

            }
        }

    }

    private void loadSet(int index) {
        // The cache is keyed by the resolved key, so indices that fall back to the same file share
        // one entry.
        if (tryLoadCached(index)) {
            return;
        }
        String resolvedKey = resolveKey(index);
        String path = "data/game/data_parallax/" + resolvedKey + ".txt";
        FileHandle file = Gdx.files.internal(path);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(file.reader());

            // The file starts with a line "KeyAtlas:<key>" and a line "Size:<n>"; n caps how many
            // layer blocks are read.
            String atlasKey = reader.readLine().split("KeyAtlas:")[1];
            int size = Integer.parseInt(reader.readLine().split("Size:")[1]);

            ParallaxSet set = new ParallaxSet();
            set.setAtlasKey(atlasKey);
            // The set is cached before its layers are parsed, so a set whose parsing stops partway
            // stays cached with the layers read so far.
            cachedSets.put(resolvedKey, set);

            // Слои читаются, пока очередная строка равна "Layer:"
            for (int i = 0; i < size && reader.readLine().equals("Layer:"); i++) {
                // Each block has eleven lines in this fixed order; only the text after each label
                // is parsed.
                String texture = reader.readLine().split("-Texture:")[1];
                int type = Integer.parseInt(reader.readLine().split("-Type:")[1]);
                float scale = Float.parseFloat(reader.readLine().split("-Scale:")[1]);
                float padLeft = Float.parseFloat(reader.readLine().split("-PadLeft:")[1]);
                float padBot = Float.parseFloat(reader.readLine().split("-PadBot:")[1]);
                float ratio = Float.parseFloat(reader.readLine().split("-RatioX:")[1]);
                float ratio1 = Float.parseFloat(reader.readLine().split("-RatioY:")[1]);
                float plusW = Float.parseFloat(reader.readLine().split("-PlusW:")[1]);
                float plusH = Float.parseFloat(reader.readLine().split("-PlusH:")[1]);
                float speed = Float.parseFloat(reader.readLine().split("-Speed:")[1]);
                boolean drawTop = Boolean.parseBoolean(reader.readLine().split("-DrawTop:")[1]);
                // Every layer gets the width fit mode, whatever the file says.
                set.addLayer(texture, drawTop, new Vector2(ratio, ratio1), LayoutMath.FitMode.width, speed, type, padLeft, padBot, plusW, plusH, scale);
            }
            setCurrentSet(set);
        } catch (FileNotFoundException e) {
            GDX.Show("FILENot" + e);
            e.printStackTrace();
        } catch (IOException ex) {
            GDX.Show("Not");
            ex.printStackTrace();
        } finally {
            // Ошибки при закрытии игнорируются
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private void drawLayers(Array<ParallaxLayer> layers, OrthographicCamera camera, Batch batch, float deltaTime) {
        // The camera's matrix, position and zoom are saved here and put back after the loop,
        // because each layer moves the camera.
        projection.set(camera.combined);
        cameraPos.set(camera.position);
        savedScale = camera.zoom;

        for (int i = 0; i < layers.size; i++) {
            ParallaxLayer layer = layers.get(i);
            // scratch is reset each pass because add changes it in place.
            scratch.set(cameraPos.x, cameraPos.y);
            camera.position.set(scratch.add(layer.getScrollOffset()), cameraPos.z);
            camera.update();


            offsetX = 0;
            if (!layer.getXRepeatMode().equals(ParallaxLayer.RepeatMode.auto)) {
                float baseX;
                if (layer.getXRepeatMode().equals(ParallaxLayer.RepeatMode.single)) {
                    baseX = camera.position.x - camera.viewportWidth * 0.15f;
                } else {
                    // Snaps to a multiple of the tile width: for a view edge of 530 and width 200
                    // the start is 400. It rounds down, so an edge of -130 gives -200, which is
                    // to the left of the edge.
                    baseX = (float) Math.floor((camera.position.x - camera.viewportWidth * 0.5f * camera.zoom) / layer.getOccupiedWidth())
                            * layer.getOccupiedWidth();
                }
                // A scroll x of 0.25 gives (0.75 % 1) = 0.75, so with an 800-wide viewport the
                // start moves left by 300; a scroll x of 1 gives no shift.
                offsetX = baseX - Math.abs((1 - layer.getScrollOffset().x) % 1) * camera.viewportWidth * 0.5f;
            } else {
                // Auto mode moves left by speed times delta each frame: a speed of 50 and a delta
                // of 0.02 move the layer 1 unit.
                layer.setPosition(layer.getPosition() - layer.getSpeed() * deltaTime);
                offsetX = layer.getPosition();
            }

            zoom = layer.getScale();

            // Both loops run at least once, so a single-mode layer still draws one tile; the
            // occupied width and height must be positive in repeat modes, or the offsets never
            // pass the view edge.
            do {
                // Rows start at the bottom of the unzoomed viewport, while the loop ends use the
                // zoomed view edges.
                offsetY = camera.position.y - camera.viewportHeight * 0.5f;
                do {
                    // A tile is drawn only when its rectangle from the offsets by the occupied
                    // size overlaps the zoomed view rectangle.
                    if (!(camera.position.x - camera.viewportWidth * camera.zoom * 0.5f > offsetX + layer.getOccupiedWidth()
                            || camera.position.x + camera.viewportWidth * camera.zoom * 0.5f < offsetX)
                            && !(camera.position.y - camera.viewportHeight * camera.zoom * 0.5f > offsetY + layer.getOccupiedHeight()
                            || camera.position.y + camera.viewportHeight * camera.zoom * 0.5f < offsetY)) {
                        batch.setProjectionMatrix(camera.combined);
                        layer.draw(batch, offsetX, offsetY, zoom);
                    }
                    offsetY += layer.getOccupiedHeight();

                } while (!layer.getYRepeatMode().equals(ParallaxLayer.RepeatMode.single)
                        &&
                        offsetY < camera.position.y + camera.viewportHeight * camera.zoom * 0.5f);

                offsetX += layer.getOccupiedWidth();
            } while (
                    !layer.getXRepeatMode().equals(ParallaxLayer.RepeatMode.single)
                            &&
                            offsetX < camera.position.x + camera.viewportWidth * camera.zoom * 0.5f);
        }

        // update recomputes the combined matrix from the restored position and zoom.
        camera.combined.set(projection);
        camera.position.set(cameraPos);
        camera.zoom = savedScale;
        camera.update();
    }

    private String resolveKey(int index) {
        // Index 3 with keys parallax_map1 and parallax_map3 gives parallax_map3; index 5 falls
        // back to parallax_map1, the first listed key; with no keys the map key is returned
        // anyway.
        String mapKey = "parallax_map" + index;
        boolean found = false;
        for (int i = 0; i < atlasKeys.size; i++) {
            if (atlasKeys.get(i).equals(mapKey)) {
                found = true;
                break;
            }
        }
        return found ? mapKey : atlasKeys.size > 0 ? atlasKeys.get(0) : mapKey;
    }

    private void initArrays() {
        foregroundLayers = new Array<ParallaxLayer>();
        backgroundLayers = new Array<ParallaxLayer>();
        cameraPos = new Vector3();
        projection = new Matrix4();
    }

    // ------------------------------------------------------------------ PUBLIC API
    public void clearLayers() {
        foregroundLayers.clear();
        backgroundLayers.clear();
    }

    public void addForegroundLayer(ParallaxLayer layer) {
        // Only the layer added while the list is empty is marked first.
        if (foregroundLayers.size == 0)
            layer.setFirst(true);
        foregroundLayers.add(layer);
    }

    public void addBackgroundLayer(ParallaxLayer layer) {
        backgroundLayers.add(layer);
    }

    public boolean hasBackground() {
        return backgroundLayers.size > 0;
    }

    /**
     * Makes a cached set current without building layers; the caller still has to call
     * buildLayers.
     */
    public boolean tryLoadCached(int index) {
        String resolvedKey = resolveKey(index);
        if (cachedSets.containsKey(resolvedKey)) {
            setCurrentSet(cachedSets.get(resolvedKey));
            return true;
        }
        return false;
    }

    public void drawForeground(OrthographicCamera camera, Batch batch, float delta) {
        if (foregroundLayers.size > 0)
            drawLayers(foregroundLayers, camera, batch, delta);
    }

    public void drawBackground(OrthographicCamera camera, Batch batch, float delta) {
        if (backgroundLayers.size > 0)
            drawLayers(backgroundLayers, camera, batch, delta);
    }

    public void clearCache() {
        cachedSets.clear();
    }

    /**
     * Loading only sets the current set; buildLayers must follow to create layers.
     */
    public void load(int index) {
        loadSet(index);
    }

    public void setCurrentSet(ParallaxSet set) {
        currentSet = set;
    }

    /**
     * Создает слои из текущего ParallaxSet.
     */
    public void buildLayers(GameScene owner) {
        // Layers are appended to the existing lists, so clearLayers must run first to avoid
        // drawing a previous set's layers too.
        if (currentSet == null) return;
        ArrayList<LayerConfig> layers = currentSet.getLayers();
        if (layers == null || layers.size() <= 0) return;

        for (int i = 0; i < layers.size(); i++) {
            LayerConfig config = layers.get(i);
            if (config == null) continue;
            boolean isTop = config.isDrawTop();
            int type = config.getType();

            // The 100f and the screen size are passed to each layer; type 2 layers size their
            // tiles from the screen height in ParallaxLayer.setTileSize.
            SizedSprite actor = new SizedSprite(
                    owner.getController(),
                    owner.getStage(),
                    config, 100f,
                    GameConfig.screenWidth,
                    GameConfig.screenHeight
            );
            // Type 4 layers are skipped and never drawn.
            if (type != 4) {
                if (!isTop) {
                    addForegroundLayer(actor);
                } else {
                    actor.setHighlighted(true);
                    addBackgroundLayer(actor);
                }
            }
        }

    }
}
