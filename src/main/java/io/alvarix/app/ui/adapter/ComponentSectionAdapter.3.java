package io.alvarix.app.ui.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.ImagesPlugin;
import io.noties.markwon.linkify.LinkifyPlugin;
import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBMapModel;
import io.alvarix.app.model.db.DBMapPointModel;
import io.alvarix.app.model.db.DBMapPointPageModel;
import io.alvarix.app.model.db.DBPageModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSavedPointModel;
import io.alvarix.app.model.ui.ExpandableGridModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.NavigationPathShowActivity;
import io.alvarix.app.ui.component.BasePageSectionContent;
import io.alvarix.app.ui.component.BasePageSectionStyle;
import io.alvarix.app.ui.component.PageSection;
import io.alvarix.app.ui.component.PageSectionContentMapPoint;
import io.alvarix.app.ui.component.PageSectionContentMapTrack;
import io.alvarix.app.ui.component.PageSectionContentMarkdown;
import io.alvarix.app.ui.component.PageSectionStyleMapPoint;
import io.alvarix.app.ui.component.PageSectionStyleMapTrack;
import io.alvarix.app.ui.component.PageSectionStyleText;
import io.alvarix.app.ui.utils.ViewUtils;
import io.alvarix.app.ui.view.CustomFontTextView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for page sections. The four map-track ids are held per adapter, not per row, so every
 * map-track section in this list shares one start/end selection, and a rebind shows the last
 * choice. An id of 0 means nothing is selected.
 */
public class ComponentSectionAdapter extends RecyclerView.Adapter implements AnalyticsConstants {
    private DBProjectModel project;
    private DBPageModel page;
    private BaseActivity activity;
    private DBMapPointPageModel startPage, endPage;
    /**
     * 0 is the "not selected" value throughout: setPosition hides the point rows, setLocationTitle
     * skips the lookup, and checkValidity refuses to start navigation.
     */
    private int startPageId = 0, startPointId = 0, endPageId = 0, endPointId = 0;

    class RVViewHolder extends BaseViewHolder {
        RecyclerView rvSection;
        CustomFontTextView tvListBtn;

        public RVViewHolder(@NonNull View itemView) {
            super(itemView);
            rvSection = itemView.findViewById(R.id.rv_section);
            tvListBtn = itemView.findViewById(R.id.empty_msg);
        }
    }

    class MarkdownViewHolder extends BaseViewHolder {
        LinearLayout llMdSection;
        TextView tvMdSection;

        public MarkdownViewHolder(@NonNull View itemView) {
            super(itemView);
            llMdSection = itemView.findViewById(R.id.layout_md_section);
            tvMdSection = itemView.findViewById(R.id.md_section);
        }
    }

    /**
     * Rows are recycled, so resetRVView must run before the switch. Otherwise a row bound earlier
     * as another layout keeps its old adapter and visibility. A layout not listed here keeps only
     * the reset state.
     */
    private void bindRVViewType(PageSection section, RVViewHolder vh) {

        resetRVView(vh);

        switch (section.pageSectionLayout) {

            case FILES:
                bindFiles(section, vh);
                break;

            case TABLE:
                bindTable(section, vh);
                break;

            case SKUS:
                bindSkus(section, vh);
                break;

            case STORY:
                bindStories(section, vh);
                break;

            case SERVICES:
                bindServices(section, vh);
                break;

            case PAGES:
                bindPages(section, vh);
                break;

            case TAG_PAGES:
                bindTagPages(section, vh);
                break;

            case FAVORITES:
                bindFavorites(section, vh);
                break;

            case BOOKMARKS:
                bindBookmarks(section, vh);
                break;

            case BUTTONS:
                bindButtons(section, vh);
                break;

            case GALLERY:
                bindGallery(section, vh);
                break;

            case TAGS:
                bindTagTable(section, vh);
                break;

            case TABLE2:
                bindTable2(section, vh);
                break;

            case ADDRESSES:
                bindAddresses(section, vh);
                break;

            case MAP_PAGE:
                bindMapPages(section, vh);
                break;

            case MAP_POINT:
                bindMapPoints(section, vh);
                break;

            default:
                break;
        }
    }

