/*
 * Builds the cross-promotion popup that lists other games. A JSON list comes from a remote config
 * string, with an inline default, and is parsed into Data, shuffled and turned into MoreGameBanner
 * actors inside a parent group. The first constructor fills a four-column, two-row table on the
 * next render frame. The second adds one random banner, taken either from the JSON list or from
 * three bundled image regions weighted by GameManager percentages. Banners built from the JSON
 * list download their icons through NetUtil and free or reload that texture as they leave or
 * rejoin a stage, and tapping a banner opens its package and closes the popup through the shared
 * MoreGameG.
 */
package CalmeVo.data;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.JsonUtils;
import CalmeVo.Scene;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.randomperc.RandomCollection;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import effects.GameManager;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;

import app.ads.GameApp;

public class NetData {
    /**
     * Target of JsonUtils.fromJsom. crossData holds one Node per promoted game, and this code
     * reads only name, packageUrl and icon128 from each entry.
     */
    public static class Data {
        public Node[] crossData;

        /**
         * name is the label text, packageUrl is passed to openPackage on tap, and icon128 is the
         * icon URL that NetUtil downloads.
         */
        public static class Node {
            String name;
            String packageUrl;
            String icon128;
        }
    }

    /**
     * Popup controller shared by every banner, whose click handlers call closePopup on it after
     * opening a package.
     */
    MoreGameG moreGameG;

    public NetData(GGroup parent, MoreGameG moreGame) {
        this.moreGameG = moreGame;
        loadZenGame(parent);
    }

    /**
     * Looks up the weight for a bundled banner; loadZenGameBannerRandAsset passes the node's name
     * here.
     */
    private float getPercent(String packageName) {
        return GameManager.instance.getBannerPercent(packageName);
    }

    private void loadZenGame(GGroup parent) {
        // The ad manager returns the remote value for this key and falls back to the inline JSON
        // when it has none, so the grid still fills without a remote config.
        String s = GameApp.adManager.getRemoteString("moreGameRequest" ,"{\"result\":true,\"message\":\"Request success\",\"crossData\":[{\"name\":\"Space Shooter\",\"name_vi\":\"Space Shooter\",\"packageUrl\":\"com.raider.spaceshooter\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/bmb\\/icon128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/bmb\\/icon128.png\"},{\"name\":\"Xi Dach\",\"name_vi\":\"Xi Dach\",\"packageUrl\":\"com.xidach\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/xidach\\/icon_xidach_128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/xidach\\/icon_xidach_128.png\"},{\"name\":\"Li\\u00eang\",\"name_vi\":\"Li\\u00eang\",\"packageUrl\":\"game.lieng\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/lieng\\/icon_lieng_512.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/lieng\\/icon_lieng_128.png\"},{\"name\":\"Animal connect\",\"name_vi\":\"N\\u1ed1i Th\\u00fa\",\"packageUrl\":\"com.noithu\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/noithu\\/noithu512.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/noithu\\/noithu128.png\"},{\"name\":\"Binh X\\u1eadp X\\u00e1m\",\"name_vi\":\"Binh X\\u1eadp X\\u00e1m\",\"packageUrl\":\"com.maubinh\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/maubinh\\/icon_maubinh_512.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/maubinh\\/icon_maubinh_128.png\"},{\"name\":\"Catte\",\"name_vi\":\"Catte\",\"packageUrl\":\"game.catte\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte512.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte128.png\"},{\"name\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"name_vi\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"packageUrl\":\"com.phomtala\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\"},{\"name\":\"S\\u00e2m L\\u1ed1c\",\"name_vi\":\"S\\u00e2m L\\u1ed1c\",\"packageUrl\":\"game.samloc\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/samloc\\/128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/samloc\\/128.png\"},{\"name\":\"Tile Animal\",\"name_vi\":\"Tile Animal\",\"packageUrl\":\"com.tilematch\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/tilematch\\/128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/tilematch\\/128.png\"},{\"name\":\"TLMN\",\"name_vi\":\"Ti\\u1ebfn L\\u00ean\",\"packageUrl\":\"com.tienlenmiennam\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/tl6\\/icon5122.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/tl6\\/icon128.png\"}],\"updateData\":{\"forceUpdate\":false,\"newPackage\":\"\"},\"configData\":{\"slideCross\":true}}");
        // crossData must come back non-null, because iterating a null array below throws a
        // NullPointerException.
        Data data = JsonUtils.fromJsom(Data.class, s);
        Table table = new Table();
        parent.addActor(table);
        // The table takes 90% of the parent's width and 85% of its height; a 1000x600 parent gives
        // a 900x510 table.
        table.setSize(parent.getWidth() * 0.9f, parent.getHeight() * 0.85f);
        // Align 1 is center, so the table's center sits on the parent's center.
        table.setPosition(parent.getWidth() / 2, parent.getHeight() / 2, 1);
        // The entries are copied into a libGDX Array so that shuffle can vary which games appear
        // and in what order on each build.
        Array<Data.Node> array = new Array<>();
        // Gán phần tử cho mảng
        for (Data.Node n : data.crossData) {
            array.add(n);
        }
        array.shuffle();
        // Filling is deferred to the next render frame, after the table has its final size, so
        // getWidth and getHeight below read the values set above.
        Gdx.app.postRunnable(() -> {

            for (Data.Node n : array) {
                // Each cell is a quarter of the table's width and half its height, giving four
                // columns and two rows; the 900x510 table gives 225x255 cells.
                MoreGameBanner moreGameBanner = new MoreGameBanner(n, table.getWidth() / 4, table.getHeight() / 2, moreGameG);
                table.add(moreGameBanner).center().expandX().fillX();
                // The check runs after each add: at the fourth banner a new row starts, and at the
                // eighth the loop stops. With the ten default entries, two shuffled games are left
                // out, and fewer than eight entries leave the second row short.
                if (table.getChildren().size == 4) {
                    table.row();
                } else if (table.getChildren().size == 8) {
                    break;
                }
            }
        });
    }

