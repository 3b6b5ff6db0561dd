/*
 * Builds a fill-in screen for one project form from the form version's JSON stored on the device,
 * then posts the answers. loadFromStorage parses the content into formPages, a list of questions
 * for each page, and the question types by id. configView turns these into views in one container,
 * recording a QuestionInput for each question. submit walks those inputs in order: it stops at the
 * first required question left empty, otherwise collects the non-empty answers into a JSON object
 * keyed by question id. It then sends that object once the device has internet access.
 */
package io.alvarix.app.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.json.JSONReader;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.WifiUtils;
import io.alvarix.app.model.db.DBFormPageModel;
import io.alvarix.app.model.db.DBFormQuestionModel;
import io.alvarix.app.model.db.DBFormQuestionTypeModel;
import io.alvarix.app.model.db.DBProjectFormModel;
import io.alvarix.app.model.server.ServerFormPageVersionModel;
import io.alvarix.app.model.server.ServerFormQuestionVersionModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.dialog.AlertMessageDialog;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills in a project form (extras "project_id", "form_id"; IntentUtils also
 * passes "page_id" and "section_id"). The form's
 * published version content holds its pages ("form_page_versions", each with its
 * "form_question_versions") and may list the question types ("form_question_types": id, title,
 * slug). Every page is shown in turn with its questions: a choice question with options in its
 * config gets radio buttons, any other a text field. Submitting checks the required questions
 * (the first unanswered one shows the error), then sends the answers, keyed by question id, and
 * closes on success.
 */
