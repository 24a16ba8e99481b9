/*
 * Drives the phone GUI end to end through the fixture's game. Each test starts a world and opens
 * the phone by using the item or pressing P. It then clicks GUI coordinates or named buttons and
 * checks the drawn texts through shows and raw framebuffer pixels. The pixel helpers turn GUI
 * coordinates into image pixels, and the snake helpers read the board cell by cell to track the
 * head and the food. Phone state is read back from the held item through PhoneItem and from the
 * client state classes, and sounds from the client's sound handler.
 */
package com.quaremex.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaremex.Players;
import com.quaremex.call.CallStatus;
import com.quaremex.client.ClientCalendarState;
import com.quaremex.client.ClientCallState;
import com.quaremex.client.ClientNotesState;
import com.quaremex.client.ClientSmsState;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.CallActionPacket;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.SendSmsPacket;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.audio.ISound;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Game;

class PhoneScreenTest extends PhoneFixture {
    /**
     * Exact ARGB colours of the snake's head and food cells, matched pixel for pixel by find.
     */
    private static final int HEAD = 0xFF74F58C;
    private static final int FOOD = 0xFFFF4D5A;

    /**
     * Lists the resource names of the sounds playing right now, so a stopped ringtone leaves the
     * list empty.
     */
    private List<String> playing() {
        List<String> sounds = new ArrayList<>();
        for (ISound sound : game.minecraft.func_147118_V().playing()) {
            sounds.add(sound.func_147650_b().toString());
        }
        return sounds;
    }

    /**
     * Samples the framebuffer image at twice the GUI coordinate, which fits a GUI scale of 2; the
     * value is ARGB with alpha in the top byte.
     */
    private int pixel(int x, int y) {
        return game.minecraft.func_147110_a().image.getRGB(2 * x, 2 * y);
    }

