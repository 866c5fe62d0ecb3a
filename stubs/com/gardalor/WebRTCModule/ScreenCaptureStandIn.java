package com.gardalor.WebRTCModule;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.audiopolicy.AudioPolicy;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Build;

import java.io.ByteArrayInputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * STAND-IN for the phone's side of screen capture, for the tests and the example only (give it
 * through {@code @Config(shadows = ScreenCaptureStandIn.class)}): the audio service that
 * registers the playback-capture policy, the projection that the system's screen-capture consent
 * hands the app, and what the phone is playing.
 */
@Implements(AudioManager.class)
public class ScreenCaptureStandIn extends ShadowAudioManager {

  /** The audio service's side of {@code AudioRecord.Builder}: the capture policy is registered. */
  @Implementation(minSdk = Build.VERSION_CODES.Q)
  protected static int registerAudioPolicyStatic(AudioPolicy policy) {
    // This always succeeds with a fixed registration, unlike Android's AudioManager, which asks
    // the system audio service to register the policy and can return an error.
    policy.setRegistration("screen-capture-stand-in");
    return AudioManager.SUCCESS;
  }

  /** The projection that the screen-capture consent hands the app, allowed to capture audio. */
  public static MediaProjection projection() {
    return new MediaProjection(RuntimeEnvironment.getApplication(), new IMediaProjection.Default() {
      @Override public boolean canProjectAudio() { return true; }
    });
  }

  /** Plays {@code pcm}: the playback-capture AudioRecord reads it in order, then nothing more. */
  public static void play(byte[] pcm) {
    final ByteArrayInputStream playing = new ByteArrayInputStream(pcm);
    final ShadowAudioRecord.AudioRecordSource screen = new ShadowAudioRecord.AudioRecordSource() {
      @Override public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        return playing.readNBytes(data, offset, size);
      }
    };
    ShadowAudioRecord.setSourceProvider(record ->
        record.getAudioSource() == MediaRecorder.AudioSource.REMOTE_SUBMIX
            ? screen : new ShadowAudioRecord.AudioRecordSource() {});
  }
}
