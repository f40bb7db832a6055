/*
 * Runs a loopback HTTP server whose routes come from the Retrofit annotations on SayraService.Api.
 * routes turns each annotated path into a pattern tied to the method name. exchange matches the
 * request, builds a Req and, under the class lock, finds the account from the Authorization
 * header, then lets call dispatch to the handler named like the method. Every handler reads and
 * changes the one static State st, which reset replaces and load fills from the data file. A
 * handler's return value is sent as JSON; a Fail becomes its status code with a message, any other
 * exception a 500, and requests under /media/ bypass routes and token.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvimex.enums.FirstQuiz;
import com.lanvimex.network.SayraService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import billing.service.BillingService;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Stands in for the app's server, which can't be had: answers every call of
 * com.lanvimex.network.SayraService.Api (paths read from that interface) on 127.0.0.1, computing
 * each answer from what it keeps in memory: accounts, devices, progress, scores, tickets, orders.
 * Lessons and questions come from stubs/server/data/units.json; media are placeholders (Media).
 * The contract is in stubs/server/API.md.
 */
public final class Backend {

    /**
     * Dates are written in the app's DATE_FORMAT; obj also uses this instance to turn plain Java
     * values into JSON.
     */
    static final Gson GSON = new GsonBuilder().setDateFormat(SayraService.DATE_FORMAT).create();
    /**
     * Draws activation codes, referral codes and the random tip.
     */
    static final SecureRandom RANDOM = new SecureRandom();
    static final long DAY = 24 * 3600 * 1000L;
    /**
     * Diamonds a new account starts with.
     */
    public static final int INITIAL_DIAMONDS = 3;
    /**
     * Coins for each account that joined with your code, coins for having joined with a friend's
     * code, and points per rank step in rank.
     */
    static final int REFERRAL_COINS = 20, WELCOME_COINS = 10, SCORE_PER_RANK = 100;
    /**
     * One free diamond per interval; freeGift, baseInfo and customerInfo all measure it from
     * Account.lastGift.
     */
    static final long GIFT_INTERVAL = DAY;
    /**
     * question_type ids that chapterQuiz never picks when it falls back to taking two questions
     * from each unit.
     */
    static final Set<Integer> LESSON_TYPES = Set.of(7, 8, 24, 25, 36, 37, 38);
    /**
     * Key to label: profileUpdate stores only keys found here, and profile sends the matching
     * label.
     */
    static final JsonObject GENDER = obj("male", "Male", "female", "Female", "not_specified", "Not specified");
    static final JsonObject JOBS = obj("student", "Student", "employee", "Employee", "self_employed", "Self-employed", "other", "Other");

    private static HttpServer http;
    /**
     * Overridden by start(int); base uses the value current when called, and so do every media URL
     * and each {base} that load replaces.
     */
    private static int port = Integer.getInteger("server.port", 8765);
    /**
     * Each entry is {verb, compiled path pattern, Api method name}, filled once by routes.
     */
    private static final List<Object[]> ROUTES = new ArrayList<>();
    /**
     * All mutable server data; handlers touch it only while holding the Backend.class lock, which
     * the synchronized static methods and the blocks in exchange take.
     */
    static State st;

    private Backend() {
    }

    // ---------------------------------------------------------------- start, stop, state

    public static synchronized void start() throws IOException {
        // Uses the server.port system property, 8765 when it is unset.
        start(Integer.getInteger("server.port", 8765));
    }

    public static synchronized void start(int onPort) throws IOException {
        // A second start while running does nothing; routes are built once, and state survives
        // stop and start unless reset runs.
        if (http != null) return;
        port = onPort;
        if (ROUTES.isEmpty()) routes();
        if (st == null) reset();
        // Bound to the loopback address only; backlog 0 leaves the queue length to the system.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", Backend::exchange);
        // Four threads take connections, but the routed handlers still run one at a time because
        // they share the class lock.
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        log("listening on " + base());
    }

    public static synchronized void stop() {
        if (http == null) return;
        // A delay of 0 closes at once without waiting for exchanges in progress.
        http.stop(0);
        http = null;
    }

    /** Forgets every account and reloads the data file. */
    public static synchronized void reset() {
        // Config keys can be overridden by system properties named server.<key>, e.g.
        // -Dserver.ticket_value=5. Only keys already in the defaults are looked up, and the value
        // is stored as a JSON string, which getAsInt still parses.
        st = new State();
        st.config = config();
        for (String key : st.config.keySet()) {
            String value = System.getProperty("server." + key);
            if (value != null) st.config.addProperty(key, value);
        }
        // load comes after config because it rewrites music_url in it.
        load();
    }

    /** Changes a config value that getBaseInfo sends, e.g. application_version. */
    public static synchronized void setConfig(String key, String value) {
        // Stored as a string like the system-property overrides; a key not in the defaults is
        // added and sent too.
        st.config.addProperty(key, value);
    }

    public static String base() {
        return "http://127.0.0.1:" + port;
    }

    /** The activation code last sent to this number, as the log shows it. */
    public static synchronized String activationCode(String number) {
        // null when no code is pending; activation of an existing account and register both remove
        // it.
        return st.codes.get(number);
    }

    /** A support answer to a ticket, optionally closing it. */
    public static synchronized void answerTicket(int id, String text, boolean close) {
        TicketRec t = st.tickets.get(id);
        if (t == null) throw new IllegalArgumentException("no ticket " + id);
        // Message ids come from the shared counter; unread feeds total_new_answer and baseInfo's
        // ticket count until chat resets it.
        t.messages.add(obj("id", ++st.ids, "created", date(now()), "ticket", id, "is_answer", true, "message", text));
        t.unread++;
        if (close) t.status = "closed";
        log("ticket " + id + " answered" + (close ? " and closed" : ""));
    }

    /** The texts of the crash reports received, oldest first. */
    public static synchronized List<String> crashReports() {
        List<String> texts = new ArrayList<>();
        for (JsonObject crash : st.crashes) texts.add(str(crash, "text"));
        return texts;
    }

    static void log(String line) {
        System.out.println("[server] " + line);
    }

    static final class State {
        JsonObject config;
        /**
         * One counter for accounts, tickets, messages, transactions and file names, so ids never
         * repeat across kinds; the first one handed out is 101.
         */
        int ids = 100;
        /**
         * Phone number to its pending activation code; a new request for the number replaces it.
         */
        final Map<String, String> codes = new HashMap<>();
        final List<Account> accounts = new ArrayList<>();
        final Map<String, JsonObject> devices = new HashMap<>();
        final Map<Integer, TicketRec> tickets = new LinkedHashMap<>();
        /**
         * Order token to {sku, account id as text, transaction id or null until payment credits
         * it}.
         */
        final Map<String, String[]> orders = new HashMap<>();
        /**
         * Uploaded pictures and voice messages by media name; exchange serves them before falling
         * back to Media.make.
         */
        final Map<String, byte[]> files = new HashMap<>();
        final List<JsonObject> crashes = new ArrayList<>();
        final List<Item> units = new ArrayList<>(), events = new ArrayList<>(), packages = new ArrayList<>();
        /**
         * Every unit, event and package under "kind:id", e.g. "units:5"; item looks them up with
         * the route's type segment.
         */
        final Map<String, Item> items = new HashMap<>();
        /**
         * Id to name, sorted by id, gathered from the questions' categories and the units' chapter
         * objects; a later name for the same id replaces an earlier one.
         */
        final Map<Integer, String> categories = new TreeMap<>(), chapters = new TreeMap<>();
        /**
         * Placement units by level name, which must also be a FirstQuiz constant to be reachable.
         */
        final Map<String, Item> firstQuiz = new HashMap<>();
        final Map<Integer, Item> chapterQuizzes = new HashMap<>();
        /**
         * Every question by id, first definition kept, so question_ids can name questions of
         * entries loaded earlier.
         */
        final Map<Integer, JsonObject> byId = new HashMap<>();
        List<JsonObject> guest = new ArrayList<>();
        JsonArray occupations, tips, store, roadMaps;
        /**
         * The load time as a date string, used for the created and modified fields.
         */
        String loaded;
    }

    static final class Account {
        /**
         * occupation is the chosen course id; placement is how many chapters the placement test
         * lets the account skip; seconds, usage and words are totals from grading and activity.
         */
        int id, occupation = 1, diamonds, coins, placement, seconds, usage, words;
        /**
         * token authenticates requests; refCode is the account's own referral code, friendCode the
         * code of the friend it joined with or entered later.
         */
        String number, country, token, key, username, firstName = "", refCode, friendCode;
        String picture, gender, job, birthday;
        JsonObject address;
        long joined, lastGift;
        /**
         * Course ids paid for, and chapter ids whose quiz was passed.
         */
        final Set<Integer> bought = new HashSet<>(), passedChapters = new HashSet<>();
        /**
         * Lessons paid for, as "kind:id", and gift tokens already claimed.
         */
        final Set<String> unlocked = new HashSet<>(), claimed = new HashSet<>();
        /**
         * Last graded result per "kind:id"; its status drives status().
         */
        final Map<String, JsonObject> results = new HashMap<>();
        /**
         * {time in millis, points} for each graded submission that earned points; score sums them
         * by period.
         */
        final List<long[]> scores = new ArrayList<>();
        /**
         * Category id to {right, wrong} answer counts.
         */
        final Map<Integer, int[]> answers = new TreeMap<>();
    }

