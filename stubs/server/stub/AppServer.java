/*
 * Stand-in for the app server and the rooms server, which can't be had here: a small in-memory
 * HTTP server on 127.0.0.1 that serves what API and HelloLingoFragment call, doing the work
 * itself (accounts, profiles, reviews, rewards). The rooms state comes from a properties file
 * that its operator writes (open_room, message, level_1..level_4, secret), read at each request.
 * Billing (check_inapp) always answers unpaid.
 * Run: java stub.AppServer PORT ROOMS_FILE
 */
package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class AppServer {
    static final int REFUSED = 1;
    static final int UNPAID = 2;

    static class Account {
        int userId;
        String accessToken = UUID.randomUUID().toString();
        String password;
        String userName = "unknown";
        String gender = "unknown";
        String birthday = "";
        String country = "";
        List<Map<String, Object>> reviews = new ArrayList<>();
        int rewards;
    }

    private final Path roomsFile;
    private final Gson gson = new Gson();
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, Account> byDevice = new HashMap<>();
    private final Map<String, Account> byGoogleId = new HashMap<>();

    public AppServer(int port, Path roomsFile) throws IOException {
        this.roomsFile = roomsFile;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new AppServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("App server stub on 127.0.0.1:" + args[0]);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String[] basic = basicAuth(exchange.getRequestHeaders().getFirst("Authorization"));
        Object answer = answer(exchange.getRequestURI().getPath().substring(1), params, basic);
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> params, String[] basic) throws IOException {
        switch (path) {
            case "load_config":
                return code(0);
            case "rooms/getuser.php":
                return rooms(params.get("hash"));
            case "login_as_anonymous":
                return loginAsAnonymous(basic);
            case "login_with_google":
                return loginWithGoogle(params.get("google_id"), params.get("device_id"));
        }
        Account caller = basic == null ? null : accounts.get(toInt(basic[0]));
        if (caller == null || !caller.accessToken.equals(basic[1])) {
            return code(REFUSED);
        }
        switch (path) {
            case "update_profile":
                if (params.getOrDefault("user_name", "").isEmpty() || params.getOrDefault("gender", "").isEmpty()) {
                    return code(REFUSED);
                }
                caller.userName = params.get("user_name");
                caller.gender = params.get("gender");
                caller.birthday = params.getOrDefault("birthday", "");
                caller.country = params.getOrDefault("country", "");
                return user(caller, true);
            case "user_friend_profile":
                Account friend = accounts.get(toInt(params.get("friend_id")));
                return friend == null ? code(REFUSED) : user(friend, false);
            case "review_conversation":
                return review(caller, accounts.get(toInt(params.get("friend_id"))), params);
            case "get_all_review":
                Account reviewed = accounts.get(toInt(params.get("user_id")));
                if (reviewed == null) {
                    return code(REFUSED);
                }
                Map<String, Object> reviews = code(0);
                reviews.put("data", reviewed.reviews);
                return reviews;
            case "reward_video":
                caller.rewards++;
                return code(0);
            case "check_inapp":
                return code(UNPAID);
            default:
                return null;
        }
    }

    private Object loginAsAnonymous(String[] basic) {
        if (basic == null || basic[1].isEmpty()) {
            return code(REFUSED);
        }
        Account account = byDevice.get(basic[0]);
        if (account == null) {
            account = newAccount(basic[0]);
            account.password = basic[1];
        } else if (!basic[1].equals(account.password)) {
            return code(REFUSED);
        }
        return user(account, true);
    }

    private Object loginWithGoogle(String googleId, String deviceId) {
        if (googleId == null || deviceId == null) {
            return code(REFUSED);
        }
        Account account = byGoogleId.get(googleId);
        if (account == null) {
            account = byDevice.containsKey(deviceId) ? byDevice.get(deviceId) : newAccount(deviceId);
            byGoogleId.put(googleId, account);
        }
        return user(account, true);
    }

    private Object review(Account caller, Account friend, Map<String, String> params) {
        Integer rate = toInt(params.get("tvRatingbar"));
        if (friend == null || rate == null) {
            return code(REFUSED);
        }
        Map<String, Object> review = new LinkedHashMap<>();
        review.put("userName", caller.userName);
        review.put("comment", params.getOrDefault("comment", ""));
        review.put("rate", rate);
        friend.reviews.add(review);
        return code(0);
    }

    private Object rooms(String hash) throws IOException {
        Properties state = new Properties();
        if (Files.exists(roomsFile)) {
            try (Reader reader = Files.newBufferedReader(roomsFile)) {
                state.load(reader);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!md5(state.getProperty("secret", "YOUR_API_SECRET")).equals(hash)) {
            answer.put("message", "Wrong hash");
            return answer;
        }
        answer.put("open_room", Integer.parseInt(state.getProperty("open_room", "1")));
        answer.put("message", state.getProperty("message", ""));
        for (int level = 1; level <= 4; level++) {
            answer.put("level_" + level, Integer.parseInt(state.getProperty("level_" + level, "0")));
        }
        return answer;
    }

    private Account newAccount(String device) {
        Account account = new Account();
        account.userId = accounts.size() + 1;
        accounts.put(account.userId, account);
        byDevice.put(device, account);
        return account;
    }

    // the profile as the app reads it; the access token goes only to the user it belongs to
    private Map<String, Object> user(Account account, boolean own) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", account.userId);
        if (own) {
            user.put("accessToken", account.accessToken);
        }
        user.put("userName", account.userName);
        user.put("gender", account.gender);
        user.put("birthday", account.birthday);
        user.put("country", account.country);
        user.put("email", "");
        user.put("countRate", String.valueOf(account.reviews.size()));
        double sum = 0;
        for (Map<String, Object> review : account.reviews) {
            sum += (Integer) review.get("rate");
        }
        user.put("avgRate", account.reviews.isEmpty() ? 0 : sum / account.reviews.size());
        user.put("durationChat", 0);
        user.put("conversations", new ArrayList<>());
        user.put("userReview", account.reviews);
        Map<String, Object> answer = code(0);
        answer.put("data", Map.of("userInfo", user));
        return answer;
    }

    private static Map<String, Object> code(int errorCode) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", errorCode);
        return answer;
    }

    private static String[] basicAuth(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
    }

    private static void parse(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static Integer toInt(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String md5(String text) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