    /**
     * Adds one random game from the same JSON list as a single banner.
     */
    private void loadZenGameBannerRand(GGroup parent, float w, float h) {
        String s = GameApp.adManager.getRemoteString("moreGameRequest" ,"{\"result\":true,\"message\":\"Request success\",\"crossData\":[{\"name\":\"Space Shooter\",\"name_vi\":\"Space Shooter\",\"packageUrl\":\"com.raider.spaceshooter\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/bmb\\/icon128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/bmb\\/icon128.png\"},{\"name\":\"Xi Dach\",\"name_vi\":\"Xi Dach\",\"packageUrl\":\"com.xidach\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/xidach\\/icon_xidach_128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/xidach\\/icon_xidach_128.png\"},{\"name\":\"Li\\u00eang\",\"name_vi\":\"Li\\u00eang\",\"packageUrl\":\"game.lieng\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/lieng\\/icon_lieng_512.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/lieng\\/icon_lieng_128.png\"},{\"name\":\"Animal connect\",\"name_vi\":\"N\\u1ed1i Th\\u00fa\",\"packageUrl\":\"com.noithu\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/noithu\\/noithu512.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/noithu\\/noithu128.png\"},{\"name\":\"Binh X\\u1eadp X\\u00e1m\",\"name_vi\":\"Binh X\\u1eadp X\\u00e1m\",\"packageUrl\":\"com.maubinh\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/maubinh\\/icon_maubinh_512.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/maubinh\\/icon_maubinh_128.png\"},{\"name\":\"Catte\",\"name_vi\":\"Catte\",\"packageUrl\":\"game.catte\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte512.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte128.png\"},{\"name\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"name_vi\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"packageUrl\":\"com.phomtala\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\"},{\"name\":\"S\\u00e2m L\\u1ed1c\",\"name_vi\":\"S\\u00e2m L\\u1ed1c\",\"packageUrl\":\"game.samloc\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/samloc\\/128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/samloc\\/128.png\"},{\"name\":\"Tile Animal\",\"name_vi\":\"Tile Animal\",\"packageUrl\":\"com.tilematch\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/tilematch\\/128.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/tilematch\\/128.png\"},{\"name\":\"TLMN\",\"name_vi\":\"Ti\\u1ebfn L\\u00ean\",\"packageUrl\":\"com.tienlenmiennam\",\"ads_l\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/static.gamestudio.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/static.gamestudio.example\\/ads\\/tl6\\/icon5122.png\",\"icon128\":\"http:\\/\\/static.gamestudio.example\\/ads\\/tl6\\/icon128.png\"}],\"updateData\":{\"forceUpdate\":false,\"newPackage\":\"\"},\"configData\":{\"slideCross\":true}}");
        Data data = JsonUtils.fromJsom(Data.class, s);
        Array<Data.Node> array = new Array<>();
        // Gán phần tử cho mảng
        for (Data.Node n : data.crossData) {
            array.add(n);
        }
        array.shuffle();
        // Shuffle followed by random still yields a single uniformly picked node; an empty list
        // would give a null node here.
        Data.Node node = array.random();
        // The constructor takes the position before the size, so w and h become the banner's
        // center point and a quarter of the parent's width and half its height become its size.
        parent.addActor(new MoreGameBanner(node, w, h, parent.getWidth() / 4, parent.getHeight() / 2, moreGameG));
    }

