/*
 * Drives a client-side phone GUI: one screen object moves between lock, home and app pages through
 * the page field. Page changes are followed by a call to func_231160_c_, which empties the widget
 * lists and rebuilds the hit areas for the new page, while func_230430_a_ paints that page's
 * visuals under those widgets every frame. Phone data is read from client state holders and from
 * the phone ItemStack, and edits go to the server as packets. Later updates arrive through public
 * callbacks such as onCallStateChanged and onContactResult, which rebuild the page when it shows
 * the changed data. The phone is laid out in a logical PW by PH space scaled by phoneScale, and
 * mouse input is divided by the same factor so clicks land on the logical widgets.
 */
package com.quaremex.screen;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;
import com.quaremex.call.CallStatus;
import com.quaremex.client.CameraCaptureManager;
import com.quaremex.client.CameraPreviewManager;
import com.quaremex.client.ClientCalendarState;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientNotesState;
import com.quaremex.client.ClientPhoneCalendar;
import com.quaremex.client.ClientSmsState;
import com.quaremex.client.GalleryManager;
import com.quaremex.client.PhoneKeyBindings;
import com.quaremex.client.PhoneSoundPlayer;
import com.quaremex.item.PhoneItem;
import com.quaremex.item.SimProvider;
import com.quaremex.network.CallActionPacket;
import com.quaremex.network.EjectSimPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.RequestCallPacket;
import com.quaremex.network.RequestPhoneDataPacket;
import com.quaremex.network.SendSmsPacket;
import com.quaremex.network.SetPhoneLockedPacket;
import com.quaremex.network.SetPhoneSkinPacket;
import com.quaremex.network.UpdateCalendarEventPacket;
import com.quaremex.network.UpdateContactPacket;
import com.quaremex.network.UpdateNotePacket;
import com.quaremex.network.UpdatePhoneSettingPacket;
import com.quaremex.sms.SmsManager;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.network.play.NetworkPlayerInfo;
import net.minecraft.client.settings.PointOfView;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.biome.Biome;
import org.lwjgl.glfw.GLFW;

/**
 * Holds all phone state for one opening of the screen. Fields of apps that are not on screen keep
 * their values, so returning to an app resumes where it was unless the opening action resets them;
 * for example, the home icons set the list page back to 0.
 */
public class PhoneScreen extends Screen {
    /**
     * Parallel arrays: position i of SKIN_IDS, SKIN_NAMES and SKINS describes the same skin, and
     * skinIndex indexes all three. Adding a skin means extending both string arrays to the same
     * length; SKINS is filled from SKIN_IDS in the static block.
     */
    private static final String[] SKIN_IDS = new String[] { "oscuridad", "b1", "iluminacion" };
    private static final String[] SKIN_NAMES = new String[] { "Oscuridad", "B1", "Iluminacion" };
    private static final ResourceLocation[] SKINS = new ResourceLocation[SKIN_IDS.length];

    private static final ResourceLocation ICON_SETTINGS = new ResourceLocation("quaremex", "textures/gui/icons/settings.png");
    private static final ResourceLocation ICON_CALL = new ResourceLocation("quaremex", "textures/gui/icons/call.png");
    private static final ResourceLocation ICON_CAMERA_APP = new ResourceLocation("quaremex", "textures/gui/icons/photo.png");
    private static final ResourceLocation ICON_CONTACTS = new ResourceLocation("quaremex", "textures/gui/icons/contacts.png");
    private static final ResourceLocation ICON_GALLERY = new ResourceLocation("quaremex", "textures/gui/icons/gallery.png");
    private static final ResourceLocation ICON_MESSAGE = new ResourceLocation("quaremex", "textures/gui/icons/message.png");
    private static final ResourceLocation ICON_WEATHER = new ResourceLocation("quaremex", "textures/gui/icons/weather_icon.png");
    private static final ResourceLocation ICON_NOTES = new ResourceLocation("quaremex", "textures/gui/icons/notes.png");
    private static final ResourceLocation ICON_SNAKE = new ResourceLocation("quaremex", "textures/gui/icons/snake.png");

	/**
	 * Logical layout in unscaled units: the phone body is PW by PH, and the display area starts
	 * SX, SY inside it and is SW by SH. Every page lays out relative to sx() and sy(), so changing
	 * these moves buttons and drawings together.
	 */
	private static final int PW = 140, PH = 280;
	private static final int SX = 9, SY = 31, SW = 122, SH = 222;
	private static final int APP_ICON_SIZE = 18;
	/**
	 * Vertical offsets from sy() of the two icon rows and the dock. drawHomePage places labels at
	 * these offsets plus APP_ICON_SIZE + 3, so the init code and the draw code must use the same
	 * values.
	 */
	private static final int APP_ROW_ONE_Y = 70;
	private static final int APP_ROW_TWO_Y = 111;
	private static final int APP_DOCK_Y = 204;

    /**
     * The board is 14 by 20 cells of 8 units, which is 112 by 160 and fits inside the 122-wide
     * display at an x offset of 5.
     */
    private static final int SNAKE_COLUMNS = 14;
    private static final int SNAKE_ROWS = 20;
    private static final int SNAKE_CELL_SIZE = 8;

    private final PlayerEntity player;
    private final Hand hand;

    /**
     * One value per screen the phone can show. func_231160_c_ and func_230430_a_ each switch on
     * it, so a new page needs a case in both, and isAppPage treats everything except LOCK and HOME
     * as a full-screen app.
     */
    private enum Page {
        LOCK, HOME, CALLS, MESSAGES, SMS_CHAT, CONTACTS, CONTACT_ADD, CONTACT_DETAIL, CAMERA, GALLERY, PHOTO_VIEW, SETTINGS, SETTINGS_SCREEN, SETTINGS_SOUND, SETTINGS_MOBILE, WEATHER, NOTES, NOTE_EDIT, SNAKE, CALENDAR, CALENDAR_EVENT_EDIT
    }

    /**
     * Current page. It starts at LOCK unless the constructor finds an ongoing call state.
     */
    private Page page = Page.LOCK;
    /**
     * Percentage shown in settings and used by drawBrightnessOverlay; values below 100 darken the
     * display.
     */
    private int brightness = 100;
    private boolean soundOn = true;
    private int skinIndex = 0;
    private int callListPage = 0;
    /**
     * True when the Calls page shows the dial pad and false for the recents list. It also gates
     * keyboard dialing in func_231046_a_.
     */
    private boolean keypadTab = false;
    /**
     * Digits typed on the keypad. appendDialDigit caps it at 11 characters, and it is normalized
     * only when dialing.
     */
    private String dialedNumber = "";
    private String callDialError = "";
    private int smsListPage = 0;
    /**
     * Conversation partner for SMS_CHAT. Null means no chat was opened, which makes sendSms return
     * without sending and makes drawSmsChatPage show a placeholder.
     */
    private UUID smsTargetId;
    private String smsTargetName = "";
    private String smsError = "";
    private TextFieldWidget smsInput;

    private int notesListPage = 0;
    /**
     * Note being edited. A fresh random UUID marks a new note that ClientNotesState does not know
     * yet, so the editor shows default text and hides Delete.
     */
    private UUID selectedNoteId;
    private TextFieldWidget noteTitleInput;
    private TextFieldWidget noteBodyInput;

    /**
     * Month shown in the calendar grid, null until the calendar is first opened.
     * selectedCalendarWorldDay is the world day whose events are listed below the grid.
     */
    private YearMonth calendarMonth;
    private long selectedCalendarWorldDay;
    private UUID selectedCalendarEventId;
    private TextFieldWidget calendarEventInput;
    private int contactListPage = 0;
    /**
     * Contact shown on CONTACT_DETAIL. openContact copies it together with its name and number, so
     * the page still renders if the contacts list changes; it is cleared after a successful
     * removal.
     */
    private UUID selectedContactId;
    private String selectedContactName = "";
    private String selectedContactNumber = "";
    private String contactStatus = "";
    private TextFieldWidget contactNumberInput;
    private int galleryPage = 0;
    /**
     * Photo open in PHOTO_VIEW. confirmPhotoDelete turns the Delete button into Confirm, so
     * deletion takes two clicks.
     */
    private GalleryManager.GalleryPhoto selectedPhoto;
    private boolean confirmPhotoDelete = false;
    private boolean cameraFrontFacing = false;
    /**
     * Set just before a capture request so that func_231164_f_ skips the camera-mode teardown and
     * the locking once. It is cleared there, or right away when the request is refused.
     */
    private boolean cameraCaptureTransition = false;
    /**
     * Guards the saved view settings: the previous point of view and hide-GUI flag are recorded
     * only when camera mode starts, and restored only while it is active.
     */
    private boolean cameraModeActive = false;
    private boolean cameraPreviousHideGui = false;
    /**
     * True while a left-button drag that began inside the viewfinder is rotating the player.
     */
    private boolean cameraDragging = false;
    private PointOfView cameraPreviousPointOfView;

    /**
     * Snake segments, with the head at the front and the tail at the back. A move adds at the
     * front and removes from the back.
     */
    private final Deque<SnakePoint> snakeBody = new ArrayDeque<>();
    private final Random snakeRandom = new Random();
    private SnakePoint snakeFood;
    /**
     * Direction of the last step in cells per step: one of (1,0), (-1,0), (0,1) or (0,-1).
     */
    private int snakeDirectionX;
    private int snakeDirectionY;
    /**
     * Direction requested by key presses, applied at the next step. If several keys are pressed
     * between steps, only the last one counts.
     */
    private int snakePendingDirectionX;
    private int snakePendingDirectionY;
    private int snakeScore;
    private int snakeHighScore;
    private boolean snakeGameOver;
    /**
     * Wall-clock time in milliseconds of the last step. updateSnakeGame compares against it so
     * movement is paced independently of the frame rate.
     */
    private long snakeLastStep;
	/**
	 * Factor that maps the logical phone layout to the actual screen. calculatePhoneScale computes
	 * it on each rebuild, and rendering and all mouse handlers share it.
	 */
	private float phoneScale = 1.0F;
	/**
	 * Makes the data request go out at most once for this screen object, even though
	 * func_231160_c_ runs again on every page change.
	 */
	private boolean phoneDataRequested;

    static {
        // Builds one texture location per skin id; for example, "b1" becomes
        // quaremex:textures/gui/b1.png.
        for (int i = 0; i < SKIN_IDS.length; i++) {
            SKINS[i] = new ResourceLocation("quaremex", "textures/gui/" + SKIN_IDS[i] + ".png");
        }
    }

    /**
     * Reads the skin, brightness and sound settings from the stack found by getPhone, so the first
     * frame already matches the item. If no phone is found, these reads receive the empty stack.
     */
    public PhoneScreen(PlayerEntity player, Hand hand) {
        super(new StringTextComponent("Phone"));
        this.player = player;
        this.hand = hand;
        ItemStack phone = getPhone();
        this.skinIndex = PhoneItem.getSkin(phone);
        this.brightness = PhoneItem.getBrightness(phone);
        this.soundOn = PhoneItem.isSoundOn(phone);
        // Opening the phone during a call goes straight to the Calls page and skips the lock
        // screen.
        if (ClientCallState.hasCallState()) {
            this.page = Page.CALLS;
        }
    }

