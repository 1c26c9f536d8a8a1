package com.fz.gamesdk.extend.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fz.gamesdk.extend.ReplyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * PostRequest's reply handling, run on the calling thread as RequestExecutor would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReplyServer server;
    private Map<?, ?> success;
    private Map<?, ?> failure;
    private boolean failed;

    @Before
    public void startServer() throws Exception {
        server = new ReplyServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void post(PostRequest request) {
        success = null;
        failure = null;
        failed = false;
        request.run();
    }

    private PostRequest request(String body) {
        return new PostRequest(server.url() + "/sdk/x", body) {
            @Override
            protected void onSuccess(Map<?, ?> m) {
                success = m;
            }

            @Override
            protected void onFailure(Map<?, ?> m) {
                failure = m;
                failed = true;
            }
        };
    }

    @Test
    public void dataIsDecryptedWithTheKeyTheRequestSent() {
        server.data = "{\"token\":\"abc\"}";
        post(request("{\"a\":\"1\"}"));
        assertEquals("{\"a\":\"1\"}", server.lastBody);
        assertEquals(16, server.lastKey.length());
        assertEquals("{\"token\":\"abc\"}", success.get("data"));
        assertEquals("0", success.get("code"));
    }

    @Test
    public void plainRequestSendsNoKeyAndTakesDataAsItIs() {
        server.data = "{\"token\":\"abc\"}";
        final Map<?, ?>[] got = new Map<?, ?>[1];
        new PostRequest(server.url() + "/sdk/x", "{}", false) {
            @Override
            protected void onSuccess(Map<?, ?> m) {
                got[0] = m;
            }
        }.run();
        assertNull(server.lastKey);
        assertEquals("{\"token\":\"abc\"}", got[0].get("data"));
    }

    @Test
    public void replyWithoutDataSucceedsWithEmptyData() {
        post(request("{}"));
        assertEquals("", success.get("data"));
    }

    @Test
    public void errOtherThanZeroFailsWithTheServersMessage() {
        server.err = "1";
        server.msg = "token invalid";
        post(request("{}"));
        assertNull(success);
        assertEquals("token invalid", failure.get("msg"));
    }

    @Test
    public void replyThatIsNotJsonOrNoServerFailsWithoutAMap() {
        server.raw = "<html>busy</html>";
        post(request("{}"));
        assertTrue(failed);
        assertNull(failure);
        server.stop();
        post(request("{}"));
        assertTrue(failed);
        assertNull(failure);
    }

    @Test
    public void attachmentsArePostedAsMultipart() throws Exception {
        File file = folder.newFile("crash.log");
        Files.write(file.toPath(), "stack trace 栈".getBytes("UTF-8"));
        final Map<?, ?>[] got = new Map<?, ?>[1];
        new PostRequest(server.url() + "/sdk/basic/logerror", new ArrayList<File>(Collections.singletonList(file))) {
            @Override
            protected void onSuccess(Map<?, ?> m) {
                got[0] = m;
            }
        }.run();
        assertTrue(server.lastContentType.startsWith("multipart/form-data; boundary="));
        assertTrue(server.lastBody.contains("filename=\"crash.log\""));
        assertTrue(server.lastBody.contains("stack trace 栈"));
        assertEquals("0", got[0].get("code"));
    }
}