    static final class TicketRec {
        /**
         * owner is the account id; unread counts support answers not yet opened with chat.
         */
        int id, owner, unread;
        long created;
        String status = "open", text, type;
        final List<JsonObject> messages = new ArrayList<>();
    }

    /** A unit, event, package, chapter quiz or placement level of the data file with its questions. */
    static final class Item {
        /**
         * One of units, events, packages, chapter or quiz, as passed to entry; units, events and
         * packages also prefix the items key.
         */
        String kind;
        int id;
        JsonObject src;
        final List<JsonObject> questions = new ArrayList<>();
        /**
         * The is_quiz flag of the question at the same index.
         */
        final List<Boolean> quiz = new ArrayList<>();
    }

    static final class Fail extends RuntimeException {
        /**
         * Sent as the HTTP status, with the message in a JSON body.
         */
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- content

    static JsonObject config() {
        // Defaults of the config that getBaseInfo sends; load replaces {base} in music_url.
        return obj("activity_start", "0", "certificate_request", 0,
                "desc_shop", "Diamonds open lessons, courses and consultants.",
                "desc_quiz_online", "Take the placement test to start at your level.",
                "market_link", "market://details?id=com.lanvimex", "music_url", "{base}/media/music.wav",
                "application_version", "25", "market_link_require", false, "ticket_value", 2,
                "ticket_voice_consultant", 3, "value_of_question_guide", 2, "value_of_question_translate", 3,
                "value_of_unit", 1, "value_coin", 10, "value_diamond", 100);
    }

    static void load() {
        // The server.data property picks another data file.
        String file = System.getProperty("server.data", "stubs/server/data/units.json");
        JsonObject data;
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            // {base} is replaced throughout the text before parsing, so any URL in the file may
            // use it and gets the current port.
            data = JsonParser.parseString(text.replace("{base}", base())).getAsJsonObject();
        } catch (IOException e) {
            // A missing or unreadable file stops reset with an unchecked exception.
            throw new IllegalStateException("cannot read " + file, e);
        }
        st.config.addProperty("music_url", st.config.get("music_url").getAsString().replace("{base}", base()));
        st.loaded = date(now());
        // Entries keep file order in their lists; a repeated id replaces the earlier entry in
        // items, but both stay listed.
        for (String kind : new String[]{"units", "events", "packages"}) {
            for (JsonElement e : array(data, kind)) {
                Item it = entry(kind, e.getAsJsonObject());
                st.items.put(kind + ":" + it.id, it);
                (kind.equals("units") ? st.units : kind.equals("events") ? st.events : st.packages).add(it);
                JsonObject chapter = obj(it.src, "chapter");
                // Chapter names come only from the units' chapter objects.
                if (chapter != null) st.chapters.put(chapter.get("id").getAsInt(), str(chapter, "name"));
            }
        }
        for (JsonElement q : array(data, "guest_questions")) st.guest.add(q.getAsJsonObject());
        // Chapter quizzes are keyed by their own id, which is the id of the chapter they test.
        for (JsonElement e : array(data, "chapter_quizzes")) {
            Item it = entry("chapter", e.getAsJsonObject());
            st.chapterQuizzes.put(it.id, it);
        }
        JsonObject first = obj(data, "first_quiz");
        if (first != null)
            for (String level : first.keySet()) {
                Item it = entry("quiz", first.getAsJsonObject(level));
                // Without a score the pass mark is 60% of the questions rounded up: 8 questions
                // need 5 right.
                if (!it.src.has("score")) it.src.addProperty("score", passMark(it.questions.size(), 0.6));
                st.firstQuiz.put(level, it);
            }
        // A file without road_maps gives an empty map.
        st.roadMaps = array(data, "road_maps");
        // Each list the file lacks falls back to these defaults; a course with price 0 is open to
        // every account.
        st.occupations = data.has("occupations") ? data.getAsJsonArray("occupations") : arr(
                occupationDef(1, "english", "General English", 0, true),
                occupationDef(2, "travel", "English for Travel", 0, false),
                occupationDef(3, "business", "Business English", 5, false));
        st.tips = data.has("tips") ? data.getAsJsonArray("tips") : arr(
                obj("id", 1, "description", "A few minutes every day beat one long lesson a week.", "link", ""),
                obj("id", 2, "description", "Invite a friend with your code and both of you get coins.", "link", "intent:com.lanvimex.activity.ActShare"),
                obj("id", 3, "description", "Say the answers aloud: speaking fixes words in memory.", "link", ""));
        st.store = data.has("store") ? data.getAsJsonArray("store") : arr(
                storeDef("diamond_10", "10 Diamonds", 10, 50000, "1/#FFC107/Starter"),
                storeDef("diamond_30", "30 Diamonds", 30, 120000, "1/#43A047/Popular"),
                storeDef("diamond_60", "60 Diamonds", 60, 200000, "1/#1E88E5/Value"),
                storeDef("diamond_150", "150 Diamonds", 150, 400000, "3/#E53935/500,000"));
        log("loaded " + st.units.size() + " units, " + st.events.size() + " events, " + st.packages.size()
                + " packages, " + st.chapterQuizzes.size() + " chapter quizzes, " + st.firstQuiz.size() + " placement levels, "
                + st.guest.size() + " guest questions, " + st.roadMaps.size() + " map cells from " + file);
    }

    /** An entry with its questions: listed in it, or named by question_ids (questions loaded before). */
    static Item entry(String kind, JsonObject src) {
        // Questions are gathered in this order: a plain questions list, then the {question,
        // is_quiz} wrappers of the four *_questions lists, then question_ids.
        Item it = new Item();
        it.kind = kind;
        it.src = src;
        it.id = src.get("id").getAsInt();
        for (JsonElement q : array(src, "questions")) add(it, q.getAsJsonObject(), false);
        for (String list : new String[]{"unit_questions", "event_questions", "package_questions", "quiz_questions"})
            for (JsonElement q : array(src, list))
                add(it, q.getAsJsonObject().getAsJsonObject("question"), bool(q.getAsJsonObject(), "is_quiz"));
        for (JsonElement q : array(src, "question_ids")) {
            JsonObject question = st.byId.get(q.getAsInt());
            // question_ids can only name questions already registered by earlier entries or
            // earlier lists of this one; anything else aborts the load.
            if (question == null) throw new IllegalStateException(kind + " " + it.id + ": no question " + q);
            add(it, question, false);
        }
        return it;
    }

    static void add(Item it, JsonObject question, boolean quiz) {
        // The first definition of an id wins in byId, though the entry keeps the object it was
        // given.
        st.byId.putIfAbsent(question.get("id").getAsInt(), question);
        it.questions.add(question);
        it.quiz.add(quiz);
        for (JsonElement c : array(question, "categories"))
            st.categories.put(c.getAsJsonObject().get("id").getAsInt(), str(c.getAsJsonObject(), "name"));
    }

    /**
     * price 0 means every account may take the course; occupation() replaces {base} in logo_motion
     * when it copies the entry.
     */
    static JsonObject occupationDef(int id, String name, String title, int price, boolean freeDiamond) {
        return obj("id", id, "name", name, "title", title, "description", title + " from the first word",
                "logo_motion", "{base}/media/course_" + id + ".json", "price", price,
                "free_diamond", freeDiamond);
    }

    static JsonObject storeDef(String sku, String title, int diamonds, int price, String description) {
        return obj("sku", sku, "title", title, "diamonds", diamonds, "price", price, "description", description,
                "image", "{base}/media/" + sku + ".png");
    }

    /**
     * URLs under /media/ are answered from State.files or generated by Media.
     */
    static String media(String name) {
        return base() + "/media/" + name;
    }

    static Item item(String kind, String id) {
        // kind must be units, events or packages as spelled in the URL; anything else is a 404.
        Item it = st.items.get(kind + ":" + id);
        if (it == null) throw new Fail(404, "Not found: " + kind + " " + id);
        return it;
    }

    /**
     * The id of an occupation object, else occupation_id, else course 1.
     */
    static int occupationOf(Item unit) {
        JsonObject o = obj(unit.src, "occupation");
        if (o != null) return o.get("id").getAsInt();
        return unit.src.has("occupation_id") ? unit.src.get("occupation_id").getAsInt() : 1;
    }

