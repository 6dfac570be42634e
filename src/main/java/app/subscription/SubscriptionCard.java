/*
 * Builds one shop card for an in-app product: a background, an icon, name and description labels,
 * and a green buy button that shows the store price. When the item is on sale, a sale badge, a
 * discount value and a percentage tag are added. The constructor looks up product info through
 * PurchaseManager once and derives priceText from it, and refreshText later swaps in localized
 * strings. A button tap either asks ShopScreen to purchase (type 1) or refreshes ad state (type
 * 2). For type 2 items, checkSubscriptionExpiry keeps an expiry timestamp in GameProgress prefs.
 */
package app.subscription;

import CalmeVo.ClickEvent;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Gdx;

import app.store.PurchaseManager;
import app.prefs.GameProgress;
import app.ads.GameApp;
import effects.GameManager;
import screens.ShopScreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import pay.ProductInfo;
import pay.Purchase;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

public class SubscriptionCard extends GGroup implements PurchaseOption {
  boolean onSale;
  float discount;
  String backgroundRegion, iconRegion, productId;
  String nameKey, descKey;
  /**
   * subscriptionType 1 is bought through ShopScreen and 2 takes the period path; periodUnit picks
   * the week (1) or month label and also keys the stored expiry.
   */
  int priceId, itemId, subscriptionType, periodUnit;
  /**
   * Filled on the first expiry check from PurchaseManager.periodOf and reused after that;
   * addPeriod understands codes such as "P1W" or "P1M".
   */
  String periodCode = "";
  boolean hidden = false;
  String productName;
  /**
   * Holds a language key, not display text, and stays empty unless subscriptionType is 2.
   */
  String periodLabel = "";

  ProductInfo subscription;
  /**
   * Stays null when no product info is found.
   */
  String priceText;

  GGroup button;
  Label priceLabel, nameLabel, descLabel;
  GGroup saleBadge, saleGroup;
  Label saleTitleLabel, salePriceLabel;
  Label discountLabel;

