/*
 * Base for full-screen popups and a static stack that decides which popup is in front for
 * PopupBridge. Each popup lays out a hidden, zero-scaled contentGroup, can lazily add a dim
 * backdrop, and can be detached from and reattached to its parent. open() shows the popup and,
 * after showDelay, pushes it onto the shared stack; close() hides it and pops it. Every stack
 * change posts syncMusic() through PopupBridge, which picks a preferred popup, prunes hidden ones
 * and calls PopupBridge with that popup's actor and layer constant.
 */
package screens;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import bridge.PopupBridge;

import app.ui.skin.ShopItem;

public abstract class Popup extends GGroup {
    /**
     * Delay passed to GDX.delay by showLater, addLater and transitionLater before they touch the
     * stack or run a transition.
     */
    public static float showDelay = 0.5f;
    /**
     * Shared by all popups and ordered by insertion, so peek() returns the last one added; holds
     * no duplicates and no ResultPopup or GiftManager.
     */
    private static Array<Popup> stack = new Array<Popup>();

    protected Image dimImage;
    protected GGroup contentGroup;

    private Action hideAction;
    private boolean active = false;
    private boolean busy = false;
    private float dimAlpha = 1.0f;

    /**
     * Stage width relative to 1280, clamped to 1..4: 1920 gives 1.5, 640 gives 0.5 raised to 1,
     * 6400 gives 5 lowered to 4.
     */
    float scale = 0.0f;
    float offset = 0.0f;
    private Group returnParent = null;
    /**
     * While true, draw() skips this popup and all its children, and setStop has detached it from
     * its parent.
     */
    private boolean stopped = false;
    private boolean modal = true;

    public Popup(Stage stage) {
        setSize(stage.getWidth(), stage.getHeight());
        scale = MathUtils.clamp(stage.getWidth() / 1280.0f, 1.0f, 4.0f);
        initLayout(getWidth(), getHeight());
        onInit();
    }

    /**
     * Cancels any pending PopupBridge work, then after showDelay asks for a stack sync without
     * changing the stack.
     */
    public static void showLater(final Actor delayTarget) {
        PopupBridge.cancelPending();
        GDX.delay(delayTarget, showDelay, () -> {
            refreshStack();
        });
    }

    /**
     * Popups of these two types are never added to or removed from the stack, so they never become
     * the preferred popup.
     */
    private static boolean isTransient(Popup popup) {
        return popup instanceof ResultPopup || popup instanceof GiftManager;
    }

    private static void addToStack(final Popup popup) {
        if (isTransient(popup)) {
            return;
        }

        // Identity comparison keeps a popup from being pushed twice; a sync is still scheduled
        // when it was already present.
        if (!stack.contains(popup, true)) {
            stack.add(popup);
        }

        scheduleSync();
    }

    private static void refreshStack() {
        scheduleSync();
    }

    private static void runTransition(final Actor delayTarget, final Vector2 layer) {
        PopupBridge.transition(delayTarget, layer);
    }

