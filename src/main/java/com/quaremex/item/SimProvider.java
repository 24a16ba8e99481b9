/*
 * Fixed catalogue of six network providers, each carrying the id persisted in phone NBT, a display
 * name, a signal bar count out of 5, a connection delay in milliseconds and a tier label. Lower
 * tiers have fewer bars and longer delays: E2 waits 2600 ms at 2 bars, while Zen waits 350 ms at
 * 5.
 */
package com.quaremex.item;

import java.util.Locale;

public enum SimProvider {
    E2("e2", "E2", 2, 2600L, "Basic"),
    FOUR("four", "Four", 2, 2100L, "Basic"),
    NOVA("nova", "Nova", 3, 1500L, "Standard"),
    ALFA("alfa", "Alfa", 3, 1100L, "Standard"),
    PULSE("pulse", "Pulse", 4, 650L, "Premium"),
    ZEN("zen", "Zen", 5, 350L, "Premium+");

    private final String id;
    private final String displayName;
    private final int signalBars;
    private final long connectionDelayMs;
    private final String tier;

    SimProvider(String id, String displayName, int signalBars, long connectionDelayMs, String tier) {
        this.id = id;
        this.displayName = displayName;
        this.signalBars = signalBars;
        this.connectionDelayMs = connectionDelayMs;
        this.tier = tier;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getSignalBars() {
        return signalBars;
    }

    public long getConnectionDelayMs() {
        return connectionDelayMs;
    }

    public String getTier() {
        return tier;
    }

    /**
     * Matching ignores surrounding spaces and case, so " ZEN " resolves to ZEN. Null, empty or
     * unknown ids return null, which PhoneItem treats as no SIM.
     */
    public static SimProvider byId(String id) {
        if (id == null) return null;
        String normalized = id.trim().toLowerCase(Locale.ROOT);
        for (SimProvider provider : values()) {
            if (provider.id.equals(normalized)) return provider;
        }
        return null;
    }
}