  public SubscriptionCard(
      int itemId,
      int priceId,
      int subscriptionType,
      int periodUnit,
      String productId,
      String productName,
      float discount,
      boolean onSale,
      String nameKey,
      String descKey,
      String background,
      String icon) {

    this.priceId = priceId;
    this.itemId = itemId;
    this.subscriptionType = subscriptionType;
    this.periodUnit = periodUnit;
    this.productName = productName;
    this.discount = discount;
    this.onSale = onSale;
    this.productId = productId;
    this.nameKey = nameKey;
    this.descKey = descKey;
    this.backgroundRegion = background;
    this.iconRegion = icon;

    subscription =
        PurchaseManager.instance.getProductInfo(subscriptionType, periodUnit, this.productId);

    if (subscription != null) {
      String currency = subscription.getCurrency().trim();
      // Keeps only the integer part of the price, so a price printing as "4.99" gives "4"; text
      // with no digits before the dot makes parseInt throw.
      String amount = subscription.getPrice().toString().split("\\.")[0];
      // Groups digits by the default locale and appends the trimmed currency, so 12000 with "USD"
      // becomes "12,000 USD" in an English locale.
      String formatted = NumberFormat.getInstance().format(Integer.parseInt(amount)) + " " + currency;
      this.priceText = formatted;
    }

    Actor bg = UI.NewImage(LoaderGDX.getRegion(backgroundRegion), this);
    // The card takes the size of its background image, and later positions are fractions of that
    // size.
    this.setSize(bg.getWidth(), bg.getHeight());
    bg.setPosition(0, 0);

    UI.NewImage(LoaderGDX.getRegion(icon), getWidth() / 2, getHeight() * 0.65f, Align.center, this);

    addActor(button = new GGroup());
    Actor btnImage = UI.NewImage(LoaderGDX.getRegion("iapsub_bt_green"), button);
    button.setSize(btnImage.getWidth(), btnImage.getHeight());
    btnImage.setPosition(0, 0);

    priceLabel =
        UI.NewLabel(
            priceText + "",
            Color.WHITE,
            0.8f,
            button.getWidth() / 2,
            button.getHeight() / 2 + 5,
            Align.center,
            button.getWidth() * 0.99f,
            button.getHeight() * 0.95f,
            button);

    // Period subscriptions append a raw language key such as "/lbWeek"; refreshText later replaces
    // the whole label text.
    if (subscriptionType == 2) {
      periodLabel = periodUnit == 1 ? "lbWeek" : "lbMonth";
      priceLabel.setText(priceLabel.getText() + "/" + periodLabel);
      UI.SetText(priceLabel, priceLabel.getText().toString(), 0.8f, true);
    }

    // Sits at 35% of the card height when there is no description and at 39% when there is one,
    // above the description at 28%.
    nameLabel =
        UI.NewLabel(
            nameKey + "",
            Color.BLACK,
            2.4f,
            getWidth() / 2,
            descKey.equals("") ? getHeight() * 0.35f : getHeight() * 0.39f,
            Align.center,
            getWidth(),
            button.getHeight() * 0.8f,
            this);

    // descLabel exists only for a non-empty descKey, and refreshText repeats this check before
    // touching it.
    if (!descKey.equals("")) {
      descLabel =
          UI.NewLabel(
              descKey + "",
              Color.RED,
              2.5f,
              getWidth() / 2,
              getHeight() * 0.28f,
              Align.center,
              getWidth() * 0.99f,
              button.getHeight() * 0.8f,
              this);
    }

    // The sale layout puts a card-sized overlay with the sale tag at the top-left, and inside the
    // button a group with the discount on top and the price at the bottom, which replaces
    // priceLabel.
    if (onSale) {
      addActor(saleBadge = new GGroup());
      saleBadge.setSize(getWidth(), getHeight());
      // Disabled touch keeps the overlay, added after the button, from taking taps meant for the
      // button.
      saleBadge.setTouchable(Touchable.disabled);

      UI.NewImage(LoaderGDX.getRegion("iap_tag_sale"), 0, saleBadge.getHeight(), Align.topLeft, saleBadge);
      saleBadge.setPosition(0, 0);

      saleGroup = new GGroup();
      button.addActor(saleGroup);
      saleGroup.setSize(button.getWidth(), button.getHeight());

      saleTitleLabel =
          UI.NewLabel(
              "" + discount + "$",
              Color.BLACK,
              0.7f,
              button.getWidth() / 2,
              button.getHeight(),
              Align.top,
              button.getWidth() * 0.95f,
              button.getHeight() * 0.5f,
              saleGroup);

      salePriceLabel =
          UI.NewLabel(
              priceText + "$",
              Color.WHITE,
              0.9f,
              button.getWidth() / 2,
              0,
              Align.bottom,
              button.getWidth() * 0.95f,
              button.getHeight() * 0.5f,
              saleGroup);

      GGroup tag = new GGroup();
      saleGroup.addActor(tag);
      Actor icTag = UI.NewImage(LoaderGDX.getRegion("iap_tag"), tag);
      tag.setSize(icTag.getWidth(), icTag.getHeight());
      icTag.setPosition(0, 0);

      // discount is a fraction: 0.25 gives Math.round(25.0) = 25, shown as "25%".
      discountLabel =
          UI.NewLabel(
              Math.round(discount * 100) + "%",
              Color.WHITE,
              0.5f,
              tag.getWidth() * 0.6f,
              tag.getHeight() / 2,
              Align.center,
              tag.getWidth() * 0.8f,
              tag.getHeight() * 0.95f,
              tag);

      // With Align.left, x is the tag's left edge at 85% of the button width and y its vertical
      // centre at 78% of the height.
      tag.setPosition(saleGroup.getWidth() * 0.85f, saleGroup.getHeight() * 0.78f, Align.left);
      saleGroup.setPosition(0, 0);

      priceLabel.setVisible(false);
    }

    button.setOrigin(Align.center);
    // Resting scale 0.9 about the centre; the press handler calls ClickEvent.ScaleSmooth with 1f.
    button.setScale(0.9f);
    button.setPosition(getWidth() / 2, getHeight() * 0.02f, Align.bottom);
    button.addListener(
        new ClickEvent() {
          @Override
          public boolean touchDown(
              InputEvent event, float x, float y, int pointer, int buttonCode) {
            ClickEvent.ScaleSmooth(button, 1f, 1f, 0.05f);
            return super.touchDown(event, x, y, pointer, buttonCode);
          }

          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int buttonCode) {
            // The action runs before the base ClickEvent handling of the release.
            onPurchaseClicked();
            super.touchUp(event, x, y, pointer, buttonCode);
          }
        });

