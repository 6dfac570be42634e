/*
 * Runs the numbered gameplay tutorial on top of the HUD. Each step dims or clears the screen,
 * shows a localized message and wraps chosen buttons and level objects in pulsing
 * TutorialHighlight instances. attachLayers must be called first, since it supplies the buttons
 * and builds the panel, labels and highlight list that the other methods use. showStep configures
 * a step and stores its finishing action in pendingAction; that action runs either from onStepDone
 * when the game reports the matching step, or from update once a queued wait expires. The finish
 * actions go through resetUi, which saves the step in GameProgress, restores the highlighted
 * actors and clears the blocking flag.
 */
package tutorial;

import CalmeVo.Font;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.prefs.GameProgress;

import game.GameplayScreen;

import app.hud.HudPanel;

import java.util.ArrayList;

public class TutorialManager {
   private GGroup panel;

   private Label messageLabel;

   /**
    * True while a step waits for the player; tryShowStep returns it, and onStepDone and the wait
    * countdown act only while it is set.
    */
   private boolean blocking;

   private GameplayScreen screen;
   private HudPanel hud;
   private Image background;
   private GGroup buttonA;
   private GGroup buttonB;
   private GGroup buttonC;
   private GGroup buttonD;
   private GGroup buttonE;

   /**
    * Finish action of the current step. It is overwritten on every showStep that sets one and is
    * not cleared after running.
    */
   private Runnable pendingAction;

   private Label subLabel;
   private GGroup content;

   private GGroup overlayLayer;

   private Label hintLabel;

   /**
    * Created in buildUi, so update and clearHighlights need attachLayers to have run first.
    */
   private ArrayList<TutorialHighlight> highlights;
   private GGroup mainGroup;

   /**
    * Index of the step last passed to showStep; onStepDone compares against it and resetUi saves
    * it.
    */
   private int step =0;
   private boolean tutorialEnabled;
   /**
    * Wait flag and countdown in seconds that step 0 uses to delay resumeStep.
    */
   private boolean waiting = false;
   private float waitTime = 0f;

   public TutorialManager(GameplayScreen screen,HudPanel hud) {
      this.screen = screen;
      this.hud = hud;
      // Read once, so later changes in GameProgress are not reflected in this field.
      tutorialEnabled = isEnabled();
   }

   /**
    * Step 5 brings back the three main buttons that step 0 hid, then resets like the other steps.
    */
   private void finishStep5() {
      resetUi();
      this.buttonA.setVisible(true);
      this.buttonB.setVisible(true);
      this.buttonC.setVisible(true);
   }
   private void finishStep6() {
      resetUi();
   }
   private void finishStep7() {
      resetUi();
   }
   private void finishStep8() {
      resetUi();
   }
   private void finishStep9() {
      resetUi();
   }

   /**
    * True only when the gameplay tutorial is flagged done and the boss head tutorial value equals
    * 1.
    */
   public static boolean isTutorialActive() {
      return isEnabled() && isInFirstMode();
   }

   public static boolean isEnabled() {
      return GameProgress.instance.isTutorialGamePlayDone();
   }

   public static boolean isInFirstMode(){
      return GameProgress.instance.getBossHeadTutorial() == 1;
   }

   /**
    * Common end of a step: the panel is hidden and made untouchable, the HUD group returns,
    * highlighted actors go back to their layer, and the step number is saved. Blocking is cleared
    * last, so a later onStepDone for the same step does nothing.
    */
   private void resetUi() {
      // The background is left visible for the next step; steps that want a clear view hide it
      // again.
      background.setVisible(true);
      this.screen.getCurrentLevelView().setInputEnabled(false);
      this.screen.getWorld().setTutorialMode(false);
      this.screen.setHudInputEnabled(false);

      this.messageLabel.setText("");
      this.subLabel.setText("");

      this.panel.setVisible(false);
      this.panel.setTouchable(Touchable.disabled);
      this.content.setVisible(false);
      this.mainGroup.setVisible(true);
      this.mainGroup.setTouchable(Touchable.enabled);
      this.overlayLayer.setTouchable(Touchable.enabled);
      clearHighlights();

      GameProgress.instance.markTutorialGamePlay(this.step);
      this.setBlocking(false);

      this.screen.setLeftRightDisabled(false);
   }

   /**
    * Reached after step 0's short wait. It shows the panel, saves step 0 as reached and moves
    * straight on to step 1; blocking stays set because step 1 is still waiting for the player.
    */
   private void resumeStep() {

      this.panel.setVisible(true);
      this.panel.setTouchable(Touchable.enabled);
      this.content.setVisible(true);
      GameProgress.instance.markTutorialGamePlay(this.step);
      showStep(1);

   }