    private static String date(LocalDate date, String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    @Test
    void usingThePhoneOrPressingPOpensTheLockPageAndClosingLocksIt() {
        start(null);
        game.use(game.player, Hand.MAIN_HAND);
        assertTrue(game.screen() instanceof PhoneScreen);
        shows("[ LOCKED ]", "Unlock");
        assertTrue(PhoneItem.isLocked(phone(game.player)));
        game.clickButton("Unlock");
        shows("Contacts", "Settings", "Snake");
        assertFalse(PhoneItem.isLocked(phone(game.player)));
        // Escape closes the screen, and the item must be locked again at once, not only at the
        // next open.
        game.press(GLFW.GLFW_KEY_ESCAPE);
        assertNull(game.screen());
        assertTrue(PhoneItem.isLocked(phone(game.player)));

        game.select(game.player, 5);
        game.press(GLFW.GLFW_KEY_P);
        game.tick();
        shows("[ LOCKED ]");
        game.clickButton("Unlock");
        assertFalse(PhoneItem.isLocked(phone(game.player)));
        // A second P press while the phone is open closes it and relocks it, as escape does.
        game.press(GLFW.GLFW_KEY_P);
        assertNull(game.screen());
        assertTrue(PhoneItem.isLocked(phone(game.player)));
    }

    /**
     * Samples five points two GUI pixels apart, x 263 to 271 on row 22, and counts only pure
     * opaque white, so the result is 0 to 5 bars.
     */
    private int litBars() {
        int lit = 0;
        for (int bar = 0; bar < 5; bar++) {
            lit += pixel(263 + 2 * bar, 22) == 0xFFFFFFFF ? 1 : 0;
        }
        return lit;
    }

    @Test
    void homeShowsWorldTimeDateSignalBarsAndCalendar() {
        start(null);
        // 6000 reads as 12:00, which fits a clock at 06:00 on tick 0 running 1000 ticks an hour;
        // 18000 then gives 00:00.
        game.world.setDayTime(6000);
        LocalDate today = LocalDate.now();
        game.use(game.player, Hand.MAIN_HAND);
        shows("12:00", date(today, "EEE, MMM d"));
        game.clickButton("Unlock");
        shows("12:00", date(today, "MMM").toUpperCase(Locale.ENGLISH), date(today, "EEEE"), "No events");
        assertEquals(0, litBars());
        game.press(GLFW.GLFW_KEY_ESCAPE);

        Players.activate(game, game.player, "pulse_sim");
        // 42000 ticks is day 1 (42000 / 24000) at tick 18000, so the clock shows 00:00 and the
        // date moves to today plus one day.
        game.world.setDayTime(24000 + 18000);
        LocalDate tomorrow = today.plusDays(1);
        game.use(game.player, Hand.MAIN_HAND);
        shows("00:00", date(tomorrow, "EEE, MMM d"));
        game.clickButton("Unlock");
        shows(String.valueOf(tomorrow.getDayOfMonth()), date(tomorrow, "EEEE"));
        // With the pulse SIM active, four bars are lit, against none before it.
        assertEquals(4, litBars());
        game.click(270, 70);
        shows(date(tomorrow, "MMMM yyyy"));
    }

    /**
     * Renders a fresh frame, then sums the red, green and blue bytes of one pixel as a brightness
     * measure, from 0 up to 765 for white.
     */
    private int shade(int x, int y) {
        game.render();
        int rgb = pixel(x, y);
        return ((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255);
    }

    @Test
    void screenSettingsClampBrightnessDarkenTheScreenAndCycleSkins() {
        start(null);
        open();
        game.click(276, 118);
        game.click(240, 106);
        int bright = shade(190, 95);
        // Ten minus presses must stop at a 10% floor rather than reach zero; steps are 10 points,
        // as one press from 100% later leaves 90%.
        for (int i = 0; i < 10; i++) {
            game.clickButton("-");
        }
        shows("10%");
        assertEquals(10, PhoneItem.getBrightness(phone(game.player)));
        assertTrue(shade(190, 95) < bright / 3, shade(190, 95) + " vs " + bright);
        for (int i = 0; i < 10; i++) {
            game.clickButton("+");
        }
        shows("100%");
        // Back at 100%, the pixel must match the first reading exactly, so the dimming is fully
        // undone.
        assertEquals(bright, shade(190, 95));
        game.clickButton("-");

        // The skins cycle through three names and wrap back to the first on the third press.
        shows("Oscuridad");
        game.clickButton(">");
        shows("B1");
        game.clickButton(">");
        shows("Iluminacion");
        game.clickButton(">");
        shows("Oscuridad");
        // This click steps the other way, from Oscuridad back to Iluminacion, which is stored as
        // skin index 2.
        game.click(197, 200);
        shows("Iluminacion");
        assertEquals(2, PhoneItem.getSkin(phone(game.player)));

        game.press(GLFW.GLFW_KEY_ESCAPE);
        open();
        game.click(276, 118);
        game.click(240, 106);
        // The 90% left by the last minus press and the chosen skin are read back from the item
        // after reopening.
        shows("90%", "Iluminacion");
    }

    @Test
    void soundSwitchStopsTheRingAndPersistsAndMobilePageEjectsTheSim() throws InterruptedException {
        start("zen_sim");
        ServerPlayerEntity alex = Players.withSim(game, "Alex");
        open();
        ring(alex);
        shows("Incoming call");
        assertEquals(Arrays.asList("quaremex:phone_ringtone"), playing());
        game.click(240, 278);
        game.click(276, 118);
        game.click(240, 138);
        // Turning sound off must stop the ringtone that is already playing, not only later ones.
        game.clickButton("ON");
        assertTrue(playing().isEmpty());
        assertFalse(PhoneItem.isSoundOn(phone(game.player)));
        // Alex hangs up from the server side, and the open phone screen is expected to close with
        // the call.
        ModNetwork.CHANNEL.sendToServer(alex, new CallActionPacket(CallActionPacket.Action.HANG_UP, Hand.MAIN_HAND));
        assertNull(game.screen());

        open();
        game.click(276, 118);
        shows("Off", "Zen");
        game.click(240, 170);
        // The expected text is the item's stored number passed through PhoneItem's formatter.
        String number = PhoneItem.formatPhoneNumber(PhoneItem.getPhoneNumber(phone(game.player)));
        shows("Zen", "Premium+ network", number, "Signal 5/5");
        game.clickButton("Eject SIM");
        shows("No SIM");
        assertFalse(PhoneItem.hasActiveSim(phone(game.player)));
        assertEquals("SIM ejected. The phone number was released.", game.client.chat.get(game.client.chat.size() - 1).getString());
    }

    @Test
    void weatherShowsBiomeTemperatureConditionRainAndForecast() {
        start(null);
        game.world.setDayTime(6000);
        open();
        game.click(204, 159);
        // At 12:00, the forecast after Now runs in three-hour steps.
        shows("Plains", "16°", "Clear", "0%", "Now", "15:00", "18:00", "21:00");
        // A rain strength of 0.5 reads as 50%, and full thunder turns the condition to
        // Thunderstorm.
        game.world.setWeather(0.5F, 0.0F);
        shows("Rain", "50%");
        game.world.setWeather(1.0F, 1.0F);
        shows("Thunderstorm", "100%");
        // In a biome at temperature 0.0, full rain with no thunder reads as Snow at 0°.
        game.world.setBiome(new Biome(new ResourceLocation("minecraft", "snowy_tundra"), 0.0F));
        game.world.setWeather(1.0F, 0.0F);
        shows("Snowy Tundra", "0°", "Snow");
    }

    /**
     * Scans 14 columns by 20 rows of 8-pixel cells from (188, 72), testing each cell's top-left
     * pixel column by column. It gives the first match as {column, row}, or null.
     */
    private int[] find(int color) {
        for (int x = 0; x < 14; x++) {
            for (int y = 0; y < 20; y++) {
                if (pixel(188 + 8 * x, 72 + 8 * y) == color) {
                    return new int[] { x, y };
                }
            }
        }
        return null;
    }

    /**
     * Counts cells in the head colour or in either of two body greens, which gives the snake's
     * length.
     */
    private int segments() {
        int count = 0;
        for (int x = 0; x < 14; x++) {
            for (int y = 0; y < 20; y++) {
                int rgb = pixel(188 + 8 * x, 72 + 8 * y);
                count += rgb == HEAD || rgb == 0xFF35C95A || rgb == 0xFF2EB451 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Presses key unless it is 0, then renders every 10 ms for up to 100 frames until the head
     * cell changes. It gives {column, row, dx, dy} with each delta reduced to its sign, so a head
     * moving from (4,7) to (5,7) gives {5,7,1,0}.
     */
    private int[] step(int key) throws InterruptedException {
        if (key != 0) {
            game.press(key);
        }
        int[] from = find(HEAD);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            game.render();
            int[] head = find(HEAD);
            if (!Arrays.equals(head, from)) {
                return new int[] { head[0], head[1], Integer.signum(head[0] - from[0]), Integer.signum(head[1] - from[1]) };
            }
        }
        throw new AssertionError("the snake did not move");
    }

    @Test
    void snakeSteersEatsScoresHitsTheWallAndRestarts() throws InterruptedException {
        start(null);
        open();
        game.click(240, 159);
        shows("SNAKE", "SCORE 0", "BEST 0");
        assertEquals(3, segments());
        // A (left) while moving right is a reversal and is ignored, so dx stays 1; DOWN while
        // moving up is ignored the same way.
        assertEquals(1, step(GLFW.GLFW_KEY_A)[2]);
        assertEquals(-1, step(GLFW.GLFW_KEY_W)[3]);
        assertEquals(-1, step(GLFW.GLFW_KEY_DOWN)[3]);
        int[] snake = step(GLFW.GLFW_KEY_RIGHT);
        assertEquals(1, snake[2]);
        // Chases the food for up to 60 moves. When moving horizontally, it turns toward the food's
        // row, or, if the food is behind in the same row, turns up (down on row 0); vertical moves
        // are handled the same way with columns. Example: head at column 5 moving right and food
        // at column 2 gives (2-5)*1 < 0, a turn. WASD and arrow keys are mixed so both bindings
        // are used.
        for (int i = 0; i < 60 && !game.render().texts.contains("SCORE 1"); i++) {
            int[] food = find(FOOD);
            int key = 0;
            if (snake[3] == 0 && food[1] != snake[1]) {
                key = food[1] < snake[1] ? GLFW.GLFW_KEY_UP : GLFW.GLFW_KEY_S;
            } else if (snake[3] == 0 && (food[0] - snake[0]) * snake[2] < 0) {
                key = snake[1] > 0 ? GLFW.GLFW_KEY_UP : GLFW.GLFW_KEY_S;
            } else if (snake[2] == 0 && food[0] != snake[0]) {
                key = food[0] < snake[0] ? GLFW.GLFW_KEY_LEFT : GLFW.GLFW_KEY_D;
            } else if (snake[2] == 0 && (food[1] - snake[1]) * snake[3] < 0) {
                key = snake[0] > 0 ? GLFW.GLFW_KEY_LEFT : GLFW.GLFW_KEY_D;
            }
            snake = step(key);
        }
        shows("SCORE 1", "BEST 1");
        // One food adds one segment, from 3 to 4.
        assertEquals(4, segments());
        // With no more steering, the snake must hit a wall within 300 polls of 20 ms.
        for (int i = 0; i < 300 && !game.render().texts.contains("GAME OVER"); i++) {
            Thread.sleep(20);
        }
        shows("GAME OVER", "BEST 1");
        // Space restarts the game: the score goes back to 0 and the length to 3, while the best
        // score is kept.
        game.press(GLFW.GLFW_KEY_SPACE);
        assertFalse(shows("SCORE 0", "BEST 1").contains("GAME OVER"));
        assertEquals(3, segments());
    }

    @Test
    void loggingOutClearsCallsMessagesNotesEventsAndTheDateAnchor() throws InterruptedException {
        start("zen_sim");
        ServerPlayerEntity alex = Players.withSim(game, "Alex");
        open();
        // These taps create a note and a calendar event; with the SMS and call below, every client
        // state is non-empty before leaving.
        game.click(255, 252);
        game.clickButton("+");
        game.clickButton("Save");
        game.click(240, 278);
        game.click(276, 159);
        game.clickButton("+");
        game.press(GLFW.GLFW_KEY_ENTER);
        shows("New Event");
        ModNetwork.CHANNEL.sendToServer(alex, new SendSmsPacket(Hand.MAIN_HAND, game.player.func_110124_au(), "hi"));
        ring(alex);
        assertFalse(playing().isEmpty());
        assertFalse(ClientSmsState.getConversations().isEmpty());
        assertFalse(ClientNotesState.getNotes().isEmpty());

        // Leaving must stop the ringtone and empty the call, SMS, notes and calendar states on the
        // client.
        game.leave(game.player);
        assertTrue(playing().isEmpty());
        assertEquals(CallStatus.IDLE, ClientCallState.getStatus());
        assertTrue(ClientSmsState.getConversations().isEmpty());
        assertTrue(ClientNotesState.getNotes().isEmpty());
        assertTrue(ClientCalendarState.getEvents().isEmpty());
        game.close();

        // A new game in another folder at day 5 must show today's date, not five days ahead, so
        // the first world's date anchor must not carry over.
        game = Game.start(dir.resolve("other"));
        game.world.setDayTime(5 * 24000L);
        game.give(game.player, Game.item("quaremex:phone"));
        game.use(game.player, Hand.MAIN_HAND);
        shows(date(LocalDate.now(), "EEE, MMM d"));
    }
}
