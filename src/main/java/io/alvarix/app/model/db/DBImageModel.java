/*
 * Describes one image: owner and project ids, uri and extension, four edge colours, file details,
 * rank, and a metadata string of per-key image info. It can be built empty, from explicit values
 * through the getImage overloads (all funnel into the fifteen-argument one), or from a
 * DBAssetImage. As a Parcelable, it passes between Android components through writeToParcel and
 * the Parcel constructor. Per-key sha256, width, height and byte size are looked up in metadata,
 * which is parsed into DBImageMetadata on first use and cached. clone rebuilds the image through
 * getImage.
 */
package io.alvarix.app.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.alvarix.app.misc.util.ModelUtils;
import io.alvarix.app.misc.util.StringUtils;

public class DBImageModel implements Parcelable {
    private static final String LOG_CLASS = "DBImageModel";
    public int id;
    public int project_id;
    public int owner_id;
    public String title = "";
    public String uri = "";
    public String ext = "";
    public String color_left = "";
    public String color_right = "";
    public String color_top = "";
    public String color_bottom = "";
    public String original_file_name = "";
    @Deprecated
    public String checksum_sha256 = "";
    @Deprecated
    public long _byte;
    public int rank;
    public String metadata = "";
    /**
     * Parsed metadata cache. It is built on the first per-key lookup, and it is neither parcelled
     * nor cloned. It is not refreshed if metadata changes afterwards.
     */
    private DBImageMetadata imageMetadataModel;

    public DBImageModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later value.
     */
    protected DBImageModel(Parcel in) {
        id = in.readInt();
        project_id = in.readInt();
        owner_id = in.readInt();
        title = in.readString();
        uri = in.readString();
        ext = in.readString();
        color_left = in.readString();
        color_right = in.readString();
        color_top = in.readString();
        color_bottom = in.readString();
        original_file_name = in.readString();
        checksum_sha256 = in.readString();
        _byte = in.readLong();
        rank = in.readInt();
        metadata = in.readString();
    }

    /**
     * Returns an image with only project_id set: id 0, and empty uri, ext, colours and metadata.
     */
    public static DBImageModel getDefaultBanner(int projectId) {
        DBImageModel model = new DBImageModel();
        model.project_id = projectId;

        return model;
    }

    /**
     * Same as the owner overload, with owner 0.
     */
    public static DBImageModel getImage(int projectId, String uri, String ext, String colorLeft, String colorRight, String colorTop, String colorBottom, String metadata) {
        return getImage(projectId, 0, uri, ext, colorLeft, colorRight, colorTop, colorBottom, metadata);
    }

    /**
     * Sets id, rank and byte size to 0 and title, file name and checksum to "".
     */
    public static DBImageModel getImage(int projectId, int ownerId, String uri, String ext, String colorLeft, String colorRight, String colorTop, String colorBottom, String metadata) {
        return getImage(0, projectId, ownerId, "", uri, ext, colorLeft, colorRight, colorTop,
                colorBottom, "", "", 0, 0, metadata);
    }

    /**
     * Copies the asset's id, project, uri, extension, colours and metadata. Owner, rank and byte
     * size are 0, and title, file name and checksum are empty.
     */
    public static DBImageModel getImage(DBAssetImage dbAssetImage) {
        return getImage(dbAssetImage.id, dbAssetImage.project_id, 0, "", dbAssetImage.uri,
                dbAssetImage.ext, dbAssetImage.color_left, dbAssetImage.color_right,
                dbAssetImage.color_top, dbAssetImage.color_bottom, "",
                "", 0, 0, dbAssetImage.metadata);
    }

    public static DBImageModel getImage(int id, int projectId, int ownerId, String title, String uri, String ext,
                                        String colorLeft, String colorRight, String colorTop, String colorBottom,
                                        String originalFileName, String checksum256, long byteSize,
                                        int rank, String metadata) {
        DBImageModel model = new DBImageModel();
        model.id = id;
        model.project_id = projectId;
        model.owner_id = ownerId;
        model.title = title;
        model.uri = uri;
        model.ext = ext;
        model.color_left = colorLeft;
        model.color_right = colorRight;
        model.color_top = colorTop;
        model.color_bottom = colorBottom;
        model.original_file_name = originalFileName;
        model.checksum_sha256 = checksum256;
        model._byte = byteSize;
        model.rank = rank;
        model.metadata = metadata;

        return model;
    }

