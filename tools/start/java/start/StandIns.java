/*
 * Starts local stub servers, writes their addresses into the app's static settings, routes fixed
 * host names to them, and fills the device's Music folder with silent MP3 files. start must run
 * before playable, because playable only finds the MP3s that start has written and registers each
 * file's length with Robolectric's MediaPlayer shadow. The two methods share state only through
 * static settings and the file system.
 */
package start;

import com.sun.net.httpserver.HttpServer;

import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import api.ServerSettings;
import common.AppData;
import stubs.AdServer;
import stubs.ConsentEndpoint;
import stubs.ConversionTracker;
import stubs.DeviceMusic;
import stubs.MarketServer;
import testutil.LocalHosts;
import testutil.PlayStore;
import videomedia.mp3cutter.activity.Mp3Frames;

/**
 * Starts the stand-ins of stubs/ on this machine (the ad server, the market server on the port
 * that its data names, the conversion tracker, the consent endpoint, the Play Store's referrer
 * service, the device's music library with three songs) and points the app's settings at them;
 * the hosts that the code names are routed to their stand-ins inside this JVM.
 */
final class StandIns {

    private StandIns() {}

    static void start() throws IOException {
        // Port 0 lets the stub take a free port, which is read back for the URL, so parallel runs
        // don't collide.
        AdServer ads = AdServer.start(0);
        ServerSettings.baseUrl = "http://127.0.0.1:" + ads.port() + "/";
        HttpServer market = MarketServer.start(8091);
        String local = "http://127.0.0.1:" + market.getAddress().getPort();
        AppData.marketUrl = local + "/market.json";
        AppData.privacyPolicyUrl = local + "/privacy";
        AppData.externalLink = local + "/more";
        // Host routing leaves the host names in code unchanged while requests reach the stub's
        // free port inside this JVM.
        LocalHosts.route("tracker.example", ConversionTracker.start(0).getAddress().getPort());
        LocalHosts.route("adservice.google.com", ConsentEndpoint.start(0).getAddress().getPort());
        PlayStore.install("clickid=launcher-1");
        Robolectric.setupContentProvider(DeviceMusic.class, "media");
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // With integer division, 8 seconds gives 8*44100/1152 = 306 frames, so 306*417 = 127602
        // bytes.
        song(new File(music, "Walks/Morning Walk.mp3"), 8);
        song(new File(music, "Songs/Evening Song.mp3"), 25);
        song(new File(music, "Songs/Long Drive.mp3"), 40);
        System.out.println(">> ad server " + ServerSettings.baseUrl + ", market server " + local
                + ", songs in " + music);
    }

    /**
     * The device's player: Robolectric's MediaPlayer plays a file once it knows its length, so
     * every MP3 under the Music folder gets the length read from its frames.
     */
    static void playable() throws IOException {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        try (Stream<Path> files = Files.walk(music.toPath())) {
            // The cast to Iterable allows a plain for-each loop, so the IOException from
            // readAllBytes propagates instead of being thrown inside a lambda.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".mp3"))::iterator) {
                double millis = 0;
                // The length is the sum of each frame's milliseconds, truncated to an int only
                // once at the end.
                for (int[] frame : Mp3Frames.frames(Files.readAllBytes(file))) {
                    millis += Mp3Frames.millis(frame[2]);
                }
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.toString()),
                        new ShadowMediaPlayer.MediaInfo((int) millis, 0));
            }
        }
    }

    /** A silent MP3 on the device: MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, 417 bytes each. */
    private static void song(File file, int seconds) throws IOException {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        // Creates the Walks or Songs subfolder; its result is ignored, so a failure surfaces as
        // the stream's exception.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each frame holds 1152 samples at 44100 per second, which turns seconds into a frame
            // count.
            for (int i = 0; i < seconds * 44100 / 1152; i++) out.write(frame);
        }
    }
}