   private void finishStep1() {
      resetUi();
   }

   private void finishStep2() {
      resetUi();
   }

   private void finishStep3() {
      resetUi();
   }

   private void finishStep4() {
      resetUi();
   }

   /**
    * Each highlight moves its actor back into the overlay layer at its origin before the list is
    * emptied. With an empty list, the level view's overlay is left as it is.
    */
   void clearHighlights(){
      if (highlights.size() > 0){
         for (int i = 0; i < highlights.size(); i++){
            highlights.get(i).restore();
         }
         highlights.clear();
         screen.getCurrentLevelView().setOverlayVisible(false);
      }
   }

   /**
    * The boss head intro keeps the background hidden so the level stays visible. The three button
    * highlights are created but not activated, so they move into the panel without pulsing and
    * return on the next clearHighlights.
    */
   public void startBossTutorial() {
      this.panel.setVisible(true);
      this.panel.setTouchable(Touchable.enabled);
      this.background.setVisible(false);
      this.messageLabel.setText(Language.instance.GetLang("TutorialBossHead"));

      this.content.setVisible(true);

      TutorialHighlight phl = screen.getCurrentLevelView().getBossHeadHighlight(true);
      TutorialHighlight hlp = screen.getCurrentLevelView().getHudHighlight(true);

      TutorialHighlight hl2 = new TutorialHighlight(this.buttonC,this.overlayLayer,this.panel);
      TutorialHighlight hl3 = new TutorialHighlight(this.buttonA,this.overlayLayer,this.panel);
      TutorialHighlight hl4 = new TutorialHighlight(this.buttonB,this.overlayLayer,this.panel);

      this.mainGroup.setVisible(false);

      highlights.add(phl);
      highlights.add(hlp);
      highlights.add(hl2);
      highlights.add(hl3);
      highlights.add(hl4);
   }

   public void update(float delta){
      // while blocked, a queued delay counts down before the pending action runs
      if (this.isBlocking() && waiting) {

         // With waitTime 0.1 and frames of 0.016 s, the value drops to 0.004 after six frames and
         // to -0.012 on the seventh, and the pending action runs on the eighth frame.
         if (waitTime > 0f) {
            this.waitTime -= delta;
         } else {
            waiting = false;

            if (this.pendingAction != null) {
               this.pendingAction.run();
            }

         }

      }
      // Highlights animate every frame whether or not the manager is blocking.
      if (highlights.size() > 0){
         for (int i = 0; i < highlights.size(); i++){
            highlights.get(i).update(delta);
         }
      }

   }
   public void setBlocking(boolean blocking) {
      this.blocking = blocking;
   }

   /**
    * The first call builds the UI in the given group. Later calls move the existing panel into the
    * new group and rebuild its background to that group's size, keeping the labels and any current
    * highlights.
    */
   public void attachLayers(GGroup group,GGroup ga,GGroup gb,GGroup gc,GGroup gd,GGroup ge,
                            Label hint,GGroup overlayLayer){
      this.buttonA = ga;
      this.buttonB = gb;
      this.buttonC = gc;
      this.buttonD = gd;
      this.buttonE = ge;
      this.hintLabel = hint;
      this.overlayLayer = overlayLayer;
      this.mainGroup = hud.getBonusGroup();
      if (this.panel == null){
         buildUi(group);
      }else{
         this.panel.remove();
         group.addActor(this.panel);
         this.background.remove();
         this.background = UI.NewImage(
               new Color(0,0,0,.8f),0 , 0 , Align.bottomLeft,
               (int) group.getWidth(), (int) group.getHeight() , panel);
         // The background is 115% of the group and centred: with an 800x480 group it is 920x552
         // and reaches 60 and 36 units past each edge. Z-index 0 keeps it behind the content.
         this.background.setSize(group.getWidth() * 1.15f, group.getHeight() * 1.15f);
         this.background.setPosition(group.getWidth() / 2.f, group.getHeight() / 2.f, Align.center);
         this.background.setZIndex(0);
         this.panel.setPosition(group.getWidth() / 2.f, group.getHeight() / 2.f, Align.center);
      }
   }

