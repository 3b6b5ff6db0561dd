/*
 * Loads one section of a stored page and hands its script code to a web view as an HTML document.
 * The parent's readIntent and loadFromStorage run first in each override and provide projectId and
 * project; this class then resolves the page and the section through DatabaseClient and
 * ComponentParser. Each later hook reads fields set by an earlier one, and configView enables
 * JavaScript on the view that findView found before updateUI loads the code.
 */
package io.alvarix.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionComponent;
import io.alvarix.app.ui.component.PageSectionContentScript;

/**
 * Runs the script of a page's script section (extras "project_id", "page_id", "section_id": the
 * section's index in the page) in a web view. The title is the section's title, else the page's.
 * A missing page or a section without script code closes the screen.
 */
public class ScriptActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "ScriptActivity";

    private int pageId, sectionId;
    private DBPageModel page;
    private PageSection section;
    private String scriptCode;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_script);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        Intent intent = getIntent();
        pageId = intent.getIntExtra("page_id", 0);
        // A missing extra gives 0, so the section at index 0 is used.
        sectionId = intent.getIntExtra("section_id", 0);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // The page is only looked up when the parent found the project; otherwise page stays null
        // and isValidActivity fails.
        page = project == null ? null : DatabaseClient.getPage(mContext, projectId, pageId);
        if (page != null) {
            PageSectionComponent sectionComponent = ComponentParser.parseSection(mContext, project, page.content, sectionId);
            if (sectionComponent != null) {
                section = sectionComponent.section;
            }
        }
        // Any other content type leaves scriptCode null, which also fails isValidActivity.
        if (section != null && section.content instanceof PageSectionContentScript) {
            scriptCode = ((PageSectionContentScript) section.content).script_code;
        }
    }

    @Override
    public boolean isValidActivity() {
        // A non-empty scriptCode is only set once section and its script content exist, so
        // configData can read section.content without a null check.
        return page != null && !TextUtils.isEmpty(scriptCode);
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = !TextUtils.isEmpty(section.content.hTitle) ? section.content.hTitle : page.title;
    }

    @Override
    public void findView() {
        webView = findViewById(R.id.script_web);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void configView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        // A null base URL loads the code as a standalone UTF-8 HTML document, and its scripts can
        // run because configView enabled JavaScript.
        webView.loadDataWithBaseURL(null, scriptCode, "text/html", "UTF-8", null);
    }
}
