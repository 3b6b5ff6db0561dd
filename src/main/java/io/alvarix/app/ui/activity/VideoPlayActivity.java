/*
 * Finds a project's file record and its copy on the device, then plays that copy in a VideoView.
 * The parent's hooks run first in each override and provide projectId and project. loadFromStorage
 * resolves the record and its local path, isValidActivity requires both, and configView attaches
 * the controller before updateUI sets the path and starts playback.
 */
package io.alvarix.app.ui.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;

import java.io.File;

/**
 * Plays a downloaded video of a project (extras "project_id", "file_id") from its copy on the
 * device, with the player controls. The title is the file's title. A file that is not on the
 * device closes the screen.
 */
public class VideoPlayActivity extends BaseHeaderActivity {
    private static final String LOG_CLASS = "VideoPlayActivity";

    private int fileId;
    private DBFileModel file;
    private File localFile;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_video_play);
    }

    @Override
    public void readIntent() {
        super.readIntent();
        fileId = getIntent().getIntExtra("file_id", 0);
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        // The file lookup is skipped when the parent found no project, leaving file null.
        file = project == null ? null : DatabaseClient.getFile(mContext, projectId, fileId);
        // The local path is resolved through ImageUtils; a null result fails isValidActivity.
        localFile = ImageUtils.getOfflineImageFile(mContext, file);
    }

    @Override
    public boolean isValidActivity() {
        return file != null && localFile != null;
    }

    @Override
    public void configData() {
        super.configData();
        mPageTitle = file.title;
    }

    @Override
    public void findView() {
        videoView = findViewById(R.id.video_play_view);
    }

    @Override
    public void configView() {
        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view places the playback controls over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void updateUI() {
        videoView.setVideoPath(localFile.getAbsolutePath());
        videoView.start();
    }
}
