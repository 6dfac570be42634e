/*
 * Shows free skin rewards one at a time from a queue, either as an offer unlocked by watching an
 * ad ("WacthFreeSkin") or as a direct gift ("TakeFreeSkin"), and runs a queue of rising toast
 * messages. enqueueReward adds PendingReward entries to rewardQueue. onDismiss builds the widgets
 * and calls advanceRewards, which shrinks the panel to scale 0 and sets reopening. act sees the
 * zero scale and calls processNextReward, which applies the head reward, removes it from the queue
 * and opens the panel through grantReward. Button handlers and the per-frame autoClose countdown
 * all lead back to advanceRewards, which shows the next reward or closes the popup.
 */
package screens;

import CalmeVo.ClickEvent;
import CalmeVo.Effect.Particle;
import CalmeVo.Language;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

import app.ads.GameApp;
import app.audio.AudioManager;
import app.settings.SettingsStore;
import app.ui.skin.SkinItem;

public class FreeSkinPopup extends Popup {
    /**
     * Points to the most recently constructed popup; the constructor assigns it.
     */
    public static FreeSkinPopup instance;

    // Panel chính
    private GGroup panel,
        bannerGroup,   // label "FreeGift" trên cùng
        giftGroup,     // hiển thị skin quà
        watchGroup,    // nút "Watch ad"
        skipGroup,     // nút "Skip"
        equipGroup;    // nút "Equip" khi đã chọn skin

    // Hình quà, label mô tả, label trên nút
    private Image giftImage, watchImage;
    private Label giftLabel,    // “FreeGift” trên banner
                  descLabel,    // hiển thị lời mô tả skin
                  takeLabel,      // text trên nút “TakeItNow”
                  equipLabel,     // text trên nút “Equip”
                  skipLabel;     // text trên nút “Skip”

    // Cờ xét có ở trạng thái Claimable hay không
    private boolean claimable = false;

    /**
     * Owner of the current reward, copied in applyReward; after an ad is watched it gets
     * onItemUsed with the reward's skin, and stays untouched when null.
     */
    Popup ownerPopup;

    // Màu cho ảnh quà
    Color dimColor = new Color(0.408f, 0.408f, 0.408f, 1f); // xám
    /**
     * Full colour for giftImage, applied when a reward is granted, equipped or unlocked.
     */
    Color whiteColor = new Color(Color.WHITE);

    Particle giftWaitFx,   // Particle hiệu ứng quà “đang chờ”
             unlockFx;     // Particle hiệu ứng “unlock skin”

    public GGroup closeGroup;  // nút “X” ở góc panel

    // --- Toast notification ---
    GGroup notiGroup;     // GGroup chứa nền + label text cho toast
    Image  notiBg;        // Ảnh nền cho toast
    Label  notiLabel;     // Label chứa nội dung toast

    /**
     * Set in buildNotiBar; a toast is finished once its centre Y reaches this value.
     */
    float  notiTargetY;   // Y đích mà toast di chuyển lên
    /**
     * One queued toast; duration is how many seconds the toast stays hidden before it appears and
     * starts rising, not how long it stays on screen.
     */
    public class ToastMessage {
        String text;      
        float  duration;  
        Color  color;     

        public ToastMessage(String t, float s, Color c) {
            text = t; duration = s; color = c;
        }
    }
    /**
     * The head entry is the toast currently being shown; act removes it only after it reaches
     * notiTargetY.
     */
    ArrayList<ToastMessage> messageQueue = new ArrayList<>();
    float  notiTimer   = 0f;  
    /**
     * True from showNextMessage until the head toast reaches its target; while true, addMessage
     * only queues.
     */
    boolean notiShowing = false;
	/**
	 * Seconds left before act calls advanceRewards when autoClose is set: 4 after an ad reward or
	 * after advanceRewards resets it, and 0.05 after Equip.
	 */
	private float autoCloseTimer = 0.8f;
	/**
	 * Mode of the current reward, set by applyReward; refreshButtons and processNextReward branch
	 * on "WacthFreeSkin" and "TakeFreeSkin" only.
	 */
	private String currentTag = "";
	private String currentTexture = "";
	/**
	 * lastTag and lastTitle remember the mode and texture last enqueued so that enqueueReward can
	 * drop an immediate repeat.
	 */
	private String lastTag = "";
	private String lastTitle = "";
	
