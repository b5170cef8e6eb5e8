/*
 * Wraps the app server stub for the tests. start launches it once per JVM, on the port of the
 * hellolingo.api_url property, with its rooms state in a file, and reset and rooms rewrite that
 * file between tests. startApp and await drive the app and single server calls. Every wait goes
 * through idleUntil, which runs the main looper in a polling loop until a condition holds or ten
 * seconds pass.
 */
package vn.lanvetra.hellolingo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

import retrofit.Callback;
import retrofit.Response;
import stub.AppServer;
import vn.lanvetra.hellolingo.activity.MainActivity;
import vn.lanvetra.hellolingo.api.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.api.Services;
import vn.lanvetra.hellolingo.object.UserHelloLingo;
import vn.lanvetra.hellolingo.other.Singleton;

/**
 * Test helper: starts the app server stub once on the address the build points the app at, and
 * lets the main looper run until the answers have come.
 */
public final class Stub {

    /** Starts the stub with its rooms state in the given file (a new one when null). */
    public static Path start(Path rooms) throws IOException {
        // a property, so that a stub started from another Robolectric class loader is found too
        String running = System.getProperty("hellolingo.stub_rooms");
        // Already running: the given path is ignored and the first file stays in use.
        if (running != null) {
            return Paths.get(running);
        }
        // With no file given, a new empty temp file holds the state.
        if (rooms == null) {
            rooms = Files.createTempFile("rooms", ".properties");
        }
        new AppServer(URI.create(System.getProperty("hellolingo.api_url")).getPort(), rooms);
        // Set only after the server was made, so a failed start records nothing.
        System.setProperty("hellolingo.stub_rooms", rooms.toString());
        return rooms;
    }

    /** Starts the stub if needed, with the given rooms state, as a new device with no user. */
    public static void reset(String roomsState) {
        // Writes the state first, starting the stub if it is not running yet.
        rooms(roomsState);
        // A random model changes the device id that HUtil.getUniquePsuedoID builds, so the next
        // login is for a device the stub has not seen.
        ShadowBuild.setModel(UUID.randomUUID().toString());
        // Clears the shared user so that startApp waits for a fresh user.
        Singleton.getInstance().setMyUser(null);
    }

    /**
     * Replaces the whole rooms file with the given text.
     */
    public static void rooms(String roomsState) {
        try {
            Files.writeString(start(null), roomsState);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MainActivity startApp() {
        // setup moves the activity through create, start and resume, which begins the restore or
        // the login.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for either start path to set the user; a failed login ends in the assertion after
        // the deadline.
        idleUntil(() -> Singleton.getInstance().getMyUser() != null);
        return activity;
    }

    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        do {
            // Runs everything queued on the main looper, so posted callbacks get their turn.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // Sleeps briefly so that work on other threads can post its answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < deadline);
        // Checks once more after the deadline, so a condition met during the last sleep still
        // passes.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Logs in as an anonymous user of the given device: the user, or null when refused. */
    public static UserHelloLingo login(String device, String password) {
        HellolingoResponse answer = await(callback -> Services.loginAsAnonymous(device, password, callback));
        // A nonzero error code means refused and gives null.
        return answer.getErrorCode() == 0 ? answer.getData().getUserInfo() : null;
    }

    /** Makes a server call and waits for its answer's body (null when it failed). */
    public static <T> T await(Consumer<Callback<T>> call) {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<T> body = new AtomicReference<>();
        // The callback only records the result; done is set on failure too, so the wait ends with
        // body still null.
        call.accept(new Callback<T>() {
            @Override
            public void onResponse(Response<T> response) {
                body.set(response.body());
                done.set(true);
            }

            @Override
            public void onFailure(Throwable t) {
                done.set(true);
            }
        });
        // Atomics are used because the callback may run on a different thread from this wait.
        idleUntil(done::get);
        return body.get();
    }
}
