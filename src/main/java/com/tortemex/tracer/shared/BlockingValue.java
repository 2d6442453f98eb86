/*
 * Holds one value that readers block on until set supplies it; set and both getters coordinate
 * through this object's monitor.
 */
package com.tortemex.tracer.shared;

public class BlockingValue<T> {

  public BlockingValue() {
    this.ready = false;
  }

  public BlockingValue(T value) {
    this.value = value;
    this.ready = true;
  }

  public void set(T value) {
    synchronized (this) {
      this.value = value;
      this.ready = true;
      this.notifyAll();
    }
  }

  public T get() throws InterruptedException {
    // The check happens under the lock so a concurrent set() cannot be missed
    synchronized (this) {
      while (!ready) {
        wait();
      }
    }
    return value;
  }

  /**
   * Waits only once, so after a timeout it returns the unset value, which is null when built by
   * the no-arg constructor.
   */
  public T getWithTimeout(long ms) throws InterruptedException {
    synchronized (this) {
      if (!ready) {
        wait(ms);
      }
    }
    return value;
  }

  private boolean ready;
  private T value;
}
