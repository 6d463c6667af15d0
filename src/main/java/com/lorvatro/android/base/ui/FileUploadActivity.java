/*
 * Base activity for picking an image, taking a photo or choosing any file, then uploading it
 * through a bound FileUploadService. onCreate restores the pending camera Uri, registers for
 * events and binds the service, and onDestroy undoes these steps. Each result becomes a MediaInfo;
 * gallery images over 1 MB and camera photos are first compressed into the picture cache folder.
 * The MediaInfo passes through the subclass hooks setFileAttribute and addFileToListView and is
 * handed to the service. UploadStateChanged events then drive updateFileListItemView, and the item
 * menu offers delete, plus retry for failed uploads.
 */
package com.lorvatro.android.base.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.R;
import com.lorvatro.android.base.common.Constants;
import com.lorvatro.android.base.common.EventUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.model.MediaInfo;
import com.lorvatro.android.base.service.FileUploadService;
import com.lorvatro.android.base.utils.BitmapUtils;
import com.lorvatro.android.base.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.bither.util.NativeUtil;

public abstract class FileUploadActivity extends BaseActivity {

    protected static final int REQUEST_CODE_PICK_IMAGE = 1;
    protected static final int REQUEST_CODE_TAKE_PICTURE = 2;
    protected static final int REQUEST_CODE_TAKE_VIDEO = 3;
    protected static final int REQUEST_CODE_CHOOSE_FILE = 4;
    
    /** 相机拍照返回数据bundle标记 */
    protected Uri fileUri;
    
