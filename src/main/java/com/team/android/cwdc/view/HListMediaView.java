/*
 * Shows one attachment tile in a horizontal list: a thumbnail or a generic attachment icon, an
 * optional caption and an upload-status indicator. The three-argument bind is the one that fills
 * the view. It takes a thumbnail cached on the SD card, or else builds one from the file and saves
 * it, then sizes the image and calls initUploadStatus. initUploadStatus can also be called alone
 * to refresh the status icons.
 */
package com.team.android.cwdc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.team.android.cwdc.R;
import com.lorvatro.android.base.common.Constants;
import com.lorvatro.android.base.model.MediaInfo;
import com.lorvatro.android.base.ui.view.ListContentView;
import com.lorvatro.android.base.utils.BitmapUtils;
import com.lorvatro.android.base.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import roboguice.inject.InjectView;

public class HListMediaView extends ListContentView {

    @InjectView(R.id.image)
    ImageView image;

    @InjectView(R.id.caption)
    TextView caption;

    @InjectView(R.id.play)
    ImageView play;

    @InjectView(R.id.status1)
    ProgressBar status1;
    @InjectView(R.id.status2)
    ImageView status2;
    @InjectView(R.id.status3)
    ImageView status3;

    public HListMediaView(Context context) {
        super(context, R.layout.frame_view_hlist_item);
    }

    @Override
    public ListContentView build(Context context) {
        return new HListMediaView(context);
    }

    @Override
    public void bind(Object object) {

    }

    public void bind(MediaInfo mediaInfo, int imgWidth, int imgHeight) {

        // Default-type media has no preview, so it gets the fixed attachment icon and no play
        // overlay.
        if (mediaInfo.getFileType() == MediaInfo.MEDIA_TYPE_DEFAULT) {
            image.setImageResource(R.drawable.ic_attachment);
            play.setVisibility(ImageView.GONE);
        } else {

            // First looks for a thumbnail cached under androidapp/tmp/thumbnail on the SD card,
            // named after the media file.
            Bitmap bitmap = BitmapUtils.getLoacalBitmap(Constants.SDCARD + "androidapp/tmp/thumbnail"
                    + File.separator + mediaInfo.getFileName());
            if (bitmap == null) {
                // On a cache miss the thumbnail is built at the requested size and saved through
                // saveThumbnailToSD with the argument 100. A failed save is only logged, and the
                // new bitmap is still used.
                bitmap = BitmapUtils
                        .getImageThumbnail(mediaInfo.getFilePath(), imgWidth, imgHeight);
                try {
                    BitmapUtils.saveThumbnailToSD(mediaInfo.getFileName(), bitmap, 100);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                // Takes the top-left area one pixel narrower than requested; 200 by 150 gives a
                // 199 by 150 bitmap. createBitmap throws if the source is smaller than that area.
                image.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, imgWidth - 1, imgHeight));
                play.setVisibility(ImageView.GONE);
            }
        }
        // The image view is sized to the requested dimensions in every case, including the default
        // icon.
        image.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgHeight));

        // The caption view is only ever made visible here; this method never hides it.
        if (!StringUtils.isEmpty(mediaInfo.getCaption())) {
            caption.setText(mediaInfo.getCaption());
            caption.setVisibility(TextView.VISIBLE);
        }

        initUploadStatus(mediaInfo);
    }

    public void initUploadStatus(MediaInfo mediaInfo) {
        // Status is shown only for media with a type above 0 and a positive upload status;
        // otherwise all three indicators are hidden. Waiting, failure and success each show one
        // indicator. A positive status that matches none of them leaves the indicators as they
        // were.
        if (mediaInfo.getFileType() > 0 && mediaInfo.getUploadStatus() > 0) {
            switch (mediaInfo.getUploadStatus()) {
                case MediaInfo.UPLOAD_STATUS_WAITING:
                    status1.setVisibility(View.VISIBLE);
                    status2.setVisibility(View.GONE);
                    status3.setVisibility(View.GONE);
                    break;
                case MediaInfo.UPLOAD_STATUS_FAILUER:
                    status1.setVisibility(View.GONE);
                    status2.setVisibility(View.VISIBLE);
                    status3.setVisibility(View.GONE);
                    break;
                case MediaInfo.UPLOAD_STATUS_SUCCESS:
                    status1.setVisibility(View.GONE);
                    status2.setVisibility(View.GONE);
                    status3.setVisibility(View.VISIBLE);
                    break;
                default:

                    break;
            }
        } else {
            status1.setVisibility(View.GONE);
            status2.setVisibility(View.GONE);
            status3.setVisibility(View.GONE);
        }
    }

}