    /**
     * Required by Parcelable. Each image is rebuilt through the Parcel constructor.
     */
    public static final Creator<DBImageModel> CREATOR = new Creator<DBImageModel>() {
        @Override
        public DBImageModel createFromParcel(Parcel in) {
            return new DBImageModel(in);
        }

        @Override
        public DBImageModel[] newArray(int size) {
            return new DBImageModel[size];
        }
    };

    /**
     * Base path derived from uri by StringUtils.getBasePath.
     */
    public String path() {
        return StringUtils.getBasePath(uri);
    }

    @Override
    public DBImageModel clone() {
        // Passes every field, so the copy matches this one but starts without the parsed metadata
        // cache.
        return getImage(id, project_id, owner_id, title, uri, ext, color_left, color_right,
                color_top, color_bottom, original_file_name, checksum_sha256,
                _byte, rank, metadata);
    }

    public void print(String statement, String tag) {
        ModelUtils model = new ModelUtils(statement, tag, LOG_CLASS, project_id);
        model.print("id", id);
        model.print("project_id", project_id);
        model.print("owner_id", owner_id);
        model.print("title", title);
        model.print("uri", uri);
        model.print("ext", ext);
        model.print("color_left", color_left);
        model.print("color_right", color_right);
        model.print("color_top", color_top);
        model.print("color_bottom", color_bottom);
        model.print("original_file_name", original_file_name);
        model.print("checksum_sha256", checksum_sha256);
        model.print("_byte", _byte);
        model.print("rank", rank);
        model.print("metadata", metadata);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor.
        dest.writeInt(id);
        dest.writeInt(project_id);
        dest.writeInt(owner_id);
        dest.writeString(title);
        dest.writeString(uri);
        dest.writeString(ext);
        dest.writeString(color_left);
        dest.writeString(color_right);
        dest.writeString(color_top);
        dest.writeString(color_bottom);
        dest.writeString(original_file_name);
        dest.writeString(checksum_sha256);
        dest.writeLong(_byte);
        dest.writeInt(rank);
        dest.writeString(metadata);
    }

    /**
     * Returns null when metadata is empty, without parsing it. Otherwise it parses metadata once
     * into imageMetadataModel and looks key up in its map, giving null when the key is absent.
     */
    private DBImageMetadata.ImageInfo getImageInfo(String key) {
        if (TextUtils.isEmpty(metadata))
            return null;
        if (null == imageMetadataModel)
            imageMetadataModel = DBImageMetadata.getInstance(metadata);
        return imageMetadataModel.map.get(key);
    }

    public String getSha256(String key) {
        // Uses "" as the fallback.
        return getSha256(key, "");
    }

    public String getSha256(String key, String defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(key);
        // Falls back to defaultValue both when no info exists for key and when its stored sha256
        // is empty.
        return imageInfo == null || TextUtils.isEmpty(imageInfo.sha256) ? defaultValue : imageInfo.sha256;
    }

    public int getWidth(String key) {
        return getWidth(key, 0);
    }

    public int getWidth(String key, int defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(key);
        // Returns defaultValue only when no info exists for key; a stored width of 0 is returned
        // as 0. getHeight and getByte follow the same rule.
        return imageInfo == null ? defaultValue : imageInfo.width;
    }

    public int getHeight(String key) {
        return getHeight(key, 0);
    }

    public int getHeight(String key, int defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(key);
        return imageInfo == null ? defaultValue : imageInfo.height;
    }

    public long getByte(String key) {
        return getByte(key, 0);
    }

    public long getByte(String key, long defaultValue) {
        DBImageMetadata.ImageInfo imageInfo = getImageInfo(key);
        return imageInfo == null ? defaultValue : imageInfo._byte;
    }
}
