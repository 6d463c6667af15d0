/*
 * Describes one attachment (file path and name, media type, upload state, and the valueId that
 * links it to an owner record) and stores it in the local "mediainfo" table through ORMLite. Each
 * static helper gets the shared DatabaseHelper from OpenHelperManager and its MediaInfo DAO, then
 * queries by column values or writes a row. updateMediaValue and updateMediaStatus first load the
 * stored row by id and copy only selected fields from the passed object onto it. If no row exists,
 * they save the whole passed object instead. A SQLException is printed and returned as an empty
 * list, null or false, so callers see no exception.
 */
package com.lorvatro.android.base.model;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvatro.android.base.common.DatabaseHelper;
import com.lorvatro.android.base.common.DateUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 描述：附件信息
 */
@DatabaseTable(tableName = "mediainfo")
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Column names that match the field names, since ORMLite names columns after fields by
     * default; ID is the key used in getMediaFromDb's condition map.
     */
    public static final String ID="id";
    public static final String NAME="fileName";
    public static final String STATUS="uploadStatus";
    /**
     * 未存储
     */
    public static final int UPLOAD_STATUS_NONE = 0;
    /**
     * 等待上传
     */
    public static final int UPLOAD_STATUS_WAITING = 1;
    /**
     * 上传失败
     */
    public static final int UPLOAD_STATUS_FAILUER = 2;
    /**
     * 上传成功
     */
    public static final int UPLOAD_STATUS_SUCCESS = 3;

    /**
     * default
     */
    public static final int MEDIA_TYPE_DEFAULT = 0;

    /**
     * 图片
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * 视频
     */
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * 语音
     */
    public static final int MEDIA_TYPE_AUDIO = 3;

    /**
     * 其它
     */
    public static final int MEDIA_TYPE_OTHER = 4;

    /**
     * media信息id
     */
    @DatabaseField(id = true)
    private String id;

    /**
     * 本次操作的uid
     */
    @DatabaseField
    private String uid;

    /**
     * 附件类型
     */
    @DatabaseField
    private int handleType;

    /**
     * 附件类型名称；比如：项目留影
     */
    @DatabaseField
    private String handleTypeName;

    /**
     * 标注
     */
    @DatabaseField
    private String caption;
    /**
     * fileType:1.图片 2.视频 3.音频
     */
    @DatabaseField
    private int fileType;
    /**
     * 要保存到的插件名称
     */
    @DatabaseField
    private String source;
    /**
     * 上传文件获取的id
     */
    @DatabaseField
    private String fileSource;
    /**
     * 标注id，documenttype
     */
    @DatabaseField
    private String valueId;
    /**
     * 文件路径
     */
    @DatabaseField
    private String filePath;
    /**
     * 文件名称
     */
    @DatabaseField
    private String fileName;

    /**
     * 上传的文件id
     */
    @DatabaseField
    private String uploadedId;

    /**
     * 上传的文件名称
     */
    @DatabaseField
    private String uploadedName;

    /**
     * 上传的文件url
     */
    private String fileUrl;

    /**
     * 是否已上传
     */
    @DatabaseField
    private boolean isUpload;
    /**
     * 上传状态，取值见 UPLOAD_STATUS_*
     */
    @DatabaseField
    private int uploadStatus;

    private int stage;
    /**
     * 辅助
     */
    private Map<String, Object> params;

    /**
     * ORMLite and Jackson both need a no-argument constructor to build instances from rows or
     * JSON; this one leaves every field at its default.
     */
    public MediaInfo() {

    }

    /**
     * The primary key is made from the current time via DateUtils.getDate2All. Columns not set
     * here keep Java defaults: null strings, false isUpload, and zero ints, so uploadStatus starts
     * at UPLOAD_STATUS_NONE and handleType at 0.
     */
    public MediaInfo(int fileType, String fileName, String filePath) {
        this.id = DateUtils.getDate2All(new Date());
        this.fileType = fileType;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /**
     * Returns every row whose valueId equals id. The map key must match the column name exactly.
     * On a SQLException the initial empty list is returned, so callers can iterate without a null
     * check.
     */
    public static List<MediaInfo> getMediasByFromDb(Context context, String id) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("valueId", id);
        List<MediaInfo> result = new ArrayList<MediaInfo>();
        try {
            Dao<MediaInfo, String> dao = helper.getMediaInfoDao();
            result = dao.queryForFieldValues(conditions);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both entries in the condition map must match, so this returns only rows with this valueId
     * and this handleType. For example, id "A" with type 2 skips a row with valueId "A" and
     * handleType 1.
     */
    public static List<MediaInfo> getMediasByFromDb(Context context, String id, int type) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("valueId", id);
        conditions.put("handleType", type);
        List<MediaInfo> result = new ArrayList<MediaInfo>();
        try {
            Dao<MediaInfo, String> dao = helper.getMediaInfoDao();
            result = dao.queryForFieldValues(conditions);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Filters on the primary key, so at most one row can match. Returns that row, or null when
     * none is found or the query throws.
     */
    public static MediaInfo getMediaFromDb(Context context, String id) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put(ID, id);
        try {

            Dao<MediaInfo, String> dao = helper.getMediaInfoDao();
            List<MediaInfo> result = dao.queryForFieldValues(conditions);
            if (result != null && result.size() > 0) {
                return result.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * createOrUpdate inserts a new row when no row has bean's id, and otherwise updates the
     * existing one. True means a row was created, or an update changed at least one line. False
     * covers an update that changed nothing and any SQLException.
     */
    public static boolean saveMediaToDb(Context context, MediaInfo bean) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<MediaInfo, String> dao = helper.getMediaInfoDao();
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(bean);
            if (status.isCreated()) {
                return true;
            } else if (status.isUpdated()) {
                if (status.getNumLinesChanged() > 0) {
                    return true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;

    }

    public static boolean updateMediaValue(Context context, MediaInfo info) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        // info.id is read directly, so info must be non-null; its id decides whether the stored
        // row is patched or the whole object is saved.
        MediaInfo media = getMediaFromDb(context, info.id);
        if (media != null) {
            try {
                Dao<MediaInfo, String> dao = helper.getMediaInfoDao();
                // Only valueId is copied onto the stored row. Every other field of info is ignored
                // when a row already exists, so stored upload state and paths are kept.
                media.setValueId(info.getValueId());
                int result = dao.update(media);
                // dao.update returns the number of rows changed; only exactly one counts as
                // success, and anything else falls through to false.
                if (result == 1) {
                    return true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            return saveMediaToDb(context, info);
        }
        return false;

    }

    /**
     * Patches only uploadedId and uploadStatus on the stored row. The update count and any failure
     * are not reported to the caller, and isUpload is left unchanged.
     */
    public static void updateMediaStatus(Context context, MediaInfo info) {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        MediaInfo media = getMediaFromDb(context, info.id);
        if (media != null) {
            try {
                Dao<MediaInfo, String> dao = helper.getMediaInfoDao();
                media.setUploadedId(info.getUploadedId());
                media.setUploadStatus(info.getUploadStatus());
                dao.update(media);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // With no stored row, the whole info object is inserted, including whatever valueId
            // and paths it holds; the boolean result is dropped.
            saveMediaToDb(context, info);
        }

    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * isUpload is kept apart from uploadStatus; setting one never changes the other, so callers
     * must set both when they need them in step.
     */
    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getValueId() {
        return valueId;
    }

    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getUploadedId() {
        return uploadedId;
    }

    public void setUploadedId(String uploadedId) {
        this.uploadedId = uploadedId;
    }

    public String getUploadedName() {
        return uploadedName;
    }

    public void setUploadedName(String uploadedName) {
        this.uploadedName = uploadedName;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getHandleTypeName() {
        return handleTypeName;
    }

    public void setHandleTypeName(String handleTypeName) {
        this.handleTypeName = handleTypeName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }
}
