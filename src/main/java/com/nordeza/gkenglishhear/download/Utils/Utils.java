/*
 * Formats a byte count as text with one decimal place and 1024-based units, using Locale.US so the
 * decimal separator is always a dot.
 */
package com.nordeza.gkenglishhear.download.Utils;

import java.util.Locale;

public class Utils {

    /**
     * 字节数转为 "512B"、"1.5KB"、"1.5MB"、"1.5GB"
     */
    public static String formatSize(long size) {
        // For example, 1023 gives 1023B and 1536 gives 1536 / 1024 = 1.5, shown as 1.5KB; negative
        // sizes stay in this branch.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
    }
}
