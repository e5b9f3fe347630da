/*
 * Two Robolectric shadows that answer audio-effect parameter queries with values a device would
 * give. Each one reads the parameter id at the start of the request buffer and hands every other
 * id to the stock shadow. The equalizer test in BrowseAndPlayTest installs both through @Config.
 */
package com.garnoro.video_player;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * Robolectric's audio effects as a device has them: an Equalizer band level range of -1500..1500
 * millibels (not 0..0), and band levels and bass boost strength 0 until set (not an int overflow).
 */
public class DeviceAudioEffects {

    @Implements(Equalizer.class)
    public static class ShadowDeviceEqualizer extends ShadowEqualizer {

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            if (param(parameter) == Equalizer.PARAM_LEVEL_RANGE)
                return Optional.of(shorts((short) -1500, (short) 1500));
            if (param(parameter) == Equalizer.PARAM_BAND_LEVEL)
                return Optional.of(shorts((short) 0));
            return super.getDefaultParameter(parameter);
        }
    }

    @Implements(BassBoost.class)
    public static class ShadowDeviceBassBoost extends ShadowAudioEffect {

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The strength query gets a single short, 0.
            if (param(parameter) == BassBoost.PARAM_STRENGTH)
                return Optional.of(shorts((short) 0));
            return super.getDefaultParameter(parameter);
        }
    }

    private static int param(ByteBuffer parameter) {
        // duplicate leaves the caller's buffer position and byte order untouched. The id is read
        // as an int at offset 0 in native order.
        return parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
    }

    private static ByteBuffer shorts(short... values) {
        // Each value takes two bytes in native order. The absolute puts leave the position at 0,
        // so the buffer reads from its start.
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
        for (int i = 0; i < values.length; i++)
            buffer.putShort(i * 2, values[i]);
        return buffer;
    }
}
