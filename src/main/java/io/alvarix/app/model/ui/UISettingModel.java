package io.alvarix.app.model.ui;

import androidx.annotation.StringRes;

/**
 * One row of the settings list: its title string and the action it stands for.
 */
public class UISettingModel {

    public enum TAG {
        PROFILE,
        MANAGE,
        PERMISSION,
        PRIVACY_POLICY,
        TERMS_AND_CONDITIONS
    }

    @StringRes
    public final int title;
    public final TAG tag;

    public UISettingModel(@StringRes int title, TAG tag) {
        this.title = title;
        this.tag = tag;
    }
}
