/*
 * StubServer: a small working stand-in for the app's backend, for local runs and tests.
 *
 * It serves the /api/v3/app endpoints the app calls, computing every answer from the projects in
 * the data folder it is given and from the request: the environment (whose base URLs point back at
 * this server), the enterprise project (none when server.json names none), project search, project
 * sync and patch (through a cloud file record that moves from "requested" to "ready" and a zip
 * served by this server), the user's projects (those the user, or signed out the device, added and
 * those shared with the user), adding and removing a project for the user, the signed-in user's
 * project user with the user's addresses, sharing a project with mobile numbers, signing in and
 * out, device registration, form responses (kept in the data folder) and the files the app
 * downloads.
 *
 * Data folder:
 *   projects/<id>.json   one project each, in the shape the app's project parser reads
 *   server.json          optional: {"enterprise_project_id": n, "country_codes_iso2": "IN",
 *                        "users": [{"id", "mobile", "first_name", "last_name", "email", "password",
 *                        "is_verified", "addresses": [{"id", "project_id", "title", "line1", "line2",
 *                        "city", "pin", "state_id", "country_id", "phone", "email", "is_billing",
 *                        "is_shipping"}]}]}
 *   files/<uri>          optional: the files the app downloads (images, videos, map layouts), served
 *                        at /files/<uri>, the environment's image_base_url
 *   form_responses/      written by the server, one JSON file per submitted response
 *
 * Plain JDK 17, no other dependencies:
 *   java stubs/server/StubServer.java <dataDir> [port]      (port 0 or none = a free port)
 * or in-process: StubServer.start(dataDir, 0) ... server.getPort() ... server.stop().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    static final String PREFIX = "/api/v3/app";
    static final String CLOUD_FILE_PATH = "/files/cloud/";
    static final String FILES_PATH = "/files/";

    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    /** Projects by id, as read from projects/*.json. */
    private final Map<Integer, Map<String, Object>> projects = new TreeMap<>();
    private final Map<String, Object> config;
    /** Users by id: from server.json, plus users created by sign-in or sharing. */
    private final Map<Integer, Map<String, Object>> users = new TreeMap<>();
    /** Devices by hash key. */
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    /** Login sessions by api token. */
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();
    /** Project ids added by an owner ("user:<id>" or "device:<hash>"). */
    private final Map<String, Set<Integer>> addedProjects = new HashMap<>();
    /** project id -> user ids it was shared with. */
    private final Map<Integer, Set<Integer>> shares = new HashMap<>();
    /** Cloud file records by hash key. */
    private final Map<String, Map<String, Object>> cloudFiles = new HashMap<>();
    private int nextId = 1000;

    public final int port;

    private StubServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        File projectsDir = new File(dataDir, "projects");
        File[] files = projectsDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                Map<String, Object> project = asMap(Json.parse(read(file)));
                projects.put(toInt(project.get("id")), project);
            }
        }
        File configFile = new File(dataDir, "server.json");
        config = configFile.isFile() ? asMap(Json.parse(read(configFile))) : new LinkedHashMap<>();
        for (Object user : asList(config.get("users"))) {
            Map<String, Object> u = asMap(user);
            users.put(toInt(u.get("id")), u);
            nextId = Math.max(nextId, toInt(u.get("id")) + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1 for the data folder; port 0 picks a free port. */
    public static StubServer start(File dataDir, int port) throws IOException {
        return new StubServer(dataDir, port);
    }

    public int getPort() {
        return port;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** The data folder it serves, where it keeps what it is sent. */
    public File getDataDir() {
        return dataDir;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/server/StubServer.java <dataDir> [port]");
            System.exit(2);
        }
        StubServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("StubServer listening on " + server.getBaseUrl() + " (port " + server.port + ")");
    }

    // ------------------------------------------------------------------ routing

    private static final class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] bodyBytes = readAll(exchange.getRequestBody());
            Map<String, Object> body = bodyBytes.length == 0 ? new LinkedHashMap<>()
                    : asMap(Json.parse(new String(bodyBytes, StandardCharsets.UTF_8)));
            if (path.startsWith(CLOUD_FILE_PATH)) {
                send(exchange, 200, "application/zip", cloudFileZip(path.substring(CLOUD_FILE_PATH.length())));
                return;
            }
            if (path.startsWith(FILES_PATH)) {
                send(exchange, 200, "application/octet-stream", dataFile(path.substring(FILES_PATH.length())));
                return;
            }
            Object result;
            synchronized (this) {
                result = route(exchange, method, path, query, body);
            }
            send(exchange, 200, "application/json", Json.write(envelope(true, "", result)).getBytes(StandardCharsets.UTF_8));
        } catch (HttpError e) {
            send(exchange, e.code, "application/json", Json.write(envelope(false, e.getMessage(), null)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", Json.write(envelope(false, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange ex, String method, String path, Map<String, String> query, Map<String, Object> body) throws HttpError {
        if (!path.startsWith(PREFIX)) throw new HttpError(404, "not found: " + path);
        String uri = path.substring(PREFIX.length());
        Map<String, Object> params = new LinkedHashMap<>(query);
        params.putAll(body);
        switch (method + " " + uri) {
            case "GET /environment":
                return environment();
            case "GET /enterprise":
                return enterprise();
            case "GET /projects":
                return userProjects(ex);
            case "GET /projects/search":
                return search(str(params.get("q")));
            case "POST /project/sync":
                return requestCloudFile(ex, projectOf(params), "sync", "");
            case "GET /project/patch":
                return requestCloudFile(ex, projectOf(params), "patch", str(params.containsKey("updated_at") ? params.get("updated_at") : params.get("since")));
            case "GET /project/cloud-file":
                return pollCloudFile(ex, toInt(params.get("project_id")), str(params.get("hash_key")));
            case "GET /project/user":
                return readProjectUser(ex, projectOf(params));
            case "POST /project/user/add":
                return addProject(ex, projectOf(params));
            case "POST /project/user/remove":
                return removeProject(ex, projectOf(params));
            case "POST /project/share":
                return share(ex, projectOf(params), asList(params.get("mobiles")));
            case "POST /auth/login":
                return login(ex, params);
            case "POST /auth/logout":
                return logout(ex);
            case "POST /register":
                return registerDevice(ex, params);
            case "POST /project/form/response":
                return formResponse(ex, params);
            default:
                throw new HttpError(404, "no endpoint " + method + " " + uri);
        }
    }

    // ------------------------------------------------------------------ endpoints

    /** The environment's base URLs all point back at this server. */
    private Object environment() {
        String base = "http://127.0.0.1:" + port;
        List<Object> configs = new ArrayList<>();
        configs.add(obj("id", 1, "title", "api_base_url", "config", base));
        configs.add(obj("id", 2, "title", "image_base_url", "config", base + "/files/"));
        configs.add(obj("id", 3, "title", "website_base_url", "config", base + "/web"));
        configs.add(obj("id", 4, "title", "shortlink_base_url", "config", base + "/s/"));
        return obj("environment", obj("id", 1, "title", "stub", "environment_configs", configs), "source", "stub");
    }

    /** The project server.json names, or no project when it names none. */
    private Object enterprise() throws HttpError {
        int id = toInt(config.get("enterprise_project_id"));
        Map<String, Object> project = projects.get(id);
        if (id != 0 && project == null) throw new HttpError(404, "no enterprise project " + id);
        return obj("project", project);
    }

    /** Searchable, non-private projects whose title, slug, tags or search text hold the query. */
    private Object search(String q) {
        String needle = q.trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> project : projects.values()) {
            if (project.containsKey("is_searchable") && !truthy(project.get("is_searchable"))) continue;
            if (truthy(project.get("is_private"))) continue;
            String text = (str(project.get("title")) + " " + str(project.get("slug")) + " "
                    + str(project.get("tags")) + " " + str(project.get("search_text"))).toLowerCase(Locale.ROOT);
            if (needle.isEmpty() || text.contains(needle)) found.add(summary(project));
        }
        return obj("projects", found);
    }

    /**
     * The project's own fields and its linked_published_files, without its content lists (pages,
     * maps, map points...).
     */
    private static Map<String, Object> summary(Map<String, Object> project) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : project.entrySet()) {
            if (!(e.getValue() instanceof List) || e.getKey().equals("linked_published_files")) out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    /** A new cloud file record for a sync (whole project) or a patch (changes since). */
    private Object requestCloudFile(HttpExchange ex, Map<String, Object> project, String kind, String since) {
        String hash = newHash();
        Map<String, Object> record = obj("id", nextId++, "project_id", project.get("id"), "hash_key", hash,
                "status", "requested", "uri", "", "type", kind, "created_at", now(), "updated_at", now());
        record.put("_since", since);
        cloudFiles.put(hash, record);
        return cloudFileAnswer(record, isAuthorized(ex, project));
    }

    /** Each poll moves the record on: requested -> ready, with the zip's uri once ready. */
    private Object pollCloudFile(HttpExchange ex, int projectId, String hash) throws HttpError {
        Map<String, Object> record = cloudFiles.get(hash);
        if (record == null || toInt(record.get("project_id")) != projectId) throw new HttpError(404, "no cloud file " + hash);
        if ("requested".equals(record.get("status"))) {
            record.put("status", "ready");
            record.put("uri", "http://127.0.0.1:" + port + CLOUD_FILE_PATH + hash + ".zip");
            record.put("updated_at", now());
        }
        return cloudFileAnswer(record, isAuthorized(ex, projects.get(projectId)));
    }

    private static Object cloudFileAnswer(Map<String, Object> record, boolean isAuthorized) {
        Map<String, Object> out = new LinkedHashMap<>(record);
        out.remove("_since");
        return obj("cloud_file", out, "project_id", record.get("project_id"), "is_authorized", isAuthorized);
    }

    /** A public project, or a private one the signed-in user added or was shared. */
    private boolean isAuthorized(HttpExchange ex, Map<String, Object> project) {
        if (project == null) return false;
        if (!truthy(project.get("is_private"))) return true;
        Map<String, Object> user = sessionUser(ex);
        if (user == null) return false;
        int projectId = toInt(project.get("id"));
        Set<Integer> added = addedProjects.get("user:" + user.get("id"));
        Set<Integer> sharedWith = shares.get(projectId);
        return (added != null && added.contains(projectId)) || (sharedWith != null && sharedWith.contains(toInt(user.get("id"))));
    }

    /** The zip of a ready record: project.json with the whole project or its patch. */
    private byte[] cloudFileZip(String name) throws IOException {
        String hash = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
        Map<String, Object> record;
        Map<String, Object> project;
        synchronized (this) {
            record = cloudFiles.get(hash);
            if (record == null || !"ready".equals(record.get("status"))) return null;
            project = projects.get(toInt(record.get("project_id")));
        }
        if (project == null) return null;
        Object content = "patch".equals(record.get("type")) ? patch(project, str(record.get("_since"))) : project;
        String json = Json.write(envelope(true, "", obj("project", content)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("project.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A file under the data folder's files/, or null (404) when it is absent. */
    private byte[] dataFile(String uri) throws IOException {
        File file = new File(new File(dataDir, "files"), uri);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /**
     * The project with each list cut down to the entries whose updated_at is later than since
     * ("yyyy-MM-dd HH:mm:ss" text compares in time order). No since gives the whole project.
     */
    static Map<String, Object> patch(Map<String, Object> project, String since) {
        if (since == null || since.isEmpty() || "null".equals(since)) return project;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : project.entrySet()) {
            if (e.getValue() instanceof List) {
                List<Object> changed = new ArrayList<>();
                for (Object item : (List<?>) e.getValue()) {
                    if (!(item instanceof Map) || str(((Map<?, ?>) item).get("updated_at")).compareTo(since) > 0) {
                        changed.add(item);
                    }
                }
                out.put(e.getKey(), changed);
            } else {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    private Object addProject(HttpExchange ex, Map<String, Object> project) throws HttpError {
        String owner = owner(ex);
        int projectId = toInt(project.get("id"));
        addedProjects.computeIfAbsent(owner, k -> new LinkedHashSet<>()).add(projectId);
        return obj("project_user", projectUser(sessionUser(ex), projectId), "project", summary(project));
    }

    /** The signed-in user's project user in the project, with the user's addresses there. */
    private Object readProjectUser(HttpExchange ex, Map<String, Object> project) throws HttpError {
        Map<String, Object> user = sessionUser(ex);
        if (user == null) throw new HttpError(401, "sign in first");
        int projectId = toInt(project.get("id"));
        return obj("project_id", projectId, "project_user", projectUser(user, projectId));
    }

    /**
     * The project user of the user (null: of the device) in the project. A user's one carries the
     * user and the user's addresses (server.json "addresses") in the project: those whose
     * project_id is the project's, or that name no project.
     */
    private static Map<String, Object> projectUser(Map<String, Object> user, int projectId) {
        int userId = user == null ? 0 : toInt(user.get("id"));
        int id = projectId * 100000 + userId;
        Map<String, Object> profile = obj("status", obj("status", "approved"));
        Map<String, Object> projectUser = obj("id", id, "project_id", projectId, "user_id", userId,
                "profile", profile, "created_at", now(), "updated_at", now());
        if (user != null) {
            projectUser.put("user", publicUser(user));
            List<Object> addresses = new ArrayList<>();
            for (Object item : asList(user.get("addresses"))) {
                Map<String, Object> address = new LinkedHashMap<>(asMap(item));
                if (address.containsKey("project_id") && toInt(address.get("project_id")) != projectId) continue;
                address.put("project_id", projectId);
                address.put("user_id", userId);
                address.put("project_user_id", id);
                addresses.add(address);
            }
            projectUser.put("project_user_addresses", addresses);
        }
        return projectUser;
    }

    /**
     * The projects the signed-in user (signed out, the device) added, then those shared with the
     * user, each once, as search gives them.
     */
    private Object userProjects(HttpExchange ex) {
        Map<String, Object> user = sessionUser(ex);
        Set<Integer> ids = new LinkedHashSet<>(addedProjects.getOrDefault(user == null ? deviceOwner(ex) : "user:" + user.get("id"), Set.of()));
        if (user != null) {
            for (Map.Entry<Integer, Set<Integer>> share : shares.entrySet()) {
                if (share.getValue().contains(toInt(user.get("id")))) ids.add(share.getKey());
            }
        }
        List<Object> found = new ArrayList<>();
        for (int id : ids) {
            if (projects.containsKey(id)) found.add(summary(projects.get(id)));
        }
        return obj("projects", found);
    }

    private Object removeProject(HttpExchange ex, Map<String, Object> project) throws HttpError {
        String owner = owner(ex);
        int projectId = toInt(project.get("id"));
        Set<Integer> added = addedProjects.get(owner);
        boolean removed = added != null && added.remove(projectId);
        Map<String, Object> user = sessionUser(ex);
        if (user != null) {
            Set<Integer> sharedWith = shares.get(projectId);
            if (sharedWith != null && sharedWith.remove(toInt(user.get("id")))) removed = true;
        }
        return obj("project_id", projectId, "removed", removed);
    }

    /**
     * Shares the project with each mobile: a known verified user, a known unverified one, or a
     * new user created for an unknown number.
     */
    private Object share(HttpExchange ex, Map<String, Object> project, List<Object> mobiles) throws HttpError {
        if (sessionUser(ex) == null) throw new HttpError(401, "sign in to share");
        List<Object> verified = new ArrayList<>(), unverified = new ArrayList<>(), fresh = new ArrayList<>();
        Set<Integer> sharedWith = shares.computeIfAbsent(toInt(project.get("id")), k -> new LinkedHashSet<>());
        for (Object m : mobiles) {
            String mobile = normaliseMobile(str(m));
            if (mobile.isEmpty()) continue;
            Map<String, Object> user = userByMobile(mobile);
            if (user == null) {
                user = newUser(mobile);
                fresh.add(mobile);
            } else if (truthy(user.get("is_verified"))) {
                verified.add(mobile);
            } else {
                unverified.add(mobile);
            }
            sharedWith.add(toInt(user.get("id")));
        }
        return obj("project_id", project.get("id"),
                "mobiles", obj("verified", verified, "unverified", unverified, "new", fresh));
    }

    /**
     * Signs in with a login id (mobile number or email, as "login_id" or "mobile") and a password.
     * A user without a password yet (e.g. one created by sharing) sets it on first sign-in.
     */
    private Object login(HttpExchange ex, Map<String, Object> params) throws HttpError {
        String loginId = str(params.containsKey("login_id") ? params.get("login_id") : params.get("mobile")).trim();
        String password = str(params.get("password"));
        if (loginId.isEmpty() || password.isEmpty()) throw new HttpError(422, "login id and password are required");
        Map<String, Object> user = loginId.contains("@") ? userByEmail(loginId) : userByMobile(normaliseMobile(loginId));
        if (user == null) throw new HttpError(401, "unknown user " + loginId);
        if (!user.containsKey("password") || str(user.get("password")).isEmpty()) {
            user.put("password", password);
        } else if (!str(user.get("password")).equals(password)) {
            throw new HttpError(401, "wrong password");
        }
        user.put("is_verified", true);
        String token = newHash() + newHash();
        Map<String, Object> session = obj("id", nextId++, "user_id", user.get("id"), "api_token", token, "created_at", now());
        sessions.put(token, session);
        // projects added on this device before signing in now belong to the user too
        Set<Integer> deviceProjects = addedProjects.get(deviceOwner(ex));
        if (deviceProjects != null) {
            addedProjects.computeIfAbsent("user:" + user.get("id"), k -> new LinkedHashSet<>()).addAll(deviceProjects);
        }
        return obj("user", publicUser(user), "login_session", session);
    }

    private Object logout(HttpExchange ex) throws HttpError {
        String token = token(ex);
        if (token == null || sessions.remove(token) == null) throw new HttpError(401, "not signed in");
        Map<String, Object> device = devices.get(str(ex.getRequestHeaders().getFirst("X-Device-Hash-Key")));
        return device == null ? obj("device", null) : obj("device", device);
    }

    /** The registered device with the hash key, or null. */
    public synchronized Map<String, Object> getDevice(String hashKey) {
        return devices.get(hashKey);
    }

    /** Registers (or updates) the calling device and gives it an id and a hash key. */
    private Object registerDevice(HttpExchange ex, Map<String, Object> params) {
        String hash = str(ex.getRequestHeaders().getFirst("X-Device-Hash-Key"));
        Map<String, Object> device = devices.get(hash);
        if (device == null) {
            hash = newHash();
            device = obj("id", nextId++, "hash_key", hash, "created_at", now());
            devices.put(hash, device);
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("hash_key")) device.put(e.getKey(), e.getValue());
        }
        Map<String, Object> user = sessionUser(ex);
        device.put("user_id", user == null ? 0 : user.get("id"));
        String iso2 = str(params.get("country_codes_iso2"));
        if (iso2.isEmpty()) iso2 = config.containsKey("country_codes_iso2") ? str(config.get("country_codes_iso2")) : "IN";
        device.put("country_info", obj("id", 1, "country_codes_iso2", iso2));
        device.put("online_at", now());
        return obj("device", device);
    }

    /**
     * Keeps the answers to one of the project's forms as a file in form_responses/ and answers
     * with the stored response.
     */
    private Object formResponse(HttpExchange ex, Map<String, Object> params) throws HttpError {
        Map<String, Object> project = projectOf(params);
        int formId = toInt(params.get("form_id"));
        boolean found = false;
        for (Object form : asList(project.get("forms"))) {
            if (toInt(asMap(form).get("id")) == formId) found = true;
        }
        if (!found) throw new HttpError(404, "no form " + formId + " in project " + project.get("id"));
        if (!(params.get("answers") instanceof Map) || asMap(params.get("answers")).isEmpty()) {
            throw new HttpError(422, "answers are required");
        }
        Map<String, Object> user = sessionUser(ex);
        int id = nextId++;
        Map<String, Object> response = new LinkedHashMap<>(params);
        response.put("id", id);
        response.put("user_id", user == null ? 0 : user.get("id"));
        response.put("created_at", now());
        File dir = new File(dataDir, "form_responses");
        try {
            Files.createDirectories(dir.toPath());
            Files.write(new File(dir, id + ".json").toPath(), Json.write(response).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new HttpError(500, "cannot keep form response: " + e.getMessage());
        }
        return obj("form_response", response);
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> envelope(boolean success, String message, Object result) {
        return obj("status", success ? "success" : "failed", "message", message, "result", result);
    }

    private Map<String, Object> projectOf(Map<String, Object> params) throws HttpError {
        Map<String, Object> project = projects.get(toInt(params.get("project_id")));
        if (project == null) throw new HttpError(404, "no project " + params.get("project_id"));
        return project;
    }

    private String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return auth.substring("Bearer ".length()).trim();
    }

    private Map<String, Object> sessionUser(HttpExchange ex) {
        String token = token(ex);
        Map<String, Object> session = token == null ? null : sessions.get(token);
        return session == null ? null : users.get(toInt(session.get("user_id")));
    }

    private String deviceOwner(HttpExchange ex) {
        return "device:" + str(ex.getRequestHeaders().getFirst("X-Device-Hash-Key"));
    }

    /** The signed-in user, else the registered device, owns added projects. */
    private String owner(HttpExchange ex) throws HttpError {
        Map<String, Object> user = sessionUser(ex);
        if (user != null) return "user:" + user.get("id");
        String hash = str(ex.getRequestHeaders().getFirst("X-Device-Hash-Key"));
        if (devices.containsKey(hash)) return "device:" + hash;
        throw new HttpError(401, "sign in or register the device first");
    }

    private Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> user : users.values()) {
            if (normaliseMobile(str(user.get("mobile"))).equals(mobile)) return user;
        }
        return null;
    }

    private Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> user : users.values()) {
            if (str(user.get("email")).equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private Map<String, Object> newUser(String mobile) {
        Map<String, Object> user = obj("id", nextId++, "mobile", mobile, "first_name", "", "last_name", "", "email", "",
                "is_verified", false);
        users.put(toInt(user.get("id")), user);
        return user;
    }

    private static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>(user);
        out.remove("password");
        out.remove("addresses");
        return out;
    }

    private static String normaliseMobile(String mobile) {
        StringBuilder out = new StringBuilder();
        for (char c : mobile.toCharArray()) {
            if (Character.isDigit(c) || (c == '+' && out.length() == 0)) out.append(c);
        }
        return out.toString();
    }

    private String newHash() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static int toInt(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean truthy(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        if (o instanceof Number) return ((Number) o).intValue() != 0;
        return "true".equalsIgnoreCase(str(o)) || "1".equals(str(o));
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        if (bytes == null) {
            code = 404;
            bytes = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ JSON

    /** Minimal JSON reader/writer: objects become LinkedHashMap, arrays ArrayList, numbers Long/Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            p.ws();
            Object value = p.value();
            p.ws();
            if (p.i != p.s.length()) throw p.error("trailing text");
            return value;
        }

        private RuntimeException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    ws();
                    String key = string();
                    ws();
                    expect(':');
                    ws();
                    map.put(key, value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return map;
                    }
                }
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    ws();
                    list.add(value());
                    ws();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return list;
                    }
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw error("unexpected '" + c + "'");
            if (number.contains(".") || number.contains("e") || number.contains("E")) return Double.parseDouble(number);
            return Long.parseLong(number);
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw error("expected '" + c + "'");
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return out.toString();
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u':
                        out.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: out.append(e);
                }
            }
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(out, value);
            return out.toString();
        }

        private static void write(StringBuilder out, Object value) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (!first) out.append(',');
                    first = false;
                    quote(out, String.valueOf(e.getKey()));
                    out.append(':');
                    write(out, e.getValue());
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) out.append(',');
                    first = false;
                    write(out, item);
                }
                out.append(']');
            } else if (value instanceof Number || value instanceof Boolean) {
                out.append(value);
            } else {
                quote(out, value.toString());
            }
        }

        private static void quote(StringBuilder out, String text) {
            out.append('"');
            for (char c : text.toCharArray()) {
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                        else out.append(c);
                }
            }
            out.append('"');
        }
    }
}
