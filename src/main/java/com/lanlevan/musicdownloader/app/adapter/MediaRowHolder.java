/*
 * Row view holder that looks up its thumbnail, title, artist, two buttons and checkbox once, when
 * created. bind fills in the text and loads the cover image. Each adapter then sets which buttons
 * or checkbox are visible and what they do.
 */
package com.lanlevan.musicdownloader.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlevan.mp3downloader.app.mp3juice.R;
import com.lanlevan.musicdownloader.app.model.MediaItem;

/** One row of item_library_media, shared by the Library, Downloads and bulk download lists. */
public class MediaRowHolder extends RecyclerView.ViewHolder {
    /**
     * Looked up once per holder, not once per bind. A view missing from the layout would leave its
     * field null.
     */
    public final ImageView thumbnail;
    public final TextView title, artist;
    public final Button playlistButton, downloadButton;
    public final CheckBox selectBox;

    public MediaRowHolder(View view) {
        super(view);
        thumbnail = view.findViewById(R.id.iv_thumbnail);
        title = view.findViewById(R.id.tv_title);
        artist = view.findViewById(R.id.tv_artist);
        playlistButton = view.findViewById(R.id.btn_add_playlist);
        downloadButton = view.findViewById(R.id.btn_download);
        selectBox = view.findViewById(R.id.cb_select);
    }

    public void bind(MediaItem item) {
        title.setText(item.getTitle());
        artist.setText(item.getArtist());
        // Glide is tied to the row view, and a new load into the same ImageView replaces any
        // earlier request. That way a recycled row does not get another song's cover, and the note
        // icon shows until the image arrives.
        Glide.with(itemView).load(item.getImageUrl()).placeholder(R.drawable.ic_musical_note).into(thumbnail);
    }
}
