/*
 * Drives the dark tint of a MySpine: the skeleton-wide dark colour when darkMode is true, or the
 * one named by nameKey otherwise. start runs a short pulse in which the default colour shows for
 * colorTime seconds and then turns black. startFadeIn, or clear, begins a blink that alternates
 * between the target colour and black, and it runs only while fadingIn is true. tick must be
 * called every frame to advance either mode.
 */
package game.core;

import CalmeVo.GSpine.MySpine;

import com.badlogic.gdx.graphics.Color;

public class SpineColorFader {
  private boolean active = false;
  private boolean pulsing = false;
  private boolean fadingIn = false;

  /**
   * Seconds left in the current pulse; start resets it to 0.1.
   */
  private float colorTime = 0.1f;
  private float defaultTime = 0.1f;

  private boolean greenReady = false;
  private boolean blackReady = false;

  private MySpine spine;
  private Color defaultColor;
  private Color targetColor;

  private String skinName;
  private String nameKey;
  private boolean darkMode;

  public SpineColorFader(
      MySpine spine,
      Color defaultColor,
      Color targetColor,
      String skinName,
      String nameKey,
      boolean darkMode) {

    this.spine = spine;
    this.defaultColor = defaultColor;
    this.targetColor = targetColor;
    this.skinName = skinName;
    this.nameKey = nameKey;
    this.darkMode = darkMode;
  }

  /** Counts down the pulse, then alternates the dark colour between the target colour and black. */
  private void update(float delta) {
    if (!isActive()) return;

    if (isPulsing()) {
      // Counts down by the frame delta; the tick after it reaches zero or below paints black and
      // ends the pulse.
      if (getColorTime() > 0) {
        setColorTime(getColorTime() - delta);
      } else {
        applyBlackColor();
        if (isFadingIn()) {
          setPulsing(false);
          // fadingIn is already true here, so startFadeIn returns at once and the blink continues
          // from the current green/black flags.
          startFadeIn(true);
        } else {
          setPulsing(false);
          setActive(false);
        }
      }
    }

    if (isFadingIn() && !isPulsing()) {
      if (isGreenReady()) {
        setCurrentColor(getTargetColor());
        // The flags flip only once the spine reads back the colour; if it does so at once, the
        // black branch below also runs in the same tick.
        if (currentColor().equals(getTargetColor())) {
          setGreenReady(false);
          setBlackReady(true);
        }
      }
      if (isBlackReady()) {
        Color black = Color.BLACK;
        setCurrentColor(black);
        if (currentColor().equals(black)) {
          setGreenReady(true);
          setBlackReady(false);
        }
      }
    }
  }

  private Color currentColor() {
    return darkMode ? spine.getDarColor() : spine.getNameDarkColor(getNameKey());
  }

  private void setCurrentColor(Color color) {
    if (darkMode) {
      spine.setDarkColorTime(color);
    } else {
      spine.setNameDarkColorTime(color, getNameKey());
    }
  }

  public void tick(float delta) {
    this.update(delta);
  }

  public Color getTargetColor() {
    return targetColor;
  }

  public String getNameKey() {
    return nameKey;
  }

  public float getColorTime() {
    return colorTime;
  }

  public boolean isGreenReady() {
    return greenReady;
  }

  public boolean isBlackReady() {
    return blackReady;
  }

  public boolean isFadingIn() {
    return fadingIn;
  }

  public boolean isPulsing() {
    return pulsing;
  }

  public boolean isActive() {
    return active;
  }

  public void applyBlackColor() {
    spine.dardColorr(Color.BLACK);
  }

  public void reset() {
    setPulsing(false);
    setFadingIn(false);
  }

  public void setGreenReady(boolean greenReady) {
    this.greenReady = greenReady;
  }

  public void setBlackReady(boolean blackReady) {
    this.blackReady = blackReady;
  }

  public void setFadingIn(boolean fadingIn) {
    this.fadingIn = fadingIn;
  }

  public void setPulsing(boolean pulsing) {
    this.pulsing = pulsing;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setColorTime(float colorTime) {
    this.colorTime = colorTime;
  }

  /**
   * A blink that is already running is left as it is; with delayed false this only paints black
   * and sets active, since the blink branch in update needs fadingIn.
   */
  public void startFadeIn(boolean delayed) {
    if (isFadingIn()) return;

    applyBlackColor();
    setGreenReady(true);
    setBlackReady(false);
    setFadingIn(delayed);
    setActive(true);
  }

  public void start() {
    // Paints black, then the default colour, and pulses for 0.1 s; if fadingIn is already set, the
    // pulse hands over to the blink when it ends.
    setActive(false);
    applyBlackColor();
    setColorTime(0.1f);
    spine.dardColorr(defaultColor);
    setPulsing(true);
    setActive(true);
  }

  /**
   * Leaves the spine black with the pulsing and fadingIn flags cleared; the green/black pair keeps
   * its values.
   */
  public void stop() {
    setActive(false);
    applyBlackColor();
    reset();
  }

  /** Near death: the blinking fade (see startFadeIn). */
  public void clear(boolean delayed) {
    startFadeIn(delayed);
  }

  public void cancel() {
    stop();
  }
}
