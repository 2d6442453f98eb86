package tv.athena.http.api;

/** A request that uploads a body or multipart parts; its progress reaches the progress listener. */
public interface IUpLoadRequest<T> extends IRequest<T> {
}