    /**
     * Builds three bundled banners whose icon128 values name image regions rather than URLs, so no
     * download is involved.
     */
    private void loadZenGameBannerRandAsset(GGroup parent, float w, float h) {
        DataGAsset data = new DataGAsset();
        data.addNode(0, "Matteo", "com.matteo", "banner_matteo");
        data.addNode(1, "OnetAnimalLink", "com.noithu", "banner_noithu");
        data.addNode(2, "DinoEggShoot", "com.dinosaur.eggshoot", "banner_dinoshoot");
        // Each node is added with its percent from getPercent as the first argument, and c.next()
        // then supplies the one node that is shown.
        RandomCollection<DataGAsset.NodeAssetG> c = new RandomCollection<>();
        Array<DataGAsset.NodeAssetG> array = new Array<>();
        for (DataGAsset.NodeAssetG n : data.crossData) {
            c.add(getPercent(n.name), n);
        }
        DataGAsset.NodeAssetG node = c.next();
        // As in loadZenGameBannerRand, w and h are the center point and the parent-derived values
        // are the size.
        parent.addActor(new MoreGameBanner(node, w, h, parent.getWidth() / 4, parent.getHeight() / 2, moreGameG));
    }

    /**
     * Single-banner popup: isGameBG false draws from the remote JSON list, and true draws from the
     * bundled assets.
     */
    public NetData(GGroup parent, float w, float h, MoreGameG moreGame, boolean isGameBG) {
        this.moreGameG = moreGame;
        if (!isGameBG) {
            loadZenGameBannerRand(parent, w, h);
        } else {
            loadZenGameBannerRandAsset(parent, w, h);
        }

    }

    /**
     * One promoted game as an actor group. The three constructors cover a grid cell with icon and
     * label, a downloaded banner with a close button, and a bundled banner with a close button.
     */
    class MoreGameBanner extends GGroup {
        MoreGameG moreGame;
        /**
         * GPU texture of the downloaded grid icon. It exists only while the banner is on a stage.
         */
        private Texture iconTexture;
        /**
         * Temp file holding the downloaded icon bytes, kept so setStage can rebuild the texture
         * after it has been disposed.
         */
        private FileHandle iconFile;
        private Image iconImage;

        /**
         * Pairs with addIconButton to manage the icon texture. Leaving the stage frees the GPU
         * texture, and rejoining rebuilds it from iconFile and swaps it into the same Image. This
         * relies on iconFile and iconImage always being set together.
         */
        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
            // super.setStage runs first, so getStage() already reflects the new stage when
            // addIconButton checks it.
            if (stage == null && iconTexture != null) {
                iconTexture.dispose();
                iconTexture = null;
            } else if (stage != null && iconTexture == null && iconFile != null) {
                try {
                    iconTexture = new Texture(iconFile);
                    iconImage.setDrawable(new TextureRegionDrawable(new TextureRegion(iconTexture)));
                } catch (Exception e) {
                    // Dropping the file stops any further reload attempts; the Image keeps its
                    // previous drawable.
                    iconFile = null;
                }
            }
        }

