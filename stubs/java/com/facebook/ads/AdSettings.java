// Stand-in for Facebook Audience Network's AdSettings: only setDataProcessingOptions (stored).
package com.facebook.ads;

public final class AdSettings {
    static String[] dataProcessingOptions = new String[0];

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
