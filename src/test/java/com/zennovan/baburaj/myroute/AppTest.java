package com.zennovan.baburaj.myroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apiexample.ApiServer;

/**
 * Runs the app against the stand-in api.example server, reached through the JVM's HTTP proxy
 * settings, with each AsyncTask run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static HttpServer api;

    @BeforeClass
    public static void startApi() throws IOException {
        api = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
    }

    @AfterClass
    public static void stopApi() {
        api.stop(0);
    }

    @Before
    public void useApi() {
        // Tests repoint the proxy with proxyTo, and system properties outlive a test, so the port
        // is reset every time.
        proxyTo(api.getAddress().getPort());
        // Runnable::run executes each task inline, so doInBackground has finished before execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void proxyTo(int port) {
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A server that answers every request with a body that is not JSON. */
    static HttpServer badJsonServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not json".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // This server also becomes the proxy, so the app's next request gets "not json". The
        // caller must stop it, and the next @Before restores the API port.
        proxyTo(server.getAddress().getPort());
        return server;
    }

    /** Starts the launcher entry of the manifest that has this label, as the launcher would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(String label) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // setPackage limits the query to this app's own launcher entries.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            // loadLabel gives the activity's own label, or the application's label when the
            // activity has none.
            if (info.loadLabel(pm).toString().equals(label)) {
                Intent intent = new Intent(main).setClassName(context, info.activityInfo.name);
                // The cast is unchecked: asking for the wrong type fails only where the result is
                // used.
                Class<T> activity = (Class<T>) Class.forName(info.activityInfo.name);
                // setup drives create, start, postCreate, resume and visible, so the screen is
                // fully shown when it is returned.
                return Robolectric.buildActivity(activity, intent).setup().get();
            }
        }
        throw new AssertionError("no launcher entry labelled " + label);
    }
}