    /**
     * Returns the stack in the given hand if it is a PhoneItem, otherwise the first PhoneItem
     * found by scanning inventory slots from 0, otherwise ItemStack.field_190927_a. Every settings
     * read and SIM check goes through this method, so results follow whichever stack is found at
     * that moment.
     */
    private ItemStack getPhone() {
        ItemStack held = player.func_184586_b(hand);
        if (held.func_77973_b() instanceof PhoneItem) {
            return held;
        }
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack s = player.field_71071_by.func_70301_a(i);
            if (s.func_77973_b() instanceof PhoneItem) {
                return s;
            }
        }
        return ItemStack.field_190927_a;
    }

	// The phone is centered in the scaled coordinate space
	private int px() { return ((int)(field_230708_k_ / phoneScale) - PW) / 2; }
	private int py() { return ((int)(field_230709_l_ / phoneScale) - PH) / 2; }
    /**
     * Origin of the display area inside the phone; for example, with px() = 100 and py() = 20 the
     * display starts at (109, 51).
     */
    private int sx() { return px() + SX; }
    private int sy() { return py() + SY; }

    /**
     * Rebuilds all interactive widgets for the current page. It recomputes phoneScale, empties
     * both widget lists, drops every text field reference, then adds only the current page's
     * controls. Button callbacks change state and call back into this method, so it is the way
     * pages change. Text typed in a field is lost unless the caller copies it over, as
     * onPhoneDataSynced does.
     */
    @Override
    protected void func_231160_c_() {
        super.func_231160_c_();
		// Recomputed here so that a rebuild after the window size changes also rescales the phone.
		phoneScale = calculatePhoneScale();
        // Clearing the text field references matters because sendSms, saveNote and others test
        // them for null to know whether their page is built.
        field_230710_m_.clear(); field_230705_e_.clear(); smsInput = null; noteTitleInput = null; noteBodyInput = null; calendarEventInput = null; contactNumberInput = null;

		// The request goes out only once and only when func_147114_u() is non-null;
		// onPhoneDataSynced is the entry point for the synced result.
		if (!phoneDataRequested && field_230706_i_.func_147114_u() != null) {
			phoneDataRequested = true;
			ModNetwork.sendToServer(new RequestPhoneDataPacket());
		}

        // Captured once; all positions below are relative to the display origin, in logical units.
        int sx = sx(), sy = sy();
        switch (page) {
            case LOCK: {
                // Unlocking tells the server first, then switches to HOME and rebuilds. The value
                // 61 is half of SW, so the 60-wide button is centred.
                func_230480_a_(new Button(sx + 61 - 30, sy + 222 - 18, 60, 14, new StringTextComponent("Unlock"), b -> { ModNetwork.sendToServer(new SetPhoneLockedPacket(hand, false)); page = Page.HOME; func_231160_c_(); }));
                break;
            }
            case HOME: {
                // Icons are 18 wide and placed at the column centre minus 9. The first row holds
                // Contacts, Photos and Settings; the second holds Weather, Snake and Calendar.
                func_230480_a_(new IconButton(appGridCenterX(sx, 0) - 9, sy + APP_ROW_ONE_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_CONTACTS, b -> { contactListPage = 0; page = Page.CONTACTS; func_231160_c_(); }));
                func_230480_a_(new IconButton(appGridCenterX(sx, 1) - 9, sy + APP_ROW_ONE_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_GALLERY, b -> openGallery()));
                func_230480_a_(new IconButton(appGridCenterX(sx, 2) - 9, sy + APP_ROW_ONE_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_SETTINGS, b -> { page = Page.SETTINGS; func_231160_c_(); }));
                func_230480_a_(new IconButton(appGridCenterX(sx, 0) - 9, sy + APP_ROW_TWO_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_WEATHER, b -> { page = Page.WEATHER; func_231160_c_(); }));
                func_230480_a_(new IconButton(appGridCenterX(sx, 1) - 9, sy + APP_ROW_TWO_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_SNAKE, b -> { startSnakeGame(); page = Page.SNAKE; func_231160_c_(); }));
                // drawCalendarAppIcon paints the calendar icon, so only an invisible hit area goes
                // over it. The larger hit area on the next line covers the rectangle where
                // drawCalendarWidget draws the calendar widget.
                func_230480_a_(new InvisibleButton(appGridCenterX(sx, 2) - 9, sy + APP_ROW_TWO_Y, APP_ICON_SIZE, APP_ICON_SIZE, false, b -> openCalendar()));
                func_230480_a_(new InvisibleButton(sx + SW - 59, sy + 3, 54, 57, false, b -> openCalendar()));
                // The dock uses appCenterX spacing of 29 instead of the grid's 36, so four icons
                // fit in one row.
                func_230480_a_(new IconButton(appCenterX(sx, 0) - 9, sy + APP_DOCK_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_CALL, b -> { callListPage = 0; page = Page.CALLS; func_231160_c_(); }));
                func_230480_a_(new IconButton(appCenterX(sx, 1) - 9, sy + APP_DOCK_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_MESSAGE, b -> { smsListPage = 0; page = Page.MESSAGES; func_231160_c_(); }));
                func_230480_a_(new IconButton(appCenterX(sx, 2) - 9, sy + APP_DOCK_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_NOTES, b -> { notesListPage = 0; page = Page.NOTES; func_231160_c_(); }));
                func_230480_a_(new IconButton(appCenterX(sx, 3) - 9, sy + APP_DOCK_Y, APP_ICON_SIZE, APP_ICON_SIZE, ICON_CAMERA_APP, b -> openCamera()));
                break;
            }
            case CAMERA: {
                // Camera controls sit below the viewfinder in phone coordinates rather than
                // display coordinates. They match the positions drawCameraPage uses for the
                // thumbnail, shutter and flip circle.
                int controlsY = py() + PH - 51;
                func_230480_a_(new InvisibleButton(px() + 13, controlsY + 4, 23, 19, false, b -> openGallery()));
                func_230480_a_(new InvisibleButton(px() + PW / 2 - 15, controlsY, 30, 30, false, b -> captureCameraPhoto()));
                func_230480_a_(new InvisibleButton(px() + PW - 35, controlsY + 4, 22, 22, false, b -> setFrontCamera(!cameraFrontFacing)));
                break;
            }
            case CALLS:
                initCallsPage(sx, sy);
                break;
            case MESSAGES:
                initMessagesPage(sx, sy);
                break;
            case SMS_CHAT:
                initSmsChatPage(sx, sy);
                break;
            case CONTACTS:
                initContactsPage(sx, sy);
                break;
            case CONTACT_ADD:
                initContactAddPage(sx, sy);
                break;
            case CONTACT_DETAIL:
                initContactDetailPage(sx, sy);
                break;
            case GALLERY:
                initGalleryPage(sx, sy);
                break;
            case PHOTO_VIEW:
                initPhotoViewPage(sx, sy);
                break;
            case SETTINGS: {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> { page = Page.HOME; func_231160_c_(); }));
                // The three hit areas line up with the rows drawSettingsPage draws at sy + 53, 85
                // and 117, each 28 units tall.
                func_230480_a_(new InvisibleButton(sx + 6, sy + 53, 110, 28, b -> { page = Page.SETTINGS_SCREEN; func_231160_c_(); }));
                func_230480_a_(new InvisibleButton(sx + 6, sy + 85, 110, 28, b -> { page = Page.SETTINGS_SOUND; func_231160_c_(); }));
                func_230480_a_(new InvisibleButton(sx + 6, sy + 117, 110, 28, b -> { page = Page.SETTINGS_MOBILE; func_231160_c_(); }));
                break;
            }
            case SETTINGS_SCREEN: {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> { page = Page.SETTINGS; func_231160_c_(); }));
                // Brightness moves in steps of 10. updateBrightness sanitizes the value, so this
                // page needs no bounds check of its own.
                func_230480_a_(new PillButton(sx + 8, sy + 65, 20, 12, new StringTextComponent("-"), b -> updateBrightness(brightness - 10)));
                func_230480_a_(new PillButton(sx + SW - 28, sy + 65, 20, 12, new StringTextComponent("+"), b -> updateBrightness(brightness + 10)));
                // The skin index wraps both ways: with three skins, "<" from 0 gives (0 - 1 + 3) %
                // 3 = 2, and ">" from 2 gives 0. The new index is sent to the server without a
                // rebuild, because only drawing depends on it.
                func_230480_a_(new PillButton(sx + 8, sy + 154, 20, 14, new StringTextComponent("<"), b -> { skinIndex = (skinIndex - 1 + SKINS.length) % SKINS.length; ModNetwork.sendToServer(new SetPhoneSkinPacket(hand, skinIndex)); }));
                func_230480_a_(new PillButton(sx + SW - 28, sy + 154, 20, 14, new StringTextComponent(">"), b -> { skinIndex = (skinIndex + 1) % SKINS.length; ModNetwork.sendToServer(new SetPhoneSkinPacket(hand, skinIndex)); }));
                break;
            }
            case SETTINGS_SOUND: {
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> { page = Page.SETTINGS; func_231160_c_(); }));
                // Toggling updates the label on the existing button instead of rebuilding the
                // page. Turning sound off also stops any call tone that is playing, and the
                // setting is sent as 1 or 0.
                func_230480_a_(new PillButton(sx + SW - 47, sy + 50, 39, 14, new StringTextComponent(soundOn ? "ON" : "OFF"), b -> { soundOn = !soundOn; ModNetwork.sendToServer(new UpdatePhoneSettingPacket(hand, UpdatePhoneSettingPacket.Setting.SOUND, soundOn ? 1 : 0)); if (!soundOn) PhoneSoundPlayer.stopCallTone(); b.func_238482_a_(new StringTextComponent(soundOn ? "ON" : "OFF")); }));
                break;
            }
			case SETTINGS_MOBILE: {
				func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> { page = Page.SETTINGS; func_231160_c_(); }));
				// The eject button exists only while the phone has an active SIM, so the rebuild
				// in ejectSim makes it disappear.
				if (PhoneItem.hasActiveSim(getPhone())) {
					func_230480_a_(new PillButton(sx + 61 - 30, sy + 128, 60, 15, new StringTextComponent("Eject SIM"), b -> ejectSim()));
				}
				break;
			}
            case WEATHER:
                func_230480_a_(new PillButton(sx + 3, sy + 4, 16, 10, new StringTextComponent("<"), b -> { page = Page.HOME; func_231160_c_(); }));
                break;
            case NOTES:
                initNotesPage(sx, sy);
                break;
            case NOTE_EDIT:
                initNoteEditPage(sx, sy);
                break;
            case CALENDAR:
                initCalendarPage(sx, sy);
                break;
            case CALENDAR_EVENT_EDIT:
                initCalendarEventEditPage(sx, sy);
                break;
            default:
                break;
		}

        // Every app page gets a hit area over the home indicator bar near the phone's bottom edge.
        // It is added after the page controls and returns to HOME through returnToHome, which also
        // leaves camera mode.
        if (isAppPage()) {
            func_230480_a_(new InvisibleButton(sx + 61 - 27, py() + PH - 14, 54, 8, false, b -> returnToHome()));
        }
	}

    /**
     * Keeps the local field equal to the sanitized value that is sent, so the settings page shows
     * the same value the server receives.
     */
    private void updateBrightness(int value) {
        brightness = PhoneItem.sanitizeBrightness(value);
        ModNetwork.sendToServer(new UpdatePhoneSettingPacket(hand, UpdatePhoneSettingPacket.Setting.BRIGHTNESS, brightness));
    }

    /**
     * Lists notes five per page with 33 units between rows, matching drawNotesPage. The "+" button
     * creates a new random id, which the editor treats as a new note.
     */
    private void initNotesPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> { page = Page.HOME; func_231160_c_(); }));
        func_230480_a_(new PillButton(sx + SW - 20, sy + 5, 16, 10, new StringTextComponent("+"), b -> { selectedNoteId = UUID.randomUUID(); page = Page.NOTE_EDIT; func_231160_c_(); }));

        List<ClientNotesState.Note> notes = ClientNotesState.getNotes();
        int pageSize = 5;
        // The page count rounds up and is at least 1: 11 notes give (11 + 4) / 5 = 3 pages, and 0
        // notes give 1 page. The current page is then clamped, which matters after deletions
        // shrink the list.
        int pageCount = Math.max(1, (notes.size() + pageSize - 1) / pageSize);
        notesListPage = Math.max(0, Math.min(notesListPage, pageCount - 1));
        int first = notesListPage * pageSize;
        int last = Math.min(first + pageSize, notes.size());
        int y = sy + 34;
        for (int i = first; i < last; i++) {
            ClientNotesState.Note note = notes.get(i);
            // Each hit area captures its own note, so a click opens the right note after paging
            // too.
            func_230480_a_(new InvisibleButton(sx + 6, y, SW - 12, 29, b -> {
                selectedNoteId = note.getNoteId();
                page = Page.NOTE_EDIT;
                func_231160_c_();
            }));
            y += 33;
        }
        // Paging buttons wrap, so "<" on the first page goes to the last page.
        if (pageCount > 1) {
            func_230480_a_(new PillButton(sx + 6, sy + SH - 14, 18, 10, new StringTextComponent("<"), b -> { notesListPage = (notesListPage - 1 + pageCount) % pageCount; func_231160_c_(); }));
            func_230480_a_(new PillButton(sx + SW - 24, sy + SH - 14, 18, 10, new StringTextComponent(">"), b -> { notesListPage = (notesListPage + 1) % pageCount; func_231160_c_(); }));
        }
    }

    /**
     * Builds the title and body fields for the note in selectedNoteId. An unknown id gives a new
     * note with the title "New Note" and an empty body, and only known notes get a Delete button.
     */
    private void initNoteEditPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> { page = Page.NOTES; func_231160_c_(); }));
        ClientNotesState.Note note = ClientNotesState.getNote(selectedNoteId);
        noteTitleInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 7, sy + 42, SW - 14, 15, new StringTextComponent("Title"));
        noteTitleInput.func_146203_f(64);
        noteTitleInput.func_146185_a(false);
        noteTitleInput.func_146193_g(0xFFFFFFFF);
        noteTitleInput.func_146180_a(note == null ? "New Note" : note.getTitle());
        func_230480_a_(noteTitleInput);

        noteBodyInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 7, sy + 76, SW - 14, 15, new StringTextComponent("Note text"));
        noteBodyInput.func_146203_f(256);
        noteBodyInput.func_146185_a(false);
        noteBodyInput.func_146193_g(0xFFFFFFFF);
        noteBodyInput.func_146180_a(note == null ? "" : note.getBody());
        func_230480_a_(noteBodyInput);

        func_230480_a_(new PillButton(sx + SW - 48, sy + SH - 22, 41, 15, new StringTextComponent("Save"), b -> saveNote()));
        if (note != null) {
            func_230480_a_(new PillButton(sx + 7, sy + SH - 22, 41, 15, new StringTextComponent("Delete"), b -> deleteNote()));
        }
    }

    /**
     * Sends the title and body as typed, without trimming, then returns to the first page of the
     * list. The list itself changes only when the server's data arrives.
     */
    private void saveNote() {
        if (selectedNoteId == null || noteTitleInput == null || noteBodyInput == null) return;
        ModNetwork.sendToServer(new UpdateNotePacket(hand, UpdateNotePacket.Action.SAVE, selectedNoteId, noteTitleInput.func_146179_b(), noteBodyInput.func_146179_b()));
        page = Page.NOTES;
        notesListPage = 0;
        func_231160_c_();
    }

    /**
     * The delete is sent with empty text fields. The id is cleared so a later save cannot target
     * the deleted note.
     */
    private void deleteNote() {
        if (selectedNoteId == null) return;
        ModNetwork.sendToServer(new UpdateNotePacket(hand, UpdateNotePacket.Action.DELETE, selectedNoteId, "", ""));
        selectedNoteId = null;
        page = Page.NOTES;
        notesListPage = 0;
        func_231160_c_();
    }

    /**
     * Opens on the month and world day of today as reported by ClientPhoneCalendar, dropping any
     * earlier selection.
     */
    private void openCalendar() {
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        calendarMonth = YearMonth.from(today);
        selectedCalendarWorldDay = ClientPhoneCalendar.getCurrentWorldDay(field_230706_i_.field_71441_e);
        selectedCalendarEventId = null;
        page = Page.CALENDAR;
        func_231160_c_();
    }

    /**
     * Lays out a Monday-first month grid of 16 by 14 cells with one hit area per day, then up to
     * three event rows for the selected day at 21-unit spacing. drawCalendarPage repeats the same
     * geometry.
     */
    private void initCalendarPage(int sx, int sy) {
        // Falls back to today when the page is rebuilt before openCalendar has ever set a month.
        if (calendarMonth == null) {
            LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
            calendarMonth = YearMonth.from(today);
            selectedCalendarWorldDay = ClientPhoneCalendar.getCurrentWorldDay(field_230706_i_.field_71441_e);
        }
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> { page = Page.HOME; func_231160_c_(); }));
        func_230480_a_(new PillButton(sx + 26, sy + 22, 16, 10, new StringTextComponent("<"), b -> changeCalendarMonth(-1)));
        func_230480_a_(new PillButton(sx + SW - 42, sy + 22, 16, 10, new StringTextComponent(">"), b -> changeCalendarMonth(1)));
        func_230480_a_(new PillButton(sx + SW - 20, sy + 5, 16, 10, new StringTextComponent("+"), b -> openCalendarEventEditor(null)));

        int gridLeft = sx + 5, gridTop = sy + 46, cellW = 16, cellH = 14;
        // DayOfWeek values run from 1 for Monday to 7 for Sunday, so subtracting 1 gives the
        // number of blank cells before day 1. A month starting on Wednesday has offset 2, and day
        // 10 then lands in cell 11, which is column 4, row 1.
        int firstOffset = calendarMonth.atDay(1).getDayOfWeek().getValue() - 1;
        for (int day = 1; day <= calendarMonth.lengthOfMonth(); day++) {
            int cell = firstOffset + day - 1;
            int x = gridLeft + (cell % 7) * cellW;
            int y = gridTop + (cell / 7) * cellH;
            LocalDate date = calendarMonth.atDay(day);
            // Each day's world day is computed here and captured, so a click selects that date
            // without recomputing it.
            long worldDay = ClientPhoneCalendar.getWorldDayForDate(field_230706_i_.field_71441_e, date);
            func_230480_a_(new InvisibleButton(x, y, cellW, cellH, false, b -> {
                selectedCalendarWorldDay = worldDay;
                func_231160_c_();
            }));
        }

        // Only the first three events get hit areas, matching the three rows drawn. Any further
        // events are only counted in the "+N more" label.
        List<ClientCalendarState.CalendarEvent> events = ClientCalendarState.getEventsForDay(selectedCalendarWorldDay);
        int eventY = sy + 145;
        for (int i = 0; i < Math.min(3, events.size()); i++) {
            ClientCalendarState.CalendarEvent event = events.get(i);
            func_230480_a_(new InvisibleButton(sx + 6, eventY, SW - 12, 18, b -> openCalendarEventEditor(event.getEventId())));
            eventY += 21;
        }
    }

    /**
     * Moves the visible month by the given amount. If the selected date is not in the new month,
     * the selection moves to day 1 of that month, so the event list under the grid stays inside
     * the visible month.
     */
    private void changeCalendarMonth(int amount) {
        calendarMonth = calendarMonth.plusMonths(amount);
        LocalDate selected = ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, selectedCalendarWorldDay);
        if (!YearMonth.from(selected).equals(calendarMonth)) {
            selectedCalendarWorldDay = ClientPhoneCalendar.getWorldDayForDate(field_230706_i_.field_71441_e, calendarMonth.atDay(1));
        }
        func_231160_c_();
    }

    /**
     * A null id starts a new event under a fresh random UUID. For an existing event, the selected
     * day moves to the event's own day, so saving keeps the event on that date. The lookup uses
     * the original argument, so a new event never changes the selected day.
     */
    private void openCalendarEventEditor(UUID eventId) {
        selectedCalendarEventId = eventId == null ? UUID.randomUUID() : eventId;
        ClientCalendarState.CalendarEvent event = ClientCalendarState.getEvent(eventId);
        if (event != null) {
            selectedCalendarWorldDay = event.getWorldDay();
        }
        page = Page.CALENDAR_EVENT_EDIT;
        func_231160_c_();
    }

    /**
     * The title field is focused as soon as the page opens, so typing and Enter work without a
     * click. Delete is offered only when the id belongs to a known event.
     */
    private void initCalendarEventEditPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> { page = Page.CALENDAR; func_231160_c_(); }));
        ClientCalendarState.CalendarEvent event = ClientCalendarState.getEvent(selectedCalendarEventId);
        calendarEventInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 9, sy + 55, SW - 18, 15, new StringTextComponent("Event title"));
        calendarEventInput.func_146203_f(64);
        calendarEventInput.func_146185_a(false);
        calendarEventInput.func_146193_g(0xFFFFFFFF);
        if (event != null) calendarEventInput.func_146180_a(event.getTitle());
        func_230480_a_(calendarEventInput);
        func_212928_a(calendarEventInput);

        func_230480_a_(new PillButton(sx + 61 - 25, sy + 91, 50, 14, new StringTextComponent("Save"), b -> saveCalendarEvent()));
        if (event != null) {
            func_230480_a_(new PillButton(sx + 61 - 25, sy + 112, 50, 14, new StringTextComponent("Delete"), b -> deleteCalendarEvent()));
        }
    }

    /**
     * A blank or whitespace-only title is saved as "New Event". The event is stored on
     * selectedCalendarWorldDay, the day that was selected when the editor opened.
     */
    private void saveCalendarEvent() {
        if (selectedCalendarEventId == null || calendarEventInput == null) return;
        String title = calendarEventInput.func_146179_b().trim();
        if (title.isEmpty()) title = "New Event";
        ModNetwork.sendToServer(new UpdateCalendarEventPacket(hand, UpdateCalendarEventPacket.Action.SAVE, selectedCalendarEventId, selectedCalendarWorldDay, title));
        // Clearing the id returns the calendar to the state where no event is selected.
        selectedCalendarEventId = null;
        page = Page.CALENDAR;
        func_231160_c_();
    }

    /**
     * Sends the delete with the current day and an empty title, then returns to the calendar grid.
     */
    private void deleteCalendarEvent() {
        if (selectedCalendarEventId == null) return;
        ModNetwork.sendToServer(new UpdateCalendarEventPacket(hand, UpdateCalendarEventPacket.Action.DELETE, selectedCalendarEventId, selectedCalendarWorldDay, ""));
        selectedCalendarEventId = null;
        page = Page.CALENDAR;
        func_231160_c_();
    }

    /**
     * Resets to a three-cell snake in the board centre at (7, 10), (6, 10) and (5, 10), moving
     * right, with score 0, then places food. The high score is kept across restarts within this
     * screen.
     */
    private void startSnakeGame() {
        snakeBody.clear();
        int startX = SNAKE_COLUMNS / 2;
        int startY = SNAKE_ROWS / 2;
        snakeBody.addLast(new SnakePoint(startX, startY));
        snakeBody.addLast(new SnakePoint(startX - 1, startY));
        snakeBody.addLast(new SnakePoint(startX - 2, startY));
        snakeDirectionX = 1;
        snakeDirectionY = 0;
        snakePendingDirectionX = 1;
        snakePendingDirectionY = 0;
        snakeScore = 0;
        snakeGameOver = false;
        // Starting the timer now gives a full interval before the first move.
        snakeLastStep = System.currentTimeMillis();
        spawnSnakeFood();
    }

    /**
     * Ignores input once the game is over. A direct reversal is checked against the direction of
     * the last step: while moving right (1,0), a request for (-1,0) is dropped.
     */
    private void setSnakeDirection(int x, int y) {
        if (snakeGameOver) return;
        if (x == -snakeDirectionX && y == -snakeDirectionY) return;
        snakePendingDirectionX = x;
        snakePendingDirectionY = y;
    }

    /**
     * Advances the game by at most one cell per call, and only once the step interval has passed
     * since the last step. drawSnakePage calls it, so the game moves only while that page is being
     * drawn.
     */
    private void updateSnakeGame() {
        if (snakeGameOver || snakeBody.isEmpty()) return;
        long now = System.currentTimeMillis();
        // The snake speeds up as the score grows
        long stepInterval = Math.max(65L, 165L - snakeScore * 5L);
        // With an interval of max(65, 165 - 5 * score), a score of 0 steps every 165 ms, a score
        // of 10 every 115 ms, and a score of 20 or more every 65 ms.
        if (now - snakeLastStep < stepInterval) return;
        snakeLastStep = now;
        // The pending direction is committed here, so the eyes and the reversal check follow the
        // direction actually moved.
        snakeDirectionX = snakePendingDirectionX;
        snakeDirectionY = snakePendingDirectionY;
        SnakePoint head = snakeBody.peekFirst();
        if (head == null) return;
        SnakePoint next = new SnakePoint(head.x + snakeDirectionX, head.y + snakeDirectionY);
        // Leaving the 14 by 20 board ends the game; the board does not wrap around.
        if (next.x < 0 || next.x >= SNAKE_COLUMNS || next.y < 0 || next.y >= SNAKE_ROWS) {
            finishSnakeGame();
            return;
        }
        boolean eatsFood = next.equals(snakeFood);
        // The tail leaves before the self-collision check, so moving into the cell the tail just
        // vacated is allowed. When the snake eats, the tail stays and the snake grows by one.
        if (!eatsFood) snakeBody.removeLast();
        if (snakeBody.contains(next)) {
            finishSnakeGame();
            return;
        }
        snakeBody.addFirst(next);
        if (eatsFood) {
            snakeScore++;
            snakeHighScore = Math.max(snakeHighScore, snakeScore);
            spawnSnakeFood();
        }
    }

    /**
     * Ends the game and keeps the best score. After this, direction keys are ignored and only
     * Space does anything on this page, starting a new game.
     */
    private void finishSnakeGame() {
        snakeGameOver = true;
        snakeHighScore = Math.max(snakeHighScore, snakeScore);
    }

    /**
     * Places food on a free cell: up to 200 random tries, then a row-by-row scan from (0,0) when
     * the board is crowded. A snake that fills all 280 cells ends the game with no food.
     */
    private void spawnSnakeFood() {
        int capacity = SNAKE_COLUMNS * SNAKE_ROWS;
        if (snakeBody.size() >= capacity) {
            finishSnakeGame();
            snakeFood = null;
            return;
        }
        for (int attempt = 0; attempt < 200; attempt++) {
            SnakePoint candidate = new SnakePoint(snakeRandom.nextInt(SNAKE_COLUMNS), snakeRandom.nextInt(SNAKE_ROWS));
            if (!snakeBody.contains(candidate)) {
                snakeFood = candidate;
                return;
            }
        }
        for (int y = 0; y < SNAKE_ROWS; y++) {
            for (int x = 0; x < SNAKE_COLUMNS; x++) {
                SnakePoint candidate = new SnakePoint(x, y);
                if (!snakeBody.contains(candidate)) {
                    snakeFood = candidate;
                    return;
                }
            }
        }
    }

    /**
     * Lists SMS targets seven per page at 22-unit spacing, matching drawMessagesPage. Each row
     * opens a chat with the target's id and name.
     */
    private void initMessagesPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> { page = Page.HOME; func_231160_c_(); }));
        List<SmsTarget> targets = getSmsTargets();
        int pageSize = 7;
        int pageCount = Math.max(1, (targets.size() + pageSize - 1) / pageSize);
        smsListPage = Math.max(0, Math.min(smsListPage, pageCount - 1));
        int first = smsListPage * pageSize;
        int last = Math.min(first + pageSize, targets.size());
        int y = sy + 39;
        for (int i = first; i < last; i++) {
            SmsTarget target = targets.get(i);
            func_230480_a_(new InvisibleButton(sx + 5, y, SW - 10, 19, b -> openSmsChat(target.id, target.name)));
            y += 22;
        }
        if (pageCount > 1) {
            func_230480_a_(new PillButton(sx + 5, sy + SH - 14, 18, 10, new StringTextComponent("<"), b -> { smsListPage = (smsListPage - 1 + pageCount) % pageCount; func_231160_c_(); }));
            func_230480_a_(new PillButton(sx + SW - 23, sy + SH - 14, 18, 10, new StringTextComponent(">"), b -> { smsListPage = (smsListPage + 1) % pageCount; func_231160_c_(); }));
        }
    }

    /**
     * A text field width of 81 leaves room for the Send button at the right edge. Input length is
     * limited by SmsManager.MAX_MESSAGE_LENGTH.
     */
    private void initSmsChatPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> { page = Page.MESSAGES; func_231160_c_(); }));
        smsInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 6, sy + SH - 20, 81, 14, new StringTextComponent("Message"));
        smsInput.func_146203_f(SmsManager.MAX_MESSAGE_LENGTH);
        func_230480_a_(smsInput);
        func_230480_a_(new PillButton(sx + SW - 31, sy + SH - 20, 25, 14, new StringTextComponent("Send"), b -> sendSms()));
    }

    /**
     * Records the partner and calls ClientSmsState.getConversation with the id and name before
     * switching page; the returned value is not kept here.
     */
    private void openSmsChat(UUID targetId, String targetName) {
        smsTargetId = targetId;
        smsTargetName = targetName;
        ClientSmsState.getConversation(targetId, targetName);
        page = Page.SMS_CHAT;
        func_231160_c_();
    }

    /**
     * Trims the text and refuses empty input with an error message; otherwise it sends the text
     * and clears the field. The message is not added locally, so the chat shows it only once
     * ClientSmsState holds it.
     */
    private void sendSms() {
        if (smsInput == null || smsTargetId == null) return;
        String message = smsInput.func_146179_b().trim();
        if (message.isEmpty()) {
            smsError = "Type a message";
            return;
        }
        ModNetwork.sendToServer(new SendSmsPacket(hand, smsTargetId, message));
        smsInput.func_146180_a("");
        smsError = "";
    }

    /**
     * Lists contacts sorted by name, seven per page at 26-unit spacing. The "+" button clears any
     * old status text before opening the add page.
     */
    private void initContactsPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> { page = Page.HOME; func_231160_c_(); }));
        func_230480_a_(new PillButton(sx + SW - 18, sy + 4, 14, 10, new StringTextComponent("+"), b -> { contactStatus = ""; page = Page.CONTACT_ADD; func_231160_c_(); }));
        List<PhoneItem.Contact> contacts = getSortedContacts();
        int pageSize = 7;
        int pageCount = Math.max(1, (contacts.size() + pageSize - 1) / pageSize);
        contactListPage = Math.max(0, Math.min(contactListPage, pageCount - 1));
        int first = contactListPage * pageSize;
        int last = Math.min(first + pageSize, contacts.size());
        int y = sy + 29;
        for (int i = first; i < last; i++) {
            PhoneItem.Contact contact = contacts.get(i);
            func_230480_a_(new InvisibleButton(sx + 5, y, SW - 10, 23, b -> openContact(contact)));
            y += 26;
        }
        addContactPageButtons(sx, sy, pageCount, contactListPage);
    }

    /**
     * The number field accepts up to 20 characters and is focused at once, so Enter can submit it
     * through func_231046_a_.
     */
    private void initContactAddPage(int sx, int sy) {
        func_230480_a_(new PillButton(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> { page = Page.CONTACTS; func_231160_c_(); }));
        contactNumberInput = new TextFieldWidget(field_230706_i_.field_71466_p, sx + 11, sy + 57, SW - 22, 16, new StringTextComponent("Phone number"));
        contactNumberInput.func_146203_f(20);
        contactNumberInput.func_146185_a(false);
        contactNumberInput.func_146193_g(0xFFFFFFFF);
        func_230480_a_(contactNumberInput);
        func_212928_a(contactNumberInput);
        func_230480_a_(new PillButton(sx + 61 - 27, sy + 84, 54, 15, new StringTextComponent("Add"), b -> addContactByNumber()));
    }

    /**
     * With no selected contact, only the back button is added. Call sends the stored number and
     * switches to the Calls page, which then shows whatever ClientCallState reports.
     */
    private void initContactDetailPage(int sx, int sy) {
        func_230480_a_(new Button(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> { page = Page.CONTACTS; func_231160_c_(); }));
        if (selectedContactId == null) return;
        func_230480_a_(new PillButton(sx + 12, sy + 89, SW - 24, 17, new StringTextComponent("Call"), b -> { ModNetwork.sendToServer(new RequestCallPacket(hand, selectedContactNumber)); page = Page.CALLS; func_231160_c_(); }));
        func_230480_a_(new PillButton(sx + 12, sy + 113, SW - 24, 17, new StringTextComponent("Message"), b -> openSmsChat(selectedContactId, selectedContactName)));
        // Removal only shows "Removing..." here; the page changes in onContactResult when the
        // server answers.
        func_230480_a_(new PillButton(sx + 12, sy + 153, SW - 24, 15, new StringTextComponent("Remove Contact"), b -> { contactStatus = "Removing..."; ModNetwork.sendToServer(new UpdateContactPacket(hand, UpdateContactPacket.Action.REMOVE, selectedContactId)); }));
    }

    /**
     * Copies the id, name and number out of the contact, so the detail page does not depend on the
     * contact's position in the list.
     */
    private void openContact(PhoneItem.Contact contact) {
        selectedContactId = contact.getId();
        selectedContactName = contact.getName();
        selectedContactNumber = contact.getPhoneNumber();
        contactStatus = "";
        page = Page.CONTACT_DETAIL;
        func_231160_c_();
    }

    /**
     * An empty result from normalizePhoneNumber is treated as invalid input. A valid number is
     * shown formatted in the status and sent as an add request, and the result comes back through
     * onContactResult.
     */
    private void addContactByNumber() {
        if (contactNumberInput == null) return;
        String number = PhoneItem.normalizePhoneNumber(contactNumberInput.func_146179_b());
        if (number.isEmpty()) {
            contactStatus = "Enter an 11-digit number";
            return;
        }
        contactStatus = "Looking up " + PhoneItem.formatPhoneNumber(number) + "...";
        ModNetwork.sendToServer(new UpdateContactPacket(hand, number));
    }

    /**
     * Switches the game to a first-person view with the GUI hidden and turns on the live preview.
     * The original view and hide-GUI flag are saved only when camera mode is not already active,
     * so entering again does not overwrite them with camera settings.
     */
    private void openCamera() {
        if (!cameraModeActive) {
            cameraPreviousPointOfView = field_230706_i_.field_71474_y.func_243230_g();
            cameraPreviousHideGui = field_230706_i_.field_71474_y.field_74319_N;
            cameraModeActive = true;
        }
        // The rear camera is the default each time the camera is opened.
        cameraFrontFacing = false;
        field_230706_i_.field_71474_y.func_243229_a(PointOfView.FIRST_PERSON);
        field_230706_i_.field_71474_y.field_74319_N = true;
        CameraPreviewManager.setActive(true);
        page = Page.CAMERA;
        func_231160_c_();
    }

    /**
     * The front camera uses the front-facing third-person view. The preview is forced to refresh
     * after the view changes.
     */
    private void setFrontCamera(boolean frontFacing) {
        cameraFrontFacing = frontFacing;
        field_230706_i_.field_71474_y.func_243229_a(frontFacing ? PointOfView.THIRD_PERSON_FRONT : PointOfView.FIRST_PERSON);
        CameraPreviewManager.forceRefresh();
        func_231160_c_();
    }

    /**
     * Restores the saved view and hide-GUI flag and stops the preview. It does nothing when camera
     * mode is not active, so every exit path can call it.
     */
    private void closeCameraMode() {
        if (!cameraModeActive) return;
        if (cameraPreviousPointOfView != null) field_230706_i_.field_71474_y.func_243229_a(cameraPreviousPointOfView);
        field_230706_i_.field_71474_y.field_74319_N = cameraPreviousHideGui;
        cameraPreviousPointOfView = null;
        cameraModeActive = false;
        cameraDragging = false;
        CameraPreviewManager.setActive(false);
    }

    /**
     * Leaves camera mode before going home, so the view settings are restored on every exit
     * through the home bar.
     */
    private void returnToHome() {
        closeCameraMode();
        page = Page.HOME;
        func_231160_c_();
    }

    /**
     * The camera's thumbnail can open this, so camera mode is closed first. The list starts at its
     * first page with no photo selected.
     */
    private void openGallery() {
        closeCameraMode();
        galleryPage = 0;
        selectedPhoto = null;
        GalleryManager.getPhotos();
        page = Page.GALLERY;
        func_231160_c_();
    }

    /**
     * Sets the transition flag before asking CameraCaptureManager to capture, passing this screen
     * and the camera direction. A false return means no capture started, so the flag is cleared.
     */
    private void captureCameraPhoto() {
        cameraCaptureTransition = true;
        if (!CameraCaptureManager.requestCapture(this, cameraFrontFacing)) cameraCaptureTransition = false;
    }

    /**
     * Shows photos in a 2 by 3 grid, six per page, with columns 56 units and rows 55 units apart.
     * The back button also clears the gallery preview, and "R" refreshes the list and returns to
     * the first page.
     */
    private void initGalleryPage(int sx, int sy) {
        func_230480_a_(new Button(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> { GalleryManager.clearPreview(); page = Page.HOME; func_231160_c_(); }));
        func_230480_a_(new PillButton(sx + SW - 20, sy + 4, 16, 10, new StringTextComponent("R"), b -> { GalleryManager.refresh(); galleryPage = 0; func_231160_c_(); }));
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        int pageSize = 6;
        int pageCount = Math.max(1, (photos.size() + pageSize - 1) / pageSize);
        galleryPage = Math.max(0, Math.min(galleryPage, pageCount - 1));
        int first = galleryPage * pageSize;
        int last = Math.min(first + pageSize, photos.size());

        // Index i - first picks the slot on the current page; for example, the fifth photo of a
        // page (local index 4) goes to column 0, row 2.
        for (int i = first; i < last; i++) {
            int localIndex = i - first;
            int col = localIndex % 2;
            int row = localIndex / 2;
            int x = sx + 6 + col * 56;
            int y = sy + 26 + row * 55;
            GalleryManager.GalleryPhoto photo = photos.get(i);
            func_230480_a_(new PhotoButton(x, y, 52, 46, b -> {
                selectedPhoto = photo;
                confirmPhotoDelete = false;
                page = Page.PHOTO_VIEW;
                func_231160_c_();
            }));
        }

        // drawGalleryPage reads the galleryPage value clamped here and does not clamp it itself.
        if (pageCount > 1) {
            func_230480_a_(new PillButton(sx + 5, sy + SH - 14, 18, 10, new StringTextComponent("<"), b -> { galleryPage = (galleryPage - 1 + pageCount) % pageCount; func_231160_c_(); }));
            func_230480_a_(new PillButton(sx + SW - 23, sy + SH - 14, 18, 10, new StringTextComponent(">"), b -> { galleryPage = (galleryPage + 1) % pageCount; func_231160_c_(); }));
        }
    }

    /**
     * Leaving the photo view clears the preview and cancels any pending delete confirmation.
     */
    private void initPhotoViewPage(int sx, int sy) {
        func_230480_a_(new Button(sx + 2, sy + 4, 14, 10, new StringTextComponent("<"), b -> { GalleryManager.clearPreview(); confirmPhotoDelete = false; page = Page.GALLERY; func_231160_c_(); }));
        if (selectedPhoto != null) {
            // The first click only switches the label to Confirm through a rebuild; the second
            // click deletes.
            func_230480_a_(new PillButton(sx + SW - 46, sy + 4, 43, 10, new StringTextComponent(confirmPhotoDelete ? "Confirm" : "Delete"), b -> {
                if (!confirmPhotoDelete) {
                    confirmPhotoDelete = true;
                    func_231160_c_();
                } else {
                    deleteSelectedPhoto();
                }
            }));
        }
    }

    /**
     * On success, returns to the gallery with the selection cleared. On failure, stays on the
     * photo and resets the confirmation, leaving GalleryManager.getLastError for drawPhotoViewPage
     * to show.
     */
    private void deleteSelectedPhoto() {
        if (selectedPhoto == null) return;
        if (GalleryManager.deletePhoto(selectedPhoto)) {
            selectedPhoto = null;
            confirmPhotoDelete = false;
            GalleryManager.getPhotos();
            page = Page.GALLERY;
            func_231160_c_();
        } else {
            confirmPhotoDelete = false;
            func_231160_c_();
        }
    }

    /**
     * Builds controls by call status. IDLE shows the Recents and Keypad tabs; INCOMING shows
     * Accept and Reject; OUTGOING and ACTIVE share one button that sends HANG_UP, labelled Cancel
     * or Hang up; any other status gets an OK button that clears the call state.
     */
    private void initCallsPage(int sx, int sy) {
        CallStatus status = ClientCallState.getStatus();
        if (status == CallStatus.IDLE) {
            func_230480_a_(new PillButton(sx + 3, sy + 5, 16, 10, new StringTextComponent("<"), b -> { page = Page.HOME; func_231160_c_(); }));
            func_230480_a_(new PillButton(sx + 22, sy + 23, 38, 13, new StringTextComponent("Recents"), b -> { keypadTab = false; callListPage = 0; func_231160_c_(); }));
            func_230480_a_(new PillButton(sx + 62, sy + 23, 38, 13, new StringTextComponent("Keypad"), b -> { keypadTab = true; callListPage = 0; func_231160_c_(); }));
            if (keypadTab) {
                // Twelve keys in a 3 by 4 grid, 34 units apart horizontally and 27 vertically, in
                // the same order and positions as drawDialKeypad.
                String[] keys = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };
                for (int i = 0; i < keys.length; i++) {
                    int col = i % 3;
                    int row = i / 3;
                    int x = sx + 13 + col * 34;
                    int y = sy + 72 + row * 27;
                    String digit = keys[i];
                    func_230480_a_(new InvisibleButton(x, y, 28, 23, false, b -> appendDialDigit(digit)));
                }
                func_230480_a_(new InvisibleButton(sx + 61 - 13, sy + 184, 26, 26, false, b -> dialNumber()));
                func_230480_a_(new InvisibleButton(sx + SW - 36, sy + 190, 24, 16, false, b -> removeDialDigit()));
            } else {
                // Recents show seven records per page in 21-unit rows, the same as drawCallsPage.
                // Each row redials the recorded number unless that number is empty.
                int itemCount = ClientCallState.getHistory().size();
                int pageSize = 7;
                int pageCount = Math.max(1, (itemCount + pageSize - 1) / pageSize);
                callListPage = Math.max(0, Math.min(callListPage, pageCount - 1));
                int first = callListPage * pageSize;
                int last = Math.min(first + pageSize, itemCount);
                int y = sy + 53;
                for (int i = first; i < last; i++) {
                    ClientCallState.CallRecord record = ClientCallState.getHistory().get(i);
                    final String targetNumber = record.getPhoneNumber();
                    func_230480_a_(new InvisibleButton(sx + 5, y, SW - 10, 19, b -> {
                        if (!targetNumber.isEmpty()) ModNetwork.sendToServer(new RequestCallPacket(hand, targetNumber));
                    }));
                    y += 21;
                }
                if (pageCount > 1) {
                    func_230480_a_(new Button(sx + 4, sy + SH - 16, 20, 12, new StringTextComponent("<"), b -> { callListPage = (callListPage - 1 + pageCount) % pageCount; func_231160_c_(); }));
                    func_230480_a_(new Button(sx + SW - 24, sy + SH - 16, 20, 12, new StringTextComponent(">"), b -> { callListPage = (callListPage + 1) % pageCount; func_231160_c_(); }));
                }
            }
        } else if (status == CallStatus.INCOMING) {
            // Accept and Reject only send the action; the page changes when onCallStateChanged
            // reports the new status.
            func_230480_a_(new PillButton(sx + 8, sy + SH - 25, 44, 16, new StringTextComponent("Accept"), b -> ModNetwork.sendToServer(new CallActionPacket(CallActionPacket.Action.ACCEPT, hand))));
            func_230480_a_(new PillButton(sx + SW - 52, sy + SH - 25, 44, 16, new StringTextComponent("Reject"), b -> ModNetwork.sendToServer(new CallActionPacket(CallActionPacket.Action.REJECT, hand))));
        } else if (status == CallStatus.OUTGOING || status == CallStatus.ACTIVE) {
            func_230480_a_(new PillButton(sx + 61 - 30, sy + SH - 25, 60, 16, new StringTextComponent(status == CallStatus.ACTIVE ? "Hang up" : "Cancel"), b -> ModNetwork.sendToServer(new CallActionPacket(CallActionPacket.Action.HANG_UP, hand))));
        } else {
            // Clearing the call state brings back the IDLE layout on rebuild.
            func_230480_a_(new PillButton(sx + 61 - 25, sy + SH - 25, 50, 16, new StringTextComponent("OK"), b -> { ClientCallState.clear(); func_231160_c_(); }));
        }
    }

    /**
     * "*" and "#" are refused with an error instead of being added. Other keys are appended while
     * fewer than 11 characters are present, so a twelfth digit is ignored without a message.
     */
    private void appendDialDigit(String digit) {
        if ("*".equals(digit) || "#".equals(digit)) {
            callDialError = "Service codes unavailable";
            return;
        }
        if (dialedNumber.length() < 11) {
            dialedNumber = dialedNumber + digit;
            callDialError = "";
        }
    }

    /**
     * Removes the last character if there is one, and clears the error either way.
     */
    private void removeDialDigit() {
        if (!dialedNumber.isEmpty()) dialedNumber = dialedNumber.substring(0, dialedNumber.length() - 1);
        callDialError = "";
    }

    /**
     * Refuses to dial without an active SIM, then requires normalizePhoneNumber to return a
     * non-empty number. On success the request is sent and the page waits for the call state to
     * change.
     */
    private void dialNumber() {
        if (!PhoneItem.hasActiveSim(getPhone())) {
            callDialError = "No active SIM";
            return;
        }
        String number = PhoneItem.normalizePhoneNumber(dialedNumber);
        if (number.isEmpty()) {
            callDialError = "Enter an 11-digit number";
            return;
        }
        callDialError = "";
        ModNetwork.sendToServer(new RequestCallPacket(hand, number));
    }

    /**
     * ENDED calls func_147108_a(null) and returns. INCOMING forces the Calls page, leaving camera
     * mode first if the camera was open. Only the Calls page is rebuilt, so call updates leave
     * other pages untouched.
     */
    public void onCallStateChanged() {
        CallStatus status = ClientCallState.getStatus();
        if (status == CallStatus.ENDED) {
            field_230706_i_.func_147108_a(null);
            return;
        }
        if (status == CallStatus.INCOMING) {
            if (page == Page.CAMERA) closeCameraMode();
            page = Page.CALLS;
        }
        if (page == Page.CALLS) func_231160_c_();
    }

    /**
     * Takes the pending error from ClientSmsState and keeps it for the chat page. Only the
     * conversations list is rebuilt, so a chat being typed keeps its field.
     */
    public void onSmsStateChanged() {
        String error = ClientSmsState.consumeLastError();
        if (!error.isEmpty()) smsError = error;
        if (page == Page.MESSAGES) func_231160_c_();
    }

	/**
	 * Rebuilds the pages that list synced data. Rebuilding replaces smsInput, so the old field is
	 * kept in typedSms; its text is copied to the new field, and when the old field reported
	 * func_230999_j_, func_212928_a is called with the new one.
	 */
	public void onPhoneDataSynced() {
		TextFieldWidget typedSms = smsInput;
		if (page == Page.CALLS || page == Page.MESSAGES || page == Page.SMS_CHAT || page == Page.NOTES || page == Page.CALENDAR) func_231160_c_();
		// Nothing is copied when the page had no chat field before the rebuild or has none after
		// it.
		if (typedSms == null || smsInput == null) return;
		smsInput.func_146180_a(typedSms.func_146179_b());
		if (typedSms.func_230999_j_()) func_212928_a(smsInput);
	}

    /**
     * Shows the server's message in every case. On success an add returns to the first page of the
     * contacts list, and any other action clears the selected contact and returns to the list.
     */
    public void onContactResult(boolean success, UpdateContactPacket.Action action, String message) {
        contactStatus = message;
        if (!success) return;
        if (action == UpdateContactPacket.Action.ADD) {
            contactListPage = 0;
            page = Page.CONTACTS;
        } else {
            selectedContactId = null;
            selectedContactName = "";
            selectedContactNumber = "";
            page = Page.CONTACTS;
        }
        func_231160_c_();
    }

    /**
     * Paints one frame. Everything between the push and pop of ms is scaled by phoneScale, and the
     * mouse position is divided by the same factor before it reaches the widgets. Layers go in
     * this order: skin, status bar and notch; the app background, which covers them, so they are
     * drawn again; page content; widgets; home indicator; and last the brightness overlay, which
     * darkens all of them.
     */
    @Override
	public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float pt) {
		func_230446_a_(ms);
		ms.func_227860_a_();
		ms.func_227862_a_(phoneScale, phoneScale, 1F);
		// Integer conversion of the mouse position: mouse x 400 at scale 1.6 becomes 250 in phone
		// units.
		int logicalMouseX = (int)(mouseX / phoneScale);
		int logicalMouseY = (int)(mouseY / phoneScale);
		drawPhoneSkin(ms);
		drawStatusBar(ms);
		drawCameraNotch(ms);
		if (isAppPage()) {
			if (page == Page.WEATHER) drawWeatherBackground(ms, getWeatherSnapshot());
			else drawFullScreenAppBackground(ms);
			drawStatusBar(ms);
			drawCameraNotch(ms);
		}
		switch (page) {
			case LOCK: drawLockPage(ms); break;
			case HOME: drawHomePage(ms); break;
            case CAMERA: drawCameraPage(ms); break;
            case CALLS: drawCallsPage(ms); break;
            case MESSAGES: drawMessagesPage(ms); break;
            case SMS_CHAT: drawSmsChatPage(ms); break;
            case CONTACTS: drawContactsPage(ms); break;
            case CONTACT_ADD: drawContactAddPage(ms); break;
            case CONTACT_DETAIL: drawContactDetailPage(ms); break;
            case GALLERY: drawGalleryPage(ms); break;
            case PHOTO_VIEW: drawPhotoViewPage(ms); break;
            case SETTINGS: drawSettingsPage(ms); break;
            case SETTINGS_SCREEN: drawScreenSettingsPage(ms); break;
            case SETTINGS_SOUND: drawSoundSettingsPage(ms); break;
            case SETTINGS_MOBILE: drawMobileSettingsPage(ms); break;
            case WEATHER: drawWeatherPage(ms); break;
            case NOTES: drawNotesPage(ms); break;
            case NOTE_EDIT: drawNoteEditPage(ms); break;
            case SNAKE: drawSnakePage(ms); break;
            case CALENDAR: drawCalendarPage(ms); break;
            case CALENDAR_EVENT_EDIT: drawCalendarEventEditPage(ms); break;
            default: break;
		}
		super.func_230430_a_(ms, logicalMouseX, logicalMouseY, pt);
        if (isAppPage()) drawHomeIndicator(ms);
		drawBrightnessOverlay(ms);
		ms.func_227865_b_();
	}

    /**
     * Draws the skin texture at 1:1 over the whole PW by PH phone area; skinIndex must be a valid
     * index into SKINS.
     */
    private void drawPhoneSkin(MatrixStack ms) {
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_230706_i_.func_110434_K().func_110577_a(SKINS[skinIndex]);
        func_238463_a_(ms, px(), py(), 0, 0, PW, PH, PW, PH);
    }

    private void drawCameraNotch(MatrixStack ms) {
        int w = 38, h = 8;
        int x = px() + PW / 2 - w / 2, y = py() + 4;
        fillRoundedRect(ms, x, y, x + w, y + h, 3, 0xFF030407);
        fillRoundedRect(ms, x + 11, y + 3, x + 26, y + 5, 1, 0xFF1C2028);
        fillRoundedRect(ms, x + 30, y + 2, x + 35, y + 7, 2, 0xFF111522);
        func_238467_a_(ms, x + 32, y + 4, x + 34, y + 6, 0xFF273A72);
    }

	/**
	 * Places the time at the left, then from right to left: the battery ending 9 units from the
	 * right edge, the wifi glyph 9 units left of it, and the signal bars 19 units left of it.
	 */
	private void drawStatusBar(MatrixStack ms) {
		int px = px(), py = py();
		String time = getMinecraftTime();
		drawScaledText(ms, time, px + SX + 5, py + 9, 0xFFFFFFFF, 0.58F);
		int battX = px + PW - 9 - 19;
		drawBattery(ms, battX, py + 9, 15, 5);
		drawWifi(ms, battX - 9, py + 9);
		drawSignal(ms, battX - 19, py + 9);
	}

	/**
	 * The time is drawn at double size, so its measured width is doubled before centring.
	 */
	private void drawLockPage(MatrixStack ms) {
		int sx = sx(), sy = sy();
		String time = getMinecraftTime();
		int tw = field_230706_i_.field_71466_p.func_78256_a(time) * 2;
		ms.func_227860_a_();
		ms.func_227861_a_(sx + SW / 2F - tw / 2F, sy + 20, 0);
		ms.func_227862_a_(2F, 2F, 1F);
		field_230706_i_.field_71466_p.func_238421_b_(ms, time, 0, 0, 0xFFFFFFFF);
		ms.func_227865_b_();

		String date = getMinecraftDate();
		int dw = field_230706_i_.field_71466_p.func_78256_a(date);
		field_230706_i_.field_71466_p.func_238421_b_(ms, date, sx + SW / 2F - dw / 2F, sy + 44, 0xFFCCCCCC);

		String lock = "[ LOCKED ]";
		int lw = field_230706_i_.field_71466_p.func_78256_a(lock);
		field_230706_i_.field_71466_p.func_238421_b_(ms, lock, sx + SW / 2F - lw / 2F, sy + SH - 36, 0xFFFF6666);
	}

    /**
     * Paints what the HOME widgets do not: the two top widgets, the calendar icon under its
     * invisible button, the label under each grid icon and the dock backdrop.
     */
    private void drawHomePage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawWeatherWidget(ms, sx, sy);
        drawCalendarWidget(ms, sx, sy);
        drawCalendarAppIcon(ms, appGridCenterX(sx, 2) - 9, sy + APP_ROW_TWO_Y);
        drawAppLabel(ms, "Contacts", appGridCenterX(sx, 0), sy + APP_ROW_ONE_Y + APP_ICON_SIZE + 3);
        drawAppLabel(ms, "Photos", appGridCenterX(sx, 1), sy + APP_ROW_ONE_Y + APP_ICON_SIZE + 3);
        drawAppLabel(ms, "Settings", appGridCenterX(sx, 2), sy + APP_ROW_ONE_Y + APP_ICON_SIZE + 3);
        drawAppLabel(ms, "Weather", appGridCenterX(sx, 0), sy + APP_ROW_TWO_Y + APP_ICON_SIZE + 3);
        drawAppLabel(ms, "Snake", appGridCenterX(sx, 1), sy + APP_ROW_TWO_Y + APP_ICON_SIZE + 3);
        drawAppLabel(ms, "Calendar", appGridCenterX(sx, 2), sy + APP_ROW_TWO_Y + APP_ICON_SIZE + 3);
        fillRoundedRect(ms, sx + 5, sy + APP_DOCK_Y - 7, sx + SW - 5, sy + APP_DOCK_Y + APP_ICON_SIZE + 9, 7, 0x78E6EAF0);
        // A red marker on the call icon shows that ClientCallState has a call state.
        if (ClientCallState.hasCallState()) {
            int phoneX = appCenterX(sx, 0);
            func_238467_a_(ms, phoneX + 5, sy + APP_DOCK_Y - 2, phoneX + 10, sy + APP_DOCK_Y + 3, 0xFFFF4D5E);
        }
    }

    /**
     * Weather widget in the top-left 54 by 57 box. The rain percentage is right-aligned by
     * subtracting its width scaled by the same 0.43 used to draw it.
     */
    private void drawWeatherWidget(MatrixStack ms, int sx, int sy) {
        WeatherSnapshot weather = getWeatherSnapshot();
        int x = sx + 5, y = sy + 3, r = x + 54, b = y + 57;
        fillRoundedRect(ms, x, y, r, b, 7, 0x5CFFFFFF);
        fillRoundedRect(ms, x + 1, y + 1, r - 1, b - 1, 6, weather.panelColor);
        drawMiniWeatherSymbol(ms, r - 22, y + 5, weather.condition, 0.72F);
        drawScaledText(ms, weather.temperature + "°", x + 6, y + 6, 0xFFFFFFFF, 0.95F);
        drawScaledText(ms, weather.condition, x + 6, y + 21, 0xFFF2F5F8, 0.53F);
        drawScaledText(ms, "H:" + weather.high + "°  L:" + weather.low + "°", x + 6, y + 32, 0xFFD7DDE5, 0.44F);
        drawScaledText(ms, "Rain", x + 6, y + 42, 0xFFBFC7D2, 0.43F);
        String rain = weather.rainPercent + "%";
        drawScaledText(ms, rain, r - 6 - field_230706_i_.field_71466_p.func_78256_a(rain) * 0.43F, y + 42, 0xFFFFFFFF, 0.43F);
    }

    /**
     * Calendar widget in the top-right box, the same area as the invisible button that opens the
     * calendar. It shows today's month, day and weekday, plus the next event from today on.
     */
    private void drawCalendarWidget(MatrixStack ms, int sx, int sy) {
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        long currentWorldDay = ClientPhoneCalendar.getCurrentWorldDay(field_230706_i_.field_71441_e);
        ClientCalendarState.CalendarEvent next = ClientCalendarState.getNextEvent(currentWorldDay);
        int x = sx + SW - 59, y = sy + 3, r = x + 54, b = y + 57;
        fillRoundedRect(ms, x, y, r, b, 7, 0x5CFFFFFF);
        fillRoundedRect(ms, x + 1, y + 1, r - 1, b - 1, 6, 0xEAF4F4F6);
        fillRoundedRect(ms, x + 1, y + 1, r - 1, y + 14, 6, 0xFFE64B45);
        func_238467_a_(ms, x + 1, y + 8, r - 1, y + 14, 0xFFE64B45);
        drawSmallCenteredText(ms, today.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)).toUpperCase(Locale.ENGLISH), (x + r) / 2F, y + 4, 0xFFFFFFFF, 0.45F);
        drawSmallCenteredText(ms, Integer.toString(today.getDayOfMonth()), (x + r) / 2F, y + 18, 0xFF202024, 1.15F);
        drawSmallCenteredText(ms, today.format(DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH)), (x + r) / 2F, y + 35, 0xFF74747C, 0.42F);
        if (next != null) {
            // An event on the current world day is labelled "Today: ", and any other event by its
            // date, such as "Mar 5: ". The combined text is trimmed to 80 units.
            String prefix = next.getWorldDay() == currentWorldDay ? "Today: " : ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, next.getWorldDay()).format(DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH)) + ": ";
            drawSmallCenteredText(ms, trimToWidth(prefix + next.getTitle(), 80), (x + r) / 2F, y + 47, 0xFF404048, 0.38F);
        } else {
            drawSmallCenteredText(ms, "No events", (x + r) / 2F, y + 47, 0xFF909098, 0.38F);
        }
    }

    /**
     * Builds the calendar app icon from rectangles and text instead of a texture, showing today's
     * month and day number.
     */
    private void drawCalendarAppIcon(MatrixStack ms, int x, int y) {
        fillRoundedRect(ms, x, y, x + APP_ICON_SIZE, y + APP_ICON_SIZE, 4, 0xFFF6F6F8);
        fillRoundedRect(ms, x, y, x + APP_ICON_SIZE, y + 6, 4, 0xFFE94B45);
        func_238467_a_(ms, x, y + 4, x + APP_ICON_SIZE, y + 7, 0xFFE94B45);
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        drawSmallCenteredText(ms, today.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)).toUpperCase(Locale.ENGLISH), x + 9F, y + 1, 0xFFFFFFFF, 0.30F);
        drawSmallCenteredText(ms, Integer.toString(today.getDayOfMonth()), x + 9F, y + 8, 0xFF242428, 0.58F);
    }

    /**
     * Dock column centres fall at sx + 18, 47, 76 and 105.
     */
    private int appCenterX(int sx, int column) {
        return sx + 18 + column * 29;
    }

    /**
     * Grid column centres fall at sx + 25, 61 and 97; 61 is also the display's horizontal centre.
     */
    private int appGridCenterX(int sx, int column) {
        return sx + 25 + column * 36;
    }

    private void drawAppLabel(MatrixStack ms, String text, int centerX, int y) {
        drawSmallCenteredText(ms, text, centerX, y, 0xFFFFFFFF, 0.62F);
    }

    /**
     * The viewfinder spans the phone width minus 5 units on each side, from 22 units below the top
     * to 71 above the bottom; func_231044_a_ starts drags in this same rectangle. Without a live
     * preview, a sky-and-ground placeholder is shown.
     */
    private void drawCameraPage(MatrixStack ms) {
        int left = px() + 5, right = px() + PW - 5, top = py() + 22;
        int bottom = py() + PH - 71;
        int controlsY = py() + PH - 51;
        func_238467_a_(ms, left, top, right, bottom, 0xFF050506);
        CameraPreviewManager.PreviewTexture livePreview = CameraPreviewManager.getPreview();
        if (livePreview != null) {
            drawTextureCover(ms, livePreview.getLocation(), livePreview.getWidth(), livePreview.getHeight(), left, top, right - left, bottom - top);
        } else {
            func_238467_a_(ms, left, top, right, top + 82, 0xFF76A4E8);
            func_238467_a_(ms, left, top + 82, right, bottom, 0xFF4B7632);
            drawSmallCenteredText(ms, "Camera ready", px() + PW / 2F, top + 76, 0xDFFFFFFF, 0.55F);
        }
        // Rule-of-thirds grid lines: a 130-wide viewfinder gets vertical lines at 43 and 86.
        int w = right - left;
        int hGap = w / 3;
        int vGap = (bottom - top) / 3;
        func_238467_a_(ms, left + hGap, top, left + hGap + 1, bottom, 0x20FFFFFF);
        func_238467_a_(ms, left + hGap * 2, top, left + hGap * 2 + 1, bottom, 0x20FFFFFF);
        func_238467_a_(ms, left, top + vGap, right, top + vGap + 1, 0x20FFFFFF);
        func_238467_a_(ms, left, top + vGap * 2, right, top + vGap * 2 + 1, 0x20FFFFFF);
        if (cameraFrontFacing) {
            fillRoundedRect(ms, right - 34, top + 5, right - 5, top + 15, 4, 0x99000000);
            drawSmallCenteredText(ms, "FRONT", right - 19.5F, top + 7, 0xFFFFFFFF, 0.40F);
        }
        drawSmallCenteredText(ms, "PHOTO", px() + PW / 2F, py() + PH - 66, 0xFFFFD84D, 0.48F);
        int thumbX = px() + 13, thumbY = controlsY + 4, thumbSize = 23, thumbH = 19;
        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        // The thumbnail shows the first entry of the photo list, if there is one.
        GalleryManager.TextureInfo latestTexture = photos.isEmpty() ? null : GalleryManager.getThumbnail(photos.get(0));
        func_238467_a_(ms, thumbX - 1, thumbY - 1, thumbX + thumbSize + 1, thumbY + thumbH + 1, 0xFFFFFFFF);
        func_238467_a_(ms, thumbX, thumbY, thumbX + thumbSize, thumbY + thumbH, 0xFF151518);
        if (latestTexture != null) drawGalleryTextureCover(ms, latestTexture, thumbX, thumbY, thumbSize, thumbH);
        int capX = px() + PW / 2;
        fillRoundedRect(ms, capX - 15, controlsY, capX + 15, controlsY + 30, 15, 0xFFF4F4F4);
        fillRoundedRect(ms, capX - 12, controlsY + 3, capX + 12, controlsY + 27, 12, 0xFFDBDBDE);
        fillRoundedRect(ms, capX - 11, controlsY + 4, capX + 11, controlsY + 26, 11, 0xFFF7F7F8);
        int flipX = px() + PW - 35;
        fillRoundedRect(ms, flipX, controlsY + 4, flipX + 22, controlsY + 26, 11, 0xFF26262A);
        drawCameraFlipIcon(ms, flipX + 11, controlsY + 15, cameraFrontFacing ? 0xFFFFD84D : 0xFFFFFFFF);
    }

    /**
     * Uses the same six-per-page 2 by 3 layout as initGalleryPage. Each photo is fitted inside 48
     * by 36 with its file time below.
     */
    private void drawGalleryPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawCenteredText(ms, "Photos", sx + SW / 2, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);

        List<GalleryManager.GalleryPhoto> photos = GalleryManager.getPhotos();
        if (photos.isEmpty()) {
            drawCenteredText(ms, "No screenshots", sx + SW / 2, sy + 68, 0xFFAAAAAA);
            drawCenteredText(ms, "Use the Camera app", sx + SW / 2, sy + 81, 0xFF777777);
            String error = GalleryManager.getLastError();
            if (!error.isEmpty()) drawSmallCenteredText(ms, error, sx + SW / 2, sy + 97, 0xFFFF7777, 0.65F);
            return;
        }

        int pageSize = 6;
        // galleryPage is used as it is; initGalleryPage already clamped it during the rebuild.
        int first = galleryPage * pageSize;
        int last = Math.min(first + pageSize, photos.size());
        for (int i = first; i < last; i++) {
            int localIndex = i - first;
            int col = localIndex % 2;
            int row = localIndex / 2;
            int x = sx + 6 + col * 56;
            int y = sy + 26 + row * 55;
            GalleryManager.GalleryPhoto photo = photos.get(i);
            func_238467_a_(ms, x + 1, y + 1, x + 51, y + 39, 0xFF111116);
            drawGalleryTexture(ms, GalleryManager.getThumbnail(photo), x + 2, y + 2, 48, 36);
            drawSmallCenteredText(ms, formatPhotoTime(photo), x + 26, y + 40, 0xFFDDDDDD, 0.52F);
        }
    }

    private void drawPhotoViewPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawCenteredText(ms, "Photo", sx + SW / 2, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);
        // A pending delete confirmation takes priority over any gallery error on the hint line.
        if (confirmPhotoDelete) {
            drawSmallCenteredText(ms, "Tap Confirm to delete", sx + SW / 2F, sy + 20, 0xFFFFB04A, 0.48F);
        } else if (!GalleryManager.getLastError().isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(GalleryManager.getLastError(), SW - 12), sx + SW / 2F, sy + 20, 0xFFFF6961, 0.48F);
        }
        if (selectedPhoto == null) {
            drawCenteredText(ms, "Photo not found", sx + SW / 2, sy + 70, 0xFFFF7777);
            return;
        }
        func_238467_a_(ms, sx + 4, sy + 25, sx + SW - 4, sy + SH - 28, 0xEE08080B);
        GalleryManager.TextureInfo texture = GalleryManager.getPreview(selectedPhoto);
        drawGalleryTexture(ms, texture, sx + 6, sy + 27, 110, 163);
        drawSmallCenteredText(ms, trimToWidth(selectedPhoto.getFileName(), 157), sx + SW / 2, sy + SH - 22, 0xFFDDDDDD, 0.58F);
        drawSmallCenteredText(ms, formatPhotoTime(selectedPhoto), sx + SW / 2, sy + SH - 13, 0xFF999999, 0.55F);
    }

    /**
     * Scales the texture to fit inside the box while keeping its aspect ratio, then centres it.
     * For example, 1920 by 1080 into 110 by 163 gives scale 0.0573 and a 110 by 62 image placed 50
     * units down.
     */
    private void drawGalleryTexture(MatrixStack ms, GalleryManager.TextureInfo texture, int x, int y, int maxWidth, int maxHeight) {
        if (texture == null) return;
        float scale = Math.min((float)maxWidth / texture.getWidth(), (float)maxHeight / texture.getHeight());
        int drawWidth = Math.max(1, Math.round(texture.getWidth() * scale));
        int drawHeight = Math.max(1, Math.round(texture.getHeight() * scale));
        int drawX = x + (maxWidth - drawWidth) / 2;
        int drawY = y + (maxHeight - drawHeight) / 2;
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_230706_i_.func_110434_K().func_110577_a(texture.getLocation());
        ms.func_227860_a_();
        ms.func_227861_a_(drawX, drawY, 0);
        ms.func_227862_a_((float)drawWidth / texture.getWidth(), (float)drawHeight / texture.getHeight(), 1F);
        func_238463_a_(ms, 0, 0, 0, 0, texture.getWidth(), texture.getHeight(), texture.getWidth(), texture.getHeight());
        ms.func_227865_b_();
    }

    /**
     * Skips a null texture or an empty box before drawing the cover.
     */
    private void drawGalleryTextureCover(MatrixStack ms, GalleryManager.TextureInfo texture, int x, int y, int width, int height) {
        if (texture == null || width <= 0 || height <= 0) return;
        drawTextureCover(ms, texture.getLocation(), texture.getWidth(), texture.getHeight(), x, y, width, height);
    }

    // Crops the centre of the texture so it fills the target rectangle without stretching
    private void drawTextureCover(MatrixStack ms, ResourceLocation location, int sourceWidth, int sourceHeight, int x, int y, int width, int height) {
        if (location == null || sourceWidth <= 0 || sourceHeight <= 0 || width <= 0 || height <= 0) return;
        int cropWidth = sourceWidth, cropHeight = sourceHeight;
        float sourceAspect = (float)sourceWidth / sourceHeight;
        float targetAspect = (float)width / height;
        // Example: a 1920 by 1080 source into a 130 by 187 box has aspect 1.78 against 0.70, so
        // the crop keeps all 1080 rows and round(1080 * 0.695) = 751 columns, starting at (1920 -
        // 751) / 2 = 584.
        if (sourceAspect > targetAspect) cropWidth = Math.max(1, Math.round(sourceHeight * targetAspect));
        else if (sourceAspect < targetAspect) cropHeight = Math.max(1, Math.round(sourceWidth / targetAspect));
        int sourceX = (sourceWidth - cropWidth) / 2;
        int sourceY = (sourceHeight - cropHeight) / 2;
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_230706_i_.func_110434_K().func_110577_a(location);
        ms.func_227860_a_();
        ms.func_227861_a_(x, y, 0);
        ms.func_227862_a_((float)width / cropWidth, (float)height / cropHeight, 1F);
        func_238463_a_(ms, 0, 0, sourceX, sourceY, cropWidth, cropHeight, sourceWidth, sourceHeight);
        ms.func_227865_b_();
    }

    /**
     * Formats the photo's file time in the system time zone as day/month and hour:minute.
     */
    private String formatPhotoTime(GalleryManager.GalleryPhoto photo) {
        return Instant.ofEpochMilli(photo.getModifiedTime()).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
    }

    private String formatMessageDate(long timestamp) {
        if (timestamp <= 0) return "";
        return Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd/MM HH:mm"));
    }

    /**
     * Timestamps from the last 24 hours show only the time, and older ones only the day and month.
     * A timestamp of zero or less gives an empty string.
     */
    private String formatListDate(long timestamp) {
        if (timestamp <= 0) return "";
        String pattern = System.currentTimeMillis() - timestamp < 86_400_000L ? "HH:mm" : "dd/MM";
        return Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern));
    }

    private void drawPhoneAppBackground(MatrixStack ms, int sx, int sy) {
    }

    private void drawNotesAppBackground(MatrixStack ms, int sx, int sy) {
    }

    /**
     * Lock and home pages are drawn on the bare skin; every other page gets the full-screen
     * background, the home bar and its hit area.
     */
    private boolean isAppPage() {
        return page != Page.LOCK && page != Page.HOME;
    }

    /**
     * Dark vertical gradient used by every app page except Weather.
     */
    private void drawFullScreenAppBackground(MatrixStack ms) {
        drawDisplayGradient(ms, 0xFF1C1C20, 0xFF101013);
    }

    /**
     * Fills the display one row at a time, blending from the top colour on the first row to the
     * bottom colour on the last. Corners are rounded to radius 11 with the same inset formula as
     * fillRoundedRect.
     */
    private void drawDisplayGradient(MatrixStack ms, int topColor, int bottomColor) {
        int left = px() + 5, top = py() + 5, right = px() + PW - 5, bottom = py() + PH - 6;
        int h = bottom - top;
        int radius = 11;
        for (int y = 0; y < h; y++) {
            float amount = (float)y / Math.max(1, h - 1);
            int edgeDistance = Math.min(y, h - y - 1);
            int inset = 0;
            if (edgeDistance < radius) {
                double dy = radius - edgeDistance - 0.5;
                inset = (int)Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
            }
            func_238467_a_(ms, left + inset, top + y, right - inset, top + y + 1, blendColor(topColor, bottomColor, amount));
        }
    }

    /**
     * Home bar at the bottom of app pages, drawn after the widgets so it stays on top of them.
     * func_231160_c_ adds the matching hit area.
     */
    private void drawHomeIndicator(MatrixStack ms) {
        int centerX = sx() + SW / 2, y = py() + PH - 12;
        func_238467_a_(ms, centerX - 21, y + 1, centerX + 21, y + 2, 0x55000000);
        fillRoundedRect(ms, centerX - 21, y, centerX + 21, y + 2, 1, 0xFFF7F7F8);
    }

    /**
     * Any type other than incoming, outgoing or missed is labelled "Failed".
     */
    private String callTypeLabel(ClientCallState.CallType type) {
        switch (type) {
            case INCOMING: return "Incoming";
            case OUTGOING: return "Outgoing";
            case MISSED: return "Missed";
            default: return "Failed";
        }
    }

    /**
     * Draws one 19-unit recents row with an initial bubble, the name, detail text and a phone
     * glyph. Rows marked as problems use red text and a red bubble.
     */
    private void drawCallRow(MatrixStack ms, String name, String detail, int y, boolean problem) {
        int sx = sx();
        fillRoundedRect(ms, sx + 5, y - 2, sx + SW - 5, y + 17, 4, 0xB1222227);
        fillRoundedRect(ms, sx + 8, y, sx + 23, y + 15, 7, problem ? 0xFF5A2730 : 0xFF253E56);
        drawSmallCenteredText(ms, name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), sx + 15.5F, y + 3, problem ? 0xFFFF6961 : 0xFF69AFFF, 0.62F);
        drawScaledText(ms, trimToWidth(name, SW - 58), sx + 27, y, problem ? 0xFFFF6961 : 0xFFFFFFFF, 0.64F);
        drawScaledText(ms, trimToWidth(detail, SW - 38), sx + 27, y + 8, 0xFF9A9AA1, 0.44F);
        drawScaledText(ms, "☎", sx + SW - 17, y + 3, 0xFF4EA5FF, 0.62F);
    }

	/**
	 * Converts world time to a 24-hour clock where tick 0 is 06:00. For example, tick 18500 gives
	 * hour (18 + 6) % 24 = 0 and minute 500 * 60 / 1000 = 30, so "00:30". floorMod maps negative
	 * times into the 0 to 23999 range.
	 */
	private String getMinecraftTime() {
		long ticks = Math.floorMod(player.field_70170_p.func_72820_D(), 24000L);
		int h = (int)((ticks / 1000L + 6L) % 24L);
		int m = (int)((ticks % 1000L) * 60L / 1000L);
		return String.format(Locale.ROOT, "%02d:%02d", h, m);
    }

    private String getMinecraftDate() {
        return ClientPhoneCalendar.getDate(field_230706_i_.field_71441_e);
    }

    /**
     * Draws the Calls page in the same forms as initCallsPage: the keypad or recents while idle,
     * otherwise a caller card with a status line.
     */
    private void drawCallsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        CallStatus status = ClientCallState.getStatus();
        drawPhoneAppBackground(ms, sx, sy);
        drawSmallCenteredText(ms, "Phone", sx + SW / 2F, sy + 7, 0xFFFFFFFF, 0.78F);
        if (status == CallStatus.IDLE) {
            fillRoundedRect(ms, sx + 20, sy + 21, sx + SW - 20, sy + 38, 6, 0xA82C2C31);
            // The highlighted half marks the active tab: left for Recents, right for Keypad.
            fillRoundedRect(ms, keypadTab ? sx + SW / 2 : sx + 21, sy + 22, keypadTab ? sx + SW - 21 : sx + SW / 2, sy + 37, 5, 0xFF48484F);
            if (keypadTab) {
                drawDialKeypad(ms, sx, sy);
                return;
            }
            drawScaledText(ms, "RECENTS", sx + 7, sy + 43, 0xFF8E8E98, 0.45F);
            List<ClientCallState.CallRecord> history = ClientCallState.getHistory();
            if (history.isEmpty()) {
                drawSmallCenteredText(ms, "No recent calls", sx + SW / 2F, sy + 83, 0xFF8E8E93, 0.65F);
            }

            // Uses the seven-per-page index that initCallsPage clamped.
            int first = callListPage * 7;
            int last = Math.min(first + 7, history.size());
            int y = sy + 53;
            for (int i = first; i < last; i++) {
                ClientCallState.CallRecord record = history.get(i);
                String number = PhoneItem.formatPhoneNumber(record.getPhoneNumber());
                String detail = (number.isEmpty() ? "Unknown number" : number) + "  " + callTypeLabel(record.getType());
                String name = getCallDisplayName(record.getPlayerId(), record.getPhoneNumber());
                drawCallRow(ms, trimToWidth(name, SW - 38), detail, y, record.getType() == ClientCallState.CallType.MISSED || record.getType() == ClientCallState.CallType.FAILED);
                y += 21;
            }
        } else {
            // Names the other party by matching contacts against the call's player id and number.
            String otherName = trimToWidth(getCallDisplayName(ClientCallState.getOtherPlayerId(), ClientCallState.getOtherPhoneNumber()), SW - 12);
            fillRoundedRect(ms, sx + SW / 2 - 19, sy + 35, sx + SW / 2 + 19, sy + 73, 19, 0xFF2F6EA6);
            String initial = otherName.isEmpty() ? "?" : otherName.substring(0, 1).toUpperCase();
            drawSmallCenteredText(ms, initial, sx + SW / 2F, sy + 48, 0xFFFFFFFF, 1.25F);
            if (!otherName.isEmpty()) drawSmallCenteredText(ms, otherName, sx + SW / 2F, sy + 82, 0xFFFFFFFF, 0.85F);
            String otherNumber = PhoneItem.formatPhoneNumber(ClientCallState.getOtherPhoneNumber());
            if (!otherNumber.isEmpty()) drawSmallCenteredText(ms, otherNumber, sx + SW / 2F, sy + 91, 0xFF9A9AA2, 0.50F);
            String statusText;
            int color;
            switch (status) {
                case OUTGOING: statusText = "Calling..."; color = 0xFFFFCC66; break;
                case INCOMING: statusText = "Incoming call"; color = 0xFF66DD88; break;
                case ACTIVE: statusText = "Connected"; color = 0xFF66DD88; break;
                case ERROR: statusText = "Call failed"; color = 0xFFFF6666; break;
                default: statusText = "Call ended"; color = 0xFFFFAA66; break;
            }
            drawSmallCenteredText(ms, statusText, sx + SW / 2F, sy + 103, color, 0.64F);
            String message = trimToWidth(ClientCallState.getMessage(), SW - 12);
            // A message from ClientCallState is shown under the status only when it differs from
            // the status text.
            if (!message.isEmpty() && !message.equals(statusText)) drawSmallCenteredText(ms, message, sx + SW / 2F, sy + 116, 0xFFAAAAAA, 0.52F);
        }
    }

    /**
     * Shows the SIM provider or "NO SIM", the phone's own number right-aligned, and the dialed
     * number or a placeholder. The keys, call button and delete symbol are drawn at the positions
     * of the hit areas in initCallsPage.
     */
    private void drawDialKeypad(MatrixStack ms, int sx, int sy) {
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        String ownNumber = PhoneItem.formatPhoneNumber(PhoneItem.getPhoneNumber(getPhone()));
        String service = provider == null ? "NO SIM" : provider.getDisplayName();
        drawScaledText(ms, service, sx + 7, sy + 43, provider == null ? 0xFFFF6961 : 0xFF8E8E98, 0.42F);
        if (!ownNumber.isEmpty()) drawScaledText(ms, ownNumber, sx + SW - 7 - field_230706_i_.field_71466_p.func_78256_a(ownNumber) * 0.42F, sy + 43, 0xFF8E8E98, 0.42F);
        String displayNumber = dialedNumber.isEmpty() ? "Enter number" : PhoneItem.formatPhoneNumber(dialedNumber);
        drawSmallCenteredText(ms, displayNumber, sx + SW / 2F, sy + 55, dialedNumber.isEmpty() ? 0xFF777780 : 0xFFFFFFFF, 0.69F);
        String[] keys = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };
        for (int i = 0; i < keys.length; i++) {
            int col = i % 3, row = i / 3;
            int x = sx + 13 + col * 34, y = sy + 72 + row * 27;
            fillRoundedRect(ms, x + 2, y, x + 26, y + 23, 11, 0xFF313136);
            drawSmallCenteredText(ms, keys[i], x + 14, y + 6, 0xFFFFFFFF, 0.82F);
        }
        int callX = sx + SW / 2;
        fillRoundedRect(ms, callX - 13, sy + 184, callX + 13, sy + 210, 13, 0xFF34C759);
        drawSmallCenteredText(ms, "CALL", callX, sy + 193, 0xFFFFFFFF, 0.48F);
        drawSmallCenteredText(ms, "<", sx + SW - 24, sy + 194, 0xFFB8B8C0, 0.70F);
        if (!callDialError.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(callDialError, SW - 12), sx + SW / 2F, sy + 213, 0xFFFF6961, 0.39F);
        }
    }

    /**
     * Matches a contact by player id or by normalized number. Without a match, the name is
     * "Unknown" when the number normalizes to empty and "Unknown Caller" otherwise.
     */
    private String getCallDisplayName(UUID playerId, String phoneNumber) {
        String normalized = PhoneItem.normalizePhoneNumber(phoneNumber);
        for (PhoneItem.Contact contact : PhoneItem.getContacts(getPhone())) {
            if ((playerId != null && contact.getId().equals(playerId)) || (!normalized.isEmpty() && normalized.equals(contact.getPhoneNumber()))) {
                return contact.getName();
            }
        }
        return normalized.isEmpty() ? "Unknown" : "Unknown Caller";
    }

    /**
     * Draws five yellow cards per page, 33 units apart. Each card shows the title, a body preview
     * or "Empty note", and a right-aligned list date.
     */
    private void drawNotesPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawNotesAppBackground(ms, sx, sy);
        drawSmallCenteredText(ms, "Notes", sx + SW / 2F, sy + 7, 0xFFFFFFFF, 0.82F);
        drawScaledText(ms, "MY NOTES", sx + 7, sy + 25, 0xFFB7A13A, 0.45F);
        List<ClientNotesState.Note> notes = ClientNotesState.getNotes();
        int first = notesListPage * 5;
        int last = Math.min(first + 5, notes.size());
        int y = sy + 34;
        for (int i = first; i < last; i++) {
            ClientNotesState.Note note = notes.get(i);
            fillRoundedRect(ms, sx + 6, y, sx + SW - 6, y + 29, 5, 0xFFB59B20);
            fillRoundedRect(ms, sx + 7, y + 1, sx + SW - 7, y + 28, 4, 0xFF9E861A);
            drawSmallCenteredText(ms, trimToWidth(note.getTitle(), SW - 26), sx + SW / 2F, y + 4, 0xFFFFFFFF, 0.58F);
            String preview = note.getBody().isEmpty() ? "Empty note" : trimToWidth(note.getBody(), SW - 32);
            drawScaledText(ms, preview, sx + 10, y + 14, 0xFFF8F1CE, 0.43F);
            String date = formatListDate(note.getUpdatedAt());
            drawScaledText(ms, date, sx + SW - 10 - field_230706_i_.field_71466_p.func_78256_a(date) * 0.40F, y + 21, 0xFFE8DFAF, 0.40F);
            y += 33;
        }
        if (notes.isEmpty()) {
            fillRoundedRect(ms, sx + 17, sy + 63, sx + SW - 17, sy + 124, 7, 0x702B2B30);
            drawSmallCenteredText(ms, "No notes yet", sx + SW / 2F, sy + 78, 0xFFFFFFFF, 0.72F);
            drawSmallCenteredText(ms, "Press + to write one", sx + SW / 2F, sy + 94, 0xFFAAAAB2, 0.50F);
        }
    }

    /**
     * Draws only labels and the boxes behind the two text fields. The heading reads Edit Note when
     * ClientNotesState knows the note id.
     */
    private void drawNoteEditPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawNotesAppBackground(ms, sx, sy);
        boolean existing = ClientNotesState.getNote(selectedNoteId) != null;
        drawSmallCenteredText(ms, existing ? "Edit Note" : "New Note", sx + SW / 2F, sy + 7, 0xFFFFFFFF, 0.78F);
        drawScaledText(ms, "TITLE", sx + 7, sy + 29, 0xFFB7A13A, 0.44F);
        fillRoundedRect(ms, sx + 6, sy + 39, sx + SW - 6, sy + 60, 4, 0xFF2A2A2F);
        func_238467_a_(ms, sx + 8, sy + 59, sx + SW - 8, sy + 60, 0xFFB59B20);
        drawScaledText(ms, "NOTE", sx + 7, sy + 64, 0xFFB7A13A, 0.44F);
        fillRoundedRect(ms, sx + 6, sy + 73, sx + SW - 6, sy + 145, 5, 0xFF2A2A2F);
        fillRoundedRect(ms, sx + 8, sy + 98, sx + SW - 8, sy + 141, 4, 0x269E861A);
        drawScaledText(ms, "Notes are saved on the server", sx + 10, sy + 130, 0xFF85858D, 0.40F);
    }

    /**
     * Draws the month grid with weekday headers, Saturday and Sunday in red. The selected date
     * gets a red circle and today a grey one, days with events get a dot, and the selected day's
     * events are listed below.
     */
    private void drawCalendarPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        // Draws nothing until initCalendarPage has set a month.
        if (calendarMonth == null) return;
        drawSmallCenteredText(ms, "Calendar", sx + SW / 2F, sy + 7, 0xFFFFFFFF, 0.80F);
        drawSmallCenteredText(ms, calendarMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)), sx + SW / 2F, sy + 24, 0xFFFFFFFF, 0.62F);
        String[] weekDays = new String[] { "M", "T", "W", "T", "F", "S", "S" };
        int gridLeft = sx + 5, gridTop = sy + 46, cellW = 16, cellH = 14;
        for (int i = 0; i < 7; i++) {
            drawSmallCenteredText(ms, weekDays[i], gridLeft + i * cellW + cellW / 2F, sy + 37, i >= 5 ? 0xFFE65A54 : 0xFF8E8E98, 0.43F);
        }
        LocalDate today = ClientPhoneCalendar.getCurrentDate(field_230706_i_.field_71441_e);
        LocalDate selectedDate = ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, selectedCalendarWorldDay);
        // Uses the same Monday-first offset as initCalendarPage, so each number is drawn over its
        // hit area.
        int firstOffset = calendarMonth.atDay(1).getDayOfWeek().getValue() - 1;
        for (int day = 1; day <= calendarMonth.lengthOfMonth(); day++) {
            LocalDate date = calendarMonth.atDay(day);
            long worldDay = ClientPhoneCalendar.getWorldDayForDate(field_230706_i_.field_71441_e, date);
            int cell = firstOffset + day - 1;
            int cx = gridLeft + (cell % 7) * cellW + cellW / 2;
            int y = gridTop + (cell / 7) * cellH;
            // When the selected date is also today, the selected highlight wins.
            boolean selected = date.equals(selectedDate);
            boolean isToday = date.equals(today);
            if (selected) {
                fillRoundedRect(ms, cx - 6, y + 1, cx + 6, y + 13, 6, 0xFFE84D47);
            } else if (isToday) {
                fillRoundedRect(ms, cx - 6, y + 1, cx + 6, y + 13, 6, 0xFF44444B);
            }
            int color = selected ? 0xFFFFFFFF : (isToday ? 0xFFFF6961 : 0xFFE7E7EA);
            drawSmallCenteredText(ms, Integer.toString(day), cx, y + 3, color, 0.48F);
            if (!ClientCalendarState.getEventsForDay(worldDay).isEmpty()) {
                fillRoundedRect(ms, cx - 1, y + 11, cx + 1, y + 13, 1, selected ? 0xFFFFFFFF : 0xFFE84D47);
            }
        }
        int dividerY = sy + 135;
        func_238467_a_(ms, sx + 5, dividerY, sx + SW - 5, dividerY + 1, 0xFF3D3D43);
        String selectedLabel = selectedDate.format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.ENGLISH));
        drawScaledText(ms, selectedLabel, sx + 7, sy + 138, 0xFFE84D47, 0.52F);
        List<ClientCalendarState.CalendarEvent> events = ClientCalendarState.getEventsForDay(selectedCalendarWorldDay);
        int eventY = sy + 145;
        for (int i = 0; i < Math.min(3, events.size()); i++) {
            ClientCalendarState.CalendarEvent event = events.get(i);
            fillRoundedRect(ms, sx + 6, eventY, sx + SW - 6, eventY + 18, 4, 0xFF2B2B30);
            fillRoundedRect(ms, sx + 9, eventY + 3, sx + 11, eventY + 15, 1, 0xFFE84D47);
            drawScaledText(ms, trimToWidth(event.getTitle(), SW - 34), sx + 15, eventY + 5, 0xFFFFFFFF, 0.52F);
            eventY += 21;
        }
        // Events beyond the third are summarized as a count: five events show three rows and "+2
        // more".
        if (events.size() > 3) {
            drawSmallCenteredText(ms, "+" + (events.size() - 3) + " more", sx + SW / 2F, sy + 211, 0xFF85858D, 0.42F);
        }
    }

    /**
     * Shows the date the event will be saved on, taken from selectedCalendarWorldDay.
     */
    private void drawCalendarEventEditPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        boolean existing = ClientCalendarState.getEvent(selectedCalendarEventId) != null;
        drawSmallCenteredText(ms, existing ? "Edit Event" : "New Event", sx + SW / 2F, sy + 7, 0xFFFFFFFF, 0.80F);
        LocalDate date = ClientPhoneCalendar.getDateForWorldDay(field_230706_i_.field_71441_e, selectedCalendarWorldDay);
        drawSmallCenteredText(ms, date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.ENGLISH)), sx + SW / 2F, sy + 29, 0xFFE85A54, 0.55F);
        drawScaledText(ms, "EVENT TITLE", sx + 9, sy + 44, 0xFF8E8E98, 0.42F);
        fillRoundedRect(ms, sx + 6, sy + 52, sx + SW - 6, sy + 74, 5, 0xFF2A2A2F);
        func_238467_a_(ms, sx + 9, sy + 72, sx + SW - 9, sy + 73, 0xFFE84D47);
        drawSmallCenteredText(ms, "Saved privately on this world", sx + SW / 2F, sy + 139, 0xFF777780, 0.43F);
    }

    /**
     * Steps the game first so the frame shows the newest position. It then draws the grid, the
     * food, the snake with its head in a lighter green, and the game-over box.
     */
    private void drawSnakePage(MatrixStack ms) {
        updateSnakeGame();
        int sx = sx(), sy = sy();
        int boardW = SNAKE_COLUMNS * SNAKE_CELL_SIZE;
        int boardH = SNAKE_ROWS * SNAKE_CELL_SIZE;
        int boardLeft = sx + 5, boardTop = sy + 29;
        drawSmallCenteredText(ms, "SNAKE", sx + SW / 2F, sy + 6, 0xFF72F28A, 0.82F);
        drawScaledText(ms, "SCORE " + snakeScore, sx + 6, sy + 20, 0xFFFFFFFF, 0.48F);
        String highScore = "BEST " + snakeHighScore;
        drawScaledText(ms, highScore, sx + SW - 6 - field_230706_i_.field_71466_p.func_78256_a(highScore) * 0.48F, sy + 20, 0xFF9CA3AA, 0.48F);
        fillRoundedRect(ms, boardLeft - 2, boardTop - 2, boardLeft + boardW + 2, boardTop + boardH + 2, 4, 0xFF253229);
        func_238467_a_(ms, boardLeft, boardTop, boardLeft + boardW, boardTop + boardH, 0xFF07120A);
        // Grid lines at every inner cell boundary: 13 vertical and 19 horizontal.
        for (int column = 1; column < SNAKE_COLUMNS; column++) {
            int x = boardLeft + column * SNAKE_CELL_SIZE;
            func_238467_a_(ms, x, boardTop, x + 1, boardTop + boardH, 0x1017A12D);
        }
        for (int row = 1; row < SNAKE_ROWS; row++) {
            int y = boardTop + row * SNAKE_CELL_SIZE;
            func_238467_a_(ms, boardLeft, y, boardLeft + boardW, y + 1, 0x1017A12D);
        }
        if (snakeFood != null) {
            int foodX = boardLeft + snakeFood.x * SNAKE_CELL_SIZE;
            int foodY = boardTop + snakeFood.y * SNAKE_CELL_SIZE;
            fillRoundedRect(ms, foodX + 1, foodY + 1, foodX + SNAKE_CELL_SIZE - 1, foodY + SNAKE_CELL_SIZE - 1, 3, 0xFFFF4D5A);
            func_238467_a_(ms, foodX + 3, foodY + 1, foodX + 5, foodY + 3, 0xFFFFA0A7);
        }
        // Segments are counted from the head, which gets the eyes; the remaining segments
        // alternate between two greens.
        int segmentIndex = 0;
        for (SnakePoint segment : snakeBody) {
            int x = boardLeft + segment.x * SNAKE_CELL_SIZE;
            int y = boardTop + segment.y * SNAKE_CELL_SIZE;
            int color = segmentIndex == 0 ? 0xFF74F58C : (segmentIndex % 2 == 0 ? 0xFF35C95A : 0xFF2EB451);
            fillRoundedRect(ms, x + 1, y + 1, x + SNAKE_CELL_SIZE - 1, y + SNAKE_CELL_SIZE - 1, 2, color);
            if (segmentIndex == 0) drawSnakeEyes(ms, x, y);
            segmentIndex++;
        }
        if (snakeGameOver) {
            int overlayY = boardTop + boardH / 2 - 24;
            fillRoundedRect(ms, boardLeft + 13, overlayY, boardLeft + boardW - 13, overlayY + 48, 6, 0xE6151718);
            drawSmallCenteredText(ms, "GAME OVER", sx + SW / 2F, overlayY + 9, 0xFFFF5E68, 0.82F);
            drawSmallCenteredText(ms, "Space to restart", sx + SW / 2F, overlayY + 28, 0xFFFFFFFF, 0.52F);
        }
        drawSmallCenteredText(ms, "WASD / ARROWS", sx + SW / 2F, boardTop + boardH + 9, 0xFF9CA3AA, 0.44F);
    }

    /**
     * Places two one-unit eyes on the side of the head the snake last moved toward, checking
     * snakeDirectionX first and then snakeDirectionY.
     */
    private void drawSnakeEyes(MatrixStack ms, int x, int y) {
        int firstX, firstY, secondX, secondY;
        if (snakeDirectionX > 0) {
            firstX = x + 5; firstY = y + 2; secondX = x + 5; secondY = y + 5;
        } else if (snakeDirectionX < 0) {
            firstX = x + 2; firstY = y + 2; secondX = x + 2; secondY = y + 5;
        } else if (snakeDirectionY < 0) {
            firstX = x + 2; firstY = y + 2; secondX = x + 5; secondY = y + 2;
        } else {
            firstX = x + 2; firstY = y + 5; secondX = x + 5; secondY = y + 5;
        }
        func_238467_a_(ms, firstX, firstY, firstX + 1, firstY + 1, 0xFF07120A);
        func_238467_a_(ms, secondX, secondY, secondX + 1, secondY + 1, 0xFF07120A);
    }

    /**
     * Each row previews the last message of its conversation and that message's list date.
     * getSmsTargets is called again for the empty check.
     */
    private void drawMessagesPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawPhoneAppBackground(ms, sx, sy);
        drawSmallCenteredText(ms, "Messages", sx + SW / 2F, sy + 7, 0xFFFFFFFF, 0.78F);
        drawScaledText(ms, "CONVERSATIONS", sx + 7, sy + 25, 0xFF8E8E98, 0.45F);
        List<SmsTarget> targets = getSmsTargets();
        int first = smsListPage * 7;
        int last = Math.min(first + 7, targets.size());
        int y = sy + 39;
        for (int i = first; i < last; i++) {
            SmsTarget target = targets.get(i);
            ClientSmsState.Conversation conversation = ClientSmsState.getConversation(target.id, target.name);
            List<ClientSmsState.SmsMessage> messages = conversation.getMessages();
            String preview = messages.isEmpty() ? "Start a conversation" : messages.get(messages.size() - 1).getText();
            long timestamp = messages.isEmpty() ? 0L : messages.get(messages.size() - 1).getTimestamp();
            fillRoundedRect(ms, sx + 5, y - 2, sx + SW - 5, y + 18, 4, 0xB1222227);
            fillRoundedRect(ms, sx + 8, y, sx + 25, y + 17, 8, 0xFF1C6CC7);
            drawSmallCenteredText(ms, target.name.isEmpty() ? "?" : target.name.substring(0, 1).toUpperCase(), sx + 16.5F, y + 4, 0xFFFFFFFF, 0.62F);
            drawScaledText(ms, trimToWidth(target.name, SW - 68), sx + 29, y, 0xFFFFFFFF, 0.62F);
            if (timestamp > 0L) {
                String date = formatListDate(timestamp);
                drawScaledText(ms, date, sx + SW - 10 - field_230706_i_.field_71466_p.func_78256_a(date) * 0.40F, y + 1, 0xFF8E8E95, 0.40F);
            }
            drawScaledText(ms, trimToWidth(preview, SW - 30), sx + 29, y + 9, 0xFFAEAEB5, 0.45F);
            drawScaledText(ms, "›", sx + SW - 10, y + 7, 0xFF6E6E75, 0.55F);
            y += 22;
        }
        if (getSmsTargets().isEmpty()) {
            drawSmallCenteredText(ms, "No conversations", sx + SW / 2F, sy + 70, 0xFFAAAAAF, 0.68F);
            drawSmallCenteredText(ms, "Online players appear here", sx + SW / 2F, sy + 83, 0xFF77777D, 0.48F);
        }
    }

    /**
     * Shows the newest message at the bottom and stacks each older bubble upward until the next
     * one would cross sy + 35; messages above that point are not drawn.
     */
    private void drawSmsChatPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawPhoneAppBackground(ms, sx, sy);
        String title = trimToWidth(smsTargetName, 86);
        fillRoundedRect(ms, sx + SW / 2 - 7, sy + 3, sx + SW / 2 + 7, sy + 17, 7, 0xFF1C6CC7);
        String initial = title.isEmpty() ? "?" : title.substring(0, 1).toUpperCase();
        drawSmallCenteredText(ms, initial, sx + SW / 2F, sy + 6, 0xFFFFFFFF, 0.55F);
        drawSmallCenteredText(ms, title, sx + SW / 2F, sy + 20, 0xFFFFFFFF, 0.56F);
        func_238467_a_(ms, sx + 5, sy + 31, sx + SW - 5, sy + 32, 0x35FFFFFF);

        if (smsTargetId == null) {
            drawCenteredText(ms, "No conversation", sx + SW / 2, sy + 60, 0xFFFF7777);
            return;
        }

        ClientSmsState.Conversation conversation = ClientSmsState.getConversation(smsTargetId, smsTargetName);
        List<ClientSmsState.SmsMessage> messages = conversation.getMessages();
        int bottomY = sy + SH - 28;
        for (int i = messages.size() - 1; i >= 0; i--) {
            ClientSmsState.SmsMessage message = messages.get(i);
            List<String> lines = wrapText(message.getText(), 92);
            int bubbleHeight = lines.size() * 9 + 10;
            int topY = bottomY - bubbleHeight;
            // Drawing stops at the first bubble that does not fit.
            if (topY < sy + 35) break;

            // Bubble width covers the widest wrapped line plus 8 and the date at scale 0.43 plus
            // 8, with a minimum of 12 and a maximum of 104. Outgoing messages are right-aligned in
            // blue, and incoming ones left-aligned in grey.
            int bubbleWidth = 12;
            for (String line : lines) bubbleWidth = Math.max(bubbleWidth, field_230706_i_.field_71466_p.func_78256_a(line) + 8);
            String messageDate = formatListDate(message.getTimestamp());
            bubbleWidth = Math.max(bubbleWidth, Math.round(field_230706_i_.field_71466_p.func_78256_a(messageDate) * 0.43F) + 8);
            bubbleWidth = Math.min(bubbleWidth, 104);
            int left = message.isOutgoing() ? sx + SW - bubbleWidth - 5 : sx + 5;
            int color = message.isOutgoing() ? 0xFF0A84FF : 0xFF3A3A3E;
            fillRoundedRect(ms, left, topY, left + bubbleWidth, bottomY, 4, color);
            for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                field_230706_i_.field_71466_p.func_238421_b_(ms, lines.get(lineIndex), left + 4F, topY + 2 + lineIndex * 9, 0xFFFFFFFF);
            }
            drawScaledText(ms, messageDate, left + bubbleWidth - field_230706_i_.field_71466_p.func_78256_a(messageDate) * 0.43F - 3F, bottomY - 6, 0xFFD7D7DC, 0.43F);
            // Leaves three units between bubbles.
            bottomY = topY - 3;
        }
        if (!smsError.isEmpty()) drawSmallCenteredText(ms, trimToWidth(smsError, SW - 8), sx + SW / 2F, sy + SH - 31, 0xFFFF7777, 0.65F);
    }

    /**
     * Uses the same sorted list and page size as initContactsPage; each row shows an initial, the
     * name and the formatted number.
     */
    private void drawContactsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawCenteredText(ms, "Contacts", sx + SW / 2, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);

        List<PhoneItem.Contact> contacts = getSortedContacts();
        if (contacts.isEmpty()) {
            drawCenteredText(ms, "No contacts yet", sx + SW / 2, sy + 61, 0xFFAAAAAA);
            drawCenteredText(ms, "Add one by phone number", sx + SW / 2, sy + 74, 0xFF777777);
            return;
        }

        int first = contactListPage * 7;
        int last = Math.min(first + 7, contacts.size());
        int y = sy + 29;
        for (int i = first; i < last; i++) {
            PhoneItem.Contact contact = contacts.get(i);
            fillRoundedRect(ms, sx + 5, y, sx + SW - 5, y + 23, 4, 0xFF26262B);
            fillRoundedRect(ms, sx + 8, y + 4, sx + 23, y + 19, 7, 0xFF315F91);
            String initial = contact.getName().isEmpty() ? "?" : contact.getName().substring(0, 1).toUpperCase();
            drawSmallCenteredText(ms, initial, sx + 15.5F, y + 7, 0xFFFFFFFF, 0.55F);
            drawScaledText(ms, trimToWidth(contact.getName(), SW - 42), sx + 27, y + 4, 0xFFFFFFFF, 0.56F);
            drawScaledText(ms, PhoneItem.formatPhoneNumber(contact.getPhoneNumber()), sx + 27, y + 13, 0xFF96969F, 0.42F);
            y += 26;
        }
    }

    /**
     * Draws the box behind the number field and any status text set by addContactByNumber or
     * onContactResult.
     */
    private void drawContactAddPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawCenteredText(ms, "Add Contact", sx + SW / 2, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);
        drawSmallCenteredText(ms, "Enter their mobile number", sx + SW / 2F, sy + 34, 0xFFAAAAAA, 0.56F);
        fillRoundedRect(ms, sx + 7, sy + 52, sx + SW - 7, sy + 77, 5, 0xFF29292E);
        func_238467_a_(ms, sx + 11, sy + 74, sx + SW - 11, sy + 75, 0xFF4D8DFF);
        if (!contactStatus.isEmpty()) {
            drawSmallCenteredText(ms, trimToWidth(contactStatus, SW - 8), sx + SW / 2, sy + SH - 27, 0xFFCCCCCC, 0.65F);
        }
    }

    /**
     * Draws the contact's initial at 1.5x inside a square avatar, then the name, the number and
     * any status from a removal in progress.
     */
    private void drawContactDetailPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawCenteredText(ms, "Contact", sx + SW / 2, sy + 6, 0xFFFFFFFF);
        func_238467_a_(ms, sx + 4, sy + 18, sx + SW - 4, sy + 19, 0x88FFFFFF);
        if (selectedContactId == null) {
            drawCenteredText(ms, "Contact not found", sx + SW / 2, sy + 61, 0xFFFF7777);
            return;
        }

        int avatarX = sx + SW / 2;
        func_238467_a_(ms, avatarX - 16, sy + 30, avatarX + 16, sy + 62, 0xDD4C78C4);
        String initial = selectedContactName.isEmpty() ? "?" : selectedContactName.substring(0, 1).toUpperCase();
        ms.func_227860_a_();
        ms.func_227861_a_(avatarX, sy + 38, 0);
        ms.func_227862_a_(1.5F, 1.5F, 1F);
        field_230706_i_.field_71466_p.func_238421_b_(ms, initial, -field_230706_i_.field_71466_p.func_78256_a(initial) / 2F, 0, 0xFFFFFFFF);
        ms.func_227865_b_();
        drawCenteredText(ms, trimToWidth(selectedContactName, SW - 12), sx + SW / 2, sy + 70, 0xFFFFFFFF);
        drawSmallCenteredText(ms, PhoneItem.formatPhoneNumber(selectedContactNumber), sx + SW / 2F, sy + 80, 0xFF9A9AA2, 0.52F);
        if (!contactStatus.isEmpty()) drawSmallCenteredText(ms, trimToWidth(contactStatus, SW - 8), sx + SW / 2, sy + SH - 44, 0xFFCCCCCC, 0.65F);
    }

    /**
     * Returns everyone from func_175106_d() except the viewing player, matched by profile id,
     * sorted by name ignoring case. When func_147114_u() is null, the list is empty.
     */
    private List<NetworkPlayerInfo> getOnlinePlayers() {
        List<NetworkPlayerInfo> players = new ArrayList<>();
        if (field_230706_i_.func_147114_u() == null) return players;
        players.addAll(field_230706_i_.func_147114_u().func_175106_d());
        players.removeIf(info -> info.func_178845_a().getId().equals(player.func_110124_au()));
        players.sort(Comparator.comparing(info -> info.func_178845_a().getName(), String.CASE_INSENSITIVE_ORDER));
        return players;
    }

    /**
     * Merges conversations and online players by player id. Conversations come first in their own
     * order, and an online player is added only if no conversation has that id, so a
     * conversation's name wins for the same id.
     */
    private List<SmsTarget> getSmsTargets() {
        Map<UUID, SmsTarget> targets = new LinkedHashMap<>();
        for (ClientSmsState.Conversation conversation : ClientSmsState.getConversations()) {
            targets.put(conversation.getPlayerId(), new SmsTarget(conversation.getPlayerId(), conversation.getName()));
        }
        for (NetworkPlayerInfo info : getOnlinePlayers()) {
            targets.putIfAbsent(info.func_178845_a().getId(), new SmsTarget(info.func_178845_a().getId(), info.func_178845_a().getName()));
        }
        return new ArrayList<>(targets.values());
    }

    /**
     * Sorts the list returned by PhoneItem.getContacts by name, ignoring case. initContactsPage
     * and drawContactsPage both call it, so their indexes match.
     */
    private List<PhoneItem.Contact> getSortedContacts() {
        List<PhoneItem.Contact> contacts = PhoneItem.getContacts(getPhone());
        contacts.sort(Comparator.comparing(PhoneItem.Contact::getName, String.CASE_INSENSITIVE_ORDER));
        return contacts;
    }

    /**
     * Id and name of someone who can be messaged.
     */
    private static final class SmsTarget {
        private final UUID id;
        private final String name;

        private SmsTarget(UUID id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Board cell used as a value. equals and hashCode compare coordinates, so snakeBody.contains
     * and next.equals(snakeFood) work with newly created instances.
     */
    private static final class SnakePoint {
        private final int x;
        private final int y;

        private SnakePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof SnakePoint)) return false;
            SnakePoint point = (SnakePoint)other;
            return x == point.x && y == point.y;
        }

        @Override
        public int hashCode() {
            // Equal points get equal hashes, as equals requires.
            return 31 * x + y;
        }
    }

    /**
     * Captures currentPage so the buttons step from the page that was built.
     */
    private void addContactPageButtons(int sx, int sy, int pageCount, int currentPage) {
        if (pageCount <= 1) return;
        func_230480_a_(new PillButton(sx + 5, sy + SH - 14, 18, 10, new StringTextComponent("<"), b -> { contactListPage = (currentPage - 1 + pageCount) % pageCount; func_231160_c_(); }));
        func_230480_a_(new PillButton(sx + SW - 23, sy + SH - 14, 18, 10, new StringTextComponent(">"), b -> { contactListPage = (currentPage + 1) % pageCount; func_231160_c_(); }));
    }

    /**
     * Builds the weather app from one snapshot: biome name, large temperature, condition, high and
     * low, a four-column hourly strip, and a detail card with feels-like, rain, world day and
     * time.
     */
    private void drawWeatherPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        WeatherSnapshot weather = getWeatherSnapshot();
        drawSmallCenteredText(ms, trimToWidth(weather.biome, SW - 7), sx + SW / 2F, sy + 25, 0xFFFFFFFF, 0.82F);
        drawSmallCenteredText(ms, weather.temperature + "°", sx + SW / 2F, sy + 40, 0xFFFFFFFF, 2.35F);
        drawSmallCenteredText(ms, weather.condition, sx + SW / 2F, sy + 68, 0xFFF5F7FA, 0.66F);
        drawSmallCenteredText(ms, "H:" + weather.high + "°  L:" + weather.low + "°", sx + SW / 2F, sy + 79, 0xFFF1F4F7, 0.55F);

        int cardLeft = sx + 6, cardRight = sx + SW - 6;
        fillRoundedRect(ms, cardLeft, sy + 96, cardRight, sy + 147, 6, 0x75334251);
        drawScaledText(ms, "HOURLY FORECAST", cardLeft + 6, sy + 101, 0xFFCBD3DC, 0.43F);
        func_238467_a_(ms, cardLeft + 6, sy + 111, cardRight - 6, sy + 112, 0x35FFFFFF);
        // Forecast values climb toward the high without passing it; with high = temperature + 4,
        // they are the temperature plus 0, 1, 2 and 4.
        int[] forecastTemps = new int[] { weather.temperature, Math.min(weather.high, weather.temperature + 1), Math.min(weather.high, weather.temperature + 2), weather.high };
        for (int i = 0; i < 4; i++) {
            int columnX = cardLeft + 16 + i * 27;
            // Columns after "Now" are 3, 6 and 9 hours ahead.
            String hour = i == 0 ? "Now" : getForecastHour(i * 3);
            drawSmallCenteredText(ms, hour, columnX, sy + 115, 0xFFFFFFFF, 0.47F);
            drawMiniWeatherSymbol(ms, columnX - 5, sy + 126, weather.condition, 0.50F);
            drawSmallCenteredText(ms, forecastTemps[i] + "°", columnX, sy + 138, 0xFFFFFFFF, 0.52F);
        }

        fillRoundedRect(ms, cardLeft, sy + 153, cardRight, sy + 207, 6, 0x75334251);
        drawScaledText(ms, weather.condition + " conditions in " + trimToWidth(weather.biome, SW - 61), cardLeft + 6, sy + 159, 0xFFF4F6F8, 0.50F);
        func_238467_a_(ms, cardLeft + 6, sy + 170, cardRight - 6, sy + 171, 0x35FFFFFF);
        drawWeatherDetail(ms, cardLeft + 7, sy + 176, "FEELS LIKE", weather.feelsLike + "°");
        drawWeatherDetail(ms, cardLeft + 58, sy + 176, "RAIN", weather.rainPercent + "%");
        drawWeatherDetail(ms, cardLeft + 7, sy + 193, "MC DAY", String.valueOf(weather.worldDay));
        drawWeatherDetail(ms, cardLeft + 58, sy + 193, "TIME", getMinecraftTime());
    }

    /**
     * Background for the weather page in place of the standard dark gradient. It uses the
     * snapshot's sky colours and fainter clouds for Clear.
     */
    private void drawWeatherBackground(MatrixStack ms, WeatherSnapshot weather) {
        int sx = sx(), sy = sy();
        drawDisplayGradient(ms, weather.skyTop, weather.skyBottom);
        // Clear skies use a more transparent cloud colour than the other conditions.
        int cloud = "Clear".equals(weather.condition) ? 0x24FFFFFF : 0x48E7ECF2;
        fillRoundedRect(ms, sx + 4, sy + 8, sx + 51, sy + 23, 7, cloud);
        fillRoundedRect(ms, sx + 35, sy + 3, sx + 92, sy + 20, 8, cloud);
        fillRoundedRect(ms, sx + 74, sy + 10, sx + SW - 3, sy + 27, 8, cloud);
        func_238467_a_(ms, sx, sy + 82, sx + SW, sy + 83, 0x18FFFFFF);
    }

    private void drawWeatherDetail(MatrixStack ms, int x, int y, String label, String value) {
        drawScaledText(ms, label, x, y, 0xFFAEB8C4, 0.38F);
        drawScaledText(ms, value, x, y + 7, 0xFFFFFFFF, 0.58F);
    }

    /**
     * Same hour conversion as getMinecraftTime plus the offset: tick 1000 and 3 hours ahead give
     * (1 + 6 + 3) % 24 = 10, so "10:00".
     */
    private String getForecastHour(int hoursFromNow) {
        long worldTicks = Math.floorMod(player.field_70170_p.func_72820_D(), 24000L);
        int hour = (int)((worldTicks / 1000L + 6L + hoursFromNow) % 24L);
        return String.format(Locale.ROOT, "%02d:00", hour);
    }

    /**
     * Computes a fresh snapshot from the player's position and the world on every call.
     */
    private WeatherSnapshot getWeatherSnapshot() {
        Biome biome = player.field_70170_p.func_226691_t_(player.func_233580_cy_());
        // Temperature is the biome value at the player times 20, rounded; for example, 0.8 gives
        // 16.
        int temperature = Math.round(biome.func_225486_c(player.func_233580_cy_()) * 20F);
        int rainPercent = Math.round(player.field_70170_p.func_72867_j(1F) * 100F);
        String condition;
        // Thunder takes priority, then rain, which becomes Snow when the temperature is 3 or
        // lower.
        if (player.field_70170_p.func_72911_I()) condition = "Thunderstorm";
        else if (player.field_70170_p.func_72896_J()) condition = temperature <= 3 ? "Snow" : "Rain";
        else condition = "Clear";

        ResourceLocation biomeId = biome.getRegistryName();
        String biomeName = biomeId == null ? "Unknown" : titleCase(biomeId.func_110623_a());
        int high = temperature + 4;
        int low = temperature - 5;
        // High and low are fixed offsets of +4 and -5, and feels-like is 2 lower whenever the rain
        // percentage is above 0.
        int feelsLike = temperature - (rainPercent > 0 ? 2 : 0);
        // Days are counted from 1: world time 0 to 23999 is day 1, and 24000 starts day 2.
        long worldDay = Math.floorDiv(player.field_70170_p.func_72820_D(), 24000L) + 1L;
        int skyTop, skyBottom, panelColor;
        if ("Thunderstorm".equals(condition)) {
            skyTop = 0xFF202936; skyBottom = 0xFF4A5665; panelColor = 0xD03C4655;
        } else if ("Rain".equals(condition)) {
            skyTop = 0xFF3B5369; skyBottom = 0xFF718293; panelColor = 0xD04D6072;
        } else if ("Snow".equals(condition)) {
            skyTop = 0xFF6E879D; skyBottom = 0xFFB6C4CF; panelColor = 0xD05E7182;
        } else {
            skyTop = 0xFF397FC1; skyBottom = 0xFF88B8D7; panelColor = 0xD04B7598;
        }
        return new WeatherSnapshot(condition, temperature, high, low, feelsLike, rainPercent, worldDay, biomeName, skyTop, skyBottom, panelColor);
    }

    /**
     * Splits on underscores and hyphens and capitalizes each word, so "dark_forest" gives "Dark
     * Forest". Empty pieces from doubled separators are skipped.
     */
    private String titleCase(String value) {
        String[] words = value.replace('-', '_').split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) continue;
            if (result.length() > 0) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) result.append(word.substring(1));
        }
        return result.toString();
    }

    /**
     * Pixel art for each condition in a box of about 20 by 20: a sun for Clear, otherwise a cloud
     * with lightning, snow dots or rain lines. Any other condition string draws rain.
     */
    private void drawWeatherSymbol(MatrixStack ms, int x, int y, String condition) {
        if ("Clear".equals(condition)) {
            fillRoundedRect(ms, x + 6, y + 5, x + 14, y + 13, 4, 0xFFFFD34E);
            func_238467_a_(ms, x + 9, y + 1, x + 11, y + 4, 0xFFFFD34E);
            func_238467_a_(ms, x + 9, y + 14, x + 11, y + 17, 0xFFFFD34E);
            func_238467_a_(ms, x + 2, y + 8, x + 5, y + 10, 0xFFFFD34E);
            func_238467_a_(ms, x + 15, y + 8, x + 18, y + 10, 0xFFFFD34E);
            return;
        }
        fillRoundedRect(ms, x + 3, y + 7, x + 17, y + 14, 3, 0xFFE9EDF3);
        fillRoundedRect(ms, x + 7, y + 3, x + 14, y + 12, 3, 0xFFF5F7FA);
        if ("Thunderstorm".equals(condition)) {
            func_238467_a_(ms, x + 10, y + 13, x + 13, y + 16, 0xFFFFD447);
            func_238467_a_(ms, x + 8, y + 16, x + 11, y + 18, 0xFFFFD447);
            func_238467_a_(ms, x + 8, y + 18, x + 9, y + 20, 0xFFFFD447);
        } else if ("Snow".equals(condition)) {
            func_238467_a_(ms, x + 5, y + 16, x + 7, y + 18, 0xFFF4FAFF);
            func_238467_a_(ms, x + 10, y + 15, x + 12, y + 17, 0xFFF4FAFF);
            func_238467_a_(ms, x + 15, y + 16, x + 17, y + 18, 0xFFF4FAFF);
        } else {
            func_238467_a_(ms, x + 5, y + 15, x + 7, y + 19, 0xFF67B8FF);
            func_238467_a_(ms, x + 10, y + 15, x + 12, y + 19, 0xFF67B8FF);
            func_238467_a_(ms, x + 15, y + 15, x + 17, y + 19, 0xFF67B8FF);
        }
    }

    /**
     * Lets the fixed-size symbol be drawn at any size, such as 0.5 in the forecast columns.
     */
    private void drawMiniWeatherSymbol(MatrixStack ms, float x, float y, String condition, float scale) {
        ms.func_227860_a_();
        ms.func_227861_a_(x, y, 0);
        ms.func_227862_a_(scale, scale, 1F);
        drawWeatherSymbol(ms, 0, 0, condition);
        ms.func_227865_b_();
    }

    /**
     * Interpolates each ARGB channel linearly with amount clamped to 0..1; halfway between
     * 0xFF1C1C20 and 0xFF101013, red becomes (28 + 16) / 2 = 22. Unsigned shifts keep the alpha
     * byte positive.
     */
    private int blendColor(int first, int second, float amount) {
        float clamped = Math.max(0F, Math.min(1F, amount));
        int a = (int)((((first >>> 24) & 255) * (1F - clamped)) + (((second >>> 24) & 255) * clamped));
        int r = (int)((((first >>> 16) & 255) * (1F - clamped)) + (((second >>> 16) & 255) * clamped));
        int g = (int)((((first >>> 8) & 255) * (1F - clamped)) + (((second >>> 8) & 255) * clamped));
        int b = (int)(((first & 255) * (1F - clamped)) + ((second & 255) * clamped));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Immutable set of values that the weather widget, weather page and weather background read
     * for one frame.
     */
    private static final class WeatherSnapshot {
        private final String condition;
        private final int temperature;
        private final int high;
        private final int low;
        private final int feelsLike;
        private final int rainPercent;
        private final long worldDay;
        private final String biome;
        private final int skyTop;
        private final int skyBottom;
        private final int panelColor;

        private WeatherSnapshot(String condition, int temperature, int high, int low, int feelsLike, int rainPercent, long worldDay, String biome, int skyTop, int skyBottom, int panelColor) {
            this.condition = condition;
            this.temperature = temperature;
            this.high = high;
            this.low = low;
            this.feelsLike = feelsLike;
            this.rainPercent = rainPercent;
            this.worldDay = worldDay;
            this.biome = biome;
            this.skyTop = skyTop;
            this.skyBottom = skyBottom;
            this.panelColor = panelColor;
        }
    }

    /**
     * Settings overview that greets the player by display name and shows rows for the brightness
     * percentage, sound state and SIM provider.
     */
    private void drawSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Settings", sx + SW / 2F, sy + 6, 0xFFFFFFFF, 0.84F);
        String username = trimToWidth(player.func_200200_C_().getString(), SW - 34);
        drawScaledText(ms, "Hello,", sx + 8, sy + 28, 0xFF9C9CA5, 0.58F);
        drawScaledText(ms, username, sx + 8, sy + 38, 0xFFFFFFFF, 0.82F);
        drawSettingsRow(ms, sy + 53, "Screen Settings", brightness + "%");
        drawSettingsRow(ms, sy + 85, "Sound Settings", soundOn ? "On" : "Off");
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        drawSettingsRow(ms, sy + 117, "Mobile Network", provider == null ? "No SIM" : provider.getDisplayName());
    }

    /**
     * Picks the icon colour and shape from the title's first word: Screen, Sound, or anything
     * else, which gets signal bars.
     */
    private void drawSettingsRow(MatrixStack ms, int top, String title, String value) {
        int sx = sx();
        boolean screen = title.startsWith("Screen");
        boolean sound = title.startsWith("Sound");
        fillRoundedRect(ms, sx + 6, top, sx + SW - 6, top + 28, 5, 0xFF29292E);
        fillRoundedRect(ms, sx + 10, top + 7, sx + 24, top + 21, 4, screen ? 0xFF4D8DFF : (sound ? 0xFFFF5964 : 0xFF34C759));
        if (screen) {
            func_238467_a_(ms, sx + 13, top + 10, sx + 21, top + 17, 0xFFFFFFFF);
            func_238467_a_(ms, sx + 16, top + 18, sx + 18, top + 20, 0xFFFFFFFF);
        } else if (sound) {
            fillRoundedRect(ms, sx + 16, top + 9, sx + 20, top + 19, 2, 0xFFFFFFFF);
            func_238467_a_(ms, sx + 13, top + 12, sx + 16, top + 17, 0xFFFFFFFF);
        } else {
            func_238467_a_(ms, sx + 13, top + 16, sx + 15, top + 19, 0xFFFFFFFF);
            func_238467_a_(ms, sx + 16, top + 13, sx + 18, top + 19, 0xFFFFFFFF);
            func_238467_a_(ms, sx + 19, top + 10, sx + 21, top + 19, 0xFFFFFFFF);
        }
        drawScaledText(ms, title, sx + 29, top + 6, 0xFFFFFFFF, 0.57F);
        drawScaledText(ms, value, sx + 29, top + 16, 0xFF8D8D96, 0.44F);
        drawScaledText(ms, ">", sx + SW - 14, top + 9, 0xFF777780, 0.65F);
    }

    /**
     * Shows the brightness bar and a preview of the current skin with its name. The "-", "+", "<"
     * and ">" buttons from func_231160_c_ sit on these boxes.
     */
    private void drawScreenSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Screen", sx + SW / 2F, sy + 6, 0xFFFFFFFF, 0.84F);

        drawScaledText(ms, "BRIGHTNESS", sx + 8, sy + 27, 0xFF85858F, 0.43F);
        fillRoundedRect(ms, sx + 6, sy + 36, sx + SW - 6, sy + 82, 5, 0xFF29292E);
        String percent = brightness + "%";
        drawScaledText(ms, percent, sx + SW - 10 - field_230706_i_.field_71466_p.func_78256_a(percent) * 0.56F, sy + 43, 0xFFB8BAC2, 0.56F);
        int barX = sx + 10, barY = sy + 54, barW = SW - 20;
        fillRoundedRect(ms, barX, barY, barX + barW, barY + 5, 2, 0xFF111116);
        // The fill is at least 5 units wide so the rounded bar stays visible; a 102-unit bar at
        // 50% fills 51 units.
        int brightnessWidth = Math.max(5, (int)(barW * brightness / 100F));
        fillRoundedRect(ms, barX, barY, barX + brightnessWidth, barY + 5, 2, 0xFF6E95FF);

        drawScaledText(ms, "PHONE SKIN", sx + 8, sy + 93, 0xFF85858F, 0.43F);
        fillRoundedRect(ms, sx + 6, sy + 102, sx + SW - 6, sy + 181, 5, 0xFF29292E);
        drawSkinPreview(ms, sx + SW / 2 - 11, sy + 116, 22, 28, skinIndex);
        drawSmallCenteredText(ms, SKIN_NAMES[skinIndex], sx + SW / 2F, sy + 148, 0xFF91AEFF, 0.65F);
    }

    /**
     * Draws only the labels of the audio card; the ON/OFF control is a widget.
     */
    private void drawSoundSettingsPage(MatrixStack ms) {
        int sx = sx(), sy = sy();
        drawSmallCenteredText(ms, "Sound", sx + SW / 2F, sy + 6, 0xFFFFFFFF, 0.84F);
        drawScaledText(ms, "PHONE AUDIO", sx + 8, sy + 29, 0xFF85858F, 0.43F);
        fillRoundedRect(ms, sx + 6, sy + 39, sx + SW - 6, sy + 76, 5, 0xFF29292E);
        drawScaledText(ms, "Phone Sounds", sx + 12, sy + 49, 0xFFFFFFFF, 0.62F);
        drawScaledText(ms, "Calls and notifications", sx + 12, sy + 61, 0xFF8D8D96, 0.42F);
    }

	/**
	 * Without a SIM, explains how to get one. With a SIM, shows the provider, tier, own number and
	 * signal bars out of 5.
	 */
	private void drawMobileSettingsPage(MatrixStack ms) {
		int sx = sx(), sy = sy();
		SimProvider provider = PhoneItem.getSimProvider(getPhone());
		String number = PhoneItem.formatPhoneNumber(PhoneItem.getPhoneNumber(getPhone()));
		drawSmallCenteredText(ms, "Mobile", sx + SW / 2F, sy + 6, 0xFFFFFFFF, 0.84F);
		fillRoundedRect(ms, sx + 6, sy + 30, sx + SW - 6, sy + 112, 6, 0xFF29292E);
		if (provider == null) {
			drawSmallCenteredText(ms, "No SIM", sx + SW / 2F, sy + 49, 0xFFFF6961, 0.86F);
			drawSmallCenteredText(ms, "Right-click a SIM card", sx + SW / 2F, sy + 69, 0xFF96969F, 0.48F);
			drawSmallCenteredText(ms, "to activate service", sx + SW / 2F, sy + 80, 0xFF96969F, 0.48F);
			return;
		}
		drawSmallCenteredText(ms, provider.getDisplayName(), sx + SW / 2F, sy + 42, 0xFFFFFFFF, 0.95F);
		drawSmallCenteredText(ms, provider.getTier() + " network", sx + SW / 2F, sy + 58, 0xFF69AFFF, 0.52F);
		drawSmallCenteredText(ms, number, sx + SW / 2F, sy + 73, 0xFFFFFFFF, 0.60F);
		drawSmallCenteredText(ms, "Signal " + provider.getSignalBars() + "/5", sx + SW / 2F, sy + 89, 0xFF9A9AA2, 0.48F);
	}

	/**
	 * Sends the eject request and also clears the SIM on the local stack, so the rebuild right
	 * after already sees no active SIM.
	 */
	private void ejectSim() {
		if (!PhoneItem.hasActiveSim(getPhone())) return;
		ModNetwork.sendToServer(new EjectSimPacket(hand));
		PhoneItem.clearSim(getPhone());
		func_231160_c_();
	}

    /**
     * Darkens the display with an alpha of (100 - brightness) * 2.15: 60% gives 86, and 0% gives
     * 215. At 100 or above nothing is drawn.
     */
    private void drawBrightnessOverlay(MatrixStack ms) {
        if (brightness >= 100) return;
        int alpha = (int)((100 - brightness) * 2.15F);
        fillRoundedRect(ms, px() + 5, py() + 5, px() + PW - 5, py() + PH - 6, 11, alpha << 24);
    }

    /**
     * Small preview of a skin texture with a one-unit white border.
     */
    private void drawSkinPreview(MatrixStack ms, int x, int y, int w, int h, int idx) {
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_230706_i_.func_110434_K().func_110577_a(SKINS[idx]);
        func_238463_a_(ms, x, y, 0, 0, w, h, w, h);
        func_238467_a_(ms, x, y, x + w, y + 1, 0xFFFFFFFF);
        func_238467_a_(ms, x, y + h - 1, x + w, y + h, 0xFFFFFFFF);
        func_238467_a_(ms, x, y, x + 1, y + h, 0xFFFFFFFF);
        func_238467_a_(ms, x + w - 1, y, x + w, y + h, 0xFFFFFFFF);
    }

    /**
     * Battery glyph with a fixed full green fill and a nub on the right; no charge level is read.
     */
    private void drawBattery(MatrixStack ms, int x, int y, int w, int h) {
        fillRoundedRect(ms, x, y, x + w, y + h, 2, 0xFFE7E9ED);
        fillRoundedRect(ms, x + 1, y + 1, x + w - 2, y + h - 1, 1, 0xFF15171B);
        fillRoundedRect(ms, x + 2, y + 2, x + w - 4, y + h - 2, 1, 0xFF4BD267);
        func_238467_a_(ms, x + w, y + 2, x + w + 1, y + h - 2, 0xFFB7BAC0);
    }

    /**
     * Five bars of heights 2 to 6 sharing a bottom edge, lit up to the provider's signal bar
     * count; with no SIM none are lit.
     */
    private void drawSignal(MatrixStack ms, int x, int y) {
        SimProvider provider = PhoneItem.getSimProvider(getPhone());
        int activeBars = provider == null ? 0 : provider.getSignalBars();
        for (int i = 0; i < 5; i++) {
            int height = 2 + i;
            int color = i < activeBars ? 0xFFFFFFFF : 0xFF474A52;
            func_238467_a_(ms, x + i * 2, y + 6 - height, x + i * 2 + 1, y + 6, color);
        }
    }

    private void drawWifi(MatrixStack ms, int x, int y) {
        func_238467_a_(ms, x, y + 1, x + 7, y + 2, 0xFFDDDFE4);
        func_238467_a_(ms, x + 1, y + 2, x + 6, y + 3, 0xFFDDDFE4);
        func_238467_a_(ms, x + 3, y + 4, x + 4, y + 5, 0xFFFFFFFF);
    }

    private void drawTexturedIcon(MatrixStack ms, ResourceLocation texture, int x, int y, int width, int height) {
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        field_230706_i_.func_110434_K().func_110577_a(texture);
        func_238463_a_(ms, x, y, 0, 0, width, height, width, height);
    }

    /**
     * Centres text by subtracting half its measured width.
     */
    private void drawCenteredText(MatrixStack ms, String text, int centerX, int y, int color) {
        field_230706_i_.field_71466_p.func_238421_b_(ms, text, centerX - field_230706_i_.field_71466_p.func_78256_a(text) / 2F, y, color);
    }

    /**
     * Draws text at a scale. Translating before scaling keeps x and y in unscaled units.
     */
    private void drawScaledText(MatrixStack ms, String text, float x, float y, int color, float scale) {
        ms.func_227860_a_();
        ms.func_227861_a_(x, y, 0);
        ms.func_227862_a_(scale, scale, 1F);
        field_230706_i_.field_71466_p.func_238421_b_(ms, text, 0, 0, color);
        ms.func_227865_b_();
    }

    /**
     * Draws centred text at a scale. Half the width is subtracted after the scale is applied, so
     * centerX stays in unscaled units.
     */
    private void drawSmallCenteredText(MatrixStack ms, String text, float centerX, float y, int color, float scale) {
        ms.func_227860_a_();
        ms.func_227861_a_(centerX, y, 0);
        ms.func_227862_a_(scale, scale, 1F);
        field_230706_i_.field_71466_p.func_238421_b_(ms, text, -field_230706_i_.field_71466_p.func_78256_a(text) / 2F, 0, color);
        ms.func_227865_b_();
    }

    /**
     * Fills a rectangle row by row with rounded corners. The radius is capped at half the shorter
     * side, and a radius of zero becomes a single fill.
     */
    private void fillRoundedRect(MatrixStack ms, int left, int top, int right, int bottom, int radius, int color) {
        int width = right - left;
        int height = bottom - top;
        int safeRadius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        if (safeRadius == 0) {
            func_238467_a_(ms, left, top, right, bottom, color);
            return;
        }
        for (int row = 0; row < height; row++) {
            int distanceFromEdge = Math.min(row, height - row - 1);
            int inset = 0;
            if (distanceFromEdge < safeRadius) {
                // Takes the inset from the circle equation at each row's centre; radius 4 gives
                // insets 3, 1, 1 and 1 for the first four rows and 0 after that.
                double dy = safeRadius - distanceFromEdge - 0.5D;
                inset = (int)Math.ceil(safeRadius - Math.sqrt(safeRadius * safeRadius - dy * dy));
            }
            func_238467_a_(ms, left + inset, top + row, right - inset, top + row + 1, color);
        }
    }

    private void drawPixelGear(MatrixStack ms, int x, int y) {
        func_238467_a_(ms, x + 3, y, x + 9, y + 2, 0xFF88AAFF);
        func_238467_a_(ms, x, y + 3, x + 12, y + 5, 0xFF88AAFF);
        func_238467_a_(ms, x + 3, y + 6, x + 9, y + 8, 0xFF88AAFF);
        func_238467_a_(ms, x + 4, y + 2, x + 8, y + 6, 0xFF000000);
    }

    private void drawCameraFlipIcon(MatrixStack ms, int centerX, int centerY, int color) {
        func_238467_a_(ms, centerX - 5, centerY - 5, centerX + 3, centerY - 3, color);
        func_238467_a_(ms, centerX + 2, centerY - 7, centerX + 5, centerY - 2, color);
        func_238467_a_(ms, centerX + 4, centerY - 2, centerX + 6, centerY + 1, color);
        func_238467_a_(ms, centerX - 3, centerY + 3, centerX + 5, centerY + 5, color);
        func_238467_a_(ms, centerX - 5, centerY + 2, centerX - 2, centerY + 7, color);
        func_238467_a_(ms, centerX - 6, centerY - 1, centerX - 4, centerY + 2, color);
    }

    /**
     * Returns "" for null and returns fitting text unchanged. Otherwise it removes characters from
     * the end until the text plus "..." fits; if nothing fits, the result is "..." alone.
     */
    private String trimToWidth(String text, int maxWidth) {
        if (text == null) return "";
        if (field_230706_i_.field_71466_p.func_78256_a(text) <= maxWidth) return text;
        String suffix = "...";
        String trimmed = text;
        while (!trimmed.isEmpty() && field_230706_i_.field_71466_p.func_78256_a(trimmed + suffix) > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + suffix;
    }

    /**
     * Wraps text into at most three lines of maxWidth, breaking at the last space before the
     * overflow point, or mid-word when there is no space. Leftover text after three lines makes
     * the last line end in a trimmed "...", and empty input gives one empty line.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String remaining = text == null ? "" : text.trim();
        while (!remaining.isEmpty() && lines.size() < 3) {
            if (field_230706_i_.field_71466_p.func_78256_a(remaining) <= maxWidth) {
                lines.add(remaining);
                remaining = "";
                break;
            }
            int cut = remaining.length();
            while (cut > 1 && field_230706_i_.field_71466_p.func_78256_a(remaining.substring(0, cut)) > maxWidth) cut--;
            // A space at index 0 is not used as a break, so no line is cut to nothing there. The
            // remainder is trimmed, which removes the space it starts with.
            int space = remaining.lastIndexOf(' ', cut - 1);
            if (space > 0) cut = space;
            lines.add(remaining.substring(0, cut).trim());
            remaining = remaining.substring(cut).trim();
        }
        if (lines.isEmpty()) {
            lines.add("");
        } else if (!remaining.isEmpty()) {
            int last = lines.size() - 1;
            lines.set(last, trimToWidth(lines.get(last) + "...", maxWidth));
        }
        return lines;
    }

	/**
	 * Fits the phone into the window with margins of 20 and 16, limited to the range 0.65 to 1.7;
	 * a 427 by 240 area gives min(2.91, 0.80) = 0.8.
	 */
	private float calculatePhoneScale() {
		float widthScale = (field_230708_k_ - 20F) / PW;
		float heightScale = (field_230709_l_ - 16F) / PH;
		return Math.max(0.65F, Math.min(1.7F, Math.min(widthScale, heightScale)));
	}

	/**
	 * On the camera page, a left click inside the viewfinder starts rotating the view and is
	 * consumed. All other clicks reach the widgets in phone units.
	 */
	@Override public boolean func_231044_a_(double mx, double my, int button) {
		double logicalX = mx / phoneScale;
		double logicalY = my / phoneScale;
		if (page == Page.CAMERA && button == 0 && logicalX >= px() + 5 && logicalX < px() + PW - 5 && logicalY >= py() + 22 && logicalY < py() + PH - 71) {
			cameraDragging = true;
			return true;
		}
		return super.func_231044_a_(mx / phoneScale, my / phoneScale, button);
	}

	/**
	 * Ends a camera drag and consumes its release.
	 */
	@Override public boolean func_231048_c_(double mx, double my, int button) {
		if (page == Page.CAMERA && button == 0 && cameraDragging) {
			cameraDragging = false;
			return true;
		}
		return super.func_231048_c_(mx / phoneScale, my / phoneScale, button);
	}

	/**
	 * While dragging, mouse movement turns the player. Horizontal movement, converted to phone
	 * units and scaled by 0.8, is added to field_70177_z, with the sign reversed for the front
	 * camera. Vertical movement goes to field_70125_A, clamped to -90..90. field_70126_B and
	 * field_70127_C are set to the same values, and the preview refreshes.
	 */
	@Override public boolean func_231045_a_(double mx, double my, int button, double dx, double dy) {
		if (page == Page.CAMERA && button == 0 && cameraDragging) {
			float horizontal = (float)(dx / phoneScale) * 0.80F;
			float vertical = (float)(dy / phoneScale) * 0.80F;
			player.field_70177_z += cameraFrontFacing ? -horizontal : horizontal;
			player.field_70125_A = Math.max(-90F, Math.min(90F, player.field_70125_A + vertical));
			player.field_70126_B = player.field_70177_z;
			player.field_70127_C = player.field_70125_A;
			CameraPreviewManager.forceRefresh();
			return true;
		}
		return super.func_231045_a_(mx / phoneScale, my / phoneScale, button, dx / phoneScale, dy / phoneScale);
	}

	/**
	 * Handles keys in priority order: the phone key closes the screen unless a text field is
	 * active; then Snake controls; then Enter on the chat, event editor and add-contact pages;
	 * then digit entry on the idle keypad. Anything else goes to the default handling.
	 */
	@Override
	public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        if (PhoneKeyBindings.OPEN_PHONE.func_197976_a(keyCode, scanCode) && !isTypingText()) {
            // Calls func_151468_f until it returns false before the screen is dismissed.
            while (PhoneKeyBindings.OPEN_PHONE.func_151468_f()) {}
            field_230706_i_.func_147108_a(null);
            return true;
        }
        // Arrow keys and WASD set the next direction; Space restarts only after a game over.
        if (page == Page.SNAKE) {
            if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_W) {
                setSnakeDirection(0, -1);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_S) {
                setSnakeDirection(0, 1);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_A) {
                setSnakeDirection(-1, 0);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_D) {
                setSnakeDirection(1, 0);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_SPACE && snakeGameOver) {
                startSnakeGame();
                return true;
            }
        }
        if (page == Page.SMS_CHAT && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            sendSms();
            return true;
        }
        if (page == Page.CALENDAR_EVENT_EDIT && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            saveCalendarEvent();
            return true;
        }
        if (page == Page.CONTACT_ADD && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            addContactByNumber();
            return true;
        }

        // Keyboard dialing works only on the keypad tab with no call in progress.
        if (page == Page.CALLS && keypadTab && ClientCallState.getStatus() == CallStatus.IDLE) {
            if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
                // GLFW key codes for 0 to 9 equal the ASCII digit codes, so a cast gives the
                // character. Keypad codes are offset from GLFW_KEY_KP_0 instead.
                appendDialDigit(Character.toString((char)keyCode));
                return true;
            }
            if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
                appendDialDigit(Integer.toString(keyCode - GLFW.GLFW_KEY_KP_0));
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                removeDialDigit();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                dialNumber();
                return true;
            }
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    /**
     * True if any child is a text field reporting func_230999_j_; in that case the phone key does
     * not close the screen.
     */
    private boolean isTypingText() {
        for (Object child : field_230705_e_) {
            if (child instanceof TextFieldWidget && ((TextFieldWidget) child).func_230999_j_()) return true;
        }
        return false;
    }

    /**
     * Runs when the screen goes away. During a pending capture it only clears the flag and keeps
     * camera mode and the unlocked state. Otherwise it undoes camera mode, locks the local phone
     * stack, and sends the lock to the server when a connection is present.
     */
    @Override
    public void func_231164_f_() {
        super.func_231164_f_();
        if (cameraCaptureTransition) {
            cameraCaptureTransition = false;
            return;
        }
        closeCameraMode();
        ItemStack phone = getPhone();
        // Only a phone stack that was found is locked locally. The packet is sent whether or not
        // one was found, as long as func_147114_u() and player are non-null.
        if (!phone.func_190926_b()) PhoneItem.setLocked(phone, true);
        if (field_230706_i_ != null && field_230706_i_.func_147114_u() != null && player != null) {
            ModNetwork.sendToServer(new SetPhoneLockedPacket(hand, true));
        }
    }

    @Override public boolean func_231177_au__() { return false; }
}
