package com.torvonex.videoplayer;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioEffect;

/**
 * Stand-in for the phone's audio effect engines (Robolectric's own answers only the few parameters it has defaults
 * for and throws on the others). The equalizer has five bands (60 Hz to 14 kHz) from -15 dB to +15 dB and ten presets;
 * a preset sets the bands, a band set by hand makes the preset custom (-1). Bass boost and virtualizer support a
 * strength, the reverb has its presets. What is set is kept and read back. The start command (AppLauncher.Launch) and
 * the tests that open the equalizer name both classes in their @Config shadows.
 */
@Implements(AudioEffect.class)
public class DeviceAudioEffects extends ShadowAudioEffect {
  static final int[] CENTER_HZ = {60, 230, 910, 3600, 14000};
  static final short MIN_LEVEL = -1500, MAX_LEVEL = 1500;
  static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz",
      "Pop", "Rock"};
  static final short[][] PRESET_LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100},
      {0, 0, 0, 0, 0}, {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300},
      {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};
  static final int PARAM_PROPERTIES = 9;

  /** The equalizer: Robolectric shadows it on its own, so it needs its own entry. */
  @Implements(Equalizer.class)
  public static class OfEqualizer extends DeviceAudioEffects {
  }

  @RealObject AudioEffect effect;

  static ByteBuffer buffer(int size) {
    return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
  }

  static ByteBuffer ofShort(int value) {
    return buffer(2).putShort(0, (short) value);
  }

  static ByteBuffer ofInt(int value) {
    return buffer(4).putInt(0, value);
  }

  @Override
  protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
    ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
    int param = p.getInt(0), arg = p.limit() >= 8 ? p.getInt(4) : 0;
    if (effect instanceof BassBoost || effect instanceof Virtualizer) {
      return Optional.ofNullable(param == 0 ? ofInt(1) : param == 1 ? ofShort(0) : null);
    }
    if (effect instanceof PresetReverb) return Optional.ofNullable(param == 0 ? ofShort(0) : null);
    if (!(effect instanceof Equalizer)) return Optional.empty();
    switch (param) {
      case Equalizer.PARAM_NUM_BANDS:
        return Optional.of(ofShort(CENTER_HZ.length));
      case Equalizer.PARAM_LEVEL_RANGE:
        return Optional.of(buffer(4).putShort(0, MIN_LEVEL).putShort(2, MAX_LEVEL));
      case Equalizer.PARAM_BAND_LEVEL:
        return Optional.of(ofShort(0));
      case Equalizer.PARAM_CENTER_FREQ:
        return Optional.of(ofInt(CENTER_HZ[arg] * 1000));
      case Equalizer.PARAM_CURRENT_PRESET:
        return Optional.of(ofShort(-1));
      case Equalizer.PARAM_GET_NUM_OF_PRESETS:
        return Optional.of(ofShort(PRESETS.length));
      case Equalizer.PARAM_GET_PRESET_NAME:
        return Optional.of(ByteBuffer.wrap(Arrays.copyOf(PRESETS[arg].getBytes(StandardCharsets.ISO_8859_1),
            PRESETS[arg].length() + 1)));
      case PARAM_PROPERTIES:
        // the current preset, the number of bands, then each band's level
        ByteBuffer all = buffer(4 + 2 * CENTER_HZ.length).putShort(0, get(Equalizer.PARAM_CURRENT_PRESET, -1))
            .putShort(2, (short) CENTER_HZ.length);
        for (int band = 0; band < CENTER_HZ.length; band++) all.putShort(4 + 2 * band, get(Equalizer.PARAM_BAND_LEVEL, band));
        return Optional.of(all);
      default:
        return Optional.empty();
    }
  }

  @Implementation
  @Override
  protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
    if (!(effect instanceof Equalizer)) return super.native_setParameter(psize, param, vsize, value);
    ByteBuffer v = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder());
    switch (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0)) {
      case Equalizer.PARAM_CURRENT_PRESET:
        short preset = v.getShort(0);
        for (int band = 0; band < CENTER_HZ.length; band++) set(Equalizer.PARAM_BAND_LEVEL, band, PRESET_LEVELS[preset][band]);
        return set(Equalizer.PARAM_CURRENT_PRESET, -1, preset);
      case Equalizer.PARAM_BAND_LEVEL:
        super.native_setParameter(psize, param, vsize, value);
        return set(Equalizer.PARAM_CURRENT_PRESET, -1, (short) -1);
      case PARAM_PROPERTIES:
        // a preset restored sets its levels, as the preset's own parameter does
        if (v.getShort(0) >= 0) return native_setParameter(4, ofInt(Equalizer.PARAM_CURRENT_PRESET).array(), 2, ofShort(v.getShort(0)).array());
        for (int band = 0; band < CENTER_HZ.length; band++) set(Equalizer.PARAM_BAND_LEVEL, band, v.getShort(4 + 2 * band));
        return set(Equalizer.PARAM_CURRENT_PRESET, -1, (short) -1);
      default:
        return super.native_setParameter(psize, param, vsize, value);
    }
  }

  /** Keeps a short parameter (with its band argument, if not negative) as it is read back. */
  int set(int param, int arg, short value) {
    byte[] p = (arg < 0 ? ofInt(param) : buffer(8).putInt(0, param).putInt(4, arg)).array();
    return super.native_setParameter(p.length, p, 2, ofShort(value).array());
  }

  /** A short parameter as this device reads it. */
  short get(int param, int arg) {
    byte[] p = (arg < 0 ? ofInt(param) : buffer(8).putInt(0, param).putInt(4, arg)).array();
    byte[] v = new byte[2];
    native_getParameter(p.length, p, v.length, v);
    return ByteBuffer.wrap(v).order(ByteOrder.nativeOrder()).getShort(0);
  }
}
