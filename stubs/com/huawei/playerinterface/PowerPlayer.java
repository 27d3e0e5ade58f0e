/*
 * Stand-in for the player SDK's PowerPlayer (vendor engine with native decoders, not served): the
 * engine DmpFactory.createInner builds for the player service. It "plays" an HLS URL by the clock
 * of PlayerLogic's 100 ms tick: prepare opens the playlist (HTTP or file) and reads its variants,
 * tracks and segment durations; start buffers (25% a tick), then moves the position by the tick
 * times the play rate, fetching each segment as the position reaches it, and completes at the end
 * of a VOD playlist. A URL it can't open gives error 105 (HTTP status as extra) or 103, a body that
 * is no playlist gives 106. Nothing is decoded or drawn.
 */
package com.huawei.playerinterface;

import android.content.Context;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.huawei.playerinterface.parameter.HAGetParam;
import com.huawei.playerinterface.parameter.HASetParam;
import com.huawei.so.OTTProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PowerPlayer extends PlayerLogic {
    private static final int STATE_IDLE = 0, STATE_PREPARED = 2, STATE_PLAYING = 3, STATE_BUFFERING = 4,
            STATE_PAUSED = 5, STATE_STOPPED = 6;

    private final Map<HASetParam, Object> properties = new EnumMap<HASetParam, Object>(HASetParam.class);
    private volatile Playlist playlist;
    private String url;
    private volatile int state = STATE_IDLE;
    private volatile int position;
    private volatile int buffered;
    private volatile int bitrate;
    private volatile int segment = -1;
    private boolean wasPlaying;
    private float rate = 1;
    private long downloaded;
    private int downloadSpeed;

    public PowerPlayer(Context context) {
        setContext(context);
        startEventThread();
    }

    @Override
    public void setDataSource(String url) {
        this.url = stripUrlSuffix(url);
    }

    @Override
    public void prepare() {
        if (!checkPlayerActive("PowerPlayer", "prepare " + url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Playlist p = Playlist.open(url);
                    playlist = p;
                    Object point = properties.get(HASetParam.HISTORY_PLAY_POINT);
                    position = point == null ? 0 : toInt(point);
                    bitrate = pickBitrate(p);
                    playerPara.setMediaInfo(url);
                    state = STATE_PREPARED;
                    sendMessage(1, 0, 0, null);
                    sendMessage(5, p.width(bitrate), p.height(bitrate), null);
                } catch (OpenFailure e) {
                    sendMessage(100, e.what, e.extra, null);
                }
            }
        }).start();
    }

    private int pickBitrate(Playlist p) {
        int max = properties.containsKey(HASetParam.MAX_BITRATE) ? toInt(properties.get(HASetParam.MAX_BITRATE)) : -1;
        Object wanted = properties.get(HASetParam.DEFAULT_BITRATE);
        int best = p.bitrates.length == 0 ? 0 : p.bitrates[0];
        for (int b : p.bitrates) {
            if (wanted != null && b == toInt(wanted)) {
                return b;
            }
            if (max > 0 && best > max && b < best) {
                best = b;
            }
        }
        return best;
    }

    @Override
    public void start() {
        if (playlist == null || !checkPlayerActive("PowerPlayer", "start")) {
            return;
        }
        playerPara.setPaused(false);
        state = buffered < 100 ? STATE_BUFFERING : STATE_PLAYING;
        startPlayback();
    }

    @Override
    protected void onPlayerTick() {
        Playlist p = playlist;
        if (p == null || (state != STATE_PLAYING && state != STATE_BUFFERING)) {
            return;
        }
        if (buffered < 100) {
            buffered = Math.min(100, buffered + 25);
            sendMessage(3, buffered, 0, null);
            if (buffered == 100) {
                state = STATE_PLAYING;
                onStartPlaying(this);
            }
            return;
        }
        fetchSegment(p);
        position += (int) (getPlayerSysTick() * rate);
        if (position < 0) {
            position = 0;
            state = STATE_PAUSED;
            sendMessage(2, 0, 0, null);
        } else if (!p.live && position >= p.duration) {
            position = p.duration;
            state = STATE_STOPPED;
            stopPlayTimeTick();
            sendMessage(2, 0, 0, null);
        }
    }

    private void fetchSegment(Playlist p) {
        int index = p.segmentAt(position);
        if (index == segment || index < 0) {
            return;
        }
        segment = index;
        String seg = p.segments.get(index);
        long begin = System.currentTimeMillis();
        try {
            byte[] data = Playlist.fetch(seg);
            downloaded += data.length;
            downloadSpeed = (int) (data.length * 8000L / Math.max(1, System.currentTimeMillis() - begin));
            OTTProxy.segmentLoaded(seg, data.length, true);
        } catch (OpenFailure e) {
            OTTProxy.segmentLoaded(seg, 0, false);
        }
    }

    @Override
    public void pause() {
        playerPara.setPaused(true);
        if (state == STATE_PLAYING || state == STATE_BUFFERING) {
            state = STATE_PAUSED;
        }
    }

    @Override
    public void seekTo(int msec, int mode) {
        onSeekStart(this);
        playerPara.setSeeking(true);
        Playlist p = playlist;
        position = Math.max(0, p == null || p.live ? msec : Math.min(msec, p.duration));
        buffered = 0;
        if (state == STATE_PLAYING) {
            state = STATE_BUFFERING;
        }
        playerPara.setSeeking(false);
        sendMessage(4, 0, 0, null);
    }

    @Override
    public void suspend() {
        wasPlaying = state == STATE_PLAYING || state == STATE_BUFFERING;
        pause();
    }

    @Override
    public void resume(int timeshift) {
        if (wasPlaying) {
            start();
        }
    }

    @Override
    public void stop() {
        state = STATE_STOPPED;
        stopPlayTimeTick();
    }

    @Override
    public void release() {
        state = STATE_STOPPED;
        releaseResources();
    }

    @Override
    protected void onPlayerReset() {
        position = 0;
        buffered = 0;
    }

    @Override
    protected int getPlaybackPosition() {
        return position;
    }

    @Override
    public int setProperties(HASetParam key, Object value) {
        int ret = super.setProperties(key, value);
        if (ret != 1) {
            return ret;
        }
        properties.put(key, value);
        switch (key) {
            case PLAY_RATE:
                float r = Float.parseFloat(String.valueOf(value));
                rate = r == 0 ? 1 : r;
                break;
            case DESIGNATED_BITRATE:
                int old = bitrate;
                bitrate = toInt(value);
                if (playlist != null && old != bitrate) {
                    sendMessage(5, playlist.width(bitrate), playlist.height(bitrate), null);
                }
                break;
            case VIDEO_TYPE:
                playerPara.setPlayMode(toInt(value));
                break;
            default:
                break;
        }
        return 0;
    }

    /** The value last set for a key (the DRM settings, the scale mode...), or null. */
    public Object getSetting(HASetParam key) {
        return properties.get(key);
    }

    @Override
    public Object getProperties(HAGetParam key) {
        Playlist p = playlist;
        switch (key) {
            case IS_PLAYING:
                return isPlaying();
            case CURRENT_POSITION:
                return getCurrentPosition();
            case MEDIA_DURATION:
                return getDuration();
            case MEDIA_WIDTH:
                return getVideoWidth();
            case MEDIA_HEIGHT:
                return getVideoHeight();
            case PLAY_TYPE:
                return playerPara.getPlayMode();
            case PLAYING_ABSOLUTE_TIME:
                return (long) position;
            case PRESENT_STATE:
                return state;
            case PLAY_BITRATE:
                return bitrate;
            case DOWNLOAD_SPEED:
                return downloadSpeed;
            case MEDIA_BITRATES:
                return p == null ? null : p.bitrates;
            case AUDIO_TRACK_INFO:
                return p == null ? null : p.audio;
            case SUBTITLES_TRACK_INFO:
                return p == null ? null : p.subtitles;
            case I_FRAME_NUM:
                return p == null ? 0 : p.iframes;
            case DOWNLOADED_SIZE:
                return downloaded;
            case VIDEO_DROPPED_FRAMES:
                return 0;
            case VIDOE_FPS:
                return p == null ? 0f : p.fps;
            default:
                return null;
        }
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        Playlist p = playlist;
        return p == null || p.live ? 0 : p.duration;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public int getVideoWidth() {
        return playlist == null ? 0 : playlist.width(bitrate);
    }

    @Override
    public int getVideoHeight() {
        return playlist == null ? 0 : playlist.height(bitrate);
    }

    @Override
    public int getVideoWidthByBitrate(int bitrate) {
        return playlist == null ? 0 : playlist.width(bitrate);
    }

    @Override
    public int getVideoHeightByBitrate(int bitrate) {
        return playlist == null ? 0 : playlist.height(bitrate);
    }

    @Override
    public void setDisplay(SurfaceView surface) {
        setSurface(surface.getHolder().getSurface());
    }

    @Override
    public void setTextureView(TextureView tv, Surface surface) {
        setSurface(surface);
    }

    @Override
    public void setSurfaceSize(Surface surface, Rect bounds) {
        setSurface(surface);
        rect = bounds;
    }

    public void redrawSurface(Rect bounds) {
        rect = bounds;
    }

    private static int toInt(Object value) {
        return (int) Double.parseDouble(String.valueOf(value));
    }

    /** Why a URL could not be played: the error what and extra the engine reports. */
    static class OpenFailure extends Exception {
        final int what;
        final int extra;

        OpenFailure(int what, int extra, String message) {
            super(message);
            this.what = what;
            this.extra = extra;
        }
    }

    /** An HLS playlist: the master's variants and tracks, and the first variant's segments. */
    public static class Playlist {
        private static final Pattern ATTR = Pattern.compile("([A-Z-]+)=(\"[^\"]*\"|[^,]*)");

        public String text;
        boolean live = true;
        int duration;
        int iframes;
        float fps;
        int[] bitrates = new int[0];
        int[] widths = new int[0];
        int[] heights = new int[0];
        String[] audio = new String[0];
        String[] subtitles = new String[0];
        final List<String> segments = new ArrayList<String>();
        final List<Integer> starts = new ArrayList<Integer>();

        public static Playlist open(String url) throws OpenFailure {
            Playlist p = new Playlist();
            p.text = new String(fetch(url));
            if (!p.text.startsWith("#EXTM3U")) {
                throw new OpenFailure(106, 0, "not a playlist: " + url);
            }
            List<String> variants = new ArrayList<String>();
            List<int[]> info = new ArrayList<int[]>();
            List<String> audio = new ArrayList<String>();
            List<String> subs = new ArrayList<String>();
            String[] lines = p.text.split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    Map<String, String> a = attrs(line);
                    String[] res = a.containsKey("RESOLUTION") ? a.get("RESOLUTION").split("x") : new String[] {"0", "0"};
                    info.add(new int[] {Integer.parseInt(a.get("BANDWIDTH")), Integer.parseInt(res[0]), Integer.parseInt(res[1])});
                    if (a.containsKey("FRAME-RATE")) {
                        p.fps = Float.parseFloat(a.get("FRAME-RATE"));
                    }
                    variants.add(resolve(url, lines[++i].trim()));
                } else if (line.startsWith("#EXT-X-MEDIA:")) {
                    Map<String, String> a = attrs(line);
                    String name = a.containsKey("LANGUAGE") ? a.get("LANGUAGE") : a.get("NAME");
                    ("AUDIO".equals(a.get("TYPE")) ? audio : subs).add(name);
                } else if (line.startsWith("#EXT-X-I-FRAME-STREAM-INF")) {
                    p.iframes++;
                }
            }
            p.audio = audio.toArray(new String[0]);
            p.subtitles = subs.toArray(new String[0]);
            p.bitrates = new int[info.size()];
            p.widths = new int[info.size()];
            p.heights = new int[info.size()];
            for (int i = 0; i < info.size(); i++) {
                p.bitrates[i] = info.get(i)[0];
                p.widths[i] = info.get(i)[1];
                p.heights[i] = info.get(i)[2];
            }
            String media = variants.isEmpty() ? p.text : new String(fetch(variants.get(0)));
            String base = variants.isEmpty() ? url : variants.get(0);
            lines = media.split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXTINF:")) {
                    p.starts.add(p.duration);
                    p.duration += (int) (Float.parseFloat(line.substring(8).split(",")[0]) * 1000);
                    p.segments.add(resolve(base, lines[++i].trim()));
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    p.live = false;
                }
            }
            if (p.segments.isEmpty()) {
                throw new OpenFailure(106, 0, "no segments: " + url);
            }
            return p;
        }

        int segmentAt(int position) {
            for (int i = starts.size() - 1; i >= 0; i--) {
                if (position >= starts.get(i)) {
                    return live ? i : (position < duration ? i : -1);
                }
            }
            return -1;
        }

        public int width(int bitrate) {
            for (int i = 0; i < bitrates.length; i++) {
                if (bitrates[i] == bitrate) {
                    return widths[i];
                }
            }
            return 0;
        }

        public int height(int bitrate) {
            for (int i = 0; i < bitrates.length; i++) {
                if (bitrates[i] == bitrate) {
                    return heights[i];
                }
            }
            return 0;
        }

        private static Map<String, String> attrs(String line) {
            Map<String, String> a = new java.util.HashMap<String, String>();
            Matcher m = ATTR.matcher(line.substring(line.indexOf(':') + 1));
            while (m.find()) {
                a.put(m.group(1), m.group(2).replace("\"", ""));
            }
            return a;
        }

        private static String resolve(String base, String uri) throws OpenFailure {
            try {
                return new URL(new URL(base), uri).toString();
            } catch (IOException e) {
                throw new OpenFailure(106, 0, e.getMessage());
            }
        }

        static byte[] fetch(String url) throws OpenFailure {
            try {
                URLConnection c = new URL(url).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() >= 400) {
                    throw new OpenFailure(105, ((HttpURLConnection) c).getResponseCode(), url);
                }
                InputStream in = c.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                in.close();
                return out.toByteArray();
            } catch (IOException e) {
                throw new OpenFailure(103, 0, url + ": " + e);
            }
        }
    }
}