    /**
     * Runs via PopupBridge.post; returns early on an empty stack before any PopupBridge transition
     * is requested.
     */
    private static void syncMusic() {
        PopupBridge.cancelPending();

        if (stack.size == 0) {
            return;
        }

        HashMap<Popup, Integer> initialZordering = new HashMap<Popup, Integer>();
        for (Popup popup : stack) {
            initialZordering.put(popup, popup.getZIndex());
        }

        // Starts from the last-added popup and scans downward, switching to the first visible
        // popup whose z-index is higher; with z-indexes 3, 5, 2 (top last), the popup at 5 wins if
        // visible, otherwise the top one stays preferred even if hidden.
        Popup preferredPopup = stack.peek();
        for (int index = stack.size - 1; index >= 0; --index) {
            Popup popup = stack.get(index);
            if (popup.isVisible() && popup.getZIndex() > preferredPopup.getZIndex()) {
                preferredPopup = popup;
                break;
            }
        }

        // Walks backward so removing an entry does not shift the indexes still to be visited;
        // removal happens after the choice above.
        for (int index = stack.size - 1; index >= 0; --index) {
            if (!stack.get(index).isVisible()) {
                stack.removeValue(stack.get(index), true);
            }
        }

        // Each known popup type maps to one of its own actors and a PopupBridge layer constant;
        // GameplayHud only applies a layer, and any other type requests nothing.
        if (preferredPopup instanceof HomeScreen) {
            PopupBridge.transition(HomeScreen.instance.moreGamesGroup, PopupBridge.HOME);
        } else if (preferredPopup instanceof GameplayHud) {
            PopupBridge.applyLayer(PopupBridge.HUD);
        } else if (preferredPopup instanceof ShopScreen) {
            PopupBridge.transition(ShopScreen.instance.closeImage, PopupBridge.SHOP);
        } else if (preferredPopup instanceof AchievePopup) {
            PopupBridge.transition(AchievePopup.instance.closeButton, PopupBridge.ACHIEVE);
        } else if (preferredPopup instanceof SettingPopup) {
            PopupBridge.transition(SettingPopup.instance.closeButton, PopupBridge.SETTING);
        } else if (preferredPopup instanceof LuckySpinDialog) {
            PopupBridge.transition(LuckySpinDialog.instance.closeButton, PopupBridge.LUCKY_SPIN);
        } else if (preferredPopup instanceof PauseMenu) {
            PopupBridge.transition(PauseMenu.instance.closeButton, PopupBridge.PAUSE);
        } else if (preferredPopup instanceof LevelMapScreen) {
            PopupBridge.transition(LevelMapScreen.current.skinGroup, PopupBridge.LEVEL_MAP);
        } else if (preferredPopup instanceof DailyGiftPopup) {
            PopupBridge.transition(DailyGiftPopup.instance.closeButton, PopupBridge.DAILY);
        } else if (preferredPopup instanceof FreeSkinPopup) {
            PopupBridge.transition(FreeSkinPopup.instance.closeGroup, PopupBridge.FREE_SKIN);
        } else if (preferredPopup instanceof RewardPopup) {
            PopupBridge.transition(RewardPopup.instance.claimButtonImage, PopupBridge.REWARD);
        }
    }

    /**
     * Does nothing for transient types or popups not in the stack, so no sync is scheduled in
     * those cases.
     */
    public static void removeFromStack(final Popup popup) {
        if (isTransient(popup)) {
            return;
        }

        if (!stack.contains(popup, true)) {
            return;
        }

        stack.removeValue(popup, true);
        scheduleSync();
    }

    private static void scheduleSync() {
        PopupBridge.post(() -> syncMusic());
    }

    public static void transitionLater(final Actor delayTarget, final Vector2 layer) {
        PopupBridge.cancelPending();
        GDX.delay(delayTarget, showDelay, () -> {
            runTransition(delayTarget, layer);
        });
    }

    /**
     * contentGroup fills the popup, scales about its center and starts at scale 0, so it is
     * invisible until something scales it up.
     */
    private void initLayout(float width, float height) {
        contentGroup = new GGroup();
        contentGroup.setSize(width, height);
        contentGroup.setOrigin(1);
        contentGroup.setScale(0.0f);
        contentGroup.setPosition(getWidth() / 2, getHeight() / 2, 1);
        addActor(contentGroup);

        final Popup popup = this;
        // An action that hides the popup and reports completion on its first act call.
        hideAction = new Action() {
            @Override
            public boolean act(float delta) {
                popup.setVisible(false);
                return true;
            }
        };

        // Every popup starts hidden; open() is what makes it visible.
        setVisible(false);
    }

    /**
     * Cancels pending PopupBridge work, then pushes the popup onto the stack only after showDelay.
     */
    public static void addLater(final Popup delayTarget) {
        PopupBridge.cancelPending();
        GDX.delay(delayTarget, showDelay, () -> {
            addToStack(delayTarget);
        });
    }

