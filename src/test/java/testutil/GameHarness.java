/*
 * Runs GameApp headless for tests: the host installs a GL that draws nothing, a 1280x720 window
 * and file access rooted at assets/ and target/NAME/local, then creates the game. The backend
 * loops fast, but the host renders only while framesToRun is positive, so the game moves only when
 * the test thread asks through frames or until, which wait on the shared lock for the count to
 * reach zero. Any throwable from create or render is kept in error and rethrown by the next call,
 * frames or until.
 */
package testutil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import app.ads.GameApp;
import desktop.DesktopSettings;
import screens.GameOverlay;
import screens.HomeScreen;

/**
 * Runs the real GameApp, created with the desktop settings, on libGDX's headless backend. The headless
 * backend has no GL: a GL that gives every object an id, compiles and links every shader and draws
 * nothing stands in, and the window is the 1280x720 both stages use. Files are read from assets/ (the
 * desktop working directory); local files and saves go under target/NAME/. Frames advance only while a
 * test waits in {@link #until} or {@link #frames}; {@link #call} runs code on the game's thread.
 */
public class GameHarness {

    /** A file under a root folder, as the desktop backend sees files under its working directory. */
    static class RootedHandle extends FileHandle {
        /**
         * The folder the relative path is resolved under.
         */
        final File root;

        RootedHandle(File root, String path, FileType type) {
            // The handle's own path stays relative, so path() and name() report what the game
            // asked for; only file() puts it under root.
            super(new File(path), type);
            this.root = root;
        }

        @Override public File file() { return new File(root, file.getPath()); }
        @Override public FileHandle child(String name) {
            // An empty path is the root itself; joining onto new File("") would give a path
            // starting with a separator, so the name alone is used.
            return new RootedHandle(root, file.getPath().isEmpty() ? name : new File(file, name).getPath(), type);
        }
        @Override public FileHandle sibling(String name) {
            return new RootedHandle(root, new File(file.getParentFile(), name).getPath(), type);
        }
        @Override public FileHandle parent() {
            File p = file.getParentFile();
            // A top-level path has no parent file; the empty path then means the root.
            return new RootedHandle(root, p == null ? "" : p.getPath(), type);
        }
    }

    static Files rootedFiles(Files headless, File assets, File local) {
        // Only internal and local lookups are rerouted; classpath, external and absolute ones and
        // every other method go to the headless Files unchanged.
        return (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (p, m, a) -> {
            String n = m.getName();
            if (n.equals("internal")) return new RootedHandle(assets, (String) a[0], FileType.Internal);
            if (n.equals("local")) return new RootedHandle(local, (String) a[0], FileType.Local);
            if (n.equals("getFileHandle") && a[1] == FileType.Internal) return new RootedHandle(assets, (String) a[0], FileType.Internal);
            if (n.equals("getFileHandle") && a[1] == FileType.Local) return new RootedHandle(local, (String) a[0], FileType.Local);
            // The trailing separator lets callers append a file name straight onto the path.
            if (n.equals("getLocalStoragePath")) return local.getAbsolutePath() + File.separator;
            return m.invoke(headless, a);
        });
    }

