/*
 * Turns a list of VideoInfo entries into list rows that show a name, a readable size and a
 * thumbnail, and opens the tapped video in another app. getView reuses recycled rows through a
 * ViewHolder stored in each row's tag, and formats sizes through bytesToHuman and floatForm. Each
 * row's click handler reads the same list the adapter was built with.
 */
package com.nortalia.slowmotion.videoplayer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalia.slowmotion.videoplayer.Classes.VideoInfo;
import com.nortalia.slowmotion.videoplayer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoAdapter extends ArrayAdapter<VideoInfo> {


    /**
     * Same list handed to the superclass, so getItem(position) and dataSet.get(position) return
     * the same entry.
     */
    private ArrayList<VideoInfo> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView videoName;
        TextView videoSize;
        ImageView image;
    }

    /**
     * Every row is inflated from show_list_single_row.
     */
    public VideoAdapter(ArrayList<VideoInfo> data, Context context) {
        super(context, R.layout.show_list_single_row, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final VideoInfo videoInfo = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are looked up once.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.show_list_single_row, parent, false);
            viewHolder.videoName = convertView.findViewById(R.id.name);
            viewHolder.videoSize = convertView.findViewById(R.id.size);
            viewHolder.image = convertView.findViewById(R.id.image);

            convertView.setTag(viewHolder);
        } else {
            // Recycled rows always carry the ViewHolder set when they were inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Bitmap bm;

        viewHolder.videoName.setText(videoInfo.getName());
        // The size is stored as a string of bytes; a value that is not a whole decimal number
        // makes parseLong throw NumberFormatException.
        viewHolder.videoSize.setText(bytesToHuman(Long.parseLong(videoInfo.getSize())));
        // The thumbnail is decoded synchronously on each bind; when none can be made, the
        // placeholder is shown.
        bm = ThumbnailUtils.createVideoThumbnail(videoInfo.getFilePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (bm != null)
            viewHolder.image.setImageBitmap(bm);
        else
            viewHolder.image.setImageResource(R.drawable.placeholder);

        // The listener is replaced on every bind, so a recycled row always opens its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataSet.get(position).getFilePath()));
                intent.setDataAndType(Uri.parse(dataSet.get(position).getFilePath()), "video/mp4");
                // Needed because mContext may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent);
            }
        });


        // Return the completed view to render on screen
        return convertView;
    }

    private static String bytesToHuman(final long size) {
        final long Kb = 1024;
        final long Mb = Kb * 1024;
        final long Gb = Mb * 1024;
        final long Tb = Gb * 1024;
        final long Pb = Tb * 1024;
        final long Eb = Pb * 1024;

        String value;
        // Picks the largest 1024-based unit not above size, e.g. 1536 becomes 1.5 Kb; a negative
        // size falls into the byte branch.
        if (size < Kb) value = floatForm(size) + " byte";
        else if (size >= Kb && size < Mb) value = floatForm((double) size / Kb) + " Kb";
        else if (size >= Mb && size < Gb) value = floatForm((double) size / Mb) + " Mb";
        else if (size >= Gb && size < Tb) value = floatForm((double) size / Gb) + " Gb";
        else if (size >= Tb && size < Pb) value = floatForm((double) size / Tb) + " Tb";
        else if (size >= Pb && size < Eb) value = floatForm((double) size / Pb) + " Pb";
        else if (size >= Eb) value = floatForm((double) size / Eb) + " Eb";
        else value = "Un know";

        return value;
    }

    private static String floatForm(double d) {
        // Keeps at most two decimals and drops trailing zeros, so 2.0 prints as "2".
        return new DecimalFormat("#.##").format(d);
    }

}
