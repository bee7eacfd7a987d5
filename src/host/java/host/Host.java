package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.solsatra.android.GloftZOMW.StartGame;
import com.solsatra.android.wrapper.MidpTestRunner;

import stubs.StubServer;

/**
 * The program's host: does what Android does for the app and no more. It creates and resumes the
 * launcher StartGame, follows each activity that the app starts (results go back to the starter),
 * runs the main looper in real time while the app's own threads run, plays an input script
 * (-Dhost.script=FILE) and writes PNG screenshots of the foreground window to target/shots.
 *
 * Script commands, one a line ('#' starts a comment):
 *   tap X Y | drag X1 Y1 X2 Y2 | key NAME (a KeyEvent.KEYCODE_ name, e.g. BACK, MENU, SOFT_LEFT)
 *   back | wait MS | shot FILE.png | pause | resume | launch (the launcher again; after the app
 *   exited, in a new process, a new JVM, on the same app data; the commands between the exit and it
 *   are skipped) | type TEXT (into the focused text field)
 *   grant | deny (the user's answer to the system's permission question)
 *   network wifi|mobile|none (the device's network from then on; Robolectric's default is mobile)
 * An app that minimizes itself (moveTaskToBack) is paused and stopped, as Android sends it to the
 * background; resume brings it back.
 * The device's media player plays the app's sounds (Speaker) and logs what the speaker would sound.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = Host.Speaker.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Host {

    private static final class Running {
        final ActivityController<? extends Activity> controller;
        final Running parent;
        final int requestCode;
        final Intent intent;
        boolean resultSent;
        boolean movedToBack;

        Running(ActivityController<? extends Activity> controller, Running parent, int requestCode, Intent intent) {
            this.intent = intent;
            this.controller = controller;
            this.parent = parent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Running> stack = new ArrayList<>();
    private volatile boolean exited;
    private Object answered;
    private File shots;

    @Test
    public void run() throws Exception {
        StubServer.get();
        stubs.tracking.TrackingStub.install();
        stubs.update.UpdateStub.install();
        stubs.unlock.UnlockStub.install();
        stubs.catalogue.IapServer.start();
        stubs.online.ProfileServer.start();
        shots = new File(System.getProperty("host.shots", "target/shots"));
        shots.mkdirs();
        String script = System.getProperty("host.script", "");
        List<String> lines = script.isEmpty() || script.startsWith("$")
                ? List.of("wait 3000", "shot start.png")
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        // the device has mounted external storage with room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 50000, 50000);
        // the device's SIM: -Dhost.sim gives its operator (MCC and MNC, e.g. 20801)
        String sim = System.getProperty("host.sim", "");
        if (!sim.isEmpty()) {
            TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
            shadowOf(phone).setSimOperator(sim);
            shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        }
        String data = System.getProperty("host.data", "");
        if (!data.isEmpty()) {
            // a new process of the app: its data as the one before left it
            copy(new File(data, "data"), RuntimeEnvironment.getApplication().getDataDir());
            copy(new File(data, "external"), Environment.getExternalStorageDirectory());
        }
        installExitTrap();
        try {
            launch();
            play(lines);
        } finally {
            System.setSecurityManager(null);
        }
        log("ends with " + (exited ? "the app exited" : stack.isEmpty() ? "no activity" : "foreground " + top().activity().getClass().getName()));
    }

    private void play(List<String> lines) throws Exception {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            if (exited && line.equals("launch")) {
                newProcess(lines.subList(i, lines.size()));
                return;
            }
            if (exited || stack.isEmpty()) {
                log("the app has ended; '" + line + "' is not played");
                continue;
            }
            log("> " + line);
            play(line.split("\\s+"));
        }
    }

    private void play(String[] c) throws Exception {
        switch (c[0]) {
            case "tap":
                touch(MotionEvent.ACTION_DOWN, f(c[1]), f(c[2]), 0);
                pump(60);
                touch(MotionEvent.ACTION_UP, f(c[1]), f(c[2]), 60);
                pump(100);
                break;
            case "drag": {
                float x1 = f(c[1]), y1 = f(c[2]), x2 = f(c[3]), y2 = f(c[4]);
                touch(MotionEvent.ACTION_DOWN, x1, y1, 0);
                for (int i = 1; i <= 10; i++) {
                    pump(30);
                    touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 30 * i);
                }
                touch(MotionEvent.ACTION_UP, x2, y2, 330);
                pump(100);
                break;
            }
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                break;
            case "key":
                key(KeyEvent.keyCodeFromString("KEYCODE_" + c[1].toUpperCase()));
                break;
            case "wait":
                pump(Long.parseLong(c[1]));
                break;
            case "shot":
                shot(c[1]);
                break;
            case "pause":
                top().controller.pause().stop();
                break;
            case "resume":
                top().controller.restart().start().resume().visible().windowFocusChanged(true);
                pump(200);
                break;
            case "launch":
                launch();
                break;
            case "type":
                type(String.join(" ", java.util.Arrays.copyOfRange(c, 1, c.length)));
                break;
            case "grant":
            case "deny":
                answerPermissions(c[0].equals("grant"));
                break;
            case "network":
                network(c[1]);
                break;
            default:
                log("unknown command " + c[0]);
        }
    }

    /** The system's permission question: the user grants or denies what the foreground activity asked. */
    private void answerPermissions(boolean grant) {
        Activity a = top().activity();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        if (req == null || req == answered) {
            log("no permission question is open");
            return;
        }
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
        answered = req;
        // the system's answer comes back as the request's activity result, which also ends the request
        Intent answer = new Intent().putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, req.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode, Activity.RESULT_OK, answer);
        pump(300);
    }

    /** The device's network (what ConnectivityManager reports): wifi, mobile or none. */
    private static void network(String kind) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(kind.equals("none") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    /**
     * The app exited: Android starts it again in a new process, on the app's data as it was left. The rest of
     * the script (from this launch) runs in a new JVM, whose host takes the app's data (-Dhost.data) first.
     */
    private void newProcess(List<String> rest) throws Exception {
        File data = Files.createTempDirectory("host-data").toFile();
        copy(RuntimeEnvironment.getApplication().getDataDir(), new File(data, "data"));
        copy(Environment.getExternalStorageDirectory(), new File(data, "external"));
        File script = new File(data, "script.txt");
        Files.write(script.toPath(), rest.subList(1, rest.size()));
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
        for (String k : System.getProperties().stringPropertyNames())
            if (k.matches("(host|stub|robolectric)\\..*") && !k.equals("host.script")) cmd.add("-D" + k + "=" + System.getProperty(k));
        cmd.addAll(List.of("-Dhost.script=" + script, "-Dhost.data=" + data, "org.junit.runner.JUnitCore", Host.class.getName()));
        log("a new process of the app");
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        process.getInputStream().transferTo(System.out);
        if (process.waitFor() != 0) throw new AssertionError("the new process failed");
    }

    private static void copy(File from, File to) throws java.io.IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) copy(new File(from, name), new File(to, name));
        } else if (from.isFile()) Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartGame.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(StartGame.class, intent, null, -1);
        pump(500);
    }

    private void start(Class<? extends Activity> cls, Intent intent, Running parent, int requestCode) {
        if (!stack.isEmpty()) top().controller.pause();
        log("starts " + cls.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent);
        Running r = new Running(ctl, parent, requestCode, intent);
        stack.add(r);
        ctl.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
        if (stack.size() > 1) stack.get(stack.size() - 2).controller.stop();
    }

    private Running top() {
        return stack.get(stack.size() - 1);
    }

    /** Lets the app run for ms of real time, following started and finished activities. */
    private void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
            smsSent();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end && !exited);
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // the instrumentation logs each start in two lists in the same order
            org.robolectric.shadows.ShadowActivity.IntentForResult ifr =
                    stack.isEmpty() ? null : shadowOf(top().activity()).getNextStartedActivityForResult();
            ComponentName cn = started.getComponent();
            if (cn == null) {
                log("asks the system for " + started.getAction() + " " + started.getDataString());
                continue;
            }
            Running existing = null;
            for (Running r : stack)
                if (r.activity().getClass().getName().equals(cn.getClassName())) existing = r;
            if (existing != null && (started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                log("brings " + cn.getClassName() + " to the front");
                if (existing != top()) {
                    top().controller.pause().stop();
                    stack.remove(existing);
                    stack.add(existing);
                    existing.controller.newIntent(started).restart().start().resume().windowFocusChanged(true);
                }
                continue;
            }
            try {
                // the system launches it a moment later: what the starter posted to the main looper
                // right after startActivity runs first
                java.util.concurrent.locks.LockSupport.parkNanos(30_000_000L);
                shadowOf(Looper.getMainLooper()).idle();
                Running starter = stack.isEmpty() ? null : top();
                start((Class<? extends Activity>) Class.forName(cn.getClassName()), started, starter,
                        ifr == null ? -1 : ifr.requestCode);
            } catch (ClassNotFoundException e) {
                log("cannot start " + cn.getClassName() + ": the class is not in the build");
            }
        }
        if (!stack.isEmpty() && !top().movedToBack && shadowOf(top().activity()).isTaskMovedToBack()) {
            // the app minimized itself (moveTaskToBack): Android sends its task to the background
            top().movedToBack = true;
            log("the app goes to the background");
            top().controller.pause().stop();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Running r = stack.get(i);
            if (r.activity().isFinishing() && !r.resultSent) {
                r.resultSent = true;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                log("finishes " + r.activity().getClass().getName());
                if (r.parent != null && r.requestCode >= 0 && stack.contains(r.parent)) {
                    org.robolectric.shadows.ShadowActivity s = shadowOf(r.activity());
                    shadowOf(r.parent.activity()).receiveResult(r.intent, s.getResultCode(), s.getResultIntent());
                }
                try {
                    r.controller.pause().stop().destroy();
                } catch (RuntimeException e) {
                    if (!exited) throw e;
                }
                if (wasTop && !stack.isEmpty() && !exited) top().controller.restart().start().resume().windowFocusChanged(true);
            }
        }
    }

    /** The network takes the SMS the app sent and sends its sent notice: failed with -Dhost.sms.fail=true. */
    private void smsSent() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
        if (p == null) return;
        sms.clearLastSentTextMessageParams();
        boolean fail = Boolean.getBoolean("host.sms.fail");
        log("the SMS '" + p.getText() + "' to " + p.getDestinationAddress() + (fail ? " fails" : " is sent"));
        try {
            if (p.getSentIntent() != null) p.getSentIntent().send(RuntimeEnvironment.getApplication(), fail ? SmsManager.RESULT_ERROR_GENERIC_FAILURE : Activity.RESULT_OK, null);
        } catch (android.app.PendingIntent.CanceledException e) {
            log("the SMS's sent notice is cancelled");
        }
    }

    /** The dialog that shows over the foreground activity, if any: one that a finished activity left shows no more. */
    private Dialog dialog() {
        if (stack.isEmpty()) return null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == top().activity()) return d;
        }
        return null;
    }

    private View window() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        return top().activity().getWindow().getDecorView();
    }

    /** Text typed into the focused text field of the window on top (else its first one). */
    private void type(String text) {
        View v = window().findFocus();
        if (!(v instanceof android.widget.EditText)) v = firstEditText(window());
        if (v == null) {
            log("no text field to type into");
            return;
        }
        ((android.widget.EditText) v).setText(text);
        pump(100);
    }

    private static View firstEditText(View v) {
        if (v instanceof android.widget.EditText) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = firstEditText(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void touch(int action, float x, float y, long offset) {
        long down = SystemClock.uptimeMillis() - offset;
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        Dialog d = dialog();
        if (d != null) {
            // the dialog's window stands centred on the screen, as the screenshots show it
            int[] at = dialogPlace(d);
            e.offsetLocation(-at[0], -at[1]);
            d.dispatchTouchEvent(e);
        } else top().activity().dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A key's press and release go to the window that took the press, as on a device: when the press opened
     * another window, the release comes cancelled (the focus change's).
     */
    private void key(int code) {
        Dialog d = dialog();
        Activity a = top().activity();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent e = new KeyEvent(action, code);
            if (action == KeyEvent.ACTION_UP && (d != null ? !d.isShowing() : stack.isEmpty() || a != top().activity()))
                e = KeyEvent.changeFlags(e, KeyEvent.FLAG_CANCELED);
            if (d != null) d.dispatchKeyEvent(e);
            else a.dispatchKeyEvent(e);
            // held as long as a finger holds a key, so a game that polls the held key sees it
            pump(action == KeyEvent.ACTION_DOWN ? 150 : 60);
        }
        pump(100);
    }

    private void shot(String name) throws Exception {
        Activity a = top().activity();
        View root = a.getWindow().getDecorView();
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        draw(root, canvas, w, h, 0, 0);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            int[] at = dialogPlace(d);
            draw(dv, canvas, dv.getMeasuredWidth(), dv.getMeasuredHeight(), at[0], at[1]);
        }
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        File out = new File(shots, name);
        ImageIO.write(img, "png", out);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        log("shot " + out + " of " + a.getClass().getName() + (toast != null ? " (last toast: " + toast + ")" : ""));
    }

    /** Lays the dialog's window out at most 9/10 of the screen and centres it: its top left. */
    private static int[] dialogPlace(Dialog d) {
        View dv = d.getWindow().getDecorView();
        int w = dv.getResources().getDisplayMetrics().widthPixels;
        int h = dv.getResources().getDisplayMetrics().heightPixels;
        dv.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(h * 9 / 10, View.MeasureSpec.AT_MOST));
        dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
        return new int[] {(w - dv.getMeasuredWidth()) / 2, (h - dv.getMeasuredHeight()) / 2};
    }

    private static void draw(View v, Canvas canvas, int w, int h, int x, int y) {
        if (v.getWidth() != w || v.getHeight() != h) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
        }
        canvas.save();
        canvas.translate(x, y);
        v.draw(canvas);
        canvas.restore();
    }

    /** Android ends the process when the app calls System.exit: the host notes it and stops. */
    @SuppressWarnings("removal")
    private void installExitTrap() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exited = true;
                throw new SecurityException("the app exited with " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
    }

    /**
     * Android's media player: it reads the sound data the app hands it (a WAV, as MediaDataSource) for its length,
     * the media info Robolectric plays it by, keeps one of each of its events pending, and, standing in for the
     * speaker, logs each start, pause and stop with that source (its tone, length and whether it loops).
     */
    @Implements(MediaPlayer.class)
    public static class Speaker extends ShadowMediaPlayer {
        private String source = "";

        @Implementation
        protected void setDataSource(MediaDataSource data) throws java.io.IOException {
            byte[] wav = new byte[(int) data.getSize()];
            data.readAt(0, wav, 0, wav.length);
            int rate = java.nio.ByteBuffer.wrap(wav, 24, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
            int period = 1;
            while (44 + period < wav.length && (wav[44 + period] != wav[44] || wav[43 + period] == wav[44])) period++;
            int ms = (int) ((wav.length - 44) * 1000L / rate);
            source = "a " + ms + " ms tone of " + rate / period + " Hz";
            addMediaInfo(DataSource.toDataSource(data), new MediaInfo(ms, 0));
            super.setDataSource(data);
        }

        /**
         * One of each event pending: Robolectric schedules a looping source's next completion twice each time round
         * (its restart and its handler), so the music's events doubled until the main queue could not be walked.
         */
        @Override
        public void postEventDelayed(MediaEvent e, long delay) {
            getHandler().removeMessages(MEDIA_EVENT, e);
            super.postEventDelayed(e, delay);
        }

        @Override
        public void postEvent(MediaEvent e) {
            getHandler().removeMessages(MEDIA_EVENT, e);
            super.postEvent(e);
        }

        @Implementation
        protected void start() {
            super.start();
            log("speaker: starts " + source + (isLooping() ? ", looping" : ""));
        }

        @Implementation
        protected void _pause() {
            super._pause();
            log("speaker: pauses " + source);
        }

        @Implementation
        protected void _stop() {
            super._stop();
            log("speaker: stops " + source);
        }
    }

    private static void log(String s) {
        System.out.println("[host] " + s);
    }
}
