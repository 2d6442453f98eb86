/*
 * Bundles a view, its id, an optional background bitmap and the seat positions into one mutable
 * holder; the constructor stores each reference as given, so the caller's list is shared.
 */
package tv.athena.live.thunderapi.entity;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * The layout of a multi-seat video view: the seats' positions and an optional background.
 */
public class MultiVideoViewLayout {
    public int viewId;
    public View view;
    public Bitmap bgBitmap;
    /**
     * Null is accepted here, as no check is made.
     */
    public ArrayList<VideoPosition> videoViewPositions;
    public VideoPosition bgViewPosition;

    public MultiVideoViewLayout(int viewId, View view, Bitmap bgBitmap, ArrayList<VideoPosition> videoViewPositions,
                                VideoPosition bgViewPosition) {
        this.viewId = viewId;
        this.view = view;
        this.bgBitmap = bgBitmap;
        this.videoViewPositions = videoViewPositions;
        this.bgViewPosition = bgViewPosition;
    }
}