   /**
    * Unlike resetUi, this also hides the background and does not save the step to GameProgress.
    */
   public void hideTutorial(){
      this.screen.getCurrentLevelView().setInputEnabled(false);
      this.panel.setVisible(false);
      this.panel.setTouchable(Touchable.disabled);
      this.background.setVisible(false);
      this.content.setVisible(false);
      this.mainGroup.setVisible(true);
      this.setBlocking(false);
      clearHighlights();

      this.screen.setLeftRightDisabled(false);
   }

   /**
    * Returns false before attachLayers has built the panel. The boss intro starts only when
    * canStart is set and the saved boss head tutorial value reads 0 after the optional marking;
    * otherwise the tutorial UI is hidden.
    */
   public boolean tryStart(boolean canStart,boolean canHeadTutorial) {
      if (this.panel == null) return false;

      if (canHeadTutorial) {
         GameProgress.instance.markBossHeadTutorial();
         screen.setTutorialActive(false);
      }

      if (canStart && GameProgress.instance.getBossHeadTutorial() == 0) {
         this.startBossTutorial();
         return true;
      } else {

         hideTutorial();
         return false;
      }

   }

   /**
    * Blocking is cleared first. A step for which isTutorialGamePlayNew reports false is then shown
    * and the method returns true; any other step leaves blocking false and returns false.
    */
   public boolean tryShowStep(int step) {

      this.setBlocking(false);

      if (!GameProgress.instance.isTutorialGamePlayNew(step) && !this.isBlocking()) {
         this.setBlocking(true);
         this.showStep(step);
      }

      return isBlocking();
   }

