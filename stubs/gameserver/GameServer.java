// Stand-in for the game's server: the APIService endpoints, answered from what is posted, in memory.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalsario.plumber.puzzle.api.network.ServiceGenerator;
import com.jalsario.plumber.puzzle.api.network.model.DailyMission;
import com.jalsario.plumber.puzzle.api.network.model.FacebookFriend;
import com.jalsario.plumber.puzzle.api.network.model.MissionUserTop;
import com.jalsario.plumber.puzzle.api.network.model.RetrofitUser;
import com.jalsario.plumber.puzzle.api.network.model.SynchronizationInfo;
import com.jalsario.plumber.puzzle.api.network.model.body.FacebookProgressBody;
import com.jalsario.plumber.puzzle.api.network.model.body.GameBody;
import com.jalsario.plumber.puzzle.api.network.model.body.MissionBody;
import com.jalsario.plumber.puzzle.api.network.model.body.MissionResultBody;
import com.jalsario.plumber.puzzle.api.network.model.body.RegistrationBody;
import com.jalsario.plumber.puzzle.api.network.model.body.UserBody;
import com.jalsario.plumber.puzzle.model.GameLevel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the game's server, for tests and local runs. It serves the APIService endpoints
 * (all POST with JSON bodies) on the loopback address at the given port (the app's
 * server_base_url names 18765), keeps what is posted in memory and answers from it; nothing
 * survives stop(). The JSON shapes are the app's own model classes.
 * <p>
 * It cannot ask Facebook, so register reads the posted Facebook token as "facebookUserId:name"
 * (for example "1001:Ann"); a token without ':' is both the id and the name. Each register gives
 * a fresh server token, which updateProfile, addGames and getFriendsProgress need in the
 * ServiceGenerator.TOKEN_HEADER header (401 without a known one).
 * <p>
 * Requests are handled one at a time on the server's own thread.
 */
public class GameServer {

    /** Rows in a top before the caller's own row is appended. */
    public static final int TOP_SIZE = 10;

    private static final Gson GSON = new Gson();
    private static final Gson EXPOSE_GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<Integer, List<GameLevel>> missions = new TreeMap<>();
    /** date -> facebook user id -> fewest turns, in order of first submission. */
    private final Map<String, Map<String, Integer>> results = new TreeMap<>();

    private static class User {
        String id;
        String name;
        UserBody profile = new UserBody();
        /** "pack:level" -> best stars. */
        Map<String, GameBody> games = new TreeMap<>();
    }