        /**
         * Runs on the render thread through NetUtil's postRunnable, possibly after the popup has
         * closed. If the texture can't be built, a 50x50 white image takes its place, and the tap
         * handler is attached either way.
         */
        private void addIconButton(float w, float h, int iconSize, Data.Node node, FileHandle descriptor) {
            Image icon;
            try {
                iconTexture = new Texture(descriptor);
                icon = new Image(iconTexture);
                iconFile = descriptor;
                iconImage = icon;
                // The popup closed before the download ended: setStage(null) has already run.
                if (getStage() == null) {
                    iconTexture.dispose();
                    iconTexture = null;
                }
            } catch (Exception e) {
                icon = UI.NewImage(Color.WHITE, 0f, 0f, 12, 50, 50, this);
            }
            // Align 2 is top, so the square icon is centered horizontally and hangs from the
            // banner's top edge. The label fills the h - iconSize strip left below it.
            GDX.setBounds(icon, w / 2, h, 2, iconSize, iconSize, this);
            // A tap opens the node's package through the ad manager and then closes the whole
            // popup.
            UI.NewButton(icon, w / 2, h, 2, this).addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    GameApp.adManager.openPackage(node.packageUrl);
                    moreGame.closePopup();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        /**
         * Here w and h are the banner's center point rather than a size. xScale and yScale stretch
         * the image from its natural size, and the constructor always passes 1.
         */
        private void addBannerButton(float w, float h, float xScale, float yScale, Data.Node node, FileHandle descriptor) {
            Image icon;
            try {
                // This texture is not stored in iconTexture, so setStage neither disposes nor
                // reloads it.
                icon = new Image(new Texture(descriptor));
            } catch (Exception e) {
                icon = UI.NewImage(Color.WHITE, 0f, 0f, 12, 50, 50, this);
            }
            // Centered (align 1) on (w, h). A 128x128 image at (200, 300) spans 136 to 264
            // horizontally and 236 to 364 vertically.
            GDX.setBounds(icon, w, h, 1, icon.getWidth() * xScale, icon.getHeight() * yScale, this);
            UI.NewButton(icon, w, h, 1, this).addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    GameApp.adManager.openPackage(node.packageUrl);
                    moreGame.closePopup();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
            // Btn-X
            Image bthiden = UI.NewImage(LoaderGDX.GetTexture("bt_x"),
                    w + icon.getWidth() * xScale / 2,
                    h + icon.getHeight() * yScale / 2, 1, this);
            // The close image is centered on the banner's top-right corner; for the example above
            // that is (264, 364). Tapping it closes the popup without opening anything.
            bthiden.addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    moreGame.closePopup();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        /**
         * Grid cell constructor. The label is built at once, and the icon button is added only
         * when the download succeeds, so a failed request leaves a label with no tap target.
         */
        private MoreGameBanner(Data.Node node, float w, float h, MoreGameG moreGame) {
            this.moreGame = moreGame;
            this.setSize(w, h);
            // The icon takes 65% of the cell height; a 255-high cell gives an icon of 165 and a
            // label strip of 90.
            int iconSize = (int) (h * 0.65f);
            // The callback captures w, h and iconSize, so the icon is laid out against the size
            // set just above even though it arrives later.
            NetUtil.loadTextureFromUrl(node.icon128, descriptor -> addIconButton(w, h, iconSize, node, descriptor));
            UI.NewLabel(node.name, 2, Color.WHITE, 0.4f, 0f, 0f, 12, w, h - iconSize, this);
        }

        /**
         * Single downloaded-banner constructor. x and y are the center point, and nothing is shown
         * until the download succeeds.
         */
        private MoreGameBanner(Data.Node node, float x, float y, float w, float h, MoreGameG moreGame) {
            this.moreGame = moreGame;
            this.setSize(w, h);
            Scene instance = Scene.instance;
            float scale = 1;
            NetUtil.loadTextureFromUrl(node.icon128, descriptor -> addBannerButton(x, y, scale, scale, node, descriptor));
        }

        /**
         * Bundled-banner constructor. The image comes synchronously from LoaderGDX by region name,
         * so the banner and its close button exist as soon as the constructor returns.
         */
        private MoreGameBanner(DataGAsset.NodeAssetG node, float x, float y, float w, float h, MoreGameG moreGame) {
            this.moreGame = moreGame;
            this.setSize(w, h);
            float scale = 1;
            Image icon;

            Scene instance = Scene.instance;
            try {
                // If the region can't be loaded, a 50x50 white image stands in so the tap and
                // close handlers still have a target.
                icon = new Image(LoaderGDX.getRegion(node.icon128));
            } catch (Exception e) {
                icon = UI.NewImage(Color.WHITE, 0f, 0f, 12, 50, 50, this);
            }
            // Same centered layout as addBannerButton, and the close image below is likewise
            // centered on the top-right corner.
            GDX.setBounds(icon, x, y, 1, icon.getWidth() * scale, icon.getHeight() * scale, this);
            UI.NewButton(icon, x, y, 1, this).addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float xx, float y, int pointer, int button) {
                    GameApp.adManager.openPackage(node.packageUrl);
                    moreGame.closePopup();
                    return super.touchDown(event, xx, y, pointer, button);
                }
            });
            // Btn-X
            Image bthiden = UI.NewImage(LoaderGDX.GetTexture("bt_x"),
                    x + icon.getWidth() * scale / 2,
                    y + icon.getHeight() * scale / 2, 1, this);
            // Closes the popup only; the package is opened solely by the banner button above.
            bthiden.addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float xx, float yy, int pointer, int button) {
                    moreGame.closePopup();
                    return super.touchDown(event, xx, yy, pointer, button);
                }
            });
        }
    }

    public class DataAssets {
        public String pathTxt;
        public String urlPackedGame;

        public DataAssets(String pathTxt, String urlPackedGame) {
            this.pathTxt = pathTxt;
            this.urlPackedGame = urlPackedGame;
        }
    }

    /**
     * Inner (non-static) class, so it can only be created through a NetData instance, as
     * loadZenGameBannerRandAsset does. Nodes are kept in the order addNode is called.
     */
    public class DataGAsset {
        public ArrayList<NodeAssetG> crossData = new ArrayList<>();

        public void addNode(int type, String name, String packageUrl, String icon128) {
            crossData.add(new NodeAssetG(name, packageUrl, icon128));
        }

        /**
         * Same three fields as Data.Node, but icon128 holds a LoaderGDX region name that the third
         * MoreGameBanner constructor resolves locally.
         */
        public class NodeAssetG {
            String name;
            String packageUrl;
            String icon128;

            public NodeAssetG(String name, String packageUrl, String icon128) {
                this.name = name;
                this.packageUrl = packageUrl;
                this.icon128 = icon128;
            }
        }
    }
}