   /**
    * Steps 1 to 9 follow the same pattern: switch the world into tutorial mode and refresh it,
    * enable HUD input, hide the bonus group, add highlights and set the message, then store the
    * finish action. An index outside 0 to 10 only updates step.
    */
   public void showStep(int index) {

      this.step = index;

      switch (this.step){
         case 0:

            // hides the buttons, then resumes with step 1 after a short delay
            if (!waiting) {
               waitTime = .1f;
               waiting = true;

               this.buttonA.setVisible(false);
               this.buttonB.setVisible(false);
               this.buttonC.setVisible(false);
               this.buttonE.setVisible(false);
               this.hintLabel.setVisible(false);
               this.buttonD.setVisible(false);

               this.pendingAction = () -> resumeStep();
            }

            break;

         case 1:

            // Step 1 does not touch the panel; it is made visible by resumeStep, which is the path
            // into this case from step 0.
            screen.getWorld().setTutorialMode(true);
            this.screen.setHudInputEnabled(true);

            screen.getWorld().refresh();

            this.mainGroup.setVisible(false);
            this.mainGroup.setTouchable(Touchable.disabled);

            TutorialHighlight hl = new TutorialHighlight(this.buttonA,this.overlayLayer,this.panel);
            TutorialHighlight hl2 = new TutorialHighlight(this.buttonB,this.overlayLayer,this.panel);

            hl.setActive(true);
            hl2.setActive(true);

            highlights.add(hl);
            highlights.add(hl2);

            this.messageLabel.setText(Language.instance.GetLang("TutorialGP1"));

            this.buttonA.setVisible(true);
            this.buttonB.setVisible(true);

            this.pendingAction = () -> finishStep1();

            break;

         case 2:

            screen.getWorld().setTutorialMode(true);
            this.screen.setHudInputEnabled(true);
            screen.getWorld().refresh();

            this.panel.setVisible(true);
            this.panel.setTouchable(Touchable.enabled);
            this.content.setVisible(true);

            this.mainGroup.setVisible(false);
            this.mainGroup.setTouchable(Touchable.disabled);

            // Left and right input stays disabled until resetUi or hideTutorial turns it back on.
            this.screen.setLeftRightDisabled(true);

            TutorialHighlight hl3 = new TutorialHighlight(this.buttonC,this.overlayLayer,this.panel);

            hl3.setActive(true);

            highlights.add(hl3);

            this.messageLabel.setText(Language.instance.GetLang("TutorialGP3"));

            this.buttonA.setVisible(true);
            this.buttonB.setVisible(true);
            this.buttonC.setVisible(true);

            this.pendingAction = () -> finishStep2();

            break;

         case 3:

            screen.getWorld().setTutorialMode(true);
            this.screen.setHudInputEnabled(true);

            screen.getWorld().refresh();

            this.panel.setVisible(true);
            this.panel.setTouchable(Touchable.enabled);
            this.content.setVisible(true);

            this.mainGroup.setVisible(false);
            this.mainGroup.setTouchable(Touchable.disabled);

            this.screen.setLeftRightDisabled(true);

            TutorialHighlight hl5 = new TutorialHighlight(this.buttonC,this.overlayLayer,this.panel);
            hl5.setActive(true);

            highlights.add(hl5);

            // Unlike step 2, this step leaves the buttons with whatever visibility they had.
            this.messageLabel.setText(Language.instance.GetLang("TutorialGP4"));

            this.pendingAction = () -> finishStep3();

            break;

         case 4:

            screen.getWorld().setTutorialMode(true);
            this.screen.setHudInputEnabled(true);

            screen.getWorld().refresh();

            this.panel.setVisible(true);
            this.panel.setTouchable(Touchable.enabled);
            this.content.setVisible(true);

            this.mainGroup.setVisible(false);
            this.mainGroup.setTouchable(Touchable.disabled);

            this.screen.setLeftRightDisabled(true);

            TutorialHighlight hl6 = new TutorialHighlight(this.buttonC,this.overlayLayer,this.panel);
            hl6.setActive(true);

            highlights.add(hl6);

            this.messageLabel.setText(Language.instance.GetLang("TutorialGP33"));

            this.pendingAction = () -> finishStep4();

            break;

         case 5:

            screen.getWorld().setTutorialMode(true);
            this.screen.setHudInputEnabled(true);
            screen.getWorld().refresh();

            this.panel.setVisible(true);
            this.panel.setTouchable(Touchable.enabled);
            this.content.setVisible(true);
            // Step 5 is the only step that turns the dimming background on; steps 6 to 9 hide it
            // so the highlighted level objects show.
            this.background.setVisible(true);

            this.mainGroup.setVisible(false);
            this.mainGroup.setTouchable(Touchable.disabled);

            this.buttonE.setVisible(true);
            this.hintLabel.setVisible(true);

            TutorialHighlight hlA = new TutorialHighlight(this.buttonE,this.overlayLayer,this.panel);

            hlA.setActive(true);

            this.screen.setLeftRightDisabled(true);

            highlights.add(hlA);

            this.messageLabel.setText(Language.instance.GetLang("TutorialGP2"));
            this.subLabel.setText(Language.instance.GetLang("TutorialGP22"));

            this.pendingAction = () -> finishStep5();

            break;

         case 6:

            screen.getWorld().setTutorialMode(true);
            this.screen.setHudInputEnabled(true);
            screen.getWorld().refresh();

            this.background.setVisible(false);
            this.panel.setVisible(true);
            this.panel.setTouchable(Touchable.enabled);
            this.content.setVisible(true);

            // Highlights from the level view are added as returned, without setActive here; only
            // the button highlight is activated by this method.
            TutorialHighlight tfh1 = screen.getCurrentLevelView().getSlotHighlight(true);
            TutorialHighlight tfh2 = screen.getCurrentLevelView().getHudHighlight(true);
            TutorialHighlight tg = new TutorialHighlight(this.buttonC,this.overlayLayer,this.panel);
            this.screen.setLeftRightDisabled(true);

            tg.setActive(true);

            this.mainGroup.setVisible(false);
            this.mainGroup.setTouchable(Touchable.disabled);

            highlights.add(tfh1);
            highlights.add(tfh2);
            highlights.add(tg);

            this.messageLabel.setText(Language.instance.GetLang("TutorialGP6"));

            this.pendingAction = () -> finishStep6();

            break;

         case 7:

            screen.getWorld().setTutorialMode(true);
            this.screen.setHudInputEnabled(true);
            screen.getWorld().refresh();

            this.panel.setVisible(true);
            this.panel.setTouchable(Touchable.enabled);
            this.background.setVisible(false);
            this.content.setVisible(true);

            TutorialHighlight tfh3 = screen.getCurrentLevelView().getBombHighlight(true);
            TutorialHighlight tfh4 = screen.getCurrentLevelView().getAmmoHighlight();
            TutorialHighlight tfh5 = screen.getCurrentLevelView().getHudHighlight(true);
            TutorialHighlight tg2 = new TutorialHighlight(this.buttonC,this.overlayLayer,this.panel);
            this.screen.setLeftRightDisabled(true);

            tg2.setActive(true);

            this.mainGroup.setVisible(false);
            this.mainGroup.setTouchable(Touchable.disabled);

            highlights.add(tfh3);
            highlights.add(tfh4);
            highlights.add(tfh5);
            highlights.add(tg2);

            this.messageLabel.setText(Language.instance.GetLang("TutorialGP7"));

            this.pendingAction = () -> finishStep7();

            break;

         case 8:

            screen.getWorld().setTutorialMode(true);
            this.screen.setHudInputEnabled(true);
            screen.getWorld().refresh();

            this.panel.setVisible(true);
            this.panel.setTouchable(Touchable.enabled);
            this.background.setVisible(false);
            this.content.setVisible(true);

            TutorialHighlight tfh6 = screen.getCurrentLevelView().getPowerHighlight(true);
            TutorialHighlight tfh7 = screen.getCurrentLevelView().getHudHighlight(true);
            TutorialHighlight tg3 = new TutorialHighlight(this.buttonC,this.overlayLayer,this.panel);
            this.screen.setLeftRightDisabled(true);

            tg3.setActive(true);

            this.mainGroup.setVisible(false);
            this.mainGroup.setTouchable(Touchable.disabled);

            highlights.add(tfh6);
            highlights.add(tfh7);
            highlights.add(tg3);

            this.messageLabel.setText(Language.instance.GetLang("TutorialGP8"));

            this.pendingAction = () -> finishStep8();

            break;

         case 9:

            screen.getWorld().setTutorialMode(true);
            this.screen.setHudInputEnabled(true);
            screen.getWorld().refresh();

            this.background.setVisible(false);
            this.panel.setVisible(true);
            this.panel.setTouchable(Touchable.enabled);
            this.content.setVisible(true);

            TutorialHighlight tfh8 = new TutorialHighlight(this.buttonD,this.overlayLayer,this.panel);

            tfh8.setActive(true);

            TutorialHighlight tfh9 = screen.getCurrentLevelView().getHudHighlight(true);

            this.screen.setLeftRightDisabled(true);

            this.mainGroup.setVisible(false);
            this.mainGroup.setTouchable(Touchable.disabled);

            highlights.add(tfh8);
            highlights.add(tfh9);

            this.messageLabel.setText(Language.instance.GetLang("TutorialGP5"));

            this.pendingAction = () -> finishStep9();

            break;

         case 10:

            // Step 10 has no pending action. It flags the gameplay tutorial and resets straight
            // away, which saves step 10.
            GameProgress.instance.markTutorialGamePlayNew();

            resetUi();

            break;
      }
   }
   public boolean isDisabled() {
      return !isEnabled();
   }

