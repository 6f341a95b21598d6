package tw.com.lorredor.ipolice.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the tests: the app runs under Robolectric against an in-process stubs/server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = StubServer.start(0);
        System.setProperty("ipolice.server", server.baseUrl());
    }

    /** The statics the code keeps across activities (once-flags, database singletons) start afresh in each test. */
    @Before
    public void resetStatics() {
        reset("tw.com.lorredor.ipolice.core.ApiPath", "needInitialAPIPath", true);
        reset("tw.com.lorredor.ipolice.api.ApiPath", "needInitialAPIPath", true);
        reset("tw.com.lorredor.ipolice.api.AppDefs", "isFirstMain", true);
        reset("com.beltarel.ipolicedb.DatabaseHelper", "instance", null);
        reset("com.beltarel.ipolicedb.IPoliceEncryptDB", "instance", null);
        reset("tw.com.lorredor.ipolice.database.DatabaseHelper", "instance", null);
        reset("androidx.core.content.FileProvider", "sCache", null);
    }

    private static void reset(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            if (f.get(null) instanceof Map) {
                ((Map<?, ?>) f.get(null)).clear(); // a cache of paths under the previous test's storage
            } else {
                f.set(null, value);
            }
        } catch (ReflectiveOperationException ignored) {
            // a class left out of the build
        }
    }

    /** Runs the main looper in small steps (pages repost timers) until the condition holds, for at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
