package io.alvarix.app;

import android.content.Context;

import io.alvarix.app.api.json.JSONClient;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.StubServer;

/**
 * The tests' data: the sample project of stubs/server/data (project 1, home page 10), changed
 * per test, stored through the app's own JSONClient, and the replacement server on loopback.
 */
public final class TestData {
    public static final int PROJECT_ID = 1;
    public static final int HOME_PAGE_ID = 10;

    private TestData() {
    }

    /** The sample project as the server holds it. */
    public static JSONObject project() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data/projects/1.json").toPath()),
                StandardCharsets.UTF_8));
    }

    /**
     * The sample project with the home page's sections replaced by sections (a JSON array) and
     * each key of lists (a JSON object, e.g. {"files":[..]}) set on the project.
     */
    public static JSONObject project(String sections, String lists) throws Exception {
        JSONObject project = project();
        if (sections != null) {
            JSONArray pages = project.getJSONArray("pages");
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                if (page.getInt("id") == HOME_PAGE_ID) {
                    page.getJSONObject("content").put("sections", new JSONArray(sections));
                }
            }
        }
        if (lists != null) {
            JSONObject extra = new JSONObject(lists);
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                project.put(key, extra.get(key));
            }
        }
        return project;
    }

    /** Stores the project as a sync answer of the server would, and reads it back. */
    public static DBProjectModel store(Context context, JSONObject project) throws Exception {
        JSONObject answer = new JSONObject().put("status", "success").put("message", "")
                .put("result", new JSONObject().put("project", project));
        JSONClient.insertProject(context, answer.toString());
        return DatabaseClient.getProject(context, project.getInt("id"));
    }

    /** Stores a home page holding the given sections (and lists) and returns the project. */
    public static DBProjectModel storePage(Context context, String sections, String lists) throws Exception {
        return store(context, project(sections, lists));
    }

    /**
     * Starts the replacement server on a free loopback port over a copy of stubs/server/data
     * and points the app at it.
     */
    public static StubServer server(Context context) throws IOException {
        return server(context, null);
    }

    /** Like server(context), with the copy's server.json replaced by config when it is not null. */
    public static StubServer server(Context context, String config) throws IOException {
        Path dir = Files.createTempDirectory("stubdata");
        Path from = new File("stubs/server/data").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = dir.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(to);
                else Files.copy(path, to);
            }
        }
        if (config != null) Files.write(dir.resolve("server.json"), config.getBytes(StandardCharsets.UTF_8));
        StubServer server = StubServer.start(dir.toFile(), 0);
        SettingHelper.setApiBaseUrl(context, server.getBaseUrl());
        return server;
    }
}
