package tv.athena.share.impl.copy;

public final class R {
  private R() {}
}