    private static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code) {
            this.code = code;
        }
    }

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static GameServer start(int port) throws IOException {
        GameServer gameServer = new GameServer(port);
        gameServer.server.start();
        return gameServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer;
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new HttpError(405);
            }
            answer = answer(ex.getRequestURI().getPath().substring(1), ex);
        } catch (HttpError e) {
            code = e.code;
            answer = null;
        } catch (RuntimeException e) {
            code = 400;
            answer = null;
        }
        if (answer == null) {
            ex.sendResponseHeaders(code, -1);
        } else {
            byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private Object answer(String path, HttpExchange ex) {
        switch (path) {
            case "register":
                return register(read(ex, RegistrationBody.class));
            case "updateProfile": {
                User user = caller(ex);
                user.profile = read(ex, UserBody.class);
                return new RetrofitUser(user.id, user.name, user.profile.getGems(),
                        user.profile.getHintCount(), country(user));
            }
            case "addGames": {
                User user = caller(ex);
                List<GameBody> games = read(ex, new TypeToken<List<GameBody>>() {
                }.getType());
                for (GameBody game : games) {
                    user.games.merge(game.getPackId() + ":" + game.getLevelNumber(), game,
                            (best, posted) -> best.getStars() < posted.getStars() ? posted : best);
                }
                return null;
            }
            case "getFriendsProgress":
                return friendsProgress(caller(ex), read(ex, FacebookProgressBody.class).getPack());
            case "setDailyMissions":
                Map<Integer, List<GameLevel>> levels = read(ex, new TypeToken<Map<Integer, List<GameLevel>>>() {
                }.getType());
                missions.putAll(levels);
                return null;
            case "getDailyMission":
                return dailyMission(read(ex, MissionBody.class).getCurrentDate());
            case "submitDailyMission": {
                MissionResultBody body = read(ex, MissionResultBody.class);
                if (body.getFacebookUserId() == null || body.getDate() == null) {
                    throw new HttpError(400);
                }
                results.computeIfAbsent(body.getDate(), d -> new LinkedHashMap<>())
                        .merge(body.getFacebookUserId(), body.getTurns(), Math::min);
                return null;
            }
            case "getTopDay": {
                MissionResultBody body = read(ex, MissionResultBody.class);
                Map<String, int[]> scores = new LinkedHashMap<>();
                results.getOrDefault(body.getDate(), new HashMap<>()).forEach((id, turns) -> scores.put(id, new int[]{turns}));
                // Fewest turns first; ties keep the order of submission.
                return top(scores, Comparator.comparingInt(score -> score[0]), body.getFacebookUserId());
            }
            case "getTopAll": {
                MissionResultBody body = read(ex, MissionResultBody.class);
                Map<String, int[]> scores = new LinkedHashMap<>();
                for (Map<String, Integer> day : results.values()) {
                    day.forEach((id, turns) -> {
                        int[] score = scores.computeIfAbsent(id, k -> new int[2]);
                        score[0]++;
                        score[1] += turns;
                    });
                }
                // Most missions done first, then fewest turns over all of them.
                return top(scores, Comparator.<int[]>comparingInt(score -> -score[0]).thenComparingInt(score -> score[1]),
                        body.getFacebookUserId());
            }
            default:
                throw new HttpError(404);
        }
    }

    private SynchronizationInfo register(RegistrationBody body) {
        String facebookToken = body.getFacebookToken();
        if (facebookToken == null || facebookToken.isEmpty()) {
            throw new HttpError(400);
        }
        int colon = facebookToken.indexOf(':');
        String id = colon < 0 ? facebookToken : facebookToken.substring(0, colon);
        User user = users.get(id);
        boolean isNew = user == null;
        if (isNew) {
            user = new User();
            user.id = id;
            users.put(id, user);
        }
        user.name = colon < 0 ? facebookToken : facebookToken.substring(colon + 1);
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return new SynchronizationInfo(token, new ArrayList<>(user.games.values()),
                user.profile.getGems(), user.profile.getHintCount(), isNew);
    }

    /**
     * Each other user with stars in the pack, under the highest level number with stars.
     */
    private Map<String, List<FacebookFriend>> friendsProgress(User caller, int pack) {
        Map<String, List<FacebookFriend>> progress = new TreeMap<>();
        for (User user : users.values()) {
            int level = -1;
            for (GameBody game : user.games.values()) {
                if (game.getPackId() == pack && game.getStars() > 0 && game.getLevelNumber() > level) {
                    level = game.getLevelNumber();
                }
            }
            if (user != caller && level >= 0) {
                progress.computeIfAbsent(String.valueOf(level), k -> new ArrayList<>())
                        .add(new FacebookFriend(user.id, user.name, level));
            }
        }
        return progress;
    }

    /**
     * One stored level of pack 2 or 3, picked by the day number of the date; an empty list when
     * none is stored.
     */
    private List<DailyMission> dailyMission(String date) {
        List<DailyMission> candidates = new ArrayList<>();
        for (int pack = 2; pack <= 3; pack++) {
            for (GameLevel level : missions.getOrDefault(pack, new ArrayList<>())) {
                candidates.add(new DailyMission(pack, level.getLevelNumber(),
                        EXPOSE_GSON.toJson(level.getStartList()), EXPOSE_GSON.toJson(level.getCorrectList())));
            }
        }
        List<DailyMission> answer = new ArrayList<>();
        if (!candidates.isEmpty()) {
            long day = LocalDate.parse(date).toEpochDay();
            answer.add(candidates.get((int) Math.floorMod(day, (long) candidates.size())));
        }
        return answer;
    }

    /**
     * Rows of the first TOP_SIZE users in the given order, then the caller's own row with its true
     * rank when it is further down. The score shown is the first number of each user's score.
     */
    private List<MissionUserTop> top(Map<String, int[]> scores, Comparator<int[]> order, String callerId) {
        List<Map.Entry<String, int[]>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort((a, b) -> order.compare(a.getValue(), b.getValue()));
        List<MissionUserTop> rows = new ArrayList<>();
        for (int rank = 1; rank <= ranked.size(); rank++) {
            String id = ranked.get(rank - 1).getKey();
            if (rank <= TOP_SIZE || id.equals(callerId)) {
                User user = users.get(id);
                rows.add(new MissionUserTop(rank, user == null ? id : user.name, ranked.get(rank - 1).getValue()[0],
                        id, user == null ? null : country(user)));
            }
        }
        return rows;
    }

    private static String country(User user) {
        String code = user.profile.getCountryIsoCode();
        return code == null ? null : code.toLowerCase();
    }

    private User caller(HttpExchange ex) {
        User user = sessions.get(ex.getRequestHeaders().getFirst(ServiceGenerator.TOKEN_HEADER));
        if (user == null) {
            throw new HttpError(401);
        }
        return user;
    }

    private static <T> T read(HttpExchange ex, Class<T> type) {
        return read(ex, (Type) type);
    }

    private static <T> T read(HttpExchange ex, Type type) {
        T body = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), type);
        if (body == null) {
            throw new HttpError(400);
        }
        return body;
    }
}
