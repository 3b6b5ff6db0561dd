package io.alvarix.app.ui.component;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PageSectionContentVideos extends BasePageSectionContent {
    public ArrayList<Integer> listVideos;

    private PageSectionContentVideos(Map<String, Object> header) {
        super(header);
    }

    /**
     * listVideos stays null when the "videos" block is missing. Entries whose value is not a map,
     * or whose "videoId" is missing or not a positive number, are skipped.
     */
    public static PageSectionContentVideos parse(Map<String, Object> content) {
        Map<String, Object> header = JSONMapUtils.getMap(content, "header");
        PageSectionContentVideos videos = new PageSectionContentVideos(header);

        Map<String, Object> videoContent = JSONMapUtils.getMap(content, "videos");


        if (videoContent != null) {
            Set<String> videosKeySet = videoContent.keySet();
            videos.listVideos = new ArrayList<>();

            for (String s : videosKeySet) {
                Map<String, Object> videoItem = JSONMapUtils.getMap(videoContent, s);
                Integer videoId;

                if (videoItem != null) {
                    try {
                        // "videoId" may be parsed as any number or a numeric string.
                        videoId = JSONMapUtils.getInt(videoItem, "videoId");
                        if (videoId > 0) videos.listVideos.add(videoId);
                    } catch (NumberFormatException ex) {
                    }
                }
            }
        }

        return videos;
    }

}