    /**
     * Units without a chapter object belong to chapter 1.
     */
    static int chapterOf(Item unit) {
        JsonObject c = obj(unit.src, "chapter");
        return c == null ? 1 : c.get("id").getAsInt();
    }

    static List<Item> unitsOf(int occupation) {
        List<Item> list = new ArrayList<>();
        for (Item u : st.units) if (occupationOf(u) == occupation) list.add(u);
        return list;
    }

    /**
     * Distinct chapter ids of the course, ascending.
     */
    static List<Integer> chaptersOf(int occupation) {
        Set<Integer> set = new java.util.TreeSet<>();
        for (Item u : unitsOf(occupation)) set.add(chapterOf(u));
        return new ArrayList<>(set);
    }

    /** A chapter's quiz: its chapter_quizzes entry, else its units' questions marked is_quiz, else two of each unit. */
    static List<JsonObject> chapterQuiz(int occupation, int chapter) {
        // A chapter_quizzes entry wins for that chapter id, whatever the course.
        if (st.chapterQuizzes.containsKey(chapter)) return st.chapterQuizzes.get(chapter).questions;
        List<JsonObject> marked = new ArrayList<>(), picked = new ArrayList<>();
        for (Item u : unitsOf(occupation)) {
            if (chapterOf(u) != chapter) continue;
            int taken = 0;
            for (int i = 0; i < u.questions.size(); i++) {
                JsonObject q = u.questions.get(i);
                if (u.quiz.get(i)) marked.add(q);
                // Fallback: the first two questions of each unit whose type is not in
                // LESSON_TYPES, so a unit with types 7, 3, 5, 9 gives the 3 and the 5.
                if (!LESSON_TYPES.contains(typeOf(q)) && taken < 2) {
                    picked.add(q);
                    taken++;
                }
            }
        }
        // Marked questions, when there are any, replace the picked ones entirely.
        return marked.isEmpty() ? picked : marked;
    }

    static int typeOf(JsonObject question) {
        JsonObject type = obj(question, "question_type");
        // 0 when the question has no question_type.
        return type == null ? 0 : type.get("id").getAsInt();
    }

    static int price(Item it) {
        // The item's own price, else value_of_unit diamonds (1 by default); 0 makes it free.
        if (it.src.has("price")) return it.src.get("price").getAsInt();
        return st.config.get("value_of_unit").getAsInt();
    }

    static int passMark(int questions, double share) {
        // Rounds up: 7 questions at 0.5 need 4, and no questions need 0.
        return (int) Math.ceil(questions * share);
    }

    static String status(Account a, Item it) {
        JsonObject result = a.results.get(it.kind + ":" + it.id);
        // not_pass until the first graded answer, then the stored passing or finish.
        return result == null ? "not_pass" : str(result, "status");
    }

    // ---------------------------------------------------------------- HTTP

    static void routes() {
        // Every annotated method of the Api interface gets a route; call must know its name, or
        // the request is answered 404.
        for (Method m : SayraService.Api.class.getMethods()) {
            String verb = null, path = null;
            if (m.isAnnotationPresent(GET.class)) { verb = "GET"; path = m.getAnnotation(GET.class).value(); }
            if (m.isAnnotationPresent(POST.class)) { verb = "POST"; path = m.getAnnotation(POST.class).value(); }
            if (m.isAnnotationPresent(PUT.class)) { verb = "PUT"; path = m.getAnnotation(PUT.class).value(); }
            if (m.isAnnotationPresent(DELETE.class)) { verb = "DELETE"; path = m.getAnnotation(DELETE.class).value(); }
            // Methods without a verb annotation get no route.
            if (verb == null) continue;
            route(verb, path, m.getName());
        }
    }

    static void route(String verb, String path, String name) {
        // Each {name} placeholder matches one path segment, possibly empty, and the leading slash
        // is added here: a path "a/{x}/b" becomes the pattern "/a/([^/]*)/b".
        ROUTES.add(new Object[]{verb, Pattern.compile("/" + path.replaceAll("\\{[^/]+}", "([^/]*)")), name});
    }