   /**
    * Sets up the panel, background, content and labels. Both labels start with the text keyed by
    * the current step and stay hidden with the panel until a step shows them.
    */
   void buildUi(GGroup main) {
      highlights = new ArrayList<>();

      this.panel = new GGroup();
      this.panel.setSize(main.getWidth(), main.getHeight());
      main.addActor(this.panel);
      this.background = UI.NewImage(
            new Color(0,0,0,.8f),0 , 0 , Align.bottomLeft,
            (int) main.getWidth(), (int) main.getHeight() , panel);
      this.background.setSize(main.getWidth() * 1.15f, main.getHeight() * 1.15f);
      this.background.setPosition(main.getWidth() / 2.f, main.getHeight() / 2.f, Align.center);

      this.panel.setVisible(false);
      this.panel.setTouchable(Touchable.disabled);

      this.content = new GGroup();
      this.content.setSize(main.getWidth(), main.getHeight());
      this.panel.addActor(this.content);


      this.messageLabel = UI.NewLabel(
            Language.instance.GetLang("TutorialGP" + this.step),
            Color.WHITE,
            1.f, this.panel.getWidth() / 2.f, this.panel.getHeight() * .7f,
            Align.center, this.panel.getWidth() * .9f, 100, this.content
      );
      // The style is replaced after creation so the message uses font_1.
      this.messageLabel.setStyle(new Label.LabelStyle(Font.instance.font_1,Color.WHITE));
      this.messageLabel.setTouchable(Touchable.disabled);


      this.subLabel = UI.NewLabel(
            Language.instance.GetLang("TutorialGP" + this.step),
            Color.YELLOW,
            .9f, main.getWidth() / 2.f, main.getHeight() * .45f,
            Align.center, main.getWidth() * .9f, 100, this.content
      );
      this.subLabel.setTouchable(Touchable.disabled);

      this.content.setVisible(false);
      this.content.setTouchable(Touchable.disabled);
   }

   /**
    * Runs the pending finish action only while blocking and only for the step currently shown.
    * Since each finish action clears blocking, a repeated call for the same step is ignored.
    */
   public void onStepDone(int step) {
      if (this.isBlocking() && step == this.step) {
         if (pendingAction != null) {
            pendingAction.run();
         }
      }
   }

   public boolean isBlocking() {
      return blocking;
   }
}
