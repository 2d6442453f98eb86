package tv.athena.live.api.video

/** The viewer's video, as IYYViewerComponentApi.getVideoApi hands it out. */
interface IVideoApi