    // Without product info, or with the ad manager unavailable, the card shows no button and
    // cannot be tapped.
    if (subscription == null || !GameApp.adManager.isAvailable()) {
      button.setVisible(false);
    }
  }

  private void onPurchaseClicked() {
    // Only types 1 and 2 react; any other value makes a tap do nothing.
    if (subscriptionType == 1) openPurchase();
    if (subscriptionType == 2) GameManager.refreshAdsState();
  }

  /**
   * Returns a Calendar at baseDate moved forward by the period code; an unrecognised code leaves
   * the date unchanged.
   */
  private Calendar addPeriod(Date baseDate, String code) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(baseDate);
    switch (code) {
      case "P5MI":
        cal.add(Calendar.MINUTE, 5);
        break;
      case "P1W":
        // One week as 24 * 7 = 168 hours.
        cal.add(Calendar.HOUR, 24 * 7);
        break;
      case "P1M":
        cal.add(Calendar.MONTH, 1);
        break;
      case "P3M":
        cal.add(Calendar.MONTH, 3);
        break;
      case "P6M":
        cal.add(Calendar.MONTH, 6);
        break;
      case "P1Y":
        cal.add(Calendar.YEAR, 1);
        break;
    }
    return cal;
  }

  public void openPurchase() {
    ShopScreen.instance.purchase(this, subscriptionType, periodUnit);
  }

  /**
   * Hides the button and any sale badge, marks the card hidden, then detaches it from its parent.
   */
  public void hideAndRemove(String productId) {
    button.setVisible(false);
    if (onSale) saleBadge.setVisible(false);
    setHidden(true);
    remove();
  }

  /**
   * Only type 2 is checked. With no stored expiry, it stores purchase time plus one period and
   * runs onExpired. Otherwise it renews only when the stored expiry lies after info's time but
   * before the device clock, storing device time plus one period and running onExpired again.
   * Exceptions are logged and the check ends.
   */
  public void checkSubscriptionExpiry(Purchase info, Runnable onExpired) {
    if (subscriptionType != 2) return;
    if (periodCode.equals("")) {
      periodCode = PurchaseManager.periodOf(periodUnit, productId);
    }

    // Key is "Subs" followed by periodUnit, e.g. "Subs1", so each period unit keeps one expiry.
    String storedDate = GameProgress.instance.getStringPref("Subs" + periodUnit);

    try {
      if (storedDate.equals("")) {
        Calendar expiryCal = addPeriod(info.getTime(), periodCode);
        // Stored as year-month-day-hour-minute-second with a 1-based month and no zero padding;
        // Calendar month 0 is written as "1" and the parse below subtracts 1 again.
        String expiryDate =
            expiryCal.get(Calendar.YEAR)
                + "-"
                + (expiryCal.get(Calendar.MONTH) + 1)
                + "-"
                + expiryCal.get(Calendar.DAY_OF_MONTH)
                + "-"
                + expiryCal.get(Calendar.HOUR_OF_DAY)
                + "-"
                + expiryCal.get(Calendar.MINUTE)
                + "-"
                + expiryCal.get(Calendar.SECOND);

        GameProgress.instance.setStringPref("Subs" + periodUnit, expiryDate);
        if (onExpired != null) onExpired.run();
        return;
      }

      // Needs six dash-separated fields; fewer throw an index exception, which is caught below.
      String[] parts = storedDate.split("-");
      Date deviceNow = new Date();
      Date serverNow = info.getTime();

      // Starts from the current instant, so milliseconds keep their current value and only the six
      // parsed fields are replaced.
      Calendar storedCal = Calendar.getInstance();
      storedCal.set(Calendar.YEAR, Integer.parseInt(parts[0]));
      storedCal.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
      storedCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
      storedCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[3]));
      storedCal.set(Calendar.MINUTE, Integer.parseInt(parts[4]));
      storedCal.set(Calendar.SECOND, Integer.parseInt(parts[5]));

      Date storedDateObj = storedCal.getTime();
      // A stored expiry that is still in the future, or one not after info's time, changes
      // nothing.
      if (storedDateObj.after(serverNow) && storedDateObj.before(deviceNow)) {
        Calendar newCal = addPeriod(deviceNow, periodCode);
        String newExpiry =
            newCal.get(Calendar.YEAR)
                + "-"
                + (newCal.get(Calendar.MONTH) + 1)
                + "-"
                + newCal.get(Calendar.DAY_OF_MONTH)
                + "-"
                + newCal.get(Calendar.HOUR_OF_DAY)
                + "-"
                + newCal.get(Calendar.MINUTE)
                + "-"
                + newCal.get(Calendar.SECOND);

        GameProgress.instance.setStringPref("Subs" + periodUnit, newExpiry);
        if (onExpired != null) onExpired.run();
      }

    } catch (Exception ex) {
      Gdx.app.log("ErrorPeriodDate :", ex.getMessage());
    }
  }

  public void refreshText() {
    nameLabel.setText(Language.instance.GetLang(nameKey) + "");
    UI.SetText(nameLabel, nameLabel.getText().toString(), 1, true);

    if (!descKey.equals("")) {
      // productName comes before the translated description.
      descLabel.setText(productName + " " + Language.instance.GetLang(descKey));
      UI.SetText(descLabel, descLabel.getText().toString(), 1, true);
    }

    // Type 1 shows the price; any other type shows the localized "lbSubscribe", which overwrites
    // the period suffix added in the constructor.
    String priceToShow = subscriptionType == 1 ? priceText : Language.instance.GetLang("lbSubscribe");

    priceLabel.setText(priceToShow);
    UI.SetText(priceLabel, priceLabel.getText().toString(), 1, true);
  }

  public ProductInfo getSubscription() {
    return subscription;
  }

  public String getProductId() {
    return productId;
  }

  /**
   * Calls refreshText first, so reading the display text also resets every label; type 2 returns
   * e.g. "12,000 USD/" plus the translated period word.
   */
  public String getDisplayText() {
    refreshText();
    if (subscriptionType == 2) return priceText + "/" + Language.instance.GetLang(this.periodLabel);
    else return priceText;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
}