    /**
     * Only registers the instance and creates the reward queue; the widgets are built later in
     * onDismiss, so applyReward and the button methods dereference null fields if called before
     * that.
     */
    public FreeSkinPopup(Stage stage) {
        super(stage);
        instance = this; 
        setDimAlpha(0.8f);
        rewardQueue = new ArrayList<>();
    }

    /**
     * Marks the reward's skin as selected through its callback and sets a 0.05 s auto-close, so
     * act advances to the next reward a few frames later.
     */
    private void equipSkin() {
        equipGroup.setVisible(false);
        giftImage.setColor(whiteColor);
        currentReward.getCallback().setSelected(true, false);
        autoCloseTimer = 0.05f;
        autoClose      = true;
    }
    /**
     * While true, act counts autoCloseTimer down to zero and then calls advanceRewards.
     */
    boolean autoClose = false;


    /**
     * Queues two toasts: the first appears after 0.8 s, and the second has no delay, so it starts
     * rising as soon as the first one finishes.
     */
    private void showNewSkinMessage() {
        // Đổi màu skin sang full (màu trắng)
        giftImage.setColor(whiteColor);
        // Thêm hai toast thông báo
        addMessage(Language.instance.GetLang("YouHaveNewSkin"), 0.8f, Color.YELLOW);
        addMessage(Language.instance.GetLang("CheckShop"),   0f, Color.YELLOW);
        // Phát âm thanh
        AudioManager.instance.play("buyCharact");
    }

    // Mở popup cho reward hiện tại (chỉ khi đang claimable)
    private void grantReward() {
        // processNextReward sets claimable just before calling here; clearing it right after
        // opening keeps a second call from reopening the same reward.
        if (!this.isClaimable()) return;

        open();
        this.setClaimable(false);
        giftImage.setColor(whiteColor);
        // Needs currentTag, which applyReward has already set for this reward.
        refreshButtons();
        // Hiệu ứng loop quà
        giftWaitFx.start(true);
    }