    static void exchange(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            // The raw path keeps encoded slashes inside one segment; the groups are decoded after
            // matching.
            String path = ex.getRequestURI().getRawPath();
            // Media need no route or token; an uploaded file wins over a generated placeholder.
            if (path.startsWith("/media/") && ex.getRequestMethod().equals("GET")) {
                // Drops the leading "/media/", seven characters.
                String name = URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8);
                byte[] file;
                // The lock covers only the read of the shared file map.
                synchronized (Backend.class) {
                    file = st.files.get(name);
                }
                out = file != null ? file : Media.make(name);
                type = Media.type(name);
            } else {
                // Body and query are read before matching, so a handler can parse them in
                // whichever form it needs.
                Req r = new Req(ex);
                Object answer = null;
                boolean found = false;
                for (Object[] route : ROUTES) {
                    Matcher m = ((Pattern) route[1]).matcher(path);
                    // A path that matches with another verb keeps the search going; no match at
                    // all is a 404, not a 405.
                    if (!m.matches() || !route[0].equals(ex.getRequestMethod())) continue;
                    r.p = new String[m.groupCount()];
                    for (int i = 0; i < r.p.length; i++) r.p[i] = URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
                    // Account lookup and handler run under one lock, so each handler sees and
                    // leaves State consistent and no two run at once.
                    synchronized (Backend.class) {
                        r.acc = byToken(ex.getRequestHeaders().getFirst("Authorization"));
                        answer = call((String) route[2], r);
                    }
                    found = true;
                    break;
                }
                if (!found) throw new Fail(404, "No such call: " + ex.getRequestMethod() + " " + path);
                // Handlers return JSON trees or, for guest questions, a list; GSON serialises
                // both, and a null answer becomes the text null.
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            // Fail gives its own status and message.
            out = GSON.toJson(obj("message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception, such as a JSON field of the wrong type, becomes a 500 carrying
            // the exception text.
            code = 500;
            out = GSON.toJson(obj("message", "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }

    static final class Req {
        /**
         * Decoded path parameters in the pattern's order, set for the matching route.
         */
        String[] p;
        /**
         * The account of the token, or null when logged out; handlers that need one call acc().
         */
        Account acc;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        final String contentType;

        Req(HttpExchange ex) throws IOException {
            // Read in full once, so json, body and parts can all work on it.
            raw = ex.getRequestBody().readAllBytes();
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null)
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    // Pairs without '=' or with an empty name are dropped; values are decoded but
                    // names are not, and a repeated name keeps its last value.
                    if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
        }

        JsonElement json() {
            try {
                // An empty body parses to JSON null, which body and activity then refuse with 400.
                return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                // Any parse failure becomes a 400.
                throw new Fail(400, "The request body is not JSON");
            }
        }

        JsonObject body() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Fail(400, "The request body is not a JSON object");
            return e.getAsJsonObject();
        }

        Account acc() {
            if (acc == null) throw new Fail(401, "Please log in again");
            return acc;
        }

        /** Multipart form parts by name: {file name or null, bytes}. */
        Map<String, Object[]> parts() {
            // Parsed on bytes, since file parts are binary.
            Map<String, Object[]> parts = new HashMap<>();
            // Without a multipart boundary there are no parts, and the handlers answer as if the
            // fields were missing.
            if (contentType == null || !contentType.contains("boundary=")) return parts;
            // The delimiter is "--" plus everything after boundary=, with quotes removed.
            byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                    .getBytes(StandardCharsets.US_ASCII);
            int at = indexOf(raw, boundary, 0);
            while (at >= 0) {
                // Skips the delimiter and its CRLF.
                int start = at + boundary.length + 2;
                int next = indexOf(raw, boundary, start);
                // The closing delimiter has no successor, which ends the loop.
                if (next < 0) break;
                int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
                String headers = new String(raw, start, headersEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                // The data runs from after the blank line to before the CRLF that precedes the
                // next delimiter: --X CRLF Content-Disposition: form-data; name="ticket" CRLF CRLF
                // 12 CRLF --X-- gives ticket = {null, the bytes of 12}.
                byte[] data = java.util.Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
                // A part with no name is skipped; a plain field has a null file name; a repeated
                // name keeps the last part.
                if (name.find()) parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null, data});
                at = next;
            }
            return parts;
        }
    }

    /**
     * Plain search; -1 when the pattern is absent or longer than what is left.
     */
    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * Maps the Api method name to its handler. Handlers given r.acc() answer 401 when logged out;
     * setLog gets the raw field, so crash reports are kept without an account.
     */
    static Object call(String name, Req r) {
        switch (name) {
            case "setPhoneNumber": return phone(r.body());
            case "setActivationCode": return activation(r.body());
            case "setRegisterUser": return register(r.body());
            case "setDevice": return device(r.body());
            case "getBaseInfo": return baseInfo(r.acc());
            case "marketInfo": return marketUpdate();
            case "getMarketInfo": return marketInfo();
            case "getStorePackages": return storePackages();
            case "orderCreate": return order(r.acc(), r.body());
            case "createPayment": return payment(r.acc(), r.body());
            case "customerInfo": return customerInfo(r.acc());
            case "getCustomerAnalyze": return analyze(r.acc());
            case "getProfile": return profile(r.acc());
            case "setProfileUpdate": return profileUpdate(r.acc(), r.body());
            case "setPictureUpdate": return picture(r.acc(), r.parts());
            // Only the link is cleared; the uploaded bytes stay in State.files.
            case "pictureDelete": r.acc().picture = null; return obj("status", true, "message", "The picture was deleted");
            case "getEducationOccupation": return occupations();
            case "setCustomerChangeState": return changeOccupation(r.acc(), r.body());
            case "customerConvert": return convert(r.acc(), r.body());
            case "coinDecrement": return coinDecrement(r.acc(), r.body());
            case "freeGift": return freeGift(r.acc());
            // The body is a JSON array here, so json() is used instead of body().
            case "customerActivity": return activity(r.acc(), r.json());
            case "setLog": return crash(r.acc, r.body());
            case "getGifts": return gifts(r.acc());
            case "setGifts": return claimGift(r.acc(), r.body());
            case "setReferenceCode": return referenceCode(r.acc(), r.body());
            case "getRoadMaps": return roadMaps(r.acc());
            case "getDetails": return details(r.acc(), r.p[0], r.p[1]);
            case "getUnitsQuestion": return questions(r.acc(), r.p[0], r.p[1], r.query.get("part"));
            case "getFirstQuiz": return firstQuiz(r.p[0]);
            case "getGuestQuestions": return st.guest;
            case "customerAnswer": return answer(r.acc(), r.body());
            case "customerAnswerFirstQuiz": return firstQuizAnswer(r.acc(), r.body());
            case "customerAnswerChapterQuiz": return chapterAnswer(r.acc(), r.body());
            case "getEvents": return events(r.acc());
            case "getPackages": return packages(r.acc(), r.p[0]);
            case "getPhotoTipsRandom": return st.tips.get(RANDOM.nextInt(st.tips.size()));
            // r.acc() first demands a login; the score counts points since the start of the period
            // in the path.
            case "getLeaderBoardCustomer": r.acc(); return obj("score", score(r.acc, since(r.p[0])));
            case "getLeaderBoardLive": r.acc(); return board("live");
            case "getLeaderBoard": r.acc(); return board(r.p[0]);
            case "ticketList": return ticketList(r.acc());
            case "ticketCreate": return ticketCreate(r.acc(), r.body());
            case "chatList": return chat(r.acc(), r.p[0]);
            case "setQuestion": return message(r.acc(), r.parts());
            case "voiceConsultant": return voiceConsultant(r.acc(), r.body());
            default: throw new Fail(404, "No answer for " + name);
        }
    }

    // ---------------------------------------------------------------- log-in, device, base info

    static Object phone(JsonObject b) {
        String number = str(b, "number");
        // 7 to 15 digits with an optional leading +.
        if (number == null || !number.matches("\\+?\\d{7,15}")) throw new Fail(400, "Enter a valid phone number");
        // Five digits with leading zeros, e.g. 42 becomes 00042; it replaces any code pending for
        // the number.
        String code = String.format("%05d", RANDOM.nextInt(100000));
        st.codes.put(number, code);
        log("activation code for " + number + ": " + code);
        return obj("status", true, "message", "The activation code was sent");
    }

    static void checkCode(String number, String code) {
        // The code must equal the pending one exactly; a number with no pending code always fails.
        if (number == null || code == null || !code.equals(st.codes.get(number)))
            throw new Fail(400, "The activation code is wrong");
    }

    static JsonObject token(String number, JsonObject b, Account a) {
        // Echoes the request's number and codes; a null token and customer_key mark a number that
        // has no account yet.
        return obj("number", number, "code", str(b, "code"), "activation_code", str(b, "activation_code"),
                "token", a == null ? null : a.token, "customer_key", a == null ? null : a.key);
    }

    static Object activation(JsonObject b) {
        String number = str(b, "number");
        checkCode(number, str(b, "activation_code"));
        Account a = find("number", number);
        // The code stays pending when the number has no account, so register can check it again.
        if (a != null) st.codes.remove(number);
        return token(number, b, a);
    }

    static Object register(JsonObject b) {
        String number = str(b, "number");
        checkCode(number, str(b, "activation_code"));
        // Checks run in this order: code, unused number, non-empty nickname, unused nickname,
        // existing reference code; nicknames and codes are compared ignoring case.
        if (find("number", number) != null) throw new Fail(400, "This number already has an account");
        String nick = trim(str(b, "nick_name"));
        if (nick.isEmpty()) throw new Fail(400, "Enter a nickname");
        if (find("username", nick) != null) throw new Fail(400, "This nickname is taken");
        String ref = trim(str(b, "reference_code"));
        if (!ref.isEmpty() && find("code", ref) == null) throw new Fail(400, "No one has this reference code");
        Account a = new Account();
        a.id = ++st.ids;
        a.number = number;
        a.country = trim(str(b, "code"));
        // 32 hex digits, sent back in Authorization as "Token <token>".
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.key = "CK" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        a.username = nick;
        a.refCode = newCode();
        // Kept as typed, so its case may differ from the friend's refCode; gifts compare ignoring
        // case.
        a.friendCode = ref.isEmpty() ? null : ref;
        a.diamonds = INITIAL_DIAMONDS;
        a.joined = now();
        st.accounts.add(a);
        // The code is used up once the account exists.
        st.codes.remove(number);
        log("registered " + nick + " (" + number + ")");
        return token(number, b, a);
    }

    static String newCode() {
        // A 32-symbol alphabet without I, O, 0 and 1; six symbols are drawn again until no account
        // holds the code.
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(letters.charAt(RANDOM.nextInt(letters.length())));
            code = b.toString();
        } while (find("code", code) != null);
        return code;
    }

    static Account find(String field, String value) {
        for (Account a : st.accounts) {
            // "number" and "username" select those fields and any other name the referral code;
            // matching ignores case, and a null value matches nothing.
            String v = field.equals("number") ? a.number : field.equals("username") ? a.username : a.refCode;
            if (v != null && v.equalsIgnoreCase(value)) return a;
        }
        return null;
    }

    static Account byToken(String header) {
        // Only the exact header form "Token <token>" finds an account; anything else is treated as
        // logged out.
        if (header == null || !header.startsWith("Token ")) return null;
        for (Account a : st.accounts) if (a.token.equals(header.substring(6))) return a;
        return null;
    }

    static Object device(JsonObject b) {
        String key = UUID.randomUUID().toString();
        // The body is kept as sent under a fresh UUID, which is returned as ID.
        st.devices.put(key, b);
        log("device " + str(b, "brand") + " " + str(b, "model") + " -> " + key);
        return obj("ID", key);
    }

    static Object baseInfo(Account a) {
        long now = now();
        int newTickets = 0;
        // Counts the account's tickets with unread answers, not the answers themselves.
        for (TicketRec t : st.tickets.values()) if (t.owner == a.id && t.unread > 0) newTickets++;
        // Times are in seconds; last_timestamp is when the next free diamond is due, or now when
        // it already is: a gift taken at t gives t plus one day, and a new account (lastGift 0)
        // gives now.
        return obj("username", a.username, "config", st.config, "timestamp", (int) (now / 1000),
                "last_timestamp", (int) (Math.max(now, a.lastGift + GIFT_INTERVAL) / 1000), "total_new_ticket", newTickets,
                "gender", GENDER, "jobs", JOBS);
    }

    // ---------------------------------------------------------------- store

    static Object marketUpdate() {
        JsonObject o = (JsonObject) marketInfo();
        // The market settings are read as text, so market_link_require is sent as "false".
        o.addProperty("package", "com.lanvimex");
        o.add("market_settings", arr(obj("key", "market_link", "value", str(st.config, "market_link"), "private", false),
                obj("key", "market_link_require", "value", str(st.config, "market_link_require"), "private", false)));
        return o;
    }

    static Object marketInfo() {
        // rsa_key is the Base64 of a text holding the load time, so it changes at every reset.
        return obj("rsa_key", java.util.Base64.getEncoder().encodeToString(("store key " + st.loaded).getBytes(StandardCharsets.UTF_8)),
                "logo", media("store.png"), "rule", "Diamonds bought here are added to your account.",
                "title", "Diamond store", "market", "store");
    }

    static Object storePackages() {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.store) {
            // A copy, so replacing {base} leaves the stored store list untouched.
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("image", str(p, "image").replace("{base}", base()));
            list.add(p);
        }
        return list;
    }

