/*
 * Shows a project shared with the user and lets them add it or remove it. The overridden hooks
 * read the project id from the intent, load the project from the local database, report the screen
 * invalid when it is missing, and fill the title and a banner pager. Download calls
 * APIClient.addProject, and remove asks for confirmation before calling APIClient.removeProject.
 * Both show a progress dialog, which onApiClientSuccess hides before finishing the screen on
 * success. The banner list is cleared on each fill and receives only the default banner, so the
 * pager has one page and no dots.
 */
package io.alvarix.app.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.alvarix.app.R;
import io.alvarix.app.api.client.APIClient;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBImageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.dialog.StatusProgressDialog;
import io.alvarix.app.ui.view.LayoutPagerAdapter;

import java.util.ArrayList;

public class SharedProjectActivity extends BaseActivity implements ViewPager.OnPageChangeListener,APIClientCallBack {

    private static final String LOG_CLASS = "SharedProjectActivity";
    /**
     * Passed to APIClient so its results come back to onApiClientSuccess.
     */
    private APIClientCallBack apiClientCallBack = this;

    private int projectId;
    private DBProjectModel project;

    private ViewPager vpBanners;
    private LinearLayout llPagerDots;
    private TextView tvTitle, tvDescription;
    private Button bDownload, bRemove;
    private ImageView[] ivDots;
    /**
     * Feeds the pager's page count; populateBanners clears it and then adds the default banner.
     */
    private ArrayList<DBImageModel> bannersForUI = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_shared_project);
    }

    @Override
    public void readIntent() {
        // Falls back to 0 when the extra is missing.
        projectId = getIntent().getIntExtra("project_id", 0);
    }

    @Override
    public void loadFromStorage() {
        project = DatabaseClient.getProject(mContext, projectId);
    }

    @Override
    public boolean isValidActivity() {
        return (project != null);
    }

    @Override
    public void configData() {
        // Runs only when a project was loaded, since it reads project.title directly.
        mPageTitle = project.title;
    }

    @Override
    public void findView() {
        vpBanners = findViewById(R.id.banners);
        llPagerDots = findViewById(R.id.pagerDots);
        tvTitle = findViewById(R.id.title);
        tvDescription = findViewById(R.id.description);
        bDownload = findViewById(R.id.download);
        bRemove = findViewById(R.id.remove);
    }

    @Override
    public void configView() {
        bRemove.setText(LocalizeStringUtils.getString(mContext, R.string.txt_remove));
        bDownload.setText(LocalizeStringUtils.getString(mContext, R.string.txt_download));

    }

    @Override
    public void setListener() {
        bRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                projectRejected();
            }
        });

        bDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                projectAccepted();
            }
        });
    }

    @Override
    public void updateUI() {
        tvTitle.setText(project.title);
        populateBanners();
    }

    /**
     * Dots exist only when there is more than one page. With 0 or 1 page, ivDots may be unset,
     * hence the early return. position must be below count.
     */
    @Override
    public void onPageSelected(int position) {
        int count = getPageCount();
        if(count <= 1) return;
        for (int j = 0; j < count; j++)
            setImageDrawable(ivDots[j], R.drawable.shape_non_select_item_dots);
        setImageDrawable(ivDots[position], R.drawable.shape_select_item_dots);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {
        // The progress dialog is hidden on every success callback, before the tag is checked. An
        // add finishes the screen whatever the response body is. A removal finishes only when the
        // body matches the success constant, ignoring case; otherwise it shows an error toast.
        StatusProgressDialog.hide(dialogContextWrapper);
        if (apiTag == APITag.PROJECT_USER_ADD) {
            finish();
        } else if (apiTag == APITag.PROJECT_REMOVE) {
            if (AppConstants.API_CLIENT_SUCCESS.equalsIgnoreCase(response)) {
                finish();
            } else {
                toast(R.string.err_something_went_wrong);
            }
        }

    }


    private void projectAccepted() {
        StatusProgressDialog.show(dialogContextWrapper, R.string.msg_adding);
        // The progress dialog opened here is closed in onApiClientSuccess.
        APIClient.addProject(mContext, apiClientCallBack, projectId);
    }

    /**
     * Only Yes sends the removal: the confirmation is dismissed first, then the progress dialog
     * shows while the request runs. No just closes the confirmation.
     */
    private void projectRejected() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_custom_dialog);
        TextView tvTitle = dialog.findViewById(R.id.titleOfCustomDialog);
        tvTitle.setAllCaps(true);
        tvTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_remove));
        TextView dialogText = dialog.findViewById(R.id.dialog_text);
        dialogText.setText(LocalizeStringUtils.getString(mContext, R.string.msg_are_you_sure));
        Button yes = dialog.findViewById(R.id.dialog_button_yes);
        Button no = dialog.findViewById(R.id.dialog_button_no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                StatusProgressDialog.show(dialogContextWrapper, R.string.msg_removing);
                APIClient.removeProject(mContext, apiClientCallBack, projectId);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void populateBanners() {
        bannersForUI.clear();
        // The list was just cleared, so the count is always 0 here, and the single default banner
        // becomes the one page.
        if (getPageCount() == 0) {
            bannersForUI.add(DBImageModel.getDefaultBanner(projectId));
        }
        // The page count is passed in when the adapter is built, which gives 1 here.
        vpBanners.setAdapter(new LayoutPagerAdapter(getPageCount()) {
            @Override
            protected View getLayout(ViewGroup container, int position) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_banner, container, false);
                // The default banner has no file of its own: the default image shows.
                ImageUtils.setImage(mContext, view.findViewById(R.id.image), null);
                return view;
            }
        });
        // Registers this activity so onPageSelected can move the selected dot.
        vpBanners.addOnPageChangeListener(this);
        setUiPageViewController();
    }


    private int getPageCount() {
        if (bannersForUI == null) return 0;
        return bannersForUI.size();
    }

    /**
     * Builds one dot per page and marks the first as selected, but only when there is more than
     * one page. With a single page, the dots row is left as it was and ivDots is not assigned.
     */
    private void setUiPageViewController() {
        int dotsCount = getPageCount();

        if (dotsCount > 1) {
            llPagerDots.removeAllViews();
            ivDots = new ImageView[dotsCount];
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < dotsCount; i++) {
                ivDots[i] = (ImageView) inflater.inflate(R.layout.layout_dot_imageview, llPagerDots, false);
                setImageDrawable(ivDots[i], R.drawable.shape_non_select_item_dots);
                llPagerDots.addView(ivDots[i]);
            }

            setImageDrawable(ivDots[0], R.drawable.shape_select_item_dots);
        }
    }
}