    public void onStart() {
    }

    public void onEvent(String type, int value1) {
    }

    public void showDim() {
        // Created once; later calls leave the existing image, its alpha and touchability
        // untouched.
        if (dimImage == null) {
            dimImage = UI.NewImage(new Color(0.0f, 0.0f, 0.0f, dimAlpha), 0.0f, 0.0f, 12, (int) getWidth(), (int) getHeight(), this);
            // Both sides use the width and the center uses width/2 for x and y: with width 1280
            // the image is 1472 by 1472, centered at (640, 640).
            dimImage.setSize(getWidth() * 1.15f, getWidth() * 1.15f);
            dimImage.setPosition(getWidth() / 2, getWidth() / 2, 1);
            // Index 0 draws the dim behind every other child and lets later children receive
            // touches first.
            dimImage.setZIndex(0);
            if (!modal) {
                dimImage.setTouchable(Touchable.disabled);
            }
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isActive() {
        return active;
    }

    public void onHide() {
    }

    public void detach() {
        if (getParent() != null) {
            // Only the first parent is remembered; later detaches keep it, and it is never
            // cleared.
            if (returnParent == null) {
                returnParent = getParent();
            }

            remove();
        }
    }

    public void reattach() {
        // No-op if the popup was never detached or is already attached somewhere.
        if (returnParent == null || getParent() != null) {
            return;
        }

        returnParent.addActor(this);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * A modal popup keeps touches outside its content from reaching what lies behind it: its dim
     * image catches them (as it does by default); false lets them through the dim.
     */
    public void setModal(boolean modal) {
        this.modal = modal;
        if (dimImage != null) {
            dimImage.setTouchable(modal ? Touchable.enabled : Touchable.disabled);
        }
    }

    public void setDimAlpha(float alpha) {
        if (dimImage == null) {
            dimAlpha = alpha;
        } else {
            dimImage.getColor().a = alpha;
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Requires showDim() to have run; before that dimImage is null and this throws.
     */
    public void setDimTouchable(Touchable touchable) {
        dimImage.setTouchable(touchable);
    }

    public void onSound(String name, int channel) {
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (stopped) {
            return;
        }

        super.draw(batch, alpha);
    }

    public boolean isStop() {
        return stopped;
    }

    public void onItemUsed(ShopItem item) {
    }

    /**
     * true removes the popup from its parent, false puts it back into the remembered parent.
     */
    public void setStop(boolean value) {
        stopped = value;

        if (stopped) {
            detach();
        }

        if (stopped == false) {
            reattach();
        }
    }

    /**
     * Takes effect immediately, unlike open(), whose stack push is delayed.
     */
    public void close() {
        setActive(false);
        setVisible(false);
        PopupBridge.cancelPending();
        removeFromStack(this);
    }

    /**
     * Visibility and the active flag change at once; the stack entry and the sync follow after
     * showDelay.
     */
    public void open() {
        setActive(true);
        setVisible(true);
        addLater(this);
    }

    public void onTick(int tick) {
    }

    public abstract void onDismiss();

    public abstract void onInit();

    public abstract void onShow();

    /**
     * Adds itself to parentGroup before sizing; onInit() runs last, after layout, but before any
     * subclass constructor body or field initializers.
     */
    public Popup(Stage stage, Group parentGroup) {
        parentGroup.addActor(this);
        setSize(stage.getWidth(), stage.getHeight());
        scale = MathUtils.clamp(stage.getWidth() / 1280.0f, 1.0f, 4.0f);
        initLayout(getWidth(), getHeight());
        onInit();
    }

    /**
     * Same as the stage constructor, but the scale comes from the given width and the popup joins
     * parentGroup only after its layout exists.
     */
    public Popup(Group parentGroup, float width, float height) {
        setSize(width, height);
        scale = MathUtils.clamp(width / 1280.0f, 1.0f, 4.0f);
        initLayout(getWidth(), getHeight());
        parentGroup.addActor(this);
        onInit();
    }
}