    /**
     * A missing or non-markdown content hides the whole section. Empty markdown hides only the
     * text view and keeps the section and its background.
     */
    private void bindMarkdownViewType(PageSection section, MarkdownViewHolder vh) {
        BasePageSectionContent sectionContent = section.content;
        BasePageSectionStyle sectionStyle = section.style;
        PageSectionContentMarkdown content;
        PageSectionStyleText style;

        if (sectionContent instanceof PageSectionContentMarkdown) {
            content = (PageSectionContentMarkdown) sectionContent;
        } else {
            content = null;
        }

        if (sectionStyle instanceof PageSectionStyleText) {
            style = (PageSectionStyleText) sectionStyle;
        } else {
            style = null;
        }

        if (content != null) {
            String markdown = content.markdown_code;
            if (!TextUtils.isEmpty(markdown)) {
                // A Markwon instance is built on every bind with HTML, images, tables and linkify.
                // Changing the plugin set changes which markup renders.
                Markwon markwon = Markwon.builder(activity)
                        .usePlugin(HtmlPlugin.create())
                        .usePlugin(ImagesPlugin.create())
                        .usePlugin(TablePlugin.create(activity))
                        .usePlugin(LinkifyPlugin.create())
                        .build();

                markwon.setMarkdown(vh.tvMdSection, markdown);
                // Without LinkMovementMethod the spans Markwon adds show as links but do not react
                // to taps.
                vh.tvMdSection.setMovementMethod(LinkMovementMethod.getInstance());
                vh.tvMdSection.setVisibility(View.VISIBLE);
            } else {
                vh.tvMdSection.setVisibility(View.GONE);
            }
        } else {
            vh.llSection.setVisibility(View.GONE);
        }

        // A bgId of 0 means no background, and the clip container is hidden.
        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }

    }

    /**
     * The start/end state is read from the adapter fields, not from the section content, so a
     * rebound row shows the choices made earlier.
     */
    private void bindMapTrack(PageSection section, MapTrackViewHolder vh) {
        BasePageSectionContent sectionContent = section.content;
        BasePageSectionStyle sectionStyle = section.style;
        PageSectionContentMapTrack content;
        PageSectionStyleMapTrack style;

        if (sectionContent instanceof PageSectionContentMapTrack) {
            content = (PageSectionContentMapTrack) sectionContent;
        } else {
            content = null;
        }

        if (sectionStyle instanceof PageSectionStyleMapTrack) {
            style = (PageSectionStyleMapTrack) sectionStyle;
        } else {
            style = null;
        }

        ArrayList<DBMapPointPageModel> items = new ArrayList<>();
        final ArrayList mapProductPages = DatabaseClient.getAllConnectedPages(activity, this.project.id);

        setPosition(vh, startPageId, startPointId, endPageId, endPointId, mapProductPages);

        ViewUtils.setThemeProperty(vh.tvSwapLocation, "\u21C5", activity.getThemeBGColor(), activity.getThemeTextColor(), null);
        vh.tvSwapLocation.setTextScaleX(2);
        vh.tvSwapLocation.setTextSize(25);
        vh.tvSwapLocation.setIncludeFontPadding(false);
        // The swap button is hidden, but its listener is still attached. It swaps the page ids and
        // point ids in pairs and redraws. startPage and endPage are not swapped.
        vh.tvSwapLocation.setVisibility(View.GONE);
        vh.tvSwapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp1 = startPageId;
                startPageId = endPageId;
                endPageId = temp1;

                int temp2 = startPointId;
                startPointId = endPointId;
                endPointId = temp2;

                setPosition(vh, startPageId, startPointId, endPageId, endPointId, mapProductPages);
            }
        });


        ViewUtils.setThemeProperty(vh.tvFindShortestPath, LocalizeStringUtils.getString(activity, R.string.txt_start), activity.getThemeBGColor(), activity.getThemeTextColor(), null);
        vh.tvFindShortestPath.setTypeface(null, Typeface.BOLD);

        vh.tvFindShortestPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkValidity tests only the point ids. Only the project id and the two point
                // ids go to NavigationPathShowActivity; the page ids are not passed.
                if (checkValidity(startPointId, endPointId)) {
                    Intent intent = new Intent(activity, NavigationPathShowActivity.class);
                    intent.putExtra("project_id", project.id);
                    intent.putExtra("start_point_id", startPointId);
                    intent.putExtra("end_point_id", endPointId);

                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * The id parameters shadow the adapter fields. Reads use these copies, and every write inside
     * the listeners must go through ComponentSectionAdapter.this, or the selection would not
     * outlive the callback.
     */
    private void setPosition(MapTrackViewHolder vh, int startPageId, int startPointId, int endPageId, int endPointId, ArrayList<DBMapPointPageModel> mapProductPages) {
        //------------------           start location
        vh.startLocationTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_start_location));
        // The placeholder is set first and replaced only when a page is already chosen. With
        // pageId 0 the placeholder stays.
        vh.startLocationSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_location));

        setLocationTitle(vh.startLocationSelect, startPageId);

        //           -------------   start point
        vh.startPointTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_start_point));
        // With no point chosen the point picker row is hidden. It is shown again only when a
        // chosen page has more than one point.
        if (startPointId == 0) {
            vh.llPointStart.setVisibility(View.GONE);
            vh.startPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));

        } else {
            setPointTitle(vh.startPointSelect, startPointId);
        }

        //----------------           end location
        vh.endLocationTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_end_location));
        vh.endLocationSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_location));

        setLocationTitle(vh.endLocationSelect, endPageId);

        //         -----------------   end point
        vh.endPointTitle.setText(LocalizeStringUtils.getString(activity, R.string.txt_end_point));
        if (endPointId == 0) {
            vh.llEndPoint.setVisibility(View.GONE);
            vh.endPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
        } else {
            setPointTitle(vh.endPointSelect, endPointId);
        }

        // A single list is shared by the start and end pickers and is refilled on every tap, so
        // each dialog always starts from the full page list.
        final ArrayList<DBMapPointPageModel> pointsUI = new ArrayList<>();
        // Listeners are attached only for a non-empty page list, because showSelectableDialog
        // reads element 0. With no pages, tapping the selectors does nothing.
        if (mapProductPages != null && !mapProductPages.isEmpty()) {
            vh.startLocationSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pointsUI.clear();
                    pointsUI.addAll(mapProductPages);
                    showSelectableDialog(pointsUI, R.string.txt_select_page, R.string.txt_search, 0, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                            Object o = arg0.getItemAtPosition(position);
                            if (o instanceof DBMapPointPageModel) {
                                DBMapPointPageModel pageModel = (DBMapPointPageModel) o;
                                setLocationTitle(vh.startLocationSelect, pageModel.page_id);
                                // The page field is updated before the points are loaded.
                                // startPointId is not cleared here, so with several points it
                                // keeps its earlier value until one is picked.
                                startPage = pageModel;
                                ComponentSectionAdapter.this.startPageId = pageModel.page_id;
                                vh.startPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.txt_select_point));
                                final ArrayList<DBMapPointPageModel> startPoints = DatabaseClient.getMapPointPages(activity, project.id, pageModel.page_id);

                                // With more than one point the user must pick one. With zero or
                                // one, the page model's own map_point_id becomes the start point
                                // and the picker stays hidden.
                                if (startPoints != null && startPoints.size() > 1) {
                                    vh.llPointStart.setVisibility(View.VISIBLE);
                                    vh.startPointSelect.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDialog(startPoints, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                                                    Object o = arg0.getItemAtPosition(position);

                                                    if (o instanceof DBMapPointPageModel) {
                                                        DBMapPointPageModel pointModel = (DBMapPointPageModel) o;
                                                        DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, pointModel.map_point_id);
                                                        DBMapModel locationModel = DatabaseClient.getMapByPointId(activity, project.id, pointModel.map_point_id);

                                                        // The point id is stored only if both the point and
                                                        // its map are found. Otherwise the previous id and
                                                        // label stay. The label reads "map title | point
                                                        // title".
                                                        if (locationModel != null && point != null) {
                                                            ComponentSectionAdapter.this.startPointId = pointModel.map_point_id;
                                                            vh.startPointSelect.setText(locationModel.title + " | " + point.title);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // The page entry itself carries a point id, so a page with one
                                    // point needs no second dialog.
                                    ComponentSectionAdapter.this.startPointId = pageModel.map_point_id;
                                    vh.llPointStart.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            });

            // Mirrors the start selector. The end values go to endPage, endPageId and endPointId.
            vh.endLocationSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pointsUI.clear();
                    pointsUI.addAll(mapProductPages);
                    showSelectableDialog(pointsUI, R.string.txt_select, R.string.txt_search, 0, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                            Object o = arg0.getItemAtPosition(position);
                            if (o instanceof DBMapPointPageModel) {
                                DBMapPointPageModel pageModel = (DBMapPointPageModel) o;
                                setLocationTitle(vh.endLocationSelect, pageModel.page_id);
                                endPage = pageModel;
                                ComponentSectionAdapter.this.endPageId = pageModel.page_id;
                                vh.endPointSelect.setText(LocalizeStringUtils.getString(activity, R.string.select_point));

                                final ArrayList<DBMapPointPageModel> endPoints = DatabaseClient.getMapPointPages(activity, project.id, pageModel.page_id);

                                // The same rule as for the start: more than one point needs a
                                // pick, otherwise the page's own map_point_id is taken.
                                if (endPoints != null && endPoints.size() > 1) {
                                    vh.llEndPoint.setVisibility(View.VISIBLE);
                                    vh.endPointSelect.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDialog(endPoints, R.string.select_point, R.string.search_point, 0, new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                                                    Object o = arg0.getItemAtPosition(position);
                                                    if (o instanceof DBMapPointPageModel) {
                                                        DBMapPointPageModel pointModel = (DBMapPointPageModel) o;

                                                        DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, pointModel.map_point_id);
                                                        DBMapModel locationModel = DatabaseClient.getMapByPointId(activity, project.id, pointModel.map_point_id);

                                                        // The end point changes only when both lookups
                                                        // succeed. A failed lookup leaves the earlier end
                                                        // point in place.
                                                        if (locationModel != null && point != null) {
                                                            ComponentSectionAdapter.this.endPointId = pointModel.map_point_id;
                                                            vh.endPointSelect.setText(locationModel.title + " | " + point.title);
                                                        }

                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    ComponentSectionAdapter.this.endPointId = pageModel.map_point_id;
                                    vh.llEndPoint.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * A pageId of 0 leaves the current text, which is the placeholder set by the caller.
     */
    private void setLocationTitle(TextView tv, int pageId) {
        if (pageId != 0) {
            DBPageModel page = DatabaseClient.getPage(activity, project.id, pageId);
            tv.setText(page.title);
        }
    }

    /**
     * This does nothing for a null view or an id of 0. If the point or its map is not found, the
     * text is left as it was.
     */
    private void setPointTitle(TextView tv, int pointId) {
        if (tv != null && pointId != 0) {
            DBMapPointModel point = DatabaseClient.getMapPoint(activity, project.id, pointId);
            DBMapModel map = DatabaseClient.getMapByPointId(activity, project.id, pointId);
            if (map != null && point != null) {
                tv.setText(map.title + " | " + point.title);
            }
        }
    }

    /**
     * The start point is checked first, so at most one toast shows. Missing start takes priority
     * over missing end.
     */
    private boolean checkValidity(int startPointId, int endPointId) {
        if (startPointId == 0) {
            activity.toast(R.string.err_select_start_point);
            return false;
        } else if (endPointId == 0) {
            activity.toast(R.string.err_select_end_point);
            return false;
        }
        return true;
    }

    /**
     * The list must not be empty because element 0 is read. The callers pass only lists with more
     * than one entry. Point rows use SearchMapPointAdapter; page rows use SearchBaseItemAdapter.
     */
    private void showDialog(ArrayList<? extends ExpandableGridModel> models, int selectDialogTitleId, int searchDialogTitleId, int selectedId, AdapterView.OnItemClickListener listener) {
        ExpandableGridModel mapSearchObject = models.get(0);
        if (mapSearchObject instanceof DBMapPointPageModel) {
            DBMapPointPageModel model = (DBMapPointPageModel) mapSearchObject;
        }
        SearchMapPointAdapter adapter = new SearchMapPointAdapter(activity, project, models, selectedId, activity.getThemeBGColor(), activity.getThemeTextColor(), ContextCompat.getColor(activity, R.color.vp_white));

        activity.showListDialog(selectDialogTitleId, searchDialogTitleId, R.string.txt_dismiss, R.string.msg_no_result_found, adapter, listener);
    }

    /**
     * Element 0 is read, so an empty list throws. setPosition calls this only when the page list
     * is non-empty.
     */
    private void showSelectableDialog(ArrayList<? extends ExpandableGridModel> items, int selectDialogTitleId, int searchDialogTitleId, int selectedId, AdapterView.OnItemClickListener listener) {
        ExpandableGridModel item = items.get(0);
        SearchBaseItemAdapter adapter = new SearchBaseItemAdapter(activity, project, items, selectedId, activity.getThemeBGColor(), activity.getThemeTextColor(), ContextCompat.getColor(activity, R.color.vp_white));
        activity.showListDialog(selectDialogTitleId, searchDialogTitleId, R.string.txt_dismiss, R.string.msg_no_result_found, adapter, listener);
    }

    private void bindMapPoints(PageSection section, RVViewHolder vh) {
        // The width and height are set in code on every bind, so a recycled row does not keep
        // sizes from another layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        vh.rvSection.setLayoutParams(params);

        BasePageSectionContent sectionContent = section.content;
        BasePageSectionStyle sectionStyle = section.style;
        PageSectionContentMapPoint content;
        PageSectionStyleMapPoint style;

        if (sectionContent instanceof PageSectionContentMapPoint) {
            content = (PageSectionContentMapPoint) sectionContent;
        } else {
            content = null;
        }

        if (sectionStyle instanceof PageSectionStyleMapPoint) {
            style = (PageSectionStyleMapPoint) sectionStyle;
        } else {
            style = null;
        }

        // Saved points are loaded per project on every bind. A null map and an empty map both show
        // the empty-points message instead of the list.
        HashMap<Integer, DBSavedPointModel> mapPoints = DatabaseClient.getSavedMapPoints(activity, project.id);

        if (mapPoints == null || mapPoints.isEmpty()) {
            vh.rvSection.setVisibility(View.GONE);
            vh.tvListBtn.setVisibility(View.VISIBLE);

            ViewUtils.setEmptyListMessage(activity, vh.llSection, vh.tvListBtn, LocalizeStringUtils.getString(activity, R.string.txt_empty_points));
        } else {
            vh.rvSection.setVisibility(View.VISIBLE);
            vh.tvListBtn.setVisibility(View.GONE);

            // The click callback is empty, so tapping a saved point triggers nothing from this
            // adapter.
            NavigationMapPointAdapter navigationMapPointAdapter = new NavigationMapPointAdapter(activity,
                    project, page, content, style, section.id, mapPoints, new NavigationMapPointAdapter.Callback() {
                @Override
                public void onSavedPointClick(int pointId, ArrayList<DBSavedPointModel> mapSavedPoints) {

                }
            });
            vh.rvSection.setAdapter(navigationMapPointAdapter);

            // A new layout manager is set on each bind, after the adapter, because the recycled
            // view may still hold one from another layout.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            vh.rvSection.setLayoutManager(mLayoutManager);
        }

        if (section.bgId != 0) {
            setSectionBackGround(vh.sectionBgImage, getFileFromMap(section.bgId, false), vh, section.style);
        } else {
            vh.clipViewGroup.setVisibility(View.GONE);
        }
    }
}
