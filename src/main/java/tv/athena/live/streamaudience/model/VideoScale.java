package tv.athena.live.streamaudience.model;

/** How a video is fitted into its view. */
public enum VideoScale {
    ClipToBounds, AspectFit, FillParent
}
