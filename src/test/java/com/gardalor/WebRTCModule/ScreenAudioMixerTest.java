package com.gardalor.WebRTCModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenCaptureStandIn.class)
public class ScreenAudioMixerTest {
  private final ScreenAudioMixer mixer = ScreenAudioMixer.getInstance();

  @After
  public void leaveStoppedAndUnmuted() {
    mixer.stop();
    mixer.setMicMuted(false);
    mixer.setScreenMuted(false);
  }

  /**
   * Packs samples as 16-bit little-endian bytes, the layout onBuffer is given; values outside the
   * short range wrap in the cast.
   */
  private static byte[] pcm(int... samples) {
    final ByteBuffer b = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
    for (int s : samples) b.putShort((short) s);
    return b.array();
  }

  /** Hands the mic samples to onBuffer as WebRTC does and returns the samples that come back. */
  private int[] onBuffer(int format, int[] mic) {
    final ByteBuffer buffer = ByteBuffer.allocateDirect(mic.length * 2).put(pcm(mic));
    // onBuffer must return the timestamp it was given, 77 here, unchanged.
    assertEquals(77L, mixer.onBuffer(buffer, format, 1, 48000, mic.length * 2, 77L));
    // The direct buffer starts big-endian, so the order is set before the samples are read back.
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    final int[] out = new int[mic.length];
    for (int i = 0; i < out.length; i++) out[i] = buffer.getShort(i * 2);
    return out;
  }

  private int[] onBuffer(int... mic) {
    return onBuffer(AudioFormat.ENCODING_PCM_16BIT, mic);
  }

  private void startPlaying(int... screen) {
    ScreenCaptureStandIn.play(pcm(screen));
    mixer.start(ScreenCaptureStandIn.projection());
  }

  @Test
  public void withoutCaptureBufferAndTimeComeBackAsTheyWere() {
    assertArrayEquals(new int[] {1000, -2000}, onBuffer(1000, -2000));
  }

  @Test
  public void micMuteZeroesTheBufferEvenWithoutCapture() {
    mixer.setMicMuted(true);
    assertArrayEquals(new int[] {0, 0}, onBuffer(1000, -2000));
    mixer.setMicMuted(false);
    assertArrayEquals(new int[] {1000, -2000}, onBuffer(1000, -2000));
  }

  @Test
  public void startAddsScreenToMicHeldAtTheShortLimits() {
    startPlaying(500, 10000, -10000, -1);
    // Trace: 1000+500=1500; 30000+10000=40000, held to 32767; -30000-10000 is held to -32768;
    // -1-1=-2.
    assertArrayEquals(new int[] {1500, 32767, -32768, -2}, onBuffer(1000, 30000, -30000, -1));
  }

  @Test
  public void screenMuteKeepsCapturingButLeavesTheBuffer() {
    startPlaying(500, 600);
    mixer.setScreenMuted(true);
    // While muted, the screen's 500 is still read and dropped, so the next buffer gets 600:
    // 1000+600=1600.
    assertArrayEquals(new int[] {1000}, onBuffer(1000));
    mixer.setScreenMuted(false);
    assertArrayEquals(new int[] {1600}, onBuffer(1000));
  }

  @Test
  public void stopLeavesTheBufferAndALaterStartMixesAgain() {
    startPlaying(500, 600);
    mixer.stop();
    // After the restart the capture reads the same queued stream, which still begins with 500:
    // 1000+500=1500.
    assertArrayEquals(new int[] {1000}, onBuffer(1000));
    mixer.start(ScreenCaptureStandIn.projection());
    assertArrayEquals(new int[] {1500}, onBuffer(1000));
  }

  @Test
  public void startWithoutProjectionCapturesNothing() {
    ScreenCaptureStandIn.play(pcm(500));
    mixer.start(null);
    assertArrayEquals(new int[] {1000}, onBuffer(1000));
  }

  @Test
  public void onlyTheWholeSamplesThatTheCaptureReadAreMixed() {
    // Seven bytes: two samples for the first buffer, then one sample and half of another.
    ScreenCaptureStandIn.play(Arrays.copyOf(pcm(500, 500, 100, 200), 7));
    mixer.start(ScreenCaptureStandIn.projection());
    // The first two-sample buffer gets 500 and 500. The second read returns three bytes, so only
    // 100 is added and 2000 stays as it was.
    assertArrayEquals(new int[] {500, 500}, onBuffer(0, 0));
    assertArrayEquals(new int[] {1100, 2000}, onBuffer(1000, 2000));
  }

  @Test
  public void aBufferThatIsNot16BitPcmIsNeitherZeroedNorMixed() {
    startPlaying(500);
    mixer.setMicMuted(true);
    // Even with mic mute on and screen audio queued, a float buffer comes back untouched.
    assertArrayEquals(new int[] {1000}, onBuffer(AudioFormat.ENCODING_PCM_FLOAT, new int[] {1000}));
  }
}
