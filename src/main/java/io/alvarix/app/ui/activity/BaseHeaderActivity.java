package io.alvarix.app.ui.activity;

import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.component.ComponentParser;
import io.alvarix.app.ui.component.PageScreenStyle;

/**
 * Base of the screens that belong to one project, given by the int extra "project_id". The
 * project is loaded from storage and its screen style gives the header and screen colours.
 */
public abstract class BaseHeaderActivity extends BaseActivity {

    protected int projectId;
    protected DBProjectModel project;
    protected PageScreenStyle screenStyle;

    @Override
    public void readIntent() {
        projectId = getIntent().getIntExtra("project_id", 0);
    }

    @Override
    public void loadFromStorage() {
        project = projectId != 0 ? DatabaseClient.getProject(mContext, projectId) : null;
        screenStyle = project != null ? ComponentParser.parseScreenStyle(mContext, project) : null;
    }

    @Override
    public boolean isValidActivity() {
        return project != null;
    }

    /**
     * Takes the header and screen colours from the project's screen style; without one the theme
     * colours stay.
     */
    @Override
    public void configData() {
        if (screenStyle != null) {
            if (screenStyle.header_bg_color != null) {
                mColorBG = screenStyle.header_bg_color.color;
            }
            if (screenStyle.header_color != null) {
                mColorText = screenStyle.header_color.color;
            }
            if (screenStyle.bg_color != null) {
                mColorScreen = screenStyle.bg_color.color;
            }
        }
    }
}
