package com.alratia.rpc.protocol;

/**
 * One header of a request or response: a string key and a string value.
 */
public final class KeyValuePair {
    private final String key;
    private final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Builds headers from alternating keys and values: create("s", "cfg", "s", "sysinfo") gives two
     * pairs, both with key "s".
     */
    public static KeyValuePair[] create(String... keyValues) {
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        KeyValuePair[] pairs = new KeyValuePair[keyValues.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new KeyValuePair(keyValues[2 * i], keyValues[2 * i + 1]);
        }
        return pairs;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
