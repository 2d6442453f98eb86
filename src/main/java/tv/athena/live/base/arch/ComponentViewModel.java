package tv.athena.live.base.arch;

/**
 * VM
  */
public interface ComponentViewModel {
}
