/*
 * Runs the mixer once over raw files named by the mic, screen and out system properties. The
 * screen file is queued as what the phone plays, and capture starts through the projection. The
 * mic file then goes through onBuffer in 10 ms chunks, and each chunk is written out after the
 * mixer has changed it in place. The micMuted and screenMuted properties count as true only when
 * set to "true", ignoring case.
 */
package com.gardalor.WebRTCModule;

import android.media.AudioFormat;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The example: does the host's part around the mixer, as the app's screen share and WebRTC's audio
 * device module do, on raw PCM files (16-bit little-endian, mono, 48000 Hz). The README gives the
 * command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenCaptureStandIn.class)
public class ScreenAudioMixerExample {
  @Test
  public void mix() throws Exception {
    final byte[] mic = Files.readAllBytes(Path.of(System.getProperty("mic")));
    ScreenCaptureStandIn.play(Files.readAllBytes(Path.of(System.getProperty("screen"))));
    final ScreenAudioMixer mixer = ScreenAudioMixer.getInstance();
    mixer.setMicMuted(Boolean.getBoolean("micMuted"));
    mixer.setScreenMuted(Boolean.getBoolean("screenMuted"));
    mixer.start(ScreenCaptureStandIn.projection());
    // 10 ms of 48000 Hz mono 16-bit PCM, in a direct buffer as WebRTC's audio device module hands it.
    final ByteBuffer buffer = ByteBuffer.allocateDirect(48000 / 100 * 2);
    final byte[] chunk = new byte[buffer.capacity()];
    try (OutputStream out = Files.newOutputStream(Path.of(System.getProperty("out")))) {
      for (int at = 0; at < mic.length; at += chunk.length) {
        // The last chunk may be shorter: a 1000-byte file gives 960 bytes, then 40. Only n bytes
        // are handed over and written, so the output is exactly as long as the mic file.
        final int n = Math.min(chunk.length, mic.length - at);
        // Absolute put and get leave the buffer's position at zero, so the one buffer serves every
        // chunk.
        buffer.put(0, mic, at, n);
        mixer.onBuffer(buffer, AudioFormat.ENCODING_PCM_16BIT, 1, 48000, n, System.nanoTime());
        buffer.get(0, chunk, 0, n);
        out.write(chunk, 0, n);
      }
    } finally {
      // Capture stops even when reading or writing a file throws.
      mixer.stop();
    }
  }
}