    // Khi người chơi bấm nút xem quảng cáo
    private void watchAdForSkin() {
        // Hidden at once so it can't be tapped again while the ad runs; nothing in this method
        // shows it again.
        watchGroup.setVisible(false);

        if(GameApp.adManager.isActive()) {
            try {
                // Unlocks the skin only when the ad reports watched=true; the 4 s auto-close gives
                // the unlock effect and both toasts time to play before the next reward.
                GameApp.adManager.addListener(new SettingsStore.StateObserver() {
                    @Override public void onUpdate(boolean watched) {
                        if (watched) {
                            TrackEventController.trackVideo_Reward("FreeSkin");
                            if (ownerPopup != null) ownerPopup.onItemUsed(currentReward.getCallback());

                            giftWaitFx.start(false);
                            unlockFx.setScaleUI(1f);
                            unlockFx.start(true);

                            giftImage.setColor(whiteColor);
                            addMessage(Language.instance.GetLang("YouHaveNewSkin"), 0.8f, Color.YELLOW);
                            addMessage(Language.instance.GetLang("CheckShop"),   0f, Color.YELLOW);
                            AudioManager.instance.play("buyCharact");
                            
                            if(GiftManager.instance.isActive("FreeGift")) GiftManager.instance.setActive(true);
							
							autoCloseTimer = 4f;
                            autoClose      = true;
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while registering the listener is shown to the player as the
                // no-ads notice.
                GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            }
        }
        else {
            // Without an active ad manager, the no-ads notice appears after a 0.5 s libGDX Timer
            // delay.
            Timer.schedule(new Timer.Task() {
                    @Override public void run() {
                        GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"),Color.WHITE);
                    }
                }, 0.5f);
        }
    }

    
    /**
     * Sets button visibility from currentTag; any other tag leaves visibility as it was. When ads
     * are inactive, the watch button is hidden and the delayed no-ads notice is scheduled whatever
     * the mode.
     */
    private void refreshButtons() {      // gọi lại sau mỗi reward
        switch (currentTag) {
            case "WacthFreeSkin":
                equipGroup.setVisible(false);
                watchGroup.setVisible(true);
                skipGroup.setVisible(true);
                break;

            case "TakeFreeSkin":
                equipGroup.setVisible(true);
                watchGroup .setVisible(false);
                skipGroup  .setVisible(false);
                showNewSkinMessage();
                break;
        }

        // không có quảng cáo thì ẩn nút xem quảng cáo
        if(GameApp.adManager.isActive()) watchGroup.setScale(1f);
        else { watchGroup.setVisible(false);
		Timer.schedule(new Timer.Task() {
                @Override public void run() {
                    GameOverlay.instance.showNotification(Language.instance.GetLang("NoAdsAvail"),Color.WHITE);
                }
            }, 0.5f);}
    }

    // ============= BUILD UI PANEL CHÍNH =============
    private void buildUi() {
        // Builds the panel at the size of its background texture, centred in the popup. Each
        // section is placed at a fraction of the panel height: banner 0.93, description 0.75, gift
        // 0.55, watch 0.34, equip 0.3, skip 0.21. For example, on a 600-high panel the watch
        // button is centred at y 204.
        panel = new GGroup();
        addActor(panel);

        Actor popup = UI.NewImage(LoaderGDX.GetTexture("Popup_Setting"), panel);
        panel.setSize(popup.getWidth(), popup.getHeight());
        panel.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        popup.setPosition(0, 0);
        panel.setOrigin(Align.center);

        // ----- Banner ----- 
        bannerGroup = new GGroup();
        panel.addActor(bannerGroup);
        bannerGroup.setSize(panel.getWidth() * 0.8f, panel.getHeight() * 0.1f);
        bannerGroup.setPosition(panel.getWidth() / 2f, panel.getHeight() * 0.93f, Align.center);

        Image bannerImg = UI.NewImage(LoaderGDX.GetTexture("banner_xanh"), bannerGroup);
        bannerImg.setOrigin(Align.center);
        bannerImg.setScale(1.1f);

        giftLabel = UI.NewLabel("FreeGift", true, Color.GOLD, 1f,
            bannerGroup.getWidth() / 2f, bannerGroup.getHeight() / 2f, Align.center, bannerGroup);

        // ----- Description (dưới banner, text set tùy reward) -----
        GGroup descGroup = new GGroup();
        panel.addActor(descGroup);
        descGroup.setSize(panel.getWidth() * 0.75f, panel.getHeight() * 0.15f);
        descGroup.setPosition(panel.getWidth() / 2f, panel.getHeight() * 0.75f, Align.center);

        descLabel = UI.NewLabel("WacthFreeSkin", true, Color.WHITE, 0.6f,
            descGroup.getWidth() / 2f, descGroup.getHeight() / 2f, Align.center, descGroup.getWidth(), descGroup.getHeight(),descGroup);
        descLabel.setWrap(true);

        // ----- GiftGroup: hiển thị skin “quà” -----
        giftGroup = new GGroup();
        panel.addActor(giftGroup);
        giftGroup.setSize(80, 160);
        // The group's left edge sits at the panel centre and the image starts at x -80, so at its
        // initial 80 px width the image ends exactly at the centre; applyReward later resizes it
        // but keeps this origin.
        giftImage = UI.NewImage(new Color(Color.WHITE), -80, 0, Align.bottomLeft, 80, 160, giftGroup);
        giftGroup.setPosition(panel.getWidth() / 2f, panel.getHeight() * 0.55f, Align.left);

        // Particle “quà đang chờ” (loop)
        giftWaitFx = new Particle("GiftWait").parent(giftGroup).pos(giftImage.getWidth()*0.1f, 0);
        giftWaitFx.loop(true);
        giftWaitFx.start(false);
        // Particle “mở khoá skin” (một lần)
        unlockFx = new Particle("UnlockGift").parent(giftGroup).pos(giftImage.getWidth() / 2f / 2f, 0);
        unlockFx.loop(false);
        unlockFx.setStopWhenComp(true);
        unlockFx.start(false);

        // ----- WatchGroup: nút xem quảng cáo (dùng image button_watchB + label) -----
        watchGroup = new GGroup();
        panel.addActor(watchGroup);
        watchImage = UI.NewImage(LoaderGDX.GetTexture("button_watchB"), watchGroup);
        watchGroup.setSize(watchImage.getWidth(), watchImage.getHeight());
        watchGroup.setPosition(panel.getWidth() / 2f, panel.getHeight() * 0.34f, Align.center);
        watchImage.setPosition(0, 0);

        takeLabel = UI.NewLabel("TakeItNow", true, Color.WHITE, 0.6f,
            watchGroup.getWidth() * 0.65f, watchGroup.getHeight() / 2f, Align.center,
            watchGroup.getWidth() * 0.6f, watchGroup.getHeight(),watchGroup);

        watchGroup.setOrigin(Align.center);
        // The watch button starts at 0.7 scale; refreshButtons sets it to 1 when ads are active,
        // and pressing it shrinks it back to 0.7.
        watchGroup.setScale(0.7f);
        watchGroup.addListener(new ClickEvent(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    ScaleSmooth(watchGroup, 0.7f, 0.7f, 0.05f);
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Starts the ad flow on release, wherever the pointer ends up.
                    watchAdForSkin();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        // ----- EquipGroup: nút “Equip” (dùng image Botton_cam + label) -----
        equipGroup = new GGroup();
        panel.addActor(equipGroup);
        Actor bEquip = UI.NewImage(LoaderGDX.getRegion("Botton_cam"), equipGroup);
        equipGroup.setSize(bEquip.getWidth(), bEquip.getHeight());
        equipGroup.setPosition(panel.getWidth() * 0.5f, panel.getHeight() * 0.3f, Align.center);
        bEquip.setPosition(0, 0);
        equipLabel = UI.NewLabel("Equip", true, Color.WHITE, 0.9f,
            equipGroup.getWidth() * 0.5f, equipGroup.getHeight() * 0.55f, Align.center,
            equipGroup.getWidth() * 0.9f, equipGroup.getHeight(),equipGroup);

        equipGroup.setOrigin(Align.center);
        UI.SetText(equipLabel, equipLabel.getText().toString(),0.9f,true);
        equipGroup.addListener(new ClickEvent(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    ScaleSmooth(equipGroup, 1.0f, 1.0f, 0.05f);
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    equipSkin();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        // Stays hidden until refreshButtons handles a "TakeFreeSkin" reward.
        equipGroup.setVisible(false);

        // ----- SkipGroup: nút “Skip” -----
        skipGroup = new GGroup();
        panel.addActor(skipGroup);
        skipGroup.setSize(150, 50);
        skipGroup.setPosition(panel.getWidth() / 2f, panel.getHeight() * 0.21f, Align.center);

        skipLabel = UI.NewLabel("Skip", true, Color.BLACK, 0.5f,
            skipGroup.getWidth() * 0.5f, skipGroup.getHeight() / 2f, Align.center,
            skipGroup.getWidth(), skipGroup.getHeight(),skipGroup);

        skipGroup.setOrigin(Align.center);
        skipGroup.addListener(new ClickEvent(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    ScaleSmooth(skipGroup, 1.0f, 1.0f, 0.05f);
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Skip closes the popup directly; it doesn't forfeit the current gift or
                    // advance the queue, so the remaining rewards stay in rewardQueue.
                    FreeSkinPopup.this.close();
                    super.touchUp(event, x, y, pointer, button);
                }
            });

        // ----- CloseGroup: nút “X” ở góc panel -----
        closeGroup = new GGroup();
        panel.addActor(closeGroup);
        Actor xIcon = UI.NewImage(LoaderGDX.GetTexture("bt_x"), closeGroup);
        closeGroup.setSize(xIcon.getWidth(), xIcon.getHeight());
        xIcon.setPosition(0, 0);
        closeGroup.setPosition(panel.getWidth(), panel.getHeight(), Align.topRight);
        closeGroup.setOrigin(Align.center);
        closeGroup.addListener(new ClickEvent(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    ScaleSmooth(closeGroup, 1.0f, 1.0f, 0.05f);
					return super.touchDown(event, x, y, pointer, button);
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						// In ad mode, closing with X forfeits the gift; then advanceRewards moves
						// on to the next reward or closes.
						if(currentTag.equals("WacthFreeSkin")) currentReward.getCallback().forfeitGift();
                    advanceRewards();
					super.touchUp(event, x, y, pointer, button);
                }
            });

        // ban đầu scale = 0 để animate open()
        panel.setScale(0f);
    }

    /**
     * Does the popup's setup. buildUi has to come first because advanceRewards animates panel; the
     * toast bar is added to the popup after the panel, so scene2d draws it on top.
     */
    @Override
    public void onDismiss() {
        // hiện nền xám
        showDim();
        // build UI
        buildUi();
        buildNotiBar(this);
        advanceRewards();
        setBusy(true);
    }
    
    /**
     * Clears any pending auto-close. With rewards queued, it shrinks the panel over 0.05 s and
     * sets reopening so act loads the next reward once the scale reaches 0; with an empty queue it
     * closes.
     */
    public void advanceRewards() {
        autoClose = false;
		autoCloseTimer = 4f;
		setClaimable(false);

        if (rewardQueue.size() > 0) {
            setClaimable(true);
			reopening = true;
			ClickEvent.ScaleSmooth(panel, 0f, 0f, 0.05f);
        } else {
			reopening = false;
			close();
        }
    }

    private boolean reopening = false;
    @Override
    public void act(float d){
        super.act(d);

        if(notiShowing) {
            // Nếu toast đã tới notiTargetY, ẩn toast đi và show tiếp toast kế
            if (notiGroup.getY(Align.center) >= notiTargetY) {
                notiShowing = false;
                notiGroup.setVisible(false);
                notiGroup.setScale(0);
                messageQueue.remove(0);
                showNextMessage();
            }
            else {
                // notiTimer only counts down while positive; once it is zero or below, the toast
                // is made visible on the first frame and then moves.
                if (notiTimer > 0) notiTimer -= d;
                else {
                    if (!notiGroup.isVisible()) showNoti();
                    notiGroup.setY(notiGroup.getY() + 185 * d);
                }
            }
        }

        // Auto‐close nếu autoClose == true
        if (autoClose) {
            if (autoCloseTimer > 0f) {
                autoCloseTimer -= d;
            } else {
                // Chuyển sang reward kế tiếp hoặc đóng popup
                advanceRewards(); 
                autoClose = false;
            }
        }
        // ----- Khi đã đóng xong (scale == 0), xử lý reward tiếp theo -----
        if (reopening && panel.getScaleX() == 0f && panel.getScaleY() == 0f) {
            processNextReward();
            reopening = false;
        }

    }

    void showNoti() {
        notiGroup.setVisible(true);
        notiGroup.setScale(1f);
    }
    
    /**
     * Only starts the display when no toast is showing; otherwise act picks this message up after
     * the current one finishes.
     */
    public void addMessage(String text, float duration, Color color) {
        ToastMessage msg = new ToastMessage(text, duration, color);
        messageQueue.add(msg);
        if (!notiShowing) {
            showNextMessage();
        }
    }
    
    /**
     * Returns early before the toast bar is built, leaving messages queued. The background width
     * is the character count times 4% of the popup width, so 10 characters on a 720-wide popup
     * gives 288. The message is not removed here.
     */
    void showNextMessage() {
        if (notiLabel == null) return;
        if (messageQueue.size() > 0) {
            ToastMessage msg = messageQueue.get(0);

            notiGroup.setPosition(getWidth() / 2f, getHeight() * 0.4f, Align.center);
            notiLabel.getStyle().fontColor = msg.color;
            notiLabel.setText(msg.text+"");

            notiBg.setWidth(notiLabel.getText().length * (getWidth() * 0.04f));
            notiBg.setPosition(notiGroup.getWidth() / 2f, notiGroup.getHeight() / 2f, Align.center);

            notiTimer = msg.duration;
            notiShowing = true;
        }
    }

    // ------- Reward Queue (để Advance nhiều reward) -------
    private ArrayList<PendingReward> rewardQueue;

    /**
     * Holds one queued reward: the texture to show, the popup to notify, the mode tag and the skin
     * it concerns.
     */
    public class PendingReward {
        private String texturePath;
        private Popup  owner;
        private String mode;
        private SkinItem   callback;

        public PendingReward(String texturePath, Popup owner, String mode, SkinItem callback) {
            this.texturePath = texturePath;
            this.owner       = owner;
            this.mode        = mode;
            this.callback    = callback;
        }

        public SkinItem getCallback()    { return callback;    }
        public String  getMode()         { return mode;        }
        public Popup   getOwner()        { return owner;       }
        public String  getTexturePath()  { return texturePath; }
    }

    /**
     * Set from the queue head by processNextReward and kept after removal, so button handlers and
     * the ad listener can still reach its callback.
     */
    private PendingReward currentReward;
	
    /**
     * Drops a reward only when the queue is non-empty and both mode and texture match the last
     * enqueued one; a repeat that arrives after the queue empties is added again.
     */
    public void enqueueReward(String texturePath, Popup owner, String mode, SkinItem callback) {
		if (lastTitle.equals("") || rewardQueue.size() <= 0 || !lastTag.equals(mode) || !lastTitle.equals(texturePath))
		{
        lastTag = mode;
		lastTitle = texturePath;
        PendingReward pr = new PendingReward(texturePath, owner, mode, callback);
        rewardQueue.add(pr);
		}
    }
    
    /**
     * Takes and removes the head reward. With ads inactive, an ad-mode reward is forfeited and the
     * method recurses into the next one, so only direct rewards are shown. Every other shown
     * reward is marked claimable and opened through grantReward.
     */
    public void processNextReward() {
        if (rewardQueue.size() <= 0) setClaimable(false);
        if (rewardQueue.size() <= 0) return;
        
        currentReward = rewardQueue.get(0);
        applyReward(currentReward);
        removeReward(currentReward);
        
		if(!GameApp.adManager.isActive() && currentTag.equals("WacthFreeSkin")){
			if(currentTag.equals("WacthFreeSkin")){
				currentReward.getCallback().forfeitGift();
				processNextReward();
            	setClaimable(false);
				return;
			}
		}
		
		if (currentTag.equals("TakeFreeSkin")) {
		setClaimable(true);
		grantReward();
		return;
		}
		
		if(!GameApp.adManager.isActive() && currentTag.equals("WacthFreeSkin")) return;
		
		setClaimable(true);
        grantReward();
    }
    
    // Xây dựng notiGroup, notiBg, notiLabel
    void buildNotiBar(GGroup owner) {
        // The background takes 70% of the popup width and is centred at 40% height; for a popup
        // 1280 high, toasts rise until their centre reaches 1140.
        owner.addActor(notiGroup = new GGroup());
        notiBg = UI.NewImage(LoaderGDX.GetTexture("ShadowNoti"), notiGroup);
        notiBg.setSize(getWidth() * 0.7f, notiBg.getHeight());
        notiGroup.setSize(notiBg.getWidth(), notiBg.getHeight());
        notiGroup.setPosition(getWidth() / 2f, getHeight() * 0.4f, Align.center);
        notiBg.setPosition(0, 0);

        // Placeholder text; showNextMessage replaces the text and colour before each toast.
        notiLabel = UI.NewLabel("11", Color.GREEN, 1f,
            notiGroup.getWidth() / 2f, notiGroup.getHeight() / 2f, Align.center, notiGroup);

        notiGroup.setOrigin(Align.center);
        notiGroup.setVisible(false);
        // Y đích: notiGroup.y(center) sẽ di chuyển lên tới (getHeight/2 + 500)
        notiTargetY = getHeight() / 2f+ 500f;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onInit() {
    }

    @Override
    public void close() {
        // Besides the base close, this shrinks the panel, stops both effects, deactivates
        // GiftManager and detaches.
        super.close();
        ClickEvent.ScaleSmooth(panel, 0f, 0f, 0.05f);
        giftWaitFx.start(false);
        unlockFx.start(false);
        GiftManager.instance.setActive(false);
        detach();
    }
    
    public boolean isClaimable() { return claimable; }

    @Override
    public void open(){
        // Drops any shrink still running from advanceRewards or close, so it can't undo the
        // scale-up below.
        panel.clearActions();
        reattach();
        super.open();
        ClickEvent.ScaleSmooth(panel, 1f, 1f, 0.05f);
    }
    
    /**
     * PendingReward keeps Object's equals, so this removes that exact instance.
     */
    public void removeReward(PendingReward reward) {
        if (rewardQueue.contains(reward)) rewardQueue.remove(reward);
    }
    
    /**
     * Marks the popup claimable even when enqueueReward drops the reward as a repeat.
     */
    public void addRewardAndEnable(String texturePath, Popup owner, String mode, SkinItem callback) {
        enqueueReward(texturePath, owner, mode, callback);
        setClaimable(true);
    }
    
    public void setClaimable(boolean claimable) {
        this.claimable = claimable;
    }

    /**
     * Returns false only for null. It records the texture path, sizes giftImage to the region's
     * pixel size, and loads the description from the language key equal to the mode; the buttons
     * are refreshed later by grantReward.
     */
    public boolean applyReward(PendingReward r) {
        if (r == null) return false;
        TextureRegion region = LoaderGDX.GetTexture(currentTexture=r.getTexturePath());
        giftImage.setDrawable(new TextureRegionDrawable(region));
        giftImage.setSize(region.getRegionWidth(), region.getRegionHeight());
        ownerPopup = r.getOwner();
        currentTag = r.getMode();
        descLabel.setText(Language.instance.GetLang(currentTag));
        return true;
    }
}
