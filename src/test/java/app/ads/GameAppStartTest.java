package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import CalmeVo.Config;
import CalmeVo.Language;
import CalmeVo.loader.LoaderGDX;
import app.prefs.GameProgress;
import desktop.DesktopSettings;
import effects.GameManager;
import screens.GameOverlay;
import screens.HomeScreen;

/**
 * The start: GameApp, created with the desktop settings on the headless backend, loads the assets in
 * assets/ and plays its loading screen through to the home screen's idle menu. The headless backend
 * has no GL: a GL that gives every object an id, compiles and links every shader and draws nothing
 * stands in, and the window is the 1280x720 both stages use. Files are read from assets/ (the
 * desktop working directory); the local files and the saves go under target/.
 */
public class GameAppStartTest {

    /** A file under a root folder, as the desktop backend sees files under its working directory. */
    static class RootedHandle extends FileHandle {
        final File root;

        RootedHandle(File root, String path, FileType type) {
            super(new File(path), type);
            this.root = root;
        }

        @Override public File file() { return new File(root, file.getPath()); }
        @Override public FileHandle child(String name) {
            return new RootedHandle(root, file.getPath().isEmpty() ? name : new File(file, name).getPath(), type);
        }
        @Override public FileHandle sibling(String name) {
            return new RootedHandle(root, new File(file.getParentFile(), name).getPath(), type);
        }
        @Override public FileHandle parent() {
            File p = file.getParentFile();
            return new RootedHandle(root, p == null ? "" : p.getPath(), type);
        }
    }

    static Files rootedFiles(Files headless, File assets, File local) {
        return (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (p, m, a) -> {
            String n = m.getName();
            if (n.equals("internal")) return new RootedHandle(assets, (String) a[0], FileType.Internal);
            if (n.equals("local")) return new RootedHandle(local, (String) a[0], FileType.Local);
            if (n.equals("getFileHandle") && a[1] == FileType.Internal) return new RootedHandle(assets, (String) a[0], FileType.Internal);
            if (n.equals("getFileHandle") && a[1] == FileType.Local) return new RootedHandle(local, (String) a[0], FileType.Local);
            if (n.equals("getLocalStoragePath")) return local.getAbsolutePath() + File.separator;
            return m.invoke(headless, a);
        });
    }

    /** GL that answers as a working driver would and draws nothing. */
    static GL20 noDrawGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
            String n = m.getName();
            if (n.equals("glCreateShader") || n.equals("glCreateProgram")) return 1;
            if (n.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            if (n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) {
                int pname = (Integer) a[1];
                ((IntBuffer) a[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            }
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
                default: return m.invoke(headless, a);
            }
        });
    }

    /** Hosts the real GameApp; counts down once the home screen has reached its idle menu. */
    static class Host extends ApplicationAdapter {
        final CountDownLatch home = new CountDownLatch(1);
        volatile Throwable error;
        volatile boolean atHome;
        volatile String playTexture, loadingText;
        volatile int money5, money10, money20, coins, frames;
        GameApp game;

        @Override public void create() {
            try {
                GL20 gl = noDrawGl();
                Gdx.gl = Gdx.gl20 = gl;
                Gdx.graphics = window(Gdx.graphics, gl);
                Gdx.files = rootedFiles(Gdx.files, new File("assets"), new File("target/gameapp-start/local"));
                game = new GameApp(new DesktopSettings());
                game.create();
                game.resize(1280, 720);
            } catch (Throwable t) {
                fail(t);
            }
        }

        @Override public void render() {
            if (home.getCount() == 0) return;
            try {
                game.render();
                frames++;
                if (GameOverlay.instance != null && GameOverlay.instance.getStateId() == 2
                        && HomeScreen.instance != null && HomeScreen.instance.isActive()) {
                    atHome = true;
                    playTexture = Language.instance.GetLang("TouchPlay");
                    loadingText = Language.instance.GetLang("lbloading");
                    money5 = Config.MONEY_5;
                    money10 = Config.MONEY_10;
                    money20 = Config.MONEY_20;
                    coins = GameProgress.instance.getMoney();
                    home.countDown();
                }
            } catch (Throwable t) {
                fail(t);
            }
        }

        void fail(Throwable t) {
            error = t;
            home.countDown();
        }
    }

    @Test
    public void startsAndPlaysToTheHomeScreen() throws Exception {
        File prefs = new File("target/gameapp-start/prefs");
        deleteTree(new File("target/gameapp-start"));
        prefs.mkdirs();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // The saves go under target/ (the headless backend puts them relative to the home folder).
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).toAbsolutePath()
                .relativize(prefs.getAbsoluteFile().toPath()).toString() + File.separator;
        Host host = new Host();
        HeadlessApplication app = new HeadlessApplication(host, config);
        try {
            assertTrue("the home screen within 60 s", host.home.await(60, TimeUnit.SECONDS));
            if (host.error != null) throw new AssertionError("the start stopped", host.error);
            assertTrue(host.atHome);
            // The loading bar ran to its end: the loader has nothing left to load.
            assertEquals(1f, LoaderGDX.percent(), 0f);
            assertNotNull(GameManager.instance);
            // The language table and the money table are read, and a first start has no coins.
            assertEquals("TouchPlay", host.playTexture);
            assertTrue(host.loadingText.length() > 0);
            assertEquals(5, host.money5);
            assertEquals(10, host.money10);
            assertEquals(20, host.money20);
            assertEquals(0, host.coins);
        } finally {
            app.exit();
        }
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