    /** 文件上传服务实例 */
    protected FileUploadService uploadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera writes to the file named by fileUri, so the Uri must survive a recreation
            // for the later result to find it.
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        // This registration lets onEvent receive upload events; it is undone in onDestroy.
        EventUtils.register(this);
        Intent intent = new Intent();
        intent.setClass(this, FileUploadService.class);
        // Binding is asynchronous, so uploadService stays null until onServiceConnected runs.
        bindService(intent, uploadServiceConn, Context.BIND_AUTO_CREATE);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this instance; its result is read through fileUri.
        outState.putParcelable("fileUri", fileUri);
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }
    
    public void takePicture() {
        // Without camera permission the method only requests it and returns; it must be called
        // again once permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PICK_IMAGE);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // With EXTRA_OUTPUT the result intent may carry no data, so the photo is later found
            // only through this stored Uri.
            fileUri = Uri.fromFile(FileUtils.getOutputMediaFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } else {
            UIHelper.showMessage(this, "无法打开相机");
        }
    }
    
    public void chooseFile() {
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits the choice to content that can
        // be opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
        intent.setType("*/*");  
        intent.addCategory(Intent.CATEGORY_OPENABLE);  
  
        startActivityForResult(Intent.createChooser(intent, "选择文件上传"), REQUEST_CODE_CHOOSE_FILE);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling here but still reach super.
        if (RESULT_OK == resultCode) {
            MediaInfo file = null;
            String filePath = null;
            String fileName = null;
            int fileType = 0;
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    fileUri = data.getData();
                    // When the Uri is null, the type stays 0 and the name and path stay null, and
                    // these still go into the MediaInfo built below.
                    if (fileUri != null) {
                        fileType = MediaInfo.MEDIA_TYPE_IMAGE;
                        // 1048576 bytes is 1024 × 1024, or 1 MB.
                        long size = 1048576;
                        filePath = FileUtils.getPath(this, fileUri);
                        // The name is the text after the last separator, so "/sdcard/DCIM/a.jpg"
                        // gives "a.jpg".
                        fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
                        long fileSize = FileUtils.getFileSize(filePath);
                        // Images larger than 1 MB are compressed into the tmp folder
                        if(fileSize > size){
                            // The compressed copy keeps the original file name in the cache
                            // folder, so two picks with the same name write to the same path.
                            filePath = Constants.SDCARD+Constants.PIC_CACHE_PATH+File.separator+fileName;
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
                                NativeUtil.jniUltimateCompress(bitmap, filePath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // no compressed copy: the picked original is listed and uploaded
                                filePath = FileUtils.getPath(this, fileUri);
                            }
                            FileUtils.scanMediaFile(this, filePath);
                        }
                    }
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    fileType = MediaInfo.MEDIA_TYPE_IMAGE;
                    // The EXIF rotation is read through getPath, which works for the file Uri that
                    // takePicture stored.
                    int  degree= BitmapUtils.readPictureDegree(fileUri.getPath());
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    fileName = "IMG_" + timeStamp + ".jpg";
                    filePath = Constants.SDCARD + Constants.PIC_CACHE_PATH+File.separator+ fileName;
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
                        // Only a non-zero rotation is applied, so upright photos are compressed as
                        // they are.
                        if(degree != 0){
                             bitmap = (BitmapUtils.rotateBitmap(bitmap, degree));
                        }
                        NativeUtil.jniUltimateCompress(bitmap, filePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only the compressed, rotated copy is kept; without it the captured photo stays.
                    if (new File(filePath).exists()) {
                        FileUtils.deleteFile(fileUri.getPath());
                    }
                    File mediaFile = new File(filePath);
                    FileUtils.scanMediaFile(this, mediaFile.getAbsolutePath());
                    // If no compressed file exists, the method returns here: nothing is listed or
                    // uploaded, and super.onActivityResult is skipped.
                    if(!mediaFile.exists()) return;
                    break;
                case REQUEST_CODE_CHOOSE_FILE:
                    // Chosen files are neither size-checked nor compressed, and they are typed
                    // MEDIA_TYPE_OTHER.
                    fileUri = data.getData();
                    if (fileUri != null) {
                        fileType = MediaInfo.MEDIA_TYPE_OTHER;
                        filePath = FileUtils.getPath(this, fileUri);
                        fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
                    }
                    break;
                default:
                    break;
            }
            // Request codes not listed here, such as those from a subclass's own
            // startActivityForResult, go only to super.
            if (requestCode == REQUEST_CODE_CHOOSE_FILE || requestCode == REQUEST_CODE_TAKE_VIDEO
                    || requestCode == REQUEST_CODE_TAKE_PICTURE || requestCode == REQUEST_CODE_PICK_IMAGE) {
                file = new MediaInfo(fileType, fileName, filePath);
                // The object returned by the subclass is the one that gets listed and uploaded.
                file = setFileAttribute(file);
                addFileToListView(file);
                // Before the service connects, the file is only listed and not uploaded.
                if(uploadService != null) {
                    uploadService.startUpload(file);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 添加要的附件至附件列表，可通过listview显示
     * 
     * @param file
     */
    public abstract void addFileToListView(MediaInfo file);
    
    /**
     * 更新添加于列表的附件
     * 
     * @param file
     */
    public abstract void updateFileListItemView(MediaInfo file);

    
    /**
     * file 是刚实例化的一个附件，并添加到附件列表
     * 若需要对file进行属性设置，可复写此方法进行处理
     * 
     * @param file
     * @return
     */
    public abstract MediaInfo setFileAttribute(MediaInfo file);
    

    /**
     * 从附件列表删除附件
     * 
     * @param v
     * @param position
     * @param file
     */
    public abstract void deleteFile(View v, int position,  MediaInfo file);

    public void onEvent(FileUploadService.UploadStateChanged event){
        // Null events are ignored; otherwise the event's MediaInfo is handed to the subclass to
        // refresh its list item.
        if (event != null) {
            MediaInfo mediaInfo = event.getMediaInfo();
            updateFileListItemView(mediaInfo);
        }
    }

    public void showFileListItemMenu(final View view, final int position,final MediaInfo mediaInfo) {
        final Dialog dialog = new Dialog(FileUploadActivity.this, R.style.extendsDialog);
        dialog.setContentView(R.layout.frame_dialog_mediamenu);
        TextView upload = (TextView) dialog.findViewById(R.id.attachment_upload);
        TextView delete = (TextView) dialog.findViewById(R.id.attachment_delete);
        // The upload option is only offered for failed uploads
        if(mediaInfo.getUploadStatus() != MediaInfo.UPLOAD_STATUS_FAILUER){
            upload.setVisibility(View.GONE);
        } else {
            upload.setVisibility(View.VISIBLE);
        }
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action closes the dialog after handing the list view, position and file to
                // its handler.
                uploadFile(view,position,mediaInfo);
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFile(view,position,mediaInfo);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void uploadFile(View view, int position,  MediaInfo file){
        // This requires a bound service, because uploadService is null until onServiceConnected
        // runs.
        uploadService.startUpload(file);
    }

    @Override
    public void onDestroy() {
        // Events stop first, then running uploads are stopped, and the service is unbound before
        // the activity is destroyed.
        EventUtils.unregister(this);
        if(uploadService != null) {
            uploadService.stopUpload();
        }
        unbindService(uploadServiceConn);
        super.onDestroy();
    }
    
    private ServiceConnection uploadServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only succeeds when the service returns its own UploadMediaServiceBinder, as
            // it does when bound in the same process.
            FileUploadService.UploadMediaServiceBinder binder = (FileUploadService.UploadMediaServiceBinder) service;
            uploadService = binder.getService();
        }

    };
}
