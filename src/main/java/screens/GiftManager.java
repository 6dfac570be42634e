/*
 * A one-time overlay driven by a state machine in act. It waits for the popup's active flag, then
 * for the free skin popup to hide while the level map shows, then for the shop to open, and then
 * watches the shop until it closes. The shop and the map drive it through the static instance and
 * animator, calling setStep and pointing the hand at actors. setStep at or above LAST_STEP stores
 * the done flag and closes the overlay, and updateHand runs every frame to keep the hand on the
 * pointed actor.
 */
package screens;

import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import math.Easing;

/**
 * The free gift guide, shown once. When a free skin has been won by watching an ad
 * (FreeSkinPopup marks this active), the guide waits for that popup to close, points at the
 * level map's skin button, and once the shop is open flies a copy of the gift card into the skin
 * list (ShopScreen.onSound "FreeGift" 0). Tapping the copy brings in the Use button (step 1), and
 * using the skin ends the guide (step 2 sets the last step, 12).
 * It is a transient overlay: never on the popup stack, and touchable only through its children,
 * so every other touch reaches the screens below it.
 */
public class GiftManager extends Popup {
    /**
     * The most recently constructed overlay; Animator and the shop reach it through this field.
     */
    public static GiftManager instance;
    public static Animator animator;

    static final String TAG = "FreeGift";
    /** Pref key set once the guide has run to its end. */
    static final String DONE_KEY = "GuideFreeGift";

    /**
     * IDLE through IN_SHOP are the states act moves between; the shop may set other values below
     * LAST_STEP, which act treats like IN_SHOP.
     */
    static final int IDLE = -1;
    static final int WAIT_POPUP = 0;
    static final int WAIT_SHOP = 1;
    static final int IN_SHOP = 2;
    /**
     * Any step of 12 or more ends the guide.
     */
    static final int LAST_STEP = 12;

    int step = IDLE;
    GGroup handGroup;
    /** The actor the hand points at; null hides the hand. */
    Actor pointed;
    /**
     * Reused by updateHand every frame so that no vector is allocated per frame.
     */
    final Vector2 tmp = new Vector2();

