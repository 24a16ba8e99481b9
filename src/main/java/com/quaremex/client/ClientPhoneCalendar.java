/*
 * Converts between world days and LocalDate values, where a world day is world time floor-divided
 * by 24000. The first conversion pins the current world day to the system's current date. Every
 * later result is that anchor shifted by the day difference, until clear drops the anchor.
 */
package com.quaremex.client;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import net.minecraft.client.world.ClientWorld;

/** Maps Minecraft world days onto calendar dates, anchored at today's real date. */
public final class ClientPhoneCalendar {
    /**
     * Short English weekday and month names plus day of month, independent of the system locale.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern(
            "EEE, MMM d", Locale.ENGLISH);

    private static LocalDate anchorDate;
    private static long anchorWorldDay;

    private ClientPhoneCalendar() {}

    public static String getDate(ClientWorld world) {
        return getCurrentDate(world).format(DATE_FORMAT);
    }

    public static LocalDate getCurrentDate(ClientWorld world) {
        ensureAnchor(world);
        long currentWorldDay = getCurrentWorldDay(world);
        long elapsedMinecraftDays = currentWorldDay - anchorWorldDay;
        // Example: anchored on world day 10, world day 13 gives the date three days after the
        // anchor date; earlier days give earlier dates.
        return anchorDate.plusDays(elapsedMinecraftDays);
    }

    public static LocalDate getDateForWorldDay(ClientWorld world, long worldDay) {
        ensureAnchor(world);
        return anchorDate.plusDays(worldDay - anchorWorldDay);
    }

    public static long getWorldDayForDate(ClientWorld world, LocalDate date) {
        ensureAnchor(world);
        // Inverse of getDateForWorldDay; dates before the anchor give smaller, possibly negative,
        // world days.
        return anchorWorldDay + ChronoUnit.DAYS.between(anchorDate, date);
    }

    public static long getCurrentWorldDay(ClientWorld world) {
        // floorDiv keeps negative times on the earlier day: time -1 gives day -1, where plain
        // division would give 0.
        return Math.floorDiv(world.func_72820_D(), 24_000L);
    }

    /**
     * The anchor is set once and does not move with the real date, so conversions stay consistent
     * until clear.
     */
    private static void ensureAnchor(ClientWorld world) {
        long currentWorldDay = getCurrentWorldDay(world);
        if (anchorDate == null) {
            // On first use, the current world day becomes today's date.
            anchorDate = LocalDate.now();
            anchorWorldDay = currentWorldDay;
        }
    }

    public static void clear() {
        anchorDate = null;
        anchorWorldDay = 0L;
    }
}