    static JsonObject storeItem(String sku) {
        for (JsonElement e : st.store) if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) return e.getAsJsonObject();
        throw new Fail(400, "No such package: " + sku);
    }

    static Object order(Account a, JsonObject b) {
        String sku = str(b, "sku");
        // Only checks that the sku exists; the returned token is the developer payload that
        // payment looks up.
        storeItem(sku);
        String token = UUID.randomUUID().toString();
        // The transaction slot stays null until payment credits the order.
        st.orders.put(token, new String[]{sku, String.valueOf(a.id), null});
        return obj("sku", sku, "token", token);
    }

    /** Credits the diamonds of an order this server issued, once, if the store sold that purchase. */
    static Object payment(Account a, JsonObject b) {
        JsonObject purchase = obj(b, "gateway_response");
        if (purchase == null) throw new Fail(400, "No purchase");
        // The gateway fields use m-prefixed names; any missing one is taken from mOriginalJson's
        // developerPayload, productId or purchaseToken.
        String payload = str(purchase, "mDeveloperPayload"), sku = str(purchase, "mSku");
        String token = str(purchase, "mToken");
        String original = str(purchase, "mOriginalJson");
        if (original != null && (payload == null || sku == null || token == null)) {
            // A malformed mOriginalJson makes the parser throw, which exchange answers with 500.
            JsonObject json = JsonParser.parseString(original).getAsJsonObject();
            if (payload == null) payload = str(json, "developerPayload");
            if (sku == null) sku = str(json, "productId");
            if (token == null) token = str(json, "purchaseToken");
        }
        String[] order = payload == null ? null : st.orders.get(payload);
        // The payload must be a token issued by order for this account and this sku.
        if (order == null || !order[1].equals(String.valueOf(a.id)) || !order[0].equals(sku))
            throw new Fail(400, "This purchase has no order here");
        // the store is asked, as the app's server does; a server in its own process was sold nothing
        if (!BillingService.wasSold(token, sku, payload)) throw new Fail(400, "The store did not sell this purchase");
        // Checked after the store; setting order[2] marks the order credited, so a second call is
        // refused here.
        if (order[2] != null) throw new Fail(400, "This purchase was already added");
        order[2] = "TR" + (++st.ids);
        // Diamonds as listed for the sku in the store list.
        a.diamonds += storeItem(sku).get("diamonds").getAsInt();
        log(a.username + " bought " + sku);
        return obj("transaction_id", order[2], "gateway_response", purchase);
    }

    // ---------------------------------------------------------------- customer

    static int rank(Account a) {
        // 1 plus all-time points per 100, capped at 36: 250 points give rank 3, and 3500 or more
        // give 36.
        return Math.min(36, 1 + score(a, 0) / SCORE_PER_RANK);
    }

    /**
     * Returns a fresh copy with {base} replaced and every date set to the load time; null for an
     * unknown id.
     */
    static JsonObject occupation(int id) {
        for (JsonElement e : st.occupations) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                JsonObject copy = o.deepCopy();
                String logo = str(copy, "logo_motion");
                copy.addProperty("logo_motion", logo == null ? null : logo.replace("{base}", base()));
                copy.addProperty("occupation", str(copy, "name"));
                copy.addProperty("date_active", st.loaded);
                copy.addProperty("created", st.loaded);
                copy.addProperty("modified", st.loaded);
                return copy;
            }
        }
        return null;
    }

    static int occupationPrice(JsonObject o) {
        return o.has("price") ? o.get("price").getAsInt() : 0;
    }

    static JsonObject profile(Account a) {
        JsonArray allowed = new JsonArray();
        for (JsonElement e : st.occupations) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            // Free courses and courses the account bought.
            if (occupationPrice(e.getAsJsonObject()) == 0 || a.bought.contains(id)) allowed.add(occupation(id));
        }
        // The account whose referral code this one entered, when such an account exists.
        Account friend = a.friendCode == null ? null : find("code", a.friendCode);
        JsonObject o = publicUser(a);
        // Gender and job go out as labels; level is the rank.
        o.add("profile", obj("picture", a.picture, "gender", a.gender == null ? null : str(GENDER, a.gender),
                "job", a.job == null ? null : str(JOBS, a.job),
                "level", rank(a), "reference_code", a.friendCode, "birthday", a.birthday,
                "reference_user", friend == null ? null : obj("username", friend.username, "full_name", friend.firstName.trim())));
        o.addProperty("first_name", a.firstName);
        o.addProperty("full_name", a.firstName.trim());
        // JSON null when the current course id is not in the list.
        o.add("occupation", occupation(a.occupation));
        o.add("allow_occupations", allowed);
        o.add("phones", arr(obj("number", a.number, "code", a.country)));
        o.addProperty("date_joined", date(a.joined));
        o.add("address", a.address);
        return o;
    }

    static JsonObject publicUser(Account a) {
        // Only name, picture and address; the leaderboard sends the same.
        return obj("username", a.username, "profile", obj("picture", a.picture),
                "addresses", a.address == null ? new JsonArray() : arr(a.address));
    }

    static Object customerInfo(Account a) {
        List<Item> units = unitsOf(a.occupation);
        int finished = 0;
        Item current = null;
        // The first unfinished unit of the course becomes current; finished ones are counted
        // whatever their order.
        for (Item u : units) {
            if (status(a, u).equals("finish")) finished++;
            else if (current == null) current = u;
        }
        // With no current unit, an object with id 0 says all lessons are done, or has an empty
        // name when the course has no units.
        JsonObject cur = current == null ? obj("id", 0, "name", units.isEmpty() ? "" : "All lessons done") : summary(current);
        // free_gift is true while the next free diamond is not yet due.
        return obj("total_score", score(a, 0), "total_diamond", a.diamonds, "total_coin", a.coins, "total_units", units.size(),
                "rank", rank(a), "number_of_seconds", a.seconds, "total_units_finish", finished, "user", profile(a),
                "level", current == null ? null : current.src.get("level"), "current_unit", cur,
                "free_gift", now() < a.lastGift + GIFT_INTERVAL);
    }

    static Object analyze(Account a) {
        JsonArray categories = new JsonArray();
        for (Map.Entry<Integer, int[]> e : a.answers.entrySet()) {
            // Only the first five categories by id, then always the time entry.
            if (categories.size() == 5) break;
            String name = st.categories.getOrDefault(e.getKey(), "Category " + e.getKey());
            int[] c = e.getValue();
            // c[0] counts right answers and c[1] wrong ones, as grade fills them.
            categories.add(obj("id", e.getKey(), "name", name, "desc", "Your answers in " + name,
                    "image", media("category_" + e.getKey() + ".png"), "total", c[0] + c[1],
                    "total_answer_true", c[0], "total_answer_false", c[1]));
        }
        categories.add(obj("id", 0, "name", "Learning Time", "desc", "Time spent answering",
                "image", media("category_time.png"), "total", a.seconds));
        return obj("customer_time", a.usage, "number_of_seconds", a.seconds, "number_of_words", a.words, "categories", categories);
    }

    static Object profileUpdate(Account a, JsonObject b) {
        String username = trim(str(b, "username"));
        // An empty username keeps the current one; the account may keep its own name, but another
        // account's name is refused.
        if (!username.isEmpty()) {
            Account other = find("username", username);
            if (other != null && other != a) throw new Fail(400, "This username is taken");
            a.username = username;
        }
        // A first_name that is present but null becomes "".
        if (b.has("first_name")) a.firstName = trim(str(b, "first_name"));
        JsonObject p = obj(b, "profile");
        if (p != null) {
            if (p.has("birthday")) a.birthday = str(p, "birthday");
            // Unknown gender or job keys are ignored without error.
            if (str(p, "gender") != null && GENDER.has(str(p, "gender"))) a.gender = str(p, "gender");
            if (str(p, "job") != null && JOBS.has(str(p, "job"))) a.job = str(p, "job");
        }
        // The address is replaced only by an object.
        if (obj(b, "address") != null) a.address = obj(b, "address");
        return profile(a);
    }

    static Object picture(Account a, Map<String, Object[]> parts) {
        Object[] part = parts.get("picture");
        if (part == null || ((byte[]) part[1]).length == 0) throw new Fail(400, "No picture was sent");
        // Named picture_<account>_<new id><extension>: account 101 sending photo.png with the
        // counter at 104 gets picture_101_105.png.
        String name = "picture_" + a.id + "_" + (++st.ids) + extension((String) part[0], ".jpg");
        st.files.put(name, (byte[]) part[1]);
        a.picture = media(name);
        return obj("status", true, "picture", a.picture);
    }

    static String extension(String fileName, String otherwise) {
        // The extension keeps its dot and starts at the last dot, so a.b.jpg gives .jpg; a name
        // without a dot gets the default.
        return fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : otherwise;
    }

    static Object occupations() {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.occupations) list.add(occupation(e.getAsJsonObject().get("id").getAsInt()));
        return list;
    }

    /** A course not yet bought is bought with its diamonds when chosen; without them, 400. */
    static Object changeOccupation(Account a, JsonObject b) {
        // A missing id is 0, which is a 404 unless the data defines course 0.
        int id = b.has("id") ? b.get("id").getAsInt() : 0;
        JsonObject o = occupation(id);
        if (o == null) throw new Fail(404, "No such course");
        int price = occupationPrice(o);
        // A priced course is paid once: price 5 with 3 diamonds is refused, with 7 leaves 2, and
        // choosing it again later is free.
        if (price > 0 && !a.bought.contains(id)) {
            if (a.diamonds < price) throw new Fail(400, "This course needs " + price + " diamonds");
            a.diamonds -= price;
            a.bought.add(id);
        }
        a.occupation = id;
        return obj("status", true, "message", str(o, "title"));
    }

    static Object convert(Account a, JsonObject b) {
        int number = b.has("number") ? b.get("number").getAsInt() : 0;
        // Zero, negative or missing counts are refused before anything changes.
        if (number <= 0) throw new Fail(400, "Enter how many to convert");
        String type = str(b, "convert_type");
        // Diamonds turn into coins at value_coin each and coins into diamonds at value_diamond
        // each: with the defaults, 2 diamonds give 20 coins and 1 diamond costs 100 coins.
        if ("diamond".equals(type)) {
            if (a.diamonds < number) throw new Fail(400, "You have " + a.diamonds + " diamonds");
            a.diamonds -= number;
            a.coins += number * st.config.get("value_coin").getAsInt();
        } else if ("coin".equals(type)) {
            int cost = number * st.config.get("value_diamond").getAsInt();
            if (a.coins < cost) throw new Fail(400, "That needs " + cost + " coins");
            a.coins -= cost;
            a.diamonds += number;
        } else throw new Fail(400, "Unknown conversion");
        return obj("status", true, "message", a.diamonds + " diamonds, " + a.coins + " coins");
    }

    static Object coinDecrement(Account a, JsonObject b) {
        String type = str(b, "decrement_type");
        if (!"question_guide".equals(type) && !"question_translate".equals(type)) throw new Fail(400, "Unknown help");
        // The cost comes from value_of_question_guide or value_of_question_translate.
        int cost = st.config.get("value_of_" + type).getAsInt();
        if (a.coins < cost) throw new Fail(400, "This help needs " + cost + " coins");
        a.coins -= cost;
        return obj("status", true, "message", a.coins + " coins left");
    }

    static Object freeGift(Account a) {
        long now = now();
        // A gift not yet due returns status false with a 200, not a Fail.
        if (now < a.lastGift + GIFT_INTERVAL)
            return obj("status", false, "message", "The next free diamond comes in " + (a.lastGift + GIFT_INTERVAL - now) / 60000 + " minutes");
        a.lastGift = now;
        a.diamonds++;
        return obj("status", true, "message", "You received a diamond");
    }

    static Object activity(Account a, JsonElement times) {
        if (!times.isJsonArray()) throw new Fail(400, "A list of times is expected");
        // Adds each entry's time, counting negatives as 0, and echoes the list.
        for (JsonElement t : times.getAsJsonArray()) a.usage += Math.max(0, t.getAsJsonObject().get("time").getAsInt());
        return times;
    }

    static Object crash(Account a, JsonObject b) {
        String text = str(b, "text");
        st.crashes.add(obj("account", a == null ? null : a.id, "created", date(now()), "text", text));
        // Logs only the first line of the text.
        log("crash report: " + (text == null ? "" : text.split("\n")[0]));
        return obj("status", true);
    }

    // ---------------------------------------------------------------- gifts

    static Object gifts(Account a) {
        JsonArray list = new JsonArray();
        // Gifts are computed on each call from referral links: one welcome gift when this account
        // entered a code, and one for each account that entered this account's code.
        if (a.friendCode != null) list.add(gift(a, "welcome", "You joined with a friend's code", WELCOME_COINS));
        for (Account f : st.accounts)
            if (a.refCode.equalsIgnoreCase(String.valueOf(f.friendCode)))
                list.add(gift(a, "friend-" + f.id, f.username + " joined with your code", REFERRAL_COINS));
        return obj("user", obj("username", a.username, "code", a.refCode, "reference_code", a.friendCode), "gifts", list);
    }

    static JsonObject gift(Account a, String token, String title, int coins) {
        return obj("type", "Coin", "token", token, "icon", media("gift.png"), "title", title, "number", coins,
                "have_gift", a.claimed.contains(token));
    }

    static Object claimGift(Account a, JsonObject b) {
        String token = str(b, "gift");
        // Only a gift currently offered can be claimed; its coins are added once, and the updated
        // list is returned.
        for (JsonElement e : ((JsonObject) gifts(a)).getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (!str(g, "token").equals(token)) continue;
            if (a.claimed.contains(token)) throw new Fail(400, "You already received this gift");
            a.claimed.add(token);
            a.coins += g.get("number").getAsInt();
            return gifts(a);
        }
        throw new Fail(404, "No such gift");
    }

    static Object referenceCode(Account a, JsonObject b) {
        String code = trim(str(b, "reference_code"));
        // A friend's code can be entered only once, and never the account's own.
        if (a.friendCode != null) throw new Fail(400, "You already entered a friend's code");
        Account friend = find("code", code);
        if (friend == null || friend == a) throw new Fail(400, "No one else has this code");
        // Stored as the friend's refCode, in its case.
        a.friendCode = friend.refCode;
        return gifts(a);
    }

    // ---------------------------------------------------------------- lessons

    static JsonObject summary(Item it) {
        JsonObject o = new JsonObject();
        // Copies only these keys, and only when present.
        for (String key : new String[]{"id", "name", "image", "second_image", "level", "chapter", "url"})
            if (it.src.has(key)) o.add(key, it.src.get(key));
        return o;
    }

    /** The chapter the account is in: the first whose quiz it has not passed, past the placement. */
    static int currentChapter(Account a, List<Integer> chapters) {
        // Chapters are skipped by position: with chapters 1, 2, 3 and placement 1, chapter 2 is
        // current unless passed. With every chapter passed it is the id after the last, 4; with no
        // chapters, 1.
        for (int i = 0; i < chapters.size(); i++)
            if (i >= a.placement && !a.passedChapters.contains(chapters.get(i))) return chapters.get(i);
        return chapters.isEmpty() ? 1 : chapters.get(chapters.size() - 1) + 1;
    }

    static Object roadMaps(Account a) {
        List<Integer> chapterIds = chaptersOf(a.occupation);
        int current = currentChapter(a, chapterIds);
        JsonArray chapters = new JsonArray();
        int entries = 0;
        for (int c : chapterIds) {
            JsonArray units = new JsonArray();
            for (Item u : unitsOf(a.occupation)) {
                if (chapterOf(u) != c) continue;
                JsonObject e = summary(u);
                // Every unit is sent closed and not a quiz; the status carries the progress.
                e.addProperty("is_open", false);
                e.addProperty("is_quiz", false);
                e.addProperty("status", status(a, u));
                e.add("occupation", obj("id", a.occupation));
                units.add(e);
            }
            chapters.add(obj("id", c, "name", st.chapters.get(c), "units", units));
            // Each chapter takes one cell per unit plus one for its quiz.
            entries += units.size() + 1;
        }
        // The data file's cells, with no more unit cells than units and chapter quizzes; cell 2 stays
        // free for the placement test.
        JsonArray map = new JsonArray();
        int used = 0;
        for (JsonElement e : st.roadMaps) {
            JsonObject cell = e.getAsJsonObject().deepCopy();
            // With 5 entries and cells 0 to 9 all marked is_unit, cells 0, 1, 3, 4 and 5 stay
            // units and the rest become plain cells.
            boolean unit = bool(cell, "is_unit") && map.size() != 2 && used < entries;
            if (unit) used++;
            cell.addProperty("is_unit", unit);
            map.add(cell);
        }
        // The chapter name is null when current is past the last chapter.
        return obj("start_point", obj("id", current, "rank", current, "chapter", obj("id", current, "name", st.chapters.get(current))),
                "chapters", chapters, "road_maps", map);
    }

    /** What a unit, event or package holds: counts by category (also its parts) and the last result. */
    static JsonObject header(Account a, Item it) {
        JsonObject o = summary(it);
        Map<Integer, Integer> counts = new TreeMap<>();
        // Counts questions per category id, sorted by id; a question with two categories counts in
        // both.
        for (JsonObject q : it.questions)
            for (JsonElement c : array(q, "categories")) counts.merge(c.getAsJsonObject().get("id").getAsInt(), 1, Integer::sum);
        JsonArray categories = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet())
            categories.add(obj("id", e.getKey(), "name", st.categories.get(e.getKey()), "total", e.getValue()));
        o.addProperty("total_questions", it.questions.size());
        o.add("question_categories", categories);
        // parts repeats the categories, which are the values questions filters by.
        o.add("parts", categories.deepCopy());
        // The item's score, else half the questions rounded up.
        o.addProperty("score", it.src.has("score") ? it.src.get("score").getAsInt() : passMark(it.questions.size(), 0.5));
        o.addProperty("status", status(a, it));
        // JSON null until the account has a result for this item.
        o.add("activity", a.results.get(it.kind + ":" + it.id));
        o.addProperty("created", st.loaded);
        o.add("modified", it.src.has("modified") ? it.src.get("modified") : o.get("created"));
        return o;
    }

    static Object details(Account a, String type, String id) {
        return header(a, item(type, id));
    }

    static JsonArray wrap(List<JsonObject> questions, List<Boolean> quiz) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < questions.size(); i++)
            list.add(obj("question", questions.get(i), "is_quiz", quiz != null && quiz.get(i)));
        return list;
    }

    /** Questions of a unit, event or package (paid once with its diamonds) or of a chapter quiz. */
    static Object questions(Account a, String type, String id, String part) {
        if (type.equals("chapter")) {
            // Chapter quizzes are free and come from the account's current course; a non-numeric
            // id is a 404.
            List<JsonObject> quiz = chapterQuiz(a.occupation, parseId(id));
            if (quiz.isEmpty()) throw new Fail(404, "This chapter has no quiz");
            JsonArray list = new JsonArray();
            quiz.forEach(list::add);
            Item given = st.chapterQuizzes.get(parseId(id));
            return obj("id", parseId(id), "name", given == null ? "Quiz" : str(given.src, "name"), "questions", list, "total_questions", quiz.size(),
                    "created", st.loaded, "modified", st.loaded);
        }
        Item it = item(type, id);
        String key = it.kind + ":" + it.id;
        // The first request for a lesson charges its price and unlocks it for good; answer refuses
        // lessons not unlocked this way.
        if (!a.unlocked.contains(key)) {
            int price = price(it);
            if (a.diamonds < price) throw new Fail(400, "This lesson needs " + price + " diamonds");
            a.diamonds -= price;
            a.unlocked.add(key);
        }
        List<JsonObject> questions = new ArrayList<>();
        List<Boolean> quiz = new ArrayList<>();
        for (int i = 0; i < it.questions.size(); i++) {
            // A missing or empty part keeps every question; otherwise only questions with a
            // category id equal to part are kept.
            boolean in = part == null || part.isEmpty();
            for (JsonElement c : array(it.questions.get(i), "categories"))
                in |= c.getAsJsonObject().get("id").getAsString().equals(part);
            if (!in) continue;
            questions.add(it.questions.get(i));
            quiz.add(it.quiz.get(i));
        }
        JsonObject o = header(a, it);
        // item has already limited type to units, events or packages, so anything but the first
        // two gets package_questions.
        o.add(type.equals("units") ? "unit_questions" : type.equals("events") ? "event_questions" : "package_questions",
                wrap(questions, quiz));
        // Without a result yet, activity reads not_pass instead of null.
        if (o.get("activity").isJsonNull()) o.add("activity", obj("status", "not_pass"));
        return o;
    }

    /** A placement level: its unit (id, quiz_level, score = right answers to pass, quiz_questions). */
    static Object firstQuiz(String level) {
        // A level name that is not a FirstQuiz constant is a 404, even when the data file has it.
        levelIndex(level);
        Item it = st.firstQuiz.get(level);
        if (it == null || it.questions.isEmpty()) throw new Fail(404, "No placement test for " + level);
        // The entry as loaded, with the default score that load added.
        return it.src;
    }

    static int levelIndex(String level) {
        try {
            // The constant's position; firstQuizAnswer stores it plus one as the number of
            // chapters to skip.
            return FirstQuiz.valueOf(level).ordinal();
        } catch (IllegalArgumentException e) {
            throw new Fail(404, "No placement test for " + level);
        }
    }

    static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            throw new Fail(404, "Not found: " + id);
        }
    }

    /**
     * Marks answers against the questions: an answer right at the first try (total_try 0) earns
     * the question's value in points (10 when it has none), one coin and its words.
     */
    static JsonObject grade(Account a, List<JsonObject> questions, JsonObject result, String status) {
        Map<Integer, JsonObject> byId = new HashMap<>();
        for (JsonObject q : questions) byId.put(q.get("id").getAsInt(), q);
        int right = 0, wrong = 0, points = 0, words = 0, seconds = 0;
        Set<Integer> seen = new HashSet<>();
        for (JsonElement e : array(result, "answers")) {
            JsonObject answer = e.getAsJsonObject();
            // Answers with no question or an unknown one, and repeats of a question already
            // graded, are skipped and count neither way.
            JsonObject q = answer.has("question") ? byId.get(answer.get("question").getAsInt()) : null;
            if (q == null || !seen.add(q.get("id").getAsInt())) continue;
            // Only total_try 0 counts as right; a missing total_try counts as wrong.
            boolean ok = answer.has("total_try") && answer.get("total_try").getAsInt() == 0;
            if (ok) {
                right++;
                double value = q.has("value") ? q.get("value").getAsDouble() : 0;
                // A value above 0 is rounded, so 12.6 gives 13; no value or 0 gives 10.
                points += value > 0 ? (int) Math.round(value) : 10;
                words += q.has("number_of_word") ? q.get("number_of_word").getAsInt() : 0;
            } else wrong++;
            seconds += answer.has("number_of_seconds") ? Math.max(0, answer.get("number_of_seconds").getAsInt()) : 0;
            for (JsonElement c : array(q, "categories"))
                a.answers.computeIfAbsent(c.getAsJsonObject().get("id").getAsInt(), k -> new int[2])[ok ? 0 : 1]++;
        }
        // One coin per right answer.
        a.coins += right;
        a.seconds += seconds;
        a.words += words;
        // A submission that earns no points adds no score entry.
        if (points > 0) a.scores.add(new long[]{now(), points});
        return obj("total_answer_true", right, "total_answer_false", wrong, "total_coin", right, "total_score", points,
                "number_of_words", words, "number_of_seconds", seconds, "status", status);
    }

    static Object answer(Account a, JsonObject b) {
        String type = str(b, "content_type");
        // content_type unit, event or package plus "s" names the kind; a missing object_id looks
        // up an empty id and gives a 404.
        Item it = item(type + "s", b.has("object_id") ? b.get("object_id").getAsString() : "");
        String key = it.kind + ":" + it.id;
        if (!a.unlocked.contains(key)) throw new Fail(400, "Open this lesson first");
        JsonObject result = grade(a, it.questions, b, "passing");
        int answered = result.get("total_answer_true").getAsInt() + result.get("total_answer_false").getAsInt();
        int mark = it.src.has("score") ? it.src.get("score").getAsInt() : passMark(it.questions.size(), 0.5);
        // A finished lesson stays finished; otherwise it finishes when every question was answered
        // and enough were right. With 10 questions and no score the mark is 5, so 10 answers with
        // 6 right finish and 9 answers stay passing.
        boolean done = status(a, it).equals("finish")
                || answered >= it.questions.size() && result.get("total_answer_true").getAsInt() >= mark;
        result.addProperty("status", done ? "finish" : "passing");
        // The newest result replaces the previous one, and status() reads it.
        a.results.put(key, result);
        return result;
    }

    static Object chapterAnswer(Account a, JsonObject b) {
        int chapter = b.has("id") ? b.get("id").getAsInt() : 0;
        List<JsonObject> quiz = chapterQuiz(a.occupation, chapter);
        if (quiz.isEmpty()) throw new Fail(404, "This chapter has no quiz");
        JsonObject result = grade(a, quiz, b, null);
        // 70% rounded up: 4 questions need 3 right.
        boolean pass = result.get("total_answer_true").getAsInt() >= passMark(quiz.size(), 0.7);
        // Passing records the chapter, so currentChapter moves past it.
        if (pass) a.passedChapters.add(chapter);
        return obj("status", pass, "message", pass ? "Passed" : result.get("total_answer_false").getAsInt() + " wrong answers");
    }

    /** A placement level, named by its unit id, passes at its score; it skips that level's number of chapters. */
    static Object firstQuizAnswer(Account a, JsonObject b) {
        int id = b.has("id") ? b.get("id").getAsInt() : 0;
        for (Map.Entry<String, Item> level : st.firstQuiz.entrySet()) {
            Item it = level.getValue();
            // Levels are found by their unit id, not by name.
            if (it.id != id) continue;
            JsonObject result = grade(a, it.questions, b, null);
            boolean pass = result.get("total_answer_true").getAsInt() >= it.src.get("score").getAsInt();
            // Placement only grows: passing the level at position 2 skips the first 3 chapters,
            // and passing a lower level later changes nothing.
            if (pass) a.placement = Math.max(a.placement, levelIndex(level.getKey()) + 1);
            return obj("status", pass, "message", pass ? "Passed " + level.getKey() : "Not passed");
        }
        throw new Fail(404, "No such placement test");
    }

    static JsonObject eventJson(Account a, Item it) {
        JsonObject o = summary(it);
        o.addProperty("status", status(a, it));
        // levels as in the data file, or an empty list.
        o.add("levels", it.src.has("levels") ? it.src.get("levels") : new JsonArray());
        return o;
    }

    static Object events(Account a) {
        JsonArray list = new JsonArray();
        for (Item it : st.events) list.add(eventJson(a, it));
        return list;
    }

    static int linkedUnit(JsonObject src) {
        // unit_id wins; unit may be an object with an id or a bare number; neither gives 0, which
        // matches no unit.
        if (src.has("unit_id")) return src.get("unit_id").getAsInt();
        JsonElement unit = src.get("unit");
        if (unit == null || unit.isJsonNull()) return 0;
        return unit.isJsonObject() ? unit.getAsJsonObject().get("id").getAsInt() : unit.getAsInt();
    }

    static Object packages(Account a, String unitId) {
        Item unit = item("units", unitId);
        JsonObject o = summary(unit);
        JsonArray list = new JsonArray();
        // The packages linked to this unit, in file order.
        for (Item p : st.packages) if (linkedUnit(p.src) == unit.id) list.add(eventJson(a, p));
        o.addProperty("total_questions", unit.questions.size());
        o.add("packages", list);
        return o;
    }

    // ---------------------------------------------------------------- leaderboard

    static long since(String period) {
        switch (period) {
            case "live":
                Calendar today = Calendar.getInstance();
                // live starts at local midnight today; weekly and monthly reach back a rolling 7
                // and 30 days.
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                return today.getTimeInMillis();
            case "weekly": return now() - 7 * DAY;
            case "monthly": return now() - 30 * DAY;
            default: throw new Fail(404, "No such period: " + period);
        }
    }

    static int score(Account a, long from) {
        int sum = 0;
        // A from of 0 gives the all-time total that rank uses.
        for (long[] s : a.scores) if (s[0] >= from) sum += s[1];
        return sum;
    }

    /** The ten best scores of the period. */
    static Object board(String period) {
        long from = since(period);
        List<Account> ranked = new ArrayList<>();
        // Accounts with no points in the period are left out.
        for (Account a : st.accounts) if (score(a, from) > 0) ranked.add(a);
        // Highest first; List.sort is stable, so ties keep registration order.
        ranked.sort((x, y) -> score(y, from) - score(x, from));
        JsonArray list = new JsonArray();
        for (int i = 0; i < ranked.size() && i < 10; i++) {
            Account a = ranked.get(i);
            list.add(obj("total_score", score(a, from), "position", i + 1, "customer", obj("user", publicUser(a)),
                    "show_picture_customer", a.picture != null));
        }
        return list;
    }

    // ---------------------------------------------------------------- tickets

    static JsonObject ticketJson(TicketRec t, boolean messages) {
        JsonObject o = obj("id", t.id, "created", date(t.created), "status", t.status, "text", t.text, "type", t.type,
                "total_new_answer", t.unread, "color", t.type.equals("support") ? 0 : 1);
        if (messages) {
            JsonArray list = new JsonArray();
            t.messages.forEach(list::add);
            o.add("messages", list);
        }
        return o;
    }

    static TicketRec ticket(Account a, String id) {
        TicketRec t = st.tickets.get(parseId(id));
        // A ticket of another account is answered like a missing one.
        if (t == null || t.owner != a.id) throw new Fail(404, "No such ticket");
        return t;
    }

    static Object ticketList(Account a) {
        JsonArray list = new JsonArray();
        for (TicketRec t : st.tickets.values()) if (t.owner == a.id) list.add(ticketJson(t, false));
        return list;
    }

    /** Support is free; a consultant (also about a question, type "unit") costs ticket_value diamonds. */
    static Object ticketCreate(Account a, JsonObject b) {
        String text = trim(str(b, "text")), type = str(b, "type");
        if (text.isEmpty()) throw new Fail(400, "Write your question");
        // A null type fails this check, so type is not null below.
        if (!"support".equals(type) && !"consultant".equals(type) && !"unit".equals(type)) throw new Fail(400, "Unknown ticket type");
        // Support is free; consultant and unit tickets cost ticket_value diamonds (2 by default),
        // refused before any charge when the account has too few.
        int cost = type.equals("support") ? 0 : st.config.get("ticket_value").getAsInt();
        if (a.diamonds < cost) throw new Fail(400, "A consultant needs " + cost + " diamonds");
        a.diamonds -= cost;
        TicketRec t = new TicketRec();
        t.id = ++st.ids;
        t.owner = a.id;
        t.created = now();
        t.text = text;
        t.type = type;
        st.tickets.put(t.id, t);
        log("ticket " + t.id + " (" + type + ") from " + a.username + ": " + text);
        return ticketJson(t, true);
    }

    static Object chat(Account a, String id) {
        TicketRec t = ticket(a, id);
        // Opening the chat marks its answers read.
        t.unread = 0;
        return ticketJson(t, true);
    }

    static Object message(Account a, Map<String, Object[]> parts) {
        Object[] ticketPart = parts.get("ticket"), text = parts.get("text"), file = parts.get("file");
        if (ticketPart == null) throw new Fail(400, "No ticket");
        // The ticket part holds the id as text; a non-number is a 404.
        TicketRec t = ticket(a, new String((byte[]) ticketPart[1], StandardCharsets.UTF_8).trim());
        if (t.status.equals("closed")) throw new Fail(400, "This ticket is closed");
        String message = text == null ? null : new String((byte[]) text[1], StandardCharsets.UTF_8);
        String url = null;
        if (file != null && ((byte[]) file[1]).length > 0) {
            // st.ids + 1 is the id the message takes below, so file name and message id agree:
            // with the counter at 120 the file is voice_<ticket>_121.wav and the message id is
            // 121.
            String name = "voice_" + t.id + "_" + (st.ids + 1) + extension((String) file[0], ".wav");
            st.files.put(name, (byte[]) file[1]);
            url = media(name);
        }
        // A message needs non-blank text or a non-empty file.
        if ((message == null || message.trim().isEmpty()) && url == null) throw new Fail(400, "The message is empty");
        JsonObject m = obj("id", ++st.ids, "created", date(now()), "ticket", t.id, "is_answer", false, "message", message, "file", url);
        t.messages.add(m);
        log("ticket " + t.id + " message from " + a.username + (url != null ? " (voice " + url + ")" : ": " + message));
        return m;
    }

    static Object voiceConsultant(Account a, JsonObject b) {
        TicketRec t = ticket(a, b.has("ticket") ? b.get("ticket").getAsString() : "");
        // ticket_voice_consultant diamonds (3 by default), charged before the message is added.
        int cost = st.config.get("ticket_voice_consultant").getAsInt();
        if (a.diamonds < cost) throw new Fail(400, "A phone call needs " + cost + " diamonds");
        a.diamonds -= cost;
        JsonObject m = obj("id", ++st.ids, "created", date(now()), "ticket", t.id, "is_answer", false,
                "message", "Phone call requested to " + a.number);
        t.messages.add(m);
        log("ticket " + t.id + ": " + a.username + " asks for a phone call at " + a.number);
        return m;
    }

    // ---------------------------------------------------------------- JSON helpers

    static long now() {
        return System.currentTimeMillis();
    }

    static String date(long millis) {
        // A new formatter for each call, since SimpleDateFormat keeps mutable state that the
        // server's threads would otherwise share.
        return new SimpleDateFormat(SayraService.DATE_FORMAT).format(new Date(millis));
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        // Pairs of key and value: null becomes JSON null, a JsonElement is added as is, and
        // anything else goes through GSON.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonObject obj(JsonObject o, String key) {
        // A JsonObject and a key pick this lookup over the varargs builder; null when the key is
        // absent or not an object.
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray array(JsonObject o, String key) {
        // An empty array when the key is absent, so loops over optional lists just skip.
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        // Tolerates a null object; numbers and booleans come back as their text.
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // An absent or null value is false.
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static String trim(String s) {
        // null becomes "", so callers only need to test isEmpty.
        return s == null ? "" : s.trim();
    }
}