    public GiftManager(Stage stage) {
        super(stage);
        instance = this;
        animator = new Animator();
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * The step calls of the guide, as the shop makes them.
     */
    public static class Animator {
        /**
         * A target without a parent (the gift card copy) is shown on the overlay, centred on to
         * (stage coordinates) and popped in. Any other target is moved from from back to to.
         * The hand then points at it.
         */
        public void animate(Actor target, Vector2 to, Vector2 from) {
            if (target.getParent() == null) {
                instance.addActor(target);
                target.setPosition(to.x, to.y, Align.center);
                target.setOrigin(Align.center);
                target.setScale(0);
                // Starts from scale 0 and grows to 1.05 over 0.3 seconds.
                GAction.ScaleTo(target, 1.05f, 1.05f, 0.3f, Easing.popup, null);
            } else {
                target.setPosition(from.x, from.y);
                // Moves over 0.5 seconds, so that the target's bottom-left corner ends at to.
                GAction.MoveTo(target, to.x, to.y, Align.bottomLeft, 0.5f, Easing.move, null);
            }
            instance.pointAt(target);
        }

        public void setStep(int step) {
            instance.setStep(step);
        }
    }

    @Override
    public void onInit() {
        // Nothing to queue: the hand's atlas is loaded on demand by GetTexture.
    }

    @Override
    public void onDismiss() {
        // The hand is built here rather than in the constructor, and act does nothing until
        // handGroup exists.
        handGroup = new GGroup();
        addActor(handGroup);
        Image hand = UI.NewImage(LoaderGDX.GetTexture("handpointer"), 0, 0, Align.topLeft, handGroup);
        hand.setTouchable(Touchable.disabled);
        handGroup.setTouchable(Touchable.disabled);
        // The hand bobs 12 units down and right and back again, in a 0.8-second loop.
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(12, -12, 0.4f), Actions.moveBy(-12, 12, 0.4f))));
        handGroup.setVisible(false);
        setBusy(true);
    }

    @Override
    public void onShow() {
        toFront();
        open();
    }

    /**
     * Whether the guide named tag can still start: it has never been completed and is not
     * running now.
     */
    public boolean isActive(String tag) {
        // All three must hold: the tag is "FreeGift", no run is in progress, and the done pref is
        // still 0.
        return TAG.equals(tag) && step == IDLE && GDX.GetPrefInteger(DONE_KEY, 0) == 0;
    }

    /**
     * The level map reports the gift: the overlay comes up and asks the map for its skin button
     * (LevelMapScreen.onSound answers with playGiftEffect).
     */
    public void onFreeGift() {
        onShow();
        if (LevelMapScreen.current != null) {
            // Without a current level map, the overlay is shown but nothing is asked for.
            LevelMapScreen.current.onSound(TAG, step);
        }
    }

    /**
     * Points the hand at target, the button that leads on (the map's skin button).
     */
    public void playGiftEffect(Actor target, Vector2 to, Vector2 from) {
        pointAt(target);
    }

    void pointAt(Actor target) {
        pointed = target;
        // Bringing the overlay to the front keeps the hand above whatever the target sits in.
        toFront();
    }

    /**
     * From LAST_STEP on, the guide is over: it is stored as done and the overlay closes.
     */
    public void setStep(int step) {
        // Steps below LAST_STEP are only stored here; act reacts to them on the next frame.
        if (step < LAST_STEP) {
            this.step = step;
            return;
        }
        // The pref is written before closing, so isActive returns false for this tag from now on.
        GDX.SetPrefInteger(DONE_KEY, 1);
        this.step = IDLE;
        pointed = null;
        // A gift card copy still on the overlay (the shop closed before it was tapped) goes too.
        if (ShopScreen.instance.giftItem != null) {
            ShopScreen.instance.giftItem.remove();
        }
        close();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (handGroup == null) {
            return;
        }
        switch (step) {
            case IDLE:
                // FreeSkinPopup marks the guide active right after the skin is granted.
                if (super.isActive()) {
                    step = WAIT_POPUP;
                }
                break;
            case WAIT_POPUP:
                // Both conditions must hold in the same frame; the map is then told of WAIT_SHOP
                // through onEvent.
                if (!FreeSkinPopup.instance.isVisible() && isMapShowing()) {
                    step = WAIT_SHOP;
                    LevelMapScreen.current.onEvent(TAG, step);
                }
                break;
            case WAIT_SHOP:
                if (ShopScreen.instance.isActive()) {
                    // A shop without a free gift item ends the guide at once instead of waiting.
                    if (ShopScreen.instance.freeGiftItem == null) {
                        setStep(LAST_STEP);
                        break;
                    }
                    step = IN_SHOP;
                    // The map's button is no longer the target, so the hand stays hidden until
                    // Animator points at the gift copy.
                    pointed = null;
                    ShopScreen.instance.onSound(TAG, 0);
                }
                break;
            default:
                // Leaving the shop before the skin is used ends the guide.
                if (!ShopScreen.instance.isActive()) {
                    setStep(LAST_STEP);
                }
                break;
        }
        // Runs after the state change, so a guide that has just ended hides the hand in the same
        // frame.
        updateHand();
    }

    private boolean isMapShowing() {
        return LevelMapScreen.current != null && LevelMapScreen.current.getStage() != null && LevelMapScreen.current.isVisible();
    }

    /** The hand's tip sits on the centre of the pointed actor while that actor is on stage. */
    private void updateHand() {
        // A target that is off the stage or hidden hides the hand without clearing pointed, so the
        // hand comes back if the target returns.
        boolean show = pointed != null && pointed.getStage() != null && pointed.isVisible();
        handGroup.setVisible(show);
        if (show) {
            // The pointed actor's centre is taken from its local space to the stage and then into
            // this overlay's space, where handGroup is placed.
            tmp.set(pointed.getWidth() / 2, pointed.getHeight() / 2);
            pointed.localToStageCoordinates(tmp);
            stageToLocalCoordinates(tmp);
            handGroup.setPosition(tmp.x, tmp.y);
            handGroup.toFront();
        }
    }
}