    /** GL that answers as a working driver would and draws nothing. */
    static GL20 noDrawGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
            String n = m.getName();
            // Every shader and program gets id 1.
            if (n.equals("glCreateShader") || n.equals("glCreateProgram")) return 1;
            if (n.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            if (n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) {
                int pname = (Integer) a[1];
                ((IntBuffer) a[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
            // Other methods give a zero of their return type, an empty string, or null for void
            // and object returns.
            Class<?> r = m.getReturnType();
            if (r == int.class) return 0;
            if (r == boolean.class) return false;
            if (r == float.class) return 0f;
            if (r == String.class) return "";
            return null;
        });
    }

    /** The headless graphics, sized as the desktop window and with the GL above. */
    static Graphics window(Graphics headless, GL20 gl) {
        return (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getWidth": case "getBackBufferWidth": return 1280;
                case "getHeight": case "getBackBufferHeight": return 720;
                case "getGL20": return gl;
                // A fixed delta of 1/60 s per frame, so game time moves per frame however fast the
                // backend loops.
                case "getDeltaTime": return 1f / 60f;
                default: return m.invoke(headless, a);
            }
        });
    }

    /**
     * Guards framesToRun between the test thread that sets it and the game's thread that counts it
     * down.
     */
    private final Object lock = new Object();
    private int framesToRun;
    /**
     * Written on the game's thread and read on the test thread, hence volatile.
     */
    private volatile Throwable error;
    private final HeadlessApplication app;
    public GameApp game;

    private class Host extends ApplicationAdapter {
        final File dir;

        Host(File dir) { this.dir = dir; }

        @Override public void create() {
            try {
                GL20 gl = noDrawGl();
                // GL and graphics are swapped in before GameApp exists, so everything create sets
                // up already sees them.
                Gdx.gl = Gdx.gl20 = gl;
                Gdx.graphics = window(Gdx.graphics, gl);
                Gdx.files = rootedFiles(Gdx.files, new File("assets"), new File(dir, "local"));
                game = new GameApp(new DesktopSettings());
                game.create();
                game.resize(1280, 720);
            } catch (Throwable t) {
                // Kept instead of thrown so the waiting test gets it as an assertion error.
                error = t;
            }
        }

        @Override public void render() {
            synchronized (lock) {
                // With no frames requested nothing renders, so no game time passes while the test
                // checks state; after an error nothing more renders.
                if (framesToRun <= 0 || error != null) return;
                try {
                    game.render();
                } catch (Throwable t) {
                    error = t;
                }
                // Counted down even when render threw, so frames wakes and reports the error
                // instead of waiting.
                framesToRun--;
                lock.notifyAll();
            }
        }
    }

    /** Starts the game with empty saves under target/NAME/ and plays it to the home screen's idle menu. */
    public static GameHarness startToHome(String name) throws Exception {
        GameHarness h = new GameHarness(name);
        // Up to 3600 frames, and at least 60 s of clock time, for the load and intro to reach this
        // state.
        h.until("the home screen", () -> GameOverlay.instance != null && GameOverlay.instance.getStateId() == 2
                && HomeScreen.instance != null && HomeScreen.instance.isActive(), 3600);
        return h;
    }

    /** Starts the game again on the saves an earlier start under target/NAME/ left, as the next launch does. */
    public static GameHarness restartToHome(String name) throws Exception {
        GameHarness h = new GameHarness(name, true);
        h.until("the home screen", () -> GameOverlay.instance != null && GameOverlay.instance.getStateId() == 2
                && HomeScreen.instance != null && HomeScreen.instance.isActive(), 3600);
        return h;
    }

    public GameHarness(String name) {
        this(name, false);
    }

    GameHarness(String name, boolean keepSaves) {
        File dir = new File("target/" + name);
        // A fresh start removes target/NAME completely, saves and local files together.
        if (!keepSaves) deleteTree(dir);
        File prefs = new File(dir, "prefs");
        prefs.mkdirs();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Lets the backend loop up to 1000 times a second; frames only render on request, so this
        // sets how fast requested frames run.
        config.updatesPerSecond = 1000;
        // The saves go under target/ (the headless backend puts them relative to the home folder).
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).toAbsolutePath()
                .relativize(prefs.getAbsoluteFile().toPath()).toString() + File.separator;
        app = new HeadlessApplication(new Host(dir), config);
    }

    /**
     * Runs frames until the condition (checked on the game's thread between frames) holds. The game's
     * libGDX Timer tasks run on the clock, not on frames: the wait lasts at least as long as maxFrames
     * take at 60 per second, however fast frames run.
     */
    public void until(String what, BooleanSupplier condition, int maxFrames) throws Exception {
        // The clock limit is maxFrames at 60 per second: 300 frames means 5 s.
        long clockEnd = System.nanoTime() + maxFrames * 1_000_000_000L / 60;
        // The loop ends only when both limits are used up, so fast frames still wait out the clock
        // for Timer tasks and slow frames still get all their checks.
        for (int i = 0; i < maxFrames || System.nanoTime() < clockEnd; i++) {
            // The condition is checked before each frame, so one that already holds returns
            // without running a frame.
            if (call(condition::getAsBoolean)) return;
            frames(1);
        }
        throw new AssertionError("not reached within " + maxFrames + " frames: " + what);
    }

    /** Runs the given number of frames. */
    public void frames(int count) throws Exception {
        synchronized (lock) {
            // A new request replaces any count left over from an earlier one.
            framesToRun = count;
            // Two minutes of wall time for the whole batch before the frames are declared stuck.
            long end = System.currentTimeMillis() + 120_000;
            while (framesToRun > 0 && error == null) {
                long wait = end - System.currentTimeMillis();
                if (wait <= 0) throw new AssertionError("frames did not run");
                lock.wait(wait);
            }
        }
        check();
    }

    /** Runs code on the game's thread and returns its result. */
    public <T> T call(Callable<T> code) throws Exception {
        Object[] result = new Object[1];
        Throwable[] thrown = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        // The backend runs posted runnables on each pass of its loop even while no frames are
        // requested, so call works between frames.
        Gdx.app.postRunnable(() -> {
            try {
                result[0] = code.call();
            } catch (Throwable t) {
                thrown[0] = t;
            }
            done.countDown();
        });
        // Sixty seconds for the game's thread to pick up and finish the code.
        if (!done.await(60, TimeUnit.SECONDS)) throw new AssertionError("the game's thread did not answer");
        if (thrown[0] != null) throw new AssertionError("failed on the game's thread", thrown[0]);
        // Also reports a render error that happened while this code waited.
        check();
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    public void run(Runnable code) throws Exception {
        call(() -> { code.run(); return null; });
    }

    private void check() {
        if (error != null) throw new AssertionError("the game stopped", error);
    }

    public void exit() {
        app.exit();
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        // listFiles gives null for a plain file or a missing path, so the recursion stops there; a
        // failed delete is ignored.
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
