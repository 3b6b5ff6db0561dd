/*
 * Builds and shows a modal share dialog for a project, a category or a product, listing what can
 * be shared from it. The static show method runs on the UI thread and creates an instance whose
 * loadFromStorage reads the project and, for the chosen type, the category or product with its
 * logo, images and resources from the local database. It fills at most one group title and a map
 * from that title to its share items, and both go to an expandable list adapter. A tap logs an
 * analytics event, then shares text through the system share sheet, or first copies an offline
 * image or video file on a background thread and shares its URI. The one open dialog sits in a
 * static field, which show replaces and hide dismisses and clears.
 */
package io.alvarix.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.util.DirectoryUtils;
import io.alvarix.app.misc.util.IOUtils;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.ShareUtils;
import io.alvarix.app.model.db.DBCategoryModel;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBImageModel;
import io.alvarix.app.model.db.DBProductModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBResourceModel;
import io.alvarix.app.model.db.DBResourceTypeModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.adapter.ShareExpandableListAdapter;
import io.alvarix.app.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareContentDialog {

    /**
     * Shared by every call: show dismisses a dialog still held here before building a new one, and
     * hide nulls it after dismissing.
     */
    static Dialog dialog;
    /**
     * Group titles in display order; each title is also the key into dataMap for that group's
     * items.
     */
    private ArrayList<String> groups = new ArrayList<>();
    private Map<String, ArrayList<BaseShareData>> dataMap = new HashMap<>();

    /**
     * Set from the loaded entity's title and used as the base name of copied media files; it stays
     * null when nothing was loaded.
     */
    private String title;

    private Context mContext;
    private int projectId;
    /**
     * Ignored when type is PROJECT, because the default branch reads only projectId.
     */
    private int id; // Category id or product id.
    private ShareContentType type;

    private DBProjectModel project;
    private DBCategoryModel category;
    private DBProductModel product;

    private ShareContentDialog(Context context, int projectId, int id, ShareContentType type) {
        this.mContext = context;
        this.projectId = projectId;
        this.id = id;
        this.type = type;
    }

    /**
     * Clears earlier results so a repeat call does not append to them. The project is read first
     * because every branch builds its subjects and share text from the project title. If the
     * project or the category or product is missing, nothing is added and the dialog shows an
     * empty list. When a group is built, its first item is always the page link, followed by the
     * logo, then the images and, for products only, the resources.
     */
    private void loadFromStorage() {
        groups.clear();
        dataMap.clear();
        project = DatabaseClient.getProject(mContext, projectId);

        switch (type) {
            case CATEGORY: {
                category = DatabaseClient.getCategory(mContext, projectId, id);
                ArrayList<DBImageModel> categoryBanners = DatabaseClient.getCategoryBanners(mContext, projectId, id);
                if (project != null && category != null) {
                    title = category.title;
                    // The page subject goes with the link item and the item subject goes with each
                    // image item.
                    String msgShareSubject = ShareUtils.getMsgShareSubjectPage(mContext, category.title, project.title);
                    String msgShareSubjectItem = ShareUtils.getMsgShareSubjectItem(mContext, category.title, project.title);

                    // New group: Category name..
                    String groupName = category.title;
                    ArrayList<BaseShareData> subItems = new ArrayList<>();

                    // Header, URL.
                    subItems.add(new TextShareData(R.drawable.icon_share_link,
                            LocalizeStringUtils.getString(mContext, R.string.txt_page),
                            AnalyticShareContentType.PAGE,
                            msgShareSubject,
                            ShareUtils.getCategoryShareText(mContext, category.title, project.title, category.hash_id)));

                    // Logo.
                    if (category.hasLogo())
                        addImage(subItems, category.logo(), msgShareSubjectItem);

                    // Banners.
                    addImages(subItems, categoryBanners, msgShareSubjectItem);


                    groups.add(groupName);
                    dataMap.put(groupName, subItems);
                }
                break;
            }

            case PRODUCT: {
                product = DatabaseClient.getProduct(mContext, projectId, id);
                ArrayList<DBImageModel> productImages = DatabaseClient.getProductImages(mContext, projectId, id);
                // Maps resource_type_id to its type, so addResources can look up each resource's
                // icon.
                HashMap<Integer, DBResourceTypeModel> resourceTypes = DatabaseClient.getResourceTypes(mContext);
                ArrayList<DBResourceModel> resources = DatabaseClient.getResources(mContext, projectId, id);

                if (project != null && product != null) {
                    title = product.title;

                    String msgShareSubject = ShareUtils.getMsgShareSubjectPage(mContext, product.title, project.title);
                    String msgShareSubjectItem = ShareUtils.getMsgShareSubjectItem(mContext, product.title, project.title);

                    // New group: Product name.
                    String groupName = product.title;

                    ArrayList<BaseShareData> subItems = new ArrayList<>();

                    // Header, URL.
                    subItems.add(new TextShareData(R.drawable.icon_share_link,
                            LocalizeStringUtils.getString(mContext, R.string.txt_page),
                            AnalyticShareContentType.PAGE,
                            msgShareSubject,
                            ShareUtils.getProductShareText(mContext, product.title, project.title, product.hash_id)));

                    // Logo.
                    if (product.hasLogo())
                        addImage(subItems, product.logo(), msgShareSubjectItem);

                    // Images, then resources.
                    addImages(subItems, productImages, msgShareSubjectItem);
                    // Resources get the page subject, not the item subject, matching the link
                    // item.
                    addResources(product.title, subItems, resources, resourceTypes, msgShareSubject);

                    groups.add(groupName);
                    dataMap.put(groupName, subItems);
                }
                break;
            }

            // Covers PROJECT: a single link item whose body comes from getNativeShareBody, with no
            // images or resources.
            default: {
                if (project != null) {
                    // New title.
                    title = project.title;
                    String msgShareSubject = ShareUtils.getMsgShareSubjectApp(mContext, project.title);

                    // New group: project title.
                    String groupName = project.title;

                    ArrayList<BaseShareData> subItems = new ArrayList<>();
                    subItems.add(new TextShareData(R.drawable.icon_share_link, LocalizeStringUtils.getString(mContext, R.string.txt_page),
                            AnalyticShareContentType.PAGE, msgShareSubject, ShareUtils.getNativeShareBody(mContext, project)));
                    groups.add(groupName);
                    dataMap.put(groupName, subItems);
                }
            }
        }
    }

    /**
     * Wraps one image in a list so the logo gets the same large or medium lookup as the other
     * images; a null logo adds nothing.
     */
    private void addImage(ArrayList<BaseShareData> subItems, DBImageModel dbImageModel, String msgShareSubjectPage) {
        if (dbImageModel == null) return;
        ArrayList<DBImageModel> imageModels = new ArrayList<>(1);
        imageModels.add(dbImageModel);
        addImages(subItems, imageModels, msgShareSubjectPage);
    }

    /**
     * Adds at most one item per image: the large offline file if one exists, else the medium one,
     * else nothing. For example, an image with only a medium file yields one item with size "md".
     * Images with no offline file are skipped, so every listed image has a local file to copy.
     * Untitled images get the localized image label.
     */
    private void addImages(ArrayList<BaseShareData> subItems, ArrayList<DBImageModel> images, String shareSubject) {
        if (images == null || images.isEmpty()) return;

        String noName = LocalizeStringUtils.getString(mContext, R.string.txt_image);
        for (DBImageModel image : images) {
            if (image == null) continue;
            File imageFile;
            ImageShareData data;

            // List large images first.
            imageFile = ImageUtils.getOfflineImageFile(mContext, image, "lg");
            if (imageFile != null) {
                data = new ImageShareData(TextUtils.isEmpty(image.title) ? noName : image.title, image, "lg", imageFile, shareSubject);
                subItems.add(data);
                // Skips the medium lookup so one image never produces two items.
                continue;
            }

            // Fall back to medium images.
            imageFile = ImageUtils.getOfflineImageFile(mContext, image, "md");
            if (imageFile != null) {
                data = new ImageShareData(TextUtils.isEmpty(image.title) ? noName : image.title, image, "md", imageFile, shareSubject);
                subItems.add(data);
            }
        }
    }

    /**
     * Each non-null resource becomes a text item carrying its own share text. A type id missing
     * from resourceTypes gives null, which leaves the item's icon null.
     */
    private void addResources(String productTitle, ArrayList<BaseShareData> subItems, ArrayList<DBResourceModel> resources, HashMap<Integer, DBResourceTypeModel> resourceTypes, String shareSubject){
        if (resources==null || resources.isEmpty()) return;
        for (DBResourceModel resource : resources) {
            if (resource == null) continue;
            String shareText = ShareUtils.getResourceShareText(mContext, resource.title, productTitle, resource.hash_id);
            subItems.add(new ResourceShareData(resource.title, resourceTypes.get(resource.resource_type_id), resource, shareSubject, shareText));
        }
    }

    /**
     * The context must be an Activity: a failed cast, or any error while building, is swallowed
     * and no dialog appears. If a dialog is open, hide runs first. Its runOnUiThread either runs
     * at once on the UI thread or is posted ahead of the runnable below, so the old dialog is
     * dismissed before the new one is created.
     */
    public static void show(
            final Context context,
            final AnalyticsModel analytics,
            final DBProjectModel project,
            final int id,
            final ShareContentType shareContentType,
            final int themeBgColor,
            final int themeTextColor) {
        if (dialog != null) hide(context);

        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null project throws here, and the catch below swallows it, so nothing
                        // is shown.
                        final int projectId = project.id;
                        dialog = new Dialog(context);

                        // Init and size the element.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layout_share_content);
                        // Not cancelable, so only the dismiss button or a completed share closes
                        // it.
                        dialog.setCancelable(false);
                        Window window = dialog.getWindow();
                        // The window is sized after setContentView, full width and as tall as its
                        // content.
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        final ShareContentDialog shareContentDialog = new ShareContentDialog(context, projectId, id, shareContentType);
                        // Loads synchronously on the UI thread before any view is filled.
                        shareContentDialog.loadFromStorage();

                        // Captured once so the image and video handlers can name their copied
                        // files.
                        final String fileTitle = shareContentDialog.getTitle();
                        final String txtShare = LocalizeStringUtils.getString(context, R.string.txt_share);

                        TextView heading = dialog.findViewById(R.id.heading);
                        heading.setText(txtShare);
                        TextView tvDismiss = dialog.findViewById(R.id.btn_dismiss);
                        ViewUtils.setThemeProperty(tvDismiss, LocalizeStringUtils.getString(context, R.string.txt_dismiss), themeTextColor, themeBgColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hide(context);
                            }
                        });

                        // Scale View Size.
                        FrameLayout listViewLayout = dialog.findViewById(R.id.layout_elv);
                        // Counts each group plus its items and stops once past 7. If there are
                        // more than 7 rows, the list height is capped at 7 rows of 60dp. For
                        // example, one group with 8 items counts 9, so the height becomes 420dp in
                        // pixels; otherwise the layout keeps its own height.
                        int totalItems = 0;
                        for (String group : shareContentDialog.groups) {
                            totalItems++;
                            final ArrayList<BaseShareData> items = shareContentDialog.dataMap.get(group);
                            if (items != null && !items.isEmpty()) totalItems += items.size();
                            if (totalItems > 7) break;
                        }
                        if (totalItems > 7)
                            listViewLayout.getLayoutParams().height = Math.round(7 * ViewUtils.getDpToPx(context, 60));

                        // Create ExpandableListView.
                        ExpandableListView elv = dialog.findViewById(R.id.expandable_list_view);
                        final ProgressBar pb = dialog.findViewById(R.id.progress_bar);
                        // The adapter gets this instance's own groups list and map, which
                        // loadFromStorage has already filled.
                        ShareExpandableListAdapter listAdapter = new ShareExpandableListAdapter(context, shareContentDialog.project, themeBgColor, shareContentDialog.groups, shareContentDialog.dataMap, new ShareExpandableListAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(TextShareData textShareData) {
                                // Text items carry no image or resource, so 0 is logged as the id.
                                logEvent(context, analytics, shareContentType, shareContentDialog, textShareData.type, 0);
                                ShareUtils.nativeShareText(context, txtShare, textShareData.shareSubject, textShareData.shareText);
                                hide(context);
                            }

                            @Override
                            public void onItemClick(final ImageShareData imageShareData) {
                                // The spinner shows while the copy runs off the UI thread. The
                                // handler on the main looper brings the result back, because view
                                // changes and the share call must run on the UI thread.
                                pb.setVisibility(View.VISIBLE);
                                final Handler handler = new Handler(Looper.getMainLooper());
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The copy goes into the project's share directory, named
                                        // after the entity title plus the image's extension.
                                        // Sharing the same entity again writes to the same name.
                                        final File dstFile = new File(DirectoryUtils.getShareDir(context, projectId), fileTitle + "." + imageShareData.image.ext);
                                        IOUtils.copyFile(imageShareData.imageFile, dstFile);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                pb.setVisibility(View.GONE);
                                                Uri fileUri = ShareUtils.getUriForFile(context, dstFile);
                                                // Built from the stored extension, so "png" gives
                                                // "image/png".
                                                String mimeType = "image/" + imageShareData.image.ext;
                                                logEvent(context, analytics, shareContentType, shareContentDialog, imageShareData.type, imageShareData.image.id);
                                                ShareUtils.nativeShareUri(context, mimeType, txtShare, imageShareData.shareSubject, "", fileUri);
                                                hide(context);
                                            }
                                        });
                                    }
                                }).start();
                            }

                            @Override
                            public void onItemClick(final VideoShareData videoShareData) {
                                // Same flow as images: copy in the background, then share the URI
                                // with a video MIME type built from the extension.
                                pb.setVisibility(View.VISIBLE);
                                final Handler handler = new Handler(Looper.getMainLooper());
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final File dstFile = new File(DirectoryUtils.getShareDir(context, projectId), fileTitle + "." + videoShareData.video.ext);
                                        IOUtils.copyFile(videoShareData.videoFile, dstFile);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                pb.setVisibility(View.GONE);
                                                Uri fileUri = ShareUtils.getUriForFile(context, dstFile);
                                                String mimeType = "video/" + videoShareData.video.ext;
                                                logEvent(context, analytics, shareContentType, shareContentDialog, videoShareData.type, videoShareData.video.id);
                                                ShareUtils.nativeShareUri(context, mimeType, txtShare, videoShareData.shareSubject, "", fileUri);
                                                hide(context);
                                            }
                                        });
                                    }
                                }).start();
                            }

                            @Override
                            public void onItemClick(ResourceShareData resourceShareData) {
                                // The share text was built in addResources; the resource id is
                                // logged.
                                logEvent(context, analytics, shareContentType, shareContentDialog, resourceShareData.type, resourceShareData.resource.id);
                                ShareUtils.nativeShareText(context, txtShare, resourceShareData.shareSubject, resourceShareData.shareText);
                                hide(context);
                            }
                        });
                        elv.setAdapter(listAdapter);
                        // Returning true consumes group taps, so tapping a group header does not
                        // toggle its expansion.
                        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long groupId) {
                                return true;
                            }
                        });

                        dialog.show();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    private String getTitle() {
        return title;
    }

    /**
     * Passes the category, product or project model to analytics, depending on the content type,
     * along with the enum's lowercase type string. The id is the image, video or resource id, or 0
     * for page links.
     */
    private static void logEvent(Context context, AnalyticsModel analytics, ShareContentType contentType, ShareContentDialog shareContentDialog, AnalyticShareContentType analyticShareContentType, int id) {
        switch (contentType) {
            case CATEGORY: {
                AnalyticsUtils.logEventShare(context, analytics, shareContentDialog.category, analyticShareContentType.type, id);
                break;
            }
            case PRODUCT: {
                AnalyticsUtils.logEventShare(context, analytics, shareContentDialog.product, analyticShareContentType.type, id);
                break;
            }
            default: {
                AnalyticsUtils.logEventShare(context, analytics, shareContentDialog.project, analyticShareContentType.type, id);
            }
        }
    }

    /**
     * Dismisses and clears the static dialog on the UI thread. When dialog is already null, the
     * resulting exception is swallowed and the call does nothing, as it does for a non-Activity
     * context.
     */
    public static void hide(final Context context) {
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * An inner class, so each item keeps a reference to the ShareContentDialog that built it.
     * shareSubject and shareText are package-private and read by the click handlers in show.
     */
    abstract public class BaseShareData {
        public String displayText;
        public AnalyticShareContentType type;
        String shareSubject, shareText;

        public BaseShareData(String displayText, AnalyticShareContentType type, String shareSubject, String shareText) {
            this.displayText = displayText;
            this.type = type;
            this.shareSubject = shareSubject;
            this.shareText = shareText;
        }
    }

    public class TextShareData extends BaseShareData {
        public int icon;

        public TextShareData(int icon, String displayText, AnalyticShareContentType type, String shareSubject, String shareText) {
            super(displayText, type, shareSubject, shareText);
            this.icon = icon;
        }
    }

    /**
     * Declares its own displayText, which hides the base field; the constructor sets both to the
     * same value. shareText is empty because the file itself is shared, and size is "lg" or "md".
     */
    public class ImageShareData extends BaseShareData {
        public String displayText;
        public String size;
        public File imageFile;
        public DBImageModel image;

        public ImageShareData(String displayText, DBImageModel image, String size, File imageFile, String shareSubject) {
            super(displayText, AnalyticShareContentType.IMAGE, shareSubject, "");
            this.displayText = displayText;
            this.image = image;
            this.size = size;
            this.imageFile = imageFile;
        }
    }

    /**
     * The icon is always the video drawable; shareText is empty because the copied file is what
     * gets shared.
     */
    public class VideoShareData extends BaseShareData {
        public File videoFile;
        public int icon;
        public DBFileModel video;

        public VideoShareData(String displayText, DBFileModel video, File videoFile, String shareSubject) {
            super(displayText, AnalyticShareContentType.VIDEO, shareSubject, "");
            this.videoFile = videoFile;
            this.icon = R.drawable.icon_video;
            this.video = video;
        }
    }

    /**
     * The icon is parsed from the resource type's icon string when one is present, otherwise it is
     * null; defaultIcon is always set as a fallback.
     */
    public class ResourceShareData extends BaseShareData {
        public Uri icon;
        public int defaultIcon;
        public DBResourceModel resource;

        public ResourceShareData(String title, DBResourceTypeModel resourceType, DBResourceModel resource, String shareSubject, String shareText) {
            super(title, AnalyticShareContentType.RESOURCE, shareSubject, shareText);
            if (resourceType != null && !TextUtils.isEmpty(resourceType.icon)) this.icon = Uri.parse(resourceType.icon);
            else {
                this.icon = null;
            }
            defaultIcon = R.drawable.icon_web_black;
            this.resource = resource;
        }
    }

    /**
     * Each constant carries the lowercase string that logEvent passes to analytics as the content
     * type.
     */
    enum AnalyticShareContentType {
        PAGE("page"),
        IMAGE("image"),
        VIDEO("video"),
        RESOURCE("resource");

        private String type;

        AnalyticShareContentType(String type) {
            this.type = type;
        }
    }

    /**
     * Chooses which entity loadFromStorage and logEvent use; PROJECT is handled by their default
     * branches.
     */
    public enum ShareContentType {
        PROJECT,
        CATEGORY,
        PRODUCT
    }
}