public class ProjectFormActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "ProjectFormActivity";

    private int formId;
    private DBProjectFormModel projectForm;
    /**
     * Pages in content order; the position in this list is the key into pageQuestions.
     */
    private final ArrayList<DBFormPageModel> formPages = new ArrayList<>();
    /**
     * Keyed by page index in formPages, not by page id, so both collections are filled together in
     * loadFromStorage.
     */
    private final HashMap<Integer, ArrayList<DBFormQuestionModel>> pageQuestions = new HashMap<>();
    /**
     * Question types by type id; filled only when the content is a JSON object with
     * "form_question_types", and read by isChoice.
     */
    private final HashMap<Integer, DBFormQuestionTypeModel> questionTypes = new HashMap<>();
    /**
     * One entry per rendered question in screen order; submit checks and reports them in this
     * order.
     */
    private final ArrayList<QuestionInput> inputs = new ArrayList<>();

    private ScrollView scrollView;
    private LinearLayout llContainer;
    private Button bSubmit;

    /**
     * A question with the view taking its answer: a text field or a radio group.
     */
    private static class QuestionInput {
        DBFormQuestionModel question;
        TextView tvTitle;
        EditText editText;
        RadioGroup radioGroup;

        String getAnswer() {
            // A text input gives its trimmed text, so an answer of only spaces counts as empty for
            // the required check.
            if (editText != null) {
                return editText.getText().toString().trim();
            }
            // Radio input: with no button checked the answer is empty; otherwise the answer is the
            // checked button's visible text, not its position.
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == View.NO_ID) {
                return "";
            }
            RadioButton radioButton = radioGroup.findViewById(checkedId);
            return radioButton == null ? "" : radioButton.getText().toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_project_form);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        // Defaults to 0 when the extra is absent; the storage lookup then uses form id 0.
        formId = getIntent().getIntExtra("form_id", 0);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // Cleared on every load so that a repeated load does not add the pages twice.
        formPages.clear();
        pageQuestions.clear();
        questionTypes.clear();
        // No project means no form, which makes isValidActivity return false.
        projectForm = project == null ? null : DatabaseClient.getProjectForm(mContext, projectId, formId);
        if (projectForm == null) {
            return;
        }

        String content = projectForm.project_form_version_content;
        JSONObject jContent = JSONReader.getJSONObject(content);
        ArrayList<ServerFormPageVersionModel> pageVersions;
        // The content is either an object holding "form_page_versions", and maybe the types, or a
        // bare array of page versions. The array form has no types, so isChoice is false there and
        // every question gets a text field.
        if (jContent != null) {
            pageVersions = ServerFormPageVersionModel.parses(jContent, "form_page_versions", projectId, formId);
            JSONArray jTypes = JSONReader.getJSONArray(jContent, "form_question_types");
            if (jTypes != null) {
                for (int i = 0; i < jTypes.length(); i++) {
                    JSONObject jType = JSONReader.getJSONObject(jTypes, i);
                    if (jType != null) {
                        DBFormQuestionTypeModel type = new DBFormQuestionTypeModel();
                        type.id = JSONReader.getInt(jType, "id");
                        type.project_id = projectId;
                        type.title = JSONReader.getString(jType, "title");
                        type.slug = JSONReader.getString(jType, "slug");
                        // A later entry with the same id replaces an earlier one.
                        questionTypes.put(type.id, type);
                    }
                }
            }
        } else {
            pageVersions = ServerFormPageVersionModel.parses(JSONReader.getJSONArray(content), projectId, formId);
        }

        for (ServerFormPageVersionModel pageVersion : pageVersions) {
            DBFormPageModel formPage = pageVersion.getDBModel();
            ArrayList<DBFormQuestionModel> questions = new ArrayList<>();
            // A page with no question versions still gets an empty list, so pageQuestions.get(p)
            // in configView is never null.
            if (pageVersion.form_question_versions != null) {
                for (ServerFormQuestionVersionModel questionVersion : pageVersion.form_question_versions) {
                    questions.add(questionVersion.getDBModel());
                }
            }
            formPages.add(formPage);
            // The index just taken by formPage; for the third page this is 2.
            pageQuestions.put(formPages.size() - 1, questions);
        }
    }

    @Override
    public boolean isValidActivity() {
        // Needs both a stored form and at least one parsed page; an empty form version makes the
        // screen invalid.
        return projectForm != null && !formPages.isEmpty();
    }

    @Override
    public void configData() {
        super.configData();
        // Relies on isValidActivity having passed, since projectForm is dereferenced here without
        // a null check.
        mPageTitle = projectForm.title;
    }

    @Override
    public void findView() {
        scrollView = findViewById(R.id.project_form_scroll);
        llContainer = findViewById(R.id.project_form_container);
    }

    @Override
    public void configView() {
        // Clearing both keeps the views and inputs in step when configView runs again.
        llContainer.removeAllViews();
        inputs.clear();
        int textColor = ViewUtils.isDarkTheme(getScreenColor()) ? Color.WHITE : Color.BLACK;
        // Base spacing unit of 8 dp in pixels; gaps below are multiples of it, for example padding
        // * 3 gives 24 dp above the submit button.
        int padding = Math.round(ViewUtils.getDpToPx(mContext, 8));

        for (int p = 0; p < formPages.size(); p++) {
            DBFormPageModel formPage = formPages.get(p);
            TextView tvPage = addText(formPage.title, 18, textColor);
            if (tvPage != null) {
                tvPage.setTypeface(null, Typeface.BOLD);
                // The first page has no top gap; later pages get two units, 16 dp, to separate
                // them from the previous page's last input.
                tvPage.setPadding(0, p == 0 ? 0 : padding * 2, 0, padding);
            }
            addText(formPage.description, 14, textColor);

            for (DBFormQuestionModel question : pageQuestions.get(p)) {
                QuestionInput input = new QuestionInput();
                input.question = question;
                String title = question.title == null ? "" : question.title;
                // A required question gets a trailing marker: title "Age" becomes "Age *".
                input.tvTitle = addText(question.is_required ? title + " *" : title, 16, textColor);
                // addText returns null for an empty title, but submit and the padding below need
                // tvTitle, so a placeholder "*" or a single space is added instead.
                if (input.tvTitle == null) {
                    input.tvTitle = addText(question.is_required ? "*" : " ", 16, textColor);
                }
                input.tvTitle.setPadding(0, padding * 2, 0, 0);
                addText(question.description, 13, textColor);

                // Radio buttons need both a choice type and at least one option; a choice question
                // whose config gives no options falls back to a text field.
                ArrayList<String> options = isChoice(question) ? getOptions(question.config) : null;
                if (options != null && !options.isEmpty()) {
                    input.radioGroup = new RadioGroup(mContext);
                    input.radioGroup.setOrientation(RadioGroup.VERTICAL);
                    for (String option : options) {
                        RadioButton radioButton = new RadioButton(mContext);
                        // Each button needs its own id so the RadioGroup can keep one checked and
                        // getCheckedRadioButtonId can find it.
                        radioButton.setId(View.generateViewId());
                        radioButton.setText(option);
                        radioButton.setTextColor(textColor);
                        input.radioGroup.addView(radioButton);
                    }
                    llContainer.addView(input.radioGroup);
                } else {
                    input.editText = new EditText(mContext);
                    input.editText.setTextColor(textColor);
                    llContainer.addView(input.editText);
                }
                inputs.add(input);
            }
        }

        // The button is created here rather than found in the layout, so setListener works only
        // after configView has run.
        bSubmit = new Button(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding * 3;
        llContainer.addView(bSubmit, params);
        ViewUtils.setThemeProperty(bSubmit, LocalizeStringUtils.getString(mContext, R.string.txt_submit),
                getThemeBGColor(), getThemeTextColor(), null);
    }

    /**
     * Adds a text line to the form; nothing (null) for empty text.
     */
    private TextView addText(String text, int sizeSp, int textColor) {
        // Empty pages' descriptions or question descriptions add no view at all.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(textColor);
        llContainer.addView(textView);
        return textView;
    }

    /**
     * Whether the question's type is a single choice (radio, choice, select, dropdown or option).
     */
    private boolean isChoice(DBFormQuestionModel question) {
        DBFormQuestionTypeModel type = questionTypes.get(question.form_question_type_id);
        if (type == null) {
            return false;
        }
        // Matches on substrings of slug and title together, lower-cased: slug "single_choice" or
        // title "Dropdown list" both count, as would any name containing "option".
        String name = ((type.slug == null ? "" : type.slug) + " " + (type.title == null ? "" : type.title)).toLowerCase();
        return name.contains("radio") || name.contains("choice") || name.contains("select")
                || name.contains("dropdown") || name.contains("option");
    }

    /**
     * The choice texts of a question's config: an array, or the "options" (else "choices") array
     * of an object; each entry a string or an object with "title", "label" or "value".
     */
    private ArrayList<String> getOptions(String config) {
        ArrayList<String> options = new ArrayList<>();
        // A top-level array is tried first; only when the config is not an array is it read as an
        // object.
        JSONArray array = JSONReader.getJSONArray(config);
        if (array == null) {
            JSONObject object = JSONReader.getJSONObject(config);
            if (object != null) {
                array = JSONReader.getJSONArray(object, "options");
                if (array == null) {
                    // "choices" is read only when "options" is missing, so an object with both
                    // uses "options".
                    array = JSONReader.getJSONArray(object, "choices");
                }
            }
        }
        if (array == null) {
            return options;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = JSONReader.getJSONObject(array, i);
            String text;
            // Object entries try "title", then "label", then "value"; entries that are not objects
            // are read as strings. Example: [{"label":"Yes"},"No"] gives Yes and No.
            if (item != null) {
                text = JSONReader.getString(item, "title");
                if (TextUtils.isEmpty(text)) text = JSONReader.getString(item, "label");
                if (TextUtils.isEmpty(text)) text = JSONReader.getString(item, "value");
            } else {
                text = JSONReader.getString(array, i);
            }
            // Entries with no usable text are dropped; if all are dropped, configView shows a text
            // field instead.
            if (!TextUtils.isEmpty(text)) {
                options.add(text);
            }
        }
        return options;
    }

    @Override
    public void setListener() {
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void updateUI() {
    }

    private void submit() {
        String error = LocalizeStringUtils.getString(mContext, R.string.err_required);
        JSONObject answers = new JSONObject();
        for (QuestionInput input : inputs) {
            // Only the title's error is cleared on each pass; a new error is set below just for
            // the first failing input.
            input.tvTitle.setError(null);
            String answer = input.getAnswer();
            if (input.question.is_required && TextUtils.isEmpty(answer)) {
                if (input.editText != null) {
                    // Text inputs show the error on the field and take focus. Radio groups have no
                    // error display of their own, so the title carries it and a toast shows it as
                    // well.
                    input.editText.setError(error);
                    input.editText.requestFocus();
                } else {
                    input.tvTitle.setError(error);
                    toast(error);
                }
                // getTop is relative to llContainer, the scroll view's content, so this brings the
                // failing question's title to the top.
                scrollView.smoothScrollTo(0, input.tvTitle.getTop());
                // Stops at the first failure, so later questions are neither checked nor
                // collected.
                return;
            }
            // Optional questions left empty are left out of the answers object entirely rather
            // than sent as empty strings.
            if (!TextUtils.isEmpty(answer)) {
                try {
                    answers.put(String.valueOf(input.question.id), answer);
                } catch (JSONException e) {
                    Log.e(LOG_CLASS, "answer", e);
                }
            }
        }

        // The internet check comes after validation, so missing answers are reported even offline.
        if (!WifiUtils.isInternetAccess(mContext)) {
            AlertMessageDialog.showNoInternet(dialogContextWrapper);
            return;
        }
        // Disabled for the duration of the request to prevent a second send; only a failed
        // response enables it again.
        bSubmit.setEnabled(false);
        StatusProgressDialog.show(dialogContextWrapper, LocalizeStringUtils.getString(mContext, R.string.msg_sending));
        APIClient.sendFormResponse(mContext, projectId, formId, answers, new APIClientCallBack() {
            @Override
            public void onApiClientSuccess(String response, APITag apiTag) {
                StatusProgressDialog.hide(dialogContextWrapper);
                // Only the exact success marker closes the screen; any other response keeps the
                // answers on screen for another try.
                if (AppConstants.API_CLIENT_SUCCESS.equals(response)) {
                    toast(R.string.msg_form_sent);
                    finish();
                } else {
                    bSubmit.setEnabled(true);
                    toast(R.string.err_something_went_wrong);
                }
            }
        });
    }
}
