// Stand-in for the open platform's profile-card service (under /openplatform, like the other open
// platform stand-ins): a person's card and its videos, encrypted as the service sends them (AES-CBC,
// the key the MD5 of trace id + seed + trace id, both sent as headers), the show-mode switch and the
// follow and the cover choice. Each card has one video, v-<open id>, whose address is under /openplatform/media/.
package com.dh.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

public class OpenProfileHandlers {
    private static final String API = OpenPlatformHandlers.PREFIX + "/api/douyin/v1/user";
    private static final AtomicInteger SEQ = new AtomicInteger();

    public static void register(StubServer server) {
        server.route(API + "/get_profile_info/v2/", OpenProfileHandlers::profile);
        server.route(API + "/card_profile/", OpenProfileHandlers::profile);
        server.route(API + "/get_profile_video_list/v2/", OpenProfileHandlers::videos);
        server.route(API + "/card_video/", OpenProfileHandlers::videos);
        server.route(API + "/update_profile_show_type/", OpenProfileHandlers::done);
        server.route(API + "/create_profile_follow", OpenProfileHandlers::done);
        server.route(API + "/update_cover_item/", OpenProfileHandlers::done);
    }

    /** A change the service takes without answering data. */
    private static NanoHTTPD.Response done(NanoHTTPD.IHTTPSession s, Map<String, String> p, String b) {
        return StubServer.json("{\"err_no\":0,\"err_msg\":\"\",\"data\":{}}");
    }

    /** The card of target_open_id: a plain person with one video. */
    private static NanoHTTPD.Response profile(NanoHTTPD.IHTTPSession s, Map<String, String> p, String b) {
        String target = p.get("target_open_id");
        if (target == null || target.isEmpty()) {
            return StubServer.json("{\"err_no\":28001003,\"err_msg\":\"target_open_id needed\"}");
        }
        String card = "{\"nickname\":\"player-" + target + "\",\"client_name\":\"Game\",\"gender\":1,"
                + "\"birthday\":\"2000-01-01\",\"signature\":\"hello\",\"school_name\":\"School\",\"city\":\"City\",\"location\":\"Place\","
                + "\"province\":\"Province\",\"country\":\"Country\",\"unique_id\":\"u" + target + "\","
                + "\"following_count\":3,\"fan_count\":12345,\"video_digg_count\":250000000,\"video_count\":1,"
                + "\"is_secret\":false,\"show_type\":\"latest\",\"follow_target\":0,\"videos\":[" + video(target) + "]}";
        return encrypted("card_data", card);
    }

    /** The videos asked for (their ids in the body), each as the card lists it. */
    private static NanoHTTPD.Response videos(NanoHTTPD.IHTTPSession s, Map<String, String> p, String b) {
        String target = p.get("target_open_id");
        return encrypted("video_data", "[" + video(target == null ? "" : target) + "]");
    }

    private static String video(String target) {
        String base = StubServer.baseUrl() + OpenPlatformHandlers.PREFIX + "/media/";
        return "{\"aweme_id\":\"v-" + target + "\",\"desc\":\"first video\",\"video_width\":720,\"video_height\":1280,"
                + "\"video_url_list\":[\"" + base + "v-" + target + ".mp4\"],\"cover_url_list\":[\"" + base + "v-" + target + ".png\"],"
                + "\"digg_count\":10,\"comment_count\":2,\"collect_count\":1}";
    }

    private static NanoHTTPD.Response encrypted(String field, String plain) {
        String seed = "seed" + SEQ.incrementAndGet();
        String traceId = "trace" + System.nanoTime();
        try {
            byte[] key = DalvadexHandlers.md5(traceId + seed + traceId).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
            String data = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
            NanoHTTPD.Response r = StubServer.json("{\"err_no\":0,\"err_msg\":\"\",\"data\":{\"" + field + "\":\"" + data + "\"}}");
            r.addHeader("seed", seed);
            r.addHeader("open_trace_id", traceId);
            return r;
        } catch (Exception e) {
            return StubServer.json("{\"err_no\":20001,\"err_msg\":\"" + e + "\"}");
        }
    }
}
