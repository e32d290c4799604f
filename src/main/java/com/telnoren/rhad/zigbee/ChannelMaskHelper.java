package com.telnoren.rhad.zigbee;

import com.telnoren.serial.types.Bitmap32;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ChannelMaskHelper {
    /**
     * Channels 11 to 26 inclusive, sixteen in all. Arrays.asList gives a fixed-size list, so add
     * and remove throw.
     */
    public static final List<Integer> ALL_THE_CHANNELS = Arrays.asList(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26);

    public static Bitmap32 getChannelMask(int channel) {
        // Boxing into an Object array makes the Collection<Object> overload take the call instead
        // of recursing into this one.
        return getChannelMask(Arrays.asList(new Object[]{channel}));
    }

    /**
     * Returns a {@link Bitmap32} with a bit set for each given 802.15.4 channel.
     *
     * @param channels collection of numeric {@link String} or {@link Integer} objects representing an 802.15.4 Zigbee channel.
     * @return corresponding bitmap with the bit for each channel number set.
     */
    public static Bitmap32 getChannelMask(Collection<Object> channels) {
        Bitmap32 channelMask = new Bitmap32();

        // Each channel number is passed to setBit as is. Elements that are neither Integer nor
        // String are ignored, and an empty collection gives an empty mask.
        for (Object chan : channels) {
            if (chan instanceof Integer) {
                channelMask.setBit((Integer) chan);
            } else if (chan instanceof String) {
                try {
                    int value = Integer.parseInt((String) chan);
                    channelMask.setBit(value);
                } catch (NumberFormatException nfe) {
                    // Failed to parse this string into a channel. Can just skip it.
                }
            }
        }

        return channelMask;
    }

    public static List<String> csvToList(String channels) {
        // Elements are not trimmed, so "11, 12" yields "11" and " 12". Integer.parseInt rejects "
        // 12", so getChannelMask would skip it. Trailing empty fields are dropped by split.
        String[] strArray = channels.split(",");
        return Arrays.asList(strArray);
    }
}
