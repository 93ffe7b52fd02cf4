package com.mivorio.dev230101.app324646;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, and its title and caption in a panel that is shown or
 * hidden by the caption state. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * These are the argument keys. Arguments survive recreation of the page, and the plain fields
     * do not.
     */
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_STATE = "captionState";

    private ThumbnailLoader thumbnailLoader;
    private boolean captionState;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionState, ThumbnailLoader thumbnailLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_STATE, captionState);
        fragment.setArguments(args);
        // The loader is kept as a field, not an argument, so a recreated page lacks it until
        // onCreate fetches it.
        fragment.thumbnailLoader = thumbnailLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, so a recreated page starts with the state it was created with,
        // not one set later by updateCaption.
        captionState = getArguments().getBoolean(CAPTION_STATE);
        // A page that the pager recreates from saved state comes without a loader.
        if (thumbnailLoader == null) {
            thumbnailLoader = ThumbnailLoader.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(captionState ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ASSET_PATH);
        // The tag names the photo this view is waiting for. ThumbnailCallback draws only while the
        // tag still matches.
        photo.setTag(assetPath);
        BitmapDrawable drawable = thumbnailLoader.loadThumbnail(assetPath,
                new ThumbnailCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cached photo is shown at once, and the cleared tag marks the view as no longer
            // waiting.
            photo.setTag(null);
        }
        // A long press now opens the activity's context menu for this photo.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the caption panel; an unchanged state is applied again only when forced.
     */
    public void updateCaption(boolean show, boolean forceRefresh) {
        if (show == captionState && !forceRefresh) {
            return;
        }
        captionState = show;
        // Before onCreateView the panel is null; the state is still stored, and onCreateView
        // applies it.
        if (captionPanel != null) {
            captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
