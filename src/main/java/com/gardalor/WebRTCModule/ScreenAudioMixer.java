package com.gardalor.WebRTCModule;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Le o AUDIO DA TELA (Android 10+, so se a chamada ofereceu Projection) e SOMA
 * ao buffer do microfone, entregando junto ao WebRTC como UM so callback.
 *
 * IMPORTANTE: NUNCA segura o AudioRecord do microfone — so usa o buffer fornecido pelo
 * callback (chamador). Captura o AUDIO DA TELA E FAZ A MIXAGEM.
 */
public class ScreenAudioMixer implements JavaAudioDeviceModule.AudioBufferCallback {
  private static final String TAG = "ScreenAudioMixer";
  private static final ScreenAudioMixer INSTANCE = new ScreenAudioMixer();
  public static ScreenAudioMixer getInstance() { return INSTANCE; }

  private volatile boolean active = false;
  private volatile boolean micMuted = false;
  private volatile boolean screenMuted = false;

  public void setMicMuted(boolean muted) { this.micMuted = muted; }
  public void setScreenMuted(boolean muted) { this.screenMuted = muted; }
  private AudioRecord screenRecord;
  private int sampleRate = 48000;   // atualizado com o rate reportado pelo WebRTC em cada buffer (onBuffer)
  private int channelCount = 1;
  private byte[] screenPcm;
  private long lastLog = 0;
  private boolean firstCb = true;

  private ScreenAudioMixer() {}

  @Override
  public long onBuffer(ByteBuffer audioBuffer, int audioFormat, int channelCountReported,
      int sampleRateReported, int bytesRead, long captureTimeNs) {
    sampleRate = sampleRateReported;
    channelCount = channelCountReported;
    if (firstCb) { firstCb = false; Log.d(TAG, "1o onBuffer: fmt=" + audioFormat + " rate=" + sampleRateReported + " ch=" + channelCountReported + " bytesRead=" + bytesRead); }

    // The field is read once, so the null check and the read use the same instance.
    final AudioRecord rec = screenRecord;
    final long now = System.currentTimeMillis();
    final boolean doLog = now - lastLog > 2000;

    // mic mudo -> zera o buffer (nao some a transmissao do WebRTC, so o áudio).
    if (micMuted && audioFormat == AudioFormat.ENCODING_PCM_16BIT && bytesRead > 0) {
      // Zeroing runs before the active check, so muting works even without screen capture.
      for (int i = 0; i < bytesRead; i++) audioBuffer.put(i, (byte) 0);
    }
    if (!active || rec == null || audioFormat != AudioFormat.ENCODING_PCM_16BIT || bytesRead <= 0) {
      if (doLog && active) { lastLog = now; Log.d(TAG, "onBuffer SEM mixar: active=" + active + " rec=" + (rec != null) + " fmt=" + audioFormat + " bytesRead=" + bytesRead); }
      return captureTimeNs;
    }
    // Grows only and is reused, so a steady buffer size allocates once.
    if (screenPcm == null || screenPcm.length < bytesRead) screenPcm = new byte[bytesRead];
    // NON-BLOCKING read: o callback responde imediato, usando so o que o
    // screen record JA tem em buffer.
    final int r = rec.read(screenPcm, 0, bytesRead, AudioRecord.READ_NON_BLOCKING);
    if (doLog) { lastLog = now; Log.d(TAG, "MIX: read=" + r + " bytesRead=" + bytesRead + " screenMuted=" + screenMuted); }
    if (r > 0 && !screenMuted) {
      // Only the overlap is mixed. The i + 1 < n test skips an odd trailing byte.
      final int n = Math.min(r, bytesRead);
      // soma amostras PCM 16-bit little-endian, saturando no limite de short
      for (int i = 0; i + 1 < n; i += 2) {
        // Little-endian decode: the low byte is masked with 0xff so it is not sign-extended, while
        // the high byte keeps its sign, giving a signed short.
        final short a = (short) ((audioBuffer.get(i) & 0xff) | (audioBuffer.get(i + 1) << 8));
        final short b = (short) ((screenPcm[i] & 0xff) | (screenPcm[i + 1] << 8));
        // The sum is kept in an int so overflow can be caught and clamped. For example, 30000 +
        // 10000 = 40000 becomes 32767.
        int sum = a + b;
        if (sum > Short.MAX_VALUE) sum = Short.MAX_VALUE;
        else if (sum < Short.MIN_VALUE) sum = Short.MIN_VALUE;
        audioBuffer.put(i, (byte) (sum & 0xff));
        audioBuffer.put(i + 1, (byte) ((sum >> 8) & 0xff));
      }
    }
    return captureTimeNs;
  }

  public synchronized void start(MediaProjection projection) {
    Log.d(TAG, "start() sdk=" + Build.VERSION.SDK_INT + " projection=" + (projection != null) + " rate=" + sampleRate + " ch=" + channelCount);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || projection == null) {
      Log.w(TAG, "start() abortado (sdk<29 ou projection null)"); return;
    }
    // Releases any previous capture first, so calling start twice never leaves two AudioRecords
    // open.
    stop();
    try {
      AudioPlaybackCaptureConfiguration cfg =
          new AudioPlaybackCaptureConfiguration.Builder(projection)
              .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
              .addMatchingUsage(AudioAttributes.USAGE_GAME)
              .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
              .build();
      // Rate and channel count are the ones last reported by onBuffer (48000 Hz mono before the
      // first callback), so the screen PCM matches the mic buffer byte for byte.
      int mask = channelCount >= 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
      AudioFormat fmt = new AudioFormat.Builder()
              .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
              .setSampleRate(sampleRate)
              .setChannelMask(mask).build();
      // Buffer do AudioRecord = pelo menos 200 ms de PCM (rate*ch*2/5), ou o minimo do sistema se maior.
      int bufSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, mask, AudioFormat.ENCODING_PCM_16BIT),
          sampleRate * channelCount * 2 / 5 );
      // At 48000 Hz mono the 200 ms floor is 48000 * 1 * 2 / 5 = 19200 bytes.
      screenRecord = new AudioRecord.Builder()
              .setAudioFormat(fmt).setBufferSizeInBytes(bufSize)
              .setAudioPlaybackCaptureConfig(cfg).build();
      Log.d(TAG, "AudioRecord criado, state=" + screenRecord.getState() + " (1=INITIALIZED)");
      screenRecord.startRecording();
      Log.d(TAG, "startRecording, recordingState=" + screenRecord.getRecordingState() + " (3=RECORDING)");
      // Set only after startRecording returns, so onBuffer never mixes from a record that failed
      // to start.
      active = true;
      Log.d(TAG, "screen audio capture ON");
    } catch (Exception e) { Log.w(TAG, "start FALHOU", e); stop(); }
  }

  public synchronized void stop() {
    if (active) Log.d(TAG, "stop()");
    active = false;
    final AudioRecord rec = screenRecord;
    screenRecord = null;
    if (rec != null) {
      try { rec.stop(); } catch (Exception ignored) {}
      try { rec.release(); } catch (Exception ignored) {}
    }
  }
}
