/*
 * Stand-in for the APM agent's collector (config and upload server, apm.newsapp.example), which
 * cannot be had. A config request (an SDKRequest in protobuf) is answered with a device key of the
 * device's own, the upload address and the intervals of data/apm-config.json. An upload (the
 * SDKRequest gzipped, DES-encrypted with that device key and Base64-encoded, its brkey header
 * naming the device's statmainid) is decoded and kept, so a test can read what arrived.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvilio.sdk.proto.PBSDKTransfer;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Collector {
    static final String HOST = "apm.newsapp.example";

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> deviceKeys = new HashMap<>();
    private static final Map<String, String> statMainIds = new HashMap<>();
    private static final List<PBSDKTransfer.SDKRequest> configRequests = new ArrayList<>();
    private static final List<PBSDKTransfer.SDKRequest> uploads = new ArrayList<>();

    static void register(StandInServer s) throws Exception {
        JsonObject seed = JsonParser.parseString(StandInServer.data("apm-config.json")).getAsJsonObject();
        s.route(HOST, "/config", request -> config(request, seed));
        s.route(HOST, seed.get("uploadPath").getAsString(), Collector::upload);
    }

    /** The config requests that arrived, oldest first. */
    public static synchronized List<PBSDKTransfer.SDKRequest> configRequests() {
        return new ArrayList<>(configRequests);
    }

    /** The uploads that arrived, decoded, oldest first. */
    public static synchronized List<PBSDKTransfer.SDKRequest> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The device key given to a device ("appid_deviceId"), or null. */
    public static synchronized String deviceKey(String device) {
        return deviceKeys.get(device);
    }

    private static synchronized Object config(StandInServer.Request request, JsonObject seed) throws Exception {
        PBSDKTransfer.SDKRequest sdk = PBSDKTransfer.SDKRequest.parseFrom(request.body);
        if (!sdk.hasConfigRequest() || !sdk.getHeader().hasAppid()) {
            return new StandInServer.Reply(400, "text/plain", "no config request".getBytes());
        }
        configRequests.add(sdk);
        String device = sdk.getHeader().getAppid() + "_" + sdk.getHeader().getDeviceId();
        String key = deviceKeys.get(device);
        if (key == null) {
            key = String.format("%08x", random.nextInt());
            deviceKeys.put(device, key);
            statMainIds.put(device, "sm" + (statMainIds.size() + 1));
        }
        PBSDKTransfer.ConfigResponse.Builder config = PBSDKTransfer.ConfigResponse.newBuilder()
                .setResponseCode(seed.get("responseCode").getAsInt())
                .setStatmainid(statMainIds.get(device))
                .setMonitorTime(System.currentTimeMillis())
                .setResultAddress("https://" + HOST + seed.get("uploadPath").getAsString())
                .setRecoveryCycle(seed.get("recoveryCycle").getAsInt())
                .setNeedTrace(true)
                .setNeedActionTrace(true)
                .setPingAddress(seed.get("pingAddress").getAsString())
                .setDevicekey(key)
                .setErrorStreamSize(seed.get("errorStreamSize").getAsInt())
                .setInteractThreshold(seed.get("interactThreshold").getAsInt())
                .setNextConInterval(seed.get("nextConInterval").getAsInt());
        return PBSDKTransfer.SDKResponse.newBuilder().setDeviceId(sdk.getHeader().getDeviceId())
                .setConfigResponse(config).build().toByteArray();
    }

    private static synchronized Object upload(StandInServer.Request request) throws Exception {
        String device = request.param("key");
        String key = device == null ? null : deviceKeys.get(device);
        String brkey = request.header("brkey");
        if (key == null || brkey == null || !brkey.startsWith(statMainIds.get(device) + "_")) {
            return new StandInServer.Reply(403, "text/plain", "unknown device".getBytes());
        }
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "DES"),
                new IvParameterSpec(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
        byte[] packed = cipher.doFinal(Base64.getMimeDecoder().decode(request.body));
        byte[] plain;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(packed))) {
            plain = in.readAllBytes();
        }
        PBSDKTransfer.SDKRequest sdk = PBSDKTransfer.SDKRequest.parseFrom(plain);
        uploads.add(sdk);
        PBSDKTransfer.UploadDataResponse.Builder answer = PBSDKTransfer.UploadDataResponse.newBuilder()
                .setResponseCode(200).setNeedTrace(true);
        return PBSDKTransfer.SDKResponse.newBuilder().setDeviceId(sdk.getHeader().getDeviceId())
                .setUploadDataResponse(answer).build().toByteArray();
    }
}
