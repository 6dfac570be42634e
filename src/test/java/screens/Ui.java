/*
 * Helpers the screen tests share to feed taps and keys into the overlay's stage and to read
 * private fields and the save file. tap polls through the harness until a hit test at the
 * control's centre finds the control itself, then sends the press on the game's thread. key,
 * notice and hits touch game objects, so they belong inside game.call or game.run.
 */
package screens;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import java.util.concurrent.Callable;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import testutil.GameHarness;

/** Input as a player gives it: taps and keys go through the overlay's Stage. The helpers that take no harness run on the game's thread. */
class Ui {

    /**
     * Waits until a touch at the actor's centre reaches it (no intro, dim or fading panel on top),
     * then presses and releases the pointer on the screen point where it is drawn.
     */
    static void tap(GameHarness game, Callable<Actor> target) throws Exception {
        game.until("a tap to reach the control", () -> {
            try {
                // The target is looked up afresh on each poll, so a control built or replaced
                // between frames is still found.
                return hits(target.call());
            } catch (Exception e) {
                return false; // not built yet
            }
        }, 3000);
        game.run(() -> {
            try {
                Actor actor = target.call();
                Stage stage = GameOverlay.instance.stage;
                // Stage.touchDown and touchUp take screen points and map them back through the
                // viewport, so the stage-space centre is first turned into screen coordinates.
                Vector2 p = stage.stageToScreenCoordinates(centre(actor));
                // Pointer 0 and button 0 pressed and released in one go, a single click for
                // listeners that act on release.
                stage.touchDown((int) p.x, (int) p.y, 0, 0);
                stage.touchUp((int) p.x, (int) p.y, 0, 0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static Vector2 centre(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    /** Whether a touch at the actor's centre lands on it or on one of its children. */
    static boolean hits(Actor actor) {
        Vector2 p = centre(actor);
        // With touchable true, hit returns the topmost touchable actor, so any panel drawn over
        // the control makes this false.
        Actor hit = GameOverlay.instance.stage.hit(p.x, p.y, true);
        return hit != null && (hit == actor || hit.isDescendantOf(actor));
    }

    static void key(int keycode) {
        GameOverlay.instance.stage.keyDown(keycode);
        GameOverlay.instance.stage.keyUp(keycode);
    }

    /** The notice GameOverlay.showNotification shows last. */
    static String notice() {
        return GameOverlay.instance.notifyLabel.getText().toString();
    }

    /** A field the class keeps to itself (a card's buttons and the like). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // Walks up from the runtime class, so private fields declared on a superclass are found
        // too; when names repeat, the nearest declaration wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The saves as the next start reads them: the file the game wrote under target/NAME/prefs/. */
    static Properties savedOnDisk(String name) throws Exception {
        Properties p = new Properties();
        // The save is read as XML; a missing file throws FileNotFoundException, so a test that
        // reads saves before any were written fails.
        try (FileInputStream in = new FileInputStream(new File("target/" + name + "/prefs/Save"))) {
            p.loadFromXML(in);
        }
        return p;
    }
}
